/*
 * Rewarded video adapter for the IronSource demand-only SDK. load files the adapter by instance id
 * in a static map, sets consent and the SDK listener, initialises the SDK once per process with
 * the config's app key and requests that instance. The SDK's load events are routed back to the
 * adapter of their instance id and answered on its AdLoadCallback with the config key. Show events
 * go to the listener kept in InterstitialListenerHolder, which setAdListener sets and destroy
 * clears.
 */
package com.up.ads.adapter.reward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IronSourceRewardVideoAdapter extends BaseRewardAdapter {
    /**
     * Process-wide: the SDK is initialised with the first app key seen; later loads with another
     * key reuse that init.
     */
    private static boolean initialized = false;
    // the SDK keeps one listener for all instances: its events go to the adapter of their instance id
    private static final Map<String, IronSourceRewardVideoAdapter> adapters = new ConcurrentHashMap<String, IronSourceRewardVideoAdapter>();
    private Activity activity;
    private String instanceId;
    private AdLoadCallback callback;

    /**
     * Returns null for a non-Activity context, because the adapter keeps the context as an
     * Activity for its SDK calls.
     */
    public static IronSourceRewardVideoAdapter create(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        return new IronSourceRewardVideoAdapter(context);
    }

    private IronSourceRewardVideoAdapter(Context context) {
        activity = (Activity) context;
    }

    @Override
    public String getType() {
        return AdAffName.IRONSOURCE.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // Without a config or app key nothing is requested and the callback is not called.
        if (config == null || TextUtils.isEmpty(config.appKey)) {
            return;
        }
        // An empty placement id falls back to instance "0".
        if (TextUtils.isEmpty(config.placementId)) {
            instanceId = "0";
        } else {
            instanceId = config.placementId;
        }
        this.callback = callback;
        // A later load with the same instance id replaces the earlier adapter, so that instance's
        // load events go to the newest one.
        adapters.put(instanceId, this);
        // An ad still available for this instance is reported loaded at once, without a new
        // request; the load duration is reset instead of being timed.
        if (initialized && isReady()) {
            super.resetLoadDuration();
            if (this.callback != null) {
                this.callback.onLoaded(config.getKey());
            }
        } else {
            IronSource.setConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity));
            // Set on every load because the SDK holds one listener; events are routed through the
            // static map, so whichever adapter's listener is set serves them all.
            IronSource.setISDemandOnlyRewardedVideoListener(listener);
            if (!initialized) {
                IronSource.initISDemandOnly(activity, config.appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
                initialized = true;
            }
            super.recordLoadStart();
            IronSource.loadISDemandOnlyRewardedVideo(instanceId);
        }
    }

    ISDemandOnlyRewardedVideoListener listener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            // Load events for an instance id no adapter has loaded are dropped.
            IronSourceRewardVideoAdapter adapter = adapters.get(instanceId);
            if (adapter == null) {
                return;
            }
            adapter.recordLoadEnd();
            if (adapter.callback != null) {
                adapter.callback.onLoaded(adapter.config.getKey());
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            IronSourceRewardVideoAdapter adapter = adapters.get(instanceId);
            if (adapter != null && adapter.callback != null) {
                adapter.callback.onError(adapter.config.getKey(),
                        "IronSourceRewardVideoAdapter failed with message: " + ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            // Show events ignore the instance id and go to the single holder listener, so only the
            // last listener set receives them.
            if (InterstitialListenerHolder.getListener() != null) {
                InterstitialListenerHolder.getListener().onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            if (InterstitialListenerHolder.getListener() != null) {
                InterstitialListenerHolder.getListener().onAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            // no need implement
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            if (InterstitialListenerHolder.getListener() != null) {
                InterstitialListenerHolder.getListener().onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            // Rewarded is passed on as onAdVideoCompleted, the reward event of BaseAdListener.
            if (InterstitialListenerHolder.getListener() != null) {
                InterstitialListenerHolder.getListener().onAdVideoCompleted();
            }
        }
    };

    @Override
    public boolean isReady() {
        // Needs both the SDK's availability for this instance and AdapterAvailability's IronSource
        // check; instanceId is set only by load.
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId) && AdapterAvailability.isIronSourceAvailable();
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        // Marks the ad used before the SDK shows it, so isValid turns false.
        prepareShow();
        IronSource.showISDemandOnlyRewardedVideo(instanceId);
    }

    @Override
    public void setAdListener(BaseAdListener baseAdListener) {
        // Overridden to store the listener in the static holder instead of the baseAdListener
        // field.
        InterstitialListenerHolder.setListener(baseAdListener);
    }

    @Override
    public void destroy() {
        // Clears the shared holder, which also silences show events for any other adapter relying
        // on it.
        InterstitialListenerHolder.setListener(null);
    }

    @Override
    public void recycleForPreload() {

    }

    @Override
    public void restoreForPreload() {

    }
}
