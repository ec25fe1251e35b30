/*
 * Gate in front of a config's PlacementLimit: a config without a limit may always show and records
 * nothing; otherwise both calls delegate to it.
 */
package com.up.ads.strategy.limit;

import com.up.ads.onlineconfig.AdConfig;

public class TriggerUtils
{
    public static boolean canShow(AdConfig configItem)
    {
        PlacementLimit triggerParam = configItem.getLimit();
        if (triggerParam == null)
        {
            return true;
        }

        return triggerParam.canShow();
    }

    public static void recordShow(AdConfig configItem)
    {
        PlacementLimit triggerParam = configItem.getLimit();
        if (triggerParam != null)
        {
            triggerParam.recordShow();
        }
    }
}
