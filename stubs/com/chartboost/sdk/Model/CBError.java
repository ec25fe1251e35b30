// Stand-in for the Chartboost SDK (not available here): only the members this SDK calls.
package com.chartboost.sdk.Model;

public final class CBError {
    private CBError() {
    }

    public enum CBImpressionError {
        SESSION_NOT_STARTED
    }
}
