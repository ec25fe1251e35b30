/*
 * Manages one interstitial ad placement. It looks up the placement's online config and gets a
 * request strategy from the factory, which preloads ads and hands back loaded adapters. It decides
 * whether an ad is ready from the config's start delay, its trigger limits and the minimum gap
 * since this placement last showed. show() waits a random delay, checks readiness again, reports
 * will-show and did-show events, may first open a privacy consent screen, and then plays the
 * adapter through a listener built once and reused. The shared mutable state is the config, the
 * strategy, the adapter last polled and the request id captured at show time.
 */
package com.up.ads.wrapper.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.config.AdsConfig;
import com.up.ads.strategy.limit.PlacementLimit;
import com.up.ads.strategy.limit.TriggerUtils;
import com.up.ads.onlineconfig.InterstitialConfig;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.strategy.RequestStrategy;
import com.up.ads.strategy.StrategyFactory;
import com.up.ads.diskstat.AdStatistics;
import com.up.ads.event.DebugConfig;
import com.up.ads.event.EventLogger;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogUtil;
import com.up.ads.unity.PolyProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

public class UPInterstitialWrapper {

    /**
     * Key for the time the remove-ads dialog was last opened; DateUtils.isToday on this value
     * limits the dialog to once per calendar day across all placements.
     */
    private static final String KEY_SHOW_AD_REMOVE_MSG_MILLS = "show_ad_remove_msg";
    /**
     * Prefix for the stored last-show time; the placement name is appended, so each placement
     * keeps its own time for the show-interval check.
     */
    private static final String KEY_LAST_SHOW_MILLS = "il_last_show_";
    /**
     * Set by load and then read by the retry handler, so a later load call replaces the callback
     * that a running retry loop will notify.
     */
    protected UPInterstitialLoadCallback mAdsCallback;
    private BaseAdListener mBaseAdListener;
    /**
     * Held weakly so the wrapper does not keep an Activity alive; every use checks get() for null
     * before touching it.
     */
    private WeakReference<Context> mContext;
    private UPInterstitialAdListener mUPInterstitialAdListener;
    private String mPlacement;
    /**
     * Request id of the adapter being shown, captured in show and used by the click and close
     * events and by onAdapterRelease; it stays null until the first show.
     */
    private String mTempRequestId;
    private InterstitialConfig mConfig;
    private RequestStrategy<AdAdapter> mRequest;
    /**
     * Adapter from the most recent pollLoadedAdapter call. Each non-boot readiness check replaces
     * it, even when that check returns false, and it is set to null after a close.
     */
    private AdAdapter mInterstitialAdapter;
    /**
     * Non-null while a load retry loop is running, so a second load call does not start a second
     * loop.
     */
    private Handler mHandler;
    /**
     * Times of the last reported not-ready and ready isReady events, used to throttle each result
     * value separately.
     */
    private long mReadyFalseMills;
    private long mReadyTrueMills;

