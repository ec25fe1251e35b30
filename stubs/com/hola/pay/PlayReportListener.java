// Stand-in for the maker's com.hola.pay library (not available here): only the members this SDK calls.
package com.hola.pay;

public interface PlayReportListener {
    void onReport(String eid, String msg);
}
