package com.up.ads.report.keys;

public class ConsentConstants {
    // consent status chosen on this device (one key under three names)
    public static String statusKey = "__privacy_status";
    /**
     * None of these are final. Reassigning one leaves the others with the value they got when the
     * class loaded.
     */
    public static String privacyStatus = statusKey;
    public static String LOCAL_STATUS = statusKey;

    // server answers of the GDPR check
    public static String GDPR_CHECK = "__gdpr_check";
    public static String gdprCheck = GDPR_CHECK;
    public static String DEVICE_INFO = "__device_info";
    public static String MESSAGE = "__gdpr_msg";
    public static String gaidAllowed = "__gaid_allowed";

    public static String CHARSET = "UTF-8";
    public static String versionKey = StringConstants.tableFValue3;
    public static String OS_NAME = StringConstants.tableGValue4;
}
