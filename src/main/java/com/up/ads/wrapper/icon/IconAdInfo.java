/*
 * A plain mutable record of one icon ad: its texts, image and tracking URLs, timestamps and
 * display settings, with no checks on any field.
 */
package com.up.ads.wrapper.icon;

/**
 * 图标广告信息
 */
public class IconAdInfo {
    public String id;
    public String title;
    public long startTime;
    public long updateTime;
    public String jumpUrl;        // 点击跳转地址
    public String imageUrl;
    public String iconUrl;
    public String buttonText;
    public String packageName;
    public String impressionUrl;  // 展示计数地址
    public String impressionUrlExtra;
    public String clickUrl;       // 点击计数地址
    public int weight;            // 随机展示权重
    public int clickType;         // 2: 整个视图可点击
    public int extraInt;
    public String extra4;
    public String tag;

    @Override
    public String toString() {
        // Covers id, title, icon URL, jump URL and weight; all other fields are left out.
        return "IconAdInfo{id=" + id + ", title=" + title + ", iconUrl=" + iconUrl + ", jumpUrl=" + jumpUrl + ", weight=" + weight + "}";
    }
}
