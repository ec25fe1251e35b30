// Stand-in for the maker's com.aly.zflog analytics library (not available here): only the members this SDK calls (by reflection).
package com.aly.zflog;

public class ZF {
    private static ZFReportListener sPlayReportListener;

    public static void setPlayRL(ZFReportListener listener) {
        sPlayReportListener = listener;
    }
}
