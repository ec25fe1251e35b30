/*
 * Holds a weighted random pick of inner ads for the list exit screen, plus their decoded icons,
 * and opens that screen. Each object registers itself under a random id in a static map of weak
 * references. The activity started by show uses the id in its intent to find the object and read
 * its listener, ad list and bitmap map directly. loadAds picks up to listNumber distinct ads from
 * config, drops any whose cached icon cannot be decoded, and reports onLoaded or onError(0). show
 * starts the screen and then loads a new pick straight away.
 */
package com.up.ads.adapter.exit.inner.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.inner.InnerExitListener;
import com.up.ads.cache.CacheDirs;
import com.up.ads.config.AdsConfig;
import com.up.ads.report.util.EventReporter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class InnerListExitAd {

    /**
     * Weak values let an ad object be garbage-collected when nothing else refers to it.
     */
    private static HashMap<String, WeakReference<InnerListExitAd>> instances = new HashMap<>();
    private InnerExitListener listener;
    private ArrayList<AdInfo> loadedAds = new ArrayList<>();
    private Map<String, Bitmap> bitmaps = new HashMap<>();
    private boolean ready;

    private String instanceId;
    private WeakReference<Context> contextRef;

    private int listNumber;
    private boolean showMore;
    private String affJson;
    private String placement;

    private ArrayList<AdInfo> allAds = new ArrayList<>();

    public static InnerListExitAd findInstance(String name) {
        InnerListExitAd innerListExitAd = null;
        try {
            // For an unknown id, get returns null and calling get on it throws; this is caught and
            // logged, so the result is null. An object that has been collected also yields null.
            innerListExitAd = instances.get(name).get();
        } catch (Throwable e) {
            EventReporter.getInstance().logError("InnerListExitAd newInstance: " + e.getMessage());
        }
        return innerListExitAd;
    }

    public InnerListExitAd(Context context) {
        contextRef = new WeakReference<>(context);
        // A random UUID keeps the ids of different objects apart in the shared map.
        instanceId = UUID.randomUUID().toString();

        if (instances == null) {
            instances = new HashMap<>();
        }
        instances.put(instanceId, new WeakReference<InnerListExitAd>(this));
    }

    public void loadAds() {
        // Stays false for the whole load, so isReady reports false until a pick with decodable
        // icons succeeds.
        ready = false;

        ArrayList<AdInfo> adInfos = AdsConfig.getInstance().getInnerAdInfos();
        if (adInfos == null || adInfos.isEmpty()) {
            if (listener != null) {
                listener.onError(0);
            }
            return;
        }

        try {
            // allAds is a working copy, so removing picked ads does not change the config's list.
            allAds.clear();
            allAds.addAll(adInfos);

            loadedAds.clear();
            // Each pick is removed from allAds so it is not picked again. With 5 configured ads
            // and listNumber 8, only 5 are picked; listNumber 0 picks none and ends in onError(0).
            for (int i = 0; i < listNumber; i++) {
                AdInfo adInfo = pickRandomAd();
                if (adInfo != null) {
                    allAds.remove(adInfo);
                    loadedAds.add(adInfo);
                }
            }

            if (loadedAds != null && !loadedAds.isEmpty()) {
                Iterator<AdInfo> iterator = loadedAds.iterator();
                while (iterator.hasNext()) {
                    AdInfo loadedAd = iterator.next();
                    // The icon is read from the cache file that CacheDirs maps the icon URL to. If
                    // the file is missing or cannot be decoded, decodeFile returns null and the ad
                    // is removed from the list.
                    File decodedBitmapFile = CacheDirs.getUnzipFile(loadedAd.iconUrl);
                    Bitmap decodedBitmap = BitmapFactory.decodeFile(decodedBitmapFile.getAbsolutePath());
                    if (decodedBitmap != null) {
                        bitmaps.put(loadedAd.id, decodedBitmap);
                    } else {
                        iterator.remove();
                    }
                }
            }

            if (loadedAds != null && !loadedAds.isEmpty()) {
                ready = true;
                if (listener != null) {
                    listener.onLoaded();
                }
            } else {
                if (listener != null) {
                    listener.onError(0);
                }
            }
        } catch (Throwable e) {
            // Any exception ends as onError(0) and leaves ready false.
            EventReporter.getInstance().logError("InnerListExitAd load: " + e.getMessage());
            if (listener != null) {
                listener.onError(0);
            }
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String requestId) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context is not an
            // activity.
            Intent intent = new Intent(contextRef.get(), UPInnerListExitAdActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity uses this id to fetch this object from the static map.
            intent.putExtra("name", instanceId);
            intent.putExtra("showMore", showMore);
            intent.putExtra("affJson", affJson);
            intent.putExtra("placement", placement);
            intent.putExtra("requestId", requestId);
            contextRef.get().startActivity(intent);
        } catch (Throwable e) {
            // If the context has been collected, the null dereference is caught and logged here,
            // and the reload below still runs.
            EventReporter.getInstance().logError("InnerListExitAd show: " + e.getMessage());
        }

        // startActivity returns before the activity is created, and the activity reads these same
        // list and map objects. So when show runs on the main thread, the screen displays what
        // this reload leaves in them.
        loadAds();
    }

    public void setListener(InnerExitListener listener) {
        this.listener = listener;
    }

    public InnerExitListener getListener() {
        return listener;
    }

    public ArrayList<AdInfo> getLoadedAds() {
        // Returns the live list, not a copy; the list activity reads and displays this object.
        return loadedAds;
    }

    public Map<String, Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void setListNumber(int listNumber) {
        this.listNumber = listNumber;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setAffJson(String affJson) {
        this.affJson = affJson;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    // Picks an ad at random by weight; falls back to the first remaining ad
    private AdInfo pickRandomAd() {
        AdInfo adInfo = null;
        if (allAds == null || allAds.isEmpty()) {
            return null;
        }

        try {
            int totalWeight = 0;
            for (AdInfo infoItem : allAds) {
                totalWeight += infoItem.priority;
            }

            int random = 0;
            // When every priority is 0, random stays 0, the loop below picks nothing, and the
            // first remaining ad is used.
            if (totalWeight > 0) {
                Random rd = new Random();
                random = rd.nextInt(totalWeight);
            }

            // Example: priorities 3 and 1 give totalWeight 4; random 0, 1 or 2 picks the first ad,
            // and 3 picks the second.
            int accumulated = 0;

            for (AdInfo curInfo : allAds) {
                accumulated += curInfo.priority;
                if (random < accumulated) {
                    adInfo = curInfo;
                    break;
                }
            }

        } catch (Throwable e) {
            EventReporter.getInstance().logError("InnerListExitAd getRandomAdInfo: " + e.getMessage());
        }

        if (adInfo == null) {
            adInfo = allAds.get(0);
        }
        return adInfo;
    }

}
