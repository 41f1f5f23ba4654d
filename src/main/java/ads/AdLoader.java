/*
 * Single-method contract that starts loading one ad unit and reports the outcome through the given
 * listener.
 */
package ads;

import android.content.Context;
import android.os.Bundle;

public interface AdLoader {
    void load(Context context, String adUnitId, String adFormat, String customData, AdLoadListener adLoadListener, Bundle extras);
}
