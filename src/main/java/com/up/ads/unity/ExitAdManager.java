/*
 * Creates one exit ad for the host activity and forwards its listener events to an
 * AdEventCallback. setActivity must be called before initExitAd. The ad is then built on a
 * background thread after 2000 ms, so showAd does nothing until that has run.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.UPExitAd;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.exit.UPExitAdListener;

public class ExitAdManager {
	
	private UPExitAd exitAd;
	private Activity activity;
	private AdEventCallback callback;
	
	/**
	 * Single shared instance, created lazily by getInstance under the class lock.
	 */
	private static ExitAdManager instance = null;
	
	public static ExitAdManager getInstance() {
		synchronized (ExitAdManager.class) {
			if (instance == null) {
				instance = new ExitAdManager();
			}
		}
		return instance;
	}
	
	protected void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	protected void setCallback(AdEventCallback callback) {
		this.callback = callback;
	}
	
	protected void initExitAd() {
		// Without an activity, nothing is scheduled, and a later call is needed once setActivity
		// has run.
		if (exitAd == null && activity != null) {
			// Create the exit ad after a short delay
			ThreadUtil.postBackgroundDelayed(new Runnable() {
				@Override
				public void run() {
					// Assigned on the background thread, and until then showAd sees null and
					// returns.
					exitAd = UPExitAd.getInstance(activity);
					exitAd.setUpExitAdListener(new UPExitAdListener() {
						@Override
						public void onClicked() {
							// The callback field is read when each event fires, so setCallback may
							// come before or after init.
							if (callback != null) {
								callback.onEvent(StringTable.EVENT_CLICKED, StringTable.MSG_CLICKED, "");
							}
						}

						@Override
						public void onClickedMore() {
							if (callback != null) {
								callback.onEvent(StringTable.EVENT_CLICKED_MORE, "Interstitial Ad onClickedMore()", "");
							}
						}

						@Override
						public void onDisplayed() {
							if (callback != null) {
								callback.onEvent(StringTable.EVENT_DISPLAYED, StringTable.MSG_DISPLAYED, "");
							}
						}

						@Override
						public void onExit() {
							if (callback != null) {
								callback.onEvent(StringTable.EVENT_EXIT, "Interstitial Ad onExit()", "");
							}
						}

						@Override
						public void onCancel() {
							if (callback != null) {
								callback.onEvent(StringTable.EVENT_CANCEL, "Interstitial Ad onCancel()", "");
							}
						}
					});
				}
			}, 2000L);
		}
	}
	
	protected void showAd() {
		if (activity == null || exitAd == null) {
			return;
		}
		// A ready check keeps show from being called before the ad has loaded.
		if (exitAd.isReady()) {
			exitAd.show();
		}
	}
}
