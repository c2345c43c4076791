package com.garsario.prankcall.fakecallerid.fakecall.database;

import androidx.room.g;
import androidx.room.j;
import androidx.room.l;
import androidx.room.s.f_2;

import com.garsario.prankcall.fakecallerid.fakecall.database.dao.CallHistoryDao;
import com.garsario.prankcall.fakecallerid.fakecall.database.dao.CallHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseMainHistory_Impl extends DatabaseMainHistory {
  private volatile CallHistoryDao _callHistoryDao;

  @Override
  protected g e() {
    return new g(this, "call_history_db");
  }

  @Override
  protected b.p.a.c_2 f(final androidx.room.a_2 configuration) {
    // Schema version 2. The first hash after the callback equals the identity hash that a() writes
    // into room_master_table.
    final l _openHelper = new l(configuration, new l.a_2(2) {
      @Override
      public void a(b.p.a.b_2 _db) {
        _db.p("CREATE TABLE IF NOT EXISTS `call_history_db` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `call_name` TEXT, `call_number` TEXT, `call_date` TEXT)");
        // The index includes id, which is already the primary key, so it never rejects a row for
        // repeating name, number and date.
        _db.p("CREATE UNIQUE INDEX `index_call_history_db_id_call_name_call_number_call_date` ON `call_history_db` (`id`, `call_name`, `call_number`, `call_date`)");
        _db.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0e513738c79a2ab7d57f50f3e6b70351\")");
      }

      @Override
      public void b(b.p.a.b_2 _db) {
        _db.p("DROP TABLE IF EXISTS `call_history_db`");
      }

      @Override
      protected void c(b.p.a.b_2 _db) {
        if (DatabaseMainHistory_Impl.this.g != null) {
          int _size = DatabaseMainHistory_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2)DatabaseMainHistory_Impl.this.g.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(b.p.a.b_2 _db) {
        // a is set before m(_db) and the entries of g run, so they all see this open database.
        DatabaseMainHistory_Impl.this.a = _db;
        DatabaseMainHistory_Impl.this.m(_db);
        if (DatabaseMainHistory_Impl.this.g != null) {
          int _size = DatabaseMainHistory_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2)DatabaseMainHistory_Impl.this.g.get(_i)).c(_db);
          }
        }
      }

      @Override
      protected void h(b.p.a.b_2 _db) {
        // Expected shape of call_history_db. It must match the CREATE statement in a() column by
        // column; only id is NOT NULL and part of the primary key.
        final HashMap<String, f_2.a_2> _columnsCallHistoryDb = new HashMap<String, f_2.a_2>(4);
        _columnsCallHistoryDb.put("id", new f_2.a_2("id", "INTEGER", true, 1));
        _columnsCallHistoryDb.put("call_name", new f_2.a_2("call_name", "TEXT", false, 0));
        _columnsCallHistoryDb.put("call_number", new f_2.a_2("call_number", "TEXT", false, 0));
        _columnsCallHistoryDb.put("call_date", new f_2.a_2("call_date", "TEXT", false, 0));
        final HashSet<f_2.b_2> _foreignKeysCallHistoryDb = new HashSet<f_2.b_2>(0);
        final HashSet<f_2.d_2> _indicesCallHistoryDb = new HashSet<f_2.d_2>(1);
        _indicesCallHistoryDb.add(new f_2.d_2("index_call_history_db_id_call_name_call_number_call_date", true, Arrays.asList("id", "call_name", "call_number", "call_date")));
        final f_2 _infoCallHistoryDb = new f_2("call_history_db", _columnsCallHistoryDb, _foreignKeysCallHistoryDb, _indicesCallHistoryDb);
        final f_2 _existingCallHistoryDb = f_2.a(_db, "call_history_db");
        // A table that differs in any column, type, nullability, key or index stops the open with
        // IllegalStateException instead of running on another schema.
        if (!_infoCallHistoryDb.equals(_existingCallHistoryDb)) {
          throw new IllegalStateException("Migration didn't properly handle call_history_db(com.garsario.prankcall.fakecallerid.fakecall.models.callsModel).\n"
                  + " Expected:\n" + _infoCallHistoryDb + "\n"
                  + " Found:\n" + _existingCallHistoryDb);
        }
      }
    }, "0e513738c79a2ab7d57f50f3e6b70351", "ff055318ceeaae74135887fc24509d33");
    final b.p.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.p.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openHelper);
    final b.p.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.p.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public CallHistoryDao callHistoryDao() {
    // The volatile field lets later calls skip the lock, and the second check inside it keeps two
    // threads from each building a DAO.
    if (_callHistoryDao != null) {
      return _callHistoryDao;
    } else {
      synchronized(this) {
        if(_callHistoryDao == null) {
          _callHistoryDao = new CallHistoryDaoImpl(this);
        }
        return _callHistoryDao;
      }
    }
  }
}
