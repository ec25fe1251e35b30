/*
 * Drives the process-wide Chartboost SDK to cache and show an interstitial at the configured
 * location. The first load starts the SDK and registers a delegate. When the SDK reports
 * initialization, the delegate sets the static sdkInitialized flag shared with
 * ChartboostRewardAdapter and caches an interstitial. Later loads cache directly, or report
 * success at once when an ad is already cached. Show-time events reach the listener kept in the
 * static InterstitialListenerHolder instead of a per-instance listener, while load results go to
 * the callback of the instance whose delegate was registered.
 */
package com.up.ads.adapter.interstitial.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.reward.ChartboostRewardAdapter;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class ChartboostInterstitialAdapter extends InterstitialBaseAdapter {

    /**
     * Chartboost calls need an Activity, and create ensures that this field holds one.
     */
    private Activity activity;

    private AdLoadCallback callback;

    /**
     * Returns null for any context that is not an Activity, so the cast in the constructor never
     * fails.
     */
    public static ChartboostInterstitialAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new ChartboostInterstitialAdapter(context);
    }

    private ChartboostInterstitialAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdAffName.CHARTBOOST.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // Requires config with both appId and appSign; otherwise the call does nothing and no
        // callback fires.
        if (config != null && !TextUtils.isEmpty(config.appId) && !TextUtils.isEmpty(config.appSign)) {
            // An empty location falls back to "Default", written back into config so that isReady,
            // show and the delegate all use the same value.
            if (TextUtils.isEmpty(config.location)) {
                config.location = "Default";
            }
            this.callback = callback;
            // If the shared SDK is already up and an interstitial is cached for this location,
            // success is reported at once without a new cache request.
            if (ChartboostRewardAdapter.sdkInitialized && isReady()) {
                if (callback != null) {
                    callback.onLoaded(config.getKey());
                }
            } else {
                if (!ChartboostRewardAdapter.sdkInitialized) {
                    // The delegate is set before the SDK starts so that didInitialize reaches it.
                    // It is registered only while sdkInitialized is false, so its callbacks use
                    // the config and callback of this first loading instance.
                    Chartboost.setDelegate(delegate);
                    // Data collection is restricted when privacy info has not been accepted; after
                    // startWithAppId, the onCreate, onStart and onResume lifecycle calls are
                    // replayed for the host Activity.
                    Chartboost.restrictDataCollection(activity, !AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
                    Chartboost.startWithAppId(activity, config.appId, config.appSign);
                    Chartboost.onCreate(activity);
                    Chartboost.onStart(activity);
                    Chartboost.onResume(activity);
                } else {
                    Chartboost.cacheInterstitial(config.location);
                }
            }
        }
    }

    @Override
    public boolean isReady() {
        // Reads config.location, so config must already be set, as it is once load has run.
        return Chartboost.hasInterstitial(config.location) && AdapterAvailability.isChartboostAvailable();
    }

    @Override
    public void show() {
        if (isReady()) {
            prepareShow();
            // The lifecycle calls are replayed against the stored Activity before showing, in the
            // same order used at start-up.
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.onResume(activity);
            Chartboost.showInterstitial(config.location);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setAdListener(BaseAdListener baseAdListener) {
        // The listener goes into the static holder because the delegate is global. The last
        // adapter to set a listener receives every display, click and close event.
        InterstitialListenerHolder.setListener(baseAdListener);
    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void recycleForPreload() {

    }

    ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didInitialize() {
            super.didInitialize();
            ChartboostRewardAdapter.sdkInitialized = true;
            Chartboost.cacheInterstitial(config.location);
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            BaseAdListener baseAdListener = InterstitialListenerHolder.getListener();
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        // Rewarded-video display, click, close, cache and load-failure events go to the same
        // interstitial listener and load callback as their interstitial counterparts.
        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            BaseAdListener baseAdListener = InterstitialListenerHolder.getListener();
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        // A click is reported as onAdClicked, followed at once by onAdClosed; the holder is read
        // again before the second call.
        @Override
        public void didClickInterstitial(String location) {
            super.didClickInterstitial(location);
            BaseAdListener baseAdListener = InterstitialListenerHolder.getListener();
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
            baseAdListener = InterstitialListenerHolder.getListener();
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            BaseAdListener baseAdListener = InterstitialListenerHolder.getListener();
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
            baseAdListener = InterstitialListenerHolder.getListener();
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void didCloseInterstitial(String location) {
            super.didCloseInterstitial(location);
            BaseAdListener baseAdListener = InterstitialListenerHolder.getListener();
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void didCloseRewardedVideo(String location) {
            super.didCloseRewardedVideo(location);
            BaseAdListener baseAdListener = InterstitialListenerHolder.getListener();
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            if (callback != null) {
                callback.onError(config.getKey(), "ChartboostInterstitialAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            if (callback != null) {
                callback.onError(config.getKey(), "ChartboostInterstitialAdapter failed with code: " + error.toString());
            }
        }

        @Override
        public void didCacheInterstitial(String location) {
            super.didCacheInterstitial(location);
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }
    };
}
