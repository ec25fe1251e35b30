/*
 * Records ad clicks as disk-stored statistics through one lazily created shared instance. Each
 * click saves the placement, request id, aff info and click time under one fixed event name.
 */
package com.up.ads.diskstat;

import java.util.HashMap;

/**
 * 广告点击统计
 */
public class AdStatistics {
    private static final String EVENT_CLICK = "_NEW_AD_CLICK_STAT";
    private static AdStatistics instance;

    public static AdStatistics getInstance() {
        if (instance == null) {
            synchronized (AdStatistics.class) {
                if (instance == null) {
                    instance = new AdStatistics();
                }
            }
        }
        return instance;
    }

    /**
     * Null arguments become empty strings, so every click writes all four keys. The time is in
     * milliseconds since the epoch.
     */
    public void recordClick(String placement, String requestId, String affInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("__ad_id", placement == null ? "" : placement);
        params.put("__req_id", requestId == null ? "" : requestId);
        params.put("__aff_info", affInfo == null ? "" : affInfo);
        params.put("__time", String.valueOf(System.currentTimeMillis()));
        DiskStatManager.save(EVENT_CLICK, params);
    }
}
