/*
 * Takes two banner placements through their whole life on screen. It covers showing at the top and
 * bottom, show and click reports, hiding and showing again, callbacks, removal, a placement
 * missing from the config, and one placement taking over the top frame from another. State is read
 * back from the window frames the controller adds.
 */
package com.up.ads.banner;

import android.view.Gravity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.up.ads.Robo;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Two placements with one unit each, so each frame's ad view comes from its own unit id.
     */
    private static final String CONFIG = "{\"ver\":\"bn\",\"ttl\":3600,\"ads\":{\"banner\":{"
            + "\"bn_top\":{\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"admob_top\",\"unit_id\":\"unit-top\"}]},"
            + "\"bn_bottom\":{\"affs\":[{\"aff_name\":\"admob\",\"aff_key\":\"admob_bottom\",\"unit_id\":\"unit-bottom\"}]}}}}";

    /**
     * Masks out the horizontal bits so only TOP or BOTTOM is compared.
     */
    private static int gravity(String placement) {
        return ((WindowManager.LayoutParams) Banners.frame(placement).getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
    }

    @Test
    public void bannersShowAtTopAndBottomHideAndAreRemoved() throws Exception {
        StandInServer server = new StandInServer();
        UPGameEasyBannerWrapper banners = Banners.start(server, CONFIG, "bn_bottom");
        final List<String> heard = new ArrayList<>();
        banners.addBannerCallbackAtADPlaceId("bn_top", Banners.listener(heard, "top"));
        banners.addBannerCallbackAtADPlaceId("bn_bottom", Banners.listener(heard, "bottom"));

        banners.showTopBannerAtADPlaceId("bn_top");
        banners.showBottomBannerAtADPlaceId("bn_bottom");
        Robo.waitFor("both shown", () -> heard.contains("top shown") && heard.contains("bottom shown"));
        AdView top = Banners.adView("bn_top");
        AdView bottom = Banners.adView("bn_bottom");
        assertTrue(top.isShown() && bottom.isShown());
        assertEquals(Gravity.TOP, gravity("bn_top"));
        assertEquals(Gravity.BOTTOM, gravity("bn_bottom"));
        Robo.waitFor("show report", () -> Banners.reported(server, "_NEW_BN_SHOW", "bn_top") != null);
        // The show report carries the placement's unit id.
        assertTrue(Banners.reported(server, "_NEW_BN_SHOW", "bn_top").contains("ad_unit_id=unit-top"));

        bottom.performClick();
        // Checked right after performClick with no waiting, so the click callback arrives
        // synchronously.
        assertTrue(heard.contains("bottom clicked"));
        Robo.waitFor("click report", () -> Banners.reported(server, "_NEW_BN_CLICK", "bn_bottom") != null);

        // Hiding and showing act at once on the existing views; showing again reuses the same
        // AdView.
        banners.hideTopBanner();
        assertFalse(top.isShown());
        assertTrue(bottom.isShown());
        banners.hideBottomBanner();
        assertFalse(bottom.isShown());
        banners.showTopBannerAtADPlaceId("bn_top");
        assertTrue(top.isShown());

        // The bottom callback is removed first, so only the top removal is heard.
        banners.removeBannerCallbackAtADPlaceId("bn_bottom");
        banners.removeGameBannerAtADPlaceId("bn_bottom");
        banners.removeGameBannerAtADPlaceId("bn_top");
        // Removal completes once the looper runs; after that neither frame holds an ad view.
        Robo.run(400);
        assertNull(Banners.adView("bn_top"));
        assertNull(Banners.adView("bn_bottom"));

        // a placement the config lacks shows nothing
        banners.showTopBannerAtADPlaceId("bn_none");
        // bn_none has no listener and no config, so nothing is added to heard; only the no-config
        // report shows it was requested.
        Robo.run(2000);
        assertNull(Banners.adView("bn_none"));
        Robo.waitFor("no-config report", () -> Banners.reported(server, "_NEW_BN_NO_CONFIG", "bn_none") != null);
        // The exact order also proves that hiding and showing again fire no callbacks.
        assertEquals("[top shown, bottom shown, bottom clicked, top removed]", heard.toString());

        // a placement that took over the top frame stays when the one it replaced is removed
        banners.showTopBannerAtADPlaceId("bn_top");
        Robo.waitFor("top shown again", () -> Banners.adView("bn_top") != null && Banners.adView("bn_top").isShown());
        // bn_bottom is now shown in the top position, replacing bn_top there.
        banners.showTopBannerAtADPlaceId("bn_bottom");
        Robo.waitFor("bottom shown at the top", () -> Banners.adView("bn_bottom") != null && Banners.adView("bn_bottom").isShown());
        AdView replacing = Banners.adView("bn_bottom");
        // Removing the replaced placement must leave the replacing view in place and visible.
        banners.removeGameBannerAtADPlaceId("bn_top");
        Robo.run(400);
        assertEquals(replacing, Banners.adView("bn_bottom"));
        assertTrue(replacing.isShown());
        server.stop();
    }
}
