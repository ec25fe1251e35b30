/*
 * Drives the SDK through PolyProxy, the Unity bridge, and reads back what the game object was
 * sent. startGame serves /unity/config.json from test resources and sets
 * UnityPlayer.currentActivity before initPolySDK. It waits for the unity_il interstitial config
 * and returns the server. heard turns UnityPlayer.sentMessages into "function placement" strings.
 * The test shows an interstitial before and after it is ready. It then shows and removes an icon
 * the config cannot fill, and expects no message beyond the icon's load failure.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.up.ads.Robo;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PolyProxyTest {

    /** Starts the SDK as a Unity game does: the player's activity, then PolyProxy's init with a game object. */
    static StandInServer startGame() throws Exception {
        StandInServer server = new StandInServer();
        // The \A delimiter makes the whole stream one token; next() throws NoSuchElementException
        // if the resource is empty.
        server.setConfig(new Scanner(PolyProxyTest.class.getResourceAsStream("/unity/config.json"), "UTF-8").useDelimiter("\\A").next());
        server.pointSdkHere();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        PolyProxy.initPolySDK("AdsObject", 0);
        Robo.waitFor("the config", () -> OnlineConfigManager.getInstance().getInterstitialConfig("INTERSTITIAL_unity_il") != null);
        return server;
    }

    /** What the game object heard, one "function placement" per event. */
    static List<String> heard() throws Exception {
        List<String> list = new ArrayList<String>();
        // Holds the list's lock for the whole loop; a writer that takes the same lock waits until
        // the copy is done.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) {
                // m[0] is the target object and m[2] the JSON payload; every message must go to
                // the object named in initPolySDK.
                assertEquals("AdsObject", m[0]);
                JSONObject json = new JSONObject(m[2]);
                // optString gives "" when cpadsid is absent, so an event without a placement ends
                // in a space, as in "interstitial_didloadfail ".
                list.add(json.getString("function") + " " + json.optString("cpadsid"));
            }
        }
        return list;
    }

    @Test
    public void anInterstitialShownThroughPolyProxySendsItsEventsToTheGame() throws Exception {
        StandInServer server = startGame();
        // The SDK must have asked the server for its config at least once.
        assertFalse(server.received("config").isEmpty());

        PolyProxy.loadInterstitial("");
        PolyProxy.showInterstitial("unity_il"); // not loaded yet: nothing is shown
        assertEquals(Arrays.asList("interstitial_didloadfail "), heard());

        Robo.waitFor("interstitial ready", () -> PolyProxy.isInterstitialReady("unity_il"));
        PolyProxy.showInterstitial("unity_il");
        Robo.waitFor("interstitial closed", () -> heard().contains("interstitial_didclose unity_il"));
        assertEquals(Arrays.asList("interstitial_didloadfail ", "interstitial_willshow unity_il",
                "interstitial_didshow unity_il", "interstitial_didclose unity_il"), heard());

        // an icon that never loaded (the config has no icon ads) is removed without a crash
        PolyProxy.showIcon(10, 10, 60, 60, 0, "icon_1");
        Robo.waitFor("the icon's load failure", () -> heard().contains("icon_didloadfail icon_1"));
        PolyProxy.removeIcon("icon_1");
        // 400 ms lets any late message from removeIcon arrive before the count is checked.
        Robo.run(400);
        // 5 = one load failure + three interstitial events + the icon's load failure; removeIcon
        // must add nothing.
        assertEquals(5, heard().size());
    }
}
