/*
 * Loads one AdMob banner. It checks the ad unit id, builds a request, then on the main thread
 * creates the AdView once and starts loading, reporting the result through the callback. The
 * loading and loaded flags follow the load. isReady needs a view, a finished load and AdMob being
 * available. destroy releases the view, so the next load builds a new one.
 */
package com.up.ads.adapter.banner.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.banner.base.BannerAdapter;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdmobBannerAdapter extends BannerAdapter {
    private Context context;
    private AdView adView;
    /**
     * Volatile because the AdMob listener sets it on the main thread, while isReady may be called
     * from another thread.
     */
    private volatile boolean loaded = false;

    public static AdmobBannerAdapter create(Context context) {
        return new AdmobBannerAdapter(context);
    }

    private AdmobBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void load(final BannerLoadCallback callback) {
        // A missing config or ad unit id fails at once, on the caller's thread, and loading is
        // never set.
        if (affInfo == null || TextUtils.isEmpty(affInfo.adUnitId)) {
            callback.onError("AdmobBannerAdapter failed: ad unit id is empty");
            return;
        }
        loading = true;
        loaded = false;
        Bundle extras = new Bundle();
        if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(context)) {
            // The npa extra set to 1 asks AdMob for non-personalized ads while the user has not
            // accepted the privacy info.
            extras.putString("npa", "1");
        }
        final AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // The AdView is a UI view, so it is created and driven on the main thread. The callback is
        // therefore reached asynchronously.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The view is reused across loads, so its ad unit id stays the one from the
                    // first load until destroy clears it.
                    if (adView == null) {
                        adView = new AdView(context);
                        adView.setAdSize(AdSize.BANNER);
                        adView.setAdUnitId(affInfo.adUnitId);
                    }
                    // The listener is replaced on every load, so only the latest callback receives
                    // the result.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            loading = false;
                            loaded = true;
                            callback.onLoaded();
                        }

                        @Override
                        public void onAdFailedToLoad(int code) {
                            loading = false;
                            loaded = false;
                            callback.onError("AdmobBannerAdapter failed with code: " + code);
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Leaving the app after a tap on the banner is what this adapter
                            // reports as a click.
                            if (clickListener != null) {
                                clickListener.onClicked();
                            }
                        }
                    });
                    adView.loadAd(request);
                } catch (Throwable e) {
                    // Clears loading so a failed start does not leave isLoading stuck at true.
                    loading = false;
                    callback.onError("AdmobBannerAdapter failed with throwable: " + e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return adView != null && loaded && AdapterAvailability.isAdmobAvailable();
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void destroy() {
        // Clears readiness before the view is released, so isReady turns false at once.
        loaded = false;
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
