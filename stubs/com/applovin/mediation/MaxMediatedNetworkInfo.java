// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): a mediated network's description.
// The stand-in mediates none (AppLovinSdk.getAvailableMediatedNetworks is empty); this is the shape callers read.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();
    String getAdapterClassName();
    String getAdapterVersion();
    String getSdkVersion();
    InitializationStatus getInitializationStatus();

    interface InitializationStatus {
        int getCode();
        String getName();
    }
}
