/*
 * Starts the SDK against a StandInServer for the video tests and returns a reward video wrapper
 * whose listener logs into the caller's list. start points the SDK at the server and sets the
 * config before init, so the first config request gets it. It then waits until the reward video
 * config is present, so the wrapper is built only after the config arrives. Each callback appends
 * one entry, with the reason after "no reward: ". Callers stop the server themselves.
 */
package com.up.ads.video;

import android.app.Activity;

import com.up.ads.Robo;
import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.wrapper.video.RewardVideoWrapper;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.server.StandInServer;

import org.robolectric.Robolectric;

import java.util.List;

/** Starts the SDK against the stand-in server with a reward video config; the app's wrapper writes what it hears. */
final class Videos {
    // the constructor is protected: an app subclasses the wrapper
    static class AppVideo extends RewardVideoWrapper {
        /**
         * Only forwards the activity; it exists so the protected constructor can be reached.
         */
        AppVideo(Activity activity) {
            super(activity);
        }
    }

    static RewardVideoWrapper start(StandInServer server, String config, final List<String> heard) throws Exception {
        // Must come before UPAdsSdk.init, so the config request made by init reaches this server.
        server.pointSdkHere();
        server.setConfig(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);
        // Waits on the key the reward wrapper uses, so the wrapper is built against the server's
        // config.
        Robo.waitFor("the server config", () -> OnlineConfigManager.getInstance().getVideoConfig("REWARDVIDEO_rewardvideo") != null);
        RewardVideoWrapper video = new AppVideo(activity);
        video.setUpVideoAdListener(new UPRewardVideoAdListener() {
            public void onVideoAdClicked() { heard.add("clicked"); }
            public void onVideoAdClosed() { heard.add("closed"); }
            public void onVideoAdDisplayed() { heard.add("displayed"); }
            public void onVideoAdReward() { heard.add("reward"); }
            public void onVideoAdDontReward(String reason) { heard.add("no reward: " + reason); }
        });
        return video;
    }
}
