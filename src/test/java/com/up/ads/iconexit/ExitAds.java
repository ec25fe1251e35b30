/*
 * Shared setup for the exit ad tests. The constructor points the SDK at a new StandInServer,
 * serveZip() builds and serves a zip of small PNG images, and start() serves a config with an exit
 * section and inner ads, initialises the SDK and waits until the exit ad is ready. show() opens
 * the ad and builds the activity it started. Listener callbacks are appended to events in order,
 * so tests compare the whole sequence as one string.
 */
package com.up.ads.iconexit;

import android.app.Activity;
import android.content.Intent;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.UPExitAd;
import com.up.ads.wrapper.exit.UPExitAdListener;
import com.up.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the SDK against the stand-in server with an exit placement and the inner ads' images; opens the exit ad. */
class ExitAds {
    final StandInServer server;
    /**
     * Base URL of the server, used to build the zip, icon, resource and track urls in configs.
     */
    final String base;
    /**
     * Listener callbacks in the order they fired, as displayed, clicked, more, exit and cancel.
     */
    final List<String> events = new ArrayList<String>();
    /**
     * Set by start(); show() relies on it.
     */
    UPExitAd exitAd;

    ExitAds() throws Exception {
        server = new StandInServer();
        server.pointSdkHere();
        base = server.baseUrl();
    }

    /**
     * A 4x4 RGB image encoded as PNG with javax.imageio, so the bytes are a real decodable image.
     */
    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** The inner ads' zip (icons under the paths of their icon urls), served at /res/inner.zip. */
    void serveZip(String... paths) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (String path : paths) {
            // Every entry gets identical PNG bytes.
            zip.putNextEntry(new ZipEntry(path));
            zip.write(png());
        }
        zip.close();
        server.setResource("/res/inner.zip", bytes.toByteArray());
    }

    /** exit: the exit section; innerAds: the inner ad items. */
    void start(String exit, String innerAds) throws Exception {
        // The more_list entry points at /track/more, the url the More page loads; the exit section
        // goes under ads.exit as given.
        server.setConfig("{\"ttl\":3600,\"ver\":\"exit_1\",\"inner_ads_url\":\"" + base + "/res/inner.zip\","
                + "\"more_list\":[{\"tag\":\"More Fun\",\"url\":\"" + base + "/track/more\"}],"
                + "\"inner_ads\":[" + innerAds + "],\"ads\":{\"exit\":" + exit + "}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        exitAd = UPExitAd.getInstance(activity);
        exitAd.setUpExitAdListener(new UPExitAdListener() {
            public void onDisplayed() { events.add("displayed"); }
            public void onClicked() { events.add("clicked"); }
            public void onClickedMore() { events.add("more"); }
            public void onExit() { events.add("exit"); }
            public void onCancel() { events.add("cancel"); }
        });
        // Returns only once isReady() is true, so show() can be called right after.
        Robo.waitFor("the exit ad", () -> exitAd.isReady());
    }

    /** show(), then the activity it starts, created. */
    <T extends Activity> T show(Class<T> type) throws Exception {
        exitAd.show();
        // Short run so the started activity is recorded before it is read.
        Robo.run(200);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test if show() started a different activity than the caller asked for.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the started intent and run through setup(), so the returned activity is
        // created and resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
