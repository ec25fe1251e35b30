// Stand-in for the Vungle SDK (not available here): only the members this SDK calls.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
