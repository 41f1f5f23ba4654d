/*
 * Forwards named analytics events with string parameters to the Facebook App Events logger, and
 * buffers them while the SDK is not yet initialized. logEvent either reports at once through doLog
 * or, on an IO coroutine holding the shared mutex, appends to pendingEvents and runs flushPending.
 * flushPending polls for initialization and then replays the queue through doLog. doLog turns the
 * map into a Bundle and picks a logging path by event name, and logEventWithValue decides between
 * a valued event and a plain one.
 */
package analytics.facebook

import android.os.Bundle
import app2.AppGlobals
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import app.event.TempEvent
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.log.Logger
import app.strings.XorStrings
import util.LogTag

object FacebookLogger {

    @JvmField
    val TAG = XorStrings.decrypt("")

    @JvmField
    val PUR_REVENUE_FB = XorStrings.decrypt("")

    /** 存放未初始化时的事件队列（线程安全） */
    @JvmField
    val pendingEvents = CopyOnWriteArrayList<TempEvent>()

    /** 互斥锁，保证并发安全 */
    val mutex by lazy { Mutex() }

    /** 协程作用域 */
    val scope by lazy { MainScope() }

    /**
     * 主事件记录方法
     *
     * @param eventName   事件名称
     * @param eventParams 事件参数（字符串映射）
     */
    fun logEvent(eventName: String, eventParams: Map<String, String>) {
        if (FacebookSdk.isInitialized()) {
            Logger.info(TAG, XorStrings.decrypt(""))
            doLog(eventName, eventParams)
        } else {
            // 未初始化，异步存入待发送队列
            scope.launch(Dispatchers.IO) {
                // Holding the mutex across the add and the flush lets only one flush run at a
                // time, so concurrent callers cannot replay or clear the same queue twice.
                mutex.withLock {
                    pendingEvents.add(TempEvent(eventName, eventParams))
                    flushPending()
                }
            }
        }
    }

    /**
     * 执行实际上报
     *
     * @param action 事件名称
     * @param map    事件参数
     */
    fun doLog(action: String, map: Map<String, String>) {
        try {
            Logger.info(TAG, StringBuilder().apply {
                append("doLog,action:")
                append(action); append(",map:"); append(map)
            }.toString())
            val logger = AppEventsLogger.newLogger(AppGlobals.sApplicationContext)
            val bundle = Bundle()
            // Every map entry is copied into the Bundle as a string before branching, so every
            // path below sends the same parameters.
            map.forEach(bundle::putString)

            // The first branch logs the event twice, under its own name and under a second name.
            // The second branch logs under PUR_REVENUE_FB and also records a purchase when an
            // amount is present. All other names are logged once.
            when (action) {
                XorStrings.decrypt("") -> {
                    logEventWithValue(logger, action, bundle, map)
                    logEventWithValue(logger, XorStrings.decrypt(""), bundle, map)
                }
                XorStrings.decrypt("") -> {
                    logEventWithValue(logger, PUR_REVENUE_FB, bundle, map)
                    val amountStr = map[XorStrings.decrypt("")]
                    val currency = map[XorStrings.decrypt("")]
                    if (!amountStr.isNullOrEmpty()) {
                        // Non-numeric text makes toBigDecimal throw; the catch below handles it,
                        // so the purchase is skipped after the valued event was already sent.
                        var purchaseAmount = amountStr.toBigDecimal()
                        // A missing or empty currency falls back to a fixed code. An unknown code
                        // makes getInstance throw IllegalArgumentException, which the catch
                        // absorbs.
                        val currencyObj = java.util.Currency.getInstance(
                            currency?.takeIf { it.isNotEmpty() } ?: XorStrings.decrypt(""))
                        logger.logPurchase(purchaseAmount, currencyObj, bundle)
                    }
                }
                else -> {
                    logEventWithValue(logger, action, bundle, map)
                }
            }
        } catch (th: Throwable) {
            // Failures are printed and logged but never rethrown, so callers of doLog and logEvent
            // see no exceptions.
            th.printStackTrace()
            Logger.info(LogTag.TAG, th.message)
            th.message
        }
    }

    /**
     * 根据 map 中是否同时携带数值和附加字段，决定记录带值事件还是普通事件
     *
     * @param logger    Facebook 日志实例
     * @param action    事件名称
     * @param bundle    事件参数 Bundle
     * @param map       原始参数映射
     */
    fun logEventWithValue(
        logger: AppEventsLogger,
        action: String,
        bundle: Bundle,
        map: Map<String, String>
    ) {
        val valStr = map[XorStrings.decrypt("")]
        val currency = map[XorStrings.decrypt("")]
        if (!valStr.isNullOrEmpty() && !currency.isNullOrEmpty()) {
            val value = valStr.toDouble()
            // This writes into the caller's Bundle, so in doLog's first branch the second call
            // already carries the added currency.
            bundle.putString(XorStrings.decrypt(""), currency)
            logger.logEvent(action, value, bundle)
        } else {
            logger.logEvent(action, bundle)
        }
    }

    suspend fun flushPending() {
        Logger.info(TAG, "delayDoLog,eventMap:$pendingEvents")
        // With attempts starting at 10, the post-decrement check runs the body at most ten times,
        // waiting about five seconds in total.
        var attempts = 10

        // 最多轮询 10 次，每次间隔 500ms，等待 Facebook SDK 初始化
        while (attempts-- > 0 && pendingEvents.isNotEmpty()) {
            delay(500L)
            if (FacebookSdk.isInitialized()) {
                Logger.info(TAG, XorStrings.decrypt(""))
                // Events replay in insertion order, then the queue is cleared and polling ends.
                pendingEvents.forEach { doLog(it.action, it.map) }
                pendingEvents.clear()
                return
            }
            Logger.info(TAG, XorStrings.decrypt(""))
        }
    }
}
