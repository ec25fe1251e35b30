/*
 * Checks that calls logged through the SDK's event logger reach the debug_report endpoint only
 * after the online config turns online_debug_report on. config() builds a config with a ttl of 5,
 * so the SDK refreshes it soon and can pick up a change. batchWith() searches every received batch
 * for an item whose msg contains a text. The test first runs with the report off and expects no
 * batch, then serves v2 with the report on, waits for DebugConfig to enable it and checks the
 * batch's basic_id header.
 */
package com.up.ads.events;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.event.DebugConfig;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugReportTest {

    /**
     * debugReport is written as a bare number; the test passes 0 for off and 1 for on.
     */
    private static String config(String ver, int debugReport) {
        return "{\"ttl\":5,\"ver\":\"" + ver + "\",\"online_debug_report\":" + debugReport + ",\"ads\":{\"interstitial\":"
                + "{\"default\":{\"type\":\"normal\",\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"a1\"}]}}}}";
    }

    /**
     * Returns the first received batch with a matching item, or null; an item without msg counts
     * as an empty string through optString.
     */
    private static JSONObject batchWith(StandInServer server, String msg) throws Exception {
        for (StandInServer.Request r : server.received("debug_report")) {
            JSONObject batch = new JSONObject(r.body);
            JSONArray items = batch.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).optString("msg").contains(msg)) {
                    return batch;
                }
            }
        }
        return null;
    }

    @Test
    public void eventLoggerCallsReachTheServerInBatchesOnlyWhileTheDebugReportIsOn() throws Exception {
        final StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(config("v1", 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("server config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_default") != null
                && !OnlineConfigManager.usingLocalConfig);
        UPAdsSdk.getAbtConfig("pl_off"); // EventLogger.logAbTestGet...
        // Gives the logger four seconds to send anything, so the zero count below means nothing
        // was sent.
        Robo.run(4000);
        assertFalse(DebugConfig.isDebugEnabled());
        assertEquals(0, server.received("debug_report").size());

        server.setConfig(config("v2", 1)); // picked up at the config's ttl refresh
        Robo.waitFor("debug report on", DebugConfig::isDebugEnabled);
        UPAdsSdk.getAbtConfig("pl_on");
        Robo.waitFor("batch", () -> batchWith(server, "pl_on") != null);
        JSONObject header = batchWith(server, "pl_on").getJSONObject("basic_id");
        assertEquals(activity.getPackageName(), header.getString("pkg"));
        assertEquals("android", header.getString("os"));
        assertEquals("3007.1", header.getString("sdk_version"));
        assertTrue(header.getString("device_id").length() > 0);
        // No batch holds the call made while the report was off, so it was not queued and sent
        // later.
        assertEquals(null, batchWith(server, "pl_off"));
        server.stop();
    }
}
