/*
 * Banner settings with a fixed parallel strategy and BANNER type. The init count is kept in its
 * own field, replacing the base one. Out-of-range values are corrected when read and stored back.
 */
package com.up.ads.onlineconfig;

import com.up.ads.adapter.common.AdType;
import com.up.ads.strategy.StrategyFactory.StrategyType;

public class BannerConfig extends AdConfig
{
    private int bannerInitNumber;
    private int refreshInterval;
    private int strategyType;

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
        // Anything below 2, including the unset 0, becomes 2 and is stored; e.g. setInitNumber(1)
        // then getInitNumber() returns 2.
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

    public int getRefreshInterval()
    {
        // Zero or negative, including never set, becomes 15 and is stored.
        if (refreshInterval <= 0)
        {
            refreshInterval = 15;
        }
        return refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval)
    {
        this.refreshInterval = refreshInterval;
    }

    public void setStrategyType(int strategyType)
    {
        this.strategyType = strategyType;
    }
}
