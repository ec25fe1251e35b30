/*
 * Loads Facebook rewarded videos either directly by placement id or through header bidding. When
 * the bidding classes are present and online config enables bidding or reward auctions,
 * loadWithBid fetches a bid. With callAuctionRewardEnabled the price goes to loadCallback.onPrice
 * and the adapter waits for onBidResult; otherwise runAuction asks the server and loads the
 * winning bid's payload. A missing or failed bid, or a failed auction request, falls back to
 * loadDirect. Both load paths attach rewardedListener, which reports load results to loadCallback
 * and playback events to baseAdListener. Each newInstance call creates a separate adapter.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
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
import com.up.ads.tool.LogUtil;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookRewardAdapter extends BaseRewardAdapter {
    private RewardedVideoAd rewardedVideoAd;
    private Context context;
    private AdLoadCallback loadCallback;
    private boolean auctionStarted;
    private String platformId;
    private String fullPlacementId;
    private FBAdBidResponse bidResponse;
    private boolean bidPending;

    public static FacebookRewardAdapter newInstance(Context context){
        return new FacebookRewardAdapter(context);
    }

    private FacebookRewardAdapter(Context context){
        this.context = context;
    }

    @Override
    public Object getAd() {
        return rewardedVideoAd;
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
        // Once runAuction has started, the base release is skipped here, because runAuction
        // already called it to report the bid.
        if (!auctionStarted) {
            super.release();
        }
    }

    @Override
    public void load(AdLoadCallback callback) {
        // bidPending blocks new loads from the moment a price is reported until onBidResult clears
        // it.
        if (config == null || TextUtils.isEmpty(config.placementId) || bidPending) {
            return;
        }
        loadCallback = callback;
        fullPlacementId = config.placementId;
        if (!TextUtils.isEmpty(fullPlacementId)){
            // The platform id is the placement id up to its first underscore; for example,
            // "123_456" gives "123".
            platformId = fullPlacementId.substring(0, fullPlacementId.indexOf("_"));
        }
        // The class check lets the adapter run without the bidding library present, and either
        // online flag turns bidding on.
        if (ThreadUtil.isClassAvailable("com.facebook.bidding.FBAdBidRequest")
                && (OnlineConfigManager.getInstance().biddingEnabled || OnlineConfigManager.getInstance().callAuctionRewardEnabled)) {
            loadWithBid();
        } else {
            loadDirect();
        }
    }

    private void loadDirect() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Timing starts before the ad object is built, and each load replaces any
                    // previous RewardedVideoAd with a new one.
                    recordLoadStart();
                    rewardedVideoAd = new RewardedVideoAd(context, config.placementId);
                    rewardedVideoAd.setAdListener(rewardedListener);
                    rewardedVideoAd.loadAd();
                } catch (final Throwable throwable) {
                    if (loadCallback != null) {
                        loadCallback.onError(config.getKey(),
                                "FacebookRewardAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    private void loadWithBid() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try{
                    FBAdBidRequest request = new FBAdBidRequest(UPAdsSdk.getContext(), platformId, fullPlacementId,
                            FBAdBidFormat.REWARDED_VIDEO).withPlatformId(platformId);
                    // Cleared before each bid request, so onBidResult can only act on a response
                    // from the latest bid.
                    bidResponse = null;
                    request.getFBBid(new FBAdBidRequest.BidResponseCallback() {
                        @Override
                        public void handleBidResponse(FBAdBidResponse result) {
                            if (result != null && result.isSuccess()) {
                                // In this mode the bid is stored and bidPending is set. The
                                // outcome arrives later through onBidResult, and no load happens
                                // until then.
                                if (OnlineConfigManager.getInstance().callAuctionRewardEnabled) {
                                    // bidding架构，走Ads竞价回调
                                    bidResponse = result;
                                    bidPending = true;
                                    loadCallback.onPrice(config.getKey(), result.getPrice());
                                } else {
                                    runAuction(result);
                                }
                            } else {
                                // not bid for this adapter, just load normal way.
                                loadDirect();
                            }
                        }
                    });
                } catch (Throwable e) {
                    // not bid for this adapter, just load normal way.
                    loadDirect();
                }
            }
        });
    }

    public void runAuction(final FBAdBidResponse bidResponse){
        try{
            final double fbPrice = bidResponse.getPrice();
            // Calls the base release directly, then sets auctionStarted so that the overridden
            // release skips it from then on.
            super.release(); // report bid
            auctionStarted = true;
            JSONArray jsonArray = new JSONArray();
            JSONObject obj = new JSONObject();
            // The body is {"d":[{placement key: placement, "f": price}]}, and it is sent together
            // with the URL-encoded raw config JSON.
            obj.put(StringTable.KEY_PLACEMENT, config.getPlacement());
            obj.put("f", fbPrice);
            jsonArray.put(obj);
            JSONObject objResult = new JSONObject();
            objResult.put("d", jsonArray);
            HttpRequest.callAuctionSdk(UPAdsSdk.getContext(), objResult.toString(), "f",
                    URLEncoder.encode(config.rawJson, StringConstants.UTF8),
                    new Callback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleResult((String) result);
                        }

                        public void handleResult(String result){
                            // Only the exact string "win" loads the bid. Any other response
                            // notifies the loss and loads nothing, so no load callback follows.
                            if(result.equals("win")){
                                // bid success
                                loadFromBid(bidResponse);
                                bidResponse.notifyWin();
                            }else{
                                bidResponse.notifyLoss();
                            }
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // bid callback failed, just load normal way.
                            loadDirect();
                        }
                    });
        }catch (Throwable e){
            // Any throwable while building or sending the auction request also falls back to a
            // direct load.
            loadDirect();
        }
    }

    @Override
    public void onBidResult(boolean isBidSucceed) {
        // Clearing bidPending lets the next load run. On a win the stored bid's payload is loaded
        // and the win is notified; on a loss only the loss is notified.
        bidPending = false;
        if (bidResponse != null) {
            if (isBidSucceed) {
                loadFromBid(bidResponse);
                bidResponse.notifyWin();
            } else {
                bidResponse.notifyLoss();
            }
        } else {
            LogUtil.warn("FacebookRewardAdapter mBidResponse==null");
        }
    }

    public void loadFromBid(final FBAdBidResponse bidResponse){
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    recordLoadStart();
                    // The ad is created with the SDK-wide context for the bid's placement id, and
                    // it is loaded from the bid payload rather than by placement.
                    rewardedVideoAd = new RewardedVideoAd(UPAdsSdk.getContext(), bidResponse.getPlacementId());
                    rewardedVideoAd.setAdListener(rewardedListener);
                    rewardedVideoAd.loadAdFromBid(bidResponse.getPayload());
                } catch (final Throwable throwable) {
                    if (loadCallback != null) {
                        loadCallback.onError(config.getKey(),
                                "FacebookRewardAdapter failed with throwable: " + throwable.getMessage());
                    }
                }
            }
        });
    }

    RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoCompleted() {
            if (baseAdListener != null) {
                baseAdListener.onAdVideoCompleted();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Logging an impression is reported as the ad opening.
            if (baseAdListener != null) {
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (loadCallback != null) {
                // This listener serves both loading and playback, so errors raised after a load
                // also reach loadCallback.
                loadCallback.onError(config.getKey(),
                        "FacebookRewardAdapter failed with message: " + adError.getErrorMessage());
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            recordLoadEnd();
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }
    };

    @Override
    public boolean isReady() {
        // The ad must exist, have finished loading, and the Facebook adapter must be marked
        // available.
        return rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && AdapterAvailability.isFacebookAvailable();
    }

    @Override
    public void show() {
        if (isReady()) {
            prepareShow();
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            // The listener is detached before destroy so no callbacks arrive afterwards. Nulling
            // the field makes isReady and hasAd false, and a second destroy then does nothing.
            rewardedVideoAd.setAdListener(null);
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void recycleForPreload() {
        // not support preload
    }

    @Override
    public void restoreForPreload() {
        // not support preload
    }

}
