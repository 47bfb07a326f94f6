/*
 * Implements AppDatabase on Room's RoomOpenHelper for schema version 1, with the single table
 * letter. The delegate creates that table and Room's master table, passes create and open events
 * on to the callbacks registered on the builder, such as AppDatabase's seeding callback, and
 * checks the table on disk against the expected layout. The class also supplies the invalidation
 * tracker for letter, a clearAllTables that empties it, and a LetterDaoImpl created on first use.
 */
package com.solrivo.learnabc.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import data.LetterDao;
import data.LetterDaoImpl;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so the unsynchronized fast path in letterDao sees an instance fully published by the
  // synchronized block.
  private volatile LetterDao _letterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version. The two strings passed after the delegate are the identity and
    // legacy hashes that RoomOpenHelper compares with the one stored in room_master_table, and it
    // fails on a mismatch.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // letterType is the only nullable column; id alone forms the primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `letter` (`id` INTEGER NOT NULL, `stars` INTEGER NOT NULL, `letterId` INTEGER NOT NULL, `locked` INTEGER NOT NULL, `letterType` INTEGER, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps its identity hash in a single row with id 42, and INSERT OR REPLACE
        // overwrites that row on re-creation.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c1136576cbd824770bb720510e4a852e\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `letter`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // These are the callbacks added through the builder, so AppDatabase's seeding runs
            // from here.
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set before the builder callbacks run, so a
        // callback that queries gets a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsLetter = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, type affinity, notNull and primary-key position: 1 for id, 0
        // for columns outside the key.
        _columnsLetter.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLetter.put("stars", new TableInfo.Column("stars", "INTEGER", true, 0));
        _columnsLetter.put("letterId", new TableInfo.Column("letterId", "INTEGER", true, 0));
        _columnsLetter.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0));
        _columnsLetter.put("letterType", new TableInfo.Column("letterType", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLetter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLetter = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLetter = new TableInfo("letter", _columnsLetter, _foreignKeysLetter, _indicesLetter);
        final TableInfo _existingLetter = TableInfo.read(db, "letter");
        // Any difference in columns, foreign keys or indices throws, naming the expected and the
        // found layout, instead of letting queries run against a table that doesn't match.
        if (! _infoLetter.equals(_existingLetter)) {
          throw new IllegalStateException("Migration didn't properly handle letter(com.solrivo.learnabc.room.Letter).\n"
                  + " Expected:\n" + _infoLetter + "\n"
                  + " Found:\n" + _existingLetter);
        }
      }
    }, "c1136576cbd824770bb720510e4a852e", "3f35ae605761550abe61f7b5042bf55c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the letter table is observed for changes.
    return new InvalidationTracker(this, "letter");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, even though the builder allows main-thread queries elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `letter`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so a failed delete is rolled back.
      super.endTransaction();
      // A full WAL checkpoint and then VACUUM give back file space. VACUUM is skipped while an
      // outer transaction is open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LetterDao letterDao() {
    // Double-checked locking: only the first call, or racing first calls, take the lock, and the
    // null check is repeated inside it so a single LetterDaoImpl is made.
    if (_letterDao != null) {
      return _letterDao;
    } else {
      synchronized(this) {
        if(_letterDao == null) {
          _letterDao = new LetterDaoImpl(this);
        }
        return _letterDao;
      }
    }
  }
}
