/*
 * Holds the combination event configuration on top of PersistedState. When no bean is set, it
 * parses the JSON default from AppConfig.EventDefaults, and falls back to an empty bean if parsing
 * fails, so onChanged never returns null.
 */
package app.config4;

import com.norrivex.miner.bean.config.CombinationEventConfigBean;

import app.config2.AppConfig;
import json.JsonUtils;
import app.log.Logger;
import app.state.PersistedState;
import app.strings.XorStrings;

public final class CombinationEventConfigHolder extends PersistedState<CombinationEventConfigBean> {
    public CombinationEventConfigBean combinationEventConfig;

    public CombinationEventConfigHolder() {
        super(XorStrings.decrypt(""), XorStrings.decrypt(""), CombinationEventConfigBean.class);
    }

    @Override
    public CombinationEventConfigBean onChanged() {
        if (combinationEventConfig == null) {
            Logger.info(tag, "local combination event : " + AppConfig.EventDefaults.defaultCombinationEventStr);
            String defaultJson = AppConfig.EventDefaults.defaultCombinationEventStr;
            CombinationEventConfigBean parsed = JsonUtils.fromJson(defaultJson, CombinationEventConfigBean.class);
            if (parsed == null) {
                Logger.error(XorStrings.decrypt(""), "Failed to parse default combination from: " + defaultJson);
                parsed = new CombinationEventConfigBean();
            }
            combinationEventConfig = parsed;
        }
        CombinationEventConfigBean config = combinationEventConfig;
        return config != null ? config : new CombinationEventConfigBean();
    }
}
