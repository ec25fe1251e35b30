// Stand-in for the maker's PlayableAds library (com.avidly.playablead, not available here): only the members this SDK calls.
package com.avidly.playablead.app;

public interface PlayableRewardListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdClicked();

    void onAdClosed();

    void onAdNoReward(String reason);

    void onAdDisplayed();

    void onAdReward();
}
