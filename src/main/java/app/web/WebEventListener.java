/*
 * Callbacks for page start and finish, text shown or clicked, and reported events carrying a type,
 * action, duration and URL.
 */
package app.web;

public interface WebEventListener {
    void onPageStart(String url);

    void onPageFinish(String url);

    void onShow(String text);

    void onClick(String text);

    void onReportEvent(String type, String action, int duration, String url);
}
