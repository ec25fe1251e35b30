package com.up.ads.adapter;

/** Show events of an ad, from the adapter to the wrapper */
public interface BaseAdListener {
    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    // the video was watched to its end (the reward is earned)
    void onAdVideoCompleted();
}
