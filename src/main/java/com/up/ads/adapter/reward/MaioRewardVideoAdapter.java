/*
 * Reward video through the maio SDK, whose state is process-wide. A static flag makes MaioAds.init
 * run only once across all instances. After that, a load either reports success at once when the
 * zone can already show, or re-registers this listener and waits. Load success arrives from
 * onInitialized or from onChangedCanShow for this zone. show re-registers the listener before
 * playing, because the SDK holds a single listener.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;

import jp.maio.sdk.android.FailNotificationReason;
import jp.maio.sdk.android.MaioAds;
import jp.maio.sdk.android.MaioAdsListener;

public class MaioRewardVideoAdapter extends BaseRewardAdapter {
    /**
     * Static, so it is shared by every instance. It is set before init returns, so a second load
     * during init takes the waiting branch instead of calling init again.
     */
    private static boolean initialized = false;
    private Activity activity;
    /**
     * Copied from config on each load. isReady and show use it, and the listener compares incoming
     * zones against it.
     */
    private String zoneId;
    private AdLoadCallback callback;

    public static MaioRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new MaioRewardVideoAdapter(context);
    }

    private MaioRewardVideoAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdAffName.MAIO.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config, media id or zone id returns without calling the callback.
        if (config == null
                || TextUtils.isEmpty(config.mediaId)
                || TextUtils.isEmpty(config.zoneId)) {
            return;
        }

        this.callback = callback;
        zoneId = config.zoneId;

        // Three cases. On the first load ever, init runs. On a later load where the zone can show,
        // the timing is reset and success is reported at once. On a later load that is not ready,
        // this listener is re-registered and the adapter waits for onChangedCanShow.
        if (initialized && isReady()) {
            super.resetLoadDuration();
            if (this.callback != null) {
                this.callback.onLoaded(config.getKey());
            }
        } else if (!initialized) {
            initialized = true;
            super.recordLoadStart();
            MaioAds.init(activity, config.mediaId, listener);
        } else {
            super.recordLoadStart();
            // Setting the listener makes this instance the receiver again, in case another
            // instance replaced it.
            MaioAds.setMaioAdsListener(listener);
        }
    }

    MaioAdsListener listener = new MaioAdsListener() {
        @Override
        public void onInitialized() {
            // Reports success only if the zone is showable right after init. Otherwise
            // onChangedCanShow delivers it later.
            if (MaioAds.canShow(zoneId)) {
                MaioRewardVideoAdapter.super.recordLoadEnd();
                if (callback != null) {
                    callback.onLoaded(config.getKey());
                }
            }
        }

        @Override
        public void onChangedCanShow(String zone, boolean canShow) {
            // Changes to false and changes for other zones are ignored.
            if (canShow && zone.equals(zoneId)) {
                MaioRewardVideoAdapter.super.recordLoadEnd();
                if (callback != null) {
                    callback.onLoaded(config.getKey());
                }
            }
        }

        @Override
        public void onOpenAd(String zone) {
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onFinishedAd(int playtime, boolean skipped, int duration, String zone) {
            // A skipped play reports nothing, so no reward is given.
            if (!skipped && baseAdListener != null) {
                baseAdListener.onAdVideoCompleted();
            }
        }

        @Override
        public void onClickedAd(String zone, String url) {
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }

        @Override
        public void onClosedAd(String zone) {
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onFailed(FailNotificationReason reason, String zone) {
            // Every failure is reported as a load error, whatever the zone.
            if (callback != null) {
                callback.onError(config.getKey(), "MaioRewardVideoAdapter failed with reason: " + reason);
            }
        }
    };

    @Override
    public boolean isReady() {
        return MaioAds.canShow(zoneId) && AdapterAvailability.isMaioAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        prepareShow();
        // The listener is re-registered so that show events reach this adapter's baseAdListener
        // and not the last instance that loaded.
        MaioAds.setMaioAdsListener(listener);
        MaioAds.show(zoneId);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
