/*
 * Checks that after setTopBannerForHuaWeiP20(60), on a device whose build values the test sets,
 * the top banner's window sits 60 px down.
 */
package com.up.ads.banner;

import android.view.WindowManager;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class BannerTopPaddingTest {

    @Test
    public void onAHuaweiP20TheTopBannerLeavesTheGivenSpace() throws Exception {
        // Build values are set before the SDK starts, so they are in place for anything read
        // during init.
        ShadowBuild.setDevice("HWEML");
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setModel("EML-AL00");
        StandInServer server = new StandInServer();
        UPGameEasyBannerWrapper banners = Banners.start(server, Banners.config("bn_top", "", "unit-top"), "bn_top");
        banners.setTopBannerForHuaWeiP20(60);
        UPAdsSdk.onApplicationResume();
        banners.showTopBannerAtADPlaceId("bn_top");
        // The frame's window y offset must equal the 60 passed above.
        Robo.waitFor("the top frame 60 px down", () -> Banners.adView("bn_top") != null
                && ((WindowManager.LayoutParams) Banners.frame("bn_top").getLayoutParams()).y == 60);
        server.stop();
    }
}
