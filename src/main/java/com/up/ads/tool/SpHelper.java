/*
 * A static facade that passes every call straight to GdprHelper with the same arguments. Values
 * written here go to the same store that AccessPrivacyInfoManager reads, such as the privacy
 * status. The getters without a default rely on GdprHelper's own fallback. The WithDefault
 * variants let the caller choose the value returned for a missing key.
 */
package com.up.ads.tool;

import android.content.Context;

import com.up.ads.report.util.GdprHelper;

public class SpHelper {

    public static void putString(Context context, String key, String value){
        GdprHelper.putString(context, key, value);
    }

    public static void putInt(Context context, String key, int value){
        GdprHelper.putInt(context, key, value);
    }

    public static void putLong(Context context, String key, long value){
        GdprHelper.putLong(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value){
        GdprHelper.putBoolean(context, key, value);
    }

    public static boolean contains(Context context, String key){
        return GdprHelper.contains(context, key);
    }

    public static String getString(Context context, String key){
        return GdprHelper.getString(context, key);
    }

    /**
     * The value returned for a missing key is whatever GdprHelper.getInt uses. Use
     * getIntWithDefault when the fallback matters.
     */
    public static int getInt(Context context, String key){
        return GdprHelper.getInt(context, key);
    }
    public static int getIntWithDefault(Context context, String key, int defaultValue){
        return GdprHelper.getInt(context, key, defaultValue);
    }

    public static long getLong(Context context, String key){
        return GdprHelper.getLong(context, key);
    }
    public static long getLongWithDefault(Context context, String key, long defaultValue){
        return GdprHelper.getLong(context, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key){
        return GdprHelper.getBoolean(context, key);
    }
    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue){
        return GdprHelper.getBoolean(context, key, defaultValue);
    }

    public static void remove(Context context, String key){
        GdprHelper.remove(context, key);
    }

    //时间间隔是否超过一天
    public static boolean millsOverOneDay(Context context, String key) {
        // The stored timestamp under key and the one-day comparison are both handled by
        // GdprHelper.
        return GdprHelper.millsOverOneDay(context, key);
    }
}
