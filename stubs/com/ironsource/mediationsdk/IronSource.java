// Stand-in for the ironSource SDK (not available here): only the members this SDK calls.
// Demand-only mode: initISDemandOnly starts the ad units asked; a load answers its listener on the main looper
// (it fails for an ad unit not initialized); a show opens the ad, rewards a rewarded video, and closes it.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public final class IronSource {
    private static final int ERROR_NOT_INITIALIZED = 508;

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<String> readyInterstitials = new HashSet<String>();
    private static final Set<String> readyRewardedVideos = new HashSet<String>();
    private static volatile ISDemandOnlyInterstitialListener interstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static volatile boolean consent;

    private IronSource() {
    }

    /**
     * Consent is stored but used nowhere in this stub, unlike ironSource, which applies it to
     * later ad requests.
     */
    public static void setConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /**
     * Done at once with no network; the activity is ignored and any non-empty key works, unlike
     * ironSource, which checks the key with its servers.
     */
    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (TextUtils.isEmpty(appKey) || adUnits == null) {
            return;
        }
        synchronized (initializedUnits) {
            for (AD_UNIT adUnit : adUnits) {
                initializedUnits.add(adUnit);
            }
        }
    }

    private static boolean isInitialized(AD_UNIT adUnit) {
        synchronized (initializedUnits) {
            return initializedUnits.contains(adUnit);
        }
    }

    /**
     * Any instance id fills once the interstitial unit is set up; no-fill never happens here,
     * unlike ironSource.
     */
    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyInterstitialListener listener = interstitialListener;
                if (!isInitialized(AD_UNIT.INTERSTITIAL)) {
                    if (listener != null) {
                        listener.onInterstitialAdLoadFailed(instanceId,
                                new IronSourceError(ERROR_NOT_INITIALIZED, "interstitial is not initialized"));
                    }
                    return;
                }
                synchronized (readyInterstitials) {
                    readyInterstitials.add(instanceId);
                }
                if (listener != null) {
                    listener.onInterstitialAdReady(instanceId);
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        synchronized (readyInterstitials) {
            return readyInterstitials.contains(instanceId);
        }
    }

    /**
     * An instance that is not ready is ignored silently here, unlike ironSource, which reports a
     * show failure to the listener.
     */
    public static void showISDemandOnlyInterstitial(final String instanceId) {
        synchronized (readyInterstitials) {
            if (!readyInterstitials.remove(instanceId)) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyInterstitialListener listener = interstitialListener;
                if (listener != null) {
                    listener.onInterstitialAdOpened(instanceId);
                    listener.onInterstitialAdShowSucceeded(instanceId);
                    listener.onInterstitialAdClosed(instanceId);
                }
            }
        });
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
                if (!isInitialized(AD_UNIT.REWARDED_VIDEO)) {
                    if (listener != null) {
                        listener.onRewardedVideoAdLoadFailed(instanceId,
                                new IronSourceError(ERROR_NOT_INITIALIZED, "rewarded video is not initialized"));
                    }
                    return;
                }
                synchronized (readyRewardedVideos) {
                    readyRewardedVideos.add(instanceId);
                }
                if (listener != null) {
                    listener.onRewardedVideoAdLoadSuccess(instanceId);
                }
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        synchronized (readyRewardedVideos) {
            return readyRewardedVideos.contains(instanceId);
        }
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        synchronized (readyRewardedVideos) {
            if (!readyRewardedVideos.remove(instanceId)) {
                return;
            }
        }
        // Opened, rewarded and closed fire at once; no video plays.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
                if (listener != null) {
                    listener.onRewardedVideoAdOpened(instanceId);
                    listener.onRewardedVideoAdRewarded(instanceId);
                    listener.onRewardedVideoAdClosed(instanceId);
                }
            }
        });
    }
}
