/*
 * Holds one self-hosted interstitial ad. load() picks an entry from the config by weight, resolves
 * its three cached images and reports success or error to the listener, and show() then launches
 * UPInnerInterstitialAdActivity. Each instance registers itself in a static map under a random
 * UUID, and show() passes that key as the "name" extra so the activity can fetch the same object
 * and read its listener, AdInfo and image paths. The intended order is load, isLoaded, show, then
 * release to drop the map entry. loaded is cleared at the start of load and after show, so
 * isLoaded reports true for at most one show per successful load.
 */
package com.up.ads.adapter.interstitial.inner;

import android.content.Context;
import android.content.Intent;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.cache.CacheDirs;
import com.up.ads.config.AdsConfig;
import com.up.ads.report.util.EventReporter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

public class InnerInterstitialAd {
    private String buttonImagePath;
    private String verticalImagePath;
    private String horizontalImagePath;
    private String affJson;
    private String placement;

    private InnerInterstitialListener listener;
    private WeakReference<Context> contextRef;
    /**
     * Static registry shared by all instances and read by the activity; an entry stays until
     * release() is called.
     */
    private static HashMap<String,InnerInterstitialAd> instances = new HashMap<String, InnerInterstitialAd>();

    private long autoClose;
    private String id;

    private AdInfo adInfo;
    private boolean loaded;

    public InnerInterstitialAd(Context context) {
        // Held weakly so the ad does not keep the Context alive; show() dereferences it to build
        // and start the intent.
        contextRef = new WeakReference<Context>(context);

        // The random UUID is both the registry key and the "name" extra that the activity reads
        // back.
        id = UUID.randomUUID().toString();
        if (instances == null) {
            instances = new HashMap<String,InnerInterstitialAd>();
        }
        instances.put(id, this);
    }

    /**
     * Returns the instance registered by the constructor under this UUID, or null when the key is
     * unknown or already released; failures are logged rather than thrown.
     */
    public static InnerInterstitialAd getInstance(String name) {
        InnerInterstitialAd innerInterstitialAd = null;
        try {
            innerInterstitialAd = instances.get(name);
        } catch (Throwable e) {
            EventReporter.getInstance().logError("InnerInterstitialAd newInstance: " + e.getMessage());
        }
        return innerInterstitialAd;
    }

    public void load() {
        // Reset first so a failed or thrown load never leaves an earlier success visible through
        // isLoaded().
        loaded = false;
        try {
            // 选择当中一条广告,读取已缓存的资源
            adInfo = getRandomAdInfo();

            // The third URL is the button image, the first the portrait image and the second the
            // landscape image; each path is set only when its cached file exists, otherwise the
            // value from an earlier load is kept.
            File buttonFile = CacheDirs.getCachedFile(adInfo.thirdResUrl);
            if (buttonFile != null && buttonFile.exists()) {
                buttonImagePath = buttonFile.getAbsolutePath();
            }
            File verticalFile = CacheDirs.getCachedFile(adInfo.firstResUrl);
            if (verticalFile != null && verticalFile.exists()) {
                verticalImagePath = verticalFile.getAbsolutePath();
            }
            File horizontalFile = CacheDirs.getCachedFile(adInfo.secondResUrl);
            if (horizontalFile != null && horizontalFile.exists()) {
                horizontalImagePath = horizontalFile.getAbsolutePath();
            }

            // Success needs all three files present in the cache; if any one is missing, the
            // listener gets error code 0 instead of onLoaded.
            if (adInfo != null && buttonFile.exists() && verticalFile.exists() && horizontalFile.exists()) {
                loaded = true;
                if (listener != null) {
                    listener.onLoaded();
                }
            } else {
                if (listener != null) {
                    listener.onError(0);
                }
            }
        } catch (Throwable e) {
            // Any exception during selection or cache lookup is logged and also reaches the
            // listener as error 0.
            EventReporter.getInstance().logError("InnerInterstitialAd load: " + e.getMessage());
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(String requestId) {
        // 跳转展示
        try {
            Intent intent = new Intent(contextRef.get(), UPInnerInterstitialAdActivity.class);
            // NEW_TASK is needed because the stored Context may not be an Activity, and starting
            // an activity from such a context requires it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", id);
            intent.putExtra("autoClose", autoClose);
            intent.putExtra("placement", placement);
            intent.putExtra("affJson", affJson);
            intent.putExtra("requestId", requestId);
            contextRef.get().startActivity(intent);
        } catch (Throwable e) {
            EventReporter.getInstance().logError("InnerInterstitialAd show: " + e.getMessage());
        }
        // Cleared even when the launch failed, so isLoaded() returns false until the next
        // successful load.
        loaded = false;
    }

    /**
     * After this, getInstance with this id returns null, so a later launch of the activity
     * finishes at once.
     */
    public void release() {
        if (instances != null) {
            instances.remove(id);
        }
    }

    public void setListener(InnerInterstitialListener listener) {
        this.listener = listener;
    }

    public InnerInterstitialListener getListener() {
        return listener;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getButtonImagePath() {
        return buttonImagePath;
    }

    public String getVerticalImagePath() {
        return verticalImagePath;
    }

    public String getHorizontalImagePath() {
        return horizontalImagePath;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    // 按权重随机选择一条广告
    private AdInfo getRandomAdInfo() {
        // Weighted pick where each entry's priority is its weight. With priorities 3, 1 and 6 the
        // sum is 10 and randomValue is 0 to 9; running totals 3, 4 and 10 pick the first entry for
        // 0 to 2, the second for 3 and the third for 4 to 9.
        AdInfo adInfo = null;
        ArrayList<AdInfo> innerAdInfos = AdsConfig.getInstance().getInnerAdInfos();
        try {
            if (innerAdInfos != null && !innerAdInfos.isEmpty()) {
                int sumWeight = 0;
                for (AdInfo info : innerAdInfos) {
                    sumWeight += info.priority;
                }

                int randomValue = 0;
                // Random.nextInt needs a positive bound, so when the priorities sum to zero
                // randomValue stays 0, no running total exceeds it, and the fallback below takes
                // the first entry.
                if (sumWeight > 0) {
                    Random random = new Random();
                    randomValue = random.nextInt(sumWeight);
                }

                int accumulated = 0;
                Iterator<AdInfo> iterator = innerAdInfos.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    AdInfo next = iterator.next();
                    accumulated += next.priority;
                    if (randomValue < accumulated) {
                        adInfo = next;
                        break;
                    }
                }
            } else {
                return null;
            }
        } catch (Throwable e) {
            EventReporter.getInstance().logError("InnerInterstitialAd getRandomAdInfo: " + e.getMessage());
        }
        // Falls back to the first entry when no running total passed randomValue or an exception
        // cut the loop short.
        if (adInfo == null) {
            adInfo = innerAdInfos.get(0);
        }
        return adInfo;
    }

}
