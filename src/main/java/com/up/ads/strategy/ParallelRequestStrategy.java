/*
 * Chooses which ad network entries from an AdConfig to request, when to request them, and which
 * loaded adapter to hand back. setConfig groups entries with priority above 0 into AffWrapper
 * objects, one per shared positive excludeId or one per entry. Up to parallelLimit of these groups
 * become active in wrappers and the rest wait in spareWrappers. Entries with priority 0 all go
 * into one normalWrapper. load, preload and pollLoadedAdapter schedule the shared DelayedTask,
 * whose fillup collects entries and sends each through requestAff to LoadManager with the single
 * loadCallback. That callback promotes spares, rotates within a group and schedules retries
 * tracked in retryCounts. Bidding and auction replies fill rankedKeys and selectedRequestIds,
 * which pollLoadedAdapter checks before falling back to configuration order.
 */
package com.up.ads.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.AuctionCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.strings.StringTable;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.load.LoadManager;
import com.up.ads.onlineconfig.AdConfig;
import com.up.ads.onlineconfig.InterstitialConfig;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.config.AdsConfig;
import com.up.ads.abtest.HttpRequest;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.report.util.DeviceInfo;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.LogUtil;
import com.up.channel.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告逻辑处理方案：
 * 1. 按照配置顺序串行加载
 * 2. 联盟维度并发加载
 * 3. 根据配置的并发数决定最多同时请求几个联盟广告源（源头并发）
 */
public class ParallelRequestStrategy implements RequestStrategy {

    /**
     * Static, so every instance of the strategy shares one LoadManager reference; several methods
     * fetch it again if it is null.
     */
    private static LoadManager loadManager = LoadManager.getInstance();
    /**
     * Maps each configured entry to the group that owns it, so requestAff, onError and
     * onAdapterRelease can mark it active or inactive and find the next entry to try. A priority-0
     * entry is taken out of the map when it was the only entry of its group.
     */
    private Map<AffInfo, AffWrapper> wrapperMap = new HashMap<>();
    /**
     * Retry count per entry key. It is removed on a successful load and cleared by setConfig. A
     * value of 1 is also written for requests started by rotation, so a key with any positive
     * count is not a first failure. Callbacks write it from background and pool threads.
     */
    private Map<String, Integer> retryCounts = new ConcurrentHashMap<>(); // 重试记录

    private AdConfig config;
    /**
     * Replaced by the config's own list in setConfig; containsAffKey and the fallback tiers of
     * pollLoadedAdapter read it.
     */
    private ArrayList<AffInfo> affInfos = new ArrayList<>(); // 配置的联盟列表
    /**
     * Active groups that fillup draws from. The list object also serves as the lock for changes to
     * wrappers, spareWrappers and affInfos.
     */
    private ArrayList<AffWrapper> wrappers = new ArrayList<>();
    /**
     * Groups waiting for a free slot when parallelLimit is positive; onError moves the head of
     * this list into wrappers.
     */
    private ArrayList<AffWrapper> spareWrappers = new ArrayList<>();
    private AffWrapper normalWrapper; // 优先级为0的都放在这里
    /**
     * Entry keys in the order returned by the bidding server; pollLoadedAdapter tries them before
     * any other tier.
     */
    private ArrayList<String> rankedKeys = new ArrayList<>();
    /**
     * Request ids whose adapters reported a successful auction; a set of two or more is sent to
     * the server for selection.
     */
    private ArrayList<String> auctionRequestIds = new ArrayList<>();
    /**
     * Request ids chosen by the auction server, or the single id when only one took part; read by
     * the second tier of pollLoadedAdapter.
     */
    private ArrayList<String> selectedRequestIds = new ArrayList<>();
    private AuctionCallback auctionCallback;

    /**
     * Written by a pool thread when a batch starts and read by fillup to keep rewarded ads to one
     * batch per minute.
     */
    private volatile long lastFillupTime;

    /**
     * A negative value activates every priority group. Zero activates none of them and leaves
     * spareWrappers empty. A positive value caps the number of active groups.
     */
    private int parallelLimit; // 联盟源头并发数
    private AdLoadCallback<AffInfo> loadCallback;
    /**
     * Runs fillup; created lazily and dropped by setConfig(null).
     */
    private DelayedTask fillupTask;

    // ----------------------------- 加载队列控制 START ---------------------------------
    private static int pendingCount;
    // ----------------------------- 加载队列控制 END ---------------------------------

    public ParallelRequestStrategy() {
        // Both fields are still null when the constructor runs, so the callback and the task are
        // always built here. The callback holds the application context, not a shorter-lived one.
        if (loadCallback == null) {
            initLoadCallback(UPAdsSdk.getContext().getApplicationContext());
        }

        if (fillupTask == null) {
            // Built here so load, preload and pollLoadedAdapter can post the task right away.
            initFillupTask();
        }
    }

    /**
     * Lazy creation is needed because setConfig(null) sets fillupTask to null, and any later load
     * or poll must be able to rebuild it.
     */
    private void initFillupTask() {
        if (fillupTask == null) {
            fillupTask = new DelayedTask(new Runnable() {
                        @Override
                        public void run() {
                            // Always uses the SDK context, not the context given to load or
                            // preload.
                            fillup(UPAdsSdk.getContext());
                        }
                    });
        }
    }

