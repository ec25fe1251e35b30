/*
 * Checks that with an empty inner_ads list, both an inner interstitial placement and a single exit
 * ad fail to load and report it. The config names one interstitial placement and a single exit
 * section, both served by inner. events() collects, for each report, the field under
 * StringConstants.tableFValue8. The test waits until the interstitial and exit load-failure names
 * both appear there.
 */
package com.up.ads.interstitial;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.UPExitAd;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class InnerInterstitialNoAdsTest {

    @Test
    public void innerAdsWithNoAdsInTheConfigReportTheirLoadFailure() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig("{\"ver\":\"inner_2\",\"ttl\":3600,\"inner_ads\":[],\"ads\":{\"interstitial\":{\"il_inner\":{\"type\":\"normal\","
                + "\"affs\":[{\"aff_name\":\"inner\",\"aff_key\":\"inner_il\"}]}},\"exit\":{\"exit_type\":\"single\",\"affs\":[{\"aff_name\":\"inner\"}]}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // The placement is looked up as INTERSTITIAL_ followed by its name il_inner.
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_il_inner") != null);
        UPInterstitialWrapper il = new UPInterstitialWrapper(activity, "il_inner");
        UPExitAd exit = UPExitAd.getInstance(activity);
        // the inner interstitial and the single exit ad have no ad to pick: each load ends in a failure
        Robo.waitFor("both failures", () -> {
            // isReady() is called on each check; its result is not used.
            exit.isReady();
            List<String> events = events(server);
            // Each failure name is a prefix followed by StringTable.KEY_LOAD_FAIL.
            return events.contains("_NEW_IL_" + StringTable.KEY_LOAD_FAIL) && events.contains("_NEW_ETA_" + StringTable.KEY_LOAD_FAIL);
        });
        // The interstitial is still not ready after its failure.
        assertFalse(il.isReady());
        server.stop();
    }

    private static List<String> events(StandInServer server) {
        List<String> names = new ArrayList<>();
        for (StandInServer.Request request : server.received("report")) {
            // A report without that field adds null, which neither expected name matches.
            names.add(request.form().get(StringConstants.tableFValue8));
        }
        return names;
    }
}
