/*
 * Callback for connectivity changes: whether connected, and whether over Wi-Fi.
 */
package com.up.ads.onlineconfig;

public interface NetworkChangeListener
{
    void onNetworkChanged(boolean isConnected, boolean isWifi);
}
