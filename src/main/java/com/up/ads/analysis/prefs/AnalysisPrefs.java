/*
 * Keeps one static SharedPreferences store with typed put and get helpers. init opens it under a
 * fixed prefix plus a per-package suffix. Each helper first checks isReady, so before init writes
 * are dropped and reads return defaults. Writes use apply, so they are queued rather than written
 * to disk before the call returns.
 */
package com.up.ads.analysis.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.up.ads.core.util.AnalysisKeyProvider;

public class AnalysisPrefs
{
    private static SharedPreferences prefs;

    public static void init(Context context)
    {
        // Mode 0 is Context.MODE_PRIVATE, so only the owning app can read the file.
        prefs = context.getSharedPreferences(
                "avidly_ads_analysis_key_dic_" + AnalysisKeyProvider.getPackageSuffix(context), 0);
    }

    public static void setString(String key, String value)
    {
        putString(key, value);
    }

    public static void putString(String key, String value)
    {
        if (isReady())
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static String getString(String key)
    {
        if (!isReady())
        {
            // Before init this returns "", but after init a missing key returns null, so callers
            // must handle both empty results.
            return "";
        }

        return prefs.getString(key, null);
    }

    public static void saveLong(String key, long value)
    {
        if (isReady())
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.apply();
        }
    }

    public static void saveInt(String key, int value)
    {
        if (isReady())
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public static long getLong(String key)
    {
        // Zero is both the missing-key default and the not-ready result, so a stored 0 reads the
        // same as no value.
        return isReady() ? prefs.getLong(key, 0) : 0;
    }

    public static int getInt(String key)
    {
        return isReady() ? prefs.getInt(key, 0) : 0;
    }

    public static boolean isReady()
    {
        return prefs != null;
    }
}
