/*
 * Decides at runtime which ad network SDKs are present by probing for their classes through
 * ThreadUtil.isClassAvailable, and reports their versions. isDexAvailable maps a dex file name to
 * the matching probe, and isAdapterAvailable does the same for an adapter name from AdAffName.
 * getAdapterVersion calls isAdapterAvailable first and only then calls into an SDK, either
 * directly or through the reflective getStaticStringField helper. Several probes build on others,
 * so an extended SDK counts as present only when its core classes are too. All members are static
 * and there are no fields, so calls may come in any order.
 */
package com.up.ads.availability;

import android.content.Context;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.amazon.device.ads.AdRegistration;
import com.chartboost.sdk.Chartboost;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.unity3d.ads.UnityAds;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;

import java.lang.reflect.Field;

import jp.maio.sdk.android.MaioAds;

public class AdapterAvailability {

    /***********************************************************************************************
     *
     *
     * DownloaderAvailability
     *
     *
     **********************************************************************************************/

    // True when the dex file name belongs to an SDK whose classes are already on the classpath.
    public static boolean isDexAvailable(String name) {
        // Each test pairs a name match with that SDK's class probe, and the first pair that holds
        // returns true. A name matching no pair falls through to false. Most tests use contains,
        // so any file name with the table string inside it matches. The Facebook core, Facebook
        // exo player and Vungle core tests need an exact name. A null name throws
        // NullPointerException.
        if (name.contains(StringTable.DEX_ADCOLONY) && isAdColonyAvailable())                   return true;
        if (name.contains(StringTable.DEX_APPLOVIN) && isAppLovinAvailable())                   return true;
        if (name.equals(StringTable.DEX_FACEBOOK_CORE) && isFacebookCoreAvailable())            return true;
        // The exo player file name is a literal here rather than a StringTable entry, so renaming
        // that file needs a change on this line.
        if (name.equals("dex_facebook_exo_player.jar") && isFacebookExoPlayerAvailable())       return true;
        if (name.equals(StringTable.DEX_VUNGLE_CORE) && isVungleCoreAvailable())                return true;
        if (name.contains(StringTable.DEX_UNITY) && isUnityAvailable())                         return true;
        // Passing this test needs both the Vungle class and, through isVungleAvailable, the Vungle
        // core class.
        if (name.contains(StringTable.DEX_VUNGLE) && isVungleAvailable())                       return true;
        if (name.contains(StringTable.DEX_CHARTBOOST) && isChartboostAvailable())               return true;
        if (name.contains(StringTable.DEX_PLAYABLEADS) && isPlayableAdsAvailable())             return true;
        if (name.contains(StringTable.DEX_IRONSOURCE) && isIronSourceAvailable())               return true;
        if (name.contains(StringTable.DEX_VK) && isVkAvailable())                               return true;
        if (name.contains(StringTable.DEX_MAIO) && isMaioAvailable())                           return true;
        if (name.contains(StringTable.DEX_NEND) && isNendAvailable())                           return true;
        if (name.contains(StringTable.DEX_AMAZON) && isAmazonAvailable())                       return true;
        return false;
    }

    /***********************************************************************************************
     *
     *
     * AdapterAvailability
     *
     *
     **********************************************************************************************/

    public static boolean isAdmobAvailable() {
        // All four probes run before the result is combined, since separate assignments do not
        // short-circuit. AdMob counts as present only when every one of the four classes loads.
        boolean admob1 = ThreadUtil.isClassAvailable(StringTable.ADMOB_CLASS_1);
        boolean admob2 = ThreadUtil.isClassAvailable(StringTable.ADMOB_CLASS_2);
        boolean admob3 = ThreadUtil.isClassAvailable(StringTable.ADMOB_CLASS_3);
        boolean admob4 = ThreadUtil.isClassAvailable(StringTable.ADMOB_CLASS_4);
        return admob1 && admob2 && admob3 && admob4;

    }

    public static boolean isAdmobNewAvailable() {
        // Needs its own class plus the full set checked by isAdmobAvailable, so it is false
        // whenever the base check is.
        boolean result = ThreadUtil.isClassAvailable(StringTable.ADMOB_NEW_CLASS);
        return result && isAdmobAvailable();
    }

    public static boolean isFacebookCoreAvailable() {
        boolean face1 = ThreadUtil.isClassAvailable(StringTable.FACEBOOK_CORE_CLASS_1);
        boolean face2 = ThreadUtil.isClassAvailable(StringTable.FACEBOOK_CORE_CLASS_2);
        boolean face3 = ThreadUtil.isClassAvailable(StringTable.FACEBOOK_CORE_CLASS_3);
        boolean face4 = ThreadUtil.isClassAvailable(StringTable.FACEBOOK_CORE_CLASS_4);
        return face1 && face2 && face3 && face4;
    }

