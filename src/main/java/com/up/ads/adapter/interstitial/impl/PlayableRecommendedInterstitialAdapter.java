/*
 * Adapts the recommended playable interstitial SDK. load moves initialisation and the ad request
 * to a background thread, and any Throwable thrown there becomes a load error for the current
 * callback. The first load creates the ad object through AvidlyPlayableRecommendedAd and later
 * loads reuse it. adListener sends load results to the load callback, and click, close and display
 * events to baseAdListener. destroy detaches the listener and drops the ad, so the next load
 * creates another.
 */
package com.up.ads.adapter.interstitial.impl;

import android.content.Context;
import android.text.TextUtils;

import com.avidly.playablead.app.AvidlyPlayableRecommendedAd;
import com.avidly.playablead.app.AvidlyPlayableRecommendedInterstitialAd;
import com.avidly.playablead.app.PlayableAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.report.util.ThreadUtil;

public class PlayableRecommendedInterstitialAdapter extends InterstitialBaseAdapter {

  private AvidlyPlayableRecommendedInterstitialAd ad;
  private AdLoadCallback loadCallback;

  public static PlayableRecommendedInterstitialAdapter create(Context context) {
    return new PlayableRecommendedInterstitialAdapter(context);
  }

  private PlayableRecommendedInterstitialAdapter(Context context) {}

  @Override
  public String getType() {
    return AdAffName.PLAYABLEADS_INNER.getName();
  }

  @Override
  public void load(AdLoadCallback callback) {
    if (config == null || TextUtils.isEmpty(config.appKey)) {
      return;
    }
    loadCallback = callback;
    // The work runs off the caller's thread, so load returns before the SDK is initialised, and
    // errors caught here are reported from the background thread.
    ThreadUtil.runInBackground(
        new Runnable() {
          @Override
          public void run() {
            try {
              initAndLoad();
            } catch (Throwable e) {
              if (loadCallback != null) {
                loadCallback.onError(
                    config.getKey(), "PlayableInnerInterstitialAdapter failed with throwable: " + e.getMessage());
              }
            }
          }
        });
  }

  private void initAndLoad() {
    // init is called on every load, before the ad object is created or reused.
    AvidlyPlayableRecommendedAd.init(UPAdsSdk.getContext(), config.appKey, UPAdsSdk.sIsIpForeign);
    if (ad == null) {
      ad = AvidlyPlayableRecommendedAd.newIlAd();
    }
    // The listener is attached before load is called, so load results are not missed.
    ad.setAdListener(adListener);
    ad.load();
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
    // All three must hold: an ad object exists, the SDK reports it ready, and the availability
    // switch allows this network.
    return ad != null && ad.isReady() && AdapterAvailability.isPlayableAdsInnerAvailable();
  }

  @Override
  public void show() {
    if (!isReady()) {
      return;
    }
    ad.show();
  }

  @Override
  public void destroy() {
    if (ad != null) {
      ad.setAdListener(null);
      ad = null;
    }
  }

  PlayableAdListener adListener =
      new PlayableAdListener() {
        @Override
        public void onAdLoaded() {
          if (loadCallback != null) {
            loadCallback.onLoaded(config.getKey());
          }
        }

        @Override
        public void onAdLoadFailed() {
          if (loadCallback != null) {
            loadCallback.onError(config.getKey(), "PlayableInnerInterstitialAdapter failed ");
          }
        }

        @Override
        public void onAdClicked() {
          if (baseAdListener != null) {
            baseAdListener.onAdClicked();
          }
        }

        @Override
        public void onAdClosed() {
          if (baseAdListener != null) {
            baseAdListener.onAdClosed();
          }
        }

        @Override
        public void onAdDisplayed() {
          if (baseAdListener != null) {
            baseAdListener.onAdOpened();
          }
        }
      };
}
