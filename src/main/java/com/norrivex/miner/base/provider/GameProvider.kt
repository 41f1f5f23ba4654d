/*
 * Content provider whose only work is to run IdleMinerSdk initialization from onCreate, time it,
 * and report the duration to the log and an event tracker. Every data operation is a no-op that
 * returns null or zero.
 */
package com.norrivex.miner.base.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import app.log.Logger
import app.strings.XorStrings
import app.logging.Logger as EventTracker
import com.norrivex.miner.IdleMinerSdk
import java.util.HashMap

class GameProvider : ContentProvider() {

    val TAG = XorStrings.decode("")
    var hasInit = false

    override fun onCreate(): Boolean {
        // Guards against a repeat init on the same instance; it is set only after tracking, so an
        // exception from init leaves it false.
        if (hasInit) return true
        Log.e(TAG, XorStrings.decode(""))
        Log.e(TAG, XorStrings.decode(""))
        // elapsedRealtime is monotonic, so readings of 1200 and 1350 give 150 ms even if the wall
        // clock changes in between.
        val startTime = SystemClock.elapsedRealtime()
        IdleMinerSdk.init(context)
        val endTime = SystemClock.elapsedRealtime()
        val time: Long = endTime - startTime
        Logger.debug(TAG, XorStrings.decode("") + time)
        val map = HashMap<String, String>()
        map[XorStrings.decode("")] = time.toString()
        EventTracker.track(XorStrings.decode(""), XorStrings.decode(""), map)
        hasInit = true
        return true
    }

    /**
     * Exposes no data; callers always get null.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
