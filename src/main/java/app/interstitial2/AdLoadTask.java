/*
 * Runnable that creates a MAX interstitial for one ad unit, wires an AdEventListener to it,
 * signals load start and begins loading. It needs an Activity context; any other context reports
 * error code 6 and stops before any ad object is created.
 */
package app.interstitial2;

import android.app.Activity;
import android.content.Context;

import ads.AdLoadListener;
import app.log.Logger;
import app.strings.XorStrings;

public class AdLoadTask implements Runnable {
  public final String adUnitId;
  public final Context context;
  public final AdLoadListener listener;
  public final InterstitialAdapter adapter;

  public AdLoadTask(InterstitialAdapter interstitialAdapter, Context context, AdLoadListener adLoadListener, String str) {
    this.adapter = interstitialAdapter;
    this.context = context;
    this.listener = adLoadListener;
    this.adUnitId = str;
  }

  @Override // java.lang.Runnable
  public void run() {
    Logger.debug(adapter.tag, XorStrings.decrypt(""));
    Context context = this.context;
    Activity activity = context instanceof Activity ? (Activity) context : null;
    if (activity == null) {
      listener.onAdLoadError(context, 6, XorStrings.decrypt(""));
      return;
    }
    adapter.interstitialAd = new com.applovin.mediation.ads.MaxInterstitialAd(adUnitId, activity);
    // The event listener is attached before loadAd, so that callbacks from the load reach the
    // adapter.
    adapter.interstitialAd.setListener(new AdEventListener(this));
    AdLoadListener adLoadListener = listener;
    if (adLoadListener != null) {
      adLoadListener.onAdLoadStart();
    }
    adapter.interstitialAd.loadAd();
  }
}
