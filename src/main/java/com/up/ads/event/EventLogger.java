/*
 * Turns SDK lifecycle moments into debug events, each named by a fixed event-id string passed to
 * DebugConfig.createEvent. The configuration, plugin-method and A/B-test methods call createEvent
 * directly. The ad load, show, click, close and reward methods route through buildEvent, which
 * also attaches a request id when one is given. Reward ids start with rd_, interstitial ids with
 * il_ and banner ids with ban_, and plugin variants add plugin_ after the prefix. The public
 * methods take adid before affinfo, while buildEvent and createEvent take affinfo first, so each
 * wrapper swaps the order.
 */
package com.up.ads.event;

public class EventLogger {

    public static void logCfgLoad(String msg) {
        DebugConfig.createEvent("cfg_load", null, null, msg);
    }

    public static void logCfgLoadOk(String msg) {
        DebugConfig.createEvent("cfg_load_ok", null, null, msg);
    }

    public static void logCfgLoadFail(String msg) {
        DebugConfig.createEvent("cfg_load_nok", null, null, msg);
    }

    /**
     * isreward picks between the rd_ and il_ ids: logLoad(true, ...) records rd_load and
     * logLoad(false, ...) records il_load. The ok and nok variants below follow the same rule.
     */
    public static void logLoad(boolean isreward, String adid, String affinfo, String msg, String reqid) {
        String evId = isreward ? "rd_load" : "il_load";
        buildEvent(evId, affinfo, adid, msg, reqid);
    }

    public static void logLoadOk(boolean isreward, String adid, String affinfo, String msg, String reqid) {
        String evId = isreward ? "rd_load_ok" : "il_load_ok";
        buildEvent(evId, affinfo, adid, msg, reqid);
    }

    public static void logLoadFail(boolean isreward, String adid, String affinfo, String msg, String reqid) {
        String evId = isreward ? "rd_load_nok" : "il_load_nok";
        buildEvent(evId, affinfo, adid, msg, reqid);
    }

    public static void logRewardShowWill(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_show_will", affinfo, adid, msg, reqid);
    }

    public static void logRewardShowDid(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_show_did", affinfo, adid, msg, reqid);
    }

    public static void logRewardShowClick(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_show_click", affinfo, adid, msg, reqid);
    }

    public static void logRewardShowClose(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_show_close", affinfo, adid, msg, reqid);
    }

    public static void logRewardShowGivenReward(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_show_given_reward", affinfo, adid, msg, reqid);
    }

    /**
     * The id recorded is rd_show_no_reward, placed under show like the other reward ids even
     * though the method name has no Show.
     */
    public static void logRewardNoReward(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_show_no_reward", affinfo, adid, msg, reqid);
    }

    public static void logInterstitialShowWill(String adid, String affinfo, String msg, String reqid) {
        buildEvent("il_show_will", affinfo, adid, msg, reqid);
    }

    public static void logInterstitialShowDid(String adid, String affinfo, String msg, String reqid) {
        buildEvent("il_show_did", affinfo, adid, msg, reqid);
    }

    public static void logInterstitialShowClick(String adid, String affinfo, String msg, String reqid) {
        buildEvent("il_show_click", affinfo, adid, msg, reqid);
    }

    public static void logInterstitialShowClose(String adid, String affinfo, String msg, String reqid) {
        buildEvent("il_show_close", affinfo, adid, msg, reqid);
    }

    public static void logBannerLoad(String adid, String affinfo, String msg, String reqid) {
        buildEvent("ban_load", affinfo, adid, msg, reqid);
    }

    public static void logBannerLoadOk(String adid, String affinfo, String msg, String reqid) {
        buildEvent("ban_load_ok", affinfo, adid, msg, reqid);
    }

    /**
     * Banner load failure records ban_load_fail rather than the _nok suffix used by the cfg and
     * rd/il load failures, so matching on _nok alone does not catch it.
     */
    public static void logBannerLoadFail(String adid, String affinfo, String msg, String reqid) {
        buildEvent("ban_load_fail", affinfo, adid, msg, reqid);
    }

