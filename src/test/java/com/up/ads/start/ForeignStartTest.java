/*
 * Checks a foreign start all the way through. The config is downloaded and parsed, its first
 * interstitial network is read, and it is stored encoded in the cache file. With not_auto_load
 * set, an ad for placement level_end stays not ready until the app calls loadAvidlyAdsByManual,
 * after which it becomes ready.
 */
package com.up.ads.start;

import android.app.Activity;

import com.sm.up.decode.UpDecode;
import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.utils.StringUtils;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForeignStartTest {

    @Test
    public void downloadsCachesAndParsesTheConfigThenLoadsAdsOnRequest() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(StartConfig.JSON);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

        OnlineConfigManager configs = OnlineConfigManager.getInstance();
        Robo.waitFor("the server config", () -> configs.getInterstitialConfig("INTERSTITIAL_level_end") != null);
        assertTrue(UPAdsSdk.isInited());
        assertFalse(OnlineConfigManager.usingLocalConfig);
        // The first network listed for level_end in StartConfig.JSON has the key fb_il_end, which
        // shows the affs list was parsed in order.
        assertEquals("fb_il_end", configs.getInterstitialConfig("INTERSTITIAL_level_end").getAffInfos().get(0).key);
        String cached = StringUtils.getStringFromFile(activity, StringTable.FILE_CONFIG_CACHE);
        // The cache file holds encoded text, so it is decoded before the served config is looked
        // for in it.
        assertTrue(UpDecode.decodeTextForString(cached, null).contains("srv_7"));

        // not_auto_load: nothing loads until the app asks
        UPInterstitialWrapper ad = new UPInterstitialWrapper(activity, "level_end");
        Robo.run(2000);
        // Two seconds after the wrapper is created nothing has loaded, because automatic loading
        // is turned off.
        assertFalse(ad.isReady(true, false));
        // Only this call starts the loads, after which the same isReady check turns true.
        UPAdsSdk.loadAvidlyAdsByManual();
        Robo.waitFor("the manual load", () -> ad.isReady(true, false));
        server.stop();
    }
}
