/*
 * Receiver of the install referrer together with its user id.
 */
package com.up.ads.core.tracking.referrer;

/**
 * 安装来源的接收者
 */
public interface ReferrerCallback {
    void onReferrer(String referrer, String userId);

    boolean isActive();

    void start();
}
