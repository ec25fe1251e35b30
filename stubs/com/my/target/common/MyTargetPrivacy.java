// Stand-in for the myTarget SDK (not available here): only the members this SDK calls.
package com.my.target.common;

public class MyTargetPrivacy {
    private static volatile boolean userConsent;

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }
}
