/*
 * Lazily builds one Room database for this class. With SYNCHRONIZED, threads that read it at the
 * same time for the first time wait for a single build. If the file on disk has a newer version
 * than the declared one, Room drops and recreates the tables instead of failing.
 */
package com.norrivex.miner.room

import androidx.room.Room
import androidx.room.RoomDatabase
import app.crypto.DigestHelper
import app.strings.XorStrings
import app2.AppGlobals

abstract class OdrDatabase : RoomDatabase() {

    companion object {
        private val appCompatDelegate: Lazy<OdrDatabase> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val context = AppGlobals.sApplicationContext
            val string = AppGlobals.sApplicationContext.packageName

            // The file name is derived from a digest of the package name.
            Room.databaseBuilder(context, OdrDatabase::class.java, DigestHelper.digestHex(string) + XorStrings.decrypt(""))
                .fallbackToDestructiveMigrationOnDowngrade().build()
        }
    }
}
