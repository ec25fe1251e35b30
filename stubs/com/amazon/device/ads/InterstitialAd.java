// Stand-in for the Amazon Mobile Ads SDK (not available here): only the members this SDK calls.
// A load answers its AdListener on the main looper (it fails while no app key is registered);
// a show expands the ad (the interstitial opens) and dismisses it.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private volatile boolean ready;
    private volatile boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd() {
        if (loading) {
            return false;
        }
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(AdRegistration.getAppKey())) {
                    listener.onAdFailedToLoad(InterstitialAd.this,
                            new AdError(AdError.ErrorCode.REQUEST_ERROR, "no app key is registered"));
                    return;
                }
                ready = true;
                listener.onAdLoaded(InterstitialAd.this, new AdProperties());
            }
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean showAd() {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdExpanded(InterstitialAd.this);
                listener.onAdDismissed(InterstitialAd.this);
            }
        });
        return true;
    }
}