    public static boolean isFacebookAvailable() {
        // Facebook counts as present only with its own class and all four core classes from
        // isFacebookCoreAvailable.
        boolean result = ThreadUtil.isClassAvailable(StringTable.FACEBOOK_CLASS);
        return result && isFacebookCoreAvailable();
    }

    public static boolean isVungleAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.VUNGLE_CLASS);
        return result && isVungleCoreAvailable();
    }

    public static boolean isAdColonyAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.ADCOLONY_CLASS);
        return result;
    }

    public static boolean isUnityAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.UNITY_CLASS);
        return result;
    }

    public static boolean isAppLovinAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.APPLOVIN_CLASS);
        return result;
    }


    public static boolean isPlayableAdsAvailable() {
        // Both classes must load, and && skips the second probe when the first one fails.
        return ThreadUtil.isClassAvailable(StringTable.PLAYABLEADS_CLASS_1)
                && ThreadUtil.isClassAvailable(StringTable.PLAYABLEADS_CLASS_2);
    }

    public static boolean isPlayableAdsInnerAvailable() {
        return ThreadUtil.isClassAvailable(StringTable.PLAYABLEADS_INNER_CLASS_1)
                && ThreadUtil.isClassAvailable(StringTable.PLAYABLEADS_INNER_CLASS_2);
    }

    public static boolean isChartboostAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.CHARTBOOST_CLASS);
        return result;
    }

    public static boolean isIronSourceAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.IRONSOURCE_CLASS);
        return result;
    }

    public static boolean isVkAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.VK_CLASS);
        return result;
    }

    public static boolean isMaioAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.MAIO_CLASS);
        return result;
    }

    public static boolean isNendAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.NEND_CLASS);
        return result;
    }

    /**
     * Used directly by isDexAvailable and also as the base that isVungleAvailable requires.
     */
    public static boolean isVungleCoreAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.VUNGLE_CORE_CLASS);
        return result;
    }

    public static boolean isFacebookExoPlayerAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.FACEBOOK_EXO_PLAYER_CLASS);
        return result;
    }

    public static boolean isAmazonAvailable() {
        boolean result = ThreadUtil.isClassAvailable(StringTable.AMAZON_CLASS);
        return result;
    }

    public static boolean isGsonAvailable() {
        // The Gson class name is written out here instead of coming from StringTable.
        boolean result = ThreadUtil.isClassAvailable("com.google.gson.Gson");
        return result;
    }


    public static boolean isAdapterAvailable(String adapterName) {
        // Because && binds tighter than ||, each line is one name test joined to its probe, and
        // the first line that holds makes the method true. The INNER line has no probe, so that
        // name always counts as available. The _R names reuse the probes of their plain
        // counterparts; for example, ADMOB_R passes exactly when isAdmobAvailable does. Unknown
        // names give false, and a null name throws NullPointerException.
        return adapterName.equals(AdAffName.ADMOB.getName())&&isAdmobAvailable()
                || adapterName.equals(AdAffName.ADMOB_NEW.getName())&&isAdmobNewAvailable()
                || adapterName.equals(AdAffName.ADCOLONY.getName())&&isAdColonyAvailable()
                || adapterName.equals(AdAffName.VUNGLE.getName())&&isVungleAvailable()
                || adapterName.equals(AdAffName.UNITY.getName())&&isUnityAvailable()
                || adapterName.equals(AdAffName.APPLOVIN.getName())&&isAppLovinAvailable()
                || adapterName.equals(AdAffName.CHARTBOOST.getName())&&isChartboostAvailable()
                || adapterName.equals(AdAffName.PLAYABLEADS.getName())&&isPlayableAdsAvailable()
                || adapterName.equals(AdAffName.FACEBOOK.getName())&&isFacebookAvailable()
                || adapterName.equals(AdAffName.IRONSOURCE.getName())&&isIronSourceAvailable()
                || adapterName.equals(AdAffName.VK.getName())&&isVkAvailable()
                || adapterName.equals(AdAffName.PLAYABLEADS_INNER.getName())&&isPlayableAdsInnerAvailable()
                || adapterName.equals(AdAffName.MAIO.getName())&&isMaioAvailable()
                || adapterName.equals(AdAffName.NEND.getName())&&isNendAvailable()
                || adapterName.equals(AdAffName.INNER.getName())
                || adapterName.equals(AdAffName.ADMOB_R.getName())&&isAdmobAvailable()
                || adapterName.equals(AdAffName.FACEBOOK_R.getName())&&isFacebookAvailable()
                || adapterName.equals(AdAffName.IRONSOURCE_R.getName())&&isIronSourceAvailable()
                || adapterName.equals(AdAffName.AMAZON.getName())&&isAmazonAvailable();
    }


    /***********************************************************************************************
     *
     *
     * GET VERSIONS
     *
     *
     **********************************************************************************************/

    public static String getAdapterVersion(Context context, String adapterName){
       // This default is returned untouched for adapters whose availability check fails, so no SDK
       // call is made for them.
       String result = "N/A";
        if(isAdapterAvailable(adapterName)) {
            try {
                // The checks below are independent ifs, not else-ifs, so if two of them match the
                // same name, the later assignment wins.
                if(adapterName.equals(AdAffName.ADMOB.getName()) ||
                        adapterName.equals(AdAffName.ADMOB_NEW.getName()) ||
                        adapterName.equals(AdAffName.ADMOB_R.getName())){
                    // The AdMob version is the Google Play services integer resource. Its id is
                    // looked up by name and its value is read from the caller's resources. If
                    // either step throws, control goes to the catch below.
                    int id = ThreadUtil.getResourceId(UPAdsSdk.getContext(), "integer", "google_play_services_version");
                    int code = context.getResources().getInteger(id);
                    // Example: an integer value n becomes the string n, which the end of the
                    // method turns into ver. n.
                    result = "" + code;
                }

                if(adapterName.equals(AdAffName.ADCOLONY.getName()))
                    result = AdColony.getSDKVersion();
                if(adapterName.equals(AdAffName.UNITY.getName()))
                    result = UnityAds.getVersion();
                if(adapterName.equals(AdAffName.VUNGLE.getName()))
                    result = getStaticStringField(StringTable.VUNGLE_VERSION_CLASS, StringTable.VERSION_FIELD);
                if(adapterName.equals(AdAffName.APPLOVIN.getName()))
                    result = getStaticStringField(StringTable.APPLOVIN_VERSION_CLASS, StringTable.APPLOVIN_VERSION_FIELD);
                if(adapterName.equals(AdAffName.CHARTBOOST.getName()))
                    result = Chartboost.getSDKVersion();
                if(adapterName.equals(AdAffName.PLAYABLEADS.getName()))
                    result = getStaticStringField(StringTable.PLAYABLEADS_VERSION_CLASS, StringTable.VERSION_FIELD);
                if(adapterName.equals(AdAffName.FACEBOOK.getName()) ||
                        adapterName.equals(AdAffName.FACEBOOK_R.getName())) {
                    // The suffix records whether the bidding class is on the classpath. It is
                    // appended even when the field read gives an empty string, so the result then
                    // is -bid or -nobid rather than empty.
                    result = getStaticStringField(StringTable.FACEBOOK_VERSION_CLASS, StringTable.VERSION_FIELD);
                    boolean bidding = ThreadUtil.isClassAvailable("com.facebook.bidding.FBAdBidRequest");
                    if (bidding)
                        result+="-bid";
                    else
                        result+="-nobid";
                }
                if(adapterName.equals(AdAffName.IRONSOURCE.getName()) ||
                        adapterName.equals(AdAffName.IRONSOURCE_R.getName()))
                    result =  IronSourceUtils.getSDKVersion();
                if(adapterName.equals(AdAffName.VK.getName()))
                    result = getStaticStringField(StringTable.VK_VERSION_CLASS, "e");
                if(adapterName.equals(AdAffName.PLAYABLEADS_INNER.getName()))
                    result = getStaticStringField(StringTable.PLAYABLEADS_VERSION_CLASS, StringTable.VERSION_FIELD);
                if(adapterName.equals(AdAffName.MAIO.getName()))
                    result = MaioAds.getSdkVersion();
                // The empty string set here ends as N/A through the isEmpty check below.
                if(adapterName.equals(AdAffName.NEND.getName()))
                    result = "";
                // INNER has no SDK to query, so a fixed literal is reported.
                if(adapterName.equals(AdAffName.INNER.getName()))
                    result = "3.0.07";
                if(adapterName.equals(AdAffName.APPLOVIN.getName()))
                    result = getStaticStringField(StringTable.APPLOVIN_VERSION_CLASS, StringTable.APPLOVIN_VERSION_FIELD);
                if(adapterName.equals(AdAffName.AMAZON.getName()))
                    result = AdRegistration.getVersion();
            }catch (Throwable e){
                // Any Throwable, such as a NoClassDefFoundError from a direct SDK call or a failed
                // resource lookup, leaves an empty result, which becomes N/A below.
                result = "";
            }
            // TextUtils.isEmpty covers both null and empty, so a null return from an SDK call also
            // ends as N/A. Any other value gets the prefix; for example, s becomes ver. s.
            if(TextUtils.isEmpty(result))
                result = "N/A";
            else
                result = "ver. " + result;
        }
        return result;
    }

    /**
     * Reads a static field by reflection and returns its toString. It returns an empty string on
     * any failure, such as an unknown class or field.
     */
    private static String getStaticStringField(String className, String fieldName) {
        String result = "";
        try {
            Class<?> cl = Class.forName(className);
            Field field = cl.getDeclaredField(fieldName);
            // setAccessible lets private or package-private fields be read as well.
            field.setAccessible(true);
            // For a static field, Field.get ignores the object passed in, so passing the Class
            // object works. A null field value makes toString throw, which also ends as an empty
            // string.
            result = field.get(cl).toString();
        } catch (Throwable t) {}
        return result;
    }

}
