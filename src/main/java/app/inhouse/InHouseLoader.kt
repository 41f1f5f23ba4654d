/*
 * Builds an in-house ad request from a counter kept in shared preferences and hands an
 * InHouseShower carrying it to the listener. A blank or matching limit string fails at once
 * through the listener with the in-house load error code. Otherwise the counter is read, advanced,
 * written back, and its value becomes the request's path.
 */
package app.inhouse

import com.norrivex.miner.base.ad.AdLogUtils as StringAppender
import errors.AdErrorCode
import app.log.Logger
import app.prefs.PrefsAccess
import app.prefs2.SharedPrefStorage
import app.strings.XorStrings

object InHouseLoader {
    val TAG: String = XorStrings.xor("")

    fun requestAd(
        format: String,
        requestId: String,
        durationMillis: Long?,
        reportListener: ReportListener
    ) {
        val countStr = XorStrings.xor("")
        val countKey = XorStrings.xor("")
        val link = XorStrings.xor("")
        val name = PrefsAccess.getNamedCache(XorStrings.xor(""))

        if (countStr.isEmpty() || countStr == XorStrings.xor("")) {
            val errorCode = AdErrorCode.INHOUSE_LOAD_FAIl
            reportListener.onFailure(errorCode.code, errorCode.message)
            return
        }

        val readKey = StringAppender.append("", StringBuilder(), countKey).toString()
        // The named cache must be a SharedPrefStorage; any other type throws ClassCastException
        // here.
        val storage = name as SharedPrefStorage
        val storedCount = storage.getInt(readKey, -1)
        Logger.info(TAG, XorStrings.xor("") + storedCount)

        // Advance the stored counter, wrapping back to 1 past the configured maximum
        var adCount = 1
        if (storedCount != -1) {
            val nextCount = storedCount + 1
            if (nextCount <= Integer.parseInt(countStr)) {
                adCount = nextCount
            }
        }

        Logger.info(TAG, XorStrings.xor("") + adCount)

        // The write key is built by plain concatenation, while the read key comes from
        // StringAppender.append, so the counter advances only if both produce the same string.
        storage.putInt(XorStrings.xor("") + countKey, adCount)

        InHouseShower().apply {
            request = InHouseRequest(
                durationMillis,
                format,
                adCount.toString(),
                link,
                requestId
            )
        }.let {
            reportListener.onSuccess(it)
        }
    }
}
