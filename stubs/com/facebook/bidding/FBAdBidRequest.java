// Stand-in for the Facebook Audience Network bidding kit (not available here): only the members this SDK calls.
// A bid request answers on the main looper: a bid for the placement, or no bid without one.
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class FBAdBidRequest {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String appId;
    private final String placementId;
    private final FBAdBidFormat format;
    private String platformId;

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public void getFBBid(final BidResponseCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId);
                callback.handleBidResponse(new FBAdBidResponse(success, placementId,
                        format + ":" + platformId + ":" + placementId));
            }
        });
    }
}
