/*
 * Checks the single exit ad: one inner ad with portrait and landscape images served by url, and
 * show_more set. The image tap must open the item's market url and call its click_tracking_url.
 * More must open the apps page, which shows the more_list tag, loads its url and drops its
 * progress dialog when closed mid-load. Yes must finish, and cancel must be reported on a second
 * show.
 */
package com.up.ads.iconexit;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.ads.R;
import com.up.ads.Robo;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.adapter.exit.inner.single.UPInnerSingleExitAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExitSingleAdTest {

    @Test
    public void singleExitAdShowsItsImageAndAnswersYesNoAndMore() throws Exception {
        ExitAds ads = new ExitAds();
        ads.serveZip("unused.png"); // the single ad takes its images from first/second_res_url, not from the zip
        // Served at the paths named by first_res_url and second_res_url in the item below.
        ads.server.setResource("/res/port.png", ExitAds.png());
        ads.server.setResource("/res/land.png", ExitAds.png());
        ads.start("{\"exit_type\":\"single\",\"show_more\":1,\"affs\":[{\"aff_name\":\"inner\"}]}",
                "{\"id\":\"s\",\"title\":\"Sky\",\"priority\":1,\"package\":\"com.game.s\",\"url\":\"market://details?id=com.game.s\","
                        + "\"click_tracking_url\":\"" + ads.base + "/track/click_s\",\"first_res_url\":\"" + ads.base + "/res/port.png\",\"second_res_url\":\"" + ads.base + "/res/land.png\"}");

        UPInnerSingleExitAdActivity single = ads.show(UPInnerSingleExitAdActivity.class);
        ImageView image = (ImageView) single.findViewById(R.id.ad_inner_exit_single_image);
        // A BitmapDrawable shows that a served PNG was fetched and decoded.
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals("Yes", ((TextView) single.findViewById(R.id.ad_inner_exit_single_button_yes)).getText().toString());
        assertEquals("[displayed]", ads.events.toString());
        image.performClick();
        // The image tap starts an activity for the item's url.
        assertEquals("market://details?id=com.game.s", shadowOf(single).getNextStartedActivity().getDataString());
        // The click tracking request is the only track request so far.
        Robo.waitFor("the click call", () -> ads.server.received("track").size() == 1);
        assertEquals("/track/click_s", ads.server.received("track").get(0).path);

        // More starts UPAppsAdsActivity; its intent is used to build that page here.
        single.findViewById(R.id.ad_inner_exit_single_button_more).performClick();
        Intent more = shadowOf(single).getNextStartedActivity();
        ActivityController<UPAppsAdsActivity> appsPage = Robolectric.buildActivity(UPAppsAdsActivity.class, more).setup();
        UPAppsAdsActivity apps = appsPage.get();
        // The page title is the more_list tag from the config.
        assertEquals("More Fun", ((TextView) apps.findViewById(R.id.ad_apps_ads_title)).getText().toString());
        WebView web = (WebView) apps.findViewById(R.id.ad_apps_ads_webview);
        // The loaded url is the more_list url followed by a query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ads.base + "/track/more?"));
        // closed while the page still loads: its progress dialog goes with the page
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
        apps.findViewById(R.id.ad_apps_ads_close).performClick();
        assertTrue(apps.isFinishing());
        // The lifecycle is run through to destroy, so the dialog check sees the state after the
        // page is gone.
        appsPage.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        single.findViewById(R.id.ad_inner_exit_single_button_yes).performClick();
        assertTrue(single.isFinishing());
        single = ads.show(UPInnerSingleExitAdActivity.class);
        single.findViewById(R.id.ad_inner_exit_single_button_cancel).performClick();
        // One displayed per show: clicked from the image, more from the More button, exit from Yes
        // and cancel from the cancel button.
        assertEquals("[displayed, clicked, more, exit, displayed, cancel]", ads.events.toString());
        ads.server.stop();
    }
}
