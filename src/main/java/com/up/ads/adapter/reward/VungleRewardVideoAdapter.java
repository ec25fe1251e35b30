/*
 * Wraps the Vungle SDK as a preloadable rewarded-video adapter. After copying the app and
 * placement ids, load takes one of four paths. It reports at once if the SDK is initialized and
 * can play the placement, requests a load if the SDK is only initialized, starts initialization if
 * no instance has begun it, and otherwise fails with a still-initializing error. A successful init
 * sets consent and requests the load; results return through loadCallback, and playback events
 * reach baseAdListener through playAdCallback. The static initializing flag is shared by all
 * instances and is reset only when init fails.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.adapter.common.AdAffName;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public class VungleRewardVideoAdapter extends BaseRewardAdapter {

    private String appId;
    private String placementId;
    /**
     * Process-wide: set when an instance calls Vungle.init, and cleared again only by the init
     * onError callback.
     */
    private static boolean initializing = false;
    private AdLoadCallback callback;
    private Context context;
    /**
     * Version string sent with the consent status after init.
     */
    private static String consentMessageVersion = "1.0.0";

    public static VungleRewardVideoAdapter create(Context context){
        return new VungleRewardVideoAdapter(context);
    }

    private VungleRewardVideoAdapter(Context context) {
        // Keeps the application context, so the adapter holds no Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isPreloadable() {
        return true;
    }

    @Override
    public String getType() {
        return AdAffName.VUNGLE.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // A missing config, app id or placement id ends the load with no callback.
        if (config == null
                || TextUtils.isEmpty(config.appId)
                || TextUtils.isEmpty(config.placementId)) {
            return;
        }

        this.callback = callback;
        this.appId = config.appId;
        placementId = config.placementId;

        try {
            // For example, when the SDK is initialized and canPlayAd is true, the duration is
            // reset and onLoaded fires synchronously, with no new load.
            if (Vungle.isInitialized() && isReady()) {
                super.resetLoadDuration();
                if (this.callback != null) {
                    this.callback.onLoaded(config.getKey());
                }
            }else if (Vungle.isInitialized()) {
                requestLoad();
            }else if (!initializing) {
                initializing = true;
                Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            // Consent failures are swallowed so they cannot stop the load request
                            // that follows.
                            Vungle.updateConsentStatus(AccessPrivacyInfoManager.isPrivacyInfoAccepted(context) ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT,
                                    consentMessageVersion);
                        } catch (Throwable ignored) {
                        }
                        requestLoad();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Clearing the flag lets a later load try initialization again.
                        initializing = false;
                        if (VungleRewardVideoAdapter.this.callback != null) {
                            VungleRewardVideoAdapter.this.callback.onError(config.getKey(), "VungleRewardVideoAdapter init failed, throwable: " + throwable);
                        }
                    }

                    @Override
                    public void onAutoCacheAdAvailable(String placementReferenceId) {
                        // The duration is reset for every auto-cached placement, but onLoaded
                        // fires only for this adapter's placement.
                        VungleRewardVideoAdapter.super.resetLoadDuration();
                        if (placementReferenceId.equals(placementId) && VungleRewardVideoAdapter.this.callback != null) {
                            VungleRewardVideoAdapter.this.callback.onLoaded(config.getKey());
                        }
                    }
                });
            }else if (this.callback != null) {
                this.callback.onError(config.getKey(), "VungleRewardVideoAdapter: Vungle is still initializing");
            }
        } catch (Throwable e) {
            if (this.callback != null) {
                this.callback.onError(config.getKey(), "VungleRewardVideoAdapter init exception: " + e);
            }
        }
    }

    /**
     * Starts the load timer, then asks the SDK to load this placement; a synchronous exception
     * becomes an error callback.
     */
    private void requestLoad() {
        try {
            super.recordLoadStart();
            Vungle.loadAd(placementId, loadCallback);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(config.getKey(), "VungleRewardVideoAdapter failed, throwable: " + e);
            }
        }
    }

    LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementReferenceId) {
            VungleRewardVideoAdapter.super.recordLoadEnd();
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
            if (callback != null) {
                callback.onError(config.getKey(), "VungleRewardVideoAdapter failed, throwable: " + throwable);
            }
        }
    };

    @Override
    public boolean isReady() {
        // Relies only on the SDK's canPlayAd check; no availability check is consulted.
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void show() {
        if (!isReady()) {
            return;
        }
        prepareShow();

        // Plays the ad with a default AdConfig.
        Vungle.playAd(placementId, new AdConfig(), playAdCallback);
    }

    PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementReferenceId) {
            // Events for other placements are ignored.
            if (placementReferenceId.equals(placementId)) {
                if (baseAdListener != null) {
                    baseAdListener.onAdOpened();
                }
            }
        }

        @Override
        public void onAdEnd(String placementReferenceId, boolean completed, boolean ctaClicked) {
            if (placementReferenceId.equals(placementId)) {
                if (baseAdListener != null) {
                    // Completion and click are reported before the close, so a completed view with
                    // a CTA click yields completed, clicked, closed, in that order.
                    if (completed) {
                        baseAdListener.onAdVideoCompleted();
                    }
                    if (ctaClicked) {
                        baseAdListener.onAdClicked();
                    }
                    baseAdListener.onAdClosed();
                }
            }
        }

        @Override
        public void onError(String placementReferenceId, Throwable throwable) {
        }
    };

    @Override
    public void destroy() {
    }

    @Override
    public void recycleForPreload() {
    }

    @Override
    public void restoreForPreload() {
    }
}
