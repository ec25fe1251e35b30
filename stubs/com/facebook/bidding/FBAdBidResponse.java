// Stand-in for the Facebook Audience Network bidding kit (not available here): only the members this SDK calls.
package com.facebook.bidding;

public class FBAdBidResponse {
    // the price a stand-in bid offers
    private static final double BID_PRICE = 1.0;

    private final boolean success;
    private final String placementId;
    private final String payload;

    FBAdBidResponse(boolean success, String placementId, String payload) {
        this.success = success;
        this.placementId = placementId;
        this.payload = payload;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return success ? BID_PRICE : 0;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}
