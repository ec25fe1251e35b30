/*
 * Keeps the dynamic key built from a RankConfig in a lazily created singleton. The key is cached
 * in memory and stored through GdprHelper under one preference key. saveConfig writes both the
 * cache and the store, and loadConfig reads the store only while the cache is null.
 */
package com.up.ads.config2;

import android.content.Context;
import android.text.TextUtils;

import com.up.ads.report.util.GdprHelper;

/**
 * 本地保存的排名配置，加载广告时作为动态键上报
 */
public class SdkSpConfig {
    private static final String KEY_DYNAMIC = "sdk_sp_dynamic_key";
    private static SdkSpConfig instance;
    /**
     * Cache of the stored key; null means it has not been read or saved yet.
     */
    private String dynamicKey;

    public static SdkSpConfig getInstance() {
        if (instance == null) {
            synchronized (SdkSpConfig.class) {
                if (instance == null) {
                    instance = new SdkSpConfig();
                }
            }
        }
        return instance;
    }

    public String loadConfig(Context context) {
        if (dynamicKey == null) {
            dynamicKey = GdprHelper.getString(context, KEY_DYNAMIC);
        }
        return dynamicKey;
    }

    public void saveConfig(Context context, RankConfig config) {
        String key = config.rankOne;
        // For example, rankOne "a" and rankTwo "b" give "a_b". An empty or null rankTwo gives just
        // "a".
        if (!TextUtils.isEmpty(config.rankTwo)) {
            key = key + "_" + config.rankTwo;
        }
        dynamicKey = key;
        GdprHelper.putString(context, KEY_DYNAMIC, key);
    }
}
