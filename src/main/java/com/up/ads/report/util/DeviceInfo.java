/*
 * Static helpers that read device and app facts for reports: package and version, installer,
 * Android id, a generated device id, brand and model, language, orientation and network type, and
 * the bundled default config. Most take a Context; readLocalConfig instead uses the application
 * context stored by init. Package info, installer and Android id lookups answer a failure with an
 * empty string, zero or null rather than an exception.
 */
package com.up.ads.report.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.up.ads.strings.StringTable;
import com.up.ads.tool.utils.StringUtils;
import com.up.channel.Util;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备与应用信息、网络类型、屏幕方向，以及随包的默认配置
 */
public class DeviceInfo {

    private static final String KEY_LOCAL_DEVICE_ID = "up_ads_local_device_id";

    /**
     * Set only by init; before that readLocalConfig finds it null and returns null through its
     * catch.
     */
    static Context sContext;
    /**
     * Cached once read or created, so storage is consulted only on the first call.
     */
    private static String sDeviceId;

    public static void init(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing package info or version name gives an empty string, and a missing package info
        // gives 0 for the version code.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    // 安装来源渠道
    public static String getChannel(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer != null ? installer : "";
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Throwable e) {
            return "";
        }
    }

    // 本机生成并保存的设备id
    public static synchronized String getDeviceId(Context context) {
        // Synchronized so two first calls cannot create and store two different UUIDs. An empty
        // stored id counts as missing and is replaced by a new one.
        if (TextUtils.isEmpty(sDeviceId)) {
            String id = GdprHelper.getString(context, KEY_LOCAL_DEVICE_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                GdprHelper.putString(context, KEY_LOCAL_DEVICE_ID, id);
            }
            sDeviceId = id;
        }
        return sDeviceId;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Gives the language code only, e.g. "en" for an English locale.
        return locale.getLanguage();
    }

    // "l" 横屏, "p" 竖屏
    public static String getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
    }

    public static String getNetworkType(Context context) {
        int type = Util.getNetworkType(context);
        if (type == Util.TYPE_WIFI) {
            return StringTable.NETWORK_WIFI;
        }
        // Other types use the subtype name lowercased with Locale.US, so the result does not
        // depend on the device locale.
        return Util.getNetworkSubTypeName(type).toLowerCase(Locale.US);
    }

    // 随包的默认配置（未解码），文件在assets中
    public static String readLocalConfig() {
        try {
            // Returns the file's text as stored; any failure, including a missing file or no init,
            // gives null.
            return StringUtils.readString(sContext.getAssets().open(StringTable.configFileName));
        } catch (Throwable e) {
            return null;
        }
    }
}
