/*
 * Checks that two ironSource networks in one placement each report their own load success. The
 * config lists two entries with the same app key but different aff_key and placement_id values.
 * After the placement's load succeeds, the test reads the server's report requests and collects
 * the distinct ad ids of the load-success events. Two distinct ids show that each instance's load
 * was credited to that instance and not both to one.
 */
package com.up.ads.interstitial;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetworkInterstitialAdapterTest {

    @Test
    public void twoIronSourceInstancesEachHearTheirOwnLoad() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        // Both entries share this app key, so only their aff_key and placement_id tell them apart.
        String iron = "\"" + StringTable.KEY_APP_KEY + "\":\"ak\"";
        server.setConfig("{\"ver\":\"il_2\",\"ttl\":3600,\"ads\":{\"interstitial\":{"
                + "\"il_iron\":{\"type\":\"normal\",\"affs\":[{\"aff_name\":\"ironsource\",\"aff_key\":\"is_1\"," + iron + ",\"placement_id\":\"i1\"},"
                + "{\"aff_name\":\"ironsource\",\"aff_key\":\"is_2\"," + iron + ",\"placement_id\":\"i2\"}]}}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_il_iron") != null);

        // two ironSource instances load together: each instance's load is answered to that instance
        List<String> heard = new ArrayList<>();
        new UPInterstitialWrapper(activity, "il_iron").load(new UPInterstitialLoadCallback() {
            public void onLoadFailed(String placement) { heard.add("failed " + placement); }
            public void onLoadSuccessed(String placement) { heard.add("loaded " + placement); }
        });
        // The load callback fires once for the placement, possibly after only the first instance
        // has loaded.
        Robo.waitFor("loaded", () -> heard.contains("loaded il_iron"));
        // The extra 2 s give the second instance's success report time to reach the server before
        // the reports are read.
        Robo.run(2000);
        Set<String> loadedAds = new HashSet<>();
        for (StandInServer.Request request : server.received("report")) {
            // Only reports whose tableFValue8 form field equals the interstitial load-success
            // event are counted.
            if (("_NEW_IL_" + StringTable.KEY_LOAD_SUCCESS).equals(request.form().get(StringConstants.tableFValue8))) {
                loadedAds.add(request.form().get(StringTable.KEY_AD_ID));
            }
        }
        // A Set drops duplicate ids, so two reports from one instance would give a size of 1 and
        // fail this check.
        assertEquals(2, loadedAds.size());
        server.stop();
    }
}
