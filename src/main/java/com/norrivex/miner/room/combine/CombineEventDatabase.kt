/*
 * Declares a version 1 Room database that holds TrackingParams rows behind CombineEventDao, and
 * builds one shared instance lazily under a lock. Queries may run on the main thread. A downgrade
 * wipes the tables instead of failing.
 */
package com.norrivex.miner.room.combine

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.crypto.DigestHelper
import app.model.CombineEventDao
import app.model.TrackingParams
import app.strings.XorStrings
import app2.AppGlobals

@Database(entities = [TrackingParams::class], version = 1)
abstract class CombineEventDatabase : RoomDatabase() {

    abstract fun combineEventDao(): CombineEventDao

    companion object {
        @JvmField
        val injectedContext: Lazy<CombineEventDatabase> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                val builder = Room.databaseBuilder(
                    AppGlobals.sApplicationContext,
                    CombineEventDatabase::class.java,
                    DigestHelper.digestHex(AppGlobals.sApplicationContext.packageName) + XorStrings.decrypt(
                        ""
                    )
                )

                builder.fallbackToDestructiveMigrationOnDowngrade()
                builder.allowMainThreadQueries()

                builder.build()
            }

        /**
         * Returns the Lazy itself, so callers can check isInitialized or put off the build until
         * they read value.
         */
        val lazyInstance: Lazy<CombineEventDatabase>
            get() = injectedContext
    }
}
