/*
 * Writes one info log line for each ad network in a fixed list, giving the adapter version that
 * AdapterAvailability reports for it.
 */
package com.up.ads.availability;

import android.content.Context;

import com.up.ads.adapter.common.AdAffName;
import com.up.ads.tool.LogUtil;

public class AvailabilityInit {

    /**
     * The networks are logged in this order, and a network left out of this array is never logged.
     */
    private static final AdAffName[] AFF_NAMES = {
            AdAffName.ADMOB, AdAffName.ADMOB_NEW, AdAffName.ADMOB_R, AdAffName.FACEBOOK, AdAffName.FACEBOOK_R,
            AdAffName.ADCOLONY, AdAffName.VUNGLE, AdAffName.UNITY, AdAffName.APPLOVIN, AdAffName.CHARTBOOST,
            AdAffName.PLAYABLEADS, AdAffName.PLAYABLEADS_INNER, AdAffName.IRONSOURCE, AdAffName.IRONSOURCE_R,
            AdAffName.VK, AdAffName.MAIO, AdAffName.NEND, AdAffName.AMAZON, AdAffName.INNER};

    // Logs which ad networks' SDKs the app holds, with their versions (N/A: not there).
    public static void init(Context context) {
        // A null context returns without logging anything.
        if (context == null) {
            return;
        }
        for (AdAffName affName : AFF_NAMES) {
            String name = affName.getName();
            LogUtil.info(name + ": " + AdapterAvailability.getAdapterVersion(context, name));
        }
    }

}
