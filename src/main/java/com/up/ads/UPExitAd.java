/*
 * Provides one process-wide exit ad, built lazily from the first context passed in; contexts
 * passed later are ignored.
 */
package com.up.ads;

import android.content.Context;

import com.up.ads.wrapper.exit.ExitAdWrapper;

/**
 * 退出广告
 */
public class UPExitAd extends ExitAdWrapper {

	public UPExitAd(Context context) {
		super(context);
	}

	private static UPExitAd sUpExitAd;

	public static UPExitAd getInstance(Context context) {
		if (null == sUpExitAd) {
			synchronized (UPExitAd.class) {
				// The second check inside the lock stops two threads from both creating an
				// instance.
				if (null == sUpExitAd) {
					sUpExitAd = new UPExitAd(context);
				}
			}
		}
		return sUpExitAd;
	}

}
