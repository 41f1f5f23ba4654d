/*
 * Opens and checks a single-table SQLite database whose `TimestampedPair` table stores key, value
 * and stamp, at schema version 1. Creation, open and validation steps run through the
 * RoomOpenHelper delegate built in createOpenHelper. The expected columns in onValidateSchema must
 * match the CREATE TABLE statement, or opening fails. configDao lazily creates one RecordDaoImpl
 * and returns it on every later call, and clearAllTables deletes all rows and compacts the file.
 */
package com.norrivex.miner.room.config;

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
import app.records.RecordDao;
import app.records.RecordDaoImpl;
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
public final class ConfigDatabase_Impl extends ConfigDatabase {
  // Volatile for the double-checked creation in configDao.
  private volatile RecordDao _recordDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Version 1 of this database; the strings after the delegate are the expected schema identity
    // that RoomOpenHelper checks against the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // key is the primary key, so writing an existing key cannot add a second row; all three
        // columns reject NULL, matching the non-null fields of TimestampedPair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TimestampedPair` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, `stamp` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity string in the file for later opens to compare.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5520c51767cbc6f3c90b1808a89b01b6')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops the table with its data on a destructive migration and informs the registered
        // callbacks afterwards.
        db.execSQL("DROP TABLE IF EXISTS `TimestampedPair`");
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
        // Must come before the callbacks, since they may use the database, which needs the handle
        // and the invalidation tracker in place.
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
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTimestampedPair = new HashMap<String, TableInfo.Column>(3);
        // The fourth argument is the primary-key position: 1 marks key as the only key column, 0
        // the others.
        _columnsTimestampedPair.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimestampedPair.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTimestampedPair.put("stamp", new TableInfo.Column("stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTimestampedPair = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTimestampedPair = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTimestampedPair = new TableInfo("TimestampedPair", _columnsTimestampedPair, _foreignKeysTimestampedPair, _indicesTimestampedPair);
        final TableInfo _existingTimestampedPair = TableInfo.read(db, "TimestampedPair");
        // Any difference in columns, keys or indices yields a failed result whose message shows
        // the expected and found tables, and the open is aborted.
        if (!_infoTimestampedPair.equals(_existingTimestampedPair)) {
          return new RoomOpenHelper.ValidationResult(false, "TimestampedPair(app.records.TimestampedPair).\n"
                  + " Expected:\n" + _infoTimestampedPair + "\n"
                  + " Found:\n" + _existingTimestampedPair);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5520c51767cbc6f3c90b1808a89b01b6", "3b4f1796f28b1fbbc075b8570b730f9f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The helper is built from the configuration but not opened here; the file opens on first
    // database access.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Change notifications cover TimestampedPair alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TimestampedPair");
  }

  @Override
  public void clearAllTables() {
    // The work below blocks on the disk, so calls from the main thread throw.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TimestampedPair`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoint first so the log's pages are in the main file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // Skipped while an enclosing transaction is still open, since SQLite cannot vacuum inside
      // one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // RecordDao needs no type converters.
    _typeConvertersMap.put(RecordDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist for this database.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public RecordDao configDao() {
    // Returns the cached DAO without locking once it is built; the locked recheck makes sure only
    // one RecordDaoImpl is ever assigned.
    if (_recordDao != null) {
      return _recordDao;
    } else {
      synchronized(this) {
        if(_recordDao == null) {
          _recordDao = new RecordDaoImpl(this);
        }
        return _recordDao;
      }
    }
  }
}
