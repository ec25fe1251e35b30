/*
 * Checks the icon ad from load to removal. The config lists two icon ads, one with priority 0, and
 * only the second's image is served. IconAdWrapper is asked to load before the config arrives,
 * then shown in a FrameLayout, where it must show the second ad's title and content, fetch its
 * image and call its extra1 url. With an activity registered for the market url, a tap on the
 * button calls extra3 and opens that url. After removeIconAd the container is empty and stays
 * empty on a new show.
 */
package com.up.ads.iconexit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.UPExitAd;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.wrapper.icon.IconAdWrapper;
import com.up.ads.wrapper.icon.UPIconAdListener;
import com.up.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IconAdTest {

    @Test
    public void iconAdLoadsShowsAndClicks() throws Exception {
        StandInServer server = new StandInServer();
        server.pointSdkHere();
        String base = server.baseUrl();
        // Only the six-byte GIF header is served, and /res/a.gif not at all; the test checks that
        // an image was requested, not that it decoded.
        server.setResource("/res/b.gif", new byte[] {'G', 'I', 'F', '8', '9', 'a'});
        // the first ad weighs nothing: the second is always chosen
        server.setConfig("{\"ttl\":3600,\"ver\":\"icon_1\",\"icon_ads\":["
                + "{\"id\":\"a\",\"title\":\"Nobody\",\"content\":\"No\",\"priority\":0,\"icon\":\"" + base + "/res/a.gif\"},"
                + "{\"id\":\"b\",\"title\":\"Tower Run\",\"content\":\"Play\",\"priority\":1,\"package\":\"com.game.b\","
                + "\"url\":\"market://details?id=com.game.b\",\"icon\":\"" + base + "/res/b.gif\","
                + "\"extra1\":\"" + base + "/track/show_b\",\"extra3\":\"" + base + "/track/click_b\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

        final List<String> events = new ArrayList<String>();
        IconAdWrapper icon = new IconAdWrapper(activity);
        icon.setUpIconAdListener(new UPIconAdListener() {
            public void onLoadSuccessed() { events.add("loaded"); }
            public void onLoadFailed() { events.add("failed"); }
            public void onClicked() { events.add("clicked"); }
            public void onDisplayed() { events.add("displayed"); }
        });
        icon.loadIconAd(); // before the config is there: it loads once the config is ready
        // Any first callback ends the wait; the assert then requires it to be loaded, not failed.
        Robo.waitFor("the icon ad", () -> !events.isEmpty());
        assertEquals("loaded", events.get(0));

        FrameLayout container = new FrameLayout(activity);
        // Showing fills the container with the icon's layout, whose views are looked up by id
        // below.
        icon.showIconAd(container, 0);
        assertEquals(View.VISIBLE, container.getVisibility());
        TextView title = (TextView) container.findViewById(com.up.ads.R.id.iconTitle);
        TextView button = (TextView) container.findViewById(com.up.ads.R.id.iconButton);
        assertEquals("Tower Run", title.getText().toString());
        assertEquals("Play", button.getText().toString());
        Robo.waitFor("the image fetched", () -> !server.received("res").isEmpty());
        // Exactly one track call so far: the impression to extra1.
        Robo.waitFor("the impression call", () -> server.received("track").size() == 1);
        assertEquals("/track/show_b", server.received("track").get(0).path);

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.game.b"));
        // Registers an activity that resolves the market intent, so a package manager query for it
        // finds one.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        button.performClick();
        // A second track call, to extra3, marks the click.
        Robo.waitFor("the click call", () -> server.received("track").size() == 2);
        assertEquals("/track/click_b", server.received("track").get(1).path);
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.game.b", opened.getDataString());
        assertEquals("[loaded, displayed, clicked]", events.toString());

        // removeIconAd empties the container.
        icon.removeIconAd(container);
        assertEquals(0, container.getChildCount());
        icon.showIconAd(container, 0); // removed: nothing to show until the app loads again
        assertEquals(0, container.getChildCount());
        // No second displayed: the empty show triggered no callback.
        assertEquals("[loaded, displayed, clicked]", events.toString());
        assertFalse(UPExitAd.getInstance(activity).isReady()); // this config has no exit placement
        server.stop();
    }
}
