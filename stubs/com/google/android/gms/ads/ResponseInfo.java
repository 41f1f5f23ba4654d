// Stand-in for Google Mobile Ads (ad service, not rebuilt): what answered a load. The stand-in's own ad class answers;
// it mediates through no adapter, so there is no loaded adapter response, and the extras are empty.
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    private final String mediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return null;
    }

    public Bundle getResponseExtras() {
        return new Bundle();
    }
}
