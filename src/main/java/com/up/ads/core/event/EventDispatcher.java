/*
 * Sender driven by a session: setSession links it, then queries are scheduled or resumed.
 */
package com.up.ads.core.event;

/**
 * 事件发送者
 */
public interface EventDispatcher {
    void setSession(AnalysisListener session);

    /** 安排一次数据库查询并发送 */
    void scheduleQuery();

    /** 用户id已获取, 继续等待中的查询 */
    void resumeQuery();
}
