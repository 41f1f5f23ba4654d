/*
 * OkHttp callback that turns a finished call into results for two listeners: the reporter's
 * HttpEventListener and the caller's ResponseCallback. Transport failures and non-2xx codes become
 * errors. For 2xx responses the reporter decides whether the body is parsed as a status envelope;
 * status 1 or 200 counts as success, and the data is then decrypted unless the URL contains the
 * server-time path. Requests the reporter does not accept get the raw body. Every listener call is
 * posted through TaskRunner.postLogged instead of running on OkHttp's callback thread.
 */
package app.network;

import com.norrivex.miner.bean.ApiResponse;

import java.io.IOException;

import app.config2.AppConfig;
import app.crypto.DecryptHelper;
import app.http.ResponseCallback;
import app.init.HttpEventListener;
import json.JsonUtils;
import app.log.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import app.strings.XorStrings;
import threading.TaskRunner;

public class HttpCallback implements Callback {
    public final String requestTag;
    /**
     * This is the reporter that sent the request. When its listener field is set, it is cast to
     * HttpEventListener for every outcome.
     */
    public final HttpReporter api;
    /**
     * Listeners always get the method and URL from this stored request, never from call.request().
     */
    public final Request request;
    public final ResponseCallback listener;

    public HttpCallback(HttpReporter reporter, String requestTag, Request request, ResponseCallback listener) {
        this.api = reporter;
        this.requestTag = requestTag;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        final HttpUrl url = call.request().url();
        final String path = url.encodedPath();
        Logger.error(XorStrings.decrypt(""), XorStrings.decrypt(""),new Object[]{this.requestTag, url, path, e.toString()});
        TaskRunner.postLogged(new Runnable() {
            @Override
            public void run() {
                if (HttpCallback.this.api.listener != null) {
                    // Used as the URL text when the request URL is null.
                    String str = "";
                    ((HttpEventListener) HttpCallback.this.api.listener).onRequestFailed(
                            HttpCallback.this.request.method(),
                            HttpCallback.this.request.url() != null ? HttpCallback.this.request.url().toString() : str, XorStrings.decrypt(""), e.toString());
                }
                if (HttpCallback.this.listener != null) {
                    HttpCallback.this.listener.onError(HttpCallback.this.requestTag, e, XorStrings.decrypt(""));
                }
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        // The URL and path from call.request() are used only for logging.
        HttpUrl url = call.request().url();
        String path = url.encodedPath();
        // isSuccessful covers codes 200 to 299; any other code goes to the final else branch
        // without reading the body.
        if (response.isSuccessful()) {
            try {
                // Reads the whole body into memory and decodes it with the platform default
                // charset. If body() returns null the call throws, and the catch below reports the
                // error.
                byte[] data = response.body().bytes();
                String respStr = data != null ? new String(data) : "";
                Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""), new Object[]{this.requestTag, url, path, Integer.valueOf(response.code()), respStr});
                // Only requests the reporter accepts go through status parsing and decryption.
                // Others pass the raw body straight to onSuccess.
                if (this.api.isAllowedRequest(this.request)) {
                    String status;
                    // These defaults hold whenever parsing leaves a value unset: empty message and
                    // data, and not successful.
                    String message = "";
                    String data2 = "";
                    boolean success = false;
                    try {
                        ApiResponse apiResp = JsonUtils.fromJson(respStr, ApiResponse.class);
                        if (apiResp != null) {
                            int s = apiResp.getStatus();
                            String m = apiResp.getMsg();
                            String d = apiResp.getData();
                            // Success means status 1 or 200. For example, status 0 leaves success
                            // false, so the message and "0" go to the error path.
                            if (1 == s || 200 == s) success = true;
                            status = s + "";
                            if (m != null) message = m;
                            if (d != null) data2 = d;
                        } else {
                            Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""));
                            // When the body does not map to an ApiResponse,
                            // HttpReporter.parseResponse takes msg, status, data and suc from the
                            // raw text instead.
                            HttpReporter.Result2 r = HttpReporter.parseResponse(this.api, respStr, "", "", "", false);
                            message = r.msg; status = r.status; data2 = r.data; success = r.suc;
                        }
                    } catch (Throwable t) {
                        // Any parse error marks the call as failed, with the exception text as its
                        // message. success stays false, so the error branch runs.
                        status = XorStrings.decrypt(""); message = t.toString();
                        Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""), new Object[]{this.requestTag, call.request().url(), Integer.valueOf(response.code()), respStr, t.getLocalizedMessage()});
                    }
                    if (success) {
                        HttpUrl reqUrl = this.request.url();
                        // Server-time responses are passed on unchanged. Every other successful
                        // payload goes through DecryptHelper before delivery.
                        if (reqUrl == null || !reqUrl.toString().contains(AppConfig.ServerUrls.SERVER_TIME)) {
                            String decrypted = DecryptHelper.INSTANCE.decrypt(data2);
                            Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""), new Object[]{this.request.url(), data2, decrypted});
                            data2 = decrypted;
                        }
                        // Copied into a final local so the posted Runnable can capture it.
                        final String finalData = data2;
                        TaskRunner.postLogged(new Runnable() {
                            @Override
                            public void run() {
                                if (HttpCallback.this.api.listener != null) {
                                    ((HttpEventListener) HttpCallback.this.api.listener).onRequestSucceeded(
                                            HttpCallback.this.request.method(),
                                            HttpCallback.this.request.url() != null ? HttpCallback.this.request.url().toString() : "");
                                }
                                if (HttpCallback.this.listener != null) {
                                    HttpCallback.this.listener.onSuccess(HttpCallback.this.requestTag, finalData);
                                }
                            }
                        });
                    } else {
                        Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""), new Object[]{this.request.url(), message, status});
                        final String t2 = message; final String t3 = status;
                        TaskRunner.postLogged(new Runnable() {
                            @Override
                            public void run() {
                                if (HttpCallback.this.api.listener != null) {
                                    ((HttpEventListener) HttpCallback.this.api.listener).onRequestFailed(HttpCallback.this.request.method(),
                                            HttpCallback.this.request.url() != null ? HttpCallback.this.request.url().toString() : "",
                                            XorStrings.decrypt("") + (t3 == null ? "" : t3), t2 != null ? t2 : "");
                                }
                                if (HttpCallback.this.listener != null) {
                                    Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""));
                                    // The caller gets the status as its error message, plus an
                                    // exception whose text joins the message and the status.
                                    HttpCallback.this.listener.onError(HttpCallback.this.requestTag,
                                            new RuntimeException(XorStrings.decrypt("")+ t2+XorStrings.decrypt("")+t3),
                                            t3);
                                }
                            }
                        });
                    }
                } else {
                    // The reporter did not accept this request, so the body is delivered unparsed
                    // and undecrypted and counted as a success.
                    Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""), this.request.url());
                    final String b = respStr;
                    TaskRunner.postLogged(new Runnable() {
                        @Override
                        public void run() {
                            if (HttpCallback.this.api.listener != null) {
                                ((HttpEventListener) HttpCallback.this.api.listener).onRequestSucceeded(HttpCallback.this.request.method(),HttpCallback.this.request.url() != null ? HttpCallback.this.request.url().toString() : "");
                            }
                            if (HttpCallback.this.listener != null) {
                                HttpCallback.this.listener.onSuccess(HttpCallback.this.requestTag, b);
                            }
                        }
                    });
                }
            } catch (final Exception e) {
                // Any exception while reading or handling the body, including one thrown by
                // decryption, becomes an error for both listeners.
                Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""),new Object[]{this.request.url(), e.getMessage(), e.getLocalizedMessage()});
                TaskRunner.postLogged(new Runnable() {
                    @Override
                    public void run() {
                        if (HttpCallback.this.api.listener != null) {
                            ((HttpEventListener) HttpCallback.this.api.listener).onRequestFailed(HttpCallback.this.request.method(),
                                    HttpCallback.this.request.url() != null ? HttpCallback.this.request.url().toString() : "",
                                    XorStrings.decrypt(""), e.toString());
                        }
                        if (HttpCallback.this.listener != null) {
                            HttpCallback.this.listener.onError(HttpCallback.this.requestTag, e, XorStrings.decrypt(""));
                        }
                    }
                });
            } finally {
                // The response is closed on every path through the 2xx branch. A failure to close
                // is only logged, so it cannot replace the result already posted.
                try { response.close(); } catch (Throwable t) { Logger.warn(XorStrings.decrypt(""), t); }
            }
        } else {
            // For non-2xx codes, the event listener gets the numeric code and reason phrase, and
            // the caller gets an exception naming the code.
            TaskRunner.postLogged(new Runnable() {
                @Override
                public void run() {
                    if (HttpCallback.this.api.listener != null) {
                        String str = "";
                        ((HttpEventListener) HttpCallback.this.api.listener).onRequestFailed(HttpCallback.this.request.method(), HttpCallback.this.request.url() != null ? HttpCallback.this.request.url().toString() : str, str+response.code(), response.message());
                    }
                    if (HttpCallback.this.listener != null) {
                        HttpCallback.this.listener.onError(HttpCallback.this.requestTag, new Exception(XorStrings.decrypt("")+response.code()), XorStrings.decrypt(""));
                    }
                }
            });
            Logger.info(XorStrings.decrypt(""), XorStrings.decrypt(""),this.requestTag, url, path, response.code());
            // The body is never read on this path; closing still releases the connection.
            response.close();
        }
    }
}
