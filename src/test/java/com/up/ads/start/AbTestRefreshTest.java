/*
 * Checks how A/B lookups behave while the A/B server is failing, and what happens when the account
 * changes. After the SDK's first A/B request, the server's A/B config is cleared, and ten lookups
 * run while the test holds the monitor on the server object. The server then serves coins 9, and
 * that value must still arrive, as the test's name puts it, because lookups made during a request
 * spend no retries. A second account then has to produce a request that carries its own id.
 */
package com.up.ads.start;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.strings.StringTable;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbTestRefreshTest {

    @Test
    public void lookupsDuringARequestSpendNoRetriesAndASecondAccountIsAskedFor() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(StartConfig.JSON);
        server.setAbtConfig("{\"level_end\":{\"coins\":5},\"ttl\":3600}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("the SDK's own A/B request", () -> !server.received("abtest").isEmpty());
        // The extra second lets the SDK's own A/B request finish before the server's answer is
        // cleared.
        Robo.run(1000);

        // the A/B server is down and slow to say so while the game looks its values up
        server.setAbtConfig(null);
        // The account start and all ten lookups happen while this thread holds the server's
        // monitor.
        synchronized (server) {
            UPAdsSdk.initAbtConfigJson("player_1", false, 0, "store", "", -1, null);
            Robo.run(500);
            for (int i = 0; i < 10; i++) {
                UPAdsSdk.getAbtConfig("level_end");
            }
        }
        Robo.run(1000);
        server.setAbtConfig("{\"level_end\":{\"coins\":9},\"ttl\":3600}");
        // Coins 9 can only come from a request made after the config was restored, so reaching it
        // shows a retry was still left after the ten lookups.
        Robo.waitFor("the account's value", () -> "{\"coins\":9}".equals(UPAdsSdk.getAbtConfigString("level_end")));

        // another account signs in: its own values are asked for
        UPAdsSdk.initAbtConfigJson("player_2", true, 1, "store", "", -1, null);
        Robo.waitFor("the second account's request", () -> accounts(server).contains("player_2"));
        server.stop();
    }

    /**
     * Account ids are joined with spaces so that one contains() call covers every A/B request.
     */
    private static String accounts(StandInServer server) {
        StringBuilder all = new StringBuilder();
        for (StandInServer.Request request : server.received("abtest")) {
            all.append(request.form().get(StringTable.gameAccountId)).append(' ');
        }
        return all.toString();
    }
}
