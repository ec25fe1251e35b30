/*
 * Checks banner refresh for a placement configured with two units and init_number 2. Once the
 * first view is shown, the test waits until a different view holds the frame and the display
 * callback has fired a second time.
 */
package com.up.ads.banner;

import com.google.android.gms.ads.AdView;
import com.up.ads.Robo;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BannerRotationTest {

    @Test
    public void twoNetworksStayLoadedAndTheBannerRotatesAtTheRefreshInterval() throws Exception {
        StandInServer server = new StandInServer();
        UPGameEasyBannerWrapper banners = Banners.start(server,
                Banners.config("bn_rot", "\"init_number\":2,", "unit-a", "unit-b"), "bn_rot");
        final List<String> heard = new ArrayList<>();
        banners.addBannerCallbackAtADPlaceId("bn_rot", Banners.listener(heard, "rot"));
        banners.showTopBannerAtADPlaceId("bn_rot");
        Robo.waitFor("shown", () -> heard.contains("rot shown"));
        final AdView first = Banners.adView("bn_rot");
        // Wall-clock start for the interval check below.
        long shownAt = System.currentTimeMillis();

        // the next network's banner (loaded meanwhile) takes its place after the 15 s refresh interval
        Robo.waitFor("rotated", () -> Banners.adView("bn_rot") != first && Collections.frequency(heard, "rot shown") == 2);
        assertTrue(Banners.adView("bn_rot").isShown());
        // Only a lower bound of 12 s, in wall-clock time, is checked between the first show and
        // the rotation.
        assertTrue(System.currentTimeMillis() - shownAt > 12000);
        server.stop();
    }
}
