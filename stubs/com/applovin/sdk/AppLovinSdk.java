// Stand-in for the AppLovin SDK (not available here): only the members this SDK calls.
// One SDK instance per SDK key; its ad service serves the loads.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinSdk {
    // read by reflection for the SDK version
    public static final String VERSION = "applovin-stand-in";

    private static final Map<String, AppLovinSdk> instances = new HashMap<String, AppLovinSdk>();

    private final AppLovinAdService adService;

    private AppLovinSdk(String sdkKey) {
        adService = new AppLovinAdService(sdkKey);
    }

    /**
     * Settings and context are ignored here. AppLovin applies the settings.
     */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        String key = sdkKey == null ? "" : sdkKey;
        AppLovinSdk sdk = instances.get(key);
        if (sdk == null) {
            sdk = new AppLovinSdk(key);
            instances.put(key, sdk);
        }
        return sdk;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
