/*
 * Checks the delay between retries when the config sets a retry count but no delays. The admob
 * network has an empty ad unit id, so its load never finishes. After one load begins, 70 s pass on
 * the SDK's clocks, and the load-begin reports are counted from the server's report requests. A
 * count that is still 1 shows no retry started within that time.
 */
package com.up.ads.interstitial;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.strings.StringTable;
import com.up.ads.video.RewardVideoTest;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InterstitialRetryTest {

    // two retries, with no delays of their own; the network never answers (no ad unit id)
    private static final String CONFIG = "{\"ver\":\"rt_1\",\"ttl\":3600,\"retry\":{\"retry_times\":2},"
            + "\"ads\":{\"interstitial\":{\"il_retry\":{\"type\":\"normal\",\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"admob_rt\",\"ad_unit_id\":\"\"}]}}}}";

    @Test
    public void failedNetworkWaitsTheDefaultDelayBeforeItsRetry() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(CONFIG);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_il_retry") != null);

        // A null callback is passed because the test watches the server's reports, not the
        // callbacks.
        new UPInterstitialWrapper(activity, "il_retry").load(null);
        Robo.waitFor("the first load", () -> loads(server) == 1);
        Robo.run(70000); // the load times out
        // Even with retry_times 2, no second load-begin report arrives within the 70 s, although
        // the first load has timed out by then.
        assertEquals(1, loads(server));
        server.stop();
    }

    /**
     * Counts how many entries of RewardVideoTest.events(server, "report") equal "_NEW_IL_" plus
     * the load-begin key, that is, one per interstitial load attempt.
     */
    private static int loads(StandInServer server) {
        return Collections.frequency(RewardVideoTest.events(server, "report"), "_NEW_IL_" + StringTable.KEY_LOAD_BEGIN);
    }
}
