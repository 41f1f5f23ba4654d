/*
 * Contract for an ad that can be started, checked for readiness and unwrapped to its AdBase.
 */
package app.ads3;

import ad.AdBase;

public interface AdController<T> {
    void start();
    boolean isReady();
    AdBase getAdapter();
}
