/*
 * Runs the call-history SQL behind CallHistoryDao against the RoomDatabase it is given. The
 * constructor prepares one insertion adapter and two shared statements, and they are reused for
 * every call. Each write acquires its statement and runs it inside a database transaction. The
 * transaction commits only if the statement completes without throwing, and the statement is
 * released in finally. getAll copies every cursor row into a new CallRecord.
 */
package com.garsario.prankcall.fakecallerid.fakecall.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.garsario.prankcall.fakecallerid.fakecall.model.CallRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallHistoryDaoImpl implements CallHistoryDao {
  // Every statement, query and transaction in this class goes through this database.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CallRecord> __insertionAdapterOfCallRecord;

  // A SharedSQLiteStatement keeps one compiled statement between calls. A second statement is
  // compiled only if this one is still acquired elsewhere.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByName;

  public CallHistoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallRecord = new EntityInsertionAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. With id 0, AUTOINCREMENT assigns the next key
        // and a new row is added. With id 7, REPLACE overwrites row 7 as a whole.
        return "INSERT OR REPLACE INTO `call_history_db`(`id`,`call_name`,`call_number`,`call_date`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        // Indexes are 1-based and follow the column order in createQuery(). A null string is
        // bound as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.callName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callName);
        }
        if (value.callNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.callNumber);
        }
        if (value.callDate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.callDate);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `call_history_db` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        stmt.bindLong(1, value.id);
      }
    };
    new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `call_history_db` SET `id` = ?,`call_name` = ?,`call_number` = ?,`call_date` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallRecord value) {
        stmt.bindLong(1, value.id);
        if (value.callName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.callName);
        }
        if (value.callNumber == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.callNumber);
        }
        if (value.callDate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.callDate);
        }
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed. An empty table is not an error and
        // deletes nothing.
        final String _query = "DELETE FROM call_history_db";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats % and _ as wildcards and by default ignores ASCII case in SQLite. "Bob"
        // deletes "bob" and "BOB", and "Bo%" deletes every name starting with those letters.
        final String _query = "delete from call_history_db where call_name like ?";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // setTransactionSuccessful() is reached only if the statement ran without throwing;
      // endTransaction() in finally runs either way.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<CallRecord> getAll() {
    final String _sql = "select * from call_history_db";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws IllegalArgumentException if the column is missing, and this happens
      // before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCallName = _cursor.getColumnIndexOrThrow("call_name");
      final int _cursorIndexOfCallNumber = _cursor.getColumnIndexOrThrow("call_number");
      final int _cursorIndexOfCallDate = _cursor.getColumnIndexOrThrow("call_date");
      // The list is sized from the row count. An empty table yields an empty list, never null.
      final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallRecord _item;
        _item = new CallRecord();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // A SQL NULL in a text column comes back as a null String, which matches how bind writes
        // null fields.
        _item.callName = _cursor.getString(_cursorIndexOfCallName);
        _item.callNumber = _cursor.getString(_cursorIndexOfCallNumber);
        _item.callDate = _cursor.getString(_cursorIndexOfCallDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released on every path, including when an
      // exception is thrown.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(CallRecord callRecord) {
    __db.beginTransaction();
    try {
      // Because the statement uses REPLACE, a clash on id overwrites the old row instead of
      // failing the transaction.
      __insertionAdapterOfCallRecord.insert(callRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByName(String name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null name binds NULL, and call_name LIKE NULL is never true, so nothing is deleted and 0
      // is returned.
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      // The returned value is the number of rows the DELETE removed.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByName.release(_stmt);
    }
  }
}
