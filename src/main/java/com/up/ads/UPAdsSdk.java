/*
 * Picks a server region, starts the base SDK once, then brings up ad adapters, online config and
 * A/B testing. The region comes from a stored flag, an explicit zone argument or a network probe.
 * With no network, a connectivity receiver waits and probes later, and it is unregistered once the
 * probe answers. All state lives in static fields, and isInited reports whether the first initSdk
 * call has set the timestamp. Privacy consent is stored as an enum ordinal, and an unknown status
 * launches a notice activity.
 */
package com.up.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.abtest.AbTestManager;
import com.up.ads.abtest.EuConsentManager;
import com.up.ads.abtest.HttpRequest;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.availability.AdapterInitializer;
import com.up.ads.config2.ConfigLoader;
import com.up.ads.diskstat.DiskStatManager;
import com.up.ads.event.DebugConfig;
import com.up.ads.event.EventLogger;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogUtil;
import com.up.ads.unity.BaseProxy;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.channel.UpAnalysis;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class UPAdsSdk {
	/**
	 * 广告全球区
	 */
	public enum UPAdsGlobalZone {
		UPAdsGlobalZoneForeign,
		UPAdsGlobalZoneDomestic,
		UPAdsGlobalZoneAuto
	}

	/**
	 * UP Access Privacy Information 用户同意状态变更回调
	 */
	public interface UPAccessPrivacyInfoStatusCallBack{
		void onAccessPrivacyInfoAccepted();
		void onAccessPrivacyInfoDefined();
	}

	/**
	 * 检测用户是否是欧盟用户后回调
	 */
	public interface UPEuropeanUnionUserCheckCallBack{
		void isEuropeanUnionUser(boolean isEUUser);
	}

	/**
	 * Zero until the first initSdk call stores the wall-clock time; any positive value marks the
	 * SDK as started and blocks a second start.
	 */
	protected static long sInitTimestamp = 0;
	public static String TAG = "AdsSdk_3007.1";
	/**
	 * Preference key for the chosen region; whether the key is present, not its value, decides if
	 * init probes the network.
	 */
	private static final String KEY_ADS_GLOBAL_ZONE_FOREIGN = "KEY_ADS_GLOBAL_ZONE_FOREIGN".toLowerCase();
	/**
	 * When this stored flag is true, both A/B config refresh and lookup return early.
	 */
	public static final String KEY_ADS_ABTEST_DISENALBE = "KEY_ADS_ABTEST_DISENALBE".toLowerCase();
	private static boolean sIsDebuggable = false;
	/**
	 * Overwritten on every initSdk call, even when the one-time start is skipped.
	 */
	public static boolean sIsIpForeign = true;
	public static boolean sInitWithActivity = false; //sdk是否初始化传入activity

	private static String sManifestPackageName;
	private static Context sContext;
	/**
	 * Held weakly so a finished activity can be collected; getContext falls back to the
	 * application context once it is cleared.
	 */
	private static WeakReference<Activity> mActivity;
	/**
	 * Non-null only while init waits for connectivity; the null check in init keeps a second
	 * offline call from registering another receiver.
	 */
	private static BroadcastReceiver mReceiver = null;

	public static boolean isDebuggable() {
		return sIsDebuggable;
	}

	public static Context getContext() {
		// Prefers the live activity, otherwise the application context; returns null before any
		// init has stored one.
		return (mActivity != null && mActivity.get() != null) ? mActivity.get() : sContext;
	}

	public static String getOpenId(Context context){
		return UpAnalysis.getOpenId(context);
	}

	protected static void setActivity(Activity activity){
		if(activity != null){
			// The old reference is cleared before being replaced; a null activity leaves the
			// current one in place.
			if(mActivity != null) mActivity.clear();
			mActivity = new WeakReference<>(activity);
		}
	}

	/**
	 * @param context 应用上下文，最好传入Activity
     */
	public static void init(Context context, UPAdsGlobalZone adsGlobalZone) {
		LogUtil.setTag(TAG);

		// Only an activity is kept, and it sets sInitWithActivity; any other context just logs a
		// warning.
		if(context instanceof Activity){
			mActivity = new WeakReference<>((Activity)context);
			sInitWithActivity = true;
		}else {
			Log.w(TAG,"Please init with activity ", null);
		}

		// Context must be non-null, since getApplicationContext is called on it without a check.
		sContext = context.getApplicationContext();
		// At most one of the three branches runs. Auto defers to the stored or probed region,
		// while the explicit zones overwrite the stored flag before starting. A null zone only
		// stores the contexts.
		if(adsGlobalZone == UPAdsGlobalZone.UPAdsGlobalZoneAuto) {
			init(context);
		}
		if(adsGlobalZone == UPAdsGlobalZone.UPAdsGlobalZoneForeign) {
			GdprHelper.putBoolean(context,KEY_ADS_GLOBAL_ZONE_FOREIGN,true);
			initSdk(context, true);
		}
		if(adsGlobalZone == UPAdsGlobalZone.UPAdsGlobalZoneDomestic) {
			GdprHelper.putBoolean(context,KEY_ADS_GLOBAL_ZONE_FOREIGN,false);
			initSdk(context, false);
		}
	}

    /**
     * 初始化广告，Application/Activity中调用
     *
     */
    public static void init(final Context context) {
		LogUtil.setTag(TAG);
		sContext = context.getApplicationContext();
		// A region stored by an earlier probe or an explicit zone skips probing entirely.
		if (GdprHelper.contains(context,KEY_ADS_GLOBAL_ZONE_FOREIGN)){
			boolean isforeign = GdprHelper.getBoolean(context,KEY_ADS_GLOBAL_ZONE_FOREIGN);
			// 保存的地区有值，直接初始化
			initSdk(context, isforeign);
		} else {// 没有保存的地区，判断是否有网络请求地区
			boolean networkAvailable = Util.isNetworkAvailable(context);

			if (networkAvailable) {
				checkIpLocation(context);
				// 无网络时监听网络变化
			} else if (mReceiver == null) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				mReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, final Intent intent) {
						String action = intent.getAction();

						if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
							// The broadcast also fires when the connection is lost, so
							// availability is checked again before probing.
							if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
								checkIpLocation(context);
							}
						}
					}
				};
				// Registered on the application context, the same one unregistreceiver uses to
				// remove it.
				getContext().getApplicationContext().registerReceiver(mReceiver, filter);
			}
		}
    }

	/**
	 * 网络ok，反注册广播
	 */
	private static void unregistReceiver() {
		// Unregister errors are swallowed and the field is cleared anyway, so later calls do
		// nothing.
		if (mReceiver != null) {
			try {
				getContext().getApplicationContext().unregisterReceiver(mReceiver);
			} catch (Throwable e) { }
			mReceiver = null;
		}

	}

	private static void checkIpLocation(final Context context) {
		// Checks the stored flag again because a region may have been stored between the
		// receiver's registration and this broadcast.
		if (GdprHelper.contains(context,KEY_ADS_GLOBAL_ZONE_FOREIGN)){
			boolean isforeign = GdprHelper.getBoolean(context,KEY_ADS_GLOBAL_ZONE_FOREIGN);
			// 保存的地区有值，直接初始化
			initSdk(context, isforeign);
		} else {
			HttpRequest.probeHosts(new Callback<Boolean>(){
							@Override
							public void onSuccess( Boolean entity ){
								// The probe result is stored so later launches skip probing; true
								// selects foreign hosts in the base SDK.
								boolean isForeign = entity;
								GdprHelper.putBoolean(context,KEY_ADS_GLOBAL_ZONE_FOREIGN,isForeign);
								unregistReceiver();
								initSdk(context, isForeign);
							}

							@Override
							public void onFailed( Exception e ){
								// 请求失败，默认使用国外服务
								GdprHelper.putBoolean(context,KEY_ADS_GLOBAL_ZONE_FOREIGN,true);
								unregistReceiver();
								initSdk(context, true);
							}
						});
		}
	}

	private static void initSdk(Context context, boolean isForeign) {
		sIsIpForeign = isForeign;
		// Guards the one-time start: the base SDK, common report params and config loading run
		// only on the first call.
		if(sInitTimestamp <= 0) {
			UpBaseSdk.init(context, isForeign);
			EventReporter.putCommonParam(ConsentConstants.versionKey, "3007");
			EventReporter.putCommonParam("__sub_ver", "3007.1");
			EventReporter.putParam("__env", "1");
			// The timestamp is set before the adapter work, so isInited is already true while that
			// work is still pending.
			sInitTimestamp = System.currentTimeMillis();
			// Chooses between two startup paths. When true, adapter loading waits for names
			// delivered through the callback below; otherwise a pool thread syncs adapters
			// directly.
			boolean canLoadDexByConfigAffName = OnlineConfigManager.getInstance().canLoadDexOpt();
			if(canLoadDexByConfigAffName) {
				OnlineConfigManager.AffNameCallback listener = new OnlineConfigManager.AffNameCallback(){
					@Override
					public void onAffNameReady(List<String> affNames, int callCount) {
						AdapterInitializer.initAdapters(sContext);
						long s = System.currentTimeMillis();
						// 判断gson和exoplayer能否被加载
						//如果配置中含有vungle广告库且gson也没加载到，那么加载默认的gson库
						if(null != affNames && !AdapterAvailability.isGsonAvailable()) {
							boolean needVungleGson = false;
							for(String tmp : affNames) {
								if(tmp.contains("vungle")) {
									needVungleGson = true;
									break;
								}
							}
							// For example, when the library is unavailable and the second of two
							// names contains the checked substring, the support entry is inserted
							// at index 0 so it loads first; an entry already in the list prevents
							// a duplicate.
							if(needVungleGson && !affNames.contains("support_gson27")) {
								affNames.add(0, "support_gson27");
							}
						}
						// Same pattern for the player dependency: it is added once at the front if
						// any name contains the checked substring.
						if(null != affNames && !AdapterAvailability.isFacebookExoPlayerAvailable()) {
							for(String tmp : affNames) {
								if(tmp.contains("facebook") && !affNames.contains("facebook_exo_player")) {
									affNames.add(0, "facebook_exo_player");
									break;
								}
							}
						}
						AdapterInitializer.loadAdapters(sContext, affNames);
						// The list passed on already includes any support entries added above.
						OnlineConfigManager.getInstance().notifyAffNamesBind(affNames);
						// A/B config and the config refresh run only on the first delivery, which
						// matches the single run of the other path.
						if(callCount == 1) {
							// Calls the private overload directly, so the empty account id skips
							// the public overload's empty check, which would reject it.
							initAbtConfigJson(sContext, "", false, 0, "", "",-1, null);
							if(OnlineConfigManager.getInstance().refreshConfig2) {
								ConfigLoader.refresh();
							}
						}
					}
				};
				OnlineConfigManager.getInstance().setAffNameCallback(listener);
			}
			OnlineConfigManager.getInstance().loadConfig();
			OnlineConfigManager.getInstance().reportLaunch();
			DiskStatManager.sendPending();
			if(!canLoadDexByConfigAffName) {
				// The fallback path runs off the calling thread: it initializes and syncs
				// adapters, preloads if either auto-load or preload is on, then requests A/B
				// config and the optional refresh.
				ThreadUtil.runInThreadPool(new Runnable() {
					@Override
					public void run() {
						AdapterInitializer.initAdapters(sContext);
						AdapterInitializer.syncAdapters(sContext);
						if(OnlineConfigManager.getInstance().autoLoadEnabled || OnlineConfigManager.getInstance().preloadEnabled) {
							OnlineConfigManager.getInstance().preloadAds();
						}
						initAbtConfigJson(sContext, "", false, 0, "", "",-1, null);
						if(OnlineConfigManager.getInstance().refreshConfig2) {
							ConfigLoader.refresh();
						}
					}
				});
			}
		}
	}

	/**
	 * 初始化ABConfig
	 * @param gameAccountId * 开发者见容云平台/给定AccountId
	 * @param isPaid 是否是付费用户，1付费，0非付费
	 * @param promotionChannelName 推广渠道名称，自己输入关键字
	 * @param gender 男/女/尚未选定
	 * @param age 用户年龄
	 * @param tags 用户标签
	 */
    public static void initAbtConfigJson(String gameAccountId, final boolean completeTask,final int isPaid, final String promotionChannelName, final String gender, final int age, final String[] tags) {
    	// sContext is set only by init, so calls made before init are rejected; the failure is
    	// logged only in debug mode.
    	if (null == sContext) {
			// AD SDK is not inited
			if (DebugConfig.isDebugEnabled())
				EventLogger.logAbTestInitFail( "AD SDK is not inited." );
			return;
		}

		if (TextUtils.isEmpty(gameAccountId) ) {
			// param is null or empty
			if (DebugConfig.isDebugEnabled())
				EventLogger.logAbTestInitFail( "gameAccountId is null or empty." );
			return;
		}
		initAbtConfigJson(sContext, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
    }

	/**
	 * 初始化ABConfig
	 * @param context
	 * @param gameAccountId *开发者见容云平台/给定AccountId
	 * @param isPaid 是否是付费用户，1付费，0非付费
	 * @param promotionChannelName 推广渠道名称，自己输入关键字
	 * @param gender 男/女/尚未选定
	 * @param age 用户年龄
	 * @param tags 用户标签
     */
	private static void initAbtConfigJson(Context context, String gameAccountId, final boolean completeTask,final int isPaid, final String promotionChannelName, final String gender, final int age, final String[] tags) {
		// The flag is read on every call, so the internal startup requests are skipped too while
		// it is set.
		if (GdprHelper.getBoolean(context, KEY_ADS_ABTEST_DISENALBE)) {
		    if(DebugConfig.isDebugEnabled())
		    	EventLogger.logAbTestInitFail("ABTest is disable now.");
			return;
		}

		// The manager instance is looked up by account id; startup calls pass an empty id.
		AbTestManager.getInstance(gameAccountId).refresh(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
		return;
	}

	/**
	 * getAbTestConfig
	 * @param placementId
	 * @return
     */
    public static JSONObject getAbtConfig(String placementId) {
		if (null == sContext) {
			// AD SDK is not inited
			if (DebugConfig.isDebugEnabled())
				EventLogger.logAbTestGetFail( "AD SDK is not inited.", placementId );
			return null;
		}
		if (TextUtils.isEmpty(placementId)) {
			if (DebugConfig.isDebugEnabled())
				EventLogger.logAbTestGetFail("placementId is null or empty.", placementId);
			return null;
		}
		if (GdprHelper.getBoolean(getContext().getApplicationContext(), KEY_ADS_ABTEST_DISENALBE)) {
			if (DebugConfig.isDebugEnabled())
				EventLogger.logAbTestGetFail("ABTest is disable now.", placementId);
			return null;
		}
		// The lookup uses a fixed key rather than the account id given to refresh; a null result
		// is passed through.
		JSONObject conf = AbTestManager.getInstance("forcp").getPlacementConfig(sContext, placementId);
		if (DebugConfig.isDebugEnabled())
			EventLogger.logAbTestGetOk( "placementId:" + placementId + ", config:" + (conf == null ? "" : conf.toString()), placementId );
		return conf;
    }

	/**
	 * getAbTestConfig string
	 * @param placementId 广告位
	 * @return
     */
	public static String getAbtConfigString(String placementId) {
		JSONObject conf = getAbtConfig(placementId);
		// Null when any guard in getAbtConfig fails or no config exists.
		return (conf == null ? null : conf.toString());
	}

	public static boolean isInited() {
		return sInitTimestamp > 0;
	}

	public static void setDebuggable(boolean isDebuggable) {
		sIsDebuggable = isDebuggable;
		UpBaseSdk.setDebuggable(isDebuggable);
	}

	public static String getManifestPackageName() {
		return sManifestPackageName;
	}

	public static void setManifestPackageName(String manifestPackageName) {
		sManifestPackageName = manifestPackageName;
	}

	public static long getInitTimestamp() {
		return sInitTimestamp;
	}

	public static void setCustomerId( String customerId) {
		// Empty or null ids are ignored rather than forwarded.
		if( !TextUtils.isEmpty(customerId)){
			UpAnalysis.setCustomerId(customerId);
		}
	}

	/**
	 * 同步SDK的onResume事件
     */
	public static void onApplicationResume() {
		// Focus changes before the first start are dropped, not queued.
		if (isInited()) {
			BaseProxy.onApplicationFocus(true);
		}
	}
	/**
	 * 同步SDK的onPause事件
	 */
	public static void onApplicationPause() {
		if (isInited()) {
			BaseProxy.onApplicationFocus(false);
		}
	}

	/**
	 * 手动拉取广告
     */
	public static void loadAvidlyAdsByManual() {
		OnlineConfigManager.getInstance().tryPreload();
	}

	/**
	 * 检测用户是否是欧盟用户
	 */
	public static void isEuropeanUnionUser(Context context,UPEuropeanUnionUserCheckCallBack callBack) {
		EuConsentManager.checkEuropeanUnionUser(context, callBack);
	}


	/**
	 * 初始化获取用户隐私条款授权状态
	 * @param context 无
	 */
	public static void initAccessPrivacyInfoStatus(Context context) {
		EuConsentManager.syncConsentStatus(context);
	}

	/**
	 * 通知弹窗展示服务类型用户授权状态
	 * @param context 无
	 */
	public static void notifyAccessPrivacyInfoStatus(final Context context,final UPAccessPrivacyInfoStatusCallBack callback) {
		// Status is stored as an ordinal, so reordering the enum would change what saved values
		// mean; a value matching none of the three ordinals does nothing.
		int status = GdprHelper.getInt(context, ConsentConstants.statusKey);
		if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted.ordinal()) {

			if (callback != null) {
				callback.onAccessPrivacyInfoAccepted();
			}
		} else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined.ordinal()) {

			if (callback != null) {
				callback.onAccessPrivacyInfoDefined();
			}
		} else if (status == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusUnkown.ordinal()){

			// Only the unknown status shows the notice. The wrapper stores the user's choice
			// before forwarding it to the caller's callback, which may be null.
			UPAccessPrivacyInfoNotifyActivity.setCallback(new UPAccessPrivacyInfoStatusCallBack() {
				@Override
				public void onAccessPrivacyInfoAccepted() {
					updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusAccepted);

					if (callback != null) {
						callback.onAccessPrivacyInfoAccepted();
					}
				}

				@Override
				public void onAccessPrivacyInfoDefined() {
					updateAccessPrivacyInfoStatus(context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);

					if (callback != null) {
						callback.onAccessPrivacyInfoDefined();
					}
				}
			});

			Intent intent = new Intent(context, UPAccessPrivacyInfoNotifyActivity.class);
			// NEW_TASK lets the activity start from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 更新服务类型用户授权状态
	 * 同意完成后必须要调用此方法更新用户同意状态
	 * @param context 无
	 */
	public static void updateAccessPrivacyInfoStatus(final Context context, AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum gdprStatus) {
		int localstatus = GdprHelper.getInt(context,ConsentConstants.statusKey);
		final int nowstatus = gdprStatus.ordinal();
		// The new status is stored before the change check, so a second call with the same status
		// finds no change and sends no report.
		GdprHelper.putInt(context,ConsentConstants.statusKey,nowstatus);
		if(gdprStatus == AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined) {
			//移除客户传递的方式
			EventReporter.removePrivacyParams();
			UpAnalysis.disableAccessPrivacyInformation();
		}

		// Reports only when the stored status changed and the SDK has not started; after initSdk,
		// a change is stored but not reported here.
		if (localstatus != nowstatus && isInited()==false)
		{
			AccessPrivacyInfoManager.init(context);

			// The report runs on a pool thread, off the calling thread.
			ThreadUtil.runInThreadPool(new Runnable() {
				@Override
				public void run() {
					EuConsentManager.reportConsentStatus(context,nowstatus);
				}
			});
		}
	}

	/**
	 * 获取服务类型用户授权状态
	 * @param context 无
	 * @return UPAccessPrivacyInfoStatusEnum UPAccessPrivacyInfoStatusUnkown 尚未通知区；UPAccessPrivacyInfoStatusDefined 不同意；UPAccessPrivacyInfoStatusAccepted 同意
	 */
	public static AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum getAccessPrivacyInfoStatus(Context context) {
		// Decoded from the stored ordinal, the same encoding that notifyAccessPrivacyInfoStatus
		// compares against.
		int status = GdprHelper.getInt(context, ConsentConstants.statusKey);
		return AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum.valueOf(status);
	}
}
