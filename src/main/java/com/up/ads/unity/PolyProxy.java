/*
 * initPolySDK must run first. It records the receiving game object, reads the orientation from the
 * current Unity activity and initializes the SDK in the chosen zone. It then gives the activity
 * and one shared JSON-sending callback to the interstitial, reward, icon and exit managers and to
 * a new banner controller. The remaining methods forward straight to those managers or to the
 * banner controller, so a banner call before initPolySDK throws a NullPointerException. Events
 * reach Unity as one JSON object with function, message and cpadsid fields, sent to the
 * onJavaCallback method.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.up.ads.UPAdsSdk;
import com.up.ads.tool.LogUtil;

import org.json.JSONObject;

// The start a Unity game calls (its scripts call these static methods); the managers' events go back to the game
// object given at init through UnityPlayer.UnitySendMessage.
public class PolyProxy extends BaseProxy {
    private static final String UNITY_CALLBACK_METHOD = "onJavaCallback";

    private static String sGameObject;

    /**
     * Built once at class load and shared by all managers. It reads sGameObject at send time, so a
     * later initPolySDK redirects events.
     */
    private static AdEventCallback sCallback = new AdEventCallback() {
        @Override
        public void onEvent(String function, String message, String cpadsid) {
            try {
                JSONObject json = new JSONObject();
                json.put("function", function);
                json.put("message", message);
                json.put("cpadsid", cpadsid);
                // Any failure while building or sending is printed and that event is dropped;
                // nothing is retried.
                UnityPlayer.UnitySendMessage(sGameObject, UNITY_CALLBACK_METHOD, json.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    // a Unity game is one whose scripts started the SDK through initPolySDK
    public static boolean isUnityGame() {
        // False until initPolySDK stores a game object; passing null there keeps it false.
        return sGameObject != null;
    }

    public static void unityLogi(String tag, String msg) {
        LogUtil.info(tag + " " + msg);
    }

    /**
     * @param gameObject the game object that receives the events
     * @param zone 0 foreign, 1 domestic, 2 auto (UPAdsSdk.UPAdsGlobalZone)
     */
    public static void initPolySDK(String gameObject, int zone) {
        sGameObject = gameObject;
        Activity activity = UnityPlayer.currentActivity;
        // Stores the Android Configuration orientation constant, which is 1 for portrait and 2 for
        // landscape, as BaseProxy expects.
        sActivityOrentation = activity.getResources().getConfiguration().orientation;
        // The zone int indexes the enum's declaration order, so 2 picks the third constant. A
        // value outside the range throws ArrayIndexOutOfBoundsException.
        UPAdsSdk.init(activity, UPAdsSdk.UPAdsGlobalZone.values()[zone]);

        InterstitialManager.getInstance().setActivity(activity);
        InterstitialManager.getInstance().setCallback(sCallback);
        RewardVideoManager.getInstance().setActivity(activity);
        RewardVideoManager.getInstance().setCallback(sCallback);
        IconAdManager.getInstance().setActivity(activity);
        IconAdManager.getInstance().setCallback(sCallback);
        ExitAdManager.getInstance().setActivity(activity);
        ExitAdManager.getInstance().setCallback(sCallback);
        // A new controller replaces any earlier one, so calling initPolySDK twice drops the
        // previous banner controller's reference.
        sBannerController = new UnityBannerController();
        sBannerController.setGameActivity(activity);
        sBannerController.setPolyProxyCallback(sCallback);
    }

    public static boolean isInterstitialReady(String cpPlaceId) {
        return InterstitialManager.getInstance().isInterstitialReady(cpPlaceId);
    }

    public static void loadInterstitial(String cpPlaceId) {
        InterstitialManager.getInstance().loadInterstitial(cpPlaceId);
    }

    public static void showInterstitial(String cpPlaceId) {
        InterstitialManager.getInstance().showInterstitial(cpPlaceId);
    }

    public static void reportInterstitialDidShow(String cpPlaceId, String msg) {
        InterstitialManager.getInstance().reportDidShow(cpPlaceId, msg);
    }

    public static void reportInterstitialDidClick(String cpPlaceId, String msg) {
        InterstitialManager.getInstance().reportDidClick(cpPlaceId, msg);
    }

    public static void reportInterstitialDidClose(String cpPlaceId, String msg) {
        InterstitialManager.getInstance().reportDidClose(cpPlaceId, msg);
    }

    /**
     * Reward video loading and readiness take no placement; only show and the report calls name
     * one.
     */
    public static void loadRewardVideo() {
        RewardVideoManager.getInstance().load();
    }

    public static boolean isRewardReady() {
        return RewardVideoManager.getInstance().isRewardVideoReady();
    }

    public static void showRewardVideo(String cpPlaceId) {
        RewardVideoManager.getInstance().showRewardVideo(cpPlaceId);
    }

    public static void reportRewardShowDid(String cpPlaceId) {
        RewardVideoManager.getInstance().reportShowDid(cpPlaceId);
    }

    public static void reportRewardGiven(String cpPlaceId) {
        RewardVideoManager.getInstance().reportRewardGiven(cpPlaceId);
    }

    public static void reportRewardCancel(String cpPlaceId) {
        RewardVideoManager.getInstance().reportRewardCancel(cpPlaceId);
    }

    public static void reportRewardClick(String cpPlaceId) {
        RewardVideoManager.getInstance().reportRewardClick(cpPlaceId);
    }

    public static void reportRewardClose(String cpPlaceId) {
        RewardVideoManager.getInstance().reportRewardClose(cpPlaceId);
    }

    public static void showTopBanner(String cpPlaceId) {
        // Uses the controller made in initPolySDK; each banner method here throws if that has not
        // run.
        sBannerController.showBanner(cpPlaceId, UnityBannerController.Banner_Layout_Top);
    }

    public static void showBottomBanner(String cpPlaceId) {
        sBannerController.showBanner(cpPlaceId, UnityBannerController.Banner_Layout_Bottom);
    }

    public static void hideTopBanner() {
        sBannerController.hideBanner(UnityBannerController.Banner_Layout_Top);
    }

    public static void hideBottomBanner() {
        sBannerController.hideBanner(UnityBannerController.Banner_Layout_Bottom);
    }

    public static void removeBanner(String cpPlaceId) {
        sBannerController.removeBanner(cpPlaceId);
    }

    public static void setTopBannerTopPadding(int padding) {
        sBannerController.setTopBannerTopPadding(padding);
    }

    public static void showIcon(int x, int y, int w, int h, int rotationAngle, String cpPlaceId) {
        IconAdManager.getInstance().showIcon(x, y, w, h, rotationAngle, cpPlaceId);
    }

    /**
     * Removing an icon only hides it through the manager's hideIcon.
     */
    public static void removeIcon(String cpPlaceId) {
        IconAdManager.getInstance().hideIcon(cpPlaceId);
    }

    public static void loadExitAd() {
        // Loading the exit ad goes through the manager's initExitAd.
        ExitAdManager.getInstance().initExitAd();
    }

    public static void showExitAd() {
        ExitAdManager.getInstance().showAd();
    }
}
