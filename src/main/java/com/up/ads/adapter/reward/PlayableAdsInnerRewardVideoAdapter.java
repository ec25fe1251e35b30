package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.avidly.playablead.app.AvidlyPlayableRecommendedAd;
import com.avidly.playablead.app.AvidlyPlayableRecommendedRewardAd;
import com.avidly.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.report.util.ThreadUtil;

/**
 * Reward video from the playable ads SDK. load hands work to a background thread, where
 * initAndLoad initialises the SDK on every call, creates the reward ad once, attaches the listener
 * and starts loading. The listener sends load results to loadCallback and display, click, reward
 * and close to baseAdListener. show runs only when the ad is ready, after prepareShow.
 */
public class PlayableAdsInnerRewardVideoAdapter extends BaseRewardAdapter {
    private AvidlyPlayableRecommendedRewardAd rewardAd;
    private AdLoadCallback loadCallback;

    public static PlayableAdsInnerRewardVideoAdapter create(Context context) {
        return new PlayableAdsInnerRewardVideoAdapter(context);
    }

    private PlayableAdsInnerRewardVideoAdapter(Context context) {
    }

    @Override
    public String getType() {
        return AdAffName.PLAYABLEADS_INNER.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config or app key returns without calling the callback.
        if (config == null || TextUtils.isEmpty(config.appKey)) {
            return;
        }
        loadCallback = callback;
        // Init and load run off the caller's thread. Any throwable from them is reported as a load
        // error under the config key.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    initAndLoad();
                } catch (Throwable e) {
                    if (loadCallback != null) {
                        loadCallback.onError(config.getKey(),
                                "PlayableAdsInnerRewardVideoAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    private void initAndLoad() {
        // Runs on every load, using the SDK-wide context and foreign flag from UPAdsSdk rather
        // than a per-adapter value.
        AvidlyPlayableRecommendedAd.init(UPAdsSdk.getContext(), config.appKey, UPAdsSdk.sIsIpForeign);
        if (rewardAd == null) {
            rewardAd = AvidlyPlayableRecommendedAd.newRvAd();
        }
        // Set on every load, because destroy clears the listener and a reused ad must get it back.
        rewardAd.setAdListener(playableListener);
        recordLoadStart();
        rewardAd.load();
    }

    @Override
    public boolean isReady() {
        return rewardAd != null && rewardAd.isReady() && AdapterAvailability.isPlayableAdsInnerAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        prepareShow();
        rewardAd.show();
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            // The listener is detached before the ad is dropped, so late SDK events no longer
            // reach this adapter.
            rewardAd.setAdListener(null);
            rewardAd = null;
        }
    }

    @Override
    public void recycleForPreload() {
        // not support preload
    }

    @Override
    public void restoreForPreload() {
        // not support preload
    }

    /**
     * Shared by all loads. It reads config and loadCallback when each event arrives.
     */
    PlayableRewardListener playableListener = new PlayableRewardListener() {
        @Override
        public void onAdLoaded() {
            recordLoadEnd();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            if (loadCallback != null) {
                loadCallback.onError(config.getKey(), "PlayableAdsInnerRewardVideoAdapter failed ");
            }
        }

        @Override
        public void onAdClicked() {
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdNoReward(String s) {
        }

        @Override
        public void onAdDisplayed() {
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdReward() {
            if (baseAdListener != null) {
                baseAdListener.onAdVideoCompleted();
            }
        }
    };
}
