/*
 * Checks a start that takes place within the config's ttl. A config encoded as the SDK stores it
 * is written to the cache file, together with a config time of now. Init must then parse the
 * cached config, ask the server only for the config version, and never download the full config.
 */
package com.up.ads.start;

import android.app.Activity;

import com.sm.up.decode.UpDecode;
import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.utils.StringUtils;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CachedStartTest {

    @Test
    public void startWithinTheTtlReadsTheCacheAndOnlyChecksTheVersion() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(StartConfig.JSON);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what an earlier start left behind
        StringUtils.saveStringToFile(activity, StringTable.FILE_CONFIG_CACHE,
                UpDecode.encodeTextForString("{\"code\":200,\"data\":" + StartConfig.JSON + "}", null));
        // Stamping the config time with the current time keeps the cached copy inside its 3600 s
        // ttl.
        GdprHelper.putLong(activity, StringTable.PREF_CONFIG_TIME, System.currentTimeMillis());

        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("the version check", () -> !server.received("config_ver").isEmpty());
        // The extra second would let a full config request show up if the SDK were going to send
        // one.
        Robo.run(1000);
        assertTrue(OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_level_end") != null);
        // The placement was found and no full config request was made, so the cached copy is what
        // got parsed.
        assertTrue(server.received("config").isEmpty());
        server.stop();
    }
}
