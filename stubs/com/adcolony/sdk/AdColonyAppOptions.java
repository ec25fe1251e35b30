// Stand-in for the AdColony SDK (not available here): only the members this SDK calls.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private String consentString;
    private boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.consentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean gdprRequired) {
        this.gdprRequired = gdprRequired;
        return this;
    }
}
