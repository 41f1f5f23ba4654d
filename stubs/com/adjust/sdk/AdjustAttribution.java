// Stand-in for the Adjust SDK's attribution: where an install came from.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;

    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("tracker_token", trackerToken);
        map.put("tracker_name", trackerName);
        map.put("network", network);
        map.put("campaign", campaign);
        map.put("adgroup", adgroup);
        map.put("creative", creative);
        map.put("click_label", clickLabel);
        map.put("cost_type", costType);
        map.put("cost_amount", costAmount == null ? null : String.valueOf(costAmount));
        map.put("cost_currency", costCurrency);
        map.put("fb_install_referrer", fbInstallReferrer);
        return map;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
