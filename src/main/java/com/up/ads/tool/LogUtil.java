/*
 * A static logger wrapping android.util.Log under one shared tag. Most methods print only when
 * debugEnabled is set. The cplog variants also print when UpBaseSdk reports a debuggable build.
 * Debugging can be switched on at runtime by placing log.txt in the SDK's log directory.
 */
package com.up.ads.tool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.up.ads.UpBaseSdk;
import com.up.ads.util.file.PathUtils;

import java.io.File;

public class LogUtil {
    /**
     * Every method logs under this single tag, and setTag changes it for all callers.
     */
    public static String tag = "AdBase_1204";
    public static boolean debugEnabled = false;

    public static void setTag(String tag) {
        LogUtil.tag = tag;
    }

    static public void setDebugEnabled(boolean debugEnabled) {
        LogUtil.debugEnabled = debugEnabled;
    }

    /**
     * Can only turn debugging on, never off. It returns early when debugging is already on, the
     * context is null or no log directory is reported. Any exception is swallowed, leaving the
     * flag unchanged.
     */
    static public void enableDebugIfLogFileExists(Context context) {
        if (debugEnabled || context == null) {
            return;
        }
        try {
            String dirName = PathUtils.getLogDir(context);
            if (TextUtils.isEmpty(dirName)) {
                return;
            }

            File dir = new File(dirName);
            if (dir != null && dir.exists()) {
                File file = new File(dir, "log.txt");
                if (file != null && file.exists()) {
                    LogUtil.setDebugEnabled(true);
                }
            }
        } catch (Throwable e) {
        }
    }

    static public void debug(String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * t may be null, as it is from the one-argument overload.
     */
    static public void error(String message, Throwable t) {
        if (debugEnabled) {
            Log.e(tag, message, t);
        }
    }

    static public void error(String message) {
        error(message, null);
    }

    static public void info(final String message) {
        if (debugEnabled)
            Log.i(tag, message);
    }

    /**
     * A null text is dropped. Other text is printed with a "cplog: " prefix, even when
     * debugEnabled is false, as long as the build is debuggable.
     */
    static public void errorCpLog(final String logText) {
        if (logText == null) {
            return;
        }

        if (UpBaseSdk.isDebuggable() || debugEnabled) {
            Log.e(tag, "cplog: " + logText, null);
        }
    }

    static public void infoCpLog(final String logText) {
        if (logText == null) {
            return;
        }

        if (UpBaseSdk.isDebuggable() || debugEnabled) {
            Log.i(tag, "cplog: " + logText, null);
        }
    }

    static public void warn(String message) {
        warn(message, null);
    }

    static public void warn(String message, Throwable t) {
        if (debugEnabled) {
            Log.w(tag, message, t);
        }
    }
}
