/*
 * Receives connectivity changes, with a flag for whether the link is Wi-Fi.
 */
package com.up.ads.core.network.monitor;

/**
 * 网络状态观察者
 */
public interface NetworkStateListener {
    void onNetworkChanged(boolean connected, boolean isWifi);
}
