// Stand-in for Google Mobile Ads (ad service, not rebuilt): a mediation adapter's response. The stand-in mediates
// through none (ResponseInfo.getLoadedAdapterResponseInfo is null); this is the shape callers read.
package com.google.android.gms.ads;

public interface AdapterResponseInfo {
    String getAdSourceName();
    String getAdSourceId();
    String getAdSourceInstanceName();
    String getAdSourceInstanceId();
}
