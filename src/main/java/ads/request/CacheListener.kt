package ads.request

import android.content.Context
import errors.AdErrorCode

/**
 * Timeout of one ad request: posted when the request starts and taken off when it answers;
 * if it runs, the request is reported as failed.
 */
class CacheListener(private val loader: AdRequestLoader, private val context: Context) : Runnable {
    override fun run() {
        val error = AdErrorCode.LOADER_ERROR
        loader.reportError(context, error.code, error.message)
    }
}
