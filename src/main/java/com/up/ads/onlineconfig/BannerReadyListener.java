/*
 * Called when the banner config is ready.
 */
package com.up.ads.onlineconfig;

public interface BannerReadyListener
{
    void onBannerConfigReady();
}
