/*
 * WebChromeClient whose progress callback only forwards to the superclass, so it adds no behavior
 * of its own.
 */
package app.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class ProgressChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
