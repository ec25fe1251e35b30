// Stand-in for the Vungle SDK (not available here): only the members this SDK calls.
// Init and loads answer on the main looper; a play starts the ad and ends it watched to the end.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> loadedPlacements = new HashSet<>();
    private static volatile boolean initialized;
    private static Consent consent;
    private static String consentMessageVersion;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The context is ignored in this stub, while the real Vungle SDK needs it to initialize.
     */
    public static void init(final String appId, Context context, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.length() == 0) {
                    callback.onError(new IllegalArgumentException("App id is empty"));
                    return;
                }
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consent = status;
        Vungle.consentMessageVersion = consentMessageVersion;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    callback.onError(placementId, new IllegalStateException("Vungle is not initialized"));
                    return;
                }
                synchronized (loadedPlacements) {
                    loadedPlacements.add(placementId);
                }
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        synchronized (loadedPlacements) {
            return loadedPlacements.contains(placementId);
        }
    }

    /**
     * The AdConfig is ignored in this stub, while the real SDK applies its options to playback.
     */
    public static void playAd(final String placementId, AdConfig settings, final PlayAdCallback callback) {
        final boolean playable;
        synchronized (loadedPlacements) {
            playable = loadedPlacements.remove(placementId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!playable) {
                    callback.onError(placementId, new IllegalStateException("No ad loaded for " + placementId));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdEnd(placementId, true, false);
            }
        });
    }
}
