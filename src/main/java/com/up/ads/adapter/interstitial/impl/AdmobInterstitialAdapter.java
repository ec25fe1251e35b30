/*
 * Wraps a Google Mobile Ads InterstitialAd behind the InterstitialBaseAdapter contract. load
 * builds an ad request, creates the InterstitialAd once and starts loading on the main thread. The
 * shared adListener then reports load success or failure to the stored AdLoadCallback, and reports
 * show-time events to baseAdListener. A volatile loaded flag mirrors the SDK's loaded state so
 * isReady can answer from other threads, and show calls prepareShow and the SDK show only when
 * isReady is true.
 */
package com.up.ads.adapter.interstitial.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdmobInterstitialAdapter extends InterstitialBaseAdapter {

    private InterstitialAd interstitialAd;

    /**
     * Written by listener callbacks on the main thread and read by isReady on other threads;
     * volatile makes each write visible to those readers.
     */
    private volatile boolean loaded = false;

    private AdLoadCallback loadCallback;

    public static AdmobInterstitialAdapter create(Context context) {
        return new AdmobInterstitialAdapter(context);
    }

    private AdmobInterstitialAdapter(Context context) {

    }

    @Override
    public Object getAd() {
        return interstitialAd;
    }

    @Override
    public boolean hasAd() {
        return getAd() != null;
    }

    @Override
    public String getType() {
        return AdAffName.ADMOB.getName();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // Without config or an ad unit id the call returns silently, and neither callback method
        // is invoked.
        if (config == null || TextUtils.isEmpty(config.adUnitId)) {
            return;
        }
        this.loadCallback = callback;
        Bundle bundle = new Bundle();
        // When privacy info has not been accepted, the npa extra is set to 1 so the request asks
        // for non-personalized ads.
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext())) {
            bundle.putString("npa", "1");
        }
        final AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
        // The InterstitialAd is created once and reused by later loads; destroy nulls it, so the
        // next load builds a new one with the current ad unit id.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
            interstitialAd.setAdUnitId(config.adUnitId);
        }
        // Cleared before each load so that isReady, when called off the main thread, reports false
        // until onAdLoaded fires again.
        loaded = false;
        // The listener is attached and loadAd is called on the main thread; a Throwable thrown
        // there is reported through callback.onError instead of propagating.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd.setAdListener(adListener);
                    interstitialAd.loadAd(request);
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onError(config.getKey(), "AdmobInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // On the main thread the SDK's isLoaded is asked directly; on other threads the loaded
        // flag stands in for it. Both branches also require the AdMob SDK to be available.
        return (ThreadUtil.isMainThread() ?
                (interstitialAd != null && interstitialAd.isLoaded()) :
                (interstitialAd != null && loaded)) && AdapterAvailability.isAdmobAvailable();
    }

    @Override
    public void show() {
        if (isReady()) {
            prepareShow();
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void recycleForPreload() {

    }

    AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Opened, closed and failed all reset loaded, so a shown ad is not reported ready
            // again until a new load succeeds.
            loaded = false;
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            loaded = false;
            if (loadCallback != null) {
                loadCallback.onError(config.getKey(), "AdmobInterstitialAdapter failed with code: " + errorCode);
            }
        }

        // Leaving the application is the only click signal wired here, so it is forwarded as
        // onAdClicked.
        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            loaded = false;
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            loaded = true;
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }
    };
}
