/*
 * Hands out one shared Room database stored in the call_history_db file, created on the first
 * request. Callers reach its single table through the CallHistoryDao that callHistoryDao returns.
 */
package com.garsario.prankcall.fakecallerid.fakecall.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.garsario.prankcall.fakecallerid.fakecall.database.dao.CallHistoryDao;

public abstract class DatabaseMainHistory extends RoomDatabase {
    private static volatile DatabaseMainHistory instance;

    public static DatabaseMainHistory getInstance(Context context) {
        if (instance == null) {
            RoomDatabase.Builder<DatabaseMainHistory> builder = Room.databaseBuilder(context, DatabaseMainHistory.class, "call_history_db");
            // When no migration path leads to the schema version, Room drops and recreates the
            // tables, and the stored rows are lost.
            builder.fallbackToDestructiveMigration();
            builder.allowMainThreadQueries();
            instance = builder.build();
        }
        return instance;
    }

    public abstract CallHistoryDao callHistoryDao();
}
