/*
 * Checks the inner ads download. The config names a zip of two entries and one inner ad with three
 * images, each paired with an MD5 that md5() computes from the served bytes. The zip's normal
 * entry must be unpacked into the unzip dir, and an entry named with ../ must not be written next
 * to that dir. The third image is missing at first and must be cached once the server serves it,
 * after the first request for it failed.
 */
package com.up.ads.interstitial;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.cache.CacheDirs;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InnerAdsDownloadTest {

    @Test
    public void zipStaysInItsFolderAndAFailedImageIsFetchedAgain() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        String res = server.baseUrl() + "/res/";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        // The second entry name climbs one level out of the unzip dir; the assertion below checks
        // that nothing appears there.
        for (String name : new String[]{"inner/readme.txt", "../outside.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write("house ads".getBytes("UTF-8"));
        }
        out.close();
        server.setResource("/res/ads.zip", zip.toByteArray());
        // The item is left unclosed: the image fields are appended in the loop and the closing
        // brace comes with the config.
        String item = "{\"id\":\"h1\",\"package\":\"com.house.game\",\"url\":\"https://play.example/house\",\"priority\":1";
        byte[][] images = new byte[3][];
        String[] names = {"first", "second", "third"};
        for (int i = 0; i < 3; i++) {
            images[i] = (names[i] + " image").getBytes("UTF-8");
            // For i=0 this adds first_res_url ending in /res/first.png and first_res_md5 of the
            // bytes "first image".
            item += ",\"" + names[i] + "_res_url\":\"" + res + names[i] + ".png\",\"" + names[i] + "_res_md5\":\"" + md5(images[i]) + "\"";
        }
        server.setResource("/res/first.png", images[0]);
        server.setResource("/res/second.png", images[1]); // the third is not there yet: its first download fails
        // inner_ads_md5 is the digest of the exact zip bytes served.
        server.setConfig("{\"ver\":\"inner_2\",\"ttl\":3600,\"inner_ads_url\":\"" + res + "ads.zip\",\"inner_ads_md5\":\""
                + md5(zip.toByteArray()) + "\",\"inner_ads\":[" + item + "}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

        Robo.waitFor("the first image", () -> CacheDirs.isCached(res + "first.png")); // the zip was unpacked before it
        assertTrue(new File(CacheDirs.getUnzipDir(), "inner/readme.txt").exists());
        // The parent of the unzip dir is where ../outside.txt would land.
        assertFalse(new File(CacheDirs.getUnzipDir().getParentFile(), "outside.txt").exists());

        // Waits until the SDK has asked for third.png once, while it is not served.
        Robo.waitFor("the failed download", () -> server.received("res").stream().anyMatch(r -> r.path.equals("/res/third.png")));
        server.setResource("/res/third.png", images[2]);
        // Caching it now shows that the failed download was tried again.
        Robo.waitFor("the third image", () -> CacheDirs.isCached(res + "third.png"));
        server.stop();
    }

    private static String md5(byte[] data) throws Exception {
        // %032x pads with leading zeros, so a digest with a small value still gives 32 hex digits;
        // the signum 1 keeps the BigInteger non-negative.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
