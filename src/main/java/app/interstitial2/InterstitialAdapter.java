/*
 * Full-screen interstitial adapter over AppLovin MAX. load records the request details and runs an
 * AdLoadTask, either at once when the helper is running or posted through the helper with a
 * fallback that reports error 100. show stores the full-screen listener, checks validate, and
 * displays the ad. The AdEventListener created by the task writes the loaded MaxAd and its details
 * back onto this adapter's public fields.
 */
package app.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;

import ad.FullScreenAd;
import ads.AdLoadListener;
import ads.AdLoader;
import runner.TaskRunner;
import app.log.Logger;
import app.strings.XorStrings;
import errors.AdErrorCode;
import kotlin.Pair;

public class InterstitialAdapter extends FullScreenAd implements AdLoader {
  public String tag = XorStrings.decrypt("");
  public com.applovin.mediation.ads.MaxInterstitialAd interstitialAd;
  public FullScreenListener listener;
  public MaxAd maxAd;
  public TaskRunner helper;
  public final static int DEFAULT_TYPE = 0;

  public InterstitialAdapter(TaskRunner helper) {
    super(XorStrings.decrypt(""), "", "", XorStrings.decrypt(""));
    this.helper = helper;
  }

  @Override
  public void load(final Context context, String adUnitId, String description, String adSource, final AdLoadListener listener, Bundle extras) {
    format = adUnitId;
    this.description = description;
    this.adSource = adSource;
    this.extras = extras;
    Logger.debug(this.tag, XorStrings.decrypt("") + this.extras.getString(XorStrings.decrypt("")));
    AdLoadTask loadTask = new AdLoadTask(this, context, listener, adUnitId);
    // When the helper is already running, the task executes on the caller's thread; otherwise it
    // is handed to post along with a fallback runnable that notifies the load listener with code
    // 100.
    if (helper.isRunning()) {
      loadTask.run();
      return;
    }
    Logger.debug(this.tag, XorStrings.decrypt(""));
    helper.post(loadTask, new Runnable() {
      @Override
      public void run() {
        Logger.warn(tag, XorStrings.decrypt(""));
        if (listener != null) {
          listener.onAdLoadError(context, 100, XorStrings.decrypt(""));
        }
      }
    });
  }

  @Override
  public String getSourceName() {
    MaxAd maxAd = this.maxAd;
    if (maxAd != null) {
      return maxAd.getNetworkName();
    }
    return "";
  }

  @Override
  public Pair<Boolean, String> validate() {
    if (interstitialAd == null) {
      Logger.debug(tag, XorStrings.decrypt(""));
      return new Pair<>(false, XorStrings.decrypt(""));
    }
    if (!this.interstitialAd.isReady()) {
      Logger.debug(tag, XorStrings.decrypt("") + format);
      return new Pair<>(false, XorStrings.decrypt(""));
    }
    Logger.debug(tag, XorStrings.decrypt("") + format);
    return new Pair<>(true, "");
  }

  @Override
  public Pair<Boolean, AdErrorCode> show(final Activity activity, FullScreenListener listener) {
    Logger.debug(tag, XorStrings.decrypt(""));
    this.listener = listener;
    if (validate().getFirst()) {
      FullScreenListener fullScreenListener = this.listener;
      if (fullScreenListener != null) {
        fullScreenListener.beforeAdShow(this);
      }
      // A null, destroyed or finishing activity falls back to the no-argument showAd instead of
      // passing the activity.
      if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
        this.interstitialAd.showAd();
        return new Pair<>(true, null);
      }
      this.interstitialAd.showAd(activity);
      return new Pair<>(true, null);
    }
    // When validation fails, beforeAdShow is skipped and the caller gets SHOW_AD_NOT_OK.
    Logger.debug(this.tag, XorStrings.decrypt(""));
    return new Pair<>(false, AdErrorCode.SHOW_AD_NOT_OK);
  }
}
