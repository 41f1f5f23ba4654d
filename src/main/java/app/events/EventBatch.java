/*
 * Defines the contract for event batches: key, serialized content, file name, send check, size and
 * ready handling.
 */
package app.events;

import java.util.Map;

/**
 * 事件列表的抽象类
 */
public abstract class EventBatch {

    public abstract String getKey();

    public abstract String getContent();

    public abstract void addEvent(Map<String, String> event);

    public abstract String getFileName();

    public abstract boolean shouldSend();

    public abstract int size();

    public abstract void logEvents();

    public abstract void markReady();

}
