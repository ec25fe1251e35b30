/*
 * Checks a reward config with show_ad set to 0. The wrapper reports ready without any load. A show
 * gives the reward and closes without a displayed event. The server then gets the
 * _NEW_RD_SHOW_NOT_READY report.
 */
package com.up.ads.video;

import com.up.ads.Robo;
import com.up.ads.wrapper.video.RewardVideoWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DirectRewardTest {

    @Test
    public void withShowAdOffTheRewardComesWithoutAVideo() throws Exception {
        StandInServer server = new StandInServer();
        List<String> heard = new ArrayList<>();
        RewardVideoWrapper video = Videos.start(server, "{\"ver\":\"rd_2\",\"ttl\":3600,\"ads\":{\"rewardvideo\":{\"show_ad\":0,"
                + "\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"admob_rd\",\"ad_unit_id\":\"u1\"}]}}}", heard);
        // No load was asked for, yet the wrapper is expected to be ready.
        assertTrue(video.isReady());
        video.show("level_end");
        Robo.waitFor("closed", () -> heard.contains("closed"));
        // "displayed" is absent: no video is shown before the reward.
        assertEquals("[reward, closed]", heard.toString());
        Robo.waitFor("the report", () -> RewardVideoTest.events(server, "report").contains("_NEW_RD_SHOW_NOT_READY"));
        server.stop();
    }
}
