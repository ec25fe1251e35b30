// Stand-in for the maker's PlayableAds library (com.avidly.playablead, not available here): only the members this SDK calls.
// A load answers on the main looper (it fails without an app key); a show displays the ad and closes it.
package com.avidly.playablead.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AvidlyPlayableInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appKey;
    private PlayableAdListener listener;
    private String cpApId;
    private volatile boolean ready;

    public AvidlyPlayableInterstitialAd(Context context, String appKey, boolean foreign) {
        this.appKey = appKey;
    }

    public void setAdListener(PlayableAdListener listener) {
        this.listener = listener;
    }

    public void setCpApId(String cpApId) {
        this.cpApId = cpApId;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appKey)) {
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

    public void destroy() {
        ready = false;
        listener = null;
    }
}
