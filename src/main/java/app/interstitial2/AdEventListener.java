/*
 * Translates AppLovin MAX interstitial events for one AdLoadTask into calls on the task's
 * AdLoadListener and on the adapter's FullScreenListener. A successful load copies revenue,
 * precision, country code and placement details onto the adapter before notifying. Load failures
 * and display failures substitute default codes and messages when MaxError is null. Show, close
 * and click events are forwarded only when show has attached a full-screen listener.
 */
package app.interstitial2;

import com.norrivex.miner.base.ad.AdLogUtils;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

import java.math.BigDecimal;

import ad.FullScreenAd;
import ads.AdLoadListener;
import app.log.Logger;
import app.strings.XorStrings;
import errors.AdErrorCode;

public class AdEventListener implements MaxAdListener {
  public final AdLoadTask loadTask;

  public AdEventListener(AdLoadTask loadTask) {
    this.loadTask = loadTask;
  }

  @Override // com.applovin.mediation.MaxAdListener
  public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
    StringBuilder sb = new StringBuilder();
    sb.append(XorStrings.decrypt(""));
    sb.append(maxAd);
    // A null MaxError falls back to the code and message of AdErrorCode.SHOW_PLAY_ERROR, both here
    // and in the listener call below.
    sb.append(XorStrings.decrypt("") + (maxError != null ? Integer.valueOf(maxError.getCode()) : Integer.valueOf(AdErrorCode.SHOW_PLAY_ERROR.code)));
    sb.append(XorStrings.decrypt("") + (maxError != null ? maxError.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message));
    Logger.debug(loadTask.adapter.tag, sb.toString());
    FullScreenAd.FullScreenListener fullScreenListener = loadTask.adapter.listener;
    if (fullScreenListener != null) {
      fullScreenListener.onShowError(loadTask.adapter, maxError != null ? maxError.getCode() : AdErrorCode.SHOW_PLAY_ERROR.code, maxError != null ? maxError.getMessage() : AdErrorCode.SHOW_PLAY_ERROR.message);
    }
  }

  @Override  // com.applovin.mediation.MaxAdListener
  public void onAdHidden(MaxAd maxAd) {
    Logger.debug(loadTask.adapter.tag, XorStrings.decrypt("") + maxAd);
    FullScreenAd.FullScreenListener fullScreenListener = loadTask.adapter.listener;
    if (fullScreenListener != null) {
      fullScreenListener.onAdClose(loadTask.adapter);
    }
  }

  @Override // com.applovin.mediation.MaxAdListener
  public void onAdClicked(MaxAd maxAd) {
    Logger.debug(loadTask.adapter.tag, XorStrings.decrypt("") + maxAd);
    FullScreenAd.FullScreenListener fullScreenListener = this.loadTask.adapter.listener;
    if (fullScreenListener != null) {
      fullScreenListener.onAdClick(this.loadTask.adapter);
    }
  }

  @Override  // com.applovin.mediation.MaxAdListener
  public void onAdDisplayed(MaxAd maxAd) {
    StringBuilder sb = new StringBuilder();
    sb.append(XorStrings.decrypt(""));
    sb.append(this.loadTask.adapter.extras.getString(XorStrings.decrypt("")));
    Logger.debug(this.loadTask.adapter.tag, sb.toString());
    FullScreenAd.FullScreenListener fullScreenListener = this.loadTask.adapter.listener;
    if (fullScreenListener != null) {
      fullScreenListener.onAdShow(this.loadTask.adapter);
      // Revenue is reported at display time, right after onAdShow, using the values stored on the
      // adapter when the ad loaded.
      this.loadTask.adapter.listener.onRevenue(this.loadTask.adapter);
    }
  }

  @Override  // com.applovin.mediation.MaxAdListener
  public void onAdLoaded(MaxAd maxAd) {
    if (maxAd != null) {
      // BigDecimal keeps tiny revenue doubles out of scientific notation, e.g. 1.0E-4 is stored as
      // the plain string 0.00010.
      BigDecimal valueOf = BigDecimal.valueOf(maxAd.getRevenue());
      InterstitialAdapter interstitialAdapter = this.loadTask.adapter;
      interstitialAdapter.lastError = valueOf.toPlainString();
      this.loadTask.adapter.sourceName = maxAd.getRevenuePrecision();
      // The country code comes from the SDK configuration for the task's context, not from the ad.
      this.loadTask.adapter.requestId = AppLovinSdk.getInstance(this.loadTask.context).getConfiguration().getCountryCode();
      this.loadTask.adapter.title = maxAd.getNetworkPlacement();
      this.loadTask.adapter.subtitle = maxAd.getPlacement();
      this.loadTask.adapter.maxAd = maxAd;
    }
    Logger.debug(this.loadTask.adapter.tag, XorStrings.decrypt("") + maxAd);
    AdLoadListener adLoadListener = this.loadTask.listener;
    if (adLoadListener != null) {
      // isLoaded records whether the helper reports idle at load time, and is set only when a load
      // listener exists.
      this.loadTask.adapter.isLoaded = this.loadTask.adapter.helper.isIdle();
      this.loadTask.listener.onAdLoaded(this.loadTask.adapter);
    }
  }

  @Override // com.applovin.mediation.MaxAdListener
  public void onAdLoadFailed(String str, MaxError maxError) {
    StringBuilder sb = AdLogUtils.append("", new StringBuilder(), str);
    sb.append(XorStrings.decrypt(""));
    sb.append(maxError != null ? Integer.valueOf(maxError.getCode()) : XorStrings.decrypt(""));
    sb.append(XorStrings.decrypt(""));
    sb.append(maxError != null ? maxError.getMessage() : XorStrings.decrypt(""));
    Logger.debug(this.loadTask.adapter.tag, sb.toString());
    AdLoadListener adLoadListener = this.loadTask.listener;
    if (adLoadListener != null) {
      AdLoadTask adLoadTask = this.loadTask;
      Context context = adLoadTask.context;
      // Without a MaxError the listener receives code -100 and a fallback message.
      int code = maxError != null ? maxError.getCode() : -100;
      String message = maxError != null ? maxError.getMessage() : XorStrings.decrypt("");
      adLoadListener.onAdLoadError(context, code, message);
    }
  }
}
