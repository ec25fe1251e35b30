/*
 * Wraps the Google Mobile Ads rewarded-video object as a reward adapter. load builds an AdRequest,
 * then on a pool thread attaches the shared rewardListener and starts the load. The listener
 * reports the outcome to the stored AdLoadCallback and playback events to baseAdListener. The
 * adLoaded and loading flags are shared between load, the listener and isReady, and loading blocks
 * overlapping requests until the listener or a caught throwable clears it. One instance per
 * process is created lazily, so the Context kept is the one passed to the first getInstance call.
 */
package com.up.ads.adapter.reward;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.AccessPrivacyInfoManager;

public class AdmobRewardAdapter extends BaseRewardAdapter {
    private boolean adLoaded = false;
    private boolean loading = false;
    private RewardedVideoAd rewardedVideoAd;
    private Context context;
    private AdLoadCallback loadCallback;

    private static AdmobRewardAdapter instance;

    private AdmobRewardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Double-checked lazy creation: later calls ignore their context argument and return the first
     * instance.
     */
    public static AdmobRewardAdapter getInstance(Context context) {
        if (instance == null) {
            synchronized (AdmobRewardAdapter.class) {
                if (instance == null) {
                    instance = new AdmobRewardAdapter(context);
                }
            }
        }
        return instance;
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
        return AdAffName.ADMOB.getName();
    }

    @Override
    public void load(AdLoadCallback callback) {
        // Without a config or an ad unit id, nothing is requested and the callback is never
        // called.
        if (config == null || TextUtils.isEmpty(config.adUnitId)) {
            return;
        }
        // Stored before the loading check, so a call made while a request is in flight only
        // replaces the callback that will receive that request's result.
        loadCallback = callback;
        if(!loading){
            Class<? extends MediationAdapter> adapterCls = AdMobAdapter.class;
            Bundle extras = new Bundle();
            // The extras reach the AdMob mediation adapter through addNetworkExtrasBundle. "npa"
            // set to "1" is added only when privacy consent has not been accepted.
            extras.putBoolean("_noRefresh", true);
            if (!AccessPrivacyInfoManager.isPrivacyInfoAccepted(context)){
                extras.putString("npa","1");
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(adapterCls, extras);
            final AdRequest adRequest = builder.build();
            // Both flags change before the task is scheduled, so a second load arriving before
            // run() executes is already blocked.
            adLoaded = false;
            loading = true;
           ThreadUtil.runInThreadPool(new Runnable() {
               @Override
               public void run() {
                   try {
                       // The rewarded-video object is fetched once with the SDK-wide context, not
                       // the stored one, and is reused by later loads.
                       if (rewardedVideoAd == null) {
                           rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(UPAdsSdk.getContext());
                       }
                       // The listener is attached before loadAd so that the load result reaches
                       // it.
                       rewardedVideoAd.setRewardedVideoAdListener(rewardListener);
                       recordLoadStart();
                       rewardedVideoAd.loadAd(config.adUnitId, adRequest);
                   } catch (final Throwable throwable) {
                       // Only loading is cleared here, so another load can start; adLoaded is
                       // still false from before scheduling.
                       loading = false;
                       if (loadCallback != null) {
                           loadCallback.onError(config.getKey(),
                                   "AdmobRewardVideoAdapter failed with throwable: " + throwable.getMessage());
                       }
                   }
               }
           });
        }
    }

    @Override
    public boolean isReady() {
        // On the main thread the SDK's own isLoaded is queried. On any other thread the adLoaded
        // flag kept by the listener stands in for it.
        if (ThreadUtil.isMainThread()) {
            // 切换到主线程的情况，直接调用广告请求接口判断是否可以显示
            return rewardedVideoAd != null && rewardedVideoAd.isLoaded()
                    && AdapterAvailability.isAdmobAvailable();
        } else {
            // 其他情况，都是非主线程，需要使用标记判断
            return rewardedVideoAd != null && adLoaded
                    && AdapterAvailability.isAdmobAvailable();
        }
    }

    @Override
    public void show() {
        // When the ad is not ready this does nothing; otherwise prepareShow runs before the SDK
        // show.
        if (isReady()) {
            prepareShow();
            rewardedVideoAd.show();
        }
    }

    @Override
    public void destroy() {
        try {
            rewardedVideoAd.destroy(context);
        } catch (Throwable throwable) {
            // ignore failures, the ad may not have been created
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

    /**
     * A single listener is shared by every load, and each callback reports with the config key as
     * it is when the callback runs.
     */
    RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            // Measures from the recordLoadStart made just before loadAd.
            recordLoadEnd();
            adLoaded = true;
            loading = false;
            if (loadCallback != null) {
                loadCallback.onLoaded(config.getKey());
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            // Clearing adLoaded on open makes an off-main-thread isReady report false during and
            // after playback.
            adLoaded = false;
            if(baseAdListener != null){
                baseAdListener.onAdOpened();
            }
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            adLoaded = false;
            if (baseAdListener != null) {
                baseAdListener.onAdClosed();
            }
        }

        @Override
        public void onRewarded(RewardItem reward) {
            // A granted reward is reported to baseAdListener as video completion.
            if (baseAdListener != null) {
                baseAdListener.onAdVideoCompleted();
            }
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            // Leaving the application is reported as a click.
            if (baseAdListener != null) {
                baseAdListener.onAdClicked();
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // Both flags clear, so a new load may start and isReady stays false.
            loading = false;
            adLoaded = false;
            if (loadCallback != null) {
                loadCallback.onError(config.getKey(),
                        "AdmobRewardVideoAdapter failed with code: " + errorCode);
            }
        }

        @Override
        public void onRewardedVideoCompleted() {

        }
    };
}
