/*
 * Reward video on AdMob's RewardedAd. load builds a request that is non-personalized without
 * privacy consent, then on the main thread creates a fresh RewardedAd and loads it. loadCallback
 * forwards success or the failure code to the stored AdLoadCallback. show runs only when ready: it
 * calls prepareShow, then hands the ad showCallback, which forwards opened, reward earned and
 * closed to baseAdListener.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdMobNewRewardVideoAdapter extends BaseRewardAdapter {
    private RewardedAd rewardedAd;
    private Activity activity;
    private AdLoadCallback callback;

    public static AdMobNewRewardVideoAdapter create(Context context) {
        // Any context that is not an Activity yields null, because RewardedAd.show needs the
        // activity kept here.
        if (!(context instanceof Activity)) {
            return null;
        }
        return new AdMobNewRewardVideoAdapter(context);
    }

    private AdMobNewRewardVideoAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public Object getAd() {
        return rewardedAd;
    }

    @Override
    public String getType() {
        return AdAffName.ADMOB_NEW.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config or ad unit id returns without calling the callback, so the caller gets
        // no result for this load.
        if (config == null || TextUtils.isEmpty(config.adUnitId)) {
            return;
        }
        this.callback = callback;
        Bundle extras = new Bundle();
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity)) {
            extras.putString("npa", "1");
        }
        final AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new RewardedAd is built on every load, replacing the previous one, so
                    // isReady reflects only the latest load.
                    rewardedAd = new RewardedAd(activity, config.adUnitId);
                    // The start is recorded right before loadAd, and recordLoadEnd runs only on
                    // success, so the timing spans the network load.
                    recordLoadStart();
                    rewardedAd.loadAd(adRequest, loadCallback);
                } catch (Throwable throwable) {
                    if (AdMobNewRewardVideoAdapter.this.callback != null) {
                        AdMobNewRewardVideoAdapter.this.callback.onError(config.getKey(),
                                "AdMobNewRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Shared by every load. It reads config and the callback field when an event arrives, so it
     * reports under the current key.
     */
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
            recordLoadEnd();
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onRewardedAdFailedToLoad(int code) {
            if (callback != null) {
                // A failure ends no timing and only passes on AdMob's error code.
                callback.onError(config.getKey(), "AdMobNewRewardVideoAdapter failed with code: " + code);
            }
        }
    };

    RewardedAdCallback showCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            if (baseAdListener != null) {
                baseAdListener.onAdVideoCompleted();
            }
        }

        @Override
        public void onRewardedAdClosed() {
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }
    };

    @Override
    public boolean isReady() {
        // Needs a RewardedAd that the SDK reports as loaded, and AdMob new being available.
        return rewardedAd != null && rewardedAd.isLoaded() && AdapterAvailability.isAdmobNewAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        // prepareShow runs before control passes to the SDK's full-screen ad.
        prepareShow();
        rewardedAd.show(activity, showCallback);
    }

    @Override
    public void destroy() {
        // Only drops the reference. The next load creates a new RewardedAd anyway.
        rewardedAd = null;
    }

    @Override
    public void recycleForPreload() {
        // not support preload
    }

    @Override
    public void restoreForPreload() {
        // not support preload
    }
}
