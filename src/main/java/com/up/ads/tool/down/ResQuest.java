/*
 * Describes one download: source URL, target path, expected size and progress callback.
 */
package com.up.ads.tool.down;

/**
 * 一个下载请求
 */
public class ResQuest {
	public String url;
	public String savepath;
	public String md5;
	public long fileSize;
	public int retryTimes;
	public DownQueue.DownCallback processCallback;
}
