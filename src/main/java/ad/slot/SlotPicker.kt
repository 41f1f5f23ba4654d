package ad.slot

import com.norrivex.miner.base.ad.AdLogUtils
import device.info.DeviceInfo
import app.log.Logger
import app.strings.XorStrings
import kotlin.math.abs

object SlotPicker {

    private val LOG_TAG: String = XorStrings.decrypt("")

    private val SMALL_SLOTS: Array<BannerAd> = arrayOf(
        BannerAd.S1,
        BannerAd.S2,
        BannerAd.S3,
        BannerAd.S4,
        BannerAd.S5,
        BannerAd.S6,
        BannerAd.S7,
        BannerAd.S8,
        BannerAd.S9,
        BannerAd.S10,
    )

    private val LARGE_SLOTS: Array<BannerAd> = arrayOf(
        BannerAd.L1,
        BannerAd.L2,
        BannerAd.L3,
        BannerAd.L4,
        BannerAd.L5,
        BannerAd.L6,
        BannerAd.L7,
        BannerAd.L8,
        BannerAd.L9,
    )

    private val lazyChoice: Lazy<SlotChoice> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        val hash = DeviceInfo.getInstallationId()
        val index = abs(hash.hashCode() % 100)
        val bucket = index / 10
        val slot = if (index < 10) {
            SMALL_SLOTS[index]
        } else {
            LARGE_SLOTS[bucket - 1]
        }
        Logger.log(
            LOG_TAG,
            AdLogUtils.appendStringAndInt("", AdLogUtils.appendStringAndInt("", StringBuilder(), index), bucket)
                .append(XorStrings.decrypt(""))
                .append(slot)
                .toString()
        )
        SlotChoice(index, slot)
    }

    val choice: SlotChoice
        get() = lazyChoice.value

    init {
        // Logs the chosen slot once the object is loaded
        Logger.log(LOG_TAG, XorStrings.decrypt("") + choice)
    }
}
