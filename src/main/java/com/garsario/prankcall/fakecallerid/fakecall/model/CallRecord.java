package com.garsario.prankcall.fakecallerid.fakecall.model;

// One row of the call_history_db table.
public class CallRecord {
    /**
     * Zero on insert makes nullif(?, 0) bind NULL, so the database assigns a new id.
     */
    public long id;

    public String callName;

    public String callNumber;

    public String callDate;
}
