/*
 * Wraps Unity Ads as a preloadable rewarded-video adapter, initialized once per process under the
 * static initialized flag. The first load commits GDPR consent metadata and initializes the SDK
 * with the unit id. A later load reports at once if the placement is ready; otherwise it registers
 * the listener again and waits for onUnityAdsReady. Playback events go to the listener kept in
 * InterstitialListenerHolder rather than baseAdListener, because setAdListener stores it there,
 * and destroy clears that holder.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.MetaData;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class UnityRewardVideoAdapter extends BaseRewardAdapter {

    private AdLoadCallback callback;
    /**
     * Set to true before initialize is called, so a second load during initialization takes the
     * addListener branch instead of initializing again.
     */
    private static boolean initialized = false;
    private Activity activity;

    /**
     * Returns null for a non-Activity context, since the SDK is initialized and shown with the
     * Activity.
     */
    public static UnityRewardVideoAdapter create(Context context){

        if (!(context instanceof Activity)) {
            return null;
        }

        return new UnityRewardVideoAdapter(context);
    }

    private UnityRewardVideoAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }

    @Override
    public String getType() {
        return AdAffName.UNITY.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config, unit id or placement id ends the load without any callback.
        if (config == null
                || TextUtils.isEmpty(config.unitId)
                || TextUtils.isEmpty(config.placementId)) {
            return;
        }

        this.callback = callback;

        // Already initialized with a ready placement, the load counts as instant: the duration is
        // reset and onLoaded fires synchronously.
        if (initialized && isReady()){
            super.resetLoadDuration();
            if (this.callback != null) {
                this.callback.onLoaded(config.getKey());
            }
        }else if (!initialized){

            super.recordLoadStart();
            MetaData gdprMetaData = new MetaData(activity);

            // Consent metadata is committed before initialize is called.
            gdprMetaData.set("gdpr.consent", AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            gdprMetaData.commit();

            initialized = true;

            super.recordLoadStart();

            UnityAds.initialize(activity, config.unitId, listener);
        }else{
            // Initialized but not yet ready, the listener is registered again and onUnityAdsReady
            // reports later.
            UnityAds.addListener(listener);
        }
    }

    IUnityAdsExtendedListener listener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            // Ready events for any placement arrive here, and the adapter reports only when its
            // own placement passes isReady. A ready event for another placement while ours is
            // still loading is therefore ignored.
            if (!isReady()) {
                return;
            }
            UnityRewardVideoAdapter.super.recordLoadEnd();
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            // Events are filtered by placement id and sent to the listener kept in
            // InterstitialListenerHolder, where setAdListener stored it.
            if (placementId.equals(config.placementId) && InterstitialListenerHolder.getListener() != null) {
                InterstitialListenerHolder.getListener().onAdOpened();
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (placementId.equals(config.placementId) && InterstitialListenerHolder.getListener() != null) {
                // A close is reported for every finish state, whether the ad was completed or
                // skipped, and no completion event is sent.
                InterstitialListenerHolder.getListener().onAdClosed();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // Errors carry no placement, so any SDK error fails this adapter's pending load.
            if (callback != null) {
                callback.onError(config.getKey(), "UnityRewardVideoAdapter failed with code: " + unityAdsError.toString());
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            if (placementId.equals(config.placementId) && InterstitialListenerHolder.getListener() != null) {
                InterstitialListenerHolder.getListener().onAdClicked();
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {}
    };

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK for the configured placement plus the Unity availability
        // check.
        return UnityAds.isReady(config.placementId) && AdapterAvailability.isUnityAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        prepareShow();
        UnityAds.show(activity, config.placementId);
    }

    @Override
    public void setAdListener(BaseAdListener baseAdListener) {
        // Stores the listener in the holder instead of baseAdListener, because the Unity callbacks
        // read it from there.
        InterstitialListenerHolder.setListener(baseAdListener);
    }

    @Override
    public void destroy() {
        // Clears only the holder's listener; the SDK listener and its initialization stay in
        // place.
        InterstitialListenerHolder.setListener(null);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
