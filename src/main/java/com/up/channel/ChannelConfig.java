/*
 * Static switches any code may change at run time; they default to foreign, with primary hosts.
 */
package com.up.channel;

/**
 * 渠道设置：海外/国内，是否使用备用（国内）服务器地址
 */
public class ChannelConfig {
	public static boolean isForeign = true;
	public static boolean useAltHosts = false;
}
