/*
 * Queues analytics events until TikTokState.initialized is true, then forwards them to
 * TikTokBusinessSdk. trackEvent either sends an event at once or, on an IO coroutine under a
 * mutex, appends it to pendingEvents and calls flushDelayed. flushDelayed polls the flag and
 * drains the queue when it turns true. doLog maps each action to an impression event, an
 * ad-revenue event or a generic event, copying values out of the property map.
 */
package app.events2

import com.tiktok.TikTokBusinessSdk
import com.tiktok.appevents.base.EventName
import com.tiktok.appevents.base.TTAdRevenueEvent
import com.tiktok.appevents.base.TTBaseEvent

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONException
import org.json.JSONObject

import app.config2.AppConfig
import app.event.TempEvent
import app.log.Logger
import util.LogTag
import app.strings.XorStrings

object DelayedEventLogger {

    private val TAG = XorStrings.decrypt("")

    /**
     * A copy-on-write list, so the for loop in flushDelayed walks a snapshot even if another
     * thread appends meanwhile. Events stay here until a flush sees initialization.
     */
    val pendingEvents = CopyOnWriteArrayList<TempEvent>()

    /**
     * Returns at once if the queue is empty. Otherwise it checks the flag up to 10 times, 500 ms
     * apart, so it waits at most about 5000 ms. If the flag never turns true, the events stay
     * queued and are retried on the next deferred trackEvent call.
     */
    suspend fun flushDelayed() {
        val mapKey = "eventMap" //事件集合key
        val mapMsg = "delayDoLog" //延时事件判断
        Logger.d(TAG, mapMsg + "," + mapKey + ":" + pendingEvents)
        var i = 10 //循环次数
        // The counter is decremented before the delay, so exactly 10 waits happen in the worst
        // case: i goes 10 → 0.
        while (i > 0 && pendingEvents.isNotEmpty()) {
            i--
            delay(500)
            if(TikTokState.initialized){
                for(event in pendingEvents) { //遍历延时事件
                    doLog(event.action, event.map)
                }
                // The queue is cleared only after every event was handed to doLog. doLog catches
                // its own errors, so one bad event does not stop the rest.
                pendingEvents.clear()
                return
            }else{
                Logger.d(TAG, XorStrings.decrypt(""))
            }
        }
    }

    /**
     * Both are created lazily, on the first event that has to be deferred.
     */
    private val mutex by lazy { Mutex() }   // 线程安全
    private val scope by lazy { MainScope() }
    /**
     * Does nothing when either app id is null or empty. In that case the event is dropped, not
     * queued.
     */
    fun trackEvent(eventName: String, properties: Map<String, String>) {
        //无配置有注册跳过
        if (AppConfig.AdjustConfig2.TT_APPID.isNullOrEmpty() || AppConfig.AdjustConfig2.TT_SUB_APPID.isNullOrEmpty()) {
            Logger.d(TikTokState.TAG, XorStrings.decrypt(""))
            return //无配置
        }
        //初始化完成，就直接执行
        if (TikTokState.initialized) {
            Logger.d(TAG, XorStrings.decrypt(""))
            // This runs on the caller's thread without taking the mutex, so it can overtake events
            // that are still queued.
            doLog(eventName, properties)
            return
        }
        //事件同步（保证在同一线程中执行，isInitialized,pendingEvents不出现并发冲突，数据错乱）
        scope.launch(Dispatchers.IO) {
            // The lock spans the whole flushDelayed wait. Later deferred events therefore queue
            // behind it, and each one triggers its own flush in turn.
            mutex.withLock {  // 同步操作，避免多线程操作导致数据问题
                //初始化未完成，就存入等待事件中
                pendingEvents.add(TempEvent(eventName, properties))
                //遍历同步,
                flushDelayed()
            }
        }


    }

    /**
     * All failures are caught and logged, so a malformed event never reaches the caller. Map
     * lookups that miss pass null values on to the builders.
     */
    private fun doLog(action: String, map: Map<String, String>) {
        try {
            val mapKey = "doLog" //事件action
            val actionKey = "action" //事件action
            Logger.d(TAG, mapKey + "," + actionKey +":"+action+","+ "map"+":"+map)
            when(action) {
                // Builds an impression event with six properties, each read from the map under its
                // own key.
                XorStrings.decrypt("") -> {
                    // ad impression event
                    TikTokBusinessSdk.trackTTEvent(
                        TTBaseEvent.newBuilder(EventName.IN_APP_AD_IMPR.toString())
                            .addProperty(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                            .addProperty(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                            .addProperty(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                            .addProperty(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                            .addProperty(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                            .addProperty(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                            .build()
                    )
                } XorStrings.decrypt(""), XorStrings.decrypt("") -> {
                // ad revenue event
                    TikTokBusinessSdk.trackTTEvent(
                        TTAdRevenueEvent.newBuilder(JSONObject().apply {

                            try {
                                // The normalized value of one map entry picks the layout. A match
                                // writes thirteen fields, one of them a fixed value. Any other
                                // value writes eight fields, the last one normalized.
                                if (normalize(map[XorStrings.decrypt("")]) == XorStrings.decrypt("")) {
                                    // JSONObject.put with a null value removes the mapping, so a
                                    // missing map entry leaves that field out.
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), XorStrings.decrypt(""))
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                }else{
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), map[XorStrings.decrypt("")])
                                    put(XorStrings.decrypt(""), normalize(map[XorStrings.decrypt("")]))
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }).build()
                    )
                }
                else -> {
                    // Any other action is forwarded under its own name, with every map entry
                    // copied as a property.
                    TikTokBusinessSdk.trackTTEvent(
                        TTBaseEvent.newBuilder(action)
                            .apply {
                                for (key in map.keys) {
                                    addProperty(key, map[key])
                                }
                            }
                            .build()
                    )
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Logger.d(LogTag.TAG, e.message)
        }
    }

    /**
     * Null and empty input both become the empty string. Two specific values are replaced by fixed
     * strings, and anything else is returned unchanged.
     */
    private fun normalize(value: String?): String {
        return when {
            value.isNullOrEmpty() -> ""
            value == XorStrings.decrypt("") -> XorStrings.decrypt("")
            value == XorStrings.decrypt("") -> XorStrings.decrypt("")
            else -> value
        }
    }
}
