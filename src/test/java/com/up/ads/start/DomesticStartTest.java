/*
 * Checks that a domestic start gets its config from the domestic host. The foreign host is pointed
 * at a port that does not answer, so a remote config can only have come from the domestic one.
 */
package com.up.ads.start;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.strings.StringTable;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DomesticStartTest {

    @Test
    public void domesticStartTakesTheConfigFromTheDomesticHost() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(StartConfig.JSON);
        // Port 1 on localhost does not answer, so a request to the foreign host fails.
        StringTable.CONFIG_HOST = "http://127.0.0.1:1/config"; // the foreign host is down
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneDomestic);

        Robo.waitFor("the server config",
                () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_level_end") != null);
        // A placement alone could have come from a local config, so this flag shows the config
        // came from the server.
        assertFalse(OnlineConfigManager.usingLocalConfig);
        server.stop();
    }
}
