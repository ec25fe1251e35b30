/*
 * Runs one long test over the placement rules for network interstitials: il_net may show at most
 * once every 12 s, il_daily at most once a day, and both ask for the close tip. Its helper methods
 * share the heard list, so callbacks from every placement build up in one ordered list, and later
 * assertions count on the entries before them (for example a size of 6). The test lines the run up
 * with a single UTC day, loads and shows each placement, lets time pass with Robo.run for the
 * reload and the interval, and checks the online debug report along with a placement the config
 * does not list.
 */
package com.up.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.up.ads.R;
import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.wrapper.activity.UPInterstitialDialogActivity;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    // il_net shows at most every 12 s, il_daily once a day; both ask for the close tip
    private static final String CONFIG = "{\"ver\":\"il_1\",\"ttl\":3600,\"online_debug_report\":1,\"ads\":{\"interstitial\":{"
            + "\"il_net\":{\"type\":\"normal\",\"show_interval\":12,\"show_remove_msg\":1,\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"admob_il\",\"ad_unit_id\":\"unit-1\"}]},"
            + "\"il_daily\":{\"type\":\"normal\",\"show_ad_daily_times\":1,\"show_remove_msg\":1,\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"admob_daily\",\"ad_unit_id\":\"unit-2\"}]}}}}";

    /**
     * This list is shared by every wrapper and load callback in the test and is never cleared, so
     * its size and order reflect all the steps so far.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void networkInterstitialLoadsShowsAndKeepsThePlacementsRules() throws Exception {
        // the once-a-day rules below need the whole run (about two minutes on the SDK's clocks) inside one UTC day
        long day = 24 * 3600 * 1000L, toMidnight = day - System.currentTimeMillis() % day;
        if (toMidnight < 5 * 60000) Thread.sleep(toMidnight + 1000);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(CONFIG);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_il_net") != null);

        UPInterstitialWrapper il = load(activity, "il_net");
        assertTrue(il.isReady());
        // The framework clock is set to the current wall-clock time so that date checks based on
        // SystemClock agree with the SDK's own time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's clock (DateUtils) at the SDK's time
        il.show();
        Robo.waitFor("closed", () -> heard.contains("closed"));
        assertEquals("[loaded il_net, displayed, closed]", heard.toString());
        // the close tip, once a day
        Intent tip = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TextView text = Robolectric.buildActivity(UPInterstitialDialogActivity.class, tip).setup().get().findViewById(R.id.ad_dialog_msg);
        assertEquals(activity.getString(R.string.ad_close_tip), text.getText().toString());

        // the network reloads 60 s after the close, but a second show inside the 12 s interval is refused
        Robo.run(70000);
        // About 70 s after the show the network has reloaded, yet isReady is still false, because
        // the placement is not reported ready yet.
        assertFalse(il.isReady());
        Robo.waitFor("the interval to pass", il::isReady);
        // the app's reports reach the online debug log
        il.reportILDidShow("unity");
        il.reportILDidClose("unity");
        // Debug reports are joined into one string because the show and the close may reach the
        // server in separate requests.
        Robo.waitFor("the debug report", () -> received(server, "debug_report").contains("il_plugin_show_close"));

        // once a day: ready at first, refused after one show though the network has loaded again
        UPInterstitialWrapper daily = load(activity, "il_daily");
        assertTrue(daily.isReady());
        daily.show();
        // The six entries are loaded il_net, displayed, closed, loaded il_daily, displayed and
        // closed.
        Robo.waitFor("closed again", () -> heard.size() == 6);
        // No tip is shown this time, because the close tip has already been shown once today.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Robo.run(70000);
        // After the network reloads, the daily limit of 1 has been used up, so the placement
        // reports not ready.
        assertFalse(daily.isReady());

        // a placement missing from the config is not ready and shows nothing
        UPInterstitialWrapper missing = wrapper(activity, "il_missing");
        assertFalse(missing.isReady());
        missing.show();
        Robo.run(5000);
        // The size stays at 6, so show() on a placement missing from the config sent no callbacks.
        assertEquals(6, heard.size());
        server.stop();
    }

    /**
     * Blocks until this placement's own "loaded" entry appears. A failed load only adds "failed
     * …", so that wait never ends.
     */
    private UPInterstitialWrapper load(Activity activity, String placement) throws Exception {
        UPInterstitialWrapper il = wrapper(activity, placement);
        il.load(new UPInterstitialLoadCallback() {
            public void onLoadFailed(String placement) { heard.add("failed " + placement); }
            public void onLoadSuccessed(String placement) { heard.add("loaded " + placement); }
        });
        Robo.waitFor("loaded " + placement, () -> heard.contains("loaded " + placement));
        return il;
    }

    private UPInterstitialWrapper wrapper(Activity activity, String placement) {
        UPInterstitialWrapper il = new UPInterstitialWrapper(activity, placement);
        il.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            public void onClicked() { heard.add("clicked"); }
            public void onClosed() { heard.add("closed"); }
            public void onDisplayed() { heard.add("displayed"); }
        });
        return il;
    }

    /**
     * Joins the raw text of every request sent to the endpoint, so one contains() call searches
     * them all.
     */
    private static String received(StandInServer server, String endpoint) {
        StringBuilder all = new StringBuilder();
        for (StandInServer.Request request : server.received(endpoint)) {
            all.append(request.text);
        }
        return all.toString();
    }
}
