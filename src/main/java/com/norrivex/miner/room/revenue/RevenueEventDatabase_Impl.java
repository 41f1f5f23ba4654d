/*
 * Implements the Room database that stores two tables, TextStyle and Caption, at schema version 2.
 * createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and validates both tables
 * and passes each open, create and destructive-migration event on to the callbacks in mCallbacks.
 * The invalidation tracker watches the same two table names, and clearAllTables empties both
 * tables in one transaction. Each of the two DAO getters lazily builds one instance, shared across
 * threads.
 */
package com.norrivex.miner.room.revenue;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.db.EntryDao;
import app.db.EntryDaoImpl;
import app.db.SummaryDao;
import app.db.SummaryDaoImpl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RevenueEventDatabase_Impl extends RevenueEventDatabase {
  // Stays null until the first revenueEventDao call; it is volatile so the unlocked read there
  // sees a DAO that another thread has fully built.
  private volatile EntryDao _entryDao;

  private volatile SummaryDao _summaryDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 2 is the schema version. The first string passed after the delegate must equal the hash
    // written into room_master_table below, because RoomOpenHelper compares the stored hash with
    // it on every open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `TextStyle` (`text` TEXT NOT NULL, `size` INTEGER NOT NULL, `weight` INTEGER NOT NULL, `spacing` REAL NOT NULL, `lineHeight` REAL NOT NULL, `fontFamily` TEXT NOT NULL, PRIMARY KEY(`text`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Caption` (`title` TEXT NOT NULL, `scale` REAL NOT NULL, `subtitle` TEXT, PRIMARY KEY(`title`))");
        // room_master_table holds a single row, id 42. INSERT OR REPLACE overwrites that row
        // instead of adding a second one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b7521990915c405bbb988b8faaaa3831')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `TextStyle`");
        db.execSQL("DROP TABLE IF EXISTS `Caption`");
        // Copies the field into a local so the null check and the loop use the same list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The database is set and the tracker initialised before the callbacks run, so a callback
        // can already use the open database and get change notifications.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step and removes the FTS sync triggers Room manages;
        // onPostMigrate adds nothing back.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The Column arguments are name, type, notNull, primary-key position, default value and
        // origin. Only "text" has position 1, which makes it the sole primary key, as in the
        // CREATE TABLE above.
        final HashMap<String, TableInfo.Column> _columnsTextStyle = new HashMap<String, TableInfo.Column>(6);
        _columnsTextStyle.put("text", new TableInfo.Column("text", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextStyle.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextStyle.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextStyle.put("spacing", new TableInfo.Column("spacing", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextStyle.put("lineHeight", new TableInfo.Column("lineHeight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTextStyle.put("fontFamily", new TableInfo.Column("fontFamily", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTextStyle = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTextStyle = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTextStyle = new TableInfo("TextStyle", _columnsTextStyle, _foreignKeysTextStyle, _indicesTextStyle);
        // Reads the live schema of the table and compares it with the expected one. If any column,
        // type, nullability or key differs, validation returns false with both versions in the
        // message and Room fails the open.
        final TableInfo _existingTextStyle = TableInfo.read(db, "TextStyle");
        if (!_infoTextStyle.equals(_existingTextStyle)) {
          return new RoomOpenHelper.ValidationResult(false, "TextStyle(app.db.TextStyle).\n"
                  + " Expected:\n" + _infoTextStyle + "\n"
                  + " Found:\n" + _existingTextStyle);
        }
        final HashMap<String, TableInfo.Column> _columnsCaption = new HashMap<String, TableInfo.Column>(3);
        _columnsCaption.put("title", new TableInfo.Column("title", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCaption.put("scale", new TableInfo.Column("scale", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // notNull is false here because subtitle is the only column created without NOT NULL.
        _columnsCaption.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCaption = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCaption = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCaption = new TableInfo("Caption", _columnsCaption, _foreignKeysCaption, _indicesCaption);
        final TableInfo _existingCaption = TableInfo.read(db, "Caption");
        if (!_infoCaption.equals(_existingCaption)) {
          return new RoomOpenHelper.ValidationResult(false, "Caption(app.db.Caption).\n"
                  + " Expected:\n" + _infoCaption + "\n"
                  + " Found:\n" + _existingCaption);
        }
        // Reached only when both tables match their expected schema.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b7521990915c405bbb988b8faaaa3831", "0e3d26216aac80fff40c1ce21c7408c5");
    // The file name from the configuration and the Room callback go into the platform helper that
    // the configured factory creates.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the created tables exactly. The maps are empty because there are no FTS
    // or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TextStyle","Caption");
  }

  @Override
  public void clearAllTables() {
    // Blocking deletes are rejected on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction. If either fails, setTransactionSuccessful is skipped
      // and endTransaction rolls back both.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TextStyle`");
      _db.execSQL("DELETE FROM `Caption`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a WAL checkpoint runs, then VACUUM, but only when no outer
      // transaction is still open, because SQLite refuses VACUUM inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs type converters, so each maps to an empty list.
    _typeConvertersMap.put(EntryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SummaryDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist, so both sets come back empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public EntryDao revenueEventDao() {
    // This is double-checked locking. The fast path skips the lock, and the second null check
    // inside the lock makes two racing threads build only one EntryDaoImpl.
    if (_entryDao != null) {
      return _entryDao;
    } else {
      synchronized(this) {
        if(_entryDao == null) {
          _entryDao = new EntryDaoImpl(this);
        }
        return _entryDao;
      }
    }
  }

  @Override
  public SummaryDao revenueSummaryDao() {
    // Same double-checked scheme as revenueEventDao, for the SummaryDao.
    if (_summaryDao != null) {
      return _summaryDao;
    } else {
      synchronized(this) {
        if(_summaryDao == null) {
          _summaryDao = new SummaryDaoImpl(this);
        }
        return _summaryDao;
      }
    }
  }
}
