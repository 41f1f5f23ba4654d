/*
 * Declares a version 2 Room database that holds TextStyle and Caption rows behind two DAOs, and
 * builds one shared instance lazily under a lock. A version 1 file is upgraded in place by
 * migration1To2, so its rows are kept. A file from a newer version is dropped and recreated.
 */
package com.norrivex.miner.room.revenue

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.crypto.DigestHelper
import app.db.Caption
import app.db.EntryDao
import app.db.SummaryDao
import app.db.TextStyle
import app.strings.XorStrings
import app2.AppGlobals

@Database(entities = [TextStyle::class, Caption::class], version = 2)
abstract class RevenueEventDatabase : RoomDatabase() {

    abstract fun revenueEventDao(): EntryDao
    abstract fun revenueSummaryDao(): SummaryDao

    companion object {
        @JvmField
        val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Room runs this one decrypted statement only while it opens a version 1 file,
                // before any DAO query can reach the tables.
                database.execSQL(
                    XorStrings.decrypt(
                        ""
                    )
                )
            }
        }

        @JvmField
        val kv: Lazy<RevenueEventDatabase> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(
                AppGlobals.sApplicationContext,
                RevenueEventDatabase::class.java,
                DigestHelper.digestHex(AppGlobals.sApplicationContext.packageName) + XorStrings.decrypt(
                    ""
                )
            ).addMigrations(migration1To2).fallbackToDestructiveMigrationOnDowngrade()
                .allowMainThreadQueries().build()
        }

        /**
         * lazyInstance lets callers put off the build, while instance forces it.
         */
        val lazyInstance: Lazy<RevenueEventDatabase>
            get() = kv

        val instance: RevenueEventDatabase
            get() = kv.value
    }
}