    @Override
    public void setConfig(AdConfig configItem) {
        // Compares references, so passing the same config object again keeps every list, rotation
        // state and retry count untouched.
        if (config != configItem) {
            config = configItem;

            // 为了防止data array size error，必须同步
            synchronized (wrappers) {
                if (affInfos != null) {
                    affInfos.clear();
                }

                // Clearing under the lock keeps collectAffInfos and spare promotion from reading
                // lists in a half-reset state.
                wrappers.clear();
                spareWrappers.clear();

                if (wrapperMap != null) {
                    wrapperMap.clear();
                }

                // Retry history belongs to the old entries, so it is reset with them.
                retryCounts.clear();
            }

            // 重置残留的normalWrapper
            normalWrapper = null;

            // With no config, nothing can be requested, so the pending fill-up is removed and the
            // task dropped until the next load or poll rebuilds it.
            if (config == null) {
                parallelLimit = 0;

                if (fillupTask != null) {
                    ThreadUtil.removeBackgroundCallback(fillupTask);
                    fillupTask = null;
                }

                return;
            }

            // Every priority-0 and priority-positive entry in this list is processed in
            // configuration order below, which also sets the order of groups for activation.
            affInfos = config.getAffInfos();

            // 并发请求联盟数
            parallelLimit = config.getInitNumber();

            // Groups entries that share a positive excludeId. For example, three entries with
            // excludeId 7 end up in one wrapper whose orderedInfos hold all three. Fillup requests
            // only the first of them, and onError moves on to the next one after a failure.
            Map<Integer, AffWrapper> excludeTables = new HashMap<>();
            ArrayList<AffWrapper> highPriceAffInfos = new ArrayList<>();
            for (AffInfo affInfo : affInfos) {
                // Every entry is first added to a group and to wrapperMap, even a priority-0 entry
                // that is moved out just below.
                AffWrapper wrapper = getOrCreateWrapper(affInfo, excludeTables);
                // 优先级大于0的按 parallelLimit 并发加载，为0的放入 normalWrapper
                if (affInfo.priority > 0) {
                    // 统计出价优先级
                    if (!highPriceAffInfos.contains(wrapper)) {
                        // Entries of a shared group return the same wrapper, so this check adds
                        // each group once.
                        highPriceAffInfos.add(wrapper);
                    }
                } else {
                    // 构建一个联盟轮询表
                    if (normalWrapper == null) {
                        // A single group holds all priority-0 entries, and collectAffInfos
                        // requests all of them on every fill-up.
                        normalWrapper = new AffWrapper();
                    }

                    // Moves the entry out of its own group so it is not also rotated as a parallel
                    // source.
                    normalWrapper.addOrdered(affInfo);
                    // 移除不能并发的
                    wrapper.orderedInfos.remove(affInfo);

                    // A group left empty by the move has no entry to rotate, so the entry's
                    // mapping is dropped and requestAff will not mark it active.
                    if (wrapper.orderedInfos.size() == 0) {
                        wrapperMap.remove(affInfo);
                    }
                }
            }

            synchronized (wrappers) {
                if (highPriceAffInfos != null && highPriceAffInfos.size() > 0) {
                    // Example: with parallelLimit 2 and groups A, B, C and D in configuration
                    // order, A and B become active and C and D become spares. With parallelLimit
                    // -1, all four become active.
                    if (parallelLimit < 0) {
                        // 无上限,全部加入并发活动列表
                        wrappers.addAll(highPriceAffInfos);
                    } else if (parallelLimit > 0 && highPriceAffInfos.size() > 0) {
                        // 设置上限，按照上限加入到活动列表
                        int limit = Math.min(parallelLimit, highPriceAffInfos.size());
                        wrappers.addAll(highPriceAffInfos.subList(0, limit));
                        if (limit < highPriceAffInfos.size()) {
                            // This branch runs only when limit equals parallelLimit, so the spares
                            // start right after the active groups. Copying into a new list lets
                            // remove(0) in onError leave the sublist source alone.
                            spareWrappers = new ArrayList<>(highPriceAffInfos.subList(parallelLimit, highPriceAffInfos.size()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the shared group for a positive excludeId, creating it on first use; any other
     * excludeId gets a fresh group of its own. Either way the entry is appended and mapped to that
     * group.
     */
    private AffWrapper getOrCreateWrapper(AffInfo info,
                                          Map<Integer, AffWrapper> excludeTables) {
        AffWrapper wrapper = null;
        if (info.excludeId > 0) {
            wrapper = excludeTables.get(info.excludeId);
            if (wrapper == null) {
                wrapper = new AffWrapper();
                excludeTables.put(info.excludeId, wrapper);
            }
        } else {
            wrapper = new AffWrapper();
        }

        wrapper.addOrdered(info);
        wrapperMap.put(info, wrapper);

        return wrapper;
    }

    /**
     * Boot-type interstitials skip the random preload jitter and the paced requests in fillup.
     */
    private boolean isBootType() {
        return config != null
                && config instanceof InterstitialConfig
                && ((InterstitialConfig)config).getType().equals("boot");
    }

    /**
     * Reads the config's current list and collects the names of entries with a ready loaded
     * adapter. Names go into a set, so two ready entries of one network appear once.
     */
    @Override
    public HashSet getReadyAffNames() {
        ArrayList<AffInfo> allAffs = config.getAffInfos();
        HashSet<String> affNames = new HashSet<>();
        for (AffInfo affInfo : allAffs) {
            AdAdapter adapter = loadManager.getLoadedAdapter(affInfo.getKey());
            if (adapter != null && adapter.isReady()) {
                affNames.add(affInfo.name);
            }
        }

        return affNames;
    }

    /**
     * Reads config without a null check, so a config must be set first. It posts the fill-up at
     * once, removing any queued post first so only one is pending, and does nothing while a
     * fill-up is running.
     */
    @Override
    public void load(Context context) {
        LogUtil.info("ParallelRequestStrategy load is called: " + config.getTag());

        if (fillupTask == null) {
            initFillupTask();
        }

        if (!fillupTask.isRunning()) {
            ThreadUtil.removeBackgroundCallback(fillupTask);
            ThreadUtil.postBackground(fillupTask);
        }
    }

    /**
     * Example: with an ad delay of 5000 ms, the SDK initialized 3000 ms ago and a preload delay of
     * 1000 ms, the delay is max(5000 - 3000, 0) + 1000 = 3000 ms.
     */
    @Override
    public void preload(Context context) {
        LogUtil.info("ParallelRequestStrategy preload is called: " + config.getTag());

        // 根据规则调用联盟加载ad
        long initedMills = System.currentTimeMillis() - UPAdsSdk.getInitTimestamp();
        long delayMills = AdsConfig.getInstance().getAdDelay(config.getAdType());
        delayMills = Math.max(delayMills - initedMills, 0);

        delayMills += config.getPreloadDelay(); // 加上缓存间隔时间

        if (fillupTask == null) {
            initFillupTask();
        }

        if (OnlineConfigManager.getInstance().adCacheEnabled && !isBootType()) {
            if (!fillupTask.isRunning()) {
                ThreadUtil.removeBackgroundCallback(fillupTask);
                Random random = new Random();
                // Jitter of 0 to 299 ms, or 0 to 599 ms when the computed delay is below 1, so
                // several placements do not start together.
                long rndtime = Math.abs(random.nextInt(delayMills < 1 ? 600 : 300)); // 随机延迟
                // Sets the task state to cancelled just before it is posted again; run sets the
                // state anew when it starts.
                fillupTask.cancel();
                ThreadUtil.postBackgroundDelayed(fillupTask, delayMills + rndtime);
            }
        } else {
            if (!fillupTask.isRunning()) {
                ThreadUtil.removeBackgroundCallback(fillupTask);
                fillupTask.cancel();
                ThreadUtil.postBackgroundDelayed(fillupTask, delayMills); // 开启预加载
            }
        }
    }


    /**
     * Tries four tiers in turn and tags the result: bidding rank is source 4, auction selection is
     * source 1, the named platform is source 2 and configuration order is source 3. Adapters found
     * but not ready are removed from the loaded map as it goes. When fillup is true, a fill-up is
     * scheduled whatever the outcome.
     */
    @Override
    public AdAdapter pollLoadedAdapter(Context context, String platform, boolean fillup) {
        if (loadManager == null) {
            loadManager = LoadManager.getInstance();
        }

        Map<String, AdAdapter> mLoadedAds = loadManager.getLoadedAdapters();
        AdAdapter adAdapter = null;
        if (mLoadedAds != null) {
            try {
                boolean empty;
                try {
                    // If the map cannot even report its size, it is treated as empty and the error
                    // is logged, so no tier runs.
                    empty = mLoadedAds.isEmpty();
                } catch (Throwable t) {
                    EventReporter.getInstance().logError(config.getTag() + ": ParallelRequestStrategy peek: " + t.getMessage());
                    empty = true;
                }

                if (!empty) {

                    // 当前是否开启出价广告
                    if (adAdapter == null) {
                        try {
                            boolean biddingEnabled = OnlineConfigManager.getInstance().biddingEnabled;
                            if (biddingEnabled) {
                                // Iterates a copy because the bidding callback clears and refills
                                // rankedKeys on another thread.
                                ArrayList<String> tmprankedKeys = new ArrayList<>(rankedKeys);
                                if (!(tmprankedKeys == null || tmprankedKeys.isEmpty())) {
                                    for (String key : tmprankedKeys) {
                                        AdAdapter tmpAdapter = mLoadedAds.get(key);
                                        if (tmpAdapter != null) {
                                            if (tmpAdapter.isReady()) {
                                                adAdapter = tmpAdapter;
                                                // A ready adapter found by any tier has its valid
                                                // and preload state reset before it is returned.
                                                adAdapter.restoreForPreload(); //重设vlaid和preload状态
                                                break;
                                            } else {
                                                // An adapter in the ranking that is not ready is
                                                // removed, so later polls and fill-ups do not count
                                                // it as loaded.
                                                mLoadedAds.remove(key);
                                            }
                                        }
                                    }
                                }

                                if (adAdapter != null) {
                                    adAdapter.setSource(4);
                                }
                            }
                        } catch (Throwable t) {
                            adAdapter = null;
                        }
                    }

                    // 调用联盟竞价
                    if (adAdapter == null) {
                        try {
                            boolean callAuctionEnabled =
                                    (config.getAdType().equals(AdType.REWARDVIDEO)
                                            && OnlineConfigManager.getInstance().callAuctionS3Enabled
                                            && OnlineConfigManager.getInstance().callAuctionRewardEnabled)
                                            || (config.getAdType().equals(AdType.INTERSTITIAL)
                                            && OnlineConfigManager.getInstance().callAuctionS3InterEnabled
                                            && OnlineConfigManager.getInstance().callAuctionInterEnabled);
                            // Runs only when the config's ad type has both of its auction switches
                            // on and more than one request id is selected.
                            if (callAuctionEnabled && !selectedRequestIds.isEmpty() && selectedRequestIds.size() > 1) {
                                // 按联盟竞价选中的requestId查找可用广告
                                ArrayList<String> tmpRequestIds = new ArrayList<>(selectedRequestIds);
                                for (String requestId : tmpRequestIds) {
                                    if (adAdapter == null) {
                                        // 是否被选中
                                        Set<String> keys = mLoadedAds.keySet();
                                        for (String key : keys) {
                                            AdAdapter tmpAdapter = mLoadedAds.get(key);
                                            if (tmpAdapter != null) {
                                                if (tmpAdapter.getRequestId().equals(requestId)) {
                                                    if (tmpAdapter.isReady()) {
                                                        adAdapter = tmpAdapter;
                                                        adAdapter.restoreForPreload(); //重设vlaid和preload状态
                                                    } else {
                                                        mLoadedAds.remove(key);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // A selected id with no ready adapter is dropped from both
                                    // auction lists, so later polls skip it.
                                    if (adAdapter == null) {
                                        // 清理不用的requestId
                                        if (!auctionRequestIds.isEmpty()) {
                                            auctionRequestIds.remove(requestId);
                                        }

                                        if (!selectedRequestIds.isEmpty()) {
                                            selectedRequestIds.remove(requestId);
                                        }
                                    }
                                }

                                if (adAdapter != null) {
                                    adAdapter.setSource(1);
                                }
                            }
                        } catch (Throwable t) {
                            adAdapter = null;
                        }
                    }

                    // Considers only entries whose name equals platform, in configuration order.
                    // Here a key with no adapter is also removed, which has no effect on the map.
                    if (adAdapter == null && platform != null) {
                        try {
                            ArrayList<AffInfo> orderAffInfoList = new ArrayList<>();
                            if (affInfos != null) {
                                ArrayList<AffInfo> affInfoList = new ArrayList<>(affInfos);
                                if (!(affInfoList == null || affInfoList.isEmpty())) {
                                    for (AffInfo affInfo : affInfoList) {
                                        if (affInfo.name.equals(platform)) {
                                            orderAffInfoList.add(affInfo);
                                        }
                                    }
                                }
                            }

                            if (!orderAffInfoList.isEmpty()) {
                                for (AffInfo affInfo : orderAffInfoList) {
                                    String key = affInfo.getKey();
                                    AdAdapter tmpAdapter = mLoadedAds.get(key);
                                    if (tmpAdapter != null && tmpAdapter.isReady()) {
                                        adAdapter = tmpAdapter;
                                        adAdapter.restoreForPreload(); //重设vlaid和preload状态
                                        break;
                                    } else {
                                        mLoadedAds.remove(key);
                                    }
                                }
                            }

                            if (adAdapter != null) {
                                adAdapter.setSource(2);
                            }
                        } catch (Throwable t) {
                            adAdapter = null;
                        }
                    }

                    // Last tier: the first ready adapter in configuration order.
                    if (adAdapter == null && affInfos != null) {
                        try {
                            ArrayList<AffInfo> affInfoList = new ArrayList<>(affInfos);
                            if (!(affInfoList == null || affInfoList.isEmpty())) {
                                for (AffInfo affInfo : affInfoList) {
                                    String key = affInfo.getKey();
                                    AdAdapter tmpAdapter = mLoadedAds.get(key);
                                    if (tmpAdapter != null) {
                                        if (tmpAdapter.isReady()) {
                                            adAdapter = tmpAdapter;

                                            adAdapter.restoreForPreload(); //重设vlaid和preload状态
                                            break;
                                        } else {
                                            mLoadedAds.remove(key);
                                        }
                                    }
                                }
                            }

                            if (adAdapter != null) {
                                adAdapter.setSource(3);
                            }
                        } catch (Throwable t) {
                            adAdapter = null;
                        }
                    }
                }
            } finally {
                // Runs even when a tier throws past its own catch, so a poll with fillup true
                // always schedules loading.
                if (fillup) {
                    if (fillupTask == null) {
                        initFillupTask();
                    }

                    if (!fillupTask.isRunning()) {
                        ThreadUtil.removeBackgroundCallback(fillupTask);
                        ThreadUtil.postBackground(fillupTask);
                    }
                }
            }
        } else {
            // With no loaded map at all, nothing can be returned, but a fill-up is still scheduled
            // when asked.
            if (fillup) {
                if (fillupTask == null) {
                    initFillupTask();
                }

                if (!fillupTask.isRunning()) {
                    ThreadUtil.removeBackgroundCallback(fillupTask);
                    ThreadUtil.postBackground(fillupTask);
                }
            }
        }

        return adAdapter;
    }

    /**
     * Loads and errors can arrive for entries of an earlier config, and this check lets the
     * callbacks ignore any key that is no longer configured.
     */
    private boolean containsAffKey(String key) {
        if (affInfos != null) {
            for (AffInfo affInfo : affInfos) {
                // 不一定需要同步,但是如果config的affInfos一直在变?
                if (affInfo.getKey().equals(key)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Takes the first entry of each active group, not its current rotation position, plus every
     * priority-0 entry. Duplicate parallel entries are skipped, but priority-0 entries are
     * appended without that check.
     */
    private ArrayList<AffInfo> collectAffInfos() {
        synchronized (wrappers) {
            ArrayList<AffInfo> affInfos = new ArrayList<>();
            // 并行加载的
            for (AffWrapper wrapper : wrappers) {
                AffInfo toLoad = wrapper.getNextInfo(null);
                if (toLoad != null && !affInfos.contains(toLoad)) {
                    affInfos.add(toLoad);
                }
            }

            // 串行加载的
            if (normalWrapper != null) {
                affInfos.addAll(normalWrapper.orderedInfos);
            }

            return affInfos;
        }
    }

    /**
     * Lists every entry currently marked active in the active groups; onPrice reports these to the
     * bidding server.
     */
    private ArrayList<AffInfo> getInitAffInfos() {
        synchronized (wrappers) {
            ArrayList<AffInfo> affInfos = new ArrayList<>();
            for (AffWrapper wrapper : wrappers) {
                if (wrapper.activeInfos.size() > 0) {
                    affInfos.addAll(wrapper.activeInfos);
                }
            }

            return affInfos;
        }
    }

    /**
     * Returns quietly with no network, or when the config is Wi-Fi only and the device is on
     * another network type. Errors before the pool hand-off are logged, not thrown.
     */
    private void fillup(final Context context) {
        try {
            if (context == null || !Util.isNetworkAvailable(context)) {
                return;
            }

            String netType = DeviceInfo.getNetworkType(UPAdsSdk.getContext());
            if (config.isOnlyWifi() && !netType.equals(StringTable.WIFI)) {
                return;
            }

            // 激励的填充间隔是1分钟
            if (!config.getAdType().equals(AdType.REWARDVIDEO)
                    || System.currentTimeMillis() - lastFillupTime > 60 * 1000) {
                ThreadUtil.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // 此时拿到的affInfos应该和初始化的并发affInfos一致
                        final ArrayList<AffInfo> list = collectAffInfos();
                        // An empty batch returns before lastFillupTime is set, so it does not
                        // start the one-minute wait for rewarded ads.
                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        LogUtil.info(config.getTag() + ": 开始请求联盟广告，位于加载队列中的联盟数: " + list.size());

                        lastFillupTime = System.currentTimeMillis();

                        int postCount = 0;
                        long rndtime = 0;
                        // When caching is on and the type is not boot, each request is followed by
                        // a sleep on this pool thread. Example: for the third request (postCount
                        // 2) with pendingCount at 12 after the increment, rndtime = 600 + 200 =
                        // 800. Then (12 - 10) / 5 = 0.4 adds (int)(1000 * 0.6) = 600, for a sleep
                        // of 1400 ms.
                        for (AffInfo affInfo : list) {
                            requestAff(context, affInfo);
                            if (OnlineConfigManager.getInstance().adCacheEnabled
                                    && !isBootType()) {
                                try {
                                    // The shared counter rises by one per paced request and falls
                                    // by one in onLoaded and onError, so a backlog above 10
                                    // stretches later sleeps.
                                    pendingCount++;
                                    rndtime = 600 + 100 * postCount++;
                                    if (pendingCount > 10) {
                                        float dstime = (float) (pendingCount - 10) / 5;
                                        rndtime += (int) (1000 * (0.2f + dstime));
                                    }
                                    Thread.sleep(rndtime);
                                } catch (Throwable t) {
                                }
                            }
                        }
                    }
                });
            }
        } catch (Throwable t) {
            EventReporter.getInstance().logError("ParallelRequestStrategy fillup: " + t.getMessage());
        }
    }

    /**
     * 加载affInfo对应的广告
     */
    private void requestAff(Context context, AffInfo affInfo) {
        // Marks the entry active in its group before handing it to LoadManager, so onPrice and
        // collectAffInfos see it in flight. All errors are swallowed.
        try {
            if (affInfo == null || !Util.isNetworkAvailable(context)) {
                return;
            }

            if (loadManager == null) {
                loadManager = LoadManager.getInstance();
            }

            // Priority-0 entries whose group was emptied have no mapping and are never marked
            // active.
            AffWrapper wrapper = wrapperMap.get(affInfo);
            if (wrapper != null) {
                wrapper.markActive(affInfo);
            }

            // 在这里加载
            LogUtil.debug(config.getTag() + ": AffInfo is: " + affInfo);

            // The shared loadCallback receives the result of every request.
            loadManager.putAdToLoad(context, config, affInfo, loadCallback);
        } catch (Throwable t) {
        }
    }

    /**
     * Builds the one callback passed to LoadManager for all requests of this strategy; the context
     * it captures is used for every retry, rotation and auction call.
     */
    private void initLoadCallback(final Context context) {
        loadCallback = new AdLoadCallback<AffInfo>() {
            @Override
            public void onLoaded(AffInfo affInfo) {
                try {
                    String key = affInfo.getKey();
                    // Results for entries that are no longer configured are ignored.
                    if (containsAffKey(key)) {
                        AdAdapter adapter = LoadManager.getInstance().getLoadedAdapter(key); // 从加载成功的map获取
                        if (adapter == null) {
                            // A load reported as successful but missing from the loaded map is
                            // handled as a failure, which brings in spare promotion, rotation and
                            // retry.
                            onError(affInfo, key + " from loaded map is null");
                        } else {
                            pendingCount--;
                            LogUtil.debug(config.getTag() + ": LoadCallback: " + key + " onLoaded，加载成功");
                            // Clearing the count makes the next failure of this key a first
                            // failure again, and retryLoad starts from zero.
                            retryCounts.remove(key);

                            // 监听联盟竞价
                            boolean callAuctionEnabled = (config.getAdType().equals(AdType.REWARDVIDEO)
                                    && OnlineConfigManager.getInstance().callAuctionS3Enabled
                                    && OnlineConfigManager.getInstance().callAuctionRewardEnabled)
                                    || (config.getAdType().equals(AdType.INTERSTITIAL)
                                    && OnlineConfigManager.getInstance().callAuctionS3InterEnabled
                                    && OnlineConfigManager.getInstance().callAuctionInterEnabled);
                            // The auction callback is registered only when this ad type has both
                            // of its auction switches on and the adapter supports auctions.
                            if (callAuctionEnabled && adapter.supportsAuction()) {
                                registerAuctionCallback(context, adapter);
                            }
                            adapter.notifyLoaded(adapter.getAuctionCallback());
                        }
                    }
                } catch (Throwable t) {
                    EventReporter.getInstance().logError("ParallelRequestStrategy loadAd onLoaded: " + t.getMessage());
                }
            }

            @Override
            public void onError(final AffInfo affInfo, final String message) {
                // Failure handling is moved to the background handler, so the wrapper and spare
                // lists are changed off the loader's thread.
                ThreadUtil.postBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String key = affInfo.getKey();
                            if (containsAffKey(key)) {
                                if (pendingCount > 0) {
                                    pendingCount--;
                                }

                                // 填充失败补充联盟到可填充队列
                                // 针对带并发的处理联盟源头补充
                                boolean isFirstFail = true;
                                // 重试过补充联盟
                                if (!(!retryCounts.containsKey(key)
                                        || retryCounts.get(key) == 0)) {
                                    // Any positive count means this failure came from a retry or a
                                    // rotation request, and such failures do not promote a spare
                                    // group.
                                    isFirstFail = false;
                                }

                                // Promotion needs a positive cap, a first failure and a waiting
                                // spare group.
                                if (parallelLimit > 0
                                        && isFirstFail
                                        && spareWrappers != null
                                        && !spareWrappers.isEmpty()) {
                                    // Counts ready loaded adapters across all configured entries,
                                    // not requests in flight. Example: with parallelLimit 2 and
                                    // one ready ad, 1 < 2, so the head spare group is promoted.
                                    int activeCount = 0;
                                    if (affInfos != null) {
                                        ArrayList<AffInfo> affInfoList = new ArrayList<>(affInfos);
                                        if (!(affInfoList == null || affInfoList.isEmpty())) {
                                            Map<String, AdAdapter> mLoadedAds = loadManager.getLoadedAdapters();
                                            for (AffInfo tmpAffInfo : affInfoList) {
                                                String tmpkey = tmpAffInfo.getKey();
                                                AdAdapter tmpAdapter = mLoadedAds.get(tmpkey);
                                                if (tmpAdapter != null && tmpAdapter.isReady()) {
                                                    activeCount++;
                                                }
                                            }
                                        }
                                    }

                                    AffWrapper backupItem = spareWrappers.get(0);
                                    if (activeCount < parallelLimit
                                            && backupItem != null) {
                                        // The first entry of the spare group is read before the
                                        // move. The move happens under the lock, so the group
                                        // joins later collectAffInfos batches as well as this
                                        // immediate request.
                                        final AffInfo backAff = backupItem.getNextInfo(null);
                                        synchronized (wrappers) {
                                            wrappers.add(backupItem); //从备选中移除，加入加载列表
                                            spareWrappers.remove(0);
                                        }

                                        if (backAff != null) {
                                            ThreadUtil.runInThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestAff(context, backAff);
                                                }
                                            });
                                        }
                                    }
                                }

                                // 联盟源头轮询
                                AffWrapper wrapper = wrapperMap.get(affInfo);
                                // Rotation stays inside the group of the failed entry.
                                if (wrapper != null
                                        && wrapper.orderedInfos.size() > 0) {
                                    Map<String, AdAdapter> mLoadedAds = loadManager.getLoadedAdapters();

                                    // 检查是否存广告
                                    boolean existadapter = false;
                                    // If any entry in the group already has a ready ad, the group
                                    // is not rotated.
                                    for (AffInfo tmpAffInfo : wrapper.orderedInfos) {
                                        String tmpkey = tmpAffInfo.getKey();
                                        AdAdapter tmpAdapter = mLoadedAds.get(tmpkey);
                                        if (tmpAdapter != null && tmpAdapter.isReady()) {
                                            existadapter = true;
                                            break;
                                        }
                                    }

                                    // 没广告，轮询加载
                                    final AffInfo nextAff = wrapper.getNextInfo(affInfo);
                                    if (!existadapter
                                            && nextAff != null) {
                                        final String bkey = nextAff.getKey();
                                        // Each key is started by rotation once only. The stored 1
                                        // blocks repeats and makes a later failure of that key
                                        // count as non-first.
                                        if (!retryCounts.containsKey(bkey)) {
                                            retryCounts.put(bkey, 1); // 设置重试1次，由代码控制轮训联盟发起的重试
                                            ThreadUtil.runInThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    requestAff(context, nextAff);
                                                }
                                            });
                                        }
                                    }
                                }

                                // Any message other than this one schedules a delayed retry of the
                                // same entry.
                                if (!message.equals("adapter_factory_return_null")) {
                                    retryLoad(context, affInfo);
                                }
                            }
                        } catch (Throwable t) {
                            EventReporter.getInstance().logError("ParallelRequestStrategy loadAd onError: " + t.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onPrice(final AffInfo affInfo, final double price) {
                if (OnlineConfigManager.getInstance().biddingEnabled) {
                    final long MIN_TIMEOUT = AdsConfig.getInstance().getBiddingDelay();
                    ThreadUtil.postBackgroundDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (loadManager == null) {
                                            loadManager = LoadManager.getInstance();
                                        }

                                        // Types other than rewarded and interstitial send an empty
                                        // event type.
                                        String event_type = "";
                                        if (config.getAdType().equals(AdType.REWARDVIDEO))
                                            event_type = "rewarded";
                                        if (config.getAdType().equals(AdType.INTERSTITIAL))
                                            event_type = StringTable.AD_TYPE_INTERSTITIAL;

                                        Map<String, AdAdapter> mLoadedAds = loadManager.getLoadedAdapters();
                                        JSONArray jsonArray = new JSONArray();
                                        ArrayList<AffInfo> affInfoList = getInitAffInfos();
                                        for (final AffInfo tmpAffInfo : affInfoList) {
                                            boolean isReady = false;
                                            AdAdapter tmpAdapter = mLoadedAds.get(tmpAffInfo.getKey());
                                            if (tmpAdapter != null && tmpAdapter.isReady()) {
                                                isReady = true;
                                            }

                                            double adPr = -1;
                                            // Only the entry that reported the price carries it;
                                            // every other entry sends -1.
                                            if (tmpAffInfo.getKey().equals(affInfo.getKey())) {
                                                adPr = price;
                                            }

                                            JSONObject itemJson = new JSONObject();
                                            itemJson.put(StringTable.KEY_PRICE, tmpAffInfo.price);
                                            itemJson.put(StringTable.KEY_IS_READY, isReady);
                                            itemJson.put(StringTable.KEY_AD_PRICE, adPr);
                                            itemJson.put(StringTable.KEY_AFF_KEY, tmpAffInfo.getKey());
                                            jsonArray.put(itemJson);
                                        }
                                        String adContent = jsonArray.toString();
                                        HttpRequest.newBiddingFromServer(event_type, adContent, new Callback() {
                                            @Override
                                            public void onSuccess(Object result) {
                                                //解析数据
                                                parseRankedKeys((String) result);
                                            }

                                            public void parseRankedKeys(String result) {
                                                try {
                                                    // The previous ranking is discarded even if the new
                                                    // reply turns out to be empty.
                                                    rankedKeys.clear();
                                                    JSONArray array = new JSONArray(result);
                                                    for (int i = 0; i < array.length(); i++) {
                                                        rankedKeys.add(array.getString(i));
                                                    }

                                                    //判断当前的key是否是第一名
                                                    if (!(rankedKeys == null || rankedKeys.isEmpty())) {
                                                        String firstKey = rankedKeys.get(0);
                                                        // LoadManager is told whether the reporting entry
                                                        // ranked first; any other rank counts as a loss.
                                                        if (firstKey.equals(affInfo.getKey())) {
                                                            loadManager.onBiddingResult(firstKey, true);
                                                        } else {
                                                            loadManager.onBiddingResult(affInfo.getKey(), false);
                                                        }
                                                    }
                                                } catch (Throwable t) {
                                                    // A reply that cannot be parsed is handled like a
                                                    // failed request, so the entry is reported as not
                                                    // winning.
                                                    onFailed(new Exception(t.getMessage()));
                                                }
                                            }

                                            @Override
                                            public void onFailed(Exception e) {
                                                loadManager.onBiddingResult(affInfo.getKey(), false);
                                            }
                                        });
                                    } catch (Throwable t) {
                                    }
                                }
                            }, MIN_TIMEOUT);
                }
            }
        };
    }

    /**
     * Example: with 3 retry times, a first failure with count 0 waits getRetryLimit(0), then
     * stores 1 and requests again. Later failures wait getRetryLimit(1) and getRetryLimit(2), and
     * once the count reaches 3 no retry is scheduled.
     */
    private void retryLoad(final Context context, final AffInfo affInfo) {
        final String key = affInfo.getKey();
        int adRetryCount = retryCounts.get(key) != null ? retryCounts.get(key) : 0;
        int retryCount = AdsConfig.getInstance().getRetryTimes(); // 重试次数

        if (adRetryCount < retryCount) {
            long delayMills = AdsConfig.getInstance().getRetryLimit(adRetryCount);
            LogUtil.debug(key + ": " + delayMills + "ms后重试");
            final int count = adRetryCount + 1;
            ThreadUtil.postBackgroundDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the network is down when the delay ends, the retry is dropped without
                    // advancing the count or rescheduling.
                    if (Util.isNetworkAvailable(context)) {
                        // The count is stored before the request, so a failure of the retry is
                        // seen as non-first and does not promote a spare.
                        retryCounts.put(key, count);
                        LogUtil.debug(key + ": 重试开始");

                        ThreadUtil.runInThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                requestAff(context, affInfo);
                                // Unlike fillup, this counts every retry, paced mode or not.
                                pendingCount++;
                            }
                        });
                    }
                }
            }, delayMills);
        }
    }

