/*
 * Builds and refreshes the device header attached to debug reports. buildHeader fills a new
 * ReportHeader from DeviceInfo, UpAnalysis and Build using the SDK context. refreshIdentity
 * re-reads only the four identity fields on an existing header and reports whether any usable
 * identifier is present.
 */
package com.up.ads.event;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.util.DeviceInfo;
import com.up.channel.UpAnalysis;

class ReportHeaderFactory {

    static ReportHeader buildHeader() {
        Context context = UPAdsSdk.getContext();
        // Without an SDK context no header is built, and null is returned.
        if (context == null) {
            return null;
        }
        ReportHeader header = null;
        try {
            header = new ReportHeader();
            header.packageName = DeviceInfo.getPackageName(context);
            header.androidId = DeviceInfo.getAndroidId(context);
            header.openId = UpAnalysis.getOpenId(context);
            header.deviceId = DeviceInfo.getDeviceId(context);
            header.staToken = UpAnalysis.getUserId(context);
            header.extraA = "";
            header.extraB = "";
            header.os = ConsentConstants.OS_NAME;
            header.brand = DeviceInfo.getBrand();
            header.model = DeviceInfo.getDeviceModel(context);
            header.sysVer = DeviceInfo.getOsVersion();
            header.versionName = DeviceInfo.getVersionName(context);
            header.sdkVersion = "3007.1";
            header.display = Build.DISPLAY;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    static boolean refreshIdentity(ReportHeader header) {
        if (header == null) {
            return false;
        }
        Context context = UPAdsSdk.getContext();
        try {
            header.androidId = DeviceInfo.getAndroidId(context);
            header.deviceId = DeviceInfo.getDeviceId(context);
            header.staToken = UpAnalysis.getUserId(context);
            header.openId = UpAnalysis.getOpenId(context);
        } catch (Exception e) {

        }
        // Returns true when at least one of deviceId, staToken or androidId is non-empty. openId
        // is refreshed but not checked, so a header with only an openId yields false.
        if (!TextUtils.isEmpty(header.deviceId)) {
            return true;
        }
        if (!TextUtils.isEmpty(header.staToken)) {
            return true;
        }
        if (!TextUtils.isEmpty(header.androidId)) {
            return true;
        }
        return false;
    }

}
