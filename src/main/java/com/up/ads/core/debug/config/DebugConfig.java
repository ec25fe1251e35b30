/*
 * Global static switches for logging in the analytics code. All start off, and
 * EventTracker.setDebugMode sets every one except debugFlag.
 */
package com.up.ads.core.debug.config;

/**
 * 统计模块的调试开关
 */
public class DebugConfig {
    public static boolean debugEnabled = false;
    public static boolean debugFlag = false;
    public static boolean dbLogEnabled = false;
    public static boolean logEnabled = false;
    public static boolean httpLogEnabled = false;
    public static boolean debugNetwork = false;
    public static boolean DEBUG = false;
    public static boolean WARN = false;
}
