/*
 * The ad formats an adapter reports through getAdType.
 */
package com.up.ads.adapter.common;

public enum AdType {
    BANNER,
    RECTANGLE,
    INTERSTITIAL,
    REWARDVIDEO,
    EXIT,
    ICON
}
