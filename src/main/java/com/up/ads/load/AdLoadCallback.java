package com.up.ads.load;

/**
 * The answer to an ad load. Adapters answer with their config key; LoadManager hands it on with the AffInfo.
 */
public interface AdLoadCallback<T> {
    void onLoaded(T key);

    void onError(T key, String message);

    // a bidding network's price, before the ad itself is loaded
    void onPrice(T key, double price);
}
