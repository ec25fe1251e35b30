/*
 * Base for per-placement ad settings filled through setters; each subclass fixes the ad type and
 * the request strategy. getTag builds the same type-and-placement string that StrategyFactory uses
 * as its cache key. The defaults are not Wi-Fi only, no delay and an init count of -1.
 */
package com.up.ads.onlineconfig;

import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.strategy.StrategyFactory.StrategyType;
import com.up.ads.strategy.limit.PlacementLimit;

import java.util.ArrayList;

public abstract class AdConfig
{
    private String placement;  // 广告位
    private boolean onlyWifi = false; // 是否只在wifi环境下生效
    private long delayInit = 0; // init时延时加载
    private int initNumber = -1; // init初始化个数
    private ArrayList<AffInfo> affInfos; // 广告商信息
    /**
     * May stay null, and TriggerUtils then treats the placement as having no show limits.
     */
    private PlacementLimit limit;

    public abstract StrategyType getStrategyType();

    public abstract AdType getAdType();

    public String getTag()
    {
        // Ad type's string form, then "_", then the placement; a placement never set appears as
        // "null".
        return getAdType() + "_" + placement;
    }

    public PlacementLimit getLimit()
    {
        return limit;
    }

    public void setLimit(PlacementLimit triggerParam)
    {
        this.limit = triggerParam;
    }

    public ArrayList<AffInfo> getAffInfos()
    {
        // Returns the stored list itself, or null if setAffInfos was never called.
        return affInfos;
    }

    public void setAffInfos(ArrayList<AffInfo> affInfos)
    {
        this.affInfos = affInfos;
    }

    public String getPlacement()
    {
        return placement;
    }

    public void setPlacement(String upPlacement)
    {
        this.placement = upPlacement;
    }

    public boolean isOnlyWifi()
    {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi)
    {
        this.onlyWifi = onlyWifi;
    }

    public long getPreloadDelay()
    {
        // Reads the same delayInit value that setDelayInit writes; the getter and setter use
        // different names.
        return delayInit;
    }

    public void setDelayInit(long delayInit)
    {
        this.delayInit = delayInit;
    }

    public int getInitNumber()
    {
        return initNumber;
    }

    public void setInitNumber(int initNumber)
    {
        this.initNumber = initNumber;
    }
}
