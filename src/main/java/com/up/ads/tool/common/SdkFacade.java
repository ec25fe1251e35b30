package com.up.ads.tool.common;

import android.content.Context;

import com.up.ads.core.event.tracker.EventTracker;

import java.util.List;
import java.util.Map;

public class SdkFacade {

	public static String getChannel(android.content.Context context) {
		return EventTracker.getChannel(context);
	}

	public static void clearCache() {
		EventTracker.clearCache();

	}

	public static void saveRecord(Context mCtx, String name,
			String value, boolean isPublic) {
		EventTracker.saveRecord(mCtx, name, value, isPublic);
	}

	public static void deleteFile(String filePath) {
		EventTracker.deleteFile(filePath);
	}

	public static void writeFile(String filePath, String content) {
		EventTracker.writeFile(filePath, content);
	}

	public static void saveListRecords(String fileName,
			List<Map<String, String>> strings) {
		EventTracker.saveListRecords(fileName, strings);

	}

	public static void saveMapRecord(String fileName, Map<String, String> str) {
		EventTracker.saveMapRecord(fileName, str);
	}

	public static void setDebugMode(boolean isDebugMode) {
		EventTracker.setDebugMode(isDebugMode);
	}

	public static String getCacheDir() {
		return EventTracker.getCacheDir();
	}

	public static String getSdkVersion() {
		return EventTracker.getSdkVersion();
	}

	public static String getAdId(Context context) {
		return EventTracker.getAdId(context);
	}

	public static void removeCache(String key) {
		EventTracker.removeCache(key);

	}

	public static String getAppKey() {
		return EventTracker.getAppKey();
	}

	public static String getAppName(Context context) {
		return EventTracker.getAppName(context);
	}

	public static void removeFile(String filePath) {
		EventTracker.removeFile(filePath);
	}
}
