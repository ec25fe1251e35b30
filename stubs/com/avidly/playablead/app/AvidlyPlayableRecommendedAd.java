// Stand-in for the maker's PlayableAds library (com.avidly.playablead, not available here): only the members this SDK calls.
// init with the app key, then newIlAd()/newRvAd() make the interstitial and the reward ad.
package com.avidly.playablead.app;

import android.content.Context;
import android.text.TextUtils;

public final class AvidlyPlayableRecommendedAd {
    private static volatile String appKey;

    private AvidlyPlayableRecommendedAd() {
    }

    public static void init(Context context, String key, boolean foreign) {
        appKey = key;
    }

    static boolean isInitialized() {
        return !TextUtils.isEmpty(appKey);
    }

    public static AvidlyPlayableRecommendedInterstitialAd newIlAd() {
        return new AvidlyPlayableRecommendedInterstitialAd();
    }

    public static AvidlyPlayableRecommendedRewardAd newRvAd() {
        return new AvidlyPlayableRecommendedRewardAd();
    }
}
