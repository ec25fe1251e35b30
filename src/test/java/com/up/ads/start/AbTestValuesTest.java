/*
 * Checks how A/B values are looked up. Before init, getAbtConfig returns null. After init and an
 * account start, the placement's value is returned as the server sent it, the last A/B request
 * carries the account id, and an empty or unknown placement gives null.
 */
package com.up.ads.start;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AbTestValuesTest {

    @Test
    public void answersTheServersValueForAPlacement() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(StartConfig.JSON);
        server.setAbtConfig("{\"level_end\":{\"coins\":5},\"ttl\":3600}");
        assertNull(UPAdsSdk.getAbtConfig("level_end")); // SDK not inited

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // The account start is what sends player_1 to the A/B server, which the check below
        // confirms.
        UPAdsSdk.initAbtConfigJson("player_1", false, 0, "store", "", -1, null);
        Robo.waitFor("the A/B value", () -> UPAdsSdk.getAbtConfig("level_end") != null);
        // The string form is compared as the exact JSON the server sent for level_end.
        assertEquals("{\"coins\":5}", UPAdsSdk.getAbtConfigString("level_end"));
        // Only the last A/B request is checked, since the SDK may send one of its own before the
        // account's request.
        assertEquals("player_1", server.received("abtest").get(server.received("abtest").size() - 1)
                .form().get(com.up.ads.strings.StringTable.gameAccountId));
        // An empty name and a placement the server did not send ("menu") both give null.
        assertNull(UPAdsSdk.getAbtConfig(""));
        assertNull(UPAdsSdk.getAbtConfig("menu"));
        server.stop();
    }
}
