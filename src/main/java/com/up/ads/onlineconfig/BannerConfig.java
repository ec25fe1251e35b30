package com.up.ads.onlineconfig;

import com.up.ads.adapter.model.AdType;
import com.up.ads.strategy.StrategyFactory.StrategyType;

public class BannerConfig extends AdConfig2
{
    private int bannerInitNumber;
    private int reloadTimes;

    @Override
    public StrategyType getStrategyType()
    {
        return StrategyType.Parallel;
    }

    @Override
    public AdType getAdType()
    {
        return AdType.BANNER;
    }

    @Override
    public int getInitNumber()
    {
        if (bannerInitNumber < 2)
        {
            bannerInitNumber = 2;
        }
        return bannerInitNumber;
    }

    @Override
    public void setInitNumber(int initNumber)
    {
        this.bannerInitNumber = initNumber;
    }

    public int getReloadTimes()
    {
        if (reloadTimes <= 0)
        {
            reloadTimes = 15;
        }
        return reloadTimes;
    }

    public void setReloadTimes(int releoadTimes)
    {
        this.reloadTimes = releoadTimes;
    }
}
