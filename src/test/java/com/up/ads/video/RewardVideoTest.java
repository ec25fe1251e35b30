/*
 * Runs a full reward video cycle over the two networks in CONFIG and checks how the reward is
 * decided on close. Admob plays and rewards. Unity, shown next, closes at 0 s, below
 * min_reward_time of 30, so it gets the no-reward callback with its reason. The test then expects
 * the show, reward, no-reward and close reports and a debug report for the app's own
 * reportRDRewardGiven. events and received read the server's requests and are shared by the other
 * video tests.
 */
package com.up.ads.video;

import com.up.ads.Robo;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.wrapper.video.RewardVideoWrapper;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    // admob gives a completed flag; unity does not, so its reward rests on the watched time (30 s at least)
    static final String CONFIG = "{\"ver\":\"rd_1\",\"ttl\":3600,\"online_debug_report\":1,\"ads\":{\"rewardvideo\":{"
            + "\"min_reward_time\":30,\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"admob_rd\",\"ad_unit_id\":\"u1\"},"
            + "{\"aff_name\":\"unity\",\"aff_key\":\"unity_rd\",\"unit_id\":\"g1\",\"placement_id\":\"rewardedVideo\"}]}}}";

    @Test
    public void loadsShowsAndDecidesTheRewardOnClose() throws Exception {
        StandInServer server = new StandInServer();
        List<String> heard = new ArrayList<>();
        RewardVideoWrapper video = Videos.start(server, CONFIG, heard);
        // The load callback writes into the same list as the ad listener, so the list also shows
        // that loading came before display.
        video.load(new UPRewardVideoLoadCallback() {
            public void onLoadFailed() { heard.add("load failed"); }
            public void onLoadSuccessed() { heard.add("loaded"); }
        });
        Robo.waitFor("loaded", () -> heard.contains("loaded"));
        assertTrue(video.isReady());
        video.show("level_end");
        Robo.waitFor("closed", () -> heard.contains("closed"));
        assertEquals("[loaded, displayed, reward, closed]", heard.toString());

        // the next network, unity, closes at once: too short for a reward
        heard.clear();
        // After admob's ad is used, readiness is expected to come from the next network, unity.
        Robo.waitFor("unity ready", video::isReady);
        video.show("level_end");
        Robo.waitFor("closed", () -> heard.contains("closed"));
        // The reason passes through unchanged and includes the watched time, here 0, below the 30
        // in CONFIG.
        assertEquals("[displayed, no reward: Video watched time too short, videoTime : 0, closed]", heard.toString());
        // containsAll ignores order and extra events, since the reports arrive on their own
        // schedule.
        Robo.waitFor("the reports", () -> events(server, "report").containsAll(java.util.Arrays.asList(
                "_NEW_RD_SHOW", "_NEW_RD_REWARD", "_NEW_RD_NO_REWARD", "_NEW_RD_CLOSE")));

        // the app's own reports reach the online debug log
        video.reportRDRewardGiven("unity");
        Robo.waitFor("the debug report", () -> received(server, "debug_report").contains("rd_plugin_show_given_reward"));
        video.destroy();
        server.stop();
    }

    /**
     * One name per request, in arrival order, taken from the form field keyed by
     * StringConstants.tableFValue8.
     */
    public static List<String> events(StandInServer server, String endpoint) {
        List<String> names = new ArrayList<>();
        for (StandInServer.Request request : server.received(endpoint)) {
            names.add(request.form().get(StringConstants.tableFValue8));
        }
        return names;
    }

    /**
     * Joins the raw request bodies, so contains can find a marker in any request.
     */
    static String received(StandInServer server, String endpoint) {
        StringBuilder all = new StringBuilder();
        for (StandInServer.Request request : server.received(endpoint)) {
            all.append(request.text);
        }
        return all.toString();
    }
}
