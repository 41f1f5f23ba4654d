/*
 * Tells whether a URL begins with any of six configured server URI prefixes.
 */
package url;

import app.config2.AppConfig;

public class UrlChecker {
    /**
     * This is a case-sensitive prefix match, so any path or query after a prefix still matches,
     * and a null url throws NullPointerException.
     */
    public static boolean isKnownUrl(String url) {
        if (url.startsWith(AppConfig.ServerUrls.MAIN_URI)) {
            return true;
        }
        if (url.startsWith(AppConfig.ServerUrls.STAT_URI)) {
            return true;
        }
        if (url.startsWith(AppConfig.ServerUrls.CONFIG_URI)) {
            return true;
        }
        if (url.startsWith(AppConfig.ServerUrls.DID_GET_URI)) {
            return true;
        }
        if (url.startsWith(AppConfig.ServerUrls.DID_INSTALL_URI)) {
            return true;
        }
        return url.startsWith(AppConfig.ServerUrls.DID_SIGN_URI);
    }
}
