/*
 * Checks that an interstitial still loads when bidding is switched on but the bid cannot be sent.
 * The config turns bidding on and lists a single facebook network for placement il_bid. The test
 * waits for the SDK to read the bidding flag, then loads through the wrapper and expects exactly
 * one success callback and a ready ad.
 */
package com.up.ads.interstitial;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InterstitialBidTest {

    // bidding on, and no analytics product: the SDK has no user id to submit the network's bid with
    private static final String CONFIG = "{\"ver\":\"bid_1\",\"ttl\":3600,\"" + StringTable.KEY_BIDDING_OPEN + "\":1,"
            + "\"ads\":{\"interstitial\":{\"il_bid\":{\"affs\":[{\"aff_name\":\"facebook\",\"aff_key\":\"fb_il_bid\","
            + "\"placement_id\":\"123_456\",\"aff_ttl\":3600}]}}}}";

    @Test
    public void networkLoadsWithoutItsBidWhenTheBidCannotBeSubmitted() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setConfig(CONFIG);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Waiting on biddingEnabled rather than on the placement ensures the bidding switch has
        // been read before the load starts.
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().biddingEnabled);

        List<String> heard = new ArrayList<>();
        UPInterstitialWrapper il = new UPInterstitialWrapper(activity, "il_bid");
        il.load(new UPInterstitialLoadCallback() {
            public void onLoadFailed(String placement) { heard.add("failed " + placement); }
            public void onLoadSuccessed(String placement) { heard.add("loaded " + placement); }
        });
        // Either callback ends the wait, so the assertion below tells a success from a failure.
        Robo.waitFor("the load", () -> !heard.isEmpty());
        // A single "loaded" entry also shows that the load did not report a failure first.
        assertEquals("[loaded il_bid]", heard.toString());
        assertTrue(il.isReady());
        server.stop();
    }
}
