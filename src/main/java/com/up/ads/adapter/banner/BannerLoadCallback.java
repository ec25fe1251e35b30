/*
 * Reports a banner load result: success, or an error message.
 */
package com.up.ads.adapter.banner;

public interface BannerLoadCallback {
    void onLoaded();

    void onError(String errMsg);
}
