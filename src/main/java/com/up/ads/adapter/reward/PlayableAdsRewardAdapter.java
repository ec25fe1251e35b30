/*
 * Adapts the playable reward-ad SDK. load gets an SDK instance for config.appKey, attaches
 * playableListener, sets debug mode from the log level and starts loading. The listener passes
 * load results to loadCallback and display, click, close and reward events to baseAdListener. Each
 * newInstance call makes a new adapter, while the ad object itself comes from the SDK's
 * getInstance.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.avidly.playablead.app.AvidlyPlayableRewardAd;
import com.avidly.playablead.app.PlayableRewardListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.config.AdsConfig;
import com.up.ads.load.AdLoadCallback;

public class PlayableAdsRewardAdapter extends BaseRewardAdapter{
    private AvidlyPlayableRewardAd playableRewardAd;
    private Context context;
    private AdLoadCallback loadCallback;

    public static PlayableAdsRewardAdapter newInstance(Context context){
        return new PlayableAdsRewardAdapter(context);
    }
    private PlayableAdsRewardAdapter(Context context){
        this.context = context;
    }
    @Override
    public String getType() {
        return AdAffName.PLAYABLEADS.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // Without a config or an app key, load does nothing and no callback fires.
        if(config != null && !TextUtils.isEmpty(config.appKey)){
            loadCallback = callback;
            playableRewardAd = AvidlyPlayableRewardAd.getInstance(context, config.appKey, UPAdsSdk.sIsIpForeign);
            playableRewardAd.setAdListener(playableListener);
            // Debug mode is on for any log level above zero.
            playableRewardAd.setDebug(AdsConfig.getInstance().getLogLevel() > 0);
            recordLoadStart();
            playableRewardAd.load();
        }
    }

    @Override
    public boolean isReady() {
        return playableRewardAd != null && playableRewardAd.isReady()
                && AdapterAvailability.isPlayableAdsAvailable();
    }

    @Override
    public void show() {
        // Throwables from the SDK's show are swallowed, so a failed show produces no callback.
        if(isReady()){
            try{
               playableRewardAd.show();
            }catch (Throwable e){
                // just avoid crash
            }
        }
    }

    @Override
    public void destroy() {
        if(playableRewardAd != null){
            // The listener is detached before destroy, and nulling the field makes isReady false
            // so a later destroy does nothing.
            playableRewardAd.setAdListener(null);
            playableRewardAd.destroy();
            playableRewardAd = null;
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

    PlayableRewardListener playableListener = new PlayableRewardListener() {
        @Override
        public void onAdLoaded() {
            recordLoadEnd();
            if(loadCallback != null){
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdLoadFailed() {
            if(loadCallback != null){
                // The failure passes on no SDK detail, only a fixed message.
                loadCallback.onError(config.getKey(), "PlayableAdsRewardAdapter failed ");
            }
        }

        @Override
        public void onAdClicked() {
            if(baseAdListener != null){
                baseAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if(baseAdListener != null){
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdNoReward(String s) {
        }

        @Override
        public void onAdDisplayed() {
            if(baseAdListener != null){
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdReward() {
            // A reward is reported as video completion.
            if(baseAdListener != null){
                baseAdListener.onAdVideoCompleted();
            }
        }
    };
}
