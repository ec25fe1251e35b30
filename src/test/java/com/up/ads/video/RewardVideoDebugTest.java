/*
 * Checks the reward video debug screen. Opened before any reward config exists, it finishes at
 * once with a toast. After Videos.start with RewardVideoTest.CONFIG, it lists one row per network
 * in config order, giving name, key and ready state. The test presses refresh until both rows read
 * 已加载 (loaded), then plays the admob row. It expects the screen's log to hold the opened, rewarded
 * and closed callbacks and the row to read 未加载 (not loaded) again.
 */
package com.up.ads.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.ads.R;
import com.up.ads.Robo;
import com.up.ads.debug.UPRewardVideoDebugActivity;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoDebugTest {

    @Test
    public void debugScreenListsTheNetworksAndLogsAPlay() throws Exception {
        // no reward config yet: the screen closes with its toast
        UPRewardVideoDebugActivity empty = Robolectric.buildActivity(UPRewardVideoDebugActivity.class).create().get();
        assertTrue(empty.isFinishing());
        assertEquals("没有拿到配置，请确认后再试", ShadowToast.getTextOfLatestToast());

        StandInServer server = new StandInServer();
        Videos.start(server, RewardVideoTest.CONFIG, new ArrayList<String>());
        UPRewardVideoDebugActivity debug = Robolectric.buildActivity(UPRewardVideoDebugActivity.class).setup().get();
        ViewGroup list = debug.findViewById(R.id.ad_union_layout);
        // Each poll presses refresh and lets 200 ms run before reading the rows, so the test does
        // not rely on the screen updating by itself.
        Robo.waitFor("both networks loaded", () -> {
            debug.findViewById(R.id.icon_ad_refresh).performClick();
            Robo.run(200);
            return "已加载".equals(text(list.getChildAt(0), R.id.ad_debug_ready)) && "已加载".equals(text(list.getChildAt(1), R.id.ad_debug_ready));
        });
        // One row per aff in CONFIG, admob first and unity second, as listed there.
        assertEquals(2, list.getChildCount());
        assertEquals("admob admob_rd", text(list.getChildAt(0), R.id.ad_name) + " " + text(list.getChildAt(0), R.id.ad_debug_token));
        assertEquals("unity unity_rd", text(list.getChildAt(1), R.id.ad_name) + " " + text(list.getChildAt(1), R.id.ad_debug_token));

        list.getChildAt(0).findViewById(R.id.layout_ad_play).performClick();
        TextView log = debug.findViewById(R.id.log_message);
        Robo.waitFor("the log", () -> log.getText().toString().contains("onAdClosed"));
        // Every log entry ends with a space and a newline, in callback order.
        assertEquals("admob onAdOpened \nadmob onAdRewarded \nadmob onAdClosed \n", log.getText().toString());
        assertEquals("未加载", text(list.getChildAt(0), R.id.ad_debug_ready));
        server.stop();
    }

    /**
     * A row that is not there yet gives null, so the equals checks above are false rather than
     * throwing.
     */
    private static String text(View item, int id) {
        return item == null ? null : ((TextView) item.findViewById(id)).getText().toString();
    }
}
