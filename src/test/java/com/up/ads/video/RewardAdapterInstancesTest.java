/*
 * Checks that two placements of one network load together with the other network's placements. The
 * config lists two unity and two vungle placements sharing a game id or app id, with one retry
 * after 2 s. The test waits for the first load report, lets 10 s run, and expects a load success
 * report for every placement.
 */
package com.up.ads.video;

import com.up.ads.Robo;
import com.up.ads.strings.StringTable;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RewardAdapterInstancesTest {

    @Test
    public void aSecondPlacementOfANetworkLoadsWhileTheNetworkStarts() throws Exception {
        StandInServer server = new StandInServer();
        // One JSON member with the app id key from StringTable.KEY_APP_ID and the value v1, shared
        // by both vungle placements.
        String vungle = "\"" + StringTable.KEY_APP_ID + "\":\"v1\"";
        // two placements each of unity and vungle, asked for together; a failed load is retried after 2 s
        Videos.start(server, "{\"ver\":\"rd_4\",\"ttl\":3600,\"retry\":{\"retry_times\":1,\"retry_delays\":[2]},\"ads\":{\"rewardvideo\":{\"affs\":["
                + "{\"aff_name\":\"unity\",\"aff_key\":\"unity_1\",\"unit_id\":\"g1\",\"placement_id\":\"rewardedVideo\"},"
                + "{\"aff_name\":\"unity\",\"aff_key\":\"unity_2\",\"unit_id\":\"g1\",\"placement_id\":\"bonusVideo\"},"
                + "{\"aff_name\":\"vungle\",\"aff_key\":\"vg_1\"," + vungle + ",\"placement_id\":\"p1\"},"
                + "{\"aff_name\":\"vungle\",\"aff_key\":\"vg_2\"," + vungle + ",\"placement_id\":\"p2\"}]}}}", new ArrayList<String>());
        // The report event for a successful reward adapter load, as events() reads it.
        String loaded = "_NEW_RDA_" + StringTable.KEY_LOAD_SUCCESS;
        Robo.waitFor("a first load", () -> RewardVideoTest.events(server, "report").contains(loaded));
        Robo.run(10000); // well inside the loader's 60 s timeout
        // 4 = one success per placement; a placement left waiting on its network's start would
        // bring the count below 4.
        assertEquals(4, Collections.frequency(RewardVideoTest.events(server, "report"), loaded));
        server.stop();
    }
}
