/*
 * Helpers for the banner tests. start points the SDK at a StandInServer, serves a config,
 * initialises the SDK and the banner wrapper, and waits until the placement's config has loaded.
 * The other helpers read back what reached the screen and the server.
 */
package com.up.ads.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.google.android.gms.ads.AdView;
import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.wrapper.banner.UPBannerAdListener;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;
import com.up.server.StandInServer;

import org.robolectric.Robolectric;

import java.util.List;

/** Starts the SDK against the stand-in server and finds the banners the controller put on the screen. */
final class Banners {

    /**
     * Builds a one-placement banner config. extra is spliced in right before "affs", so it must
     * end with a comma, as in "only_wifi":1, and each unit id becomes one aff, in argument order,
     * whose aff_key is a fixed prefix plus the id.
     */
    static String config(String placement, String extra, String... unitIds) {
        StringBuilder affs = new StringBuilder();
        for (String unitId : unitIds) {
            // A comma goes before every aff except the first.
            affs.append(affs.length() > 0 ? "," : "").append("{\"aff_name\":\"admob\",\"aff_key\":\"admob_")
                    .append(unitId).append("\",\"unit_id\":\"").append(unitId).append("\"}");
        }
        return "{\"ver\":\"bn\",\"ttl\":3600,\"ads\":{\"banner\":{\"" + placement + "\":{" + extra + "\"affs\":[" + affs + "]}}}}";
    }

    static UPGameEasyBannerWrapper start(StandInServer server, String config, String placement) throws Exception {
        server.pointSdkHere();
        server.setConfig(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Config keys carry a BANNER_ prefix before the placement name.
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getBannerConfig("BANNER_" + placement) != null);
        UPGameEasyBannerWrapper banners = UPGameEasyBannerWrapper.getInstance();
        banners.initGameBannerWithActivity(activity);
        return banners;
    }

    static UPBannerAdListener listener(final List<String> heard, final String name) {
        return new UPBannerAdListener() {
            public void onClicked() { heard.add(name + " clicked"); }
            public void onDisplayed() { heard.add(name + " shown"); }
            public void onRemoved() { heard.add(name + " removed"); }
        };
    }

    /** The window frame the controller tagged with the placement. */
    static ViewGroup frame(String placement) {
        // Frames are top-level windows, so they are looked up by tag among the window manager's
        // root views.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (placement.equals(root.getTag())) {
                return (ViewGroup) root;
            }
        }
        return null;
    }

    /** The network's banner view inside the placement's frame, or null. */
    static AdView adView(String placement) {
        return find(frame(placement));
    }

    /**
     * Depth-first; returns the first AdView found, or null.
     */
    private static AdView find(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first report of the event that mentions the text, as text, or null. */
    static String reported(StandInServer server, String event, String text) {
        for (StandInServer.Request r : server.received("report")) {
            // __act holds the event name; the text match runs over the whole form as a string, so
            // it can match any field.
            if (event.equals(r.form().get("__act")) && r.form().toString().contains(text)) {
                return r.form().toString();
            }
        }
        return null;
    }
}
