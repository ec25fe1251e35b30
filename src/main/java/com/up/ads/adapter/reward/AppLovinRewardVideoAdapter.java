/*
 * Wraps AppLovin's incentivized interstitial as a rewarded-video adapter. load pushes the consent
 * flag and obtains an SDK instance from the configured or retrieved key. It then creates an ad for
 * the configured zone, or the default one, and preloads it, with loadListener reporting to the
 * AdLoadCallback. show passes the display, playback and click listeners, which forward open,
 * close, full-watch and click events to baseAdListener. getAd exposes the ad object created by the
 * last load.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AppLovinRewardVideoAdapter extends BaseRewardAdapter {
    /**
     * Replaced on each load; null until the first load and after destroy.
     */
    private AppLovinIncentivizedInterstitial ad;
    private Context context;
    /**
     * Zone of the last load. When it is empty the default zone is used, and adReceived then
     * accepts an ad from any zone.
     */
    private String zoneId;
    private AdLoadCallback callback;

    public static AppLovinRewardVideoAdapter create(Context context){
        return new AppLovinRewardVideoAdapter(context);
    }

    private AppLovinRewardVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getAd() {
        return ad;
    }

    @Override
    public String getType() {
        return AdAffName.APPLOVIN.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        if (config == null) {
            return;
        }

        this.callback = callback;

        // Consent follows the privacy-acceptance flag and is pushed on every load, before the SDK
        // instance is fetched.
        AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);

        AppLovinSdk sdk = null;

        if (sdk == null) {
            String sdkKey = config.sdkKey;
            // An empty configured key falls back to the key that AppLovinSdkUtils retrieves from
            // the context.
            if (TextUtils.isEmpty(sdkKey)) {
                sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
            }
            AppLovinSdkSettings appLovinSdkSettings = new AppLovinSdkSettings();
            sdk = AppLovinSdk.getInstance(sdkKey, appLovinSdkSettings, context);
        }
        if (sdk != null) {
            zoneId = config.zoneId;
            // Without a zone id the ad is created for the SDK's default zone; with one, it is
            // created for that zone.
            if (TextUtils.isEmpty(zoneId)) {
                ad = AppLovinIncentivizedInterstitial.create(sdk);
            } else {
                ad = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
            }
            if (ad != null) {
                // The load timer starts only when there is an ad object to preload.
                super.recordLoadStart();
                ad.preload(loadListener);
            }
        } else {
            // This error path runs when no SDK instance was obtained.
            if (this.callback != null) {
                this.callback.onError(config.getKey(), "ApplovinRewardVideoAdapter failed "
                        + " with message: " +
                        "sdk is null");
            }
        }
    }

    AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // Ads for another zone are ignored and neither end the timer nor call onLoaded. For
            // example, with zoneId "a", an ad reported for zone "b" is dropped.
            if (TextUtils.isEmpty(zoneId) || appLovinAd.getZoneId().equals(zoneId)) {
                AppLovinRewardVideoAdapter.super.recordLoadEnd();
                if (callback != null) {
                    callback.onLoaded(config.getKey());
                }
            }
        }

        @Override
        public void failedToReceiveAd(int code) {
            if (callback != null) {
                callback.onError(config.getKey(), "ApplovinRewardVideoAdapter failed with code: " + code);
            }
        }
    };

    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }
    };

    AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            // Completion is reported only when the SDK says the video was fully watched; a partial
            // view sends nothing, whatever percentViewed is.
            if (fullyWatched && baseAdListener != null) {
                baseAdListener.onAdVideoCompleted();
            }
        }
    };

    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }
    };

    @Override
    public boolean isReady() {
        // Requires a created ad that the SDK reports ready to display, and the AppLovin
        // availability check must pass.
        return ad != null && ad.isAdReadyToDisplay() && AdapterAvailability.isAppLovinAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        // The base adapter's prepareShow runs before the SDK takes over the screen.
        prepareShow();
        // Shows with config.placementId as the placement name and no reward listener. The other
        // three listeners route events to baseAdListener.
        ad.show(context, config.placementId, null, playbackListener, displayListener, clickListener);
    }

    @Override
    public void destroy() {
        // Only the reference is cleared, so isReady returns false until the next load.
        if (ad != null) {
            ad = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
