/*
 * Service contract for reading attribution state (status, campaign, advertiser id, network) and
 * for registering a listener for attribution changes and a callback for failures that carries
 * campaign, adgroup and status.
 */
package app.attribution;

import com.norrivex.miner.bean.AdjustAttributionInner;

import app.registry.AdServiceBase;

import java.util.List;

public interface AttributionClient extends AdServiceBase {

    interface AttributionListener {
        void onAttributionChanged(List<AdjustAttributionInner> attrs);
    }

    interface FailureCallback {
        void onFailure(String campaign, String adgroup, int status);
    }

    void setAttributionListener(AttributionListener listener);
    void setFailureCallback(FailureCallback callback);
    int getStatus();
    String getCampaign();
    String getAdvertiserId();
    String getNetworkName();
}
