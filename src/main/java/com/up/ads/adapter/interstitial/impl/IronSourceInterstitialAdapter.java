/*
 * Connects the ironSource demand-only interstitial API to the adapter contract; the SDK is
 * initialised once per process and keeps one listener for all placements. Each load records the
 * adapter in a static map under its instance id, and demandListener uses that map to route ready
 * and failure events to the owning adapter's callback. Open, close and click events go instead to
 * the single listener in InterstitialListenerHolder, which setAdListener fills and destroy clears.
 * show plays the ad for this adapter's instance id only when isReady holds.
 */
package com.up.ads.adapter.interstitial.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.InterstitialListenerHolder;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Iron Source Interstitial Adapter */
public class IronSourceInterstitialAdapter extends InterstitialBaseAdapter {

  /**
   * Static, so initISDemandOnly runs only on the first load across all adapter instances.
   */
  private static boolean initialized = false;
  // the SDK keeps one listener for all instances: its events go to the adapter of their instance id
  private static final Map<String, IronSourceInterstitialAdapter> adapters = new ConcurrentHashMap<String, IronSourceInterstitialAdapter>();

  private Activity activity;

  private String instanceId;
  private AdLoadCallback loadCallback;

  /**
   * Returns null for a non-Activity context, because the adapter keeps an Activity and initialises
   * the SDK with it.
   */
  public static IronSourceInterstitialAdapter create(Context context) {
    if (!(context instanceof Activity)) {
      return null;
    }
    return new IronSourceInterstitialAdapter(context);
  }

  private IronSourceInterstitialAdapter(Context context) {
    activity = (Activity) context;
  }

  @Override
  public String getType() {
    return AdAffName.IRONSOURCE.getName();
  }

  @Override
  public void load(AdLoadCallback callback) {
    if (config == null || TextUtils.isEmpty(config.appKey)) {
      return;
    }
    // Without a placement id the instance id defaults to "0", so all such adapters share one map
    // entry, and the last one to load gets its events.
    if (TextUtils.isEmpty(config.placementId)) {
      instanceId = "0";
    } else {
      instanceId = config.placementId;
    }
    loadCallback = callback;
    adapters.put(instanceId, this);
    // 如果已经初始化完毕, 并且已经获取则直接回调loaded.
    if (initialized && isReady()) {
      if (callback != null) {
        callback.onLoaded(config.getKey());
      }
    } else {
      boolean consentGiven = AccessPrivacyInfoManager.isPrivacyInfoAccepted(activity);
      IronSource.setConsent(consentGiven);
      // Set again on every load, so the SDK's one listener is the demandListener of the adapter
      // that loaded last; routing still works because it looks adapters up in the shared static
      // map.
      IronSource.setISDemandOnlyInterstitialListener(demandListener);
      if (!initialized) {
        IronSource.initISDemandOnly(activity, config.appKey, IronSource.AD_UNIT.INTERSTITIAL);
        // Once the flag is set, any later adapter skips init and only requests its own instance.
        initialized = true;
      }
      IronSource.loadISDemandOnlyInterstitial(instanceId);
    }
  }

  @Override
  public void recycleForPreload() {
    // do nothing.
  }

  @Override
  public void restoreForPreload() {
    // do nothing.
  }

  @Override
  public boolean isReady() {
    return IronSource.isISDemandOnlyInterstitialReady(instanceId) && AdapterAvailability.isIronSourceAvailable();
  }

  @Override
  public void show() {
    if (!isReady()) {
      return;
    }
    prepareShow();
    IronSource.showISDemandOnlyInterstitial(instanceId);
  }

  /**
   * Overrides the base setter so the listener is held process-wide rather than on this adapter, to
   * match the single SDK listener.
   */
  @Override
  public void setAdListener(BaseAdListener baseAdListener) {
    InterstitialListenerHolder.setListener(baseAdListener);
  }

  ISDemandOnlyInterstitialListener demandListener =
      new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
          IronSourceInterstitialAdapter adapter = adapters.get(instanceId);
          if (adapter != null && adapter.loadCallback != null) {
            adapter.loadCallback.onLoaded(adapter.config.getKey());
          }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
          IronSourceInterstitialAdapter adapter = adapters.get(instanceId);
          if (adapter != null && adapter.loadCallback != null) {
            adapter.loadCallback.onError(
                adapter.config.getKey(),
                "IronsourceInterstitialAdapter failed with message: " + ironSourceError.getErrorMessage());
          }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
          if (InterstitialListenerHolder.getListener() != null) {
            InterstitialListenerHolder.getListener().onAdOpened();
          }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
          if (InterstitialListenerHolder.getListener() != null) {
            InterstitialListenerHolder.getListener().onAdClosed();
          }
        }

        @Override
        public void onInterstitialAdShowSucceeded(String instanceId) {
          // no need implement
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
          // no need implement
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
          if (InterstitialListenerHolder.getListener() != null) {
            InterstitialListenerHolder.getListener().onAdClicked();
          }
        }
      };

  @Override
  public void destroy() {
    // Clears the shared holder, so open, close and click events reach no listener until
    // setAdListener is called again; this adapter's map entry is left in place.
    InterstitialListenerHolder.setListener(null);
  }
}
