package com.up.ads.event;

// The device and app identity sent with each batch of the online debug report.
class ReportHeader {

    String packageName;
    String androidId;
    String openId;
    String deviceId;
    String staToken;
    String extraA;
    String extraB;
    String os;
    String brand;
    String model;
    String sysVer;
    String versionName;
    String sdkVersion;
    String display;

}
