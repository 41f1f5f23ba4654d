// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): a filled ad. The stand-in fills from no network,
// earns nothing and has no placement set, so revenue is 0 and the network fields are empty.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getRevenue() {
        return 0;
    }

    public String getRevenuePrecision() {
        return "";
    }

    public String getNetworkName() {
        return "";
    }

    public String getNetworkPlacement() {
        return "";
    }

    public String getPlacement() {
        return null;
    }

    @Override
    public String toString() {
        return "MaxAd{" + adUnitId + "}";
    }
}
