/*
 * Callbacks for SDK launch, aff binding and checks, plus a per-aff check id lookup.
 */
package com.up.ads.manager.config;

import android.content.Context;

import java.util.Map;

public interface IAdSdkEventListener {
    void onAdSdkLaunch(Context context);

    void onAdSdkBindAff(String affName);

    void onAdSdkCheck(Map<String, Object> extraParams, Object affSdkResolver);

    String getAdSdkCheckId(String affName);
}
