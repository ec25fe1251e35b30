/*
 * Wraps one rewarded-video placement. It takes that placement's config from the online config
 * manager, builds a request strategy from it, picks a loaded adapter, shows the ad and decides on
 * close whether the user earns a reward. load polls isReady every 5 seconds on the main looper
 * until an ad is ready or the retries run out. show works on the main thread, may first open a
 * privacy consent screen, and then playAd gives the adapter one shared listener.
 * mRewardVideoAdapter, mTempRequestId, mTempAffInfo and mCpPlacement carry state from isReady
 * through show into the listener callbacks, so isReady picks the adapter that show plays.
 */
package com.up.ads.wrapper.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.config.AdsConfig;
import com.up.ads.strategy.limit.PlacementLimit;
import com.up.ads.strategy.limit.TriggerUtils;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.onlineconfig.RewardVideoConfig;
import com.up.ads.strategy.RequestStrategy;
import com.up.ads.strategy.StrategyFactory;
import com.up.ads.diskstat.AdStatistics;
import com.up.ads.event.DebugConfig;
import com.up.ads.event.EventLogger;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogUtil;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * A caller sets a UPRewardVideoAdListener, calls load or isReady, then show; ad events come back
 * through the listener returned by getBaseAdListener.
 */
public class RewardVideoWrapper {
	private RewardVideoConfig mConfig;
	private RequestStrategy<AdAdapter> mRequest;
	private AdAdapter mRewardVideoAdapter;
	private UPRewardVideoAdListener mAdListener;
	private BaseAdListener mBaseAdListener;
	private Handler mHandler;
	/**
	 * Request id of the adapter picked at show time; it tags every later report event and log.
	 */
	private String mTempRequestId;
	/**
	 * AffInfo snapshot taken at show time; its rawJson is URL-encoded into the open, click, reward
	 * and close reports.
	 */
	protected AffInfo mTempAffInfo;
	/**
	 * Time of the last true isReady report, so logIsReadyResult sends at most one per 3 seconds
	 * for each result.
	 */
	private long mReadyTrueMills;
	private long mReadyFalseMills;
	/**
	 * mLastShowClickTime and mWaitingShown drop repeated show calls; the flag is cleared on open,
	 * on a not-ready show or when show_ad is off.
	 */
	private long mLastShowClickTime;
	private boolean mWaitingShown;
	/**
	 * Internal config placement chosen by initConfig; mCpPlacement is the string the caller passed
	 * to show.
	 */
	private String mPlacement;
	private String mCpPlacement;
	/**
	 * Set by playAd and cleared by the first onAdOpened, so the open event is reported once per
	 * show.
	 */
	private boolean mLogShowOk;

	/**
	 * Reads the config for the main placement; on any error it only reports it, leaving mConfig
	 * and mRequest null until isReady rebuilds them.
	 */
	protected RewardVideoWrapper(Activity activity) {
		if (activity == null)
			throw new IllegalArgumentException("activity is null");

		try {
			mConfig = OnlineConfigManager.getInstance().getVideoConfig(
					AdType.REWARDVIDEO + "_" + StringTable.PLACEMENT);
			if (mConfig != null) {
				mRequest = StrategyFactory.getStrategy(mConfig);
			}
		} catch (Throwable t) {
			EventReporter.getInstance().logError("UPRewardVideoWrapper construct: " + t.getMessage());
		}
	}

	/*
	 * Logging
	 */
	protected UPRewardVideoLoadCallback mAdsCallback;

	/**
	 * Each report method forwards its message to EventLogger with the caller placement, the
	 * current adapter's raw JSON and the current show's request id.
	 */
	public void reportPluginShow(String msg) {
		EventLogger.logRewardPluginShowWill(mCpPlacement, getAffinfoJson(), msg, mTempRequestId);
	}

	public void reportPluginShowDid(String msg) {
		EventLogger.logRewardPluginShowDid(mCpPlacement, getAffinfoJson(), msg, mTempRequestId);
	}

	public void reportRDRewardGiven(String msg) {
		EventLogger.logRewardPluginGivenReward(mCpPlacement, getAffinfoJson(), msg, mTempRequestId);
	}

	public void reportRDRewardCancel(String msg) {
		EventLogger.logRewardPluginNoReward(mCpPlacement, getAffinfoJson(), msg, mTempRequestId);
	}

