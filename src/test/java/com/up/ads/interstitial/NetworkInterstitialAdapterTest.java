package com.up.ads.interstitial;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetworkInterstitialAdapterTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void aShownAdIsGoneAndEachInstanceHearsItsOwnLoad() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        String iron = "\"" + StringTable.KEY_APP_KEY + "\":\"ak\"";
        server.setConfig("{\"ver\":\"il_2\",\"ttl\":3600,\"ads\":{\"interstitial\":{"
                + "\"il_applovin\":{\"type\":\"normal\",\"affs\":[{\"aff_name\":\"applovin\",\"aff_key\":\"al_il\",\"" + StringTable.KEY_SDK_KEY + "\":\"k1\"}]},"
                + "\"il_iron\":{\"type\":\"normal\",\"affs\":[{\"aff_name\":\"ironsource\",\"aff_key\":\"is_1\"," + iron + ",\"placement_id\":\"i1\"},"
                + "{\"aff_name\":\"ironsource\",\"aff_key\":\"is_2\"," + iron + ",\"placement_id\":\"i2\"}]}}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_il_iron") != null);

        // an AppLovin ad once shown is not ready again
        UPInterstitialWrapper applovin = load(activity, "il_applovin");
        applovin.show();
        Robo.waitFor("closed", () -> heard.contains("closed"));
        assertFalse(applovin.isReady());

        // two ironSource instances load together: after the first is shown the other is still there
        heard.clear();
        UPInterstitialWrapper ironSource = load(activity, "il_iron");
        Robo.run(2000);
        ironSource.show();
        Robo.waitFor("closed", () -> heard.contains("closed"));
        assertTrue(ironSource.isReady());
        ironSource.show();
        Robo.waitFor("closed twice", () -> heard.size() == 5);
        assertEquals("[loaded il_iron, displayed, closed, displayed, closed]", heard.toString());
        server.stop();
    }

    private UPInterstitialWrapper load(Activity activity, String placement) throws Exception {
        UPInterstitialWrapper il = new UPInterstitialWrapper(activity, placement);
        il.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            public void onClicked() { heard.add("clicked"); }
            public void onClosed() { heard.add("closed"); }
            public void onDisplayed() { heard.add("displayed"); }
        });
        il.load(new UPInterstitialLoadCallback() {
            public void onLoadFailed(String placement) { heard.add("failed " + placement); }
            public void onLoadSuccessed(String placement) { heard.add("loaded " + placement); }
        });
        Robo.waitFor("loaded " + placement, () -> heard.contains("loaded " + placement));
        return il;
    }
}
