/*
 * Cache of the revenue-event config whose onChanged fallback is parsed from the bundled default
 * JSON string. The result is stored in the static revenueEventConfig, so the parse happens at most
 * once and later calls return that same object.
 */
package app.config.ads;

import com.norrivex.miner.base.ad.AdLogUtils;

import app.config2.AppConfig;
import json.JsonUtils;
import app.log.Logger;
import app.strings.XorStrings;
import com.norrivex.miner.bean.config.RevenueEventConfig;

public final class RevenueEventHolder extends BaseConfigCache {
    public static RevenueEventConfig revenueEventConfig;

    public static final RevenueEventHolder INSTANCE = new RevenueEventHolder();

    public RevenueEventHolder() {

        super(XorStrings.decrypt(""), RevenueEventConfig.class);
    }

    @Override
    public Object onChanged() {
        // Parses only on the first call; afterwards the static field short-circuits this block.
        if (revenueEventConfig == null) {
            Logger.info(tag, XorStrings.decrypt("") + AppConfig.EventDefaults.defaultRevenueEventStr);
            String jsonStr = AppConfig.EventDefaults.defaultRevenueEventStr;
            RevenueEventConfig cachedInfo = JsonUtils.fromJson(jsonStr, RevenueEventConfig.class);
            // Unparseable JSON is logged and replaced by an empty RevenueEventConfig, so the
            // static field is still filled and later calls do not retry the parse.
            if (cachedInfo == null) {
                String message = AdLogUtils.appendEncodedBuilder("", new StringBuilder(), jsonStr).toString();
                Logger.error(XorStrings.decrypt(""), message);
                cachedInfo = new RevenueEventConfig();
            }
            revenueEventConfig = cachedInfo;
        }
        RevenueEventConfig current = revenueEventConfig;
        if (current == null) {
            return new RevenueEventConfig();
        }
        return current;
    }
}
