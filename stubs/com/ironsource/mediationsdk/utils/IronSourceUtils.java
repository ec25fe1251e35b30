// Stand-in for the ironSource SDK (not available here): only the members this SDK calls.
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {
    private static final String SDK_VERSION = "ironsource-stand-in";

    private IronSourceUtils() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
