/*
 * Wraps the Amazon InterstitialAd SDK as an interstitial adapter. load registers the configured
 * app key and, on first use only, creates one InterstitialAd whose listener sends load results to
 * the latest load callback and dismissal to baseAdListener; then it requests an ad. isReady
 * combines the SDK's own readiness with an availability switch, and show does nothing unless
 * isReady holds. destroy drops the listener and the ad, so the next load builds a fresh one.
 */
package com.up.ads.adapter.interstitial.impl;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;

/** Amazon Interstitial Adapter */
public class AmazonInterstitialAdapter extends InterstitialBaseAdapter {

  private InterstitialAd interstitialAd;

  private AdLoadCallback loadCallback;

  public static AmazonInterstitialAdapter create(Context context) {
    return new AmazonInterstitialAdapter(context);
  }

  /**
   * The context argument is ignored; the ad is built from the SDK-wide context at load time.
   */
  private AmazonInterstitialAdapter(Context context) {}

  @Override
  public String getType() {
    return AdAffName.AMAZON.getName();
  }

  @Override
  public void load(AdLoadCallback callback) {
    // Without a config or app key, load returns silently and the callback is never called.
    if (config == null || TextUtils.isEmpty(config.appKey)) {
      return;
    }
    // Kept in a field because the listener is created only once and reads this field, so a later
    // load sends its events to the new callback.
    loadCallback = callback;
    AdRegistration.setAppKey(config.appKey);
    if (interstitialAd == null) {
      interstitialAd = new InterstitialAd(UPAdsSdk.getContext());
      interstitialAd.setListener(
          new AdListener() {
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
              if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
              }
            }

            public void onAdFailedToLoad(Ad ad, AdError adError) {
              if (loadCallback != null) {
                loadCallback.onError(
                    config.getKey(),
                    "AmazonInterstitialAdapter failed with code: "
                        + adError.getCode()
                        + " message: "
                        + adError.getMessage());
              }
            }

            public void onAdExpanded(Ad ad) {
              // no need implement
            }

            public void onAdCollapsed(Ad ad) {
              // no need implement
            }

            public void onAdDismissed(Ad ad) {
              if (baseAdListener != null) {
                baseAdListener.onAdClosed();
              }
            }
          });
    }
    interstitialAd.loadAd();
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
    return interstitialAd != null && interstitialAd.isReady() && AdapterAvailability.isAmazonAvailable();
  }

  @Override
  public void show() {
    if (!isReady()) {
      return;
    }
    interstitialAd.showAd();
  }

  @Override
  public void destroy() {
    if (interstitialAd != null) {
      interstitialAd.setListener(null);
      interstitialAd = null;
    }
  }
}
