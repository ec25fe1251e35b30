// Stand-in for the Amazon Mobile Ads SDK (not available here): only the members this SDK calls.
package com.amazon.device.ads;

public final class AdRegistration {
    private static final String VERSION = "amazon-stand-in";

    private static volatile String appKey;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    static String getAppKey() {
        return appKey;
    }

    public static String getVersion() {
        return VERSION;
    }
}
