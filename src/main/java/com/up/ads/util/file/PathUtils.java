/*
 * Returns the absolute path of the app-specific external files directory, which also serves as the
 * log directory.
 */
package com.up.ads.util.file;

import android.content.Context;

import java.io.File;

public class PathUtils {

    /**
     * @return 应用的外部数据目录 (放入 log.txt 可打开调试日志), 不可用时为 null
     */
    public static String getDataDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static String getLogDir(Context context) {
        return getDataDir(context);
    }
}
