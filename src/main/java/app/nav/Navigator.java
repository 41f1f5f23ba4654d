/*
 * Ad service contract for routes. It resolves a route name with query parameters into an AdBase
 * and a string, opens a route from an activity, looks routes up, and answers per-package and
 * per-activity queries.
 */
package app.nav;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import kotlin.Pair;

import ad.AdBase;
import app.ads3.AdListener;
import app.registry.AdServiceBase;

public interface Navigator extends AdServiceBase {

    Pair<AdBase, String> resolve(String routeName, List<String> queryParams);

    void open(Activity activity, String routeName, Bundle extras, AdListener listener);

    AdBase findRoute(String routeName);

    Boolean isAllowed(String packageName);

    int getLevel(String activityName);
}
