// Stand-in for the maker's PlayableAds library (com.avidly.playablead, not available here): only the members this SDK calls.
// A load answers on the main looper; a show displays the ad, rewards and closes it.
package com.avidly.playablead.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AvidlyPlayableRewardAd {
    private static final Map<String, AvidlyPlayableRewardAd> instances = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String playableId;
    private PlayableRewardListener listener;
    private boolean debug;
    private volatile boolean ready;

    private AvidlyPlayableRewardAd(String playableId) {
        this.playableId = playableId;
    }

    public static synchronized AvidlyPlayableRewardAd getInstance(Context context, String playableId, boolean foreign) {
        AvidlyPlayableRewardAd ad = instances.get(playableId);
        if (ad == null) {
            ad = new AvidlyPlayableRewardAd(playableId);
            instances.put(playableId, ad);
        }
        return ad;
    }

    public void setAdListener(PlayableRewardListener listener) {
        this.listener = listener;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (playableId == null || playableId.length() == 0) {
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
        // No ad appears in this stub: display, reward and close fire back to back in one
        // main-looper task, with no user viewing between them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdDisplayed();
                listener.onAdReward();
                listener.onAdClosed();
            }
        });
    }

    public void destroy() {
        ready = false;
        synchronized (AvidlyPlayableRewardAd.class) {
            instances.remove(playableId);
        }
    }
}
