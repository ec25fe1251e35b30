package com.up.ads.unity;

import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;

public class BaseProxy {
    // 游戏Activity方向：1 竖屏，2 横屏
    public static int sActivityOrentation = 0;

    // 同步应用焦点给横幅控制器
    public static void onApplicationFocus(boolean hasfocus) {
        UPGameEasyBannerWrapper.getInstance().onApplicationFocus(hasfocus);
    }
}
