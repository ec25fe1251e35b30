/*
 * Loads ad adapters keyed by affiliate key and tracks each key in three maps: cached for adapters
 * already created, loading for loads in progress, and loaded for ads ready to use. putAdToLoad
 * first tries to answer from the loaded, loading and cached maps, and only when none can serve the
 * key does it create an adapter through the factory, arm a 60-second timeout and start the load.
 * Callers asking for the same key are queued in loadCallbacks, and load results, timeouts and
 * price reports fan out to that queue. Success and failure are posted through ThreadUtil after a
 * short delay, and report events are sent when a load begins, when it succeeds and on the first
 * failure of a key.
 */
package com.up.ads.load;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.reward.BaseRewardAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AdapterFactory;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.config2.SdkSpConfig;
import com.up.ads.onlineconfig.AdConfig;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.event.DebugConfig;
import com.up.ads.event.EventLogger;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Operates the loading of ad adapters. It keeps lists of loading, loaded and cached adapters.
 */
public class LoadManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile LoadManager instance;
    /**
     * Ads whose load finished and that were activated; putAdToLoad answers from here at once while
     * the adapter is still valid.
     */
    private Map<String, AdAdapter> loadedAdapters = new ConcurrentHashMap<>();
    private Map<String, AdAdapter> loadingAdapters = new ConcurrentHashMap<>();
    /**
     * Every adapter created by putAdToLoad, kept under its key; the success callback looks the
     * adapter up here, and a later request reuses it instead of creating a new one.
     */
    private Map<String, AdAdapter> cachedAdapters = new ConcurrentHashMap<>();
    /**
     * Latest AffInfo put for each key; queued callbacks receive this entry, which may come from a
     * later request than the one that started the load.
     */
    private Map<String, AffInfo> affInfos = new ConcurrentHashMap<>();
    /**
     * Keys whose last load failed, used as a set with empty-string values, so repeated failures
     * send only one fail event until a success clears the key.
     */
    private Map<String, String> failedLoadKeys = new ConcurrentHashMap<>();
    /**
     * Callbacks waiting on each key. Success, failure and timeout take the whole list out with
     * remove, while price reports only read it.
     */
    private Map<String, CopyOnWriteArrayList<AdLoadCallback>> loadCallbacks = new ConcurrentHashMap<>();
    /**
     * The pending timeout runnable for each key, kept so that scheduling a new one can cancel the
     * old one.
     */
    private Map<String, Runnable> loadTimeouts = new ConcurrentHashMap<>();

    public static LoadManager getInstance() {
        if (instance == null) {
            synchronized (LoadManager.class) {
                if (instance == null) {
                    instance = new LoadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Put the to-load ad into the list, the list will process it.
     *
     * @param config       AdConfig of the ad
     * @param affInfo      the affiliate information
     * @param loadCallback the callback of the load result
     */
    public void putAdToLoad(Context context, final AdConfig config, final AffInfo affInfo, AdLoadCallback loadCallback) {
        try {
            final String key = affInfo.getKey();
            // The callback is registered before any early return, so a request that finds a load
            // already in flight is still told the result when that load or its timeout ends.
            addLoadCallback(key, loadCallback);
            // store the affiliate information by its unique key
            affInfos.put(key, affInfo);
            // if the to-load ad is loaded and is valid, the ad will not be loaded again
            synchronized (loadedAdapters) {
                if (loadedAdapters.containsKey(key)) {
                    final AdAdapter temp = loadedAdapters.get(key);
                    if (temp != null && temp.isValid()) {
                        if (temp instanceof BaseRewardAdapter) {
                            ((BaseRewardAdapter) temp).recordLoadEnd();
                        }
                        loadCallback.onLoaded(affInfo);
                        if (DebugConfig.isDebugEnabled()) {
                            EventLogger.logLoadOk(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, key + " is exist in loaded adapter list, it is valid.", temp.getRequestId());
                        }
                        return;
                    } else {
                        // A loaded adapter that is no longer valid is dropped, so the request
                        // falls through and loads the ad again.
                        loadedAdapters.remove(key);
                    }
                }
            }

            // if the to-load ad is loading and already valid, it is moved to the loaded list; otherwise just wait the result
            synchronized (loadingAdapters) {
                if (loadingAdapters.containsKey(key)) {
                    final AdAdapter temp = loadingAdapters.get(key);
                    // An in-flight adapter that already reports valid is promoted to loaded here
                    // rather than waiting for its load callback.
                    if (temp != null && temp.isValid()) {
                        temp.activate();
                        loadedAdapters.put(key, temp);
                        loadingAdapters.remove(key);
                        if (temp instanceof BaseRewardAdapter) {
                            ((BaseRewardAdapter) temp).recordLoadEnd();
                        }
                        loadCallback.onLoaded(affInfo);
                        if (DebugConfig.isDebugEnabled()) {
                            EventLogger.logLoadOk(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, key + " is exist in loaded adapter list, it is valid.", temp.getRequestId());
                        }
                        return;
                    } else {
                        if (DebugConfig.isDebugEnabled()) {
                            EventLogger.logLoad(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, key + " is exist in loading adapter list, don't load again. " + "mLoadingAds size:" + loadingAdapters.size(), temp.getRequestId());
                        }
                        // Returns without calling back; the callback queued above gets the outcome
                        // when the current load or its timeout completes.
                        return;
                    }
                }
            }

            AdAdapter adAdapter = null;

            // if the to-load ad adapter is cached and is valid, the cached adapter is used directly
            synchronized (cachedAdapters) {
                if (cachedAdapters.containsKey(key)) {
                    adAdapter = cachedAdapters.get(key);
                }
                // If the cached adapter exists but is not valid, adAdapter stays non-null, so the
                // factory is skipped below and the same adapter instance is loaded again.
                if (adAdapter != null && adAdapter.isValid()) {
                    adAdapter.activate();
                    loadedAdapters.put(key, adAdapter);
                    loadingAdapters.remove(key);
                    loadCallback.onLoaded(affInfo);
                    if (DebugConfig.isDebugEnabled()) {
                        EventLogger.logLoadOk(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, key + " is exist in cached adapter list, so got it soon.", adAdapter.getRequestId());
                    }
                    return;
                }
            }

            // else, the to-load ad adapter will be created and stored to cache list
            if (adAdapter == null) {
                AdType adType = config.getAdType();
                adAdapter = AdapterFactory.getFactory(adType).createAdapter(UPAdsSdk.getContext(), affInfo.name);
                // A null adapter from the factory fails the request at once; nothing goes into the
                // loading map and no timeout is armed.
                if (adAdapter == null) {
                    loadCallback.onError(affInfo, "adapter_factory_return_null");
                    if (DebugConfig.isDebugEnabled()) {
                        EventLogger.logLoadFail(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, "adapter_factory_return_null, maybe context:" + UPAdsSdk.getContext(), "");
                    }
                    return;
                }
                cachedAdapters.put(affInfo.getKey(), adAdapter);
            }
            // The loading entry and the timeout are set before load is called. If load were to
            // report back synchronously first, the put would re-add a finished key and the timeout
            // would later act on it.
            adAdapter.setAffInfo(affInfo);
            loadingAdapters.put(key, adAdapter);
            scheduleLoadTimeout(key);
            LogUtil.debug("LoadManager " + key + ": load开始");

            try {
                // Builds the load-begin event. The aff name is URL-encoded, and the dy key is
                // added only when it is non-empty. Any reporting error is swallowed so that the
                // load itself still starts.
                HashMap<String, String> params = new HashMap<>();
                params.put(StringTable.KEY_AFF_NAME, URLEncoder.encode(affInfo.name, StringConstants.ENCODING));
                params.put(StringTable.KEY_PLACEMENT, config.getPlacement());
                String dykey = SdkSpConfig.getInstance().loadConfig(context.getApplicationContext());
                if(!TextUtils.isEmpty(dykey))
                    params.put(StringTable.KEY_DY_KEY,dykey);

                EventReporter.getInstance().setEventName(getLogKey(config, StringTable.KEY_LOAD_BEGIN)).addParams(params).send();
            } catch (Throwable ignored) {
            }

            if (DebugConfig.isDebugEnabled()) {
                EventLogger.logLoad(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, "begin to load ad, the mLoadingAds size:" + loadingAdapters.size(), adAdapter.getRequestId());
            }

            // Results are matched by adToken. Success does anything only when cachedAdapters holds
            // an adapter under that token, and the callbacks fired are those queued under the same
            // token.
            adAdapter.load(new AdLoadCallback<String>() {
                @Override
                public void onLoaded(String adToken) {
                    // if the to-load ad adapter is loaded successfully, it will be stored to the loaded list
                    LogUtil.info("LoadManager LoadCallback: " + adToken + " onLoaded，加载成功");
                    loadingAdapters.remove(adToken);
                    final AdAdapter temp = cachedAdapters.get(adToken);
                    if (temp != null) {
                        temp.activate();
                        // Records when the load finished in epoch milliseconds.
                        temp.setLoadedTime(System.currentTimeMillis());
                        loadedAdapters.put(adToken, temp);
                        // Clearing the failure mark means the next failure for this key is
                        // reported again.
                        failedLoadKeys.remove(key);
                        try {
                            HashMap<String, String> paramas = new HashMap<>();
                            paramas.put(StringTable.KEY_AFF_NAME, URLEncoder.encode(affInfo.name, StringConstants.ENCODING));
                            paramas.put(StringTable.KEY_PLACEMENT, config.getPlacement());
                            paramas.put(StringTable.KEY_AD_ID, temp.getRequestId());
                            if (config.getAdType() == AdType.REWARDVIDEO) {
                                if (temp instanceof BaseRewardAdapter) {
                                    // Reward video success events also carry the adapter's
                                    // measured load duration.
                                    long loadCostTimeMills = ((BaseRewardAdapter) temp).getLoadDuration();
                                    paramas.put(StringTable.KEY_LOAD_COST, "" + loadCostTimeMills);
                                }
                            }
                            EventReporter.getInstance().setEventName(getLogKey(config, StringTable.KEY_LOAD_SUCCESS)).addParams(paramas).send();
                        } catch (Throwable ignored) {
                        }
                        if (DebugConfig.isDebugEnabled()) {
                            EventLogger.logLoadOk(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, "load success, callback.onLoaded() will runOnWorkThread after 150 ms.", temp.getRequestId());
                        }
                        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // remove rather than get means only one runner takes the list.
                                    // The callbacks fire once, and later requests start a new list
                                    // through addLoadCallback.
                                    CopyOnWriteArrayList<AdLoadCallback> callbackList = loadCallbacks.remove(adToken);
                                    if (callbackList != null && !callbackList.isEmpty()) {
                                        for (AdLoadCallback eachCallback : callbackList) {
                                            eachCallback.onLoaded(affInfos.get(adToken));
                                        }
                                    }
                                } catch (Throwable e) {
                                    if (DebugConfig.isDebugEnabled()) {
                                        EventLogger.logLoadFail(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, "after load success, callback.onLoaded() runOnWorkThread exception:" + e, null);
                                    }
                                    EventReporter.getInstance().logError("LoadManager loadAd onLoaded: " + e.getMessage());
                                }
                            }
                        }, 150);

                    }
                }

                @Override
                public void onError(String adToken, final String message) {
                    LogUtil.error("LoadManager LoadCallback: " + key + " onError，加载失败\n失败信息: " + message);
                    loadingAdapters.remove(adToken);
                    try {
                        // Sends the fail event only when the key is not already marked. For
                        // example, three failures in a row with no success in between produce a
                        // single event.
                        if (!failedLoadKeys.containsKey(key)) {
                            HashMap<String, String> paramas = new HashMap<>();
                            paramas.put(StringTable.KEY_AFF_NAME, URLEncoder.encode(affInfo.name, StringConstants.ENCODING));
                            paramas.put(StringTable.KEY_PLACEMENT, config.getPlacement());
                            EventReporter.getInstance().setEventName(getLogKey(config, StringTable.KEY_LOAD_FAIL)).addParams(paramas).send();
                        }
                        failedLoadKeys.put(key, "");
                    } catch (Throwable ignored) {
                    }
                    if (DebugConfig.isDebugEnabled()) {
                        EventLogger.logLoadFail(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, "load fail, message: " + message + ", callback.onError() will runOnWorkThread after 150 ms.", null);
                    }
                    // Failures are posted after 250 ms, compared with 150 ms for success, and the
                    // queued list is likewise taken out so each callback hears the failure once.
                    ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<AdLoadCallback> callbackList = loadCallbacks.remove(adToken);
                                if (callbackList != null && !callbackList.isEmpty()) {
                                    for (AdLoadCallback eachCallback : callbackList) {
                                        eachCallback.onError(affInfos.get(adToken), message);
                                    }
                                }
                            } catch (Throwable e) {
                                if (DebugConfig.isDebugEnabled()) {
                                    EventLogger.logLoadFail(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, "after load fail, callback.onError() runOnWorkThread exception:" + e, null);
                                }
                                EventReporter.getInstance().logError("LoadManager loadAd onError: " + e.getMessage());
                            }
                        }
                    }, 250);
                }

                @Override
                public void onPrice(final String adToken, final double price) {
                    // Price reports leave the queue in place, using get instead of remove, so the
                    // same callbacks still receive the final loaded or error result.
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CopyOnWriteArrayList<AdLoadCallback> callbackList = loadCallbacks.get(adToken);
                                if (callbackList != null && !callbackList.isEmpty()) {
                                    for (AdLoadCallback eachCallback : callbackList) {
                                        eachCallback.onPrice(affInfos.get(adToken), price);
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    });

                }
            });
        } catch (Throwable e) {
            // Any exception while setting up the load is only logged in debug mode. The caller's
            // callback is not invoked here, though it remains queued for the key.
            if (DebugConfig.isDebugEnabled()) {
                EventLogger.logLoadFail(config.getAdType() == AdType.REWARDVIDEO, config.getPlacement(), affInfo.name, "putAdToLoad() has an exception:" + e, null);
            }
        }
    }

    /**
     * Reuses the key's existing list unless it is missing or empty. A callback already in the
     * list, by equals, is not added twice.
     */
    private void addLoadCallback(final String key, AdLoadCallback loadCallback) {
        CopyOnWriteArrayList<AdLoadCallback> list = loadCallbacks.get(key);
        if (list == null || list.isEmpty()) {
            list = new CopyOnWriteArrayList<>();
        }
        if (!list.contains(loadCallback)) {
            list.add(loadCallback);
        }
        loadCallbacks.put(key, list);
    }

    /**
     * Builds a runnable that, 60 s after it is scheduled, checks whether the key is still in the
     * loading map. If it is, the runnable takes the key out of loading, removes its queued
     * callbacks, and reports loaded when loadedAdapters holds the key or a timeout error
     * otherwise. A load that already finished has left the loading map, so the timer then does
     * nothing.
     */
    private void scheduleLoadTimeout(final String key) {
        // if the loading ad exceeds timeout time, it will be removed from the list; the timer of an earlier load of the key is cancelled
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (loadingAdapters.containsKey(key)) {
                    loadingAdapters.remove(key);
                    CopyOnWriteArrayList<AdLoadCallback> callbackList = loadCallbacks.remove(key);
                    if (callbackList == null || callbackList.isEmpty()) {
                        return;
                    }
                    if (loadedAdapters.containsKey(key)) {
                        for (AdLoadCallback eachCallback : callbackList) {
                            eachCallback.onLoaded(affInfos.get(key));
                        }
                    } else {
                        for (AdLoadCallback eachCallback : callbackList) {
                            eachCallback.onError(affInfos.get(key), "adapter load time out");
                        }
                    }
                }
            }
        };
        // put returns the runnable previously stored for this key, and that one is removed from
        // the thread queue so only the newest timer for the key can expire.
        ThreadUtil.removeFromMainThread(loadTimeouts.put(key, timeout));
        // if the value is 60*1000, it will set timeout 60s
        ThreadUtil.runOnMainThreadDelayed(timeout, 1 * 60 * 1000);
    }

    /**
     * Returns the live map, so callers see later changes and their removals affect this manager.
     */
    public Map<String, AdAdapter> getLoadedAdapters() {
        return loadedAdapters;
    }

    public AdAdapter getLoadedAdapter(String adToken) {
        AdAdapter adAdapter = loadedAdapters.get(adToken);
        return adAdapter;
    }

    public void removeLoadedAdapter(String key) {
        AdAdapter adAdapter = loadedAdapters.get(key);
        if (adAdapter == null || adAdapter.isValid()) {
            loadedAdapters.remove(key);
        }
    }

    public void onBiddingResult(String affKey, boolean isSuccess) {
        // The bid outcome goes to the cached adapter for the key. A failed bid also drops the
        // loading entry, so the next putAdToLoad for the key starts a fresh load instead of
        // waiting.
        AdAdapter adAdapter = cachedAdapters.get(affKey);
        if (adAdapter != null) {
            adAdapter.onBidResult(isSuccess);
        }
        // removed from loading list if the bidding action is failed
        if (!isSuccess) {
            loadingAdapters.remove(affKey);
        }
    }

    public void removeOutdatedAds() {
        ArrayList<AffInfo> oldInfos = OnlineConfigManager.getInstance().getPreviousAffInfos();
        ArrayList<AffInfo> newInfos = OnlineConfigManager.getInstance().getAffInfos();
        // removeAll, using AffInfo equality, leaves the entries from the previous online config
        // that are absent from the current one. For example, previous {A, B, C} and current {B, C,
        // D} leave {A}, whose key is then dropped from the loading and loaded maps, while the
        // cached adapters and queued callbacks stay.
        oldInfos.removeAll(newInfos);
        for (AffInfo newInfo : oldInfos) {
            if (loadingAdapters != null && !loadingAdapters.isEmpty()) {
                loadingAdapters.remove(newInfo.getKey());
            }
            if (loadedAdapters != null && !loadedAdapters.isEmpty()) {
                loadedAdapters.remove(newInfo.getKey());
            }
        }
    }

    /**
     * Picks the event-name prefix for interstitial, reward video and exit ads. Any other ad type,
     * or an exception while reading the type, yields an empty string.
     */
    private String getLogKey(AdConfig config, String key) {
        try {
            if (config.getAdType() == AdType.INTERSTITIAL) {
                return "_NEW_IL_" + key;
            } else if (config.getAdType() == AdType.REWARDVIDEO) {
                return "_NEW_RDA_" + key;
            } else if (config.getAdType() == AdType.EXIT) {
                return "_NEW_ETA_" + key;
            }
        } catch (Throwable e) {
            EventReporter.getInstance().logError("LoadManager getLogKey: " + e.getMessage());
        }
        return "";
    }
}
