/*
 * Reports whether loading a rewarded video failed or succeeded.
 */
package com.up.ads.wrapper.video;

public interface UPRewardVideoLoadCallback {
    void onLoadFailed();

    void onLoadSuccessed();
}
