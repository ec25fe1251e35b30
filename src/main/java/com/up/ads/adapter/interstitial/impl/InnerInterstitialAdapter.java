/*
 * Adapts the SDK's own InnerInterstitialAd to the InterstitialBaseAdapter contract. Each load
 * builds a new InnerInterstitialAd from the placement key and raw config JSON and wires its
 * listener. Load results go to the load callback, and shown, closed and clicked go to
 * baseAdListener. show passes the request id, and destroy releases the ad.
 */
package com.up.ads.adapter.interstitial.impl;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialAd;
import com.up.ads.adapter.interstitial.inner.InnerInterstitialListener;
import com.up.ads.load.AdLoadCallback;

public class InnerInterstitialAdapter extends InterstitialBaseAdapter {

    private InnerInterstitialAd innerAd;

    public static InnerInterstitialAdapter create(Context context) {
        return new InnerInterstitialAdapter(context);
    }

    private InnerInterstitialAdapter(Context context) {

    }

    @Override
    public String getType() {
        return AdAffName.INNER.getName();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // Both placementKey and rawJson must be non-empty; otherwise nothing is created and no
        // callback fires.
        if (config != null && !TextUtils.isEmpty(config.placementKey) && !TextUtils.isEmpty(config.rawJson)) {
            innerAd = new InnerInterstitialAd(UPAdsSdk.getContext());
            innerAd.setPlacement(config.placementKey);
            innerAd.setAffJson(config.rawJson);
            // The listener is attached before load so that the onLoaded or onError triggered by
            // load is delivered.
            innerAd.setListener(new InnerInterstitialListener() {
                @Override
                public void onError(int code) {
                    if (callback != null) {
                        callback.onError(config.getKey(), "InnerInterstitialAdapter failed with code: " + code);
                    }
                }

                @Override
                public void onLoaded() {
                    if (callback != null) {
                        callback.onLoaded(config.getKey());
                    }
                }

                @Override
                public void onShown() {
                    if (baseAdListener != null) {
                        baseAdListener.onAdOpened();
                    }
                }

                @Override
                public void onClosed() {
                    if (baseAdListener != null) {
                        baseAdListener.onAdClosed();
                    }
                }

                @Override
                public void onClicked() {
                    if (baseAdListener != null) {
                        baseAdListener.onAdClicked();
                    }
                }
            });
            innerAd.load();
        }
    }

    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isLoaded();
    }

    @Override
    public void show() {
        if (isReady()) {
            // The ad receives getRequestId() when shown; no prepareShow call is made on this path.
            innerAd.show(getRequestId());
        }
    }

    @Override
    public void destroy() {
        if (innerAd != null) {
            // The ad is released before its listener and reference are dropped, so isReady returns
            // false until the next load.
            innerAd.release();
            innerAd.setListener(null);
            innerAd = null;
        }
    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void recycleForPreload() {

    }
}
