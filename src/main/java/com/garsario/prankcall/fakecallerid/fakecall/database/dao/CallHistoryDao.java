package com.garsario.prankcall.fakecallerid.fakecall.database.dao;

import com.garsario.prankcall.fakecallerid.fakecall.model.CallRecord;

import java.util.List;

/**
 * Each write runs in its own transaction; getAll reads without one.
 */
public interface CallHistoryDao {
    // Returns every row of call_history_db.
    List<CallRecord> getAll();

    // Deletes every row of call_history_db.
    void clearAll();

    // Inserts the record, replacing a row with the same id.
    void insert(CallRecord callRecord);

    // Deletes the rows whose call_name matches the LIKE pattern; returns the number deleted.
    int deleteByName(String name);
}
