/*
 * Adapts the AppLovin SDK to the interstitial adapter contract. load sets user consent from the
 * stored privacy choice and gets an SDK instance for the configured or manifest key. On first use
 * it builds the display dialog, whose listeners send open, close and click to baseAdListener. It
 * then asks the ad service for the next interstitial, by zone when a zone id is configured. The
 * received ad is kept in loadedAd until show renders it through the dialog and clears it, so each
 * loaded ad is shown at most once.
 */
package com.up.ads.adapter.interstitial.impl;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.applovin.sdk.AppLovinSdkUtils;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;

/** AppLovin Interstitial Adapter */
public class AppLovinInterstitialAdapter extends InterstitialBaseAdapter {

  private Context context;
  private AppLovinInterstitialAdDialog adDialog;
  private String zoneId;
  /**
   * Set by the load listeners and cleared by show and destroy; isReady requires it to be non-null.
   */
  private AppLovinAd loadedAd;

  private AdLoadCallback loadCallback;

  public static AppLovinInterstitialAdapter create(Context context) {
    return new AppLovinInterstitialAdapter(context);
  }

  private AppLovinInterstitialAdapter(Context context) {
    this.context = context;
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
    loadCallback = callback;
    // Consent is pushed before every load, so a changed privacy choice applies to the next
    // request.
    AppLovinPrivacySettings.setHasUserConsent(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context), context);
    AppLovinSdk sdk = null;
    if (sdk == null) {
      String sdkKey = config.sdkKey;
      // An empty configured sdkKey falls back to the key AppLovinSdkUtils reads from the
      // application manifest.
      if (TextUtils.isEmpty(sdkKey)) {
        sdkKey = AppLovinSdkUtils.retrieveSdkKey(context);
      }
      sdk = AppLovinSdk.getInstance(sdkKey, new AppLovinSdkSettings(), context);
    }
    // If no SDK instance is obtained, the failure goes to the callback and no ad is requested.
    if (sdk == null) {
      if (loadCallback != null) {
        loadCallback.onError(config.getKey(), "ApplovinInterstitialAdapter failed  with message: sdk is null");
      }
      return;
    }
    // The dialog and its listeners are created only on the first load and reused afterwards;
    // destroy resets it to null so the next load rebuilds it.
    if (adDialog == null) {
      adDialog = AppLovinInterstitialAd.create(sdk, context);
      adDialog.setAdDisplayListener(
          new AppLovinAdDisplayListener() {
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
          });
      adDialog.setAdClickListener(
          new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
              if (baseAdListener != null) {
                baseAdListener.onAdClicked();
              }
            }
          });
    }
    // The zone id is re-read on every load, and both load listeners compare against this field,
    // not the value in force when the request was made.
    this.zoneId = config.zoneId;
    // An empty zone id requests any interstitial-sized ad; otherwise the zone-specific request is
    // used.
    if (TextUtils.isEmpty(zoneId)) {
      sdk.getAdService()
          .loadNextAd(
              AppLovinAdSize.INTERSTITIAL,
              new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                  // Without a zone id any received ad is accepted
                  if (TextUtils.isEmpty(AppLovinInterstitialAdapter.this.zoneId)
                      || appLovinAd.getZoneId().equals(AppLovinInterstitialAdapter.this.zoneId)) {
                    AppLovinInterstitialAdapter.this.loadedAd = appLovinAd;
                    if (AppLovinInterstitialAdapter.this.loadCallback != null) {
                      AppLovinInterstitialAdapter.this.loadCallback.onLoaded(
                          AppLovinInterstitialAdapter.this.config.getKey());
                    }
                  }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                  if (AppLovinInterstitialAdapter.this.loadCallback != null) {
                    AppLovinInterstitialAdapter.this.loadCallback.onError(
                        AppLovinInterstitialAdapter.this.config.getKey(),
                        "ApplovinInterstitialAdapter failed  with code: " + errorCode);
                  }
                }
              });
    } else {
      sdk.getAdService()
          .loadNextAdForZoneId(
              zoneId,
              new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                  // Only an ad whose zone matches the current zoneId is accepted. For example, if
                  // a later load changed zoneId from A to B, an ad arriving for A is ignored and
                  // no callback fires.
                  if (!TextUtils.isEmpty(AppLovinInterstitialAdapter.this.zoneId)
                      && appLovinAd.getZoneId().equals(AppLovinInterstitialAdapter.this.zoneId)) {
                    AppLovinInterstitialAdapter.this.loadedAd = appLovinAd;
                    if (AppLovinInterstitialAdapter.this.loadCallback != null) {
                      AppLovinInterstitialAdapter.this.loadCallback.onLoaded(
                          AppLovinInterstitialAdapter.this.config.getKey());
                    }
                  }
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                  if (AppLovinInterstitialAdapter.this.loadCallback != null) {
                    AppLovinInterstitialAdapter.this.loadCallback.onError(
                        AppLovinInterstitialAdapter.this.config.getKey(),
                        "ApplovinInterstitialAdapter failed  with code: " + errorCode);
                  }
                }
              });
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
    return adDialog != null && loadedAd != null && AdapterAvailability.isAppLovinAvailable();
  }

  @Override
  public void show() {
    if (!isReady()) {
      return;
    }
    prepareShow();
    adDialog.showAndRender(loadedAd);
    // Clearing the ad after rendering makes isReady false until another load delivers a new one.
    loadedAd = null;
  }

  @Override
  public void destroy() {
    if (adDialog != null) {
      adDialog.setAdClickListener(null);
      adDialog.setAdDisplayListener(null);
      adDialog = null;
    }
    loadedAd = null;
  }
}
