/*
 * Reports whether an interstitial load for a named placement failed or succeeded.
 */
package com.up.ads.wrapper.interstitial;

public interface UPInterstitialLoadCallback {
    void onLoadFailed(String placement);

    void onLoadSuccessed(String placement);
}
