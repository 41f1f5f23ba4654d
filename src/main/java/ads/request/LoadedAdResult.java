package ads.request;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import ad.AdBase;
import app.ads.cache.AdapterRegistry;
import com.norrivex.miner.bean.config.AdPlaceData;

/**
 * One load of an ad place: its listener is told when the load starts, of the loaded ads and of
 * a failure.
 */
public abstract class LoadedAdResult {
    public LoadListener listener;
    public AdPlaceData placeData;
    public AdapterRegistry registry;

    public LoadedAdResult(LoadListener listener, AdPlaceData placeData, AdapterRegistry registry) {
        this.listener = listener;
        this.placeData = placeData;
        this.registry = registry;
    }

    public String typeName() {
        return getClass().getSimpleName();
    }

    public abstract void load(Context context, String requestId, Bundle extras, long timeout);

    public interface LoadListener {
        void onLoadStart(Context context, LoadedAdResult loader);

        void onAdsLoaded(Context context, LoadedAdResult loader, List<AdBase> ads);

        void onLoadError(Context context, LoadedAdResult loader, int errorCode, String errorMsg);
    }
}
