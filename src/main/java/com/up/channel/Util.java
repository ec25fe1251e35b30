/*
 * Classifies the device's current connection into Wi-Fi, 2G, 3G, 4G, unknown or none, maps those
 * codes to short labels, and reports which analysis SDK classes can be loaded. The network helpers
 * read Android's ConnectivityManager: getNetworkSubType produces a code and getNetworkSubTypeName
 * turns it into text. The SDK checks probe fixed class names with Class.forName and record the
 * results in static flags, which UpAnalysis uses to pick a facade.
 */
package com.up.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.up.ads.report.keys.StringConstants;

public class Util {
	public static final int TYPE_UNKNOWN = 0x0;
	/**
	 * As an int, 0xffffffff is -1, so it cannot collide with the other type codes 0 to 4.
	 */
	public static final int TYPE_NONE = 0xffffffff;
	public static final int TYPE_WIFI = 0x1;
	public static final int TYPE_2G = 0x2;
	public static final int TYPE_3G = 0x3;
	public static final int TYPE_4G = 0x4;
	/**
	 * Extra mobile subtype codes that are treated as 3G in getNetworkSubType.
	 */
	public static final int NETWORK_TD_SCDMA = 17;
	public static final int NETWORK_HUAWEI_TDS_HSDPA = 18;

    public static boolean isNetworkAvailable(Context context)
    {
        return isNetworkAvailable(getActiveNetworkInfo(context));
    }

    public static boolean isNetworkAvailable(NetworkInfo networkinfo)
    {
        return networkinfo != null && networkinfo.isConnected();
    }

    public static NetworkInfo getActiveNetworkInfo(Context context)
    {
        NetworkInfo networkinfo = null;
        try{
        	// Any Throwable, such as from a null context, leaves networkinfo null, so
        	// isNetworkAvailable then reports false instead of throwing.
        	ConnectivityManager connectivitymanager = (ConnectivityManager)context.getSystemService("connectivity");
        	networkinfo = connectivitymanager.getActiveNetworkInfo();
        }catch(Throwable th){}
        return networkinfo;
    }

	public static int getNetworkType(Context context) {
		return getNetworkSubType(context);
	}

	public static int getNetworkSubType(Context context) {
		int type = TYPE_NONE;
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getSystemService(StringConstants.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Wi-Fi takes precedence: if it is connected or connecting, TYPE_WIFI is returned even
		// when mobile data is also up.
		if (networkinfo != null && networkinfo.isConnectedOrConnecting()) {
			type = TYPE_WIFI;
		} else {
			NetworkInfo mobileNetworkInfo = connectivitymanager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// If mobile is absent, unavailable or not connecting, type stays TYPE_NONE (-1), which
			// is named "NONE".
			if (mobileNetworkInfo != null && mobileNetworkInfo.isAvailable()
					&& mobileNetworkInfo.isConnectedOrConnecting()) {
				int sub = mobileNetworkInfo.getSubtype();
				// Mobile subtypes fall into buckets. For example, EDGE gives 2G, HSPAP gives 3G,
				// LTE gives 4G, and any unlisted subtype gives TYPE_UNKNOWN (0), which is named
				// "NA".
				switch (sub) {
				
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					type = TYPE_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case NETWORK_TD_SCDMA: 
				case NETWORK_HUAWEI_TDS_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					type = TYPE_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					type = TYPE_4G;
					break;
				default:
					type = TYPE_UNKNOWN;
				}
			}
		}
		return type;
	}

	public static String getNetworkSubTypeName(Context context) {
		return getNetworkSubTypeName(context, "NA");
	}

	public static String getNetworkSubTypeName(Context context, String defaultTo) {
		return getNetworkSubTypeName(getNetworkSubType(context), defaultTo);
	}

	public static String getNetworkSubTypeName(int networkSubType) {
		return getNetworkSubTypeName(networkSubType, "NA");
	}

	/**
	 * defaultTo is returned only for codes outside the six type constants. For example, 7 yields
	 * defaultTo, while TYPE_UNKNOWN always yields "NA" whatever defaultTo is.
	 */
	public static String getNetworkSubTypeName(int networkSubType,
			String defaultTo) {
		String name = defaultTo;

		switch (networkSubType) {
		case TYPE_NONE:
			name = "NONE";
			break;
		case TYPE_UNKNOWN:
			name = "NA";
			break;
		case TYPE_WIFI:
			name = "WIFI";
			break;
		case TYPE_2G:
			name = "2G";
			break;
		case TYPE_3G:
			name = "3G";
			break;
		case TYPE_4G:
			name = "4G";
			break;
		default:
			break;
		}
		return name;
	}

	private static boolean sdkChecked = false;

	private static boolean newSdkExists = false;

	private static boolean oldSdkExists = false;
	/**
	 * @return whether the old or the new analysis SDK is present; a positive result is cached
	 */
	public static boolean analysisSdkExists() {
		// A positive result is cached, so once either SDK is found no further class lookups happen
		// here. While the result is false, both classes are probed again on every call.
		if (!sdkChecked) {
			sdkChecked = (analysisOldExists() || analysisNewExists());
		}
		return sdkChecked;
	}
	/**
	 * @return whether the old analysis SDK class can be loaded
	 */
	public static boolean analysisOldExists() {
		try {
			// Re-probed on each call and the field overwritten. Only ClassNotFoundException is
			// caught, so other errors raised while loading or initializing the class propagate.
			Class.forName(StringConstants.OLD_SDK_CLASS);
			oldSdkExists = true;
		} catch (ClassNotFoundException e) {
			oldSdkExists = false;
		}
		return oldSdkExists;
	}
	
	/**
	 * @return whether the new analysis SDK class can be loaded
	 */
	public static boolean analysisNewExists() {
		try {
			// Same probing as analysisOldExists, applied to the new SDK class.
			Class.forName(StringConstants.NEW_SDK_CLASS);
			newSdkExists = true;
		} catch (ClassNotFoundException e) {
			newSdkExists = false;
		}
		return newSdkExists;
	}
	
	
	/**
	 * @return always true
	 */
	public static boolean analysisCoreSdkExists() {
			// Because this is constant true, every else-if branch in UpAnalysis that tests it runs
			// whenever neither the old nor the new SDK class is found.
			return true;
	}
	
}
