// Stand-in for the Chartboost SDK (not available here): only the members this SDK calls.
// One static delegate. startWithAppId initializes (didInitialize on the main looper); a cache answers on the
// main looper (it fails before the start, or without an app id); a show displays the ad, completes a rewarded video and closes it.
package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static final String VERSION = "chartboost-stand-in";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> cachedInterstitials = new HashSet<String>();
    private static final Set<String> cachedRewardedVideos = new HashSet<String>();
    private static volatile ChartboostDelegate delegate;
    private static volatile boolean started;
    private static volatile boolean dataCollectionRestricted;

    private Chartboost() {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void restrictDataCollection(Context context, boolean restrict) {
        // The flag is only stored here and nothing reads it, while Chartboost applies it to limit
        // the data it collects.
        dataCollectionRestricted = restrict;
    }

    public static void startWithAppId(Activity activity, final String appId, final String appSignature) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
                    return;
                }
                started = true;
                if (delegate != null) {
                    delegate.didInitialize();
                }
            }
        });
    }

    /**
     * These lifecycle hooks do nothing in this stub, while Chartboost uses them to follow the host
     * activity.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static String getSDKVersion() {
        // A fixed string here, unlike Chartboost, which reports its own SDK version.
        return VERSION;
    }

    public static void cacheInterstitial(final String location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    if (delegate != null) {
                        delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                    }
                    return;
                }
                synchronized (cachedInterstitials) {
                    cachedInterstitials.add(location);
                }
                if (delegate != null) {
                    delegate.didCacheInterstitial(location);
                }
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        synchronized (cachedInterstitials) {
            return cachedInterstitials.contains(location);
        }
    }

    public static void showInterstitial(final String location) {
        synchronized (cachedInterstitials) {
            if (!cachedInterstitials.remove(location)) {
                return;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didDisplayInterstitial(location);
                    delegate.didCloseInterstitial(location);
                }
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    if (delegate != null) {
                        delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
                    }
                    return;
                }
                synchronized (cachedRewardedVideos) {
                    cachedRewardedVideos.add(location);
                }
                if (delegate != null) {
                    delegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        synchronized (cachedRewardedVideos) {
            return cachedRewardedVideos.contains(location);
        }
    }

    public static void showRewardedVideo(final String location) {
        synchronized (cachedRewardedVideos) {
            if (!cachedRewardedVideos.remove(location)) {
                return;
            }
        }
        // No video plays in this stub: display, completion and close fire back to back in one
        // main-looper task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didDisplayRewardedVideo(location);
                    // The reward is always 1 here, while Chartboost passes the reward amount set
                    // for the ad.
                    delegate.didCompleteRewardedVideo(location, 1);
                    delegate.didCloseRewardedVideo(location);
                }
            }
        });
    }
}
