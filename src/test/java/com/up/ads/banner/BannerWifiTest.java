/*
 * Checks that a placement with only_wifi set shows nothing on a mobile network and shows once
 * Wi-Fi connects, with no second show call.
 */
package com.up.ads.banner;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BannerWifiTest {

    /**
     * Makes a connected network of the given type the active one, marks the Wi-Fi slot connected
     * only for a Wi-Fi type, and broadcasts CONNECTIVITY_ACTION so registered receivers see the
     * change.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) UPAdsSdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(info);
        UPAdsSdk.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aWifiOnlyPlacementWaitsForWifi() throws Exception {
        StandInServer server = new StandInServer();
        UPGameEasyBannerWrapper banners = Banners.start(server, Banners.config("bn_wifi", "\"only_wifi\":1,", "unit-w"), "bn_wifi");
        final List<String> heard = new ArrayList<>();
        banners.addBannerCallbackAtADPlaceId("bn_wifi", Banners.listener(heard, "wifi"));
        network(ConnectivityManager.TYPE_MOBILE);
        banners.showBottomBannerAtADPlaceId("bn_wifi");
        // Three seconds on mobile must produce no callback and no ad view.
        Robo.run(3000);
        assertTrue(heard.isEmpty());
        assertNull(Banners.adView("bn_wifi"));

        // No new show call follows; the pending request must be served when Wi-Fi arrives.
        network(ConnectivityManager.TYPE_WIFI);
        Robo.waitFor("shown on Wi-Fi", () -> heard.contains("wifi shown"));
        assertTrue(Banners.adView("bn_wifi").isShown());
        server.stop();
    }
}
