/*
 * Static helpers that gather app and device details for analytics: package name and version, an
 * INTERNET permission check, referrer and open id state kept in AnalysisPrefs, device identifiers,
 * build and screen info, and whole-file UTF-8 read and write. Package-manager lookups catch every
 * Throwable and fall back to 0, "" or false. getOpenId needs AnalysisPrefs to be initialised
 * first.
 */
package com.up.ads.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.up.ads.analysis.prefs.AnalysisPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 统计模块用到的应用、设备信息和文件读写
 */
public class AnalysisKeyProvider {

    /**
     * @return 包名, 用于区分本应用的数据库、配置文件和存储
     */
    public static String getPackageSuffix(Context context) {
        // Dots become underscores; for example, com.example.app gives com_example_app.
        return context.getPackageName().replace('.', '_');
    }

    public static int getVersionCode(Context context) {
        try {
            // Any lookup failure yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    public static String getClientVerName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package with no versionName gives "" rather than null.
            return versionName == null ? "" : versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * @return 是否允许联网 (声明了 INTERNET 权限)
     */
    public static boolean isPermitted(Context context) {
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's declared permissions;
            // the array is null when none are declared.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    // Only INTERNET is checked. A missing permission or a lookup error returns
                    // false.
                    if (Manifest.permission.INTERNET.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * @return 是否已收到安装来源
     */
    public static boolean isReferrerReady(Context context) {
        // Ready once any non-empty value is stored under receive_reffer in AnalysisPrefs.
        return !TextUtils.isEmpty(AnalysisPrefs.getString("receive_reffer"));
    }

    /**
     * Google 广告id 需要 Google Play 服务, 这里没有: 为空
     */
    public static String getGaid(Context context) {
        return "";
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID from the secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any Throwable, such as a missing phone-state permission or a null manager, is caught
            // and gives "".
            return manager.getSubscriberId();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * @return 本应用安装时生成并保存的id (AnalysisPrefs 须已初始化)
     */
    public static String getOpenId() {
        // The first call with no stored id creates a random UUID and saves it, so later calls
        // return the same value while the prefs keep it.
        String openId = AnalysisPrefs.getString("open_id");
        if (TextUtils.isEmpty(openId)) {
            openId = UUID.randomUUID().toString();
            AnalysisPrefs.putString("open_id", openId);
        }
        return openId;
    }

    public static String getPinfo(String appId, String channel) {
        // For example, appId "100" and channel "gp" give "100_gp". A null argument appears as the
        // text "null".
        return appId + "_" + channel;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context) {
        // Pixel sizes come from this context's display metrics, which follow the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String readFile(File file) {
        // A missing file gives null, as does any read failure, so null does not tell the two
        // apart.
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks into memory, holding the whole file before decoding it as
            // UTF-8.
            byte[] buf = new byte[4096];
            int read;
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Close errors are ignored so they cannot replace the result already chosen.
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    public static void writeFile(String content, File file) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so content replaces it entirely. A
            // failure is printed and can leave the file empty or partly written.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
