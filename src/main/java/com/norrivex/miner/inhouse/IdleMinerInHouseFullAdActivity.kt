/*
 * Full-screen in-house ad screen configured through companion fields rather than per-instance
 * state. onCreate inflates the layout, shows the countdown text only for the "reward" show type,
 * resolves the image from picName and wires the clicks. The first onResume notifies the listener
 * registered under adKey and, for rewards, starts the countdown timer. Clicks either open the
 * store link or close the screen, and onDestroy cancels the timer and notifies the listener again.
 */
package com.norrivex.miner.inhouse

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norrivex.miner.R
import errors.AdErrorCode
import app.image.ImageLoader
import analytics2.IntentOpener
import app.inhouse.ListenerRegistry
import app.log.Logger
import util.LogTag
import kotlin.properties.Delegates

class IdleMinerInHouseFullAdActivity : AppCompatActivity() {
    lateinit var mainImage: ImageView
    lateinit var closeImage: ImageView
    private lateinit var tvCountdown: TextView
    /**
     * Keeps the onResume work to a single run per instance, even when the screen is resumed
     * repeatedly.
     */
    private var countdownStarted = false
    sealed class CountdownState {
        data class Counting(val secondsRemaining: Long) : CountdownState()
        object Finished: CountdownState()
    }
    /**
     * The initial Counting(3) does not trigger the observer, so the text keeps the layout default
     * until the first assignment; assigning before onCreate throws because tvCountdown is still
     * uninitialized.
     */
    var countdownState: CountdownState by Delegates.observable(CountdownState.Counting(3)) {
        _, _, newState ->
        when (newState) {
            is CountdownState.Counting -> {
                tvCountdown.text = "Get reward after ${newState.secondsRemaining} seconds"
            }

            CountdownState.Finished -> {
                tvCountdown.text = "You have received the reward!"
            }
        }
    }
    /**
     * countdownMillis is captured on first access, so later changes to it do not affect an
     * existing timer.
     */
    private val countdownTimer by lazy {
        InHouseFullAdTimer(
            this,countdownMillis
        )
    }

    /**
     * The mutable fields are process-wide and shared by every instance; set them before launching,
     * since onCreate, onResume and the clicks read them directly.
     */
    companion object {
        private const val LOG_TAG = "InHouseFullAdAView"
        const val TAG = LOG_TAG
        var adKey: String = ""
        const val REQ_ID_KEY = "req_id"
        var showType: String = ""
        const val FORMAT_KEY = "format"
        var picName: String = ""
        const val PATH_KEY = "path"
        var storeLink: String = ""
        const val LINK_KEY = "link"
        const val COUNT_DOWN_TIME_KEY = "count_down_time"
        const val DEFAULT_COUNTDOWN_MS = 3_000L
        var countdownMillis = DEFAULT_COUNTDOWN_MS

        fun onMainImageClicked(activity: IdleMinerInHouseFullAdActivity,view: View) {
            // onShow fires before the link is tried, so it is reported even when opening fails.
            ListenerRegistry.listeners[adKey]?.onShow()
            // An empty link reports INHOUSE_LINE_NULL; the screen stays open in both error cases.
            if (storeLink.isNotEmpty()) {
                try {
                    IntentOpener.open(activity, storeLink)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Logger.debug(LogTag.TAG, "launch gp fail ,msg:${e.message},localmsg:${e.localizedMessage}")
                    ListenerRegistry.listeners[adKey]?.onShowError(
                        AdErrorCode.INHOUSE_LAUNCH_GP_FAIL.code,
                        AdErrorCode.INHOUSE_LAUNCH_GP_FAIL.message
                    )
                }
            } else {
                ListenerRegistry.listeners[adKey]?.onShowError(
                    AdErrorCode.INHOUSE_LINE_NULL.code,
                    AdErrorCode.INHOUSE_LINE_NULL.message
                )
            }
        }

        fun onCloseClicked(activity: IdleMinerInHouseFullAdActivity,view: View) {
            activity.finish()
        }
    }

    private fun bindClickListeners(){
        mainImage.setOnClickListener {
            onMainImageClicked(this,it)
        }
        closeImage.setOnClickListener {
            onCloseClicked(this,it)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_inhouse_reward)
        // The non-null assertions throw at once if the layout lacks any of these ids.
        mainImage = findViewById<ImageView>(R.id.image_reward)!!
        closeImage = findViewById<ImageView>(R.id.image_reward_close)!!
        tvCountdown = findViewById<TextView>(R.id.tv_reward_count_down)!!

        if (showType == "reward") {
            tvCountdown.visibility = View.VISIBLE
        } else {
            tvCountdown.visibility = View.GONE
        }

        try {
            // picName 为数字时对应 pic_N 资源，否则默认 pic_1
            val picIndex = picName.toIntOrNull() ?: 1
            val resName = "pic_${picIndex}"
            var loaded = false
            // getIdentifier returns 0 when the name is not found, which sends the code on to the
            // next attempt.
            val resId = resources.getIdentifier(resName, "drawable", packageName)
            Logger.debug(LOG_TAG, "try load res:pkg=$packageName, res=$resName, drawableId=$resId")
            if (resId != 0) {
                Logger.debug(LOG_TAG, "suc find=$packageName, drawableId=$resId")
                ImageLoader.load(mainImage, resId)
                loaded = true
            }
            if (!loaded) {
                // 直接按 name 再试一次（如 pic_1）
                val resId2 = resources.getIdentifier(resName, "drawable", null as String?)
                Logger.debug(LOG_TAG, "try load res:$resName, directResourceId=$resId2")
                if (resId2 != 0) {
                    ImageLoader.load(mainImage, resId2)
                    loaded = true
                }
            }
            // Example: picName "7" maps to pic_7; if both lookups miss, "7" itself is loaded as a
            // path. A non-numeric name such as "a.png" tries pic_1 first and is used as a path
            // only when pic_1 is missing.
            if (!loaded && picName.isNotEmpty() && !picName.startsWith("pic_")) {
                Logger.debug(LOG_TAG, "try load path: $picName")
                ImageLoader.load(mainImage, picName)
                loaded = true
            }
            if (!loaded) {
                Logger.debug(LOG_TAG, "load res fail")
            }
        } catch (e: Exception) {
            Logger.debug(LOG_TAG, "load pic fail：${e.message}")
            e.printStackTrace()
            ListenerRegistry.listeners[adKey]
                ?.onShowError(
                    AdErrorCode.INHOUSE_SHOW_PCI_FAIL.code,
                    e.message?: AdErrorCode.INHOUSE_SHOW_PCI_FAIL.message
                )
        }
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy timer here creates it even for non-reward shows that never started it.
        countdownTimer.cancel()
        // The listener receives onRetry and then onCancel, in that order, on every destroy.
        ListenerRegistry.listeners[adKey]?.onRetry()
        ListenerRegistry.listeners[adKey]?.onCancel()
    }

    override fun onResume() {
        super.onResume()
        if (countdownStarted) return
        // onHide fires on the first resume for every show type; the countdown starts only for
        // rewards.
        ListenerRegistry.listeners[adKey]?.onHide()
        if (showType == "reward") {
            Logger.debug(LOG_TAG, "startCountdown")
            countdownTimer.start()
        }
        countdownStarted = true
    }
}
