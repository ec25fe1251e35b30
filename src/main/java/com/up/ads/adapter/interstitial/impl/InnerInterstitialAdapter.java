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
        if (adInfo != null && !TextUtils.isEmpty(adInfo.placement) && !TextUtils.isEmpty(adInfo.affJson)) {
            innerAd = new InnerInterstitialAd(UPAdsSdk.getContext());
            innerAd.setPlacement(adInfo.placement);
            innerAd.setAffJson(adInfo.affJson);
            innerAd.setListener(new InnerInterstitialListener() {
                @Override
                public void onError(int code) {
                    if (callback != null) {
                        callback.onError(adInfo.getName(), "InnerInterstitialAdapter failed with code: " + code);
                    }
                }

                @Override
                public void onLoaded() {
                    if (callback != null) {
                        callback.onLoaded(adInfo.getName());
                    }
                }

                @Override
                public void onShown() {
                    if (baseAdListener != null) {
                        baseAdListener.onShown();
                    }
                }

                @Override
                public void onClosed() {
                    if (baseAdListener != null) {
                        baseAdListener.onClosed();
                    }
                }

                @Override
                public void onClicked() {
                    if (baseAdListener != null) {
                        baseAdListener.onClicked();
                    }
                }
            });
            innerAd.load();
        }
    }

    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isReady();
    }

    @Override
    public void show() {
        if (isReady()) {
            innerAd.show(getAffName());
        }
    }

    @Override
    public void destroy() {
        if (innerAd != null) {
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
