// Stand-in for the AdColony SDK (not available here): only the members this SDK calls.
// A request answers on the main looper: filled for a zone that was configured, not filled otherwise.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdColony {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> zones = new HashSet<>();

    public static synchronized boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || appId == null || appId.length() == 0) {
            return false;
        }
        zones.addAll(Arrays.asList(zoneIds));
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        final boolean configured;
        synchronized (AdColony.class) {
            configured = zones.contains(zoneId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (configured) {
                    listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone(zoneId));
                }
            }
        });
        return configured;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }
}
