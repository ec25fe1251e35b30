package com.up.ads.adapter.common;

/** One inner (house) ad of the online config */
public class AdInfo {
    public String id;
    public String name;
    public String title;
    public String subtitle;
    public String content;
    public String url;
    public String linkUrl;
    public String imageUrl;
    public String iconUrl;
    public String packageName;
    public String md5;
    public String extra1;
    public String extra2;
    public String tag;
    public long startTime;
    public long expireTime;
    public long updateTime;
    public int type;
    public int flag;
    // weight of the random pick
    public int priority;

    // cached images: portrait, landscape, button
    public String firstResUrl;
    public long firstResSize;
    public String firstResMd5;
    public String secondResUrl;
    public long secondResSize;
    public String secondResMd5;
    public String thirdResUrl;
    public long thirdResSize;
    public String thirdResMd5;

    // seconds before the close button shows
    public long countdown;
    public String closePosition;
    public String clickTrackingUrl;
}