    /**
     * Any non-Activity context is swapped for the SDK-wide context. Preload then runs only if that
     * final context is an Activity and auto-load or preload is enabled.
     */
    @Deprecated
    public UPInterstitialWrapper(Context context, String placement) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        if(!(context instanceof Activity)){
            context = UPAdsSdk.getContext();
        }
        this.mContext = new WeakReference<>(context);
        mPlacement = placement;
        // A strategy is fetched only when a config resolves; otherwise mRequest stays null until a
        // later isReady call fetches it.
        if(initConfig()){
            mRequest = StrategyFactory.getStrategy(mConfig);
            if((OnlineConfigManager.getInstance().autoLoadEnabled || OnlineConfigManager.getInstance().preloadEnabled) && context instanceof Activity && mRequest!=null){
                mRequest.preload(context);
            }
        }
    }

    /**
     * Same setup as the deprecated constructor, but it always has an Activity. Preload is skipped
     * when PolyProxy reports a Unity game.
     */
    public UPInterstitialWrapper(Activity activity, String placement) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        this.mContext = new WeakReference<>(activity);
        mPlacement = placement;
        if(initConfig()){
            mRequest = StrategyFactory.getStrategy(mConfig);
            if((OnlineConfigManager.getInstance().autoLoadEnabled || OnlineConfigManager.getInstance().preloadEnabled) && !PolyProxy.isUnityGame() && mRequest!=null){
                mRequest.preload(activity);
            }
        }
    }

    /**
     * Reports success at once if an ad is ready. Otherwise it polls every 5 seconds: checks run at
     * 5, 10, ... seconds, and if none succeeds the 13th check, at 65 seconds, reports failure.
     */
    public void load(UPInterstitialLoadCallback callback) {
        this.mAdsCallback = callback;
        // A null callback does nothing: there is no readiness check and no retry loop.
        if(mAdsCallback != null) {
            //已经加载好了可以显示回调 mAdsCallback
            if (isReadyNotBoot(true, true
            )) {
                // Reached when the first check, run as a local call with fillup true, found a
                // ready adapter; show limits and the show interval are not applied to local calls.
                if (mAdsCallback != null) {
                    mAdsCallback.onLoadSuccessed(mPlacement);
                }
            } else {
                //未加载，每5秒重试一次，最多12次，加载好了回调成功、否则回调失败
                if(mHandler==null){
                    // Bound to the main looper, so checks and callbacks run on the main thread
                    // whatever thread called load. retryCount belongs to this handler instance, so
                    // each new loop starts from zero.
                    mHandler = new Handler(Looper.getMainLooper()){
                        int retryCount = 0;
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            // Retry checks are local calls with fillup false, unlike the first
                            // check in load.
                            if (isReadyNotBoot(true, false) && mAdsCallback != null) {
                                mAdsCallback.onLoadSuccessed(mPlacement);
                                // Clearing the field lets a later load call start a new loop.
                                mHandler = null;
                            } else {
                                // retryCount goes from 0 to 12 as checks are rescheduled; the
                                // check that finds it already at 12 gives up.
                                if(retryCount<12) {
                                    retryCount++;
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessageDelayed(0, 5000);
                                    }
                                }else{
                                    if (mAdsCallback != null) {
                                        mAdsCallback.onLoadFailed(mPlacement);
                                    }
                                    mHandler = null;
                                }
                            }
                        }
                    };
                    // The first retry check runs 5 seconds after load, not at once.
                    mHandler.sendEmptyMessageDelayed(0, 5000);
                }
            }
        }
    }

    /**
     * The public check counts as an external call with fillup true, so trigger limits and the show
     * interval apply and the result may be reported.
     */
    public boolean isReady() {
        return isReady(false, true);
    }

    /**
     * For a "boot" type config it starts a strategy load and returns true without checking any
     * adapter. Every other type goes on to isReadyNotBoot, which resolves the config again.
     */
    public boolean isReady(boolean localCall, boolean fillup) {
        try {
            if(!initConfig()){
                logIsReadyResult(localCall, false, "config init failed");
                return false;
            }
            // The strategy is fetched on every call so it follows the config that initConfig just
            // resolved.
            mRequest = StrategyFactory.getStrategy(mConfig);
            if (mConfig.getType().equals("boot")) {
                if (mRequest != null && mContext != null && mContext.get() != null) {
                    mRequest.load(mContext.get());
                }
                logIsReadyResult(localCall, true, "ad_type is boot");
                return true;
            }
        }catch (Throwable e){
            EventReporter.getInstance().logError("UPInterstitialWrapper isReady: "+e.getMessage());
            logIsReadyResult(localCall, false, "exception happened");
            return false;
        }
        return isReadyNotBoot(localCall, fillup);
    }

    /**
     * Reports only external calls with reporting enabled, and each result value at most once per 3
     * seconds. Example: false at t=0 is sent, false at t=2000 is dropped, true at t=2500 is sent
     * because it has its own timer.
     */
    private void logIsReadyResult(boolean localCall, boolean isReady, String message) {
        if (!localCall && AdsConfig.getInstance().isReportEnabled() && (isReady || (System.currentTimeMillis() - this.mReadyFalseMills >= 3000)) && (!isReady || (System.currentTimeMillis() - this.mReadyTrueMills >= 3000))) {
            if (!isReady) {
                this.mReadyFalseMills = System.currentTimeMillis();
            } else {
                this.mReadyTrueMills = System.currentTimeMillis();
            }
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put(StringTable.PLACEMENT, this.mPlacement);
                params.put(StringTable.RESULT, isReady ? "1" : "0");
                // Ad network info and request id are attached only to ready results that have a
                // polled adapter; the info is URL-encoded because it is raw JSON.
                if (isReady && this.mInterstitialAdapter != null) {
                    if (!(this.mInterstitialAdapter == null || this.mInterstitialAdapter.getAffInfo() == null || this.mInterstitialAdapter.getAffInfo().rawJson == null)) {
                        params.put(StringTable.AFF_INFO, URLEncoder.encode(this.mInterstitialAdapter.getAffInfo().rawJson, StringConstants.CHARSET));
                    }
                    params.put(StringTable.REQUEST_ID, this.mInterstitialAdapter.getRequestId());
                }
                params.put(StringConstants.KEY_MESSAGE, message);
                EventReporter.getInstance().setEventName(StringTable.EVENT_IS_READY).addParams(params).send();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Overwrites mConfig on every call. With the local-config flag set, it always uses the global
     * placement key; otherwise it uses the placement's own key. It falls back to the default
     * placement, and if nothing is found it sends a no-placement event and returns false.
     */
    private boolean initConfig() {
        if (OnlineConfigManager.usingLocalConfig) {
            mConfig = OnlineConfigManager.getInstance().getInterstitialConfig((com.up.ads.adapter.common.AdType.INTERSTITIAL + "_" + StringTable.GLOBAL_PLACEMENT));
        } else {
            mConfig = OnlineConfigManager.getInstance().getInterstitialConfig((com.up.ads.adapter.common.AdType.INTERSTITIAL + "_" + mPlacement));
        }
        if (mConfig == null) {
            LogUtil.debug("UPInterstitialWrapper not found AD placement: " + mPlacement + ", will check default config.");
            mConfig = OnlineConfigManager.getInstance().getInterstitialConfig((com.up.ads.adapter.common.AdType.INTERSTITIAL + "_" + StringTable.DEFAULT_PLACEMENT));
        }
        if (mConfig == null) {
            HashMap<String, String> params = new HashMap<>();
            params.put(StringTable.REASON, StringTable.REASON_NOT_FOUND);
            params.put(StringTable.PLACEMENT, mPlacement);
            EventReporter.getInstance().setEventName(StringTable.EVENT_NO_PLACEMENT).addParams(params).send();
            LogUtil.warn("UPInterstitialWrapper not dound any AD placement:" + mPlacement + ", please check your ad-config. ");
            if (DebugConfig.isDebugEnabled()) {
                // mTempRequestId here is whatever the last show captured, or null if nothing has
                // shown yet.
                EventLogger.logLoadFail(false, mPlacement, null, (mPlacement + " is not exist, can't load any ad."), mTempRequestId);
            }
            return false;
        }
        return true;
    }

    /**
     * The main readiness check for non-boot configs. It does not look at the config type, which is
     * why show runs it directly even after starting a boot load.
     */
    private boolean isReadyNotBoot(boolean localCall, boolean fillup) {
        try {
            if(!initConfig()){
                logIsReadyResult(localCall, false, "config init failed");
                return false;
            }
            if (mContext == null || mContext.get() == null) {
                logIsReadyResult(localCall, false, "context is null");
                return false;
            }
            PlacementLimit triggerParam = mConfig.getLimit();
            // Not ready until getDelayShow milliseconds have passed since SDK init. Example: a
            // 30000 ms delay with init 20 s ago fails. With no limit configured there is no delay.
            if ((triggerParam == null || System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() >= triggerParam.getDelayShow())) {
                String network = null;
                if (triggerParam != null) {
                    // The limit's platform is passed as a network filter to pollLoadedAdapter; it
                    // is null when no limit is set.
                    network = triggerParam.getPlatform();
                }
                mRequest = StrategyFactory.getStrategy(mConfig);
                // The polled adapter is stored even when it turns out not ready, so the events and
                // show use this instance.
                mInterstitialAdapter = mRequest.pollLoadedAdapter(mContext.get(), network, fillup);
                boolean isReady = (mInterstitialAdapter != null && mInterstitialAdapter.isValid() && mInterstitialAdapter.isReady());
                //外部调用时还需通过展示限制的检查
                if (!localCall) {
                    // External calls also need TriggerUtils.canShow and enough time since this
                    // placement last showed. Example: with an interval of 60000 ms and a last show
                    // 45 s ago, the result is false.
                    isReady = isReady && TriggerUtils.canShow(mConfig) && System.currentTimeMillis() - GdprHelper.getLong(mContext.get(), KEY_LAST_SHOW_MILLS + mPlacement) >= mConfig.getShowInterval();
                }
                logIsReadyResult(localCall, isReady, "load result");
                return isReady;
            }
            logIsReadyResult(localCall, false, "trigger not time to show");
            return false;
        }catch (Throwable e){
            EventReporter.getInstance().logError("UPInterstitialWrapper isReadyNotBoot: "+e.getMessage());
            logIsReadyResult(localCall, false, "exception happened");
            return false;
        }
    }

    /**
     * The plugin supplies params, and the current adapter's network info and request id are added.
     * Both stay null when there is no adapter or it has no network info. The click and close
     * reports below follow the same pattern.
     */
    public void reportILDidShow(String params) {
        String _affInfo = null;
        String _reqId = null;
        if (mInterstitialAdapter != null && mInterstitialAdapter.getAffInfo() != null) {
            _affInfo = this.mInterstitialAdapter.getAffInfo().rawJson;
            _reqId = mInterstitialAdapter.getRequestId();
        }
        EventLogger.logInterstitialPluginShowDid(mPlacement, _affInfo, params, _reqId);
    }

    public void reportILDidClick(String params) {
        String _affInfo = null;
        String _reqId = null;
        if (this.mInterstitialAdapter != null && this.mInterstitialAdapter.getAffInfo() != null) {
            _affInfo = this.mInterstitialAdapter.getAffInfo().rawJson;
            _reqId = mInterstitialAdapter.getRequestId();
        }
        EventLogger.logInterstitialPluginShowClick(this.mPlacement, _affInfo, params, _reqId);
    }

    public void reportILDidClose(String params) {
        String _affInfo = null;
        String _reqId = null;
        if (this.mInterstitialAdapter != null && this.mInterstitialAdapter.getAffInfo() != null) {
            _affInfo = this.mInterstitialAdapter.getAffInfo().rawJson;
            _reqId = mInterstitialAdapter.getRequestId();
        }
        EventLogger.logInterstitialPluginShowClose(this.mPlacement, _affInfo, params, _reqId);
    }

    public void setUpInterstitialAdListener(UPInterstitialAdListener upInterstitialAdListener) {
        this.mUPInterstitialAdListener = upInterstitialAdListener;
    }

    /**
     * Does nothing if no config resolves. Otherwise the readiness check and display happen later
     * on the main thread, not in this call.
     */
    public void show() {
        if(!initConfig()){
            return;
        }
        // A boot config starts a strategy load here and then goes on to the same delayed check as
        // other types; mRequest may still be null, in which case the load is skipped.
        if (mConfig.getType().equals("boot")) {
            if (mRequest != null && mContext != null && mContext.get() != null) {
                mRequest.load(mContext.get());
            }
        }
        long min = mConfig.getDelayShowMin();
        long max = mConfig.getDelayShowMax();
        // Math.random is in [0,1), so the delay falls in [min, max). Example: min 1000, max 3000
        // and a random value of 0.25 give 1500 ms; equal bounds always give min.
        long mills = min + (long) (Math.random() * (max - min));
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A local check, so trigger limits and the show interval are not applied again
                    // at this point; it also re-polls, replacing mInterstitialAdapter.
                    final boolean isReady = isReadyNotBoot(true, false);
                    if (isReady && mInterstitialAdapter != null) {
                        // Captured here so the click, close and release calls later use this
                        // show's id.
                        mTempRequestId = mInterstitialAdapter.getRequestId();
                        LogUtil.debug("UPInterstitialWrapper 插屏广告" + mPlacement + "展示, 联盟：" + mInterstitialAdapter.getAffInfo().name);
                        mInterstitialAdapter.getAffInfo().placementKey = mPlacement;
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getAffInfo() != null && mInterstitialAdapter.getAffInfo().rawJson != null) {
                                params.put(StringTable.AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().rawJson, StringConstants.CHARSET));
                            }
                            params.put(StringTable.PLACEMENT, mPlacement);
                            params.put(StringTable.REQUEST_ID, mTempRequestId);
                            // Lists the networks that currently have loaded ads, taken from the
                            // strategy, for the will-show event.
                            String names = getReadyAffNames();
                            params.put(StringTable.READY_AFF_NAMES, names);
                            EventReporter.getInstance().setEventName(StringTable.EVENT_SHOW_WILL).addParams(params).send();
                        } catch (Throwable th) {
                        }
                        // The did-show event is sent here, before the privacy screen and before
                        // the adapter's show call.
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getAffInfo() != null && mInterstitialAdapter.getAffInfo().rawJson != null) {
                                params.put(StringTable.AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().rawJson, StringConstants.CHARSET));
                            }
                            params.put(StringTable.KEY_INDEX, "" + mInterstitialAdapter.getSource());
                            params.put(StringTable.PLACEMENT, mPlacement);
                            params.put(StringTable.REQUEST_ID, mTempRequestId);
                            EventReporter.getInstance().setEventName(StringTable.EVENT_SHOW_DID).addParams(params).send();
                        } catch (Throwable th) {
                        }
                        final Context context = UPAdsSdk.getContext();
                        // When consent must be asked, playback waits for the notify activity.
                        // Either answer plays the ad and then stores that status.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the context is the SDK context,
                        // not an Activity.
                        if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
                            // The callback is registered before the activity starts, so it is in
                            // place when the user answers.
                            UPAccessPrivacyInfoNotifyActivity.setCallback(new UPAdsSdk.UPAccessPrivacyInfoStatusCallBack() {

                                @Override
                                public void onAccessPrivacyInfoAccepted() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);
                                }

                                @Override
                                public void onAccessPrivacyInfoDefined() {
                                    playAd();
                                    UPAdsSdk.updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
                                }
                            });
                            Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            playAd();
                        }
                    }
                }catch (Throwable e){
                    EventReporter.getInstance().logError("UPInterstitialWrapper show: "+e.getMessage());
                }
            }
        }, mills);
    }

    /**
     * Prepares the adapter, attaches the shared listener and shows it. Recording the show count,
     * the last-show time and the adapter release still runs when the adapter is null.
     */
    private void playAd() {
        if (mInterstitialAdapter != null) {
            mInterstitialAdapter.prepareShow();
            // The listener is attached before show() so the open, click and close callbacks of
            // this display reach it.
            mInterstitialAdapter.setAdListener(getBaseAdListener());
            mInterstitialAdapter.show();
            if (DebugConfig.isDebugEnabled()) {
                String _affInfo = null;
                String _reqId = null;
                if (mInterstitialAdapter != null && this.mInterstitialAdapter.getAffInfo() != null) {
                    _affInfo = this.mInterstitialAdapter.getAffInfo().rawJson;
                    _reqId = mInterstitialAdapter.getRequestId();
                }
                EventLogger.logInterstitialShowWill(this.mPlacement, _affInfo, StringTable.MSG_PLAY, _reqId);
            }
        }
        //记录插屏展示次数
        TriggerUtils.recordShow(mConfig);
        // This per-placement timestamp is what isReadyNotBoot compares against getShowInterval for
        // external calls.
        GdprHelper.putLong(UPAdsSdk.getContext(), KEY_LAST_SHOW_MILLS + mPlacement, System.currentTimeMillis());
        if(mRequest!=null){
            // Returns the shown adapter to the strategy together with the request id captured in
            // show.
            mRequest.onAdapterRelease(mInterstitialAdapter, mTempRequestId);
        }
    }

    /**
     * Joins the ready network names with "|||". Example: {a, b} builds "|||a|||b" and returns
     * "a|||b"; an empty set returns "". HashSet order is not fixed, so the order of names can
     * vary.
     */
    private String getReadyAffNames() {
        HashSet<String> affs = mRequest.getReadyAffNames();
        StringBuffer sb = new StringBuffer();
        String split = "|||";
        for (String s : affs) {
            sb.append(split);
            sb.append(s);
        }
        return sb.length()<3 ? "" : sb.substring(3);
    }

    /**
     * Destroys only the adapter currently held; the field keeps its reference and any retry loop
     * keeps running.
     */
    public void destroy(){
        if(mInterstitialAdapter!=null){
            mInterstitialAdapter.destroy();
        }
    }

    /**
     * Built once and reused for every show. Its callbacks read the fields when they fire, so they
     * see the current adapter and request id, not the ones from when the listener was created.
     */
    private BaseAdListener getBaseAdListener() {
        if (mBaseAdListener == null) {
            mBaseAdListener = new BaseAdListener() {

                @Override
                public void onAdClicked() {
                    LogUtil.debug(StringTable.TAG_ON_CLICK + mPlacement);
                    if (mUPInterstitialAdListener != null) {
                        mUPInterstitialAdListener.onClicked();
                    }
                    // Click statistics are stored only when closeEnabled is on; this uses the
                    // placement from the adapter's network info.
                    if (OnlineConfigManager.getInstance().closeEnabled && mInterstitialAdapter != null) {
                        AdStatistics.getInstance().recordClick(mInterstitialAdapter.getAffInfo().getPlacement(), mTempRequestId, mInterstitialAdapter.getAffInfo().rawJson);
                    }
                    // The debug log message ends with whether an app listener was set.
                    if (DebugConfig.isDebugEnabled()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(StringTable.MSG_CLICK_LISTENER);
                        boolean hasListener = mUPInterstitialAdListener != null;
                        sb.append(hasListener);
                        String message = sb.toString();
                        String _affInfo = null;
                        String _reqId = null;
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getAffInfo() != null) {
                            _affInfo = mInterstitialAdapter.getAffInfo().rawJson;
                            _reqId = mInterstitialAdapter.getRequestId();
                        }
                        EventLogger.logInterstitialShowClick(mPlacement, _affInfo, message, _reqId);
                    }
                    // The click event is always sent; a failure is logged instead of being thrown
                    // to the adapter.
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getAffInfo() != null && mInterstitialAdapter.getAffInfo().rawJson != null) {
                            params.put(StringTable.AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().rawJson, StringConstants.CHARSET));
                        }
                        params.put(StringTable.PLACEMENT, UPInterstitialWrapper.this.mPlacement);
                        params.put(StringTable.REQUEST_ID, mTempRequestId);
                        EventReporter.getInstance().setEventName(StringTable.EVENT_CLICK).addParams(params).send();
                    } catch (Throwable th) {
                        EventReporter.getInstance().logError(StringTable.TAG_ON_CLICK + th.getMessage());
                    }
                }

                @Override
                public void onAdOpened() {
                    // Only forwards the display to the app listener and writes the debug log; the
                    // did-show event was already sent in show.
                    LogUtil.debug("UPInterstitialWrapper onAdOpened: " + UPInterstitialWrapper.this.mPlacement);
                    if (mUPInterstitialAdListener != null) {
                        mUPInterstitialAdListener.onDisplayed();
                    }
                    if (DebugConfig.isDebugEnabled()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(StringTable.MSG_DISPLAYED_LISTENER);
                        boolean hasListener = mUPInterstitialAdListener != null;
                        sb.append(hasListener);
                        String message = sb.toString();
                        String _affInfo = null;
                        String _reqId = null;
                        if (mInterstitialAdapter != null && mInterstitialAdapter.getAffInfo() != null) {
                            _affInfo = mInterstitialAdapter.getAffInfo().rawJson;
                            _reqId = mInterstitialAdapter.getRequestId();
                        }
                        EventLogger.logInterstitialShowDid(mPlacement, _affInfo, message, _reqId);
                    }
                }

                @Override
                public void onAdVideoCompleted() {
                }

                @Override
                public void onAdClosed() {
                    LogUtil.debug("UPInterstitialWrapper onAdClosed: " + mPlacement);
                    // The application context is used for preferences and for starting the dialog
                    // activity, so the dialog does not depend on the Activity that showed the ad.
                    Context context = UPAdsSdk.getContext().getApplicationContext();
                    try {
                        if (mUPInterstitialAdListener != null) {
                            mUPInterstitialAdListener.onClosed();
                        }
                        if (DebugConfig.isDebugEnabled()) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("InterstitialAd onClosed() is called: ");
                            boolean hasListener = mUPInterstitialAdListener != null;
                            sb.append(hasListener);
                            String message = sb.toString();
                            String _affInfo = null;
                            String _reqId = null;
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getAffInfo() != null) {
                                _affInfo = mInterstitialAdapter.getAffInfo().rawJson;
                                _reqId = mInterstitialAdapter.getRequestId();
                            }
                            EventLogger.logInterstitialShowClose(mPlacement, _affInfo, message, _reqId);
                        }
                        // If the config asks for it, the remove-ads dialog opens at most once per
                        // day. The time is saved before the launch, so a failed launch still
                        // counts for that day.
                        if (mContext != null && mConfig != null && mConfig.isShowRemoveMsg()) {
                            //每天最多弹窗一次
                            if (!DateUtils.isToday(GdprHelper.getLong(context, KEY_SHOW_AD_REMOVE_MSG_MILLS))) {
                                GdprHelper.putLong(context,KEY_SHOW_AD_REMOVE_MSG_MILLS, System.currentTimeMillis());
                                Intent intent = new Intent(context, UPInterstitialDialogActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            if (mInterstitialAdapter != null && mInterstitialAdapter.getAffInfo() != null && mInterstitialAdapter.getAffInfo().rawJson != null) {
                                params.put(StringTable.AFF_INFO, URLEncoder.encode(mInterstitialAdapter.getAffInfo().rawJson, StringConstants.CHARSET));
                            }
                            params.put(StringTable.PLACEMENT, mPlacement);
                            params.put(StringTable.REQUEST_ID, mTempRequestId);
                            EventReporter.getInstance().setEventName(StringTable.EVENT_CLOSE).addParams(params).send();
                        } catch (Throwable th) {
                            EventReporter.getInstance().logError("UPInterstitialWrapper onAdClosed: " + th.getMessage());
                        }
                        // The adapter is destroyed and cleared after close. Later report calls and
                        // destroy() then see null until the next poll.
                        if (mInterstitialAdapter != null) {
                            try {
                                // 释放内存
                                mInterstitialAdapter.destroy();
                                mInterstitialAdapter = null;
                            } catch (Throwable th) {
                            } 
                        }
                        if (mRequest != null && mContext != null && mContext.get() != null) {
                            // Loads again 60 seconds after close, on the main thread.
                            // mContext.get() is read again when this runs and may be null by then.
                            ThreadUtil.runOnMainThreadDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    mRequest.load(mContext.get());
                                }
                            }, 60*1000);
                        }
                    } catch (Throwable th) {
                    }
                }
            };
        }
        return mBaseAdListener;
    }

}
