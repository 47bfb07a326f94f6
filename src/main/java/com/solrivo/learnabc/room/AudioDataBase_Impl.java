/*
 * Implements AudioDataBase on RoomOpenHelper for schema version 2, with one table, letters, whose
 * rows hold an integer id key, a nullable BLOB named content and nullable name and folder text.
 * The delegate creates the table, forwards create and open events to the builder callbacks, and
 * checks the on-disk layout. The class also gives an invalidation tracker for letters, a
 * clearAllTables that empties the table, and a LetterDaoImpl made once on first use.
 */
package com.solrivo.learnabc.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import letters.LetterDao;
import letters.LetterDaoImpl;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AudioDataBase_Impl extends AudioDataBase {
  // Volatile so that audioDao's unlocked read sees an instance published inside the synchronized
  // block.
  private volatile LetterDao _audioDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 2 is the schema version stored on the device; the two strings after the delegate are the
    // identity and legacy hashes checked against room_master_table when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every column except id may be null; content is stored as raw bytes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `letters` (`id` INTEGER NOT NULL, `content` BLOB, `name` TEXT, `folder` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8573e0ec29930e6d9510f06ed24c4b32\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `letters`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database and invalidation tracker are set up before the builder callbacks run, so
        // those callbacks already see a usable database.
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
        // Capacity 4 matches the four columns; only id carries primary-key position 1 and the
        // notNull flag.
        final HashMap<String, TableInfo.Column> _columnsLetters = new HashMap<String, TableInfo.Column>(4);
        _columnsLetters.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLetters.put("content", new TableInfo.Column("content", "BLOB", false, 0));
        _columnsLetters.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLetters.put("folder", new TableInfo.Column("folder", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLetters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLetters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLetters = new TableInfo("letters", _columnsLetters, _foreignKeysLetters, _indicesLetters);
        final TableInfo _existingLetters = TableInfo.read(db, "letters");
        // A layout mismatch throws with the expected and the found table descriptions, instead of
        // opening a table that doesn't match.
        if (! _infoLetters.equals(_existingLetters)) {
          throw new IllegalStateException("Migration didn't properly handle letters(com.solrivo.learnabc.room.audio.Letters).\n"
                  + " Expected:\n" + _infoLetters + "\n"
                  + " Found:\n" + _existingLetters);
        }
      }
    }, "8573e0ec29930e6d9510f06ed24c4b32", "96cbb9c3d32f6b60c682620f54cd135c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "letters");
  }

  @Override
  public void clearAllTables() {
    // Must be called off the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `letters`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits or rolls back, a full WAL checkpoint runs, and VACUUM only if no
      // outer transaction remains, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LetterDao audioDao() {
    // Double-checked locking gives one LetterDaoImpl for this database even under concurrent first
    // calls.
    if (_audioDao != null) {
      return _audioDao;
    } else {
      synchronized(this) {
        if(_audioDao == null) {
          _audioDao = new LetterDaoImpl(this);
        }
        return _audioDao;
      }
    }
  }
}
