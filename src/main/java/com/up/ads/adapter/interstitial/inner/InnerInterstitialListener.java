package com.up.ads.adapter.interstitial.inner;

/** Events of the inner (house) interstitial ad */
public interface InnerInterstitialListener {
    void onLoaded();

    void onError(int code);

    void onShown();

    void onClicked();

    void onClosed();
}
