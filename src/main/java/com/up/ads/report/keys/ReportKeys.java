/*
 * One report key, the device id's, taken from the StringConstants table.
 */
package com.up.ads.report.keys;

public class ReportKeys {
    public static String KEY_DEVICE_ID = StringConstants.tableHValue8;
}
