package com.up.ads.adapter;

/** Call-auction: a loaded adapter offers its request id */
public interface AuctionCallback {
    void onAuctionSuccess(String requestId, AdAdapter adapter);

    void onAuctionFail(String requestId, AdAdapter adapter);
}
