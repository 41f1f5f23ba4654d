/*
 * Service contract that receives a token string, passed in as a cookie.
 */
package app.attribution;

import app.registry.AdServiceBase;

public interface AttributionUpdater extends AdServiceBase {

    void onTokenReceived(String cookie);
}
