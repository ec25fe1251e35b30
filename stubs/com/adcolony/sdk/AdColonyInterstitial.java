// Stand-in for the AdColony SDK (not available here): only the members this SDK calls.
// A show opens and closes the ad on the main looper; a shown ad is expired.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private volatile boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onOpened(AdColonyInterstitial.this);
                    listener.onClosed(AdColonyInterstitial.this);
                }
            }
        });
        return true;
    }

    public boolean destroy() {
        expired = true;
        return true;
    }

    public void setListener(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }
}
