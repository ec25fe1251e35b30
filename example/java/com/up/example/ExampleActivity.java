/*
 * Starts the ads SDK, then sets up an interstitial, a reward video, a top banner, an icon ad and
 * an exit ad, each with a listener that only prints its events. The SDK is initialised before any
 * wrapper is created. The interstitial and the reward video show themselves from their own
 * load-success callback, and the icon ad is placed into the activity's content view once it loads.
 * The exit ad is only registered here. The back key shows it when it is ready, and its exit event
 * finishes the activity.
 */
package com.up.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.UPExitAd;
import com.up.ads.wrapper.banner.UPBannerAdListener;
import com.up.ads.wrapper.banner.UPGameEasyBannerWrapper;
import com.up.ads.wrapper.exit.UPExitAdListener;
import com.up.ads.wrapper.icon.IconAdWrapper;
import com.up.ads.wrapper.icon.UPIconAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;
import com.up.ads.wrapper.video.RewardVideoWrapper;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

/** An app's part: start the SDK, load and show each ad type, print what each listener hears. */
public class ExampleActivity extends Activity {

    /** RewardVideoWrapper's constructor is protected: an app subclasses it. */
    static class RewardVideo extends RewardVideoWrapper {
        /**
         * Only passes the activity on to the protected superclass constructor, which is the reason
         * this subclass exists.
         */
        RewardVideo(Activity activity) {
            super(activity);
        }
    }

    /**
     * Serves as both the content view and the parent the loaded icon ad is shown in, so it must
     * exist before the icon listener fires.
     */
    FrameLayout iconContainer;
    /**
     * Kept as a field so the anonymous icon listener can call showIconAd on the same wrapper after
     * the load finishes.
     */
    IconAdWrapper icon;

    /**
     * Every listener in this class reports through here, so changing this one method changes where
     * all ad events go.
     */
    static void print(String line) {
        System.out.println(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iconContainer = new FrameLayout(this);
        setContentView(iconContainer);

        // Runs before any wrapper is constructed below, so every ad type is created after the SDK
        // has its zone.
        UPAdsSdk.init(this, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneForeign);

        // Declared final so the anonymous load callback can call show on it.
        final UPInterstitialWrapper interstitial = new UPInterstitialWrapper(this, "il_example");
        interstitial.setUpInterstitialAdListener(new UPInterstitialAdListener() {
            public void onClicked() { print("interstitial: clicked"); }
            public void onClosed() { print("interstitial: closed"); }
            public void onDisplayed() { print("interstitial: displayed"); }
        });
        interstitial.load(new UPInterstitialLoadCallback() {
            public void onLoadFailed(String placement) { print("interstitial: load failed " + placement); }
            public void onLoadSuccessed(String placement) {
                print("interstitial: loaded " + placement);
                // Shown straight from the success callback, so the ad appears as soon as it loads,
                // with no separate readiness check.
                interstitial.show();
            }
        });

        final RewardVideo video = new RewardVideo(this);
        video.setUpVideoAdListener(new UPRewardVideoAdListener() {
            public void onVideoAdClicked() { print("reward video: clicked"); }
            public void onVideoAdClosed() { print("reward video: closed"); }
            public void onVideoAdDisplayed() { print("reward video: displayed"); }
            public void onVideoAdReward() { print("reward video: reward"); }
            public void onVideoAdDontReward(String reason) { print("reward video: no reward, " + reason); }
        });
        video.load(new UPRewardVideoLoadCallback() {
            public void onLoadFailed() { print("reward video: load failed"); }
            public void onLoadSuccessed() {
                print("reward video: loaded");
                // The placement string is passed to show as given, and the ad appears as soon as
                // it has loaded.
                video.show("level_end");
            }
        });

        // Obtained from getInstance rather than constructed. It is bound to this activity before
        // any callback is added or any banner is shown.
        UPGameEasyBannerWrapper banner = UPGameEasyBannerWrapper.getInstance();
        banner.initGameBannerWithActivity(this);
        // The callback is registered under the same place id that showTopBannerAtADPlaceId uses on
        // the next call.
        banner.addBannerCallbackAtADPlaceId("bn_top", new UPBannerAdListener() {
            public void onClicked() { print("banner: clicked"); }
            public void onDisplayed() { print("banner: displayed"); }
            public void onRemoved() { print("banner: removed"); }
        });
        banner.showTopBannerAtADPlaceId("bn_top");

        icon = new IconAdWrapper(this);
        icon.setUpIconAdListener(new UPIconAdListener() {
            public void onLoadSuccessed() {
                print("icon: loaded");
                icon.showIconAd(iconContainer, 0);
            }
            public void onLoadFailed() { print("icon: load failed"); }
            public void onClicked() { print("icon: clicked"); }
            public void onDisplayed() { print("icon: displayed"); }
        });
        icon.loadIconAd();

        // Only registers the listener. The exit ad is shown later from onBackPressed when it
        // reports ready.
        UPExitAd.getInstance(this).setUpExitAdListener(new UPExitAdListener() {
            public void onDisplayed() { print("exit: displayed"); }
            public void onClicked() { print("exit: clicked"); }
            public void onClickedMore() { print("exit: clicked more"); }
            public void onExit() {
                print("exit: exit");
                // Closing the activity happens only on the exit event. A cancel leaves the
                // activity open.
                finish();
            }
            public void onCancel() { print("exit: cancel"); }
        });
    }

    /** Back: the exit ad when one is ready. */
    @Override
    public void onBackPressed() {
        UPExitAd exit = UPExitAd.getInstance(this);
        if (exit.isReady()) {
            exit.show();
        } else {
            // With no exit ad ready, the default back behaviour runs instead.
            super.onBackPressed();
        }
    }
}
