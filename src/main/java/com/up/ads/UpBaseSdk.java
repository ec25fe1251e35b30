/*
 * Starts the shared device, decode, reporting and analysis services once per process and holds the
 * base context and debug flags. The region flags are set just before that single start.
 */
package com.up.ads;

import android.content.Context;

import com.sm.up.decode.UpDecode;
import com.up.ads.report.util.DeviceInfo;
import com.up.ads.report.util.EventReporter;
import com.up.ads.tool.LogUtil;
import com.up.channel.ChannelConfig;
import com.up.channel.UpAnalysis;

public class UpBaseSdk {
	private static Context sContext;
	private static boolean sIsDebuggable = false;
	private static boolean sIsOpenReporting = false;
	private static boolean sInited = false;

	public static boolean baseFlavorIsForeign() {
		// Compares two equal literals, so it always returns true.
		return "foreign".equals("foreign");
	}

	public static Context getContext() {
		return sContext;
	}

	public static void init(Context context) {
		// Later calls return here, so a later init(context, isForeign) still updates the region
		// flags but does not restart the services.
		if (sInited) {
			return;
		}
		sInited = true;
		sContext = context.getApplicationContext();
		LogUtil.enableDebugIfLogFileExists(context);
		DeviceInfo.init(context.getApplicationContext());
		UpDecode.initWithContext(context.getApplicationContext());

		EventReporter.init();
		EventReporter.loadParams();

		UpAnalysis.init(context.getApplicationContext(),null,null);
	}

	public static void init(Context context, boolean isForeign){
		ChannelConfig.isForeign = isForeign;
		ChannelConfig.useAltHosts = !isForeign;
		UpBaseSdk.init(context);
	}

	public static boolean isDebuggable() {
		return sIsDebuggable;
	}

	public static boolean isOpenReporting() {
		return sIsOpenReporting;
	}


	public static void setDebuggable(boolean isDebuggable) {
		sIsDebuggable = isDebuggable;
	}

	public static void setIsOpenReporting(boolean isOpenReporting) {
		sIsOpenReporting = isOpenReporting;
	}

}
