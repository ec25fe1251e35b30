/*
 * Callbacks for an interstitial ad's click, close and display.
 */
package com.up.ads.wrapper.interstitial;

public interface UPInterstitialAdListener {
    void onClicked();

    void onClosed();

    void onDisplayed();
}
