package app.web;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog holding a web view that opens a link and follows its redirects. When the page has
 * loaded, the link leaves the web, or the timeout passes, the dialog closes and hands the link
 * to {@link #listener} through {@link WebEventListener#onShow(String)}.
 */
public final class LoadingDialog {
    public WebEventListener listener;
    public final ContentView contentView;
    public final Dialog dialog;

    public LoadingDialog(Context context) {
        contentView = new ContentView(context);
        dialog = new Dialog(context);
        dialog.setContentView(contentView);
    }

    public final class ContentView extends WebView {
        private boolean done;

        ContentView(Context context) {
            super(context);
        }

        /** Loads the link; hands it over after at most timeoutSeconds. */
        public void load(String url, int timeoutSeconds) {
            setWebChromeClient(new ProgressChromeClient());
            setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    if (listener != null) listener.onPageStart(pageUrl);
                }

                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    if (listener != null) listener.onPageFinish(pageUrl);
                    finish(url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String target) {
                    if (URLUtil.isNetworkUrl(target)) return false;
                    finish(url);
                    return true;
                }
            });
            postDelayed(() -> finish(url), timeoutSeconds * 1000L);
            loadUrl(url);
        }

        private void finish(String url) {
            if (done) return;
            done = true;
            if (dialog.isShowing()) dialog.dismiss();
            if (listener != null) listener.onShow(url);
        }
    }
}
