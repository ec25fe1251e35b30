// Stand-in for the Unity Ads SDK (not available here): only the members this SDK calls.
// Once initialized every placement the game asks for is filled: the listeners hear, on the main looper,
// that the placements asked about so far are ready (before any was asked about, the game's own id stands for its
// default placement, as the game's placements are not known here); a show starts the ad and finishes it completed,
// after which the placement is filled again.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT, SHOW_ERROR
    }

    public enum PlacementState {
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> placements = new HashSet<>();
    private static final Set<String> showing = new HashSet<>();
    private static volatile boolean initialized;
    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();

    public static void addListener(IUnityAdsListener unityAdsListener) {
        synchronized (listeners) {
            listeners.add(unityAdsListener);
        }
    }

    private static IUnityAdsListener[] listeners() {
        synchronized (listeners) {
            return listeners.toArray(new IUnityAdsListener[0]);
        }
    }

    public static void initialize(Activity activity, final String gameId, final IUnityAdsListener unityAdsListener) {
        addListener(unityAdsListener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.length() == 0) {
                    unityAdsListener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "game id is empty");
                    return;
                }
                initialized = true;
                String[] known;
                synchronized (placements) {
                    known = placements.isEmpty() ? new String[] {gameId} : placements.toArray(new String[0]);
                }
                for (String placementId : known) {
                    for (IUnityAdsListener listener : listeners()) {
                        listener.onUnityAdsReady(placementId);
                    }
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        synchronized (placements) {
            // Asking registers the placement here; Unity Ads only reports its state.
            placements.add(placementId);
            return initialized && !showing.contains(placementId);
        }
    }

    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener[] current = listeners();
        if (!isReady(placementId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (IUnityAdsListener listener : current) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
                    }
                }
            });
            return;
        }
        synchronized (placements) {
            showing.add(placementId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener listener : current) {
                    // No ad plays here: start and a completed finish come at once.
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
                synchronized (placements) {
                    showing.remove(placementId);
                }
                for (IUnityAdsListener listener : current) {
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static String getVersion() {
        // Fixed here; Unity Ads gives its SDK version.
        return "stand-in";
    }
}
