/*
 * Adapts the playable interstitial SDK. Each load creates a new ad object from the app key and a
 * foreign-IP flag from UPAdsSdk, attaches adListener and starts loading. adListener sends load
 * results to the stored load callback, and click, close and display events to baseAdListener. show
 * passes the configured placement key to the ad just before displaying it, and destroy detaches
 * the listener and destroys the SDK object.
 */
package com.up.ads.adapter.interstitial.impl;

import android.content.Context;
import android.text.TextUtils;

import com.avidly.playablead.app.AvidlyPlayableInterstitialAd;
import com.avidly.playablead.app.PlayableAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;

/** Playable ads interstitial */
public class PlayableInterstitialAdapter extends InterstitialBaseAdapter {

  private AvidlyPlayableInterstitialAd ad;
  private AdLoadCallback loadCallback;

  public static PlayableInterstitialAdapter create(Context context) {
    return new PlayableInterstitialAdapter(context);
  }

  private PlayableInterstitialAdapter(Context context) {}

  @Override
  public String getType() {
    return AdAffName.PLAYABLEADS.getName();
  }

  @Override
  public void load(AdLoadCallback callback) {
    if (config == null || TextUtils.isEmpty(config.appKey)) {
      return;
    }
    loadCallback = callback;
    // Because a new object is built for each load, isReady always reflects the most recent
    // request.
    ad = new AvidlyPlayableInterstitialAd(UPAdsSdk.getContext(), config.appKey, UPAdsSdk.sIsIpForeign);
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
    return ad != null && ad.isReady() && AdapterAvailability.isPlayableAdsAvailable();
  }

  @Override
  public void show() {
    if (!isReady()) {
      return;
    }
    // The placement key is set at show time, not load time, so the value in config when show runs
    // is the one passed.
    ad.setCpApId(config.placementKey);
    ad.show();
  }

  @Override
  public void destroy() {
    if (ad != null) {
      ad.setAdListener(null);
      ad.destroy();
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
            // The SDK callback gives no reason for the failure, so the message carries only the
            // adapter name.
            loadCallback.onError(config.getKey(), "PlayableInterstitialAdapter failed ");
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
