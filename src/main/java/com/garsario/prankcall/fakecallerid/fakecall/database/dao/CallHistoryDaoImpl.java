package com.garsario.prankcall.fakecallerid.fakecall.database.dao;

import android.database.Cursor;

import androidx.room.c_2;
import androidx.room.j;
import androidx.room.m;
import androidx.room.p;

import b.p.a.f_2;

import com.garsario.prankcall.fakecallerid.fakecall.model.CallRecord;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CallHistoryDaoImpl implements CallHistoryDao {
  private final j __db;

  private final c_2<CallRecord> __insertionAdapterOfCallRecord;

  private final p __preparedStmtOfClearAll;

  private final p __preparedStmtOfDeleteByName;

  public CallHistoryDaoImpl(j __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallRecord = new c_2<CallRecord>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) turns an id of 0 into NULL, so the row gets a fresh AUTOINCREMENT id. A
        // nonzero id replaces the row with that id.
        return "INSERT OR REPLACE INTO `call_history_db`(`id`,`call_name`,`call_number`,`call_date`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void g(f_2 stmt, CallRecord value) {
        // Indexes are 1-based and follow the column order in d(). A null string is bound as SQL
        // NULL.
        stmt.V(1, value.id);
        if (value.callName == null) {
          stmt.y(2);
        } else {
          stmt.q(2, value.callName);
        }
        if (value.callNumber == null) {
          stmt.y(3);
        } else {
          stmt.q(3, value.callNumber);
        }
        if (value.callDate == null) {
          stmt.y(4);
        } else {
          stmt.q(4, value.callDate);
        }
      }
    };
    new androidx.room.b_2<CallRecord>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `call_history_db` WHERE `id` = ?";
      }
    };
    new androidx.room.b_2<CallRecord>(__db) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `call_history_db` SET `id` = ?,`call_name` = ?,`call_number` = ?,`call_date` = ? WHERE `id` = ?";
      }
    };
    this.__preparedStmtOfClearAll = new p(__db) {
      @Override
      public String d() {
        final String _query = "DELETE FROM call_history_db";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByName = new p(__db) {
      @Override
      public String d() {
        // The caller supplies any % or _ wildcards. Without one the pattern matches the whole
        // name, and SQLite LIKE ignores ASCII case.
        final String _query = "delete from call_history_db where call_name like ?";
        return _query;
      }
    };
  }

  @Override
  public void clearAll() {
    // The statement is acquired before the transaction and handed back in finally, whether or not
    // the delete throws.
    final f_2 _stmt = __preparedStmtOfClearAll.a();
    __db.c();
    try {
      _stmt.t();
      // r() is reached only if the statement ran without throwing; g() in finally runs either way.
      __db.r();
    } finally {
      __db.g();
      __preparedStmtOfClearAll.f(_stmt);
    }
  }

  @Override
  public List<CallRecord> getAll() {
    final String _sql = "select * from call_history_db";
    final m _statement = m.n0(_sql, 0);
    // The cursor and statement are released in finally, even when getColumnIndexOrThrow fails on a
    // missing column.
    final Cursor _cursor = __db.p(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCallName = _cursor.getColumnIndexOrThrow("call_name");
      final int _cursorIndexOfCallNumber = _cursor.getColumnIndexOrThrow("call_number");
      final int _cursorIndexOfCallDate = _cursor.getColumnIndexOrThrow("call_date");
      // Sized to the row count. An empty table gives an empty list, never null.
      final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallRecord _item;
        _item = new CallRecord();
        // getString returns null for NULL cells, so the three text fields may be null.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.callName = _cursor.getString(_cursorIndexOfCallName);
        _item.callNumber = _cursor.getString(_cursorIndexOfCallNumber);
        _item.callDate = _cursor.getString(_cursorIndexOfCallDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.q0();
    }
  }

  @Override
  public void insert(CallRecord callRecord) {
    __db.c();
    try {
      __insertionAdapterOfCallRecord.h(callRecord);
      __db.r();
    } finally {
      __db.g();
    }
  }

  @Override
  public int deleteByName(String name) {
    final f_2 _stmt = __preparedStmtOfDeleteByName.a();
    __db.c();
    try {
      int _argIndex = 1;
      if (name == null) {
        // A null name binds NULL, and LIKE NULL matches no row, so 0 rows are deleted.
        _stmt.y(_argIndex);
      } else {
        _stmt.q(_argIndex, name);
      }
      final int _result = _stmt.t();
      __db.r();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfDeleteByName.f(_stmt);
    }
  }
}
