/*
 * A task that is handed the user id once it is known.
 */
package com.up.ads.core.tracking.referrer;

/**
 * 等待用户id的安装来源任务
 */
public interface ReferrerTask {
    void onUserId(String userId);
}
