/*
 * Loads, parses and holds the ad configuration for the SDK through one lazily created shared
 * instance. loadConfig parses a cached encoded config on a background thread, then either fetches
 * a fresh config (when the last fetch is over a day old) or only asks the server for its version
 * and fetches when that differs. requestConfig and requestAffNames each block overlapping calls
 * with a flag, retry failures with delays that grow four times per attempt, and wait for the
 * connectivity receiver when offline. resolveConfig writes global settings into AdsConfig and
 * static report parameters, and fills per-type maps of placement configs keyed by ad type plus "_"
 * plus placement. preloadAds and reloadAds pass those configs to strategies to load ads, and the
 * auction flags decide whether calls reach the IAdSdkEventListener.
 */
package com.up.ads.onlineconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.abtest.HttpRequest;
import com.up.ads.abtest.EuConsentManager;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.availability.AvailabilityInit;
import com.up.ads.cache.ResDownloader;
import com.up.ads.config2.ConfigLoader;
import com.up.ads.event.DebugConfig;
import com.up.ads.event.EventLogger;
import com.up.ads.manager.config.IAdSdkEventListener;
import com.up.ads.manager.settings.aws;
import com.up.ads.report.keys.ReportKeys;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.DeviceInfo;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strategy.StrategyFactory;
import com.up.ads.strategy.limit.PlacementLimit;
import com.up.ads.load.LoadManager;
import com.up.ads.config.AdsConfig;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogUtil;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.ads.tool.utils.ReflectionUtils;
import com.up.ads.tool.utils.StringUtils;
import com.up.ads.wrapper.icon.IconAdInfo;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance state here is read and written both by background tasks and by the broadcast receiver;
 * only the two listener lists are guarded by their own monitors.
 */
public class OnlineConfigManager {
	private static OnlineConfigManager instance;
	/**
	 * Becomes true only while the bundled local config is parsed, after the first server request
	 * fails and no cached or server config was taken; the resolve methods then file every
	 * placement under LOCAL_CONFIG_PLACEMENT.
	 */
	public static boolean usingLocalConfig = false;
	/**
	 * Set once a cached or server config has been taken, which stops a failed request from falling
	 * back to the local config; cleared again when the cache is missing or fails to parse.
	 */
	private static boolean serverConfigLoaded = false;
	/**
	 * Set when requestConfig finds no network, so the connectivity receiver issues the request
	 * once the device is back online.
	 */
	private static boolean configNetworkPending = false;
	/**
	 * In-flight guard for the version check; the retry task also holds it true during its delay so
	 * no other check starts in that window.
	 */
	private static boolean affNameRequesting = false;
	/**
	 * Set when a version check had to be skipped for lack of network; the receiver runs it on
	 * reconnect unless a full config request was pending.
	 */
	private static boolean affNetworkPending = false;

	public boolean abTestDisabled;
	/**
	 * Cleared at the start of each parse and set again in its finally block, so it is true after
	 * any parse attempt, even one that threw partway.
	 */
	public boolean configLoaded;
	/**
	 * Counts config retries after the first attempt; only attempt zero sends the failure event and
	 * may fall back to the local config, and retries stop once it reaches three.
	 */
	private int configTryCount;
	private int affTryCount;
	/**
	 * Delays in seconds before the next retry, multiplied by four after each retry: 1, 4, 16, then
	 * 64; both reset to 1 on success.
	 */
	private int affRetryDelaySec = 1;
	private int configRetryDelaySec = 1;
	/**
	 * Increments each time the aff-name callback actually fires, and is passed along so the
	 * callback can tell the first delivery from later ones.
	 */
	private int affNameCallCount;
	/**
	 * Copied from KEY_DEX_DISABLE; while true, notifyAffNameReady hands the callback null instead
	 * of the name list.
	 */
	private boolean dexDisabled;
	/**
	 * Blocks a second config request while one is in flight; cleared in both success and failure
	 * paths of the callback.
	 */
	private boolean configRequesting = false;
    private Runnable configRetryTask;
    private Runnable affRetryTask;
    private IAdSdkEventListener adSdkListener;
    /**
     * Set only after onAdSdkLaunch has been delivered to a non-null listener; every bind and check
     * call to that listener requires it.
     */
    private boolean adSdkLaunched;

	/**
	 * One runnable reused for the periodic version check; scheduleTtlRefresh removes any pending
	 * post before reposting it, so at most one is queued.
	 */
	Runnable ttlRefreshTask;

    private AffNameCallback affNameCallback;
    private BroadcastReceiver connectivityReceiver = null;

	/**
	 * Each of these four maps is replaced by a new map when a parsed config contains an ads
	 * object, so a caller holding a map returned earlier keeps seeing the old placements. Banner
	 * and rectangle placements share the first map.
	 */
	private Map<String, BannerConfig> bannerConfigs = new ConcurrentHashMap<>();
	private Map<String, InterstitialConfig> interstitialConfigs = new ConcurrentHashMap<>();
	private Map<String, ExitConfig> exitConfigs = new ConcurrentHashMap<>();
	private Map<String, RewardVideoConfig> videoConfigs = new ConcurrentHashMap<>();

    /**
     * previousAffInfos holds the affInfos from before the latest parse; affInfos collects the
     * interstitial, rewarded video and exit AffInfo entries of the current parse, while banner
     * entries are never added.
     */
    private ArrayList<AffInfo> previousAffInfos = new ArrayList<>();
    private ArrayList<AffInfo> affInfos = new ArrayList<>();

