/*
 * Checks the common parameters that the SDK's event reports carry and how they change with the
 * privacy status. event() returns the form of the first report whose __act equals a name, and
 * deviceExt() decodes the Base64 JSON in the ext field of the i-th device request. After init, the
 * launch and config-download events carry the package, os, sdk version and device ids. Once the
 * status is set to Defined, a later ad event keeps __pkg and __model but lacks the device,
 * android, open and gaid ids, and a user id request made after setCustomerId sends ext without m
 * but with aov.
 */
package com.up.ads.events;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.UPExitAd;
import com.up.ads.tool.AccessPrivacyInfoManager.UPAccessPrivacyInfoStatusEnum;
import com.up.channel.UpAnalysis;
import com.up.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    /**
     * Takes the first matching report, so a name sent twice gives its earliest form; null if none
     * matches.
     */
    static Map<String, String> event(StandInServer server, String name) {
        for (StandInServer.Request r : server.received("report")) {
            if (name.equals(r.form().get("__act"))) {
                return r.form();
            }
        }
        return null;
    }

    /**
     * Throws if fewer than i+1 device requests arrived; ext is Base64 text holding UTF-8 JSON.
     */
    static JSONObject deviceExt(StandInServer server, int i) throws Exception {
        String ext = server.received("device").get(i).form().get("ext");
        return new JSONObject(new String(Base64.getDecoder().decode(ext), "UTF-8"));
    }

    @Test
    public void eventsCarryTheCommonParametersAndDropTheConsentBoundOnesAfterRefusal() throws Exception {
        final StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig("{\"ttl\":3600,\"ver\":\"t1\",\"analysis_init\":{\"product_id\":\"p1\",\"channel_id\":\"c1\"},\"ads\":{\"interstitial\":{\"default\":{\"type\":\"normal\","
                + "\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"a1\",\"ad_unit_id\":\"u1\"}]}}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

        // Two waits, one for each report, since each is checked below.
        Robo.waitFor("launch event", () -> event(server, "_NEW_SDK_INIT") != null);
        Robo.waitFor("config download events", () -> event(server, "_NEW_CFG_DLDOK") != null);
        Map<String, String> launch = event(server, "_NEW_SDK_INIT");
        assertEquals(activity.getPackageName(), launch.get("__pkg"));
        assertEquals("android", launch.get("__os"));
        assertEquals("3007", launch.get("__sdk_ver"));
        assertNotNull(launch.get("__app_id"));
        assertNotNull(launch.get("__model"));
        assertNotNull(launch.get("__device_id"));
        assertNotNull(launch.get("__android_id"));
        assertNotNull(event(server, "_NEW_CFG_DLD").get("__device_id"));
        Robo.waitFor("analytics user id", () -> UpAnalysis.getUserId() != null);
        // The first device request, made before the status changed, includes m in its ext.
        assertTrue(deviceExt(server, 0).has("m"));

        // From here the reports are expected to leave out the ids tied to consent.
        UPAdsSdk.updateAccessPrivacyInfoStatus(activity, UPAccessPrivacyInfoStatusEnum.UPAccessPrivacyInfoStatusDefined);
        assertFalse(UPExitAd.getInstance(activity).isReady()); // no exit placement: an ad event
        Robo.waitFor("ad event", () -> event(server, "_NEW_EXIT_NO_CONFIG") != null);
        Map<String, String> refused = event(server, "_NEW_EXIT_NO_CONFIG");
        assertEquals(activity.getPackageName(), refused.get("__pkg"));
        assertTrue(refused.containsKey("__model"));
        // Each of these four keys must be absent, not merely empty.
        for (String key : new String[]{"__device_id", "__android_id", "__open_id", "__gaid"}) {
            assertFalse(key, refused.containsKey(key));
        }

        UPAdsSdk.setCustomerId("cust2"); // the analytics asks for the user id again, without the device details
        // size() > 1 waits for a second device request, which is read below at index 1.
        Robo.waitFor("user id request", () -> server.received("device").size() > 1);
        assertFalse(deviceExt(server, 1).has("m"));
        assertTrue(deviceExt(server, 1).has("aov"));
        server.stop();
    }
}
