/*
 * Marks a query request with the wall-clock time, in milliseconds, at which create() was called.
 */
package com.up.ads.event.db;

/**
 * 一次查询请求, 记录请求时间
 */
public class QueuedEvent {
    public long timestamp;

    public static QueuedEvent create() {
        QueuedEvent event = new QueuedEvent();
        event.timestamp = System.currentTimeMillis();
        return event;
    }
}
