/*
 * Builds the SQLite open helper for a single-table database that holds TrackingParams rows at
 * schema version 1. On first creation the delegate makes the table. On every open it records the
 * database handle and starts the invalidation tracker before telling registered callbacks, and
 * Room compares the actual table with the expected columns. combineEventDao creates one
 * CombineEventDaoImpl on its first call and returns that same object afterwards, and
 * clearAllTables empties the table and compacts the file.
 */
package com.norrivex.miner.room.combine;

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
import app.model.CombineEventDao;
import app.model.CombineEventDaoImpl;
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
public final class CombineEventDatabase_Impl extends CombineEventDatabase {
  // Volatile so a DAO built under the lock in combineEventDao is seen fully constructed by threads
  // that skip the lock.
  private volatile CombineEventDao _combineEventDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) states schema version 1; the identity strings passed after the delegate are what
    // RoomOpenHelper compares with the one stored in the file to notice a changed schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // label is the primary key and every column is NOT NULL, which onValidateSchema below must
        // repeat exactly.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TrackingParams` (`label` TEXT NOT NULL, `count` INTEGER NOT NULL, `level` INTEGER NOT NULL, `tag` TEXT NOT NULL, `value` TEXT NOT NULL, `reportState` INTEGER NOT NULL, `adjustToken` TEXT NOT NULL, PRIMARY KEY(`label`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity string inside the file so later opens can check it; OR
        // REPLACE keeps a single such row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dc4ad93754952e86c086720f7c990b60')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Called on a destructive migration: the table and its data are dropped, then each
        // registered callback is told.
        db.execSQL("DROP TABLE IF EXISTS `TrackingParams`");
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
        // The handle is stored and the tracker started before the callbacks run, so a callback
        // that queries sees a usable database.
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
        final HashMap<String, TableInfo.Column> _columnsTrackingParams = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, SQL type, not-null flag, position in the primary key (1 for
        // label, 0 for columns outside the key), default value and origin.
        _columnsTrackingParams.put("label", new TableInfo.Column("label", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackingParams.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackingParams.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackingParams.put("tag", new TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackingParams.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackingParams.put("reportState", new TableInfo.Column("reportState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrackingParams.put("adjustToken", new TableInfo.Column("adjustToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrackingParams = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrackingParams = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrackingParams = new TableInfo("TrackingParams", _columnsTrackingParams, _foreignKeysTrackingParams, _indicesTrackingParams);
        // Reads the table as it exists in the file; equals compares its columns, foreign keys and
        // indices with the expected ones.
        final TableInfo _existingTrackingParams = TableInfo.read(db, "TrackingParams");
        // A mismatch returns a failed result carrying both descriptions, and Room then aborts the
        // open with an exception rather than query a table of the wrong shape.
        if (!_infoTrackingParams.equals(_existingTrackingParams)) {
          return new RoomOpenHelper.ValidationResult(false, "TrackingParams(app.model.TrackingParams).\n"
                  + " Expected:\n" + _infoTrackingParams + "\n"
                  + " Found:\n" + _existingTrackingParams);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dc4ad93754952e86c086720f7c990b60", "0c4fbaf830082fcc07d11a02deae4939");
    // File name and open callback come from the configuration, so the factory in config decides
    // which SQLite implementation opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only TrackingParams is watched for changes; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TrackingParams");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since deleting and vacuuming block on disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Rows are deleted inside a transaction, so the table ends either untouched or empty.
      _db.execSQL("DELETE FROM `TrackingParams`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint moves the write-ahead log into the main file so that VACUUM can shrink
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters; the empty list comes from CombineEventDaoImpl.
    _typeConvertersMap.put(CombineEventDao.class, CombineEventDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, and getAutoMigrations below is empty too, so this class supplies no migration path of
    // its own.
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
  public CombineEventDao combineEventDao() {
    // Fast path without locking once the DAO exists; the second null check under the lock keeps
    // two threads from each building one.
    if (_combineEventDao != null) {
      return _combineEventDao;
    } else {
      synchronized(this) {
        if(_combineEventDao == null) {
          _combineEventDao = new CombineEventDaoImpl(this);
        }
        return _combineEventDao;
      }
    }
  }
}
