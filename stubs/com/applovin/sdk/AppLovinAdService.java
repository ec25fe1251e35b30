// Stand-in for the AppLovin SDK (not available here): only the members this SDK calls.
// A load answers on the main looper with an ad for the zone asked (none: the default zone);
// it fails without an SDK key.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AppLovinAdService {
    private static final int INVALID_SDK_KEY = -300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String sdkKey;

    AppLovinAdService(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        load("", listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, listener);
    }

    private void load(final String zoneId, final AppLovinAdLoadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(sdkKey)) {
                    listener.failedToReceiveAd(INVALID_SDK_KEY);
                    return;
                }
                listener.adReceived(new AppLovinAd() {
                    @Override
                    public String getZoneId() {
                        return zoneId;
                    }
                });
            }
        });
    }
}
