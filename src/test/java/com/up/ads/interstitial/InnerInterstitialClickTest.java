package com.up.ads.interstitial;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.cache.CacheDirs;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InnerInterstitialClickTest {

    @Test
    public void aTapOnAnAdThatNoAppOpensIsOnlyCounted() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        String res = server.baseUrl() + "/res/";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("inner/readme.txt"));
        out.close();
        server.setResource("/res/ads.zip", zip.toByteArray());
        String item = "{\"id\":\"h1\",\"package\":\"com.house.game\",\"url\":\"https://play.example/house\",\"priority\":1";
        for (String name : new String[]{"first", "second", "third"}) {
            byte[] image = (name + " image").getBytes("UTF-8");
            server.setResource("/res/" + name + ".png", image);
            item += ",\"" + name + "_res_url\":\"" + res + name + ".png\",\"" + name + "_res_md5\":\""
                    + md5(image) + "\"";
        }
        server.setConfig("{\"ver\":\"inner_3\",\"ttl\":3600,\"inner_ads_url\":\"" + res + "ads.zip\",\"inner_ads_md5\":\""
                + md5(zip.toByteArray()) + "\",\"inner_ads\":[" + item + "}],\"ads\":{\"interstitial\":{\"il_inner\":"
                + "{\"type\":\"normal\",\"affs\":[{\"aff_name\":\"inner\",\"aff_key\":\"inner_il\"}]}}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_il_inner") != null);
        Robo.waitFor("the images", () -> CacheDirs.isCached(res + "first.png") && CacheDirs.isCached(res + "second.png") && CacheDirs.isCached(res + "third.png"));
        UPInterstitialWrapper il = new UPInterstitialWrapper(activity, "il_inner");
        final List<String> heard = new ArrayList<>();
        il.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            public void onClicked() { heard.add("clicked"); }
            public void onClosed() { heard.add("closed"); }
            public void onDisplayed() { heard.add("displayed"); }
        });
        Robo.waitFor("ready", il::isReady);
        il.show();
        Intent[] started = new Intent[1];
        Robo.waitFor("the inner activity", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        UPInnerInterstitialAdActivity ad = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, started[0]).setup().get();

        // no app on the device opens the ad's link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ad.findViewById(com.up.ads.R.id.ad_inner_play).performClick();
        assertEquals("[displayed, clicked]", heard.toString());
        server.stop();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
