/*
 * Exposes the event-tracking calls as static methods, each passing its arguments unchanged to the
 * matching EventTracker method and returning that method's result, so callers need only this
 * class.
 */
package com.up.ads.tool.common;

import android.content.Context;

import com.up.ads.core.event.tracker.EventTracker;

import java.util.List;
import java.util.Map;

public class SdkFacade {

	public static String getOpenId(android.content.Context context) {
		return EventTracker.getOpenId(context);
	}

	public static void disableAccessPrivacy() {
		EventTracker.disableAccessPrivacy();

	}

	public static void init(Context mCtx, String appId,
			String channel, boolean flag) {
		EventTracker.init(mCtx, appId, channel, flag);
	}

	/**
	 * Records the key with a null value, the same call that count(key) makes, so log(key) and
	 * count(key) are interchangeable.
	 */
	public static void log(String key) {
		EventTracker.trackEvent(key, null);
	}

	public static void log(String key, String value) {
		EventTracker.trackEvent(key, value);
	}

	/**
	 * Each map in the list is one set of string fields for the key; how the entries are grouped or
	 * sent is up to EventTracker.logList.
	 */
	public static void logList(String key,
			List<Map<String, String>> list) {
		EventTracker.logList(key, list);

	}

	public static void logMap(String key, Map<String, String> map) {
		EventTracker.logMap(key, map);
	}

	public static void setDebugMode(boolean isDebugMode) {
		EventTracker.setDebugMode(isDebugMode);
	}

	public static String getUserId() {
		return EventTracker.getUserId();
	}

	public static String getProductId() {
		return EventTracker.getProductId();
	}

	public static String getAId(Context context) {
		return EventTracker.getAId(context);
	}

	public static void setCustomerId(String customerId) {
		EventTracker.setCustomerId(customerId);

	}

	public static String getCustomerId() {
		return EventTracker.getCustomerId();
	}

	public static String getDeviceId(Context context) {
		return EventTracker.getDeviceId(context);
	}

	public static void count(String key) {
		EventTracker.trackEvent(key, null);
	}
}
