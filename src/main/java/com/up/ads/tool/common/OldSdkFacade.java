/*
 * Forwards each static call by name and exact parameter types to the class named by
 * StringConstants.OLD_SDK_CLASS, resolving class and method on every call. Any failure is printed
 * and swallowed, including an absent class or method or an exception thrown inside the target. As
 * a result, void calls silently do nothing and getters return null.
 */
package com.up.ads.tool.common;

import android.content.Context;

import com.up.ads.report.keys.StringConstants;

import java.util.List;
import java.util.Map;

/**
 * Bridge to the old analysis SDK ({@link StringConstants#OLD_SDK_CLASS}): it is not part of this build and is present only when
 * the app bundles it (see com.up.channel.Util), so its static methods are called by reflection.
 */
public class OldSdkFacade {

	private static Object call(String name, Class<?>[] types, Object... args) {
		try {
			// invoke(null, ...) targets static methods. A primitive parameter, such as the boolean
			// of enableDebugMode, is passed boxed and unboxed by reflection.
			return Class.forName(StringConstants.OLD_SDK_CLASS).getMethod(name, types).invoke(null, args);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void init(Context context, String key, String channel) {
		call("init", new Class<?>[]{Context.class, String.class, String.class}, context, key, channel);
	}

	public static void count(String key) {
		call("count", new Class<?>[]{String.class}, key);
	}

	public static void log(String key, String parameters) {
		call("log", new Class<?>[]{String.class, String.class}, key, parameters);
	}

	public static void logMap(String key, Map<String, String> parameters) {
		call("logMap", new Class<?>[]{String.class, Map.class}, key, parameters);
	}

	public static void logList(String key, List<Map<String, String>> list) {
		call("logList", new Class<?>[]{String.class, List.class}, key, list);
	}

	public static void enableDebugMode(boolean debug) {
		// boolean.class, not Boolean.class, must match the target's primitive parameter, or
		// getMethod finds nothing.
		call("enableDebugMode", new Class<?>[]{boolean.class}, debug);
	}

	public static void disableAccessPrivacy() {
		call("disableAccessPrivacy", new Class<?>[0]);
	}

	public static void setCustomerId(String customerId) {
		call("setCustomerId", new Class<?>[]{String.class}, customerId);
	}

	public static String getCustomerId() {
		// A non-String result from the target would throw ClassCastException here, outside the
		// catch in call.
		return (String) call("getCustomerId", new Class<?>[0]);
	}

	public static String getUserId() {
		return (String) call("getUserId", new Class<?>[0]);
	}

	public static String getOpenId(Context context) {
		return (String) call("getOpenId", new Class<?>[]{Context.class}, context);
	}

	public static String getDeviceId(Context context) {
		return (String) call("getDeviceId", new Class<?>[]{Context.class}, context);
	}

	public static String getAdId(Context context) {
		return (String) call("getAdId", new Class<?>[]{Context.class}, context);
	}

	public static String getProductId(Context context) {
		return (String) call("getProductId", new Class<?>[]{Context.class}, context);
	}
}
