/*
 * Contract for reporting events at info or error level, each with a tag, an event name and a
 * message.
 */
package app.log2;

public interface EventLogger {

    void logInfo(String tag, String event, String message);

    void logError(String tag, String event, String message);
}
