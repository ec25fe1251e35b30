/*
 * Interstitial settings with a fixed parallel strategy and INTERSTITIAL type. They add show-delay
 * bounds, a show interval, a load timeout, a cache time, a remove-message flag and a free-form
 * type string. All are plain stored values that default to zero, false or null.
 */
package com.up.ads.onlineconfig;

import com.up.ads.adapter.common.AdType;
import com.up.ads.strategy.StrategyFactory;

public class InterstitialConfig extends AdConfig
{
    private long cacheTime;
    /**
     * Stored as given; nothing here keeps delayShowMin at or below delayShowMax.
     */
    private long delayShowMax;
    private long delayShowMin;
    private boolean showRemoveMsg;
    private long showInterval;
    private long loadTimeout;
	/**
	 * Separate from getAdType, which returns INTERSTITIAL whatever this string holds.
	 */
	private String type;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setShowInterval(long showInterval)
	{
		this.showInterval = showInterval;
	}

	public long getShowInterval()
	{
		return showInterval;
	}

	public void setLoadTimeout(long loadTimeout)
	{
		this.loadTimeout = loadTimeout;
	}

	public void setCacheTime(long cacheTime)
    {
        this.cacheTime = cacheTime;
    }

    public boolean isShowRemoveMsg()
    {
        return showRemoveMsg;
    }

    public void setShowRemoveMsg(boolean showRemoveMsg)
    {
        this.showRemoveMsg = showRemoveMsg;
    }

    public long getDelayShowMax()
    {
        return delayShowMax;
    }

    public void setDelayShowMax(long delayShowMax)
    {
        this.delayShowMax = delayShowMax;
    }

    public long getDelayShowMin()
    {
        return delayShowMin;
    }

    public void setDelayShowMin(long delayShowMin)
    {
        this.delayShowMin = delayShowMin;
    }

	@Override
	public StrategyFactory.StrategyType getStrategyType()
	{
		return StrategyFactory.StrategyType.Parallel;
	}

	@Override
	public AdType getAdType()
	{
		return AdType.INTERSTITIAL;
	}
}
