// Stand-in for the maio SDK (not available here): only the members this SDK calls.
// Init answers on the main looper; once initialized every zone can show. A show opens the ad, plays it
// to the end, closes it and fills the zone again.
package jp.maio.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class MaioAds {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> showing = new HashSet<>();
    private static volatile boolean initialized;
    private static volatile MaioAdsListener listener;

    public static void init(Activity activity, final String mediaId, MaioAdsListener maioAdsListener) {
        listener = maioAdsListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                MaioAdsListener current = listener;
                if (mediaId == null || mediaId.length() == 0) {
                    current.onFailed(FailNotificationReason.UNKNOWN, "");
                    return;
                }
                initialized = true;
                current.onInitialized();
            }
        });
    }

    public static void setMaioAdsListener(MaioAdsListener maioAdsListener) {
        listener = maioAdsListener;
    }

    public static boolean canShow(String zoneId) {
        synchronized (showing) {
            return initialized && !showing.contains(zoneId);
        }
    }

    public static void show(final String zoneId) {
        final MaioAdsListener current = listener;
        if (!canShow(zoneId) || current == null) {
            return;
        }
        synchronized (showing) {
            showing.add(zoneId);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                current.onChangedCanShow(zoneId, false);
                current.onOpenAd(zoneId);
                current.onFinishedAd(0, false, 0, zoneId);
                current.onClosedAd(zoneId);
                synchronized (showing) {
                    showing.remove(zoneId);
                }
                current.onChangedCanShow(zoneId, true);
            }
        });
    }

    public static String getSdkVersion() {
        return "stand-in";
    }
}
