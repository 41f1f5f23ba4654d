/*
 * Singleton cache of PreloadControl settings built on BaseConfigCache, with a fresh PreloadControl
 * as the onChanged fallback.
 */
package app.config.ads;

import app.strings.XorStrings;
import com.norrivex.miner.bean.config.PreloadControl;

public final class PreloadControlConfig extends BaseConfigCache {
    public static final PreloadControlConfig INSTANCE = new PreloadControlConfig();

    public PreloadControlConfig() {

        super(XorStrings.decrypt(""), PreloadControl.class);
    }

    @Override
    public Object onChanged() {
        return new PreloadControl();
    }
}
