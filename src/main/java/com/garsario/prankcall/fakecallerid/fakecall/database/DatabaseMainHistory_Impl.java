/*
 * Supplies the Room plumbing behind DatabaseMainHistory. createOpenHelper wraps a delegate that
 * creates, drops, validates and opens the one call_history_db table at schema version 2, then
 * passes it to the configured SQLite helper factory. When the database opens, the live handle is
 * stored and invalidation tracking starts before any user callbacks run. clearAllTables empties
 * the table and compacts the file. callHistoryDao lazily builds one DAO and shares it among all
 * callers.
 */
package com.garsario.prankcall.fakecallerid.fakecall.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garsario.prankcall.fakecallerid.fakecall.database.dao.CallHistoryDao;
import com.garsario.prankcall.fakecallerid.fakecall.database.dao.CallHistoryDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseMainHistory_Impl extends DatabaseMainHistory {
  // This field is volatile so that the unlocked first read in callHistoryDao sees a fully built
  // DAO once another thread has published one.
  private volatile CallHistoryDao _callHistoryDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only call_history_db is tracked, so change notifications cover just that one table.
    return new InvalidationTracker(this, "call_history_db");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // Schema version 2. The first hash after the callback equals the identity hash that
    // createAllTables() writes into room_master_table.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id uses AUTOINCREMENT, which lets the DAO's nullif(?, 0) insert turn an id of 0 into a
        // freshly assigned key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call_history_db` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `call_name` TEXT, `call_number` TEXT, `call_date` TEXT)");
        // validateMigration expects exactly this index name, uniqueness and column order.
        _db.execSQL("CREATE UNIQUE INDEX `index_call_history_db_id_call_name_call_number_call_date` ON `call_history_db` (`id`, `call_name`, `call_number`, `call_date`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row always uses id 42, so INSERT OR REPLACE overwrites the stored hash instead of
        // adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0e513738c79a2ab7d57f50f3e6b70351\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped. RoomOpenHelper pairs this with createAllTables when the
        // destructive fallback set in getInstance rebuilds the schema.
        _db.execSQL("DROP TABLE IF EXISTS `call_history_db`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (DatabaseMainHistory_Impl.this.mCallbacks != null) {
          int _size = DatabaseMainHistory_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback)DatabaseMainHistory_Impl.this.mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker(_db) and the entries of mCallbacks run,
        // so they all see this open database.
        DatabaseMainHistory_Impl.this.mDatabase = _db;
        DatabaseMainHistory_Impl.this.internalInitInvalidationTracker(_db);
        if (DatabaseMainHistory_Impl.this.mCallbacks != null) {
          int _size = DatabaseMainHistory_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback)DatabaseMainHistory_Impl.this.mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape of call_history_db. It must match the CREATE statement in
        // createAllTables() column by column; only id is NOT NULL and part of the primary key.
        final HashMap<String, TableInfo.Column> _columnsCallHistoryDb = new HashMap<String, TableInfo.Column>(4);
        // The arguments are name, SQL type, notNull and primary-key position. id sits at position
        // 1, and 0 marks a column outside the key.
        _columnsCallHistoryDb.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCallHistoryDb.put("call_name", new TableInfo.Column("call_name", "TEXT", false, 0));
        _columnsCallHistoryDb.put("call_number", new TableInfo.Column("call_number", "TEXT", false, 0));
        _columnsCallHistoryDb.put("call_date", new TableInfo.Column("call_date", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCallHistoryDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCallHistoryDb = new HashSet<TableInfo.Index>(1);
        _indicesCallHistoryDb.add(new TableInfo.Index("index_call_history_db_id_call_name_call_number_call_date", true, Arrays.asList("id", "call_name", "call_number", "call_date")));
        final TableInfo _infoCallHistoryDb = new TableInfo("call_history_db", _columnsCallHistoryDb, _foreignKeysCallHistoryDb, _indicesCallHistoryDb);
        final TableInfo _existingCallHistoryDb = TableInfo.read(_db, "call_history_db");
        // Example: if an upgraded file lacked call_date, TableInfo.read would return three
        // columns, equals would fail, and opening the database would throw with both shapes
        // listed.
        if (!_infoCallHistoryDb.equals(_existingCallHistoryDb)) {
          throw new IllegalStateException("Migration didn't properly handle call_history_db(com.garsario.prankcall.fakecallerid.fakecall.models.callsModel).\n"
                  + " Expected:\n" + _infoCallHistoryDb + "\n"
                  + " Found:\n" + _existingCallHistoryDb);
        }
      }
    }, "0e513738c79a2ab7d57f50f3e6b70351", "ff055318ceeaae74135887fc24509d33");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openHelper);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The helper gets the context and the database name passed to Room.databaseBuilder, and it
    // uses this RoomOpenHelper as its callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room skips this check when the builder allowed main-thread queries, as getInstance does.
    // Otherwise a call on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `call_history_db`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so compaction is skipped when an outer
      // transaction is still open on this connection. The full WAL checkpoint before it copies
      // logged pages into the main file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CallHistoryDao callHistoryDao() {
    if (_callHistoryDao != null) {
      return _callHistoryDao;
    } else {
      synchronized(this) {
        // The check is repeated under the lock so that two threads which both saw null still
        // create only one CallHistoryDaoImpl.
        if(_callHistoryDao == null) {
          _callHistoryDao = new CallHistoryDaoImpl(this);
        }
        return _callHistoryDao;
      }
    }
  }
}
