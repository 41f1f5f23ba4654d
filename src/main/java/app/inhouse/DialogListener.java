/*
 * Callback contract for a dialog's show, hide, cancel and retry events, and for an error carrying
 * a code and a message.
 */
package app.inhouse;

public interface DialogListener {
    void onShow();
    void onHide();
    void onCancel();
    void onRetry();
    void onShowError(int code, String message);
}