    public static void logBannerShow(String adid, String affinfo, String msg, String reqid) {
        buildEvent("ban_show", affinfo, adid, msg, reqid);
    }

    public static void logBannerShowClick(String adid, String affinfo, String msg, String reqid) {
        buildEvent("ban_show_click", affinfo, adid, msg, reqid);
    }

    /**
     * Plugin reward ids insert plugin_ after rd_. For example, logRewardPluginGivenReward records
     * rd_plugin_show_given_reward.
     */
    public static void logRewardPluginShowWill(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_plugin_show_will", affinfo, adid, msg, reqid);
    }

    public static void logRewardPluginShowDid(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_plugin_show_did", affinfo, adid, msg, reqid);
    }

    public static void logRewardPluginGivenReward(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_plugin_show_given_reward", affinfo, adid, msg, reqid);
    }

    public static void logRewardPluginNoReward(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_plugin_show_no_reward", affinfo, adid, msg, reqid);
    }

    public static void logRewardPluginShowClick(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_plugin_show_click", affinfo, adid, msg, reqid);
    }

    public static void logRewardPluginShowClose(String adid, String affinfo, String msg, String reqid) {
        buildEvent("rd_plugin_show_close", affinfo, adid, msg, reqid);
    }

    /**
     * The interstitial plugin set has no will-show variant, only did, click and close.
     */
    public static void logInterstitialPluginShowDid(String adid, String affinfo, String msg, String reqid) {
        buildEvent("il_plugin_show_did", affinfo, adid, msg, reqid);
    }

    public static void logInterstitialPluginShowClick(String adid, String affinfo, String msg, String reqid) {
        buildEvent("il_plugin_show_click", affinfo, adid, msg, reqid);
    }

    public static void logInterstitialPluginShowClose(String adid, String affinfo, String msg, String reqid) {
        buildEvent("il_plugin_show_close", affinfo, adid, msg, reqid);
    }

    /**
     * Banner plugin methods take no request id and pass null, so buildEvent leaves reqId as
     * createEvent set it.
     */
    public static void logBannerPluginRemoved(String adid, String affinfo, String msg) {
        buildEvent("ban_plugin_show_to_removed", affinfo, adid, msg, null);
    }

    public static void logBannerPluginShowHide(String adid, String affinfo, String msg) {
        buildEvent("ban_plugin_show_to_hide", affinfo, adid, msg, null);
    }

    public static void logBannerPluginShowDid(String adid, String affinfo, String msg) {
        buildEvent("ban_plugin_show_did", affinfo, adid, msg, null);
    }

    /**
     * Works on the event object that createEvent returns. A null result means there is nothing to
     * tag, and the method stops. reqId is assigned only for a non-null reqid, so a null argument
     * never overwrites what createEvent stored. The direct createEvent callers in this class
     * discard the returned event and so never set reqId.
     */
    private static void buildEvent(String eid, String affinfo, String adid, String msg, String reqid) {
        EventBody event = DebugConfig.createEvent(eid, affinfo, adid, msg);
        if (event == null) {
            return;
        }
        if (reqid != null) {
            event.reqId = reqid;
        }
    }

    /**
     * Plugin method send and receive events carry only a message, with null ad id and aff info.
     */
    public static void logPluginMethodSend(String msg) {
        DebugConfig.createEvent("invoke_plugin_method_send", null, null, msg);
    }

    public static void logPluginMethodReceive(String msg) {
        DebugConfig.createEvent("invoke_plugin_method_receive", null, null, msg);
    }

    public static void logAbTestInitFail(String msg) {
        DebugConfig.createEvent("abtest_init_fail", null, null, msg);
    }

    public static void logAbTestInitOk(String msg) {
        DebugConfig.createEvent("abtest_init_ok", null, null, msg);
    }

    /**
     * The A/B-test get events carry the ad id but pass null for aff info.
     */
    public static void logAbTestGetFail(String msg, String adid) {
        DebugConfig.createEvent("abtest_get_fail", null, adid, msg);
    }

    public static void logAbTestGetOk(String msg, String adid) {
        DebugConfig.createEvent("abtest_get_ok", null, adid, msg);
    }

}
