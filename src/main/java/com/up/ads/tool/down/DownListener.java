/*
 * Lets a download check connectivity first and hear when it ends.
 */
package com.up.ads.tool.down;

public interface DownListener {
	boolean isNetConnected();

	void onDownEnd();
}
