/*
 * Prepares one in-house exit ad and launches UPInnerSingleExitAdActivity to show it. The ad is
 * picked by weighted random choice from the configured list, and its portrait and landscape images
 * are decoded from cached files. An Intent cannot carry this object, so each instance registers
 * itself in a static map under a random UUID. The activity receives that UUID as the "name" extra
 * and calls getInstance to reach the ad, bitmaps and listener. Set the listener before load to
 * receive onLoaded or onError. show starts the activity and then calls load again.
 */
package com.up.ads.adapter.exit.inner.single;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.up.ads.adapter.exit.inner.InnerExitListener;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.cache.CacheDirs;
import com.up.ads.config.AdsConfig;
import com.up.ads.report.util.EventReporter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

public class InnerSingleExitAd {
	/**
	 * Weak references let instances be garbage-collected while still registered.
	 */
	private static HashMap<String, WeakReference<InnerSingleExitAd>> instances = new HashMap<String, WeakReference<InnerSingleExitAd>>();

	/**
	 * Held weakly. show resolves it each time it builds and starts the intent.
	 */
	private WeakReference<Context> contextRef;
	private String instanceId;
	private AdInfo adInfo;
	private InnerExitListener listener;
	private Bitmap portraitBitmap;
	private Bitmap landscapeBitmap;
	private boolean showMore;
	private String affJson;
	private String placement;
	/**
	 * Reset at the start of every load and set only when the ad and both bitmaps are present.
	 */
	private boolean loaded;

	public InnerSingleExitAd(Context context) {
		contextRef = new WeakReference<Context>(context);
		instanceId = UUID.randomUUID().toString();

		if (instances == null)
			instances = new HashMap<String, WeakReference<InnerSingleExitAd>>();
		instances.put(instanceId, new WeakReference<InnerSingleExitAd>(this));
	}

	/**
	 * An unknown id gives a null map entry, and dereferencing it throws. The error is caught and
	 * logged and null is returned, as it also is when the instance has been collected.
	 */
	public static InnerSingleExitAd getInstance(String instanceId) {
		InnerSingleExitAd instance = null;
		try {
			instance = instances.get(instanceId).get();
		} catch (Throwable t) {
			EventReporter.getInstance().logError("InnerSingleExitAd newInstance: " + t.getMessage());
		}

		return instance;
	}

	public void load() {
		this.loaded = false;
		try {
			adInfo = pickRandomAdInfo();

			// firstResUrl is treated as the portrait image and secondResUrl as the landscape one,
			// both read from the cache directory. decodeFile yields null for a missing or
			// undecodable file, and that leads to onError(0).
			File portraitFile = CacheDirs.getCachedFile(adInfo.firstResUrl);
			portraitBitmap = BitmapFactory.decodeFile(portraitFile.getAbsolutePath());

			File landscapeFile = CacheDirs.getCachedFile(adInfo.secondResUrl);
			landscapeBitmap = BitmapFactory.decodeFile(landscapeFile.getAbsolutePath());

			if (adInfo == null || landscapeBitmap == null || portraitBitmap == null) {
				if (listener != null) {
					listener.onError(0);
				}
			} else {
				this.loaded = true;
				if (listener != null) {
					listener.onLoaded();
				}
			}
		} catch (Throwable t) {
			EventReporter.getInstance().logError("InnerSingleExitAd load: " + t.getMessage());
			if (listener != null) {
				listener.onError(0);
			}
		}
	}
	
	public boolean isReady() {
		return loaded;
	}

	public void show(String requestId) {
		try {
			Intent intent = new Intent(contextRef.get(), UPInnerSingleExitAdActivity.class);
			// NEW_TASK lets the activity start from a context that may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("name", instanceId);
			intent.putExtra("showMore", showMore);
			intent.putExtra("affJson", affJson);
			intent.putExtra("placement", placement);
			intent.putExtra("requestId", requestId);
			
			contextRef.get().startActivity(intent);
		} catch (Throwable t) {
			EventReporter.getInstance().logError("InnerSingleExitAd show: " + t.getMessage());
		}

		// Picks and decodes a fresh random ad for the next show, and fires onLoaded or onError
		// again.
		load();
	}

	public void setListener(InnerExitListener listener) {
		this.listener = listener;
	}

	public InnerExitListener getListener() {
		return listener;
	}

	public AdInfo getAdInfo() {
		return adInfo;
	}

	public Bitmap getPortraitBitmap() {
		return portraitBitmap;
	}

	public Bitmap getLandscapeBitmap() {
		return landscapeBitmap;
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

	/**
	 * Weighted pick. For example, priorities 1, 3, 0 give a total of 4 and a random value of 0 to
	 * 3. A value of 0 stops at the first ad (accumulated 1), and 1 to 3 stop at the second
	 * (accumulated 4). The zero-weight ad is never chosen.
	 */
	private AdInfo pickRandomAdInfo() {
		AdInfo adInfo = null;
		ArrayList<AdInfo> adInfoList = AdsConfig.getInstance().getInnerAdInfos();

		if (adInfoList != null && !adInfoList.isEmpty()) {
			try {
				int totalWeight = 0;
				for (AdInfo info : adInfoList)
					totalWeight += info.priority;

				int random = 0;
				if (totalWeight > 0) {
					Random r = new Random();
					random = r.nextInt(totalWeight);
				}

				int accumulated = 0;
				for (AdInfo info : adInfoList) {
					accumulated += info.priority;
					if (random < accumulated) {
						adInfo = info;
						break;
					}
				}
			} catch (Throwable t) {
				EventReporter.getInstance().logError("InnerSingleExitAd getRandomAdInfo: " + t.getMessage());
			}

			// Falls back to the first entry when no ad matched, as when all weights are zero, or
			// when the loop threw.
			if (adInfo == null)
				adInfo = adInfoList.get(0);
		}

		// Null only when the configured list is null or empty.
		return adInfo;
	}
}
