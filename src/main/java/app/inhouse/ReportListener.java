/*
 * Callback for a report's outcome: an InHouseShower on success, or an error code and message on
 * failure.
 */
package app.inhouse;

public interface ReportListener {
    void onSuccess(InHouseShower shower);
    void onFailure(int errorCode, String errorMessage);
}
