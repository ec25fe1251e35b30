/*
 * Maps a network name to a banner adapter. Only the admob name, and only while AdMob is available,
 * yields an adapter.
 */
package com.up.ads.adapter.banner;

import android.content.Context;

import com.up.ads.adapter.banner.base.BannerAdapter;
import com.up.ads.adapter.banner.impl.AdmobBannerAdapter;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;

public class BannerAdapterFactory {

    public static BannerAdapter createBanner(Context context, String affName) {
        if (affName.equals(AdAffName.ADMOB.getName()) && AdapterAvailability.isAdmobAvailable()) {
            return AdmobBannerAdapter.create(context);
        }
        // Any other name, or AdMob being unavailable, gives null, which callers must check for.
        return null;
    }
}
