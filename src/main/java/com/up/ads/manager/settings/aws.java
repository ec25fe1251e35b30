/*
 * Five public static string settings, null until something assigns them.
 */
package com.up.ads.manager.settings;

/**
 * 在线配置中的AWS参数
 */
public class aws {
    public static String bu;
    public static String pa;
    public static String k;
    public static String po;
    public static String si;
}
