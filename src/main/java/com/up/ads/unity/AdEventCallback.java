/*
 * Receives an ad event as function name, message and cpadsid.
 */
package com.up.ads.unity;

public interface AdEventCallback {
    void onEvent(String function, String message, String cpadsid);
}
