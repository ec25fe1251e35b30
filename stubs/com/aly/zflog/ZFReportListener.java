// Stand-in for the maker's com.aly.zflog analytics library (not available here): only the members this SDK calls.
package com.aly.zflog;

public interface ZFReportListener {
    void onReport(String eid, String msg);
}
