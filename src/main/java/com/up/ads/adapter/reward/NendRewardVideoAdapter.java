package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;

import net.nend.android.NendAdRewardItem;
import net.nend.android.NendAdRewardedListener;
import net.nend.android.NendAdRewardedVideo;
import net.nend.android.NendAdVideo;

/**
 * Wraps one NendAdRewardedVideo. The video is created with the spot id and api key and gets its
 * listener once, then every load records the start and calls loadAd. The listener passes load
 * success or the error code to the stored callback, and shown, click, reward and close events to
 * baseAdListener. destroy releases the video, so the next load builds it again from the current
 * config.
 */
public class NendRewardVideoAdapter extends BaseRewardAdapter {
    private NendAdRewardedVideo rewardedVideo;
    private Activity activity;
    private AdLoadCallback callback;

    /**
     * A context that is not an Activity yields null, because showAd needs the activity kept here.
     */
    public static NendRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new NendRewardVideoAdapter(context);
    }

    private NendRewardVideoAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdAffName.NEND.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A spot id of 0 counts as not configured. Like a missing api key or config, it returns
        // without calling the callback.
        if (config == null || TextUtils.isEmpty(config.apiKey) || config.spotId == 0) {
            return;
        }
        this.callback = callback;
        // The video is created only once, so the spot id and api key of the first load stay in use
        // until destroy.
        if (rewardedVideo == null) {
            rewardedVideo = new NendAdRewardedVideo(activity, config.spotId, config.apiKey);
            rewardedVideo.setAdListener(listener);
        }
        super.recordLoadStart();
        rewardedVideo.loadAd();
    }

    NendAdRewardedListener listener = new NendAdRewardedListener() {
        @Override
        public void onLoaded(NendAdVideo nendAdVideo) {
            // Only success ends the load timing. A failure just reports the code.
            NendRewardVideoAdapter.super.recordLoadEnd();
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode) {
            if (callback != null) {
                callback.onError(config.getKey(), "NendRewardVideoAdapter failed with code: " + errorCode);
            }
        }

        @Override
        public void onShown(NendAdVideo nendAdVideo) {
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdClicked(NendAdVideo nendAdVideo) {
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }

        @Override
        public void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem) {
            // The reward event is what this adapter reports as video completed.
            if (baseAdListener != null) {
                baseAdListener.onAdVideoCompleted();
            }
        }

        @Override
        public void onClosed(NendAdVideo nendAdVideo) {
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }
    };

    @Override
    public boolean isReady() {
        return rewardedVideo != null && rewardedVideo.isLoaded() && AdapterAvailability.isNendAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        prepareShow();
        rewardedVideo.showAd(activity);
    }

    @Override
    public void destroy() {
        if (rewardedVideo != null) {
            // The SDK ad is released before the reference is dropped, so a later load rebuilds it.
            rewardedVideo.releaseAd();
            rewardedVideo = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
