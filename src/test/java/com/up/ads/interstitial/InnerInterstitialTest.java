/*
 * Drives an inner (house-ad) interstitial end to end against a StandInServer: the server serves a
 * zip and three images with their MD5s, the SDK caches and unpacks them, and a wrapper for
 * placement il_inner becomes ready. Because the server marks the user as in the EU, show() first
 * opens the privacy dialog, and only accepting it starts UPInnerInterstitialAdActivity. The ad
 * activity is then built by hand to check the countdown, the click that opens the store link, the
 * click-tracking call and the close. Every listener callback is collected in one list, so the
 * final assertion also checks their order.
 */
package com.up.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.interstitial.inner.UPInnerInterstitialAdActivity;
import com.up.ads.cache.CacheDirs;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.wrapper.activity.UPAccessPrivacyInfoNotifyActivity;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InnerInterstitialTest {

    @Test
    public void innerInterstitialDownloadsItsImagesAndShowsWithACountdown() throws Exception {
        // setEuUser(true) is what later makes GdprHelper.isGdprRequired true, so show() has to
        // pass through the consent dialog before the ad.
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        server.setEuUser(true);
        String res = server.baseUrl() + "/res/";
        // A one-entry zip is enough: the test only checks that inner/readme.txt appears in the
        // unzip directory, not what it holds.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry("inner/readme.txt"));
        out.write("house ads".getBytes("UTF-8"));
        out.close();
        server.setResource("/res/ads.zip", zip.toByteArray());
        // The JSON object is left unclosed here so that the loop can append the image fields; the
        // closing brace is added inside the config string below.
        String item = "{\"id\":\"h1\",\"package\":\"com.house.game\",\"url\":\"https://play.example/house\",\"priority\":1,"
                + "\"countdown\":3,\"close_position\":\"right\",\"click_tracking_url\":\"" + server.baseUrl() + "/track/click\"";
        for (String name : new String[]{"first", "second", "third"}) {
            byte[] image = (name + " image").getBytes("UTF-8");
            server.setResource("/res/" + name + ".png", image);
            // Each image gets a url and an md5 field computed from the exact bytes served, so a
            // download is checked against the same bytes the server returns.
            item += ",\"" + name + "_res_url\":\"" + res + name + ".png\",\"" + name + "_res_md5\":\"" + md5(image) + "\"";
        }
        server.setConfig("{\"ver\":\"inner_1\",\"ttl\":3600,\"inner_ads_url\":\"" + res + "ads.zip\",\"inner_ads_md5\":\""
                + md5(zip.toByteArray()) + "\",\"inner_ads\":[" + item + "}],\"ads\":{\"interstitial\":{\"il_inner\":"
                + "{\"type\":\"normal\",\"affs\":[{\"aff_name\":\"inner\",\"aff_key\":\"inner_il\"}]}}}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Placements are looked up with the "INTERSTITIAL_" prefix, so this waits for il_inner to
        // appear in the parsed config.
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_il_inner") != null);

        Robo.waitFor("the images", () -> CacheDirs.isCached(res + "first.png") && CacheDirs.isCached(res + "second.png") && CacheDirs.isCached(res + "third.png"));
        Robo.waitFor("the unpacked zip", () -> new File(CacheDirs.getUnzipDir(), "inner/readme.txt").exists());
        UPInterstitialWrapper il = new UPInterstitialWrapper(activity, "il_inner");
        final List<String> heard = new ArrayList<>();
        il.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            public void onClicked() { heard.add("clicked"); }
            public void onClosed() { heard.add("closed"); }
            public void onDisplayed() { heard.add("displayed"); }
        });
        Robo.waitFor("ready", il::isReady);
        Robo.waitFor("the EU check", () -> GdprHelper.isGdprRequired(activity, null));
        il.show();
        // consent is needed: the privacy dialog first, the ad once the user answers
        Intent[] started = new Intent[1];
        // A lambda can only capture effectively final locals, so the one-element array is how it
        // hands the started Intent back to the test.
        Robo.waitFor("the privacy dialog", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Activity privacy = Robolectric.buildActivity(UPAccessPrivacyInfoNotifyActivity.class, started[0]).setup().get();
        privacy.findViewById(privacy.getResources().getIdentifier("ad_gdpr_accept_btn", "id", privacy.getPackageName())).performClick();
        Robo.waitFor("the inner activity", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Accepting consent must lead straight to the inner ad activity and not to some other
        // screen.
        assertEquals(UPInnerInterstitialAdActivity.class.getName(), started[0].getComponent().getClassName());
        UPInnerInterstitialAdActivity ad = Robolectric.buildActivity(UPInnerInterstitialAdActivity.class, started[0]).setup().get();
        TextView countdown = ad.findViewById(com.up.ads.R.id.ad_inner_close_text);
        View close = ad.findViewById(com.up.ads.R.id.ad_inner_close);
        // The configured countdown is 3: right after setup the text reads "3" and the close button
        // stays hidden.
        assertEquals("3", countdown.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        Robo.run(1000);
        // After 1000 ms the text has dropped by one second, from 3 to 2.
        assertEquals("2", countdown.getText().toString());
        Robo.run(2000);
        // A further 2000 ms makes 3 s in total, which is the full countdown, so the close button
        // is now shown.
        assertEquals(View.VISIBLE, close.getVisibility());

        ad.findViewById(com.up.ads.R.id.ad_inner_play).performClick();
        // The first tap starts an activity whose data is the item's url.
        assertEquals("https://play.example/house", shadowOf(ad).getNextStartedActivity().getDataString());
        // Exactly one request must reach /track/click, so a single tap is reported once.
        Robo.waitFor("the click tracking call", () -> server.received("track").size() == 1);
        // no app on the device opens the ad's link: the tap is only counted
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // This second tap still adds "clicked" to the list, which is why the expected list holds
        // two clicks.
        ad.findViewById(com.up.ads.R.id.ad_inner_play).performClick();
        close.performClick();
        assertTrue(ad.isFinishing());
        // The order is fixed: displayed on show, one clicked per tap, and closed last from the
        // close button.
        assertEquals("[displayed, clicked, clicked, closed]", heard.toString());
        server.stop();
    }

    /**
     * Passing signum 1 makes BigInteger read the 16-byte digest as unsigned, and %032x pads with
     * zeros, so a digest that starts with 0x0a still yields 32 hex digits.
     */
    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
