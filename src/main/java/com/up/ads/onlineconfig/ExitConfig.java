/*
 * Exit-ad settings that only fix the ad type to EXIT and the strategy to parallel, keeping every
 * other base field.
 */
package com.up.ads.onlineconfig;

import com.up.ads.adapter.common.AdType;
import com.up.ads.strategy.StrategyFactory.StrategyType;

public class ExitConfig extends AdConfig
{
    @Override
    public StrategyType getStrategyType()
    {
        return StrategyType.Parallel;
    }

    @Override
    public AdType getAdType()
    {
        return AdType.EXIT;
    }
}
