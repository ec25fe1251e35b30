/*
 * Wraps the AdColony SDK as a rewarded-video adapter. load configures the SDK once per process,
 * then requests an interstitial for the configured zone. The shared listener stores the filled ad,
 * reports load results to the AdLoadCallback and sends open, close and click events to
 * baseAdListener. The static configured flag is shared by all instances, so once a configure
 * succeeds, later loads skip straight to the request. show plays the stored ad only when isReady
 * passes, and destroy drops the ad so the next load must fill a new one.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdColonyRewardVideoAdapter extends BaseRewardAdapter {
    /**
     * Set by load and read by the listener callbacks. If load returned early it stays unset, and
     * fill or no-fill results then reach no callback.
     */
    private AdLoadCallback callback;
    private AdColonyInterstitial interstitial;
    /**
     * Process-wide, and true only once AdColony.configure returns true. A failed configure is
     * retried on the next load of any instance.
     */
    private static boolean configured = false;
    private Activity activity;

    /**
     * Returns null for a non-Activity context, because the constructor casts to Activity and the
     * SDK is configured with that Activity.
     */
    public static AdColonyRewardVideoAdapter create(Context context){

        if (!(context instanceof Activity)) {
            return null;
        }

        return new AdColonyRewardVideoAdapter(context);
    }

    public AdColonyRewardVideoAdapter(Context context){
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdAffName.ADCOLONY.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config, zone list, app id or request zone ends the load silently, with no
        // callback.
        if (config == null
                || TextUtils.isEmpty(config.adcolonyIds)
                || TextUtils.isEmpty(config.appId) || TextUtils.isEmpty(config.zoneId)) {
            return;
        }

        this.callback = callback;

        if (!configured){

            // The consent string is "1" when privacy info was accepted and "0" otherwise. Whether
            // GDPR applies comes from GdprHelper for the AdColony key.
            AdColonyAppOptions appOptions = new AdColonyAppOptions()
                    .setGDPRConsentString(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity) ? "1" : "0")
                    .setGDPRRequired(GdprHelper.isGdprRequired(activity, StringConstants.adcolony));

            // The list is comma-separated, so "z1,z2" yields the two ids "z1" and "z2", and all of
            // them are registered at configure time.
            String[] zoneids = config.adcolonyIds.split(",");

            configured = AdColony.configure(activity, appOptions, config.appId, zoneids);
        }

        // Turns off the SDK's confirmation and results dialogs around the rewarded view.
        AdColonyAdOptions options = new AdColonyAdOptions()
                .enableConfirmationDialog(false)
                .enableResultsDialog(false);

        // Starts the load timer that recordLoadEnd closes in onRequestFilled; the no-fill path
        // does not close it.
        super.recordLoadStart();

        AdColony.requestInterstitial(config.zoneId, listener, options);
    }

    /**
     * One listener per adapter instance, passed to every request this adapter makes.
     */
    AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            // Keeps the filled ad for isReady and show; a later fill replaces it.
            interstitial = ad;
            AdColonyRewardVideoAdapter.super.recordLoadEnd();
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onRequestNotFilled(AdColonyZone zone) {
            super.onRequestNotFilled(zone);
            if (callback != null) {
                callback.onError(config.getKey(), "AdcolonyRewardVideoAdapter failed ");
            }
        }

        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            super.onClosed(ad);

            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onClicked(AdColonyInterstitial ad) {
            super.onClicked(ad);

            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }
    };

    @Override
    public boolean isReady() {
        // False before a fill, after destroy, once the SDK marks the ad expired, or when the
        // AdColony availability check fails.
        return interstitial != null && !interstitial.isExpired() && AdapterAvailability.isAdColonyAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        interstitial.show();
    }

    @Override
    public void destroy() {
        if (interstitial != null) {
            // Destroys the ad and detaches the listener so no further events reach this adapter,
            // then clears the reference so isReady returns false.
            interstitial.destroy();
            interstitial.setListener(null);
            interstitial = null;
        }
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
