package com.up.ads.unity;

import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.LogUtil;

public class PolyProxy extends BaseProxy {
    private static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    public static boolean isUnityGame() {
        return ThreadUtil.isClassAvailable(UNITY_PLAYER_CLASS);
    }

    public static void unityLogi(String tag, String msg) {
        LogUtil.info(tag + " " + msg);
    }
}
