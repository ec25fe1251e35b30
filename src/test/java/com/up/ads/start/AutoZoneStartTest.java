/*
 * Checks an automatic-zone start that begins offline. With no active network, init does nothing,
 * and no country probe is sent. Once a Wi-Fi connection is set and the connectivity broadcast is
 * sent, the SDK probes the country, which is CN here, and loads its config. Only the domestic host
 * can answer, and sIsIpForeign ends up false.
 */
package com.up.ads.start;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.strings.StringTable;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoZoneStartTest {

    @Test
    public void offlineAutoStartWaitsForTheNetworkThenTakesItsZoneFromTheProbe() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(StartConfig.JSON);
        server.setCountry("CN");
        StringTable.CONFIG_HOST = "http://127.0.0.1:1/config"; // only the domestic host answers
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        // A null active network makes the device count as offline when the SDK starts.
        shadowOf(cm).setActiveNetworkInfo(null);

        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        Robo.run(1000);
        assertFalse(UPAdsSdk.isInited());
        // No country probe is sent while the device is offline.
        assertTrue(server.received("country").isEmpty());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The SDK only resumes after this broadcast: setting the network info alone sends no
        // broadcast.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Robo.waitFor("the server config",
                () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_level_end") != null);
        assertFalse(server.received("country").isEmpty());
        // Since the probe answered CN, the SDK does not treat the IP as foreign.
        assertFalse(UPAdsSdk.sIsIpForeign);
        server.stop();
    }
}
