/*
 * Declares a version 1 Room database of TimestampedPair rows behind RecordDao, and builds one
 * shared instance lazily under a lock. Main-thread queries are allowed, and a downgrade recreates
 * the tables.
 */
package com.norrivex.miner.room.config

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.crypto.DigestHelper
import app.records.RecordDao
import app.records.TimestampedPair
import app.strings.XorStrings
import app2.AppGlobals

@Database(entities = [TimestampedPair::class], version = 1)
abstract class ConfigDatabase : RoomDatabase() {

    abstract fun configDao(): RecordDao

    companion object {
        @JvmField
        val base: Lazy<ConfigDatabase> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                val builder = Room.databaseBuilder(
                    AppGlobals.sApplicationContext,
                    ConfigDatabase::class.java,
                    DigestHelper.digestHex(AppGlobals.sApplicationContext.packageName) + XorStrings.decrypt(
                        ""
                    )
                )

                builder.fallbackToDestructiveMigrationOnDowngrade()
                builder.allowMainThreadQueries()

                builder.build()
            }

        /**
         * The first read forces the build, and every later read returns that same instance.
         */
        val instance: ConfigDatabase
            get() = base.value
    }
}