    /**
     * 注册AuctionCallback
     */
    private void registerAuctionCallback(final Context context, AdAdapter baseAdAdapter) {
        // One callback object is shared by every adapter; it keeps the context from its first
        // registration.
        if (auctionCallback == null) {
            auctionCallback = new AuctionCallback() {
                @Override
                public void onAuctionSuccess(final String requestId, final AdAdapter baseAdAdapter) {
                    handleAuctionRequest(context, baseAdAdapter, requestId);
                }

                @Override
                public void onAuctionFail(String requestId, AdAdapter baseAdAdapter) {
                    LogUtil.warn(config.getTag() + " callAuction fail: platform: " + baseAdAdapter.getType() + " requestId: " + requestId);
                }
            };
        }
        baseAdAdapter.setAuctionCallback(auctionCallback);
    }

    /**
     * 处理联盟竞价成功的requestId，必要时向服务端请求竞价结果
     */
    private void handleAuctionRequest(final Context context, final AdAdapter baseAdAdapter, final String requestId) {
        // Waits the auction delay so other adapters can report, and ignores a request id already
        // recorded.
        final long MIN_TIMEOUT = AdsConfig.getInstance().getCallAuctionDelay();
        ThreadUtil.postBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!auctionRequestIds.contains(requestId)) {
                        auctionRequestIds.add(requestId);

                        final ArrayList<String> reqIds = new ArrayList<>(); // 从已加载的adapter中收集已参与竞价的reqId
                        // Gathers the request ids of currently loaded adapters that have reported
                        // auction success; the id just added appears only if its adapter is still
                        // loaded.
                        for (AffInfo affInfo : config.getAffInfos()) {
                            AdAdapter adAdapter = loadManager.getLoadedAdapter(affInfo.getKey());
                            if (adAdapter != null
                                    && auctionRequestIds.contains(adAdapter.getRequestId())) {
                                reqIds.add(adAdapter.getRequestId());
                            }
                        }

                        // Two or more ids go to the server, which picks winners. A single id is
                        // selected directly without a server call, and a failed call leaves the
                        // selection as it was.
                        if (reqIds.size() > 1) {
                            HttpRequest.callAuction(context, reqIds, new Callback() {
                                @Override
                                public void onSuccess(Object result) {
                                    //解析数据
                                    parseSelected((String) result);
                                }

                                public void parseSelected(String result) {
                                    try {
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject jsonObject = new JSONObject(result);
                                            // The reply must be a JSON object with the selected
                                            // ids in the array under "d"; a reply that cannot be
                                            // parsed leaves the previous selection in place.
                                            JSONArray selected = jsonObject.getJSONArray("d");
                                            // An empty array clears the selection, and either way
                                            // old ids are replaced; blank ids are skipped.
                                            if (selected == null || selected.length() == 0) {
                                                selectedRequestIds.clear(); //清除以前的reqId
                                            } else {
                                                selectedRequestIds.clear();
                                                //更新新的数据
                                                for (int i = 0; i < selected.length(); i++) {
                                                    String selectedId = (String) selected.get(i);
                                                    if (!TextUtils.isEmpty(selectedId))
                                                        selectedRequestIds.add(selectedId);
                                                }
                                            }
                                        }
                                    } catch (Throwable t) {
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                }
                            });
                        } else {
                            selectedRequestIds.add(requestId);
                        }
                    }
                } catch (Throwable t) {

                }
            }
        }, MIN_TIMEOUT);
    }

    /**
     * On the background handler, drops the adapter from the loaded map and marks its entry
     * inactive. Its request id is also removed from both auction lists, so a released ad is not
     * picked or re-auctioned.
     */
    @Override
    public void onAdapterRelease(final AdAdapter adapter, final String requsetId) {
        ThreadUtil.postBackground(new Runnable() {
            @Override
            public void run() {
                if (adapter != null && adapter.getAffInfo() != null && adapter.getAffInfo().getKey() != null) {
                    LoadManager.getInstance().removeLoadedAdapter(adapter.getAffInfo().getKey());

                    // 清理 wrapper 的 active 数据，不然替补队列起不了作用
                    AffWrapper wrapper = wrapperMap.get(adapter.getAffInfo());
                    if (wrapper != null) {
                        wrapper.markInactive(adapter.getAffInfo());
                    }
                }

                if (adapter != null && !TextUtils.isEmpty(requsetId)) {
                    if (!auctionRequestIds.isEmpty()) {
                        auctionRequestIds.remove(requsetId);
                    }

                    if (!selectedRequestIds.isEmpty()) {
                        selectedRequestIds.remove(requsetId);
                    }
                }
            }
        });
    }

    /**
     * Wraps the fill-up with a state flag: 0 means idle, 1 means running and 2 means cancelled.
     * Only state 1 counts as running.
     */
    private class DelayedTask implements Runnable {
        int state;

        private Runnable task;

        DelayedTask(Runnable runnable) {
            task = runnable;
        }

        @Override
        public void run() {

            try {
                state = 1;
                task.run();
            } catch (Throwable t) {
                // An exception from fillup is printed and not rethrown, so the handler thread
                // keeps working.
                t.printStackTrace();
            } finally {
                // Reset to idle even if cancel ran meanwhile, so the next load or poll can post
                // again.
                state = 0;
            }
        }

        /**
         * Changes only the flag and does not remove a queued post; callers remove the callback
         * from the handler themselves.
         */
        void cancel() {
            state = 2;
        }

        boolean isRunning() {
            return 1 == state;
        }
    }

    /**
     * An ordered list of interchangeable entries, tried one at a time, plus the subset currently
     * requested.
     */
    private class AffWrapper {

        ArrayList<AffInfo> orderedInfos = new ArrayList<>(1);
        ArrayList<AffInfo> activeInfos = new ArrayList<>(1);

        /**
         * Example: with orderedInfos [A, B, C], a null current gives A, B gives C, and C gives
         * null. An entry not in the list also gives null.
         */
        AffInfo getNextInfo(AffInfo current) {
            if (orderedInfos.size() > 0) {
                if (current == null) {
                    return orderedInfos.get(0);
                } else {
                    // Matching falls back to the entry key, so a different AffInfo object with the
                    // same key still finds its position.
                    AffInfo tmp = findInfo(orderedInfos, current);
                    int currentIndex = orderedInfos.indexOf(tmp);
                    if (currentIndex >= 0) {
                        int nextIndex = currentIndex + 1;
                        if (nextIndex < orderedInfos.size()) {
                            return orderedInfos.get(nextIndex);
                        }
                    }
                }
            }

            return null;
        }

        void addOrdered(AffInfo affInfo) {
            orderedInfos.add(affInfo);
        }

        /**
         * Adds the entry once; an equal entry or one with the same key already present prevents a
         * duplicate.
         */
        void markActive(AffInfo affInfo) {
            if (affInfo != null) {
                AffInfo tmp = findInfo(activeInfos, affInfo);
                if (tmp == null) {
                    activeInfos.add(affInfo);
                }
            }
        }

        /**
         * Removes the stored entry that matches by equality or key, and does nothing if none
         * matches.
         */
        void markInactive(AffInfo affInfo) {
            if (affInfo != null) {
                AffInfo tmp = findInfo(activeInfos, affInfo);
                if (tmp != null) {
                    activeInfos.remove(tmp);
                }
            }
        }

        /**
         * Tries equals first and then the first entry with an equal key; returns null when neither
         * matches.
         */
        private AffInfo findInfo(ArrayList<AffInfo> affInfos, AffInfo affInfo) {
            int index = affInfos.indexOf(affInfo);
            if (index >= 0) {
                return affInfos.get(index);
            } else {
                // 找到key一样的
                for (AffInfo tmp : affInfos) {
                    if (tmp.getKey().equals(affInfo.getKey())) {
                        return tmp;
                    }
                }
            }

            return null;
        }
    }
}
