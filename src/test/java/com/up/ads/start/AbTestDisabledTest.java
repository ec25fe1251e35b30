/*
 * Checks that a config with abtest_disable set turns the A/B values off. The flag is spliced into
 * the shared StartConfig.JSON, the A/B server is given a value for level_end, and once the SDK has
 * read the flag the game's A/B start must neither send the account id nor yield a value.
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

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AbTestDisabledTest {

    @Test
    public void configThatDisablesAbTestsLeavesNoValues() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        // The flag is inserted just before the leading "ttl" key. If StartConfig.JSON did not
        // start with {"ttl", replace would change nothing and the wait below would never succeed.
        server.setConfig(StartConfig.JSON.replace("{\"ttl\"", "{\"abtest_disable\":1,\"ttl\""));
        server.setAbtConfig("{\"level_end\":{\"coins\":5},\"ttl\":3600}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().abTestDisabled);

        UPAdsSdk.initAbtConfigJson("player_1", false, 0, "store", "", -1, null);
        // Two seconds give any A/B request started by initAbtConfigJson the time to reach the
        // server before the requests are checked.
        Robo.run(2000);
        // If no A/B request was made at all, the loop has nothing to check and passes.
        for (StandInServer.Request request : server.received("abtest")) {
            assertNotEquals("player_1", request.form().get(StringTable.gameAccountId));
        }
        assertNull(UPAdsSdk.getAbtConfig("level_end"));
        server.stop();
    }
}
