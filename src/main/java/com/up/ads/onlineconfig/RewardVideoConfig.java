/*
 * Rewarded-video settings with a parallel strategy and REWARDVIDEO type. They add a minimum reward
 * duration and a show flag, stored unchanged and defaulting to 0 and false.
 */
package com.up.ads.onlineconfig;

import com.up.ads.adapter.common.AdType;
import com.up.ads.strategy.StrategyFactory.StrategyType;

public class RewardVideoConfig extends AdConfig
{
    private long minRewardSeconds;
    private boolean showAd;

    @Override
    public StrategyType getStrategyType()
    {
        return StrategyType.Parallel;
    }

    @Override
    public AdType getAdType()
    {
        return AdType.REWARDVIDEO;
    }

    public long getMinRewardSeconds()
    {
        return minRewardSeconds;
    }

    public void setMinRewardSeconds(long minRewardSeconds)
    {
        this.minRewardSeconds = minRewardSeconds;
    }

    public boolean isShowAd()
    {
        return showAd;
    }

    public void setShowAd(boolean showAd)
    {
        this.showAd = showAd;
    }
}
