/*
 * Checks that the SDK still starts when its config server cannot be reached. The server is stopped
 * before init, and the test waits until the default interstitial, rewarded-video, banner and exit
 * configs come from the bundled config instead.
 */
package com.up.ads;

import android.app.Activity;

import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void startsWithTheBundledDefaultConfigWhenTheServerIsDown() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.stop(); // the SDK's server settings now point at a closed loopback port

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

        OnlineConfigManager configs = OnlineConfigManager.getInstance();
        // Configs load asynchronously, so the test runs the looper until all four defaults exist
        // and fails after 20 s.
        Robo.waitFor("the bundled config", () -> configs.getInterstitialConfig("INTERSTITIAL_default") != null
                && configs.getVideoConfig("REWARDVIDEO_default") != null && configs.getBannerConfig("BANNER_default") != null
                && configs.getExitConfig("EXIT_default") != null);
        assertTrue(UPAdsSdk.isInited());
        // Confirms the values came from the bundled config rather than from the network.
        assertTrue(OnlineConfigManager.usingLocalConfig);
        // The bundled interstitial default lists two networks.
        assertEquals(2, configs.getInterstitialConfig("INTERSTITIAL_default").getAffInfos().size());
        assertNotNull(configs.getVideoConfig("REWARDVIDEO_default"));
        assertNotNull(configs.getBannerConfig("BANNER_default"));
        assertNotNull(configs.getExitConfig("EXIT_default"));
    }
}