	/**
	 * Double-checked creation: the unsynchronized null test skips the lock once the instance
	 * exists, and the second test inside the lock keeps two racing threads from both constructing
	 * one.
	 */
	public static OnlineConfigManager getInstance() {
		if (instance == null) {
			synchronized (OnlineConfigManager.class) {
				if (instance == null) {
					instance = new OnlineConfigManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Reset to false at the start of every parse and set only when KEY_DEBUG_FLAG reads as "1".
	 */
	public boolean testModeEnabled = false;
	public boolean flagTest = false;
	/**
	 * Becomes true the first time a preloadAds task runs, after which connectivity changes and
	 * later parses preload again without a caller asking.
	 */
	public boolean preloadEnabled = false;
	/**
	 * Set by tryPreload when no placement configs exist yet, so the next successful parse runs the
	 * preload; cleared when a preload runs.
	 */
	public boolean pendingPreload = false;
	/**
	 * Starts true and is cleared only when the config's not-auto-load value is 1; while it is true
	 * every parse and reconnect preloads ads.
	 */
	public boolean autoLoadEnabled = true;
	public boolean adsEnabled = true;
	public boolean adCacheEnabled = false;
	public boolean refreshConfig2 = false;
	public boolean callAuctionS3Enabled = false;
    public boolean callAuctionS3InterEnabled = false;
    public boolean callAuctionRewardEnabled = false;
    public boolean callAuctionInterEnabled = false;
    public boolean callAuctionSdkEnabled = false;
    public boolean callAuctionSdkInterEnabled = false;
	public boolean biddingEnabled = false;
	public boolean closeEnabled;
	/**
	 * Elapsed-realtime timestamp of the last preload or reload, used by reloadAds to limit reloads
	 * to one per five minutes; zero means no reload has been timed yet.
	 */
	private long lastReloadElapsed;

	/**
	 * Guarded by synchronizing on the list itself; the receiver copies it under that lock before
	 * calling listeners.
	 */
	private ArrayList<NetworkChangeListener> networkListeners = new ArrayList<>();
	/**
	 * Registers the receiver once on the application context, so it lives as long as the process
	 * rather than any activity; a second call finds the field set and does nothing.
	 */
	private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Every network-dependent step below runs only when the network is currently
                    // available, but listeners are informed on both connect and disconnect.
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                        if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                            // A pending full config request takes priority, and clearing the
                            // version-check flag here skips the check just below, since a full
                            // fetch replaces what the check would trigger.
                            if (configNetworkPending) {
                                requestConfig();
                                affNetworkPending = false;
                            }
                            if (affNetworkPending) {
                                requestAffNames();
                            }
                            // Reconnecting only preloads once a config has been parsed, and only
                            // if auto-load is on or a preload already ran; otherwise nothing would
                            // be known about what to load.
                            if (configLoaded) {
                                if (autoLoadEnabled || preloadEnabled) {
                                    preloadAds();
                                }
                            }
                            if (refreshConfig2) {
                                ConfigLoader.refresh();
                            }

                        }
                        // Listeners are copied under the lock and then called outside it, so a
                        // listener may add or remove itself during its callback without a
                        // ConcurrentModificationException and without holding the lock across
                        // foreign code.
                        List<NetworkChangeListener> listeners = null;
                        synchronized (networkListeners) {
                            if (networkListeners.size() > 0) {
                                listeners = new ArrayList<>(networkListeners);
                            }
                        }
                        if (listeners != null && listeners.size() > 0) {
                            // Availability and network type are read once and the same values go
                            // to every listener; wifi is true only when the type string equals
                            // NET_WIFI.
                            boolean available = Util.isNetworkAvailable(UPAdsSdk.getContext());
                            String type = DeviceInfo.getNetworkType(UPAdsSdk.getContext());
                            boolean wifi = StringTable.NET_WIFI.equals(type);
                            for (NetworkChangeListener listener : listeners) {
                                listener.onNetworkChanged(available, wifi);
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            UPAdsSdk.getContext().getApplicationContext().registerReceiver(connectivityReceiver, intentFilter);
        }
	}

	/**
	 * Receives the distinct aff names gathered by a parse, or null while dex loading is disabled
	 * by config, together with a count that rises by one per delivery.
	 */
	public interface AffNameCallback {
		void onAffNameReady(List<String> names, int count);
	}

    public void setAffNameCallback(AffNameCallback listener) {
        this.affNameCallback = listener;
    }

    /**
     * One-shot listeners: the first banner parse fires and clears them, and this list is not
     * synchronized, unlike the config-ready list below.
     */
    private List<BannerReadyListener> bannerReadyListeners = new ArrayList<>();
	/**
	 * One-shot listeners fired and cleared at the end of every resolveConfig call, including one
	 * that failed partway.
	 */
	private List<OnFinishListener> configReadyListeners = new ArrayList<>();

    public void addBannerReadyListener(BannerReadyListener listener) {
        bannerReadyListeners.add(listener);
    }

    public void addConfigReadyListener(OnFinishListener listener) {
        synchronized (configReadyListeners) {
            configReadyListeners.add(listener);
        }
    }

    /**
     * Sends the launch event from a background thread. For the foreign flavor it first polls every
     * 100 ms for up to 2000 ms until the device id report parameter is non-empty, then sends
     * either way; an id that appears at 350 ms ends the wait after about four polls. All errors
     * are swallowed.
     */
    public void reportLaunch() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long time = System.currentTimeMillis();
                        boolean waiting = TextUtils.isEmpty(EventReporter.params.get(ReportKeys.KEY_DEVICE_ID));
                        // The deadline is measured from the start time, so the total wait is
                        // bounded near two seconds even if sleeps are interrupted early.
                        while (waiting && (System.currentTimeMillis() - time < 2000)) {
                            waiting = TextUtils.isEmpty(EventReporter.params.get(ReportKeys.KEY_DEVICE_ID));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    EventReporter.getInstance().addExtraParams().setEventName(StringTable.EVENT_LAUNCH).send();
                } catch (Throwable e) {
                }
            }
        });

    }
    /**
     * Entry point: the receiver registration and the reflective call run on the calling thread,
     * while file reading, parsing and network requests run on a background thread.
     */
    public void loadConfig() {
        registerConnectivityReceiver();
        invokeDebugMethod();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
					// Availability data and consent status are prepared before the cached config
					// is parsed, since parsing may bind aff names through AdapterAvailability.
					AvailabilityInit.init(UPAdsSdk.getContext());
					EuConsentManager.syncConsentStatus(UPAdsSdk.getContext());
                    //获取本地缓存的ConfigJson串
                    String strJsonConfig = StringUtils.getStringFromFile(UPAdsSdk.getContext(), StringTable.FILE_CONFIG_CACHE);
                    saveAffNamesToFile();
					// Uses the auction flags as they stand before this parse, so on a first start
					// both are false and nothing happens; resolveConfig calls it again once a
					// parsed flag turns it on.
					notifyAdSdkLaunch(UPAdsSdk.getContext().getApplicationContext());
                    //判断本地配置是否有缓存
                    if (!TextUtils.isEmpty(strJsonConfig)) {
                        //从本地配置文件中解析
                        try {
                            // Marked loaded before parsing; a throw below clears it again so a
                            // later request failure may still fall back to the local config.
                            serverConfigLoaded = true;
                            usingLocalConfig = false;
                            // The cache is decoded with a null key and the actual config text sits
                            // under KEY_CONFIG_DATA inside the decoded JSON wrapper.
                            String strConfig = UpDecode.decodeTextForString(strJsonConfig, null);
                            JSONObject rs = new JSONObject(strConfig);
                            strConfig = rs.optString(StringTable.KEY_CONFIG_DATA);
                            // Read before resolveConfig, which may rewrite the stored value from
                            // KEY_DEX_DISABLE. With a stored true and a config disabling dex, this
                            // local stays true, so the callback still fires but receives null
                            // because dexDisabled is now set.
                            boolean canload = canLoadDexOpt();
                            List<String> afflist = resolveConfig(strConfig);
                            // When dex loading was already disallowed, the cached path neither
                            // notifies names nor preloads; loading then waits for the server
                            // config or a caller.
                            if (canload) {
                                notifyAffNameReady(afflist);
                                preloadPendingAds();
                            }
                        } catch (Throwable throwable) {
                            serverConfigLoaded = false;
                            LogUtil.error(throwable.getMessage());
                            EventReporter.getInstance().logError("OnlineConfig initConfig log1: " + throwable.getMessage());
                        }
                        // 取消旧的 TTL 回调
                        if (ttlRefreshTask != null) {
                            ThreadUtil.removeBackgroundCallback(ttlRefreshTask);
                            ttlRefreshTask = null;
                        }
                        // 距上次请求配置超过一天则重新请求配置，否则检查配置版本
                        boolean invalidTime = (System.currentTimeMillis() - GdprHelper.getLong(UPAdsSdk.getContext().getApplicationContext(),
                                StringTable.PREF_CONFIG_TIME)) > (24 * 60 * 60 * 1000);
                        if (invalidTime) {
                            requestConfig();
                        } else {
                            // A recent cache only needs a version check, which fetches the full
                            // config only if the server version differs.
                            requestAffNames();
                        }
                    } else {
                        // No cache at all, so a full request is required; if it fails on the first
                        // try, the local config fallback applies.
                        serverConfigLoaded = false;
                        requestConfig();
                    }
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Writes the installed user package names, one per line ending in CRLF, into the config cache
     * directory. It writes only when the file does not yet exist, so the list is captured once; an
     * empty or null list writes nothing and a later call tries again.
     */
    private void saveAffNamesToFile() {
        try {
            Context context = UPAdsSdk.getContext().getApplicationContext();
            ArrayList<String> userPackages = ConfigLoader.listUserPackages(context);
            File saveFile = new File(context.getFilesDir(), StringTable.DIR_CONFIG_CACHE);
            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }
            File aff_names_file = new File(saveFile, StringTable.FILE_AFF_NAMES);
            if (!aff_names_file.exists()) {
                if (userPackages != null && userPackages.size() > 0) {
                    ArrayList<String> needToSaveNames = new ArrayList<>();
                    for (String name : userPackages) {
                        needToSaveNames.add(name + "\r\n");
                    }
                    FileReadUtil.saveListStringAsText(needToSaveNames, aff_names_file);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Persisted flag for whether dex loading is allowed; it defaults to true when never written.
     */
    private void setCanLoadDexOpt(boolean loadDex) {
		GdprHelper.putBoolean(UPAdsSdk.getContext().getApplicationContext(), "can_load_dex_opt", loadDex);
	}

	public boolean canLoadDexOpt() {
		return GdprHelper.getBoolean(UPAdsSdk.getContext().getApplicationContext(), "can_load_dex_opt", true);
	}

	/**
	 * Skipped when the list is null, which happens when dex loading was disallowed at the start of
	 * the parse, or when no callback is set.
	 */
	private void notifyAffNameReady(List<String> afflist) {
        if (afflist != null && affNameCallback != null) {
            affNameCallCount++;
            affNameCallback.onAffNameReady((dexDisabled ? null : afflist), affNameCallCount);
        }
	}

	/**
	 * Asks the server for its config version and compares it with the one from the last parse.
	 * Offline, it marks the check as pending for the receiver.
	 */
	private void requestAffNames() {
        if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
            affNetworkPending = false;
            // 防止多次更新
            if (affNameRequesting) {
                return;
            }
            affNameRequesting = true;
            // Removes any queued retry runnable so this request is the only one in flight.
            if (affRetryTask != null) {
                ThreadUtil.removeBackgroundCallback(affRetryTask);
                affRetryTask = null;
            }
            HttpRequest.checkOnlineConfig(new Callback() {
                @Override
                public void onSuccess(Object response) {
                    handleOnlineVersion((String) response);
                }

                // Success resets the retry state. A differing version triggers a full config
                // request; a matching one schedules the next check after the configured TTL.
                public void handleOnlineVersion(String ver) {
                    affTryCount = 0;
                    affRetryDelaySec = 1;
                    affNameRequesting = false;
                    if (!ver.equals(AdsConfig.getInstance().getConfigVer())) {
                        requestConfig();
                    } else {
                        scheduleTtlRefresh(AdsConfig.getInstance().getTimeoutTtl());
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    affNameRequesting = false;
                    scheduleAffRetry();
                }
            });
        } else {
            affNetworkPending = true;
        }
	}

	/**
	 * The TTL is in milliseconds; zero or negative schedules nothing, so periodic checks stop. A
	 * KEY_TTL of 3600 seconds gives 3,600,000 ms and one check an hour later, which in turn
	 * reschedules the next.
	 */
	private void scheduleTtlRefresh(long ttl) {
		if (ttl > 0L) {
			if (ttlRefreshTask == null) {
				ttlRefreshTask = new Runnable() {
					@Override
					public void run() {
						requestAffNames();
					}
				};
			} else ThreadUtil.removeBackgroundCallback(ttlRefreshTask);
			ThreadUtil.runInBackgroundDelayed(ttlRefreshTask, ttl);
		}
	}

    /**
     * Fetches the full config. The request event, carrying the current try count, is sent only
     * after the in-flight guard passes, so duplicate calls are not reported.
     */
    private void requestConfig() {
        if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
            configNetworkPending = false;
            // 防止多次请求
            if (configRequesting) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put(StringTable.PARAM_TRY_TIMES, configTryCount + "");
            EventReporter.getInstance().addExtraParams().setEventName(StringTable.EVENT_CONFIG_REQUEST).addParams(params).send();
            if (DebugConfig.isDebugEnabled()) {
                EventLogger.logCfgLoad("try times: " + configTryCount);
            }
            // Any queued retry is removed so a manual or receiver-driven request does not run
            // alongside a later retry.
            configRequesting = true;
            if (configRetryTask != null) {
                ThreadUtil.removeBackgroundCallback(configRetryTask);
                configRetryTask = null;
            }
            HttpRequest.getOnlineConfig(new Callback() {
                @Override
                public void onSuccess(Object response) {
                    handleConfig((String) response);
                }

                // The server response goes straight to resolveConfig without the decoding and
                // KEY_CONFIG_DATA unwrapping used for the cache and local config.
                public void handleConfig(String configJson) {
                    try {
                        configRequesting = false;
                        usingLocalConfig = false;
                        serverConfigLoaded = true;
                        // This timestamp feeds the one-day check in loadConfig on the next start.
                        GdprHelper.putLong(UPAdsSdk.getContext().getApplicationContext(), StringTable.PREF_CONFIG_TIME, System.currentTimeMillis());
                        List<String> afflist = resolveConfig(configJson);
                        // Runs after the parse; it writes the package list only if the file is
                        // still missing.
                        saveAffNamesToFile();
                        if (DebugConfig.isDebugEnabled()) {
                            EventLogger.logCfgLoadOk("config is from server");
                        }
                        // Read after resolveConfig, so any dex setting from this config already
                        // applies. When dex loading is disallowed and a preload already ran, names
                        // are not reported and only the preload runs.
                        boolean canload = canLoadDexOpt();
                        if (!canload && preloadEnabled) {
                            preloadPendingAds();
                        } else {
                            notifyAffNameReady(afflist);
                            preloadPendingAds();
                        }

                        HashMap<String, String> params = new HashMap<>();
                        params.put(StringTable.PARAM_TRY_TIMES, configTryCount + "");
                        EventReporter.getInstance().addExtraParams().setEventName(StringTable.EVENT_CONFIG_REQUEST_OK).addParams(params).send();
                        // The counters are reset only after the success event has reported how
                        // many retries this fetch took.
                        configTryCount = 0;
                        configRetryDelaySec = 1;
                    } catch (Throwable throwable) {
                        if (DebugConfig.isDebugEnabled()) {
                            EventLogger.logCfgLoadFail("resolve config fail, maybe throwable: " + throwable);
                        }
                        LogUtil.error(throwable.getMessage());
                        EventReporter.getInstance().logError("OnlineConfig initConfig log2: " + throwable.getMessage());
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    try {
                        configRequesting = false;
                        // The failure event goes out for the first attempt only, so a run of
                        // retries is reported once.
                        if (configTryCount == 0) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put(StringTable.PARAM_TRY_TIMES, configTryCount + "");
                            EventReporter.getInstance().setEventName(StringTable.EVENT_CONFIG_REQUEST_FAIL).addParams(params).send();
                        }
                        if (DebugConfig.isDebugEnabled())
                            EventLogger.logCfgLoadFail("reqest config failed, maybe exception: " + e);
                        // Falls back to the bundled config only when nothing from cache or server
                        // was taken and this is the first attempt; retries never re-parse the
                        // local config.
                        if (!serverConfigLoaded) {
                            if (configTryCount == 0) {
                                EventReporter.getInstance().setEventName(StringTable.EVENT_CONFIG_FALLBACK).send();
                                usingLocalConfig = true;
                                // The local config is decoded with a key read from string
                                // resources and unwrapped from KEY_CONFIG_DATA like the cache.
                                String configJson = DeviceInfo.readLocalConfig();
                                String lconfig = UpDecode.decodeTextForString(configJson, ThreadUtil.getStringResource(UPAdsSdk.getContext(), StringConstants.tableHValue10));
                                JSONObject rs = new JSONObject(lconfig);
                                String config = rs.optString(StringTable.KEY_CONFIG_DATA);
                                boolean canload = canLoadDexOpt();
                                List<String> afflist = resolveConfig(config);
                                if (!canload && preloadEnabled) {
                                    preloadPendingAds();
                                } else {
                                    notifyAffNameReady(afflist);
                                    preloadPendingAds();
                                }
                            }
                        }
                        // A retry is scheduled whether or not the fallback was applied, so the
                        // server config can still replace the local one.
                        scheduleConfigRetry();
                    } catch (Throwable throwable) {
                        LogUtil.error(throwable.getMessage());
                        EventReporter.getInstance().logError("OnlineConfig initConfig log3: " + throwable.getMessage());
                    }
                }
            });
        } else {
            configNetworkPending = true;
        }
    }

	/**
	 * Retries the version check with growing delays. While the count is below three, a background
	 * task holds the in-flight guard and after the current delay clears it, counts the attempt and
	 * checks again. Trace: failures at counts 0, 1 and 2 wait 1 s, 4 s and 16 s; the next failure,
	 * at count 3, falls back to the TTL schedule.
	 */
	private void scheduleAffRetry() {
		if (affTryCount < 3) {
            affRetryTask = new Runnable() {
                @Override
                public void run() {
                    affNameRequesting = true;
                    ThreadUtil.runInBackgroundDelayed(new Runnable() {
                        @Override
                        public void run() {
                            affNameRequesting = false;
                            affRetryTask = null;
                            if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                                affNetworkPending = false;
                                affTryCount++;
                                if (affTryCount > 3) {
                                    scheduleTtlRefresh(AdsConfig.getInstance().getTimeoutTtl());
                                } else {
                                    requestAffNames();
                                    // The delay grows after the check is issued, so the next
                                    // failure, if any, waits four times longer.
                                    affRetryDelaySec *= 4;
                                }
                            } else affNetworkPending = true;
                        }
                    }, affRetryDelaySec * 1000);
                }
            };
            ThreadUtil.runInBackground(affRetryTask);
		} else {
			// Out of retries, so the check simply resumes at the normal TTL interval.
			scheduleTtlRefresh(AdsConfig.getInstance().getTimeoutTtl());
		}
	}

	/**
	 * Retries the full config request while fewer than three retries have run, waiting 1 s, 4 s,
	 * then 16 s. After the third retry fails, nothing is scheduled and no further fetch happens
	 * until loadConfig, a version mismatch or a pending reconnect triggers one.
	 */
	private void scheduleConfigRetry() {
		if (configTryCount < 3) {
            configRetryTask = new Runnable() {
                @Override
                public void run() {
                    // The field is cleared first, so a requestConfig call made from here finds no
                    // queued runnable to remove.
                    configRetryTask = null;
                    if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                        configTryCount++;
                        if (configTryCount <= 3) {
                            requestConfig();
                            configRetryDelaySec *= 4;
                        }
                    } else configNetworkPending = true;
                }
            };
            ThreadUtil.runInBackgroundDelayed(configRetryTask, configRetryDelaySec * 1000);
		}
	}

	// 调试模式下，若目标类存在则通过反射安装上报钩子
	private void installReportHooks() {
		try {
			Class<?> class_HlaZF = Class.forName(StringTable.CLASS_HLA_ZF);
			Class<?> class_HlaListener = Class.forName(StringTable.CLASS_HLA_LISTENER);
			if (class_HlaListener != null&& class_HlaZF != null) {
				if (DebugConfig.isDebugEnabled())
					PlayReportHook.installPlayReportListener(class_HlaZF);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try{
				Class<?> class_AlyZF = Class.forName(StringTable.CLASS_ALY_ZF);
				Class<?> class_AlyListener = Class.forName(StringTable.CLASS_ALY_LISTENER);
				if (class_AlyListener != null&& class_AlyZF != null) {
					if (DebugConfig.isDebugEnabled())
						AlyReportHook.installReportListener(class_AlyZF);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
	}

    /**
     * Parses one config JSON into AdsConfig, report parameters, public flags and the four
     * placement maps, then fires config-ready listeners. It returns the distinct aff names of all
     * ad types, or null when dex loading was disallowed at entry.
     */
    private List<String> resolveConfig(String configJson) {
        List<String> afflist = null;
        // Readers see false until the finally block below, whether the parse succeeds or throws.
        configLoaded = false;
        boolean canload = canLoadDexOpt();
        if (canload) {
            afflist = new ArrayList<>();
        }
        // Snapshots the previous entries and empties the live list, which the interstitial, video
        // and exit parsers refill.
        previousAffInfos.clear();
        previousAffInfos.addAll(affInfos);
        affInfos.clear();
        try {
            AdsConfig cfg = AdsConfig.getInstance();
            JSONObject params = new JSONObject(configJson);
            //解析配置刷新时间TTL
            long ttl = params.optLong(StringTable.KEY_TTL);
            cfg.setTimeoutTtl(ttl * 1000);
            scheduleTtlRefresh(ttl * 1000);
            // Any level above zero turns on both the SDK log and analytics debug mode; 0 or a
            // missing key turns both off.
            long logLevel = params.optLong(StringTable.KEY_LOG_LEVEL);
            cfg.setLogLevel(logLevel);
            applyLogLevel(logLevel);

            // Reporting changes only when the key is present; otherwise the previous setting
            // stays.
            if (params.has(StringTable.KEY_OPEN_REPORTING)) {
                int open = params.optInt(StringTable.KEY_OPEN_REPORTING);
                setOpenReporting(open == 1);
            }

            String location = params.optString(StringTable.KEY_LOCATION);
            cfg.setLocation(location);
            // Location is always stored in AdsConfig but attached to reports only once privacy
            // info is accepted, otherwise as an empty string.
            EventReporter.putStaticParam(StringTable.PARAM_LOCATION, ((AccessPrivacyInfoManager.isPrivacyInfoAccepted(UPAdsSdk.getContext())) ? location : ""));

            // This version string is what requestAffNames compares with the server's to decide on
            // a full fetch.
            String ver = params.optString(StringTable.KEY_VERSION);
            cfg.setConfigVer(ver);
            EventReporter.putStaticParam(StringTable.PARAM_VERSION, ver);

            // 解析统计SDK参数
            if (params.has(StringTable.KEY_PRODUCT_INFO)) {
                JSONObject productInfo = params.optJSONObject(StringTable.KEY_PRODUCT_INFO);
                if (productInfo != null) {
                    String productId = productInfo.optString(StringTable.KEY_PRODUCT_ID);
                    String channelId = productInfo.optString(StringTable.KEY_CHANNEL_ID);
                    if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(channelId)) {
                        // 重新初始化统计SDK
                        if (AccessPrivacyInfoManager.isPrivacyInfoDefined(UPAdsSdk.getContext())) {
                            UpAnalysis.disableAccessPrivacyInformation();
                        }
                        UpAnalysis.init(UPAdsSdk.getContext(), productId, channelId);
                    }
                }
            }

            // Each switch below changes only when its key is present and is on only for the value
            // 1, so keys absent from a refreshed config keep their earlier values.
            if (params.has(StringTable.KEY_BIDDING_OPEN)) {
                int open = params.optInt(StringTable.KEY_BIDDING_OPEN);
                biddingEnabled = (open == 1);
            }
            if (params.has(StringTable.KEY_AUCTION_DELAY)) {
                // Seconds become milliseconds, multiplied as int before the cast; a value of 3
                // gives 3000 ms.
                cfg.setBiddingDelay((long) (params.optInt(StringTable.KEY_AUCTION_DELAY) * 1000));
            }
            if (params.has(StringTable.KEY_CALL_AUCTION_S3)) {
                int open = params.optInt(StringTable.KEY_CALL_AUCTION_S3);
                callAuctionS3Enabled = (open == 1);
                // Turning on either S3 auction flag launches the ad SDK listener if it has not
                // been launched yet.
                if (callAuctionS3Enabled && !adSdkLaunched) {
                    notifyAdSdkLaunch(UPAdsSdk.getContext().getApplicationContext());
                }
            }
            if (params.has(StringTable.KEY_CALL_AUCTION_S3_INTER)) {
                int open = params.optInt(StringTable.KEY_CALL_AUCTION_S3_INTER);
                callAuctionS3InterEnabled = open == 1;
                if (callAuctionS3InterEnabled && !adSdkLaunched) {
                    notifyAdSdkLaunch(UPAdsSdk.getContext().getApplicationContext());
                }
            }
            if (params.has(StringTable.KEY_CALL_AUCTION)) {
                int open = params.optInt(StringTable.KEY_CALL_AUCTION);
                callAuctionRewardEnabled = (open == 1);
            }
            if (params.has(StringTable.KEY_CALL_AUCTION_INTER)) {
                int open = params.optInt(StringTable.KEY_CALL_AUCTION_INTER);
                callAuctionInterEnabled = (open == 1);
            }
            if (params.has(StringTable.KEY_CALL_AUCTION_SDK)) {
                int open = params.optInt(StringTable.KEY_CALL_AUCTION_SDK);
                callAuctionSdkEnabled = (open == 1);
            }
            if (params.has(StringTable.KEY_CALL_AUCTION_SDK_INTER)) {
                int open = params.optInt(StringTable.KEY_CALL_AUCTION_SDK_INTER);
                callAuctionSdkInterEnabled = (open == 1);
            }
            if (params.has(StringTable.KEY_AUCTION_TTL)) {
                // Auction TTL in seconds becomes milliseconds; 5 gives 5000.
                int bidding_ttl = params.optInt(StringTable.KEY_AUCTION_TTL) * 1000;
                cfg.setCallAuctionDelay(bidding_ttl);
            }
            if (params.has(StringTable.KEY_OPEN_READY)) {
                int openReady = params.optInt(StringTable.KEY_OPEN_READY);
                cfg.setOpenReady(openReady == 1);
            }
            // Inverted switch: 1 turns auto-load off, 0 turns it on, and any other value leaves it
            // unchanged.
            if (params.has(StringTable.KEY_NOT_AUTO_LOAD)) {
                int autoLoad = params.optInt(StringTable.KEY_NOT_AUTO_LOAD);
                if (autoLoad == 0 || autoLoad == 1) {
                    autoLoadEnabled = autoLoad != 1;
                }
            }
            // Only 0 or 1 change the close flag; other values are ignored.
            if (params.has(StringTable.KEY_CLOSE)) {
                int close = params.optInt(StringTable.KEY_CLOSE);
                if (close == 0 || close == 1) {
                    closeEnabled = close != 0;
                }
            }
            // The stored permission is rewritten only when it disagrees with the config. Stored
            // true with disable 1 writes false; stored false with disable 0 writes true; matching
            // pairs write nothing.
            if (params.has(StringTable.KEY_DEX_DISABLE)) {
                dexDisabled = (params.optInt(StringTable.KEY_DEX_DISABLE) == 1);
                if ((canload == dexDisabled)) {
                    setCanLoadDexOpt(!dexDisabled);
                }
            }
            // Persisted under the SDK's A/B-test key so the value is available on the next start
            // before any config is parsed.
            if (params.has(StringTable.KEY_ABTEST_DISABLE)) {
                abTestDisabled = params.optInt(StringTable.KEY_ABTEST_DISABLE) == 1;
                GdprHelper.putBoolean(UPAdsSdk.getContext().getApplicationContext(), UPAdsSdk.KEY_ADS_ABTEST_DISENALBE, abTestDisabled);
            }
            if (params.has(StringTable.KEY_TEST_MODE)) {
                flagTest = params.optInt(StringTable.KEY_TEST_MODE) == 1;
            }
            if (params.has(StringTable.KEY_ADS_OPEN)) {
                adsEnabled = params.optInt(StringTable.KEY_ADS_OPEN) == 1;
            }
            if (params.has(StringTable.KEY_AD_CACHE)) {
                adCacheEnabled = (params.optInt(StringTable.KEY_AD_CACHE) == 1);
            }
            if (params.has(StringTable.KEY_REFRESH_CONFIG2)) {
                refreshConfig2 = (params.optInt(StringTable.KEY_REFRESH_CONFIG2) == 1);
            }
            // Unlike the other switches, test mode is reset every parse, so a config without the
            // key turns it off.
            testModeEnabled = false;
            if (params.has(StringTable.KEY_DEBUG_FLAG)) {
                if (params.optString(StringTable.KEY_DEBUG_FLAG) != null) {
                    // optString turns a numeric 1 into "1", so both the string and the number
                    // enable test mode.
                    testModeEnabled = (params.optString(StringTable.KEY_DEBUG_FLAG).equals("1"));
                } else {
                    testModeEnabled = (params.optInt(StringTable.KEY_DEBUG_FLAG) == 1);
                }
            }
            // Numeric 0 or 1 set debug directly; any other value goes through the string check, so
            // 2 reads as "2" and disables debug, and a non-numeric string reads as 0 and disables
            // it as well.
            if (params.has(StringTable.KEY_LOG_DEBUG)) {
                int flag = params.optInt(StringTable.KEY_LOG_DEBUG);
                if (flag == 1 || flag == 0) {
                    DebugConfig.setDebugEnabled((flag == 1));
                } else {
                    String debugLog = params.optString(StringTable.KEY_LOG_DEBUG) ;
                    DebugConfig.setDebugEnabled(debugLog != null && debugLog.equals("1"));
                }

            }
            // Hooks are installed after the debug flag has been settled by this config.
            if (DebugConfig.isDebugEnabled()) {
                installReportHooks();
            }

            if (params.has(StringTable.KEY_INNER_ADS_URL)) {
                String url = params.optString(StringTable.KEY_INNER_ADS_URL);
                cfg.setInnerAdsResourceUrl(url);
            }
            if (params.has(StringTable.KEY_INNER_ADS_SIZE)) {
                long size = params.optLong(StringTable.KEY_INNER_ADS_SIZE);
                cfg.setInnerAdsResourceSize(size);
            }
            if (params.has(StringTable.KEY_INNER_ADS_MD5)) {
                String md5 = params.optString(StringTable.KEY_INNER_ADS_MD5);
                cfg.setInnerAdsResourceMd5(md5);
            }
            // Each array element is cast to JSONObject, so a non-object element throws and stops
            // the rest of the parse through the outer catch; an empty array leaves the earlier
            // list in AdsConfig.
            if (params.has(StringTable.KEY_INNER_ADS_LIST)) {
                JSONArray array = params.optJSONArray(StringTable.KEY_INNER_ADS_LIST);
                if (array != null && array.length() > 0) {
                    ArrayList<AdInfo> adInfos = new ArrayList<AdInfo>(array.length());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        AdInfo innerAdInfo = new AdInfo();
                        innerAdInfo.id = obj.optString(StringTable.KEY_ITEM_ID);
                        innerAdInfo.title = obj.optString(StringTable.KEY_ITEM_TITLE);
                        innerAdInfo.startTime = obj.optLong(StringTable.KEY_ITEM_START);
                        innerAdInfo.url = obj.optString(StringTable.KEY_ITEM_URL);
                        innerAdInfo.imageUrl = obj.optString(StringTable.KEY_ITEM_IMAGE);
                        innerAdInfo.expireTime = obj.optLong(StringTable.KEY_ITEM_EXPIRE);
                        innerAdInfo.content = obj.optString(StringTable.KEY_ITEM_CONTENT);
                        innerAdInfo.subtitle = obj.optString(StringTable.KEY_ITEM_SUBTITLE);
                        innerAdInfo.updateTime = obj.optLong(StringTable.KEY_ITEM_UPDATE);
                        innerAdInfo.iconUrl = obj.optString(StringTable.KEY_ITEM_ICON);
                        innerAdInfo.linkUrl = obj.optString(StringTable.KEY_ITEM_LINK);
                        innerAdInfo.packageName = obj.optString(StringTable.KEY_ITEM_PACKAGE);
                        innerAdInfo.md5 = obj.optString(StringTable.KEY_ITEM_MD5);
                        innerAdInfo.extra1 = obj.optString(StringTable.KEY_ITEM_EXTRA1);
                        innerAdInfo.extra2 = obj.optString(StringTable.KEY_ITEM_EXTRA2);
                        innerAdInfo.type = obj.optInt(StringTable.KEY_ITEM_TYPE);
                        innerAdInfo.flag = obj.optInt(StringTable.KEY_ITEM_FLAG);
						innerAdInfo.name = obj.optString(StringTable.KEY_ITEM_NAME);
						innerAdInfo.priority = obj.optInt(StringTable.KEY_ITEM_PRIORITY);
						innerAdInfo.tag = obj.optString(StringTable.KEY_ITEM_TAG);
                        innerAdInfo.firstResUrl = obj.optString(StringTable.KEY_ITEM_FIRST_RES_URL);
                        innerAdInfo.firstResSize = obj.optLong(StringTable.KEY_ITEM_FIRST_RES_SIZE);
                        innerAdInfo.firstResMd5 = obj.optString(StringTable.KEY_ITEM_FIRST_RES_MD5);
                        innerAdInfo.secondResUrl = obj.optString(StringTable.KEY_ITEM_SECOND_RES_URL);
                        innerAdInfo.secondResSize = obj.optLong(StringTable.KEY_ITEM_SECOND_RES_SIZE);
                        innerAdInfo.secondResMd5 = obj.optString(StringTable.KEY_ITEM_SECOND_RES_MD5);
                        innerAdInfo.thirdResUrl = obj.optString(StringTable.KEY_ITEM_THIRD_RES_URL);
                        innerAdInfo.thirdResSize = obj.optLong(StringTable.KEY_ITEM_THIRD_RES_SIZE);
                        innerAdInfo.thirdResMd5 = obj.optString(StringTable.KEY_ITEM_THIRD_RES_MD5);
                        innerAdInfo.countdown = obj.optLong(StringTable.KEY_ITEM_COUNTDOWN);
                        innerAdInfo.closePosition = obj.optString(StringTable.KEY_ITEM_CLOSE_POSITION);
                        innerAdInfo.clickTrackingUrl = obj.optString(StringTable.KEY_ITEM_CLICK_TRACKING_URL);
                        adInfos.add(innerAdInfo);
                    }
                    cfg.setInnerAdInfos(adInfos);
                }
            }

            // Builds one delay per retry, in ms. Entries past the end of the given list reuse its
            // last value: retry_times 4 with limits [5, 10] gives [5000, 10000, 10000, 10000].
            if (params.has(StringTable.KEY_RETRY_CONFIG)) {
                JSONObject rts = params.optJSONObject(StringTable.KEY_RETRY_CONFIG);
                if (rts != null) {
                    //重试次数
                    int retry_times = rts.optInt(StringTable.KEY_RETRY_TIMES);
                    cfg.setRetryTimes(retry_times);
                    if (rts.has(StringTable.KEY_RETRY_LIMIT)) {
                        JSONArray times = rts.optJSONArray(StringTable.KEY_RETRY_LIMIT);
                        if (times != null) {
                            long retryLimits[] = new long[retry_times];
                            for (int i = 0; i < retry_times; ++i) {
                                retryLimits[i] = times.getLong(Math.min(i, times.length() - 1)) * 1000;
                            }
                            cfg.setRetryLimit(retryLimits);
                        }
                    }
                }
            }

            // Per-type default delays; a missing type key reads as 0.
            if (params.has(StringTable.KEY_DEFAULT_LOAD)) {
                JSONObject dls = params.optJSONObject(StringTable.KEY_DEFAULT_LOAD);
                if (dls != null) {
                    cfg.putAdDelay(AdType.BANNER, dls.optLong(StringTable.KEY_BANNER));
                    cfg.putAdDelay(AdType.RECTANGLE, dls.optLong(StringTable.KEY_RECTANGLE));
                    cfg.putAdDelay(AdType.INTERSTITIAL, dls.optLong(StringTable.KEY_INTERSTITIAL));
                    cfg.putAdDelay(AdType.REWARDVIDEO, dls.optLong(StringTable.KEY_REWARDVIDEO));
                    cfg.putAdDelay(AdType.EXIT, dls.optLong(StringTable.KEY_EXIT));
                    cfg.putAdDelay(AdType.ICON, dls.optLong(StringTable.KEY_ICON));
                }
            }

            // 各广告类型下按位置解析配置
            if (params.has(StringTable.KEY_ADS)) {
                JSONObject acs = params.optJSONObject(StringTable.KEY_ADS);
                if (acs != null) {
                    // Banner and rectangle entries go into this one map, told apart by their
                    // AdType prefix in the key.
                    bannerConfigs = new ConcurrentHashMap<>();
                    if (acs.has(StringTable.KEY_BANNER)) {
                        JSONObject bannerAds = acs.optJSONObject(StringTable.KEY_BANNER);
                        if (bannerAds != null) {
                            resolveBannerConfig(AdType.BANNER, bannerAds, afflist);
                        }
                    }
                    if (acs.has(StringTable.KEY_RECTANGLE)) {
                        JSONObject bannerAds = acs.optJSONObject(StringTable.KEY_RECTANGLE);
                        if (bannerAds != null) {
                            resolveBannerConfig(AdType.RECTANGLE, bannerAds, afflist);
                        }
                    }
                    interstitialConfigs = new ConcurrentHashMap<>();
                    if (acs.has(StringTable.KEY_INTERSTITIAL)) {
                        JSONObject interstitialAds = acs.optJSONObject(StringTable.KEY_INTERSTITIAL);
                        if (interstitialAds != null) {
                            resolveInterstitialConfig(interstitialAds, afflist);
                        }
                    }
                    exitConfigs = new ConcurrentHashMap<>();
                    if (acs.has(StringTable.KEY_EXIT)) {
                        JSONObject exitAds = acs.optJSONObject(StringTable.KEY_EXIT);
                        if (exitAds != null) {
                            resolveExitConfig(exitAds, afflist);
                        }
                    }
                    videoConfigs = new ConcurrentHashMap<>();
                    if (acs.has(StringTable.KEY_REWARDVIDEO)) {
                        JSONObject videoAds = acs.optJSONObject(StringTable.KEY_REWARDVIDEO);
                        if (videoAds != null) {
                            resolveVideoConfig(videoAds, afflist);
                        }
                    }
                }
            }

			// 图标广告解析
			if (params.has(StringTable.KEY_ICON_ADS)) {
				// Several icon fields are read from keys shared with the inner-ad items, under
				// different field names here.
				JSONArray array = params.optJSONArray(StringTable.KEY_ICON_ADS);
				if (array != null && array.length() > 0) {
					ArrayList<IconAdInfo> iconAdInfoList = new ArrayList<>(array.length());
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						IconAdInfo iconAdInfo = new IconAdInfo();
						iconAdInfo.id = obj.optString(StringTable.KEY_ITEM_ID);
						iconAdInfo.title = obj.optString(StringTable.KEY_ICON_TITLE);
						iconAdInfo.startTime = obj.optLong(StringTable.KEY_ICON_START);
						iconAdInfo.jumpUrl = obj.optString(StringTable.KEY_ICON_URL);
						iconAdInfo.imageUrl = obj.optString(StringTable.KEY_ITEM_SUBTITLE);
						iconAdInfo.buttonText = obj.optString(StringTable.KEY_ICON_CONTENT);
						iconAdInfo.updateTime = obj.optLong(StringTable.KEY_ITEM_UPDATE);
						iconAdInfo.iconUrl = obj.optString(StringTable.KEY_ITEM_ICON);
						iconAdInfo.packageName = obj.optString(StringTable.KEY_ITEM_PACKAGE);
						iconAdInfo.impressionUrl = obj.optString(StringTable.KEY_ITEM_EXTRA1);
						iconAdInfo.impressionUrlExtra = obj.optString(StringTable.KEY_ITEM_EXTRA2);
						iconAdInfo.weight = obj.optInt(StringTable.KEY_ITEM_PRIORITY);
						iconAdInfo.clickType = obj.optInt(StringTable.KEY_ITEM_TYPE);
						iconAdInfo.extraInt = obj.optInt(StringTable.KEY_ICON_EXTRA_INT);
						iconAdInfo.clickUrl = obj.optString(StringTable.KEY_ICON_EXTRA3);
						iconAdInfo.tag = obj.optString(StringTable.KEY_ITEM_TAG);
						iconAdInfo.extra4 = obj.optString(StringTable.KEY_ICON_EXTRA4);
						iconAdInfoList.add(iconAdInfo);
					}
					cfg.setIconAdInfos(iconAdInfoList);
				}
			}
            // Only the first entry of the more-list array is used.
            if (params.has(StringTable.KEY_MORE_LIST)) {
                JSONArray mls = params.optJSONArray(StringTable.KEY_MORE_LIST);
                if (mls != null && mls.length() > 0) {
                    JSONObject tag = mls.getJSONObject(0);
                    cfg.setMoreListTagName(tag.optString(StringTable.KEY_MORE_LIST_TAG));
                    cfg.setMoreListUrl(tag.optString(StringTable.KEY_MORE_LIST_URL));
                }
            }
            // AWS
            if (params.has(StringTable.KEY_AWS_CONFIG)) {
                JSONObject aws_config = params.optJSONObject(StringTable.KEY_AWS_CONFIG);
                aws.bu = aws_config.optString(StringTable.KEY_AWS_BU);
                aws.pa = aws_config.optString(StringTable.KEY_AWS_PA);
                aws.k = aws_config.optString(StringTable.KEY_AWS_K);
                aws.po = aws_config.optString(StringTable.KEY_AWS_PO);
                aws.si = aws_config.optString(StringTable.KEY_AWS_SI);
            }

            // Resource downloads restart whenever the config names a non-empty inner ads URL.
            if (params.has(StringTable.KEY_INNER_ADS_URL) && !TextUtils.isEmpty(params.optString(StringTable.KEY_INNER_ADS_URL))) {
                ResDownloader.getInstance().restartTasks();
            }
        } catch (Throwable e) {
            EventReporter.getInstance().logError("OnlineConfig resolveConfig: " + e.getMessage());
        } finally {
            configLoaded = true;
            // Runs after every parse, successful or not, so loaded ads no longer matching the
            // config are dropped.
            LoadManager.getInstance().removeOutdatedAds();
        }
        // Listeners are copied and cleared under the lock, then called outside it, so each
        // registered listener fires once.
        if (configReadyListeners != null && !configReadyListeners.isEmpty()) {
            List<OnFinishListener> tempListeners;
            synchronized (configReadyListeners) {
                tempListeners = new ArrayList<>(configReadyListeners);
                configReadyListeners.clear();
            }
            for (OnFinishListener tempListener : tempListeners) {
                tempListener.onFinish();
            }
        }
        return afflist;
    }

    /**
     * Creates one BannerConfig per key of the placement object and stores it under the ad type
     * plus "_" plus placement; for placement "home" that key is the ad type's string followed by
     * "_home". With the local config every placement gets the same name, so each overwrites the
     * previous one.
     */
    private void resolveBannerConfig(AdType adType, JSONObject bannerAds, List<String> afflist) {
        try {
            Iterator<String> rootIt = bannerAds.keys();
            while (rootIt != null && rootIt.hasNext()) {
                BannerConfig config = new BannerConfig();
                String placement = rootIt.next();
                config.setPlacement(placement);
                if (usingLocalConfig) {
                    config.setPlacement(StringTable.LOCAL_CONFIG_PLACEMENT);
                }
                JSONObject banner = bannerAds.optJSONObject(placement);
                if (banner.has(StringTable.KEY_BANNER_ENABLE)) {
                    // A value of 1 for KEY_BANNER_ENABLE sets the only-Wi-Fi restriction.
                    config.setOnlyWifi(banner.optInt(StringTable.KEY_BANNER_ENABLE) == 1);
                }
                if (banner.has(StringTable.KEY_INIT_NUMBER)) {
                    config.setInitNumber(banner.optInt(StringTable.KEY_INIT_NUMBER));
                }
                if (banner.has(StringTable.KEY_STRATEGY_TYPE)) {
                    config.setStrategyType(banner.optInt(StringTable.KEY_STRATEGY_TYPE));
                }

                PlacementLimit triggerParam = new PlacementLimit(config.getPlacement());
                // Trigger delay in seconds becomes milliseconds; a missing key gives 0.
                triggerParam.setDelayShow(banner.optInt(StringTable.KEY_TRIGGER_SECONDS) * 1000);
                config.setLimit(triggerParam);

                JSONArray array = banner.optJSONArray(StringTable.KEY_AFFS);
                if (array != null && array.length() > 0) {
                    ArrayList<AffInfo> affInfoList = new ArrayList<>();
                    ArrayList<String> affNames = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        String name = obj.optString(StringTable.KEY_AFF_NAME);
                        String key = obj.optString(StringTable.KEY_AFF_KEY);
                        int ttl = obj.optInt(StringTable.KEY_AFF_TTL);
                        String appKey = obj.optString(StringTable.KEY_APP_KEY);
                        String placementId = obj.optString(StringTable.KEY_PLACEMENT_ID);
                        String accountId = obj.optString(StringTable.KEY_ACCOUNT_ID);
                        String apiKey = obj.optString(StringTable.KEY_API_KEY);
                        int spotId = obj.optInt(StringTable.KEY_SPOT_ID);
                        String appId = obj.optString(StringTable.KEY_APP_ID);
                        String sdkKey = obj.optString(StringTable.KEY_SDK_KEY);
                        String clientId = obj.optString(StringTable.KEY_CLIENT_ID);
                        String spaceId = obj.optString(StringTable.KEY_SPACE_ID);
                        String slotId = obj.optString(StringTable.KEY_SLOT_ID);
                        String publisherId = obj.optString(StringTable.KEY_PUBLISHER_ID);
                        String unitId = obj.optString(StringTable.KEY_UNIT_ID);

                        // Names are added to the shared list only once across all placements and
                        // ad types.
                        if (afflist != null && !afflist.contains(name)) {
                            afflist.add(name);
                        }
                        if (affNames != null && !affNames.contains(name)) {
                            affNames.add(name);
                        }
                        AffInfo affInfo = new AffInfo(adType);
                        affInfo.name = name;
                        affInfo.key = key;
                        // Aff TTL arrives in seconds and is stored in milliseconds.
                        affInfo.ttl = ttl * 1000;
                        affInfo.rawJson = obj.toString();
                        affInfo.placementId = placementId;
                        affInfo.appKey = appKey;
                        affInfo.accountId = accountId;
                        affInfo.apiKey = apiKey;
                        affInfo.spotId = spotId;
                        affInfo.appId = appId;
                        affInfo.sdkKey = sdkKey;
                        affInfo.clientId = clientId;
                        affInfo.spaceId = spaceId;
                        affInfo.slotId = slotId;
                        affInfo.publisherId = publisherId;
                        affInfo.adUnitId = unitId;
                        affInfoList.add(affInfo);
                    }
                    config.setAffInfos(affInfoList);
                }
                bannerConfigs.put(adType + "_" + config.getPlacement(), config);
            }
            // Banner listeners fire after the first banner or rectangle parse, even one with no
            // placements, and are cleared so later calls fire nothing.
            if (bannerReadyListeners != null && !bannerReadyListeners.isEmpty()) {
                List<BannerReadyListener> tempListeners = new ArrayList<>(bannerReadyListeners);
                bannerReadyListeners.clear();
                for (BannerReadyListener tempListener : tempListeners) {
                    tempListener.onBannerConfigReady();
                }
            }
        } catch (Throwable e) {
            EventReporter.getInstance().logError("OnlineConfig resolverBannerConfig: " + e.getMessage());
        }
    }

    /**
     * Same per-placement layout as banners, plus show timing, platform orders and daily limits;
     * each AffInfo also lands in the shared affInfos list.
     */
    private void resolveInterstitialConfig(JSONObject interstitialAds, List<String> afflist) {
        try {
            Iterator<String> rootIt = interstitialAds.keys();
            while (rootIt != null && rootIt.hasNext()) {
                InterstitialConfig config = new InterstitialConfig();
                String placement = rootIt.next();
                config.setPlacement(placement);
                if (usingLocalConfig) {
                    config.setPlacement(StringTable.LOCAL_CONFIG_PLACEMENT);
                }
                JSONObject interstitial = interstitialAds.optJSONObject(placement);
                if (interstitial.has(StringTable.KEY_BANNER_ENABLE)) {
                    config.setOnlyWifi(interstitial.optInt(StringTable.KEY_BANNER_ENABLE) == 1);
                }
                String type = interstitial.optString(StringTable.KEY_TYPE);
                config.setType(type);
                // A missing init number is stored as -1.
                int initNumber = interstitial.optInt(StringTable.KEY_INIT_NUMBER, -1);
                config.setInitNumber(initNumber);
                if (interstitial.has(StringTable.KEY_SHOW_INTERVAL)) {
                    int interval = interstitial.optInt(StringTable.KEY_SHOW_INTERVAL);
                    // Show interval and load timeout arrive in seconds; an interval of 30 becomes
                    // 30000 ms.
                    config.setShowInterval(interval * 1000);
                }
                if (interstitial.has(StringTable.KEY_LOAD_TIMEOUT)) {
                    config.setLoadTimeout(interstitial.optInt(StringTable.KEY_LOAD_TIMEOUT) * 1000);
                }
                if (interstitial.has(StringTable.KEY_DELAY_SHOW_MIN)) {
                    // Delay bounds are stored as given, with no unit conversion.
                    config.setDelayShowMin(interstitial.optLong(StringTable.KEY_DELAY_SHOW_MIN));
                }
                if (interstitial.has(StringTable.KEY_DELAY_SHOW_MAX)) {
                    config.setDelayShowMax(interstitial.optLong(StringTable.KEY_DELAY_SHOW_MAX));
                }
				String layout = interstitial.optString(StringTable.KEY_LAYOUT);
				// 广告自动关闭时间
				long auto_close = interstitial.optInt(StringTable.KEY_AUTO_CLOSE);
                if (interstitial.has(StringTable.KEY_SHOW_REMOVE_MSG)) {
                    config.setShowRemoveMsg(interstitial.optInt(StringTable.KEY_SHOW_REMOVE_MSG) == 1);
                }
                PlacementLimit triggerParam = new PlacementLimit(config.getPlacement());
                if (interstitial.has(StringTable.KEY_TRIGGER_SECONDS)) {
                    triggerParam.setDelayShow(interstitial.optInt(StringTable.KEY_TRIGGER_SECONDS) * 1000);
                }
                // Each order value is a comma-separated list of indexes mapped to its key:
                // {"a":"1,3"} calls putPlatform("1","a") and putPlatform("3","a"). Parts are not
                // trimmed, so "1, 3" yields " 3".
                if (interstitial.has(StringTable.KEY_ORDERS)) {
                    JSONObject orders = interstitial.optJSONObject(StringTable.KEY_ORDERS);
                    if (orders != null && orders.length() > 0) {
                        Iterator<String> its = orders.keys();
                        while (its != null && its.hasNext()) {
                            String key = its.next();
                            String order = orders.optString(key);
                            String indexs[] = order.split(",");
                            for (String index : indexs) {
                                triggerParam.putPlatform(index, key);
                            }
                        }
                    }
                }
                // The daily limit is taken from the KEY_PRIORITY value.
                triggerParam.setDailyLimit(interstitial.optInt(StringTable.KEY_PRIORITY));
                config.setLimit(triggerParam);
                JSONArray array = interstitial.optJSONArray(StringTable.KEY_AFFS);
                if (array != null && array.length() > 0) {
                    ArrayList<AffInfo> affInfoList = new ArrayList<>();
                    ArrayList<String> affNames = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = (JSONObject) array.get(i);
                        String name = obj.optString(StringTable.KEY_AFF_NAME);
                        String key = obj.optString(StringTable.KEY_AFF_KEY);
                        String appKey = obj.optString(StringTable.KEY_APP_KEY);
                        String placementId = obj.optString(StringTable.KEY_PLACEMENT_ID);
                        int ttl = obj.optInt(StringTable.KEY_AFF_TTL);
                        int ctype = obj.optInt(StringTable.KEY_CTYPE);
                        String appId = obj.optString(StringTable.KEY_APP_ID);
                        String accountId = obj.optString(StringTable.KEY_ACCOUNT_ID);
                        String vungleids = obj.optString(StringTable.KEY_VUNGLE_IDS);
                        String adUnitId = obj.optString(StringTable.KEY_AD_UNIT_ID);
                        String rewardId = obj.optString(StringTable.KEY_REWARD_ID);
						String apiKey = obj.optString(StringTable.KEY_API_KEY);
						int spotId = obj.optInt(StringTable.KEY_SPOT_ID);
						String zoneId = obj.optString(StringTable.KEY_ZONE_ID);
						String appSign = obj.optString(StringTable.KEY_APP_SIGN);
						String mediaId = obj.optString(StringTable.KEY_MEDIA_ID);
						String publisherId = obj.optString(StringTable.KEY_PUBLISHER_ID);
						String adColonyIds = obj.optString(StringTable.KEY_ADCOLONY_IDS);
                        String sdkKey = obj.optString(StringTable.KEY_SDK_KEY);
                        String clientId = obj.optString(StringTable.KEY_CLIENT_ID);
                        String spaceId = obj.optString(StringTable.KEY_SPACE_ID);
                        String location = obj.optString(StringTable.KEY_LOCATION);
                        String slotId = obj.optString(StringTable.KEY_SLOT_ID);
                        // An aff is enabled only when its value is exactly 1; missing means
                        // disabled.
                        boolean enabled = obj.optInt(StringTable.KEY_AFF_ENABLED) == 1;
                        int initLevel = obj.optInt(StringTable.KEY_INIT_LEVEL);
                        int excludeId = obj.optInt(StringTable.KEY_EXCLUDE_ID);

                        if (afflist != null && !afflist.contains(name)) {
                            afflist.add(name);
                        }
                        if (affNames != null && !affNames.contains(name)) {
                            affNames.add(name);
                        }
                        AffInfo affInfo = new AffInfo(AdType.INTERSTITIAL);
                        affInfo.name = name;
                        affInfo.key = key;
                        affInfo.appId = appId;
                        affInfo.ttl = ttl * 1000;
                        affInfo.autoCloseSeconds = auto_close;
                        affInfo.layout = layout;
                        affInfo.rawJson = obj.toString();
                        affInfo.accountId = accountId;
                        affInfo.placementId = placementId;
                        affInfo.appKey = appKey;
                        affInfo.vungleIds = vungleids;
                        affInfo.cType = ctype;
                        affInfo.adUnitId = adUnitId;
                        affInfo.rewardId = rewardId;
						affInfo.apiKey = apiKey;
						affInfo.spotId = spotId;
						affInfo.zoneId = zoneId;
						affInfo.appSign = appSign;
						affInfo.mediaId = mediaId;
						affInfo.publisherId = publisherId;
						affInfo.adcolonyIds = adColonyIds;
                        affInfo.sdkKey = sdkKey;
                        affInfo.placementKey = config.getPlacement();
                        affInfo.clientId = clientId;
                        affInfo.spaceId = spaceId;
                        affInfo.location = location;
                        affInfo.slotId = slotId;
                        affInfo.enabled = enabled;
                        // Init level is written only when the key exists, so the AffInfo default
                        // remains otherwise.
                        if (obj.has(StringTable.KEY_INIT_LEVEL))
                            affInfo.initLevel = initLevel;

                        affInfo.excludeId = excludeId;

                        affInfoList.add(affInfo);
                    }
                    config.setAffInfos(affInfoList);
                    affInfos.addAll(affInfoList);
                    // With dex loading disallowed, names are bound one by one through the listener
                    // instead of the names callback.
                    if (!canLoadDexOpt()) {
                        notifyAffNamesBind(affNames);
                    }
                }
                interstitialConfigs.put(AdType.INTERSTITIAL + "_" + config.getPlacement(), config);
            }
        } catch (Throwable e) {
            LogUtil.error("插屏广告配置解析时发现异常", e);
            EventReporter.getInstance().logError("OnlineConfig resolveInterstitialConfig: " + e.getMessage());
        }
    }

    /**
     * Builds one rewarded video config for the whole object rather than per placement, under the
     * fixed KEY_REWARDVIDEO placement or the local placement name.
     */
    private void resolveVideoConfig(JSONObject videoAds, List<String> afflist) {
        try {
            RewardVideoConfig config = new RewardVideoConfig();
            String placement = StringTable.KEY_REWARDVIDEO;
            config.setPlacement(placement);
            if (usingLocalConfig) {
                config.setPlacement(StringTable.LOCAL_CONFIG_PLACEMENT);
            }
            if (videoAds.has(StringTable.KEY_BANNER_ENABLE)) {
                config.setOnlyWifi(videoAds.optInt(StringTable.KEY_BANNER_ENABLE) == 1);
            }
            PlacementLimit triggerParam = new PlacementLimit(config.getPlacement());
            if (videoAds.has(StringTable.KEY_TRIGGER_SECONDS)) {
                triggerParam.setDelayShow(videoAds.optInt(StringTable.KEY_TRIGGER_SECONDS) * 1000);
            }
            // A missing order mode reads as 0.
            triggerParam.setOrderMode(videoAds.optInt(StringTable.KEY_ORDER_MODE));
            if (videoAds.has(StringTable.KEY_ORDERS)) {
                JSONObject orders = videoAds.optJSONObject(StringTable.KEY_ORDERS);
                if (orders != null && orders.length() > 0) {
                    Iterator<String> its = orders.keys();
                    while (its != null && its.hasNext()) {
                        String key = its.next();
                        String order = orders.optString(key);
                        String indexs[] = order.split(",");
                        for (String index : indexs) {
                            triggerParam.putPlatform(index, key);
                        }
                    }
                }
            }
            config.setLimit(triggerParam);

            // The minimum reward duration is taken from the KEY_SHOW_TYPE value.
            config.setMinRewardSeconds(videoAds.optInt(StringTable.KEY_SHOW_TYPE));

            int initNumber = videoAds.optInt(StringTable.KEY_INIT_NUMBER, -1);
            config.setInitNumber(initNumber);

            JSONObject obj = null;
            // Video ads are shown by default; only an explicit value other than 1 turns them off.
            if (videoAds.has(StringTable.KEY_VIDEO_SWITCH)) {
                config.setShowAd(videoAds.optInt(StringTable.KEY_VIDEO_SWITCH) == 1);
            } else config.setShowAd(true);
            JSONArray array = videoAds.optJSONArray(StringTable.KEY_AFFS);
            if (array != null && array.length() > 0) {
                ArrayList<AffInfo> affInfoList = new ArrayList<>();
                ArrayList<String> affNames = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    obj = (JSONObject) array.get(i);
                    String name = obj.optString(StringTable.KEY_AFF_NAME);
                    String key = obj.optString(StringTable.KEY_AFF_KEY);
                    String appKey = obj.optString(StringTable.KEY_APP_KEY);
                    String adUnitId = obj.optString(StringTable.KEY_AD_UNIT_ID);
                    String appId = obj.optString(StringTable.KEY_APP_ID);
                    String zoneId = obj.optString(StringTable.KEY_ZONE_ID);
                    String rewardId = obj.optString(StringTable.KEY_REWARD_ID);
                    String placementId = obj.optString(StringTable.KEY_PLACEMENT_ID);
                    String vungleIds = obj.optString(StringTable.KEY_VUNGLE_IDS);
                    String appSign = obj.optString(StringTable.KEY_APP_SIGN);

                    int ttl = obj.optInt(StringTable.KEY_AFF_TTL);
                    String apiKey = obj.optString(StringTable.KEY_API_KEY);
                    int spotId = obj.optInt(StringTable.KEY_SPOT_ID);

                    String mediaId = obj.optString(StringTable.KEY_MEDIA_ID);
					String publisherId = obj.optString(StringTable.KEY_PUBLISHER_ID);
					String adColonyIds = obj.optString(StringTable.KEY_ADCOLONY_IDS);
                    String sdkKey = obj.optString(StringTable.KEY_SDK_KEY);
                    String clientId = obj.optString(StringTable.KEY_CLIENT_ID);
                    String spaceId = obj.optString(StringTable.KEY_SPACE_ID);
                    String location = obj.optString(StringTable.KEY_LOCATION);
                    String slotId = obj.optString(StringTable.KEY_SLOT_ID);
                    String unitId = obj.optString(StringTable.KEY_UNIT_ID);
                    boolean enabled = obj.optInt(StringTable.KEY_AFF_ENABLED) == 1;
                    int initLevel = obj.optInt(StringTable.KEY_INIT_LEVEL);
                    int excludeId = obj.optInt(StringTable.KEY_EXCLUDE_ID);

                    if (afflist != null && !afflist.contains(name)) {
                        afflist.add(name);
                    }
                    if (affNames != null && !affNames.contains(name)) {
                        affNames.add(name);
                    }
                    AffInfo affInfo = new AffInfo(AdType.REWARDVIDEO);
                    affInfo.name = name;
                    affInfo.key = key;
                    affInfo.appKey = appKey;
                    affInfo.adUnitId = adUnitId;
                    affInfo.appId = appId;
                    affInfo.zoneId = zoneId;
                    affInfo.rewardId = rewardId;
                    affInfo.placementId = placementId;
                    affInfo.vungleIds = vungleIds;
                    affInfo.appSign = appSign;
                    affInfo.ttl = ttl * 1000;
                    affInfo.rawJson = obj.toString();
                    affInfo.mediaId = mediaId;
                    affInfo.apiKey = apiKey;
                    affInfo.spotId = spotId;
					affInfo.publisherId = publisherId;
					affInfo.adcolonyIds = adColonyIds;
                    affInfo.sdkKey = sdkKey;
                    affInfo.clientId = clientId;
                    affInfo.spaceId = spaceId;
                    affInfo.location = location;
                    affInfo.slotId = slotId;
                    affInfo.enabled = enabled;
                    affInfo.unitId = unitId;
                    if (obj.has(StringTable.KEY_INIT_LEVEL))
                        affInfo.initLevel = initLevel;

                    affInfo.excludeId = excludeId;

                    affInfoList.add(affInfo);
                }
                config.setAffInfos(affInfoList);
                affInfos.addAll(affInfoList);
                if (!canLoadDexOpt()) {
                    notifyAffNamesBind(affNames);
                }
            }
            videoConfigs.put(AdType.REWARDVIDEO + "_" + config.getPlacement(), config);
        } catch (Throwable e) {
            LogUtil.error("视频广告配置解析时发现异常", e);
            EventReporter.getInstance().logError("OnlineConfig resolverVideoConfig: " + e.getMessage());
        }
    }

    /**
     * Builds the single exit config. Its aff entries carry exit type, list size, show-more and
     * layout from the exit object and are added to affInfos; unlike the others, exit names are
     * never bound through the listener.
     */
    private void resolveExitConfig(JSONObject exitAds, List<String> afflist) {
        try {
            ExitConfig config = new ExitConfig();
            String placement = StringTable.KEY_EXIT;
            config.setPlacement(placement);
            if (usingLocalConfig) {
                config.setPlacement(StringTable.LOCAL_CONFIG_PLACEMENT);
            }
            if (exitAds.has(StringTable.KEY_BANNER_ENABLE)) {
                config.setOnlyWifi(exitAds.optInt(StringTable.KEY_BANNER_ENABLE) == 1);
            }
            PlacementLimit triggerParam = new PlacementLimit(config.getPlacement());
            triggerParam.setDelayShow(exitAds.optInt(StringTable.KEY_TRIGGER_SECONDS) * 1000);
            // The window limit is taken from the KEY_PRIORITY value.
            triggerParam.setWindowLimit(exitAds.optInt(StringTable.KEY_PRIORITY));
            config.setLimit(triggerParam);
            String layout = exitAds.optString(StringTable.KEY_LAYOUT);
            String type = exitAds.optString(StringTable.KEY_EXIT_TYPE);
            int listNumber = exitAds.optInt(StringTable.KEY_LIST_NUMBER);
            boolean showMore = false;
            if (exitAds.has(StringTable.KEY_SHOW_MORE)) {
                showMore = (exitAds.optInt(StringTable.KEY_SHOW_MORE) == 1);
            }

            JSONArray array = exitAds.optJSONArray(StringTable.KEY_AFFS);
            if (array != null && array.length() > 0) {
                ArrayList<AffInfo> affInfoList = new ArrayList<>();
                ArrayList<String> affNames = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    String name = obj.optString(StringTable.KEY_AFF_NAME);
                    // The generic inner aff is renamed by exit type: a type equal to KEY_LIST_TYPE
                    // gives the list variant, any other type the single variant.
                    if (name.equals(AdAffName.INNER.getName())) {
                        if (type.equals(StringTable.KEY_LIST_TYPE)) {
                            name = AdAffName.EXIT_INNER_LIST.getName();
                        } else {
                            name = AdAffName.EXIT_INNER_SINGLE.getName();
                        }
                    }
                    if (afflist != null && !afflist.contains(name)) {
                        afflist.add(name);
                    }
                    if (affNames != null && !affNames.contains(name)) {
                        affNames.add(name);
                    }
                    int ttl = obj.optInt(StringTable.KEY_AFF_TTL);
                    AffInfo affInfo = new AffInfo(AdType.EXIT);
                    affInfo.name = name;
                    affInfo.exitType = type;
                    affInfo.ttl = ttl * 1000;
                    affInfo.listNumber = listNumber;
                    affInfo.showMore = showMore;
                    affInfo.layout = layout;
                    affInfo.rawJson = obj.toString();
                    affInfo.placementKey = config.getPlacement();
                    affInfoList.add(affInfo);
                }
                config.setAffInfos(affInfoList);
                affInfos.addAll(affInfoList);
            }
            exitConfigs.put(AdType.EXIT + "_" + config.getPlacement(), config);
        } catch (Throwable e) {
            LogUtil.error("退出广告配置解析时发现异常", e);
            EventReporter.getInstance().logError("OnlineConfig resolverExitConfig: " + e.getMessage());
        }
    }

    /**
     * Keys have the form ad type plus "_" plus placement; an unknown key returns null.
     */
    public BannerConfig getBannerConfig(String configKey) {
        return bannerConfigs.get(configKey);
    }

    public InterstitialConfig getInterstitialConfig(String configKey) {
        return interstitialConfigs.get(configKey);
    }

    public ExitConfig getExitConfig(String configKey) {
        return exitConfigs.get(configKey);
    }

    public RewardVideoConfig getVideoConfig(String configKey) {
        return videoConfigs.get(configKey);
    }

    /**
     * Returns the live list, which the next parse overwrites with the entries then current.
     */
    public ArrayList<AffInfo> getPreviousAffInfos() {
        return previousAffInfos;
    }

    /**
     * Returns the live list, which is cleared and refilled during each parse.
     */
    public ArrayList<AffInfo> getAffInfos() {
        return affInfos;
    }

    private void applyLogLevel(long logLevel) {
        LogUtil.setDebugEnabled(logLevel > 0);
        UpAnalysis.enableDebugMode(logLevel > 0);
    }

    private void setOpenReporting(boolean open) {
        UpBaseSdk.setIsOpenReporting(open);
    }

    /**
     * True when any of the four maps holds at least one placement.
     */
    private boolean hasAnyConfig() {
        return bannerConfigs.size() > 0 || interstitialConfigs.size() > 0 || exitConfigs.size() > 0 || videoConfigs.size() > 0;
    }

    /**
     * Only acts while neither auto-load nor an earlier preload is on. With configs present it
     * preloads now; otherwise it sets pendingPreload so the next parse triggers the preload.
     */
    public void tryPreload() {
        if (!autoLoadEnabled && !preloadEnabled) {
            if (hasAnyConfig()) {
                preloadAds();
            } else {
                pendingPreload = true;
            }
        }
    }

    /**
     * Reloads interstitial and video placements at most once per five minutes. The first call with
     * no timestamp only records the time. After a preload at time t, a call at t+3 min returns and
     * one at t+6 min reloads. Exit ads are not reloaded.
     */
    private void reloadAds() {
        if (interstitialConfigs.size() == 0 && videoConfigs.size() == 0) {
            return;
        }
        if (!autoLoadEnabled && !preloadEnabled) {
            return;
        }
        if (lastReloadElapsed == 0) {
            lastReloadElapsed = SystemClock.elapsedRealtime();
        }
        // 5分钟自动拉取一遍
        if (SystemClock.elapsedRealtime() - lastReloadElapsed <= 5 * 60 * 1000) {
            return;
        }
        lastReloadElapsed = SystemClock.elapsedRealtime();
        Runnable reloadRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialConfigs != null && interstitialConfigs.size() > 0) {
                        for (InterstitialConfig config : interstitialConfigs.values()) {
                            StrategyFactory.getStrategy(config).load(UPAdsSdk.getContext());
                        }
                    }
                    if (videoConfigs != null && videoConfigs.size() > 0) {
                        for (RewardVideoConfig config : videoConfigs.values()) {
                            StrategyFactory.getStrategy(config).load(UPAdsSdk.getContext());
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.error(e.getMessage());
                    EventReporter.getInstance().logError("OnlineConfig reloadRunnable: " + e.getMessage());
                }
            }
        };
        ThreadUtil.runInBackground(reloadRunnable);
    }

    /**
     * Preloads when auto-load is on, a preload already ran, or tryPreload asked for one before any
     * config existed.
     */
    private void preloadPendingAds() {
        if (autoLoadEnabled || preloadEnabled || pendingPreload) {
            preloadAds();
        }
    }

    /**
     * Runs the preload on a background thread for interstitial, exit and video placements; banners
     * are not preloaded. Running it turns on preloadEnabled, which makes later parses and
     * reconnects preload again.
     */
    public void preloadAds() {
        Runnable preLoadRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    preloadEnabled = true;
                    pendingPreload = false;
                    // Resetting the timestamp delays the next reload by a full five minutes after
                    // this preload.
                    lastReloadElapsed = SystemClock.elapsedRealtime();
                    if (interstitialConfigs != null && interstitialConfigs.size() > 0) {
                        for (InterstitialConfig config : interstitialConfigs.values()) {
                            StrategyFactory.getStrategy(config).preload(UPAdsSdk.getContext());
                        }
                    }
                    if (exitConfigs != null && exitConfigs.size() > 0) {
                        for (ExitConfig config : exitConfigs.values()) {
                            StrategyFactory.getStrategy(config).preload(UPAdsSdk.getContext());
                        }
                    }
                    if (videoConfigs != null && videoConfigs.size() > 0) {
                        for (RewardVideoConfig config : videoConfigs.values()) {
                            StrategyFactory.getStrategy(config).preload(UPAdsSdk.getContext());
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    EventReporter.getInstance().logError("OnlineConfig preLoadAds: " + e.getMessage());
                }

            }
        };
        ThreadUtil.runInBackground(preLoadRunnable);
    }

    /**
     * Returns the current map, which a later parse may replace with a new one.
     */
    public Map<String, InterstitialConfig> getInterstitialConfigs() {
        return interstitialConfigs;
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public void addNetworkListener(NetworkChangeListener listener) {
        synchronized (networkListeners) {
            if (!networkListeners.contains(listener)) {
                networkListeners.add(listener);
            }
        }

    }

    public void removeNetworkListener(NetworkChangeListener listener) {
        synchronized (networkListeners) {
            if (networkListeners.contains(listener)) {
                networkListeners.remove(listener);
            }
        }
    }

    public void setAdSdkListener(IAdSdkEventListener listener) {
        this.adSdkListener = listener;
    }

    /**
     * Launches only when an S3 auction flag is on; adSdkLaunched is set only when a listener
     * received the call, so a later call retries if none was set.
     */
    private void notifyAdSdkLaunch(Context context) {
        if (callAuctionS3Enabled || callAuctionS3InterEnabled) {
            if (adSdkListener != null) {
                adSdkListener.onAdSdkLaunch(context);
                adSdkLaunched = true;
            }
        }
    }

    public void reloadAdsOnForeground() {
        reloadAds();
    }

    /**
     * Binds each name whose adapter is available, and only while an S3 auction flag is on.
     */
    public void notifyAffNamesBind(List<String> affNames) {
        if (callAuctionS3Enabled || callAuctionS3InterEnabled) {
            if (affNames != null && affNames.size() > 0) {
                for (String affName : affNames) {
                    if (AdapterAvailability.isAdapterAvailable(affName)) {
                        notifyAffNameBind(affName);
                    }
                }
            }
        }
    }

    /**
     * Each bind also requires that the listener was launched first.
     */
    private void notifyAffNameBind(String affName) {
        if (callAuctionS3Enabled || callAuctionS3InterEnabled) {
            if (adSdkLaunched) {
                if (adSdkListener != null) {
                    adSdkListener.onAdSdkBindAff(affName);
                }
            }
        }
    }

    /**
     * Passes the parameters and resolver to the listener only after a launch and while an S3
     * auction flag is on; otherwise it does nothing.
     */
    public void checkAdSdk(Map<String, Object> extraParams, Object affSdkResolver) {
        if (callAuctionS3Enabled || callAuctionS3InterEnabled) {
            if (adSdkLaunched) {
                if (adSdkListener != null) {
                    adSdkListener.onAdSdkCheck(extraParams, affSdkResolver);
                }
            }

        }
    }

    /**
     * Returns null whenever the auction flags, launch state or listener rule out the call.
     */
    public String getAdSdkCheckId(String affName) {
        if (callAuctionS3Enabled || callAuctionS3InterEnabled) {
            if (adSdkLaunched) {
                if (adSdkListener != null) {
                    return adSdkListener.getAdSdkCheckId(affName);
                }
            }
        }
        return null;
    }

	// 通过反射调用目标类的方法 c
	private void invokeDebugMethod() {
		try {
			ReflectionUtils.invokeMethod(null, StringTable.REFLECT_TARGET, "c");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
