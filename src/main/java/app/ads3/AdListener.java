/*
 * Callbacks for an ad load success, a load error, or a block, each failure carrying a code and
 * message.
 */
package app.ads3;

public interface AdListener {

    void onAdLoaded();

    void onAdLoadError(int i, String errorMessage);

    void onBlock(int i, String errorMessage);
}