	public void reportRDRewardClick(String msg) {
		EventLogger.logRewardPluginShowClick(mCpPlacement, getAffinfoJson(), msg, mTempRequestId);
	}

	public void reportRDRewardClose(String msg) {
		EventLogger.logRewardPluginShowClose(mCpPlacement, getAffinfoJson(), msg, mTempRequestId);
	}

	/**
	 * Gives the empty string when there is no adapter or the adapter has no AffInfo.
	 */
	private String getAffinfoJson() {
		return mRewardVideoAdapter != null && mRewardVideoAdapter.getAffInfo() != null ? mRewardVideoAdapter
				.getAffInfo().rawJson : "";
	}

	/*
	 * load and show
	 */
	protected void preloadAd() {
		// Preloads only when auto-load or preload is switched on and both the SDK context and a
		// strategy exist.
		if (OnlineConfigManager.getInstance().autoLoadEnabled || OnlineConfigManager.getInstance().preloadEnabled) {
			Context context = UPAdsSdk.getContext();
			if (context != null && mRequest != null)
				mRequest.preload(context);
		}
	}

	/**
	 * load ad from any network
	 */
	public void load(UPRewardVideoLoadCallback adsCallback) {
		// A null callback makes load do nothing. A ready ad gives success at once (fill true); if
		// not, polling checks with fill false.
		mAdsCallback = adsCallback;
		if (mAdsCallback != null) {
			if (isReady(true, true)) {
				if (mAdsCallback != null)
					mAdsCallback.onLoadSuccessed();
			} else {
				// Only one polling loop runs at a time; a later load call just replaces
				// mAdsCallback, which each tick reads.
				if (mHandler == null) {
					mHandler = new Handler(Looper.getMainLooper()) {
						int retryCount = 0;
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (isReady(true, false) && mAdsCallback != null) {
								mAdsCallback.onLoadSuccessed();
								// Clearing the handler lets a later load start a fresh polling
								// loop.
								mHandler = null;
							} else {
								// The first check comes at 5 s, and up to 12 retries follow, one
								// every 5 s, so 13 checks run; onLoadFailed comes at about 65 s if
								// none succeeds.
								if (retryCount < 12) {
									retryCount++;
									if (mHandler != null)
										mHandler.sendEmptyMessageDelayed(0, 5 * 1000L);
								} else {
									if (mAdsCallback != null)
										mAdsCallback.onLoadFailed();
									mHandler = null;
								}
							}
						}
					};
					mHandler.sendEmptyMessageDelayed(0, 5 * 1000L);
				}
			}
		}
	}

	/**
	 * Re-read on every call, so switching usingLocalConfig changes both the config and mPlacement.
	 * If no config exists, it sends a config-not-exist event and returns false.
	 */
	private boolean initConfig() {
		if (OnlineConfigManager.usingLocalConfig) {
			mConfig = OnlineConfigManager.getInstance().getVideoConfig(AdType.REWARDVIDEO + "_" + StringTable.PLACEMENT_ALT);
			mPlacement = StringTable.PLACEMENT_ALT;
		} else {
			mConfig = OnlineConfigManager.getInstance().getVideoConfig(AdType.REWARDVIDEO + "_" + StringTable.PLACEMENT);
			mPlacement = StringTable.PLACEMENT;
		}
		if (mConfig == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(StringTable.KEY_REASON, StringTable.REASON_CONFIG_NOT_EXIST);
			params.put(StringTable.KEY_PLACEMENT, mPlacement);
			EventReporter.getInstance().setEventName(StringTable.EVENT_CONFIG_NOT_EXIST).addParams(params).send();
			if (DebugConfig.isDebugEnabled())
				EventLogger.logLoadFail(true, mPlacement, null, mPlacement + " is not exist, can't load any ad.", mTempRequestId);
			return false;
		}
		return true;
	}

	/**
	 * determine if there exists a ready ad that may be shown now
	 * 
	 * @return whether it exists
	 */
	public boolean isReady() {
		// A non-local call also applies the TriggerUtils show limit and reports its result; fill
		// is true.
		return isReady(false, true);
	}

	/**
	 * determine if there exists a ready ad
	 * 
	 * @param localCall
	 *            internal call, skips the show check and the result report
	 * @param fill
	 *            if fill with loading preload ad
	 * @return whether it exists
	 */
	public boolean isReady(boolean localCall, boolean fill) {
		boolean isReady = false;
		try {
			Context context = UPAdsSdk.getContext();
			if (!initConfig()) {
				isReady = false;
				logIsReadyResult(localCall, false, "config init failed");
			} else if (!mConfig.isShowAd()) {
				isReady = true;
				logIsReadyResult(localCall, true, "config show_ad is false");
			} else {
				// The strategy is rebuilt from the current config on every call.
				mRequest = StrategyFactory.getStrategy(mConfig);

				// Loading starts only once the ad delay has passed since SDK init; for example,
				// with a 10000 ms delay, a call 4000 ms after init polls without loading.
				if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() >= AdsConfig.getInstance().getAdDelay(AdType.REWARDVIDEO))
					mRequest.load(context);

				PlacementLimit trigLimit = mConfig.getLimit();
				// Before the limit's show delay has passed since init, the answer is not ready,
				// whatever ads are loaded.
				if (trigLimit != null && System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < trigLimit.getDelayShow()) {
					isReady = false;
					logIsReadyResult(localCall, false, "trigger not time to show");
				} else {
					String platform = null;
					// The limit's platform, if any, narrows which adapter is polled; with no limit
					// it stays null.
					if (trigLimit != null)
						platform = trigLimit.getPlatform();
					// Overwrites the adapter that show, playAd and the reporting helpers use next.
					mRewardVideoAdapter = mRequest.pollLoadedAdapter(context, platform, fill);
					if (mRewardVideoAdapter != null && mRewardVideoAdapter.isValid() && mRewardVideoAdapter.isReady())
						isReady = true;
					else 
						isReady = false;

					// Callers from outside also need TriggerUtils.canShow to allow the show;
					// internal calls skip this check.
					if (localCall == false) {
						if (!isReady || !TriggerUtils.canShow(mConfig))
							isReady = false;
						else
							isReady = true;
					}
					logIsReadyResult(localCall, isReady, "load result");
				}
			}
		} catch (Throwable t) {
			EventReporter.getInstance().logError("UPRewardVideoWrapper isReady: " + t.getMessage());
			isReady = false;
			logIsReadyResult(localCall, false, "exception happened");
		}

		return isReady;
	}

	/**
	 * Reports only non-local calls with reporting on, and throttles each result on its own timer.
	 * Example: false at 0 ms is sent, false at 1000 ms is skipped, true at 1500 ms is sent, false
	 * at 3200 ms is sent.
	 */
	private void
			logIsReadyResult(boolean localCall, boolean isReady, String note) {
		if (!localCall
				&& AdsConfig.getInstance().isReportEnabled()
				&& (isReady || System.currentTimeMillis() - mReadyFalseMills >= 3000)
				&& (!isReady || System.currentTimeMillis() - mReadyTrueMills >= 3000)) {
			if (!isReady) {
				mReadyFalseMills = System.currentTimeMillis();
			} else {
				mReadyTrueMills = System.currentTimeMillis();
			}
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(StringTable.KEY_IS_READY, isReady ? "1" : "0");
				// A ready result also carries the encoded aff JSON and the adapter's request id;
				// any failure while building or sending is ignored.
				if (isReady && mRewardVideoAdapter != null) {
					if (mRewardVideoAdapter != null
							&& mRewardVideoAdapter.getAffInfo() != null
							&& mRewardVideoAdapter.getAffInfo().rawJson != null)
						params.put(
								StringTable.KEY_AFF_URL,
								URLEncoder.encode(
										mRewardVideoAdapter.getAffInfo().rawJson,
										StringConstants.CHARSET));
					params.put(StringTable.KEY_REQUEST_ID,
							mRewardVideoAdapter.getRequestId());
				}
				params.put(StringConstants.KEY_MESSAGE, note);
				EventReporter.getInstance()
						.setEventName(StringTable.EVENT_IS_READY)
						.addParams(params).send();
			} catch (Throwable t) {
			}
		}
	}

	public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
		mAdListener = listener;
	}

	/**
	 * show ad to the user
	 * 
	 * @param placement
	 */
	public void show(final String placement) {
		// With no config or an empty placement it returns at once, and no listener callback fires.
		if (!initConfig())
			return;
		if (TextUtils.isEmpty(placement))
			return;
		// While a show is pending, calls within 15 s of the last accepted one are ignored; after
		// 15 s a new show goes ahead even if no open arrived.
		if (mWaitingShown && System.currentTimeMillis() - mLastShowClickTime < 15 * 1000)
			return;
		mWaitingShown = true;
		mLastShowClickTime = System.currentTimeMillis();

		// The rest runs on the main thread, where the listener callbacks and the consent activity
		// are started.
		ThreadUtil.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					mCpPlacement = placement;
					// show_ad off: it reports show-not-ready with an empty aff URL, then at once
					// calls reward and closed on the listener.
					if (!mConfig.isShowAd()) {
						// no adapter is loaded when show_ad is off
						String requestId = mRewardVideoAdapter != null ? mRewardVideoAdapter.getRequestId() : "";
						HashMap<String, String> params = new HashMap<String, String>();
						params.put(StringTable.KEY_AFF_URL, "");
						params.put(StringTable.KEY_PLACEMENT, mPlacement);
						params.put(StringTable.KEY_CP_PLACEMENT, mCpPlacement);
						params.put(StringTable.KEY_REQUEST_ID, requestId);
						EventReporter.getInstance().setEventName(StringTable.EVENT_SHOW_NOT_READY).addParams(params).send();

						if (mAdListener != null) {
							mAdListener.onVideoAdReward();
							mAdListener.onVideoAdClosed();
						}
						if (DebugConfig.isDebugEnabled())
							EventLogger.logRewardShowGivenReward(placement, getAffinfoJson(), StringTable.MSG_SHOW_NO_CONFIG, requestId);
						mWaitingShown = false;
					} else {
						// A local call with no fill, so the trigger limit is skipped here; it also
						// sets the adapter that playAd will show.
						if (isReady(true, false) && mRewardVideoAdapter != null) {
							// Request id and AffInfo are snapshotted, and the caller placement is
							// written into placementKey for later click stats.
							mTempRequestId = mRewardVideoAdapter.getRequestId();
							mTempAffInfo = mRewardVideoAdapter.getAffInfo();
							if (mTempAffInfo != null)
								mTempAffInfo.placementKey = mCpPlacement;
							try {
								if (mTempAffInfo != null) {
									LogUtil.debug("视频广告展示,联盟：" + mTempAffInfo.name);
									HashMap<String, String> params = new HashMap<String, String>();
									if (mTempAffInfo != null && mTempAffInfo.rawJson != null)
										params.put(StringTable.KEY_AFF_URL, URLEncoder.encode(mTempAffInfo.rawJson, StringConstants.CHARSET));
									params.put(StringTable.KEY_PLACEMENT, mPlacement);
									params.put(StringTable.KEY_CP_PLACEMENT, mCpPlacement);
									params.put(StringTable.KEY_REQUEST_ID, mTempRequestId);
									// Sends the names of all ready networks along with the chosen
									// aff, so the choice can be seen in context.
									String requestInfo = getReadyAffNames();
									params.put(StringTable.KEY_AFF_NAMES, requestInfo);
									EventReporter.getInstance().setEventName(StringTable.EVENT_AFF_NAMES).addParams(params).send();
								}
							} catch (Throwable t) {
							}
							try {
								if (mTempAffInfo != null) {
									HashMap<String, String> params = new HashMap<String, String>();
									if (mTempAffInfo != null && mTempAffInfo.rawJson != null)
										params.put(StringTable.KEY_AFF_URL, URLEncoder.encode(mTempAffInfo.rawJson, StringConstants.CHARSET));
									// The load index is the adapter's source value.
									params.put(StringTable.KEY_LOAD_INDEX, "" + mRewardVideoAdapter.getSource());
									params.put(StringTable.KEY_REQUEST_ID, mTempRequestId);
									EventReporter.getInstance().setEventName(StringTable.EVENT_LOAD_INDEX).addParams(params).send();
								}
							} catch (Throwable t) {
							}

					        final Context context = UPAdsSdk.getContext();
					        // If consent must be asked, it starts the consent activity from the
					        // SDK context with NEW_TASK, as a non-Activity context needs. Either
					        // answer plays the ad and then stores the status.
					        if (AccessPrivacyInfoManager.isPrivacyInfoNeedAsk(context)) {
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
					        	playAd ();
					        }
						} else {
							// Not ready: the pending flag is cleared so the next show is not
							// blocked; the listener gets no callback.
							mWaitingShown = false;
						}
					}
				} catch (Throwable t) {
					EventReporter.getInstance().logError("UPRewardVideoWrapper show: " + t.getMessage());
				}
			}
		});
	}

	/**
	 * Attaches the shared listener before show so no event is lost. The show is then recorded for
	 * trigger limits, and the adapter is released to the strategy under the request id, even when
	 * no adapter was present.
	 */
	private void playAd () {
		if (mRewardVideoAdapter != null) {
			mRewardVideoAdapter.prepareShow();
			mLogShowOk = true;
			mRewardVideoAdapter.setAdListener(getBaseAdListener());
			mRewardVideoAdapter.show();
			if (DebugConfig.isDebugEnabled())
				EventLogger.logRewardShowWill(mPlacement, getAffinfoJson(),
						StringTable.MSG_SHOW_WILL, mTempRequestId);
		}
		
		TriggerUtils.recordShow(mConfig);
		if (mRequest != null)
			mRequest.onAdapterRelease(mRewardVideoAdapter, mTempRequestId);
	}

	/**
	 * Joins the names with "|||" by prefixing each and dropping the first 3 chars: {a, b} gives
	 * "|||a|||b", then "a|||b"; an empty set gives "". The order follows HashSet iteration.
	 */
	private String getReadyAffNames() {
		HashSet<String> names = mRequest.getReadyAffNames();
		StringBuffer sb = new StringBuffer();
		String divide = "|||";
		for (String name : names) {
			sb.append(divide).append(name);
		}
		return sb.length() < 3 ? "" : sb.substring(3);
	}

	/**
	 * free the ad resource
	 */
	public void destroy() {
		if (mRewardVideoAdapter != null)
			mRewardVideoAdapter.destroy();
	}

	/*
	 * ad interaction callback
	 */
	private BaseAdListener getBaseAdListener() {
		// Built once and reused for every show; the per-show state below is reset in onAdOpened.
		if (mBaseAdListener == null)
			mBaseAdListener = new BaseAdListener() {
				// Per-show state: open time, completion, the ABT reward mode and whether a click
				// happened, which onAdClosed reads.
				private long openTime = 0;
				private boolean videoCompleted = false;
				private boolean abtReward = false;
				@SuppressWarnings("unused")
				private boolean clicked = false;
				
				// True only when the ABT config JSON for the caller placement has the reward key
				// equal to 1; an empty or unparsable config gives false.
				private boolean isAbtRewardEnabled () {
					try {
						String config = UPAdsSdk.getAbtConfigString(mCpPlacement);
						if (!TextUtils.isEmpty(config)) {
							JSONObject abtConfig = new JSONObject(config);
							return abtConfig.optInt(StringTable.KEY_ABT_REWARD) == 1; 
						}
					} catch (Throwable t) { }
					return false;
				}

				@Override
				public void onAdOpened() {
					LogUtil.debug("UPRewardVideoWrapper onAdOpened");
					// Start of the watch time that onAdClosed turns into seconds.
					openTime = System.currentTimeMillis();
					videoCompleted = false;
					abtReward = isAbtRewardEnabled ();
					clicked = false;
					if (mAdListener != null)
						mAdListener.onVideoAdDisplayed();
					if (DebugConfig.isDebugEnabled())
						EventLogger.logRewardShowDid(mPlacement, getAffinfoJson(),
								StringTable.MSG_OPENED, mTempRequestId);

					try {
						// The early return still runs the finally, so mWaitingShown is cleared
						// even when nothing is reported.
						if (mTempAffInfo == null || !mLogShowOk)
							return;
						mLogShowOk = false;
						// report displayed ad info
						HashMap<String, String> params = new HashMap<String, String>();
						if (mTempAffInfo != null && mTempAffInfo.rawJson != null)
							params.put(StringTable.KEY_AFF_URL, URLEncoder.encode(mTempAffInfo.rawJson, StringConstants.CHARSET));
						params.put(StringTable.KEY_PLACEMENT, mPlacement);
						params.put(StringTable.KEY_CP_PLACEMENT, mCpPlacement);
						params.put(StringTable.KEY_REQUEST_ID, mTempRequestId);
						EventReporter.getInstance().setEventName(StringTable.EVENT_OPENED).addParams(params).send();
					} catch (Throwable t) {
						EventReporter.getInstance().logError("UPRewardVideoWrapper onAdOpened: " + t.getMessage());
					} finally {
						mWaitingShown = false;
					}
				}

				@Override
				public void onAdVideoCompleted() {
					videoCompleted = true;
				}

				@Override
				public void onAdClosed() {
					LogUtil.debug("UPRewardVideoWrapper onAdClosed");
					// The shown adapter is destroyed on close; errors from destroy are ignored.
					if (mRewardVideoAdapter != null)
						try {
							mRewardVideoAdapter.destroy();
						} catch (Throwable t) {
						}

					if (mRequest != null) {
						final Context context = UPAdsSdk.getContext();
						if (context != null) {
							// The next ad is loaded on a background thread 60 s after close.
							ThreadUtil.postBackgroundDelayed(new Runnable() {
								@Override
								public void run() {
									mRequest.load(context);
								}
							}, 60 * 1000L);
						}
					}

					ThreadUtil.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							try {
								boolean showReward = false;
								long videoTime = 0;
								// ABT mode: the reward depends only on whether the user clicked
								// during this show.
								if (abtReward) {
									showReward = clicked;
								} else {
									if (openTime > 0) {
										// Whole seconds, truncated: an open 29800 ms ago gives 29.
										// openTime is reset, so a close with no new open counts 0
										// seconds.
										videoTime = (long) ((System.currentTimeMillis() - openTime) * 0.001);
										openTime = 0;
									}
	
									// For these six networks the reward follows the completion
									// callback, not watch time.
									if (mTempAffInfo != null && (mTempAffInfo.name
											.equals(AdAffName.ADMOB.getName())
											|| mTempAffInfo.name
													.equals(AdAffName.ADMOB_NEW
															.getName())
											|| mTempAffInfo.name
													.equals(AdAffName.MAIO.getName())
											|| mTempAffInfo.name
													.equals(AdAffName.NEND
															.getName())
											|| mTempAffInfo.name
													.equals(AdAffName.PLAYABLEADS
															.getName())
											|| mTempAffInfo.name
													.equals(AdAffName.PLAYABLEADS_INNER
															.getName()))) {
										showReward = videoCompleted;
									} else {
										LogUtil.debug("UPRewardVideoWrapper 观看时间："
												+ videoTime + ", 发奖励的最小观看时间："
												+ mConfig.getMinRewardSeconds());
										// Other networks earn the reward once watched seconds
										// reach the config minimum; for example, 29 against 30
										// gives no reward.
										if (videoTime >= mConfig
												.getMinRewardSeconds()) {
											showReward = true;
										}
									}
								}
								// Reward: notify the listener, log in debug mode, then send the
								// reward event if AffInfo exists.
								if (showReward) {
									if (mAdListener != null)
										mAdListener.onVideoAdReward();
									if (DebugConfig.isDebugEnabled())
										EventLogger.logRewardShowGivenReward(
												mPlacement,
												getAffinfoJson(),
												StringTable.MSG_REWARD_GIVEN
														+ (mAdListener != null ? "YES" : "NO"), mTempRequestId);
									// report reward info
									try {
										if (mTempAffInfo != null) {
											HashMap<String, String> params = new HashMap<String, String>();
											if (mTempAffInfo != null && mTempAffInfo.rawJson != null)
												params.put(StringTable.KEY_AFF_URL, URLEncoder.encode(mTempAffInfo.rawJson, StringConstants.CHARSET));
											params.put(StringTable.KEY_PLACEMENT, mPlacement);
											params.put(StringTable.KEY_CP_PLACEMENT, mCpPlacement);
											params.put(StringTable.KEY_REQUEST_ID, mTempRequestId);
											EventReporter.getInstance().setEventName(StringTable.EVENT_REWARD).addParams(params).send();
										}
									} catch (Throwable t) {
									}
								} else {
									// No reward, ABT path included: the listener gets the watched
									// seconds in a "too short" message, and a no-reward event is
									// sent.
									LogUtil.debug("UPRewardVideoWrapper 不发奖励"
											+ ", 联盟：" + (mTempAffInfo != null ? mTempAffInfo.name : ""));
									if (mAdListener != null)
										mAdListener.onVideoAdDontReward("Video watched time too short, videoTime : "
												+ videoTime);
									if (DebugConfig.isDebugEnabled())
										EventLogger.logRewardNoReward(
												mPlacement,
												getAffinfoJson(),
												StringTable.MSG_TIME_TOO_SHORT
														+ videoTime
														+ ", limited time: "
														+ mConfig.getMinRewardSeconds(), mTempRequestId);
									// report ad no reward info
									try {
										if (mTempAffInfo != null) {
											HashMap<String, String> params = new HashMap<String, String>();
											if (mTempAffInfo != null && mTempAffInfo.rawJson != null)
												params.put(StringTable.KEY_AFF_URL, URLEncoder.encode(mTempAffInfo.rawJson, StringConstants.CHARSET));
											params.put(StringTable.KEY_PLACEMENT, mPlacement);
											params.put(StringTable.KEY_CP_PLACEMENT, mCpPlacement);
											params.put(StringTable.KEY_REQUEST_ID, mTempRequestId);
											EventReporter.getInstance().setEventName(StringTable.EVENT_NO_REWARD).addParams(params).send();
										}
									} catch (Throwable t) {
									}
								}
								// onVideoAdClosed always comes after the reward decision, so the
								// app sees reward or no reward first.
								if (mAdListener != null)
									mAdListener.onVideoAdClosed();
								if (DebugConfig.isDebugEnabled())
									EventLogger.logRewardShowClose(mPlacement,
											getAffinfoJson(),
											StringTable.MSG_CLOSED
													+ (mAdListener != null ? "YES"
															: "NO"), mTempRequestId);
								// report ad close
								if (mTempAffInfo != null) {
									HashMap<String, String> params = new HashMap<String, String>();
									if (mTempAffInfo != null && mTempAffInfo.rawJson != null)
										params.put(StringTable.KEY_AFF_URL, URLEncoder.encode(mTempAffInfo.rawJson, StringConstants.CHARSET));
									params.put(StringTable.KEY_PLACEMENT, mPlacement);
									params.put(StringTable.KEY_CP_PLACEMENT, mCpPlacement);
									params.put(StringTable.KEY_REQUEST_ID, mTempRequestId);
									EventReporter.getInstance().setEventName(StringTable.EVENT_CLOSED).addParams(params).send();
								}
							} catch (Throwable t) {
								EventReporter.getInstance().logError("UPRewardVideoWrapper onAdClosed: " + t.getMessage());
							}
						}
					});

				}

				@Override
				public void onAdClicked() {
					LogUtil.debug("UPRewardVideoWrapper onAdClicked");
					// Read by onAdClosed when ABT reward mode is on.
					clicked = true;
					if (mAdListener != null)
						mAdListener.onVideoAdClicked();
					// The click goes to disk stats only when closeEnabled is on and an AffInfo
					// snapshot exists.
					if (OnlineConfigManager.getInstance().closeEnabled && mTempAffInfo != null)
						AdStatistics.getInstance().recordClick(mTempAffInfo.getPlacement(), mTempRequestId, mTempAffInfo.rawJson);
					if (DebugConfig.isDebugEnabled())
						EventLogger.logRewardShowClick(mPlacement,
								getAffinfoJson(),
								StringTable.MSG_CLICKED
										+ (mAdListener != null ? "YES" : "NO"), mTempRequestId);

					try {
						if (mTempAffInfo != null) {
							HashMap<String, String> params = new HashMap<String, String>();
							if (mTempAffInfo != null && mTempAffInfo.rawJson != null)
								params.put(StringTable.KEY_AFF_URL, URLEncoder.encode(mTempAffInfo.rawJson, StringConstants.CHARSET));
							params.put(StringTable.KEY_PLACEMENT, mPlacement);
							params.put(StringTable.KEY_CP_PLACEMENT, mCpPlacement);
							params.put(StringTable.KEY_REQUEST_ID, mTempRequestId);
							EventReporter.getInstance().setEventName(StringTable.EVENT_CLICKED).addParams(params).send();
						}
					} catch (Throwable t) {
						EventReporter.getInstance().logError(StringTable.MSG_CLICK_ERROR + t.getMessage());
					}
				}

			};
		return mBaseAdListener;
	}
}
