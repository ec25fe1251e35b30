// Stand-in for the maker's PlayableAds library (com.avidly.playablead, not available here): only the members this SDK calls.
// The interstitial of the recommended (cross-promotion) playable ads, made by AvidlyPlayableRecommendedAd.newIlAd().
// A load answers on the main looper (it fails before init); a show displays the ad and closes it.
package com.avidly.playablead.app;

import android.os.Handler;
import android.os.Looper;

public class AvidlyPlayableRecommendedInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayableAdListener listener;
    private volatile boolean ready;

    AvidlyPlayableRecommendedInterstitialAd() {
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!AvidlyPlayableRecommendedAd.isInitialized()) {
                    listener.onAdLoadFailed();
                    return;
                }
                ready = true;
                listener.onAdLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdDisplayed();
                listener.onAdClosed();
            }
        });
    }
}
