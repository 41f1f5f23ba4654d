package app.init;

/**
 * Told of the requests HttpReporter sends (HttpReporter.listener).
 */
public interface HttpEventListener {
    /** Whether the request is reported as a stat event. */
    boolean shouldLog(String method, String url, boolean sending);

    void onRequestFailed(String method, String url, String code, String message);

    void onRequestSucceeded(String method, String url);
}
