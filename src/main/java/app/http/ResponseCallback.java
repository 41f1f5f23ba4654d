/*
 * Result callback for HttpApi requests; it receives the request tag plus either the body text or
 * an exception and message.
 */
package app.http;

public interface ResponseCallback {
    void onSuccess(String requestTag, String bodyString);

    void onError(String requestTag, Exception exception, String errorMessage);
}
