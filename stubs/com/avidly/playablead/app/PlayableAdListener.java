// Stand-in for the maker's PlayableAds library (com.avidly.playablead, not available here): only the members this SDK calls.
package com.avidly.playablead.app;

public interface PlayableAdListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();
}
