/*
 * Fetches the rank config over HTTP and hands it to SdkSpConfig for local storage. It also lists
 * the ad network names whose adapters are available. refresh returns at once; the save happens
 * later in the success callback, and a failure only logs a warning.
 */
package com.up.ads.config2;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.HttpRequest;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.tool.LogUtil;

import java.util.ArrayList;

public class ConfigLoader {

    // 拉取排名配置并保存到本地
    public static void refresh() {
        HttpRequest.getRankConfig(new Callback<RankConfig>() {
            @Override
            public void onSuccess(RankConfig config) {
                // The config is saved with the application context of the SDK's context.
                SdkSpConfig.getInstance().saveConfig(UPAdsSdk.getContext().getApplicationContext(), config);
            }

            @Override
            public void onFailed(Exception e) {
                LogUtil.warn("ConfigLoader refresh failed", e);
            }
        });
    }

    // 应用中已集成的联盟名称
    public static ArrayList<String> listUserPackages(Context context) {
        ArrayList<String> names = new ArrayList<>();
        // Keeps the names of AdAffName values whose adapter is available, in enum declaration
        // order; an empty list means none was found.
        for (AdAffName affName : AdAffName.values()) {
            if (AdapterAvailability.isAdapterAvailable(affName.getName())) {
                names.add(affName.getName());
            }
        }
        return names;
    }
}
