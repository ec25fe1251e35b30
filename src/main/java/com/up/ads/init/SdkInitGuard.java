/*
 * Registers an SdkInitTask as the ad SDK listener on OnlineConfigManager. The static flag turns
 * later init calls into no-ops.
 */
package com.up.ads.init;

import com.up.ads.onlineconfig.OnlineConfigManager;

public class SdkInitGuard {
    static boolean initialized = false;
    public SdkInitGuard() {

    }


    public static void init() {
        if (!initialized) {
            initialized = true;
            OnlineConfigManager.getInstance().setAdSdkListener(new SdkInitTask());
        }
    }
}
