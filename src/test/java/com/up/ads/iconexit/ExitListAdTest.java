/*
 * Checks the list exit ad with three inner ads, one of priority 0, and list_number 2. The list
 * must show the other two apps with their titles, subtitles, Free label and decoded icons, and
 * keep the More button invisible. Yes must finish the activity, the cancel button must report
 * cancel, and a tap on an app whose link no activity handles must only be counted. Setup and the
 * event log come from ExitAds.
 */
package com.up.ads.iconexit;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.up.ads.R;
import com.up.ads.adapter.exit.inner.list.UPInnerListExitAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitListAdTest {

    @Test
    public void listExitAdShowsItsAppsAndAnswersYesAndNo() throws Exception {
        ExitAds ads = new ExitAds();
        // Entry paths match the path part of the icon urls below.
        ads.serveZip("icons/z.png", "icons/a.png", "icons/b.png");
        ads.start("{\"exit_type\":\"list\",\"list_number\":2,\"affs\":[{\"aff_name\":\"inner\"}]}",
                // the first app weighs nothing: the list holds the other two
                "{\"id\":\"z\",\"title\":\"Zero\",\"priority\":0,\"icon\":\"" + ads.base + "/icons/z.png\"},"
                        + "{\"id\":\"a\",\"title\":\"Alpha\",\"subtitle\":\"First app\",\"priority\":1,\"icon\":\"" + ads.base + "/icons/a.png\"},"
                        + "{\"id\":\"b\",\"title\":\"Beta\",\"subtitle\":\"Second app\",\"priority\":1,\"icon\":\"" + ads.base + "/icons/b.png\"}");

        UPInnerListExitAdActivity list = ads.show(UPInnerListExitAdActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.ad_inner_exit_list_list);
        // Two rows: list_number is 2 and the zero-priority app is left out.
        assertEquals(2, rows.getAdapter().getCount());
        Set<String> seen = new HashSet<String>();
        // Title/subtitle pairs are collected into a set, so the order of the rows does not matter.
        for (int i = 0; i < 2; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            seen.add(((TextView) row.findViewById(R.id.ad_inner_exit_list_item_title)).getText() + "/"
                    + ((TextView) row.findViewById(R.id.ad_inner_exit_list_item_desc)).getText());
            assertEquals("Free", ((TextView) row.findViewById(R.id.ad_inner_exit_list_item_free)).getText().toString());
            assertTrue(((ImageView) row.findViewById(R.id.ad_inner_exit_list_item_icon)).getDrawable() instanceof BitmapDrawable);
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Alpha/First app", "Beta/Second app")), seen);
        // With no show_more in this exit section, the More button is INVISIBLE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.ad_inner_exit_list_button_more).getVisibility());

        list.findViewById(R.id.ad_inner_exit_list_button_yes).performClick();
        // Yes finishes the activity, so a second show() is needed to test cancel.
        assertTrue(list.isFinishing());
        list = ads.show(UPInnerListExitAdActivity.class);
        list.findViewById(R.id.ad_inner_exit_list_button_cancel).performClick();
        // Each show adds displayed, Yes adds exit and cancel adds cancel.
        assertEquals("[displayed, exit, displayed, cancel]", ads.events.toString());

        // an app whose link no installed app opens: the tap is only counted
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The row comes from the adapter of the first list activity, already finished.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ad_inner_exit_list_item_free).performClick();
        // Only clicked is added; no exit or cancel follows the tap.
        assertEquals("[displayed, exit, displayed, cancel, clicked]", ads.events.toString());
        ads.server.stop();
    }
}
