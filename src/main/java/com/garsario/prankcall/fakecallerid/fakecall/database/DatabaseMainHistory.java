package com.garsario.prankcall.fakecallerid.fakecall.database;

import android.content.Context;

import androidx.room.i;
import androidx.room.j;

import com.garsario.prankcall.fakecallerid.fakecall.database.dao.CallHistoryDao;

public abstract class DatabaseMainHistory extends j {
    private static volatile DatabaseMainHistory instance;

    /**
     * Returns one shared instance over the file call_history_db, built on the first call and
     * reused after.
     */
    public static DatabaseMainHistory getInstance(Context context) {
        if (instance == null) {
            j.a_2 builder = i.a(context, DatabaseMainHistory.class, "call_history_db");
            builder.e();
            builder.c();
            instance = (DatabaseMainHistory) builder.d();
        }
        return instance;
    }

    public abstract CallHistoryDao callHistoryDao();
}
