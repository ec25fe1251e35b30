/*
 * Checks that the SDK still reaches its online config when the config host's name cannot be
 * resolved by the system resolver. The test points the config and version URLs, primary and
 * alternate, at a reserved name that never resolves. It tells StandInServer's DNS look-up to
 * answer that name with the loopback IP, then starts the SDK. It waits for the interstitial config
 * from StartConfig.JSON and asserts that this config came from the server and that the first DNS
 * request asked for the name's A record.
 */
package com.up.ads.start;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.strings.StringTable;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HostFallbackStartTest {

    @Test
    public void configHostThatDnsCannotResolveIsReachedThroughItsLookedUpIp() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(StartConfig.JSON);
        // the config hosts have a name that DNS cannot resolve; the DNS look-up answers the stand-in's IP
        StringConstants.HOST_3 = "config.invalid";
        server.setHostIp("config.invalid", "127.0.0.1");
        String unresolved = server.baseUrl().replace("127.0.0.1", "config.invalid");
        // Setting the alternate host to the same URL leaves no reachable fallback, so the config
        // can only arrive through the looked-up IP.
        StringTable.ONLINE_HOST = StringTable.ONLINE_HOST_ALT = unresolved + "/config_ver";
        StringTable.CONFIG_HOST = StringTable.CONFIG_HOST_ALT = unresolved + "/config";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

        OnlineConfigManager configs = OnlineConfigManager.getInstance();
        Robo.waitFor("the server config", () -> configs.getInterstitialConfig("INTERSTITIAL_level_end") != null);
        // False means the config that was waited for is the server's copy and not the bundled
        // local one.
        assertFalse(OnlineConfigManager.usingLocalConfig);
        // The path holds the host and the record type, /dns/<host>/a.
        assertEquals("/dns/config.invalid/a", server.received("dns").get(0).path);
        server.stop();
    }
}
