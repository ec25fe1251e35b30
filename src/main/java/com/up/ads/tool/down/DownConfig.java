/*
 * Download timeouts in milliseconds and read buffer size in bytes.
 */
package com.up.ads.tool.down;

public class DownConfig {
	public int connectTimeout = 15000;
	public int readTimeout = 30000;
	public int bufferSize = 8192;
}
