// Stand-in for the maker's com.hola.pay library (not available here): only the members this SDK calls (by reflection).
package com.hola.pay;

public class ZF {
    private static PlayReportListener sPlayReportListener;

    public static void setPlayRL(PlayReportListener listener) {
        sPlayReportListener = listener;
    }
}
