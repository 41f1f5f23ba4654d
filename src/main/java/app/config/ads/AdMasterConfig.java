/*
 * Singleton cache of AdMasterInfo built on BaseConfigCache, with a fresh AdMasterInfo as the
 * onChanged fallback.
 */
package app.config.ads;

import app.strings.XorStrings;
import com.norrivex.miner.bean.config.AdMasterInfo;

public final class AdMasterConfig extends BaseConfigCache {
    public static final AdMasterConfig INSTANCE = new AdMasterConfig();

    public AdMasterConfig() {

        super(XorStrings.decrypt(""), AdMasterInfo.class);
    }

    @Override
    public Object onChanged() {
        return new AdMasterInfo();
    }

    public final boolean isAdSwitchEnabled() {
        AdMasterInfo info = (AdMasterInfo) this.value;
        // While no value is held, the ad switch reads as enabled.
        return info != null ? info.getAdSwitch() : true;
    }
}
