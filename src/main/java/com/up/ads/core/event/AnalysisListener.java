/*
 * Lets an event sender ask the session for its state before sending and run work on the database
 * thread.
 */
package com.up.ads.core.event;

import com.up.ads.core.db.command.DbCallback;

/**
 * 统计会话: 向事件发送者提供用户状态、网络状态和数据库访问
 */
public interface AnalysisListener {
    boolean hasUserId();

    boolean isEnabled();

    boolean isNetworkConnected();

    /**
     * 在数据库线程中执行 callback, payload 随指令带回
     */
    void query(DbCallback callback, Object payload);
}
