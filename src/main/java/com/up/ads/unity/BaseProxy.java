/*
 * Holds state shared by the Unity proxies. It passes application focus changes to the easy banner
 * wrapper, to the Unity banner controller when present, and to the interstitial and reward video
 * managers.
 */
package com.up.ads.unity;

import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;

public class BaseProxy {
    // 游戏Activity方向：1 竖屏，2 横屏
    public static int sActivityOrentation = 0;

    // PolyProxy 创建的横幅控制器
    protected static UnityBannerController sBannerController;

    // 同步应用焦点给横幅控制器
    public static void onApplicationFocus(boolean hasfocus) {
        UPGameEasyBannerWrapper.getInstance().onApplicationFocus(hasfocus);
        if (sBannerController != null) {
            sBannerController.onApplicationFocus(hasfocus);
        }
        // 失去焦点时插屏/激励视频的事件排队，恢复焦点后送出
        InterstitialManager.getInstance().onWindowFocusChanged(hasfocus);
        RewardVideoManager.getInstance().onWindowFocusChanged(hasfocus);
    }
}
