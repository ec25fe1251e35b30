/*
 * Builds fixed lists of ad network names for the debug screens and supplies the SDK version string
 * shown in their titles. Each list is built from AdAffName constants in a set order. Each call
 * returns a new ArrayList, so a caller can change its copy without touching another caller's list.
 */
package com.up.ads.debug;

import com.up.ads.adapter.common.AdAffName;

import java.util.ArrayList;

public class AdNameLists {
    /**
     * Lists the networks offered for rewarded video. It includes the _R variants and AMAZON, but
     * not ADMOB_NEW or MAIO.
     */
    protected static ArrayList<String> getRewardAdNames(){
        ArrayList<String> data = new ArrayList<String>();
        data.add(AdAffName.ADCOLONY.getName());
        data.add(AdAffName.ADMOB.getName());
        data.add(AdAffName.ADMOB_R.getName());
        data.add(AdAffName.AMAZON.getName());
        data.add(AdAffName.APPLOVIN.getName());
        data.add(AdAffName.CHARTBOOST.getName());
        data.add(AdAffName.FACEBOOK.getName());
        data.add(AdAffName.FACEBOOK_R.getName());
        data.add(AdAffName.IRONSOURCE.getName());
        data.add(AdAffName.IRONSOURCE_R.getName());
        data.add(AdAffName.NEND.getName());
        data.add(AdAffName.PLAYABLEADS.getName());
        data.add(AdAffName.PLAYABLEADS_INNER.getName());
        data.add(AdAffName.UNITY.getName());
        data.add(AdAffName.VK.getName());
        data.add(AdAffName.VUNGLE.getName());
        return data;
    }

    /**
     * Lists the networks for the general ad types. It has ADMOB_NEW and MAIO, but no _R variants
     * and no AMAZON.
     */
    protected static ArrayList<String> getAdNames(){
        ArrayList<String> data = new ArrayList<String>();
        data.add(AdAffName.ADCOLONY.getName());
        data.add(AdAffName.ADMOB.getName());
        data.add(AdAffName.ADMOB_NEW.getName());
        data.add(AdAffName.APPLOVIN.getName());
        data.add(AdAffName.CHARTBOOST.getName());
        data.add(AdAffName.FACEBOOK.getName());
        data.add(AdAffName.IRONSOURCE.getName());
        data.add(AdAffName.MAIO.getName());
        data.add(AdAffName.NEND.getName());
        data.add(AdAffName.PLAYABLEADS.getName());
        data.add(AdAffName.PLAYABLEADS_INNER.getName());
        data.add(AdAffName.UNITY.getName());
        data.add(AdAffName.VK.getName());
        data.add(AdAffName.VUNGLE.getName());
        return data;
    }

    /**
     * UPRewardVideoDebugActivity shows this value in its title, for example "视频(3007.1)".
     */
    protected static String getSdkVersion(){
        return "3007.1";
    }
}
