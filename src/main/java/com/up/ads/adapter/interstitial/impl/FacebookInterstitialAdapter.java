/*
 * Loads and shows a Facebook Audience Network interstitial, either directly by placement id or
 * through a bid. load takes the bidding path when the bidding classes are present and either
 * online bidding flag is on. A successful bid is either held for an external auction, with its
 * price reported through onPrice until onBidResult arrives, or sent to the auction server by
 * submitBid. A win loads the ad from the bid payload, and any bid failure falls back to the plain
 * load. All load paths share adListener, which reports load results to the stored callback and
 * show-time events to baseAdListener.
 */
package com.up.ads.adapter.interstitial.impl;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.HttpRequest;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookInterstitialAdapter extends InterstitialBaseAdapter {

    private InterstitialAd interstitialAd;

    private String placementId;

    private String platformId;

    private AdLoadCallback callback;

    /**
     * Bid held while an external auction decides; reset to null at the start of each bid request,
     * so an older response is never used.
     */
    private FBAdBidResponse pendingBid;
    /**
     * True from the moment a bid is held until onBidResult; while it is true, load returns without
     * doing anything.
     */
    private boolean bidSucceeded;
    /**
     * Set once submitBid has called the base release itself; it is not reset anywhere in this
     * class.
     */
    private boolean bidSubmitted;

    public static FacebookInterstitialAdapter create(Context context) {
        return new FacebookInterstitialAdapter(context);
    }

    private FacebookInterstitialAdapter(Context context) {

    }

    @Override
    public Object getAd() {
        return interstitialAd;
    }

    @Override
    public boolean hasAd() {
        return getAd() != null;
    }

    @Override
    public String getType() {
        return AdAffName.FACEBOOK.getName();
    }

    @Override
    public void release() {
        // After a bid is submitted, the base release has already run in submitBid, so every later
        // release call skips it.
        if (!bidSubmitted) {
            super.release();
        }
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // Returns silently without config or a placement id, and also while a held bid waits for
        // onBidResult.
        if (config == null || TextUtils.isEmpty(config.placementId) || bidSucceeded) {
            return;
        }

        this.callback = callback;

        placementId = config.placementId;

        if (!TextUtils.isEmpty(placementId)) {
            // The platform id is the text before the first underscore; for example, placement id
            // "123_456" gives "123".
            platformId = placementId.substring(0, placementId.indexOf("_"));
        }

        // isClassAvailable lets the bidding path run only when the bidding library is present at
        // runtime. Inside it, callAuctionInterEnabled causes the bid to be held, and otherwise the
        // bid is submitted.
        if (ThreadUtil.isClassAvailable("com.facebook.bidding.FBAdBidRequest")
                && (OnlineConfigManager.getInstance().biddingEnabled || OnlineConfigManager.getInstance().callAuctionInterEnabled)) {
            loadWithBid();
        } else {
            loadNonBidding();
        }
    }

    private void loadNonBidding() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new InterstitialAd is created on each load, in the background; any
                    // Throwable here is reported as a load error.
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), config.placementId);
                    interstitialAd.setAdListener(adListener);
                    interstitialAd.loadAd();
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onError(config.getKey(), "FacebookInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    private void loadWithBid() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    FBAdBidRequest bidRequest = new FBAdBidRequest(UPAdsSdk.getContext(), platformId, placementId, FBAdBidFormat.INTERSTITIAL).withPlatformId(platformId);
                    pendingBid = null;
                    bidRequest.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        @Override
                        public void handleBidResponse(FBAdBidResponse response) {
                            // A missing or unsuccessful response, or any Throwable from building
                            // the request, falls back to the non-bidding load.
                            if (response != null && response.isSuccess()) {
                                if (OnlineConfigManager.getInstance().callAuctionInterEnabled) {
                                    pendingBid = response;
                                    bidSucceeded = true;
                                    callback.onPrice(config.getKey(), response.getPrice());
                                } else {
                                    submitBid(response);
                                }
                            } else {
                                loadNonBidding();
                            }
                        }
                    });
                } catch (Throwable e) {
                    loadNonBidding();
                }
            }
        });
    }

    public void submitBid(final FBAdBidResponse response) {
        try {
            double price = response.getPrice();
            // 释放原有资源
            FacebookInterstitialAdapter.super.release();
            // Marked right after the base release so that the overridden release does not run it
            // again.
            bidSubmitted = true;
            // 构建提交信息
            JSONArray jsonArray = new JSONArray();
            // The body has the form {"d":[{<aff name key>: config.name, "fi": price}]}; for
            // example, price 1.5 gives an entry with "fi": 1.5.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringTable.KEY_AFF_NAME, config.name);
            jsonObject.put("fi", price);
            jsonArray.put(jsonObject);

            JSONObject requestData = new JSONObject();
            requestData.put("d", jsonArray);

            // The raw config JSON is URL-encoded with the shared charset and sent with "f" next to
            // the body. A failed request, or a Throwable while building it, falls back to the
            // non-bidding load.
            HttpRequest.callAuctionSdk(UPAdsSdk.getContext(), requestData.toString(),
                    "f", URLEncoder.encode(config.rawJson, StringConstants.CHARSET), new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleResult((String) result);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            loadNonBidding();
                        }

                        public void handleResult(String result) {
                            // Only the exact reply "win" loads the bid ad and notifies a win. Any
                            // other reply notifies a loss and starts no load, so the load callback
                            // hears nothing.
                            if (result.equals("win")) {
                                loadBidAd(response);
                                response.notifyWin();
                            } else {
                                response.notifyLoss();
                            }
                        }
                    });
        } catch (Throwable e) {
            loadNonBidding();
        }
    }

    @Override
    public void onBidResult(boolean result) {
        // bidSucceeded is cleared first so later loads are accepted again. With no held bid the
        // result is ignored; true loads the held bid's payload and notifies a win, and false
        // notifies a loss.
        bidSucceeded = false;
        if (pendingBid != null) {
            if (result) {
                loadBidAd(pendingBid);
                pendingBid.notifyWin();
            } else {
                pendingBid.notifyLoss();
            }
        }
    }

    public void loadBidAd(final FBAdBidResponse response) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The placement id comes from the bid response, and the ad is filled from its
                    // payload instead of a new request; failures are reported as load errors.
                    interstitialAd = new InterstitialAd(UPAdsSdk.getContext(), response.getPlacementId());
                    interstitialAd.setAdListener(adListener);
                    interstitialAd.loadAdFromBid(response.getPayload());
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onError(config.getKey(), "FacebookInterstitialAdapter failed with throwable: " + e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // Ready only when an ad object exists, its content has loaded and the Facebook core SDK is
        // available.
        return interstitialAd != null && interstitialAd.isAdLoaded() && AdapterAvailability.isFacebookCoreAvailable();
    }

    @Override
    public void show() {
        if (isReady()) {
            prepareShow();
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // The listener is detached before destroy so that no further callbacks reach this
            // adapter.
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void recycleForPreload() {

    }

    /**
     * Displayed maps to opened and dismissed maps to closed; impressions are not forwarded.
     */
    InterstitialAdListener adListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Every SDK error, at load time or later, is sent to the load callback as onError.
            if (callback != null) {
                callback.onError(config.getKey(), "FacebookInterstitialAdapter failed with message: " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (callback != null) {
                callback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };
}
