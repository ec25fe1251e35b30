// Stand-in for the AppLovin SDK (not available here): only the members this SDK calls.
// Reads the SDK key from the app's manifest meta-data, as the SDK does.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppLovinSdkUtils {
    private static final String SDK_KEY_META = "applovin.sdk.key";

    private AppLovinSdkUtils() {
    }

    public static String retrieveSdkKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null ? metaData.getString(SDK_KEY_META) : null;
        } catch (Throwable e) {
            return null;
        }
    }
}
