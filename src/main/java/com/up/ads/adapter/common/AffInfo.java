/*
 * One network entry of a placement's config. adType is fixed at construction, and every other
 * field is public and filled in elsewhere. Each adapter reads only the fields it needs: adUnitId
 * for the AdMob adapters, mediaId and zoneId for maio, and apiKey with spotId for nend.
 */
package com.up.ads.adapter.common;

import android.text.TextUtils;

/** One network entry of a placement's online config */
public class AffInfo {
    public final AdType adType;

    public String name;
    public String key;
    public long ttl;
    public String rawJson;
    public String placementKey;
    public boolean enabled;
    public int initLevel;
    public int excludeId;
    public int priority;
    public double price;

    public String placementId;
    public String appKey;
    public String accountId;
    public String apiKey;
    public int spotId;
    public String appId;
    public String sdkKey;
    public String clientId;
    public String spaceId;
    public String slotId;
    public String publisherId;
    public String unitId;
    public String adUnitId;
    public String rewardId;
    public String zoneId;
    public String appSign;
    public String mediaId;
    public String vungleIds;
    public String adcolonyIds;
    public String location;
    public int cType;

    public long autoCloseSeconds;
    public String layout;

    public String exitType;
    public int listNumber;
    public boolean showMore;

    public AffInfo(AdType adType) {
        this.adType = adType;
    }

    // the key the loaded adapters are kept by
    public String getKey() {
        // Falls back to name when key is null or empty. For example, key "" with name "admob"
        // gives "admob". Adapters report their load results under this value.
        return TextUtils.isEmpty(key) ? name : key;
    }

    public String getPlacement() {
        return placementKey;
    }

    @Override
    public String toString() {
        // Joins the ad type, name and key with underscores. A null key prints as the text null.
        return adType + "_" + name + "_" + key;
    }
}
