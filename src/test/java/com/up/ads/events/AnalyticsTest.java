/*
 * Checks the analytics event queue end to end: the SDK starts against a StandInServer whose config
 * supplies product and channel ids, then one event is logged while the server refuses uploads and
 * another after it accepts them. rows() counts the events still stored in the SDK's local
 * database, and upload() finds the last upload carrying a given key. Together they show that a
 * refused event stays on disk and is sent again later. An event is deleted only once accepted,
 * with the product, channel, customer and user ids in its form.
 */
package com.up.ads.events;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.channel.UpAnalysis;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Set by the test before rows() is called; rows() needs it for the package name and the
     * database path.
     */
    private Activity activity;

    // the rows of the analytics table holding this event key
    private int rows(String key) {
        // The file name is built from the package name with dots turned into underscores, e.g.
        // package com.a.b gives channelTablecom_a_b.db.
        String path = activity.getDatabasePath("channelTable" + activity.getPackageName().replace('.', '_') + ".db").getPath();
        // Opened read-only and closed in the finally block, so counting never changes the SDK's
        // rows.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT count(*) FROM EventTable2 WHERE key=?", new String[]{key})) {
            // count(*) always yields exactly one row, so moving to the first needs no check.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    /**
     * Scans every event upload and keeps the last one whose body holds the key, or returns null if
     * none does; the closing quote in the match keeps ev_ok from matching a key such as ev_ok2.
     */
    private static StandInServer.Request upload(StandInServer server, String key) {
        StandInServer.Request found = null;
        for (StandInServer.Request r : server.received("event")) {
            if (r.body.contains("\"key\":\"" + key + "\"")) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void aLoggedEventIsStoredUploadedAndRemovedOnceAccepted() throws Exception {
        final StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig("{\"ttl\":3600,\"ver\":\"t1\",\"analysis_init\":{\"product_id\":\"p1\",\"channel_id\":\"c1\"},"
                + "\"ads\":{\"interstitial\":{\"default\":{\"type\":\"normal\",\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"a1\"}]}}}}");
        // Refusing events first lets the test see an upload attempt that the row must survive.
        server.setRefuseEvents(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        UPAdsSdk.setCustomerId("cust1");
        assertFalse(UPAdsSdk.getOpenId(activity).isEmpty());

        // Logging waits for the user id, which the accepted upload's form later carries as uid.
        Robo.waitFor("user id", () -> UpAnalysis.getUserId() != null);
        UpAnalysis.log(activity, "ev_refused", Collections.singletonMap("level", "3"));
        Robo.waitFor("refused upload", () -> upload(server, "ev_refused") != null);
        // Extra run time after the refused upload, so a wrongful deletion would already show in
        // the count.
        Robo.run(1000);
        assertEquals(1, rows("ev_refused")); // kept for a retry

        server.setRefuseEvents(false);
        Thread.sleep(20500); // a refused row waits 20 s (wall clock) before it is sent again
        // This event's value is a list of maps, checked at the end to be sent as a JSON array.
        UpAnalysis.log(activity, "ev_ok", Collections.singletonList(Collections.singletonMap("k", "v")));
        // Zero rows for both keys means each upload was accepted and its row deleted.
        Robo.waitFor("both events accepted", () -> rows("ev_refused") + rows("ev_ok") == 0);
        // upload() returns the last match, which is the accepted retry rather than the refused
        // attempt.
        StandInServer.Request accepted = upload(server, "ev_refused");
        assertTrue(accepted.body, accepted.body.contains("{\"key\":\"ev_refused\",\"value\":{\"level\":\"3\"}"));
        Map<String, String> q = accepted.form();
        assertEquals("p1", q.get("pid"));
        assertEquals("c1", q.get("ch"));
        assertEquals("cust1", q.get("cid"));
        assertEquals(UpAnalysis.getUserId(), q.get("uid"));
        assertTrue(upload(server, "ev_ok").body.contains("\"value\":[{\"k\":\"v\"}]"));
        server.stop();
    }
}
