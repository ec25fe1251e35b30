/*
 * Drives the Chartboost SDK through its static API for rewarded video. The first load registers
 * delegate and starts the SDK; delegate.didInitialize then sets sdkInitialized and caches a video
 * at config.location. Later loads either report an already cached video at once or request another
 * cache, and the delegate forwards cache, display, click, close and completion events. Playback
 * events go to a listener kept in the static InterstitialListenerHolder, not baseAdListener, while
 * load results go to the callback from the latest load. There is one instance per process, and it
 * requires an Activity.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class ChartboostRewardAdapter extends BaseRewardAdapter {
    private Activity activity;
    private static ChartboostRewardAdapter instance;
    private AdLoadCallback adCallback;
    public static boolean sdkInitialized = false;

    /**
     * Callers must handle a null return for a non-Activity context. Once an instance exists, later
     * calls return it whatever context they pass.
     */
    public static ChartboostRewardAdapter newInstance(Context context){
        if(!(context instanceof Activity)){
            // only an Activity can be used as context here
            return null;
        }
        if(instance == null){
            synchronized (ChartboostRewardAdapter.class){
                if(instance == null){
                    instance = new ChartboostRewardAdapter(context);
                }
            }
        }
        return instance;
    }

    private ChartboostRewardAdapter(Context context){
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdAffName.CHARTBOOST.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config, app id or app signature means no load and no callback.
        if (config == null || TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.appSign)) {
            return;
        }
        if(TextUtils.isEmpty(config.location)){
            // Filling in the location writes to the shared config, so isReady, show and the cache
            // requests all use the same location.
            config.location = "Default";
        }
        adCallback = callback;
        // Three cases. With the SDK initialised and a video cached, onLoaded fires at once and the
        // load duration is reset to -1. With the SDK not initialised, it is started and caching
        // waits for didInitialize. Otherwise a new cache request is made and timed.
        if(sdkInitialized && isReady()){
            super.resetLoadDuration();
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }else if(!sdkInitialized){
            Chartboost.setDelegate(delegate);
            // Data collection is restricted whenever privacy consent has not been accepted.
            Chartboost.restrictDataCollection(activity,!AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            Chartboost.startWithAppId(activity, config.appId, config.appSign);
            // Lifecycle calls are replayed on the stored Activity so the SDK treats it as created,
            // started and resumed.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
        }else{
            recordLoadStart();
            Chartboost.cacheRewardedVideo(config.location);
        }
    }

    @Override
    public boolean isReady() {
        // Reads config.location, so config must be set before this is called.
        return Chartboost.hasRewardedVideo(config.location)
                && AdapterAvailability.isChartboostAvailable();
    }

    @Override
    public void show() {
        if (isReady()) {
            prepareShow();
            // The lifecycle calls are replayed again just before showing, on the same stored
            // Activity.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            Chartboost.showRewardedVideo(config.location);
        }
    }

    @Override
    public void destroy() {}

    @Override
    public void setAdListener(BaseAdListener baseAdListener) {
        // keep the listener in a static holder shared by the Chartboost callbacks
        InterstitialListenerHolder.setListener(baseAdListener);
    }

    ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            // The timing covers rewarded-video caches started either by load or by didInitialize.
            recordLoadEnd();
            if(adCallback != null){
                adCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            // Interstitial cache events also report onLoaded to the same callback, with no timing
            // recorded.
            super.didCacheInterstitial(location);
            if(adCallback != null){
                adCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            if(adCallback != null){
                adCallback.onError(config.getKey(),
                        "ChartboostRewardVideoAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            if(adCallback != null){
                adCallback.onError(config.getKey(),
                        "ChartboostRewardVideoAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdClosed();
            }
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            super.didCompleteRewardedVideo(location, reward);
            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdVideoCompleted();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            // A click reports onAdClicked and then onAdClosed to the holder's listener.
            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdClicked();
            }
            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdClosed();
            }
        }

        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdClicked();
            }

            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdClosed();
            }
        }



        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdOpened();
            }
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            if(InterstitialListenerHolder.getListener() != null){
                InterstitialListenerHolder.getListener().onAdOpened();
            }
        }

        @Override
        public void didInitialize() {
            super.didInitialize();
            // Finishing initialisation starts the first cache request, because the first load only
            // started the SDK.
            sdkInitialized = true;
            recordLoadStart();
            Chartboost.cacheRewardedVideo(config.location);
        }
    };

    @Override
    public void recycleForPreload() {
        // not support preload now
    }

    @Override
    public void restoreForPreload() {
        // not support preload now
    }
}
