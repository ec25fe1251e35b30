/*
 * Wraps one private SharedPreferences file of the SDK, reached through the application context. It
 * offers typed getters and putters, a one-day interval check on stored timestamps, per-day shown
 * counts and the GDPR flag. Writes use apply(), so they return at once and reach disk
 * asynchronously, while reads see the new value right away. Getters without a default fall back to
 * null, 0, 0L or false.
 */
package com.up.ads.report.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.up.ads.report.keys.ConsentConstants;

/**
 * SDK的SharedPreferences读写
 */
public class GdprHelper {

    private static final String SP_NAME = "up_ads_sdk_sp";
    private static final long ONE_DAY_MILLS = 24 * 60 * 60 * 1000L;

    /**
     * Going through getApplicationContext() means any Context, such as an Activity, reaches the
     * same file. A null context throws.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }

    /**
     * True only for a stored non-empty string; a missing key and "" both give false.
     */
    public static boolean hasValue(Context context, String key) {
        return !TextUtils.isEmpty(getString(context, key));
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSp(context).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSp(context).getLong(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSp(context).getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    //时间间隔是否超过一天
    public static boolean millsOverOneDay(Context context, String key) {
        // A never-written key reads as 0, so the interval counts from the epoch and is always
        // passed. For example, a stamp stored 25 hours ago gives true, and one stored 23 hours ago
        // gives false.
        return System.currentTimeMillis() - getLong(context, key) > ONE_DAY_MILLS;
    }

    public static boolean isIntervalPassed(Context context, String key) {
        return millsOverOneDay(context, key);
    }

    // 按天记录的展示次数
    public static int getShownCount(Context context, String dayKey) {
        return getInt(context, dayKey, 0);
    }

    public static void saveShownCount(Context context, String dayKey, int count) {
        putInt(context, dayKey, count);
    }

    // 服务器判定该用户需要GDPR授权
    public static boolean isGdprRequired(Context context, String network) {
        // Reads the stored GDPR check flag, false if it was never written.
        return getBoolean(context, ConsentConstants.GDPR_CHECK, false);
    }
}
