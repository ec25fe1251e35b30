package com.up.ads.adapter.common;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.exit.ExitAdapterFactory;
import com.up.ads.adapter.interstitial.InterstitialAdapterFactory;
import com.up.ads.adapter.rewardvideo.RewardVideoAdapterFactory;

/** Creates the adapter of a network for one ad type */
public abstract class AdapterFactory {

    /**
     * Builds the adapter for the given network name within this factory's ad type.
     */
    public abstract AdAdapter createAdapter(Context context, String affName);

    /**
     * Interstitial, reward video and exit each get their own factory. Any other ad type returns
     * null, so callers must check before calling createAdapter.
     */
    public static AdapterFactory getFactory(AdType adType) {
        if (adType == AdType.INTERSTITIAL) {
            return new InterstitialAdapterFactory();
        } else if (adType == AdType.REWARDVIDEO) {
            return new RewardVideoAdapterFactory();
        } else if (adType == AdType.EXIT) {
            return new ExitAdapterFactory();
        }
        return null;
    }
}
