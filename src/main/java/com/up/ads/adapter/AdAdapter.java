/*
 * Common state for an ad network adapter: subclasses implement loading, readiness and showing,
 * while this class keeps the load's AffInfo, a request id, the show listener and whether a loaded
 * ad is still usable. setAffInfo starts a new request with a fresh id. After a load the adapter
 * must be activated and its load time recorded; isValid then holds until prepareShow uses the ad
 * up or the AffInfo's ttl passes. notifyLoaded reports the outcome to an auction according to the
 * subclass's isReady.
 */
package com.up.ads.adapter;

import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.load.AdLoadCallback;

import java.util.UUID;

/** Base of the ad network adapters (interstitial, reward video, exit) */
public abstract class AdAdapter {
    // the network's config of this load
    protected AffInfo config;
    protected BaseAdListener baseAdListener;

    /**
     * Replaced on each setAffInfo, so every load of a new config is told apart in auction
     * callbacks.
     */
    private String requestId = UUID.randomUUID().toString();
    private boolean active;
    private long loadedTime;
    private int source;
    private AuctionCallback auctionCallback;

    public abstract String getType();

    public abstract AdType getAdType();

    public abstract void load(AdLoadCallback callback);

    public abstract boolean isReady();

    public abstract void show();

    public abstract void destroy();

    public abstract void recycleForPreload();

    public abstract void restoreForPreload();

    public void setAdListener(BaseAdListener baseAdListener) {
        this.baseAdListener = baseAdListener;
    }

    public Object getAd() {
        return null;
    }

    public boolean hasAd() {
        // True only for subclasses that override getAd, since the base returns null.
        return getAd() != null;
    }

    public boolean isPreloadable() {
        return false;
    }

    // frees the ad held before it is replaced
    public void release() {
        destroy();
    }

    public void onBidResult(boolean won) {
    }

    public boolean supportsAuction() {
        return true;
    }

    public void setAffInfo(AffInfo config) {
        this.config = config;
        requestId = UUID.randomUUID().toString();
    }

    public AffInfo getAffInfo() {
        return config;
    }

    public String getRequestId() {
        return requestId;
    }

    public void activate() {
        active = true;
    }

    public void setLoadedTime(long millis) {
        loadedTime = millis;
    }

    // loaded, not shown yet and not expired
    public boolean isValid() {
        if (!active) {
            return false;
        }
        // ttl is in milliseconds, as it is compared to a millisecond difference; zero or less, or
        // no config, means no expiry. E.g. with ttl 60000, an ad loaded 59000 ms ago is valid, and
        // at 60000 ms it is not.
        return config == null || config.ttl <= 0 || System.currentTimeMillis() - loadedTime < config.ttl;
    }

    // the ad is about to show: it is used up
    public void prepareShow() {
        active = false;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public void setAuctionCallback(AuctionCallback auctionCallback) {
        this.auctionCallback = auctionCallback;
    }

    public AuctionCallback getAuctionCallback() {
        return auctionCallback;
    }

    /**
     * A null callback means no auction waits, so nothing is reported. The request id sent is the
     * current one, so a setAffInfo in between changes it.
     */
    public void notifyLoaded(AuctionCallback callback) {
        if (callback == null) {
            return;
        }
        if (isReady()) {
            callback.onAuctionSuccess(requestId, this);
        } else {
            callback.onAuctionFail(requestId, this);
        }
    }
}
