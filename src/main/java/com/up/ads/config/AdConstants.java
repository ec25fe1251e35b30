/*
 * Holds a shared, mutable default key suffix taken from StringTable.
 */
package com.up.ads.config;

import com.up.ads.strings.StringTable;

public class AdConstants {
    // 视频广告配置位置的默认后缀（配置键：广告类型_位置）
    public static String DEFAULT_KEY_SUFFIX = StringTable.KEY_REWARDVIDEO;
}
