/*
 * Wraps a myTarget InterstitialAd as a rewarded-video adapter. Each load builds a fresh ad for the
 * numeric slot id, attaches the shared listener and starts loading. The loaded flag is set by
 * onLoad and cleared on display, dismissal or no-fill, and it gates isReady, so each loaded ad can
 * be shown at most once. Click, open and close events go to baseAdListener.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.my.target.ads.InterstitialAd;
import com.my.target.common.MyTargetPrivacy;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class VkRewardVideoAdapter extends BaseRewardAdapter {
    private InterstitialAd interstitialAd;
    private AdLoadCallback callback;
    private Context context;
    /**
     * True only between onLoad and the next display, dismissal, no-fill or load.
     */
    private boolean loaded = false;

    public static VkRewardVideoAdapter create(Context context){
        return new VkRewardVideoAdapter(context);
    }

    private VkRewardVideoAdapter(Context context){
        this.context = context;
    }

    @Override
    public String getType() {
        return AdAffName.VK.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null || TextUtils.isEmpty(config.unitId)) {
            return;
        }

        this.callback = callback;

        // A unit id that is not an integer, such as "abc", leaves the slot id at 0 instead of
        // failing the load.
        int placeId = 0;
        try {
            placeId = Integer.parseInt(config.unitId);
        } catch (Throwable ignored) {
        }

        // Consent follows privacy acceptance and is set before the ad object is created.
        MyTargetPrivacy.setUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context));

        interstitialAd = new InterstitialAd(placeId, context);
        // The listener is attached before load so the result callbacks reach this adapter.
        interstitialAd.setListener(listener);
        // Cleared before loading so isReady stays false until this ad's onLoad.
        loaded = false;
        super.recordLoadStart();
        interstitialAd.load();
    }

    InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener() {
        @Override
        public void onLoad(InterstitialAd interstitialAd) {
            VkRewardVideoAdapter.super.recordLoadEnd();
            loaded = true;
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onNoAd(String reason, InterstitialAd interstitialAd) {
            loaded = false;
            if (callback != null) {
                callback.onError(config.getKey(), "VkRewardVideoAdapter failed with message: " + reason);
            }
        }

        @Override
        public void onClick(InterstitialAd interstitialAd) {
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }

        @Override
        public void onDismiss(InterstitialAd interstitialAd) {
            loaded = false;
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onDisplay(InterstitialAd interstitialAd) {
            // Clearing the flag at display stops show from playing the same ad a second time.
            loaded = false;
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onVideoCompleted(InterstitialAd interstitialAd) {
        }
    };

    @Override
    public boolean isReady() {
        return interstitialAd != null && loaded && AdapterAvailability.isVkAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        prepareShow();
        interstitialAd.show();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The listener is detached before destroy so no late events reach the adapter.
            interstitialAd.setListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
