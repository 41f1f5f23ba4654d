/*
 * Receives ad load results: an optional start notice, then a loaded ad or an error.
 */
package ads;

import ad.AdBase;
import android.content.Context;

public interface AdLoadListener {
    default void onAdLoadStart() {}
    void onAdLoaded(AdBase adBase);
    void onAdLoadError(Context context, int errorCode, String description);
}
