/*
 * Decides whether one placement may show an ad, checking a startup delay, then an in-memory skip
 * window, then a daily cap. The daily show count is saved through GdprHelper under a per-day key.
 * Also maps the next show number to a platform name. recordShow must follow each real show to
 * reset the window and save the count. totalShown is reloaded from storage only by canShow when a
 * daily cap is set, and by the two platform getters.
 */
package com.up.ads.strategy.limit;

import com.up.ads.UPAdsSdk;
import com.up.ads.report.util.GdprHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlacementLimit
{
    private String placement;
    private int windowLimit; // 每次展示前跳过的触发次数，<=0不启用
    private long delayShow; // 首次显示延迟，0不启用
    private int orderMode; // 联盟展示顺序模式
    private Map<String, String> platforms = new ConcurrentHashMap<>();
    private Map<String, String> secondaryPlatforms = new ConcurrentHashMap<>();

    private int dailyShowTimes; // 日总展示次数
    private int totalShown;
    private int windowShowCount;

    public PlacementLimit(String placement)
    {
        this.placement = placement;
    }

    public void setWindowLimit(int times)
    {
        this.windowLimit = times;
    }

    public void setOrderMode(int orderMode)
    {
        this.orderMode = orderMode;
    }

    public long getDelayShow()
    {
        return delayShow;
    }

    public void setDelayShow(long delayShow)
    {
        this.delayShow = delayShow;
    }

    public boolean canShow()
    {
        boolean ret = false;

        // Delay is in milliseconds since SDK init; e.g. delayShow 5000 with init 3000 ms ago gives
        // 3000 < 5000, so no show.
        if (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp() < getDelayShow())
        {
            // 启动后延迟
            return false;
        }

        // E.g. windowLimit 2: the first two calls raise the count to 1 and 2 and return false. The
        // third reaches the daily check, and recordShow later resets the count to 0.
        if (windowLimit > 0 && windowShowCount < windowLimit)
        {
            // 未达到跳过次数，本次不展示
            windowShowCount++;
        }
        else
        {
            // 每天展示次数
            if (dailyShowTimes > 0)
            {
                // Reloads today's persisted count so shows from earlier sessions count toward the
                // cap; e.g. cap 3 with 3 stored returns false.
                totalShown = GdprHelper.getShownCount(UPAdsSdk.getContext(), buildDayKey());

                if (dailyShowTimes == 0 || totalShown < dailyShowTimes)
                {
                    ret = true;
                }
            }
            else
            {
                ret = true;
            }
        }
        return ret;
    }

    public void recordShow()
    {
        windowShowCount = 0;
        // Increments the in-memory count, which is current only if canShow or a platform getter
        // reloaded it today.
        totalShown += 1;
        GdprHelper.saveShownCount(UPAdsSdk.getContext(), buildDayKey(), totalShown);
    }


    public void putPlatform(String key, String value)
    {
        platforms.put(key, value);
    }

    public String getPlatform()
    {
        totalShown = GdprHelper.getShownCount(UPAdsSdk.getContext(), buildDayKey());

        // Keys are show ordinals as strings: with 2 shows stored today, key "3" is looked up.
        // Returns null when there is no entry.
        String platform = platforms.get("" + (totalShown + 1));

        return platform;
    }

    public void putSecondaryPlatform(String key, String value)
    {
        secondaryPlatforms.put(key, value);
    }

    public String getSecondaryPlatform()
    {
        totalShown = GdprHelper.getShownCount(UPAdsSdk.getContext(), buildDayKey());

        String platform = secondaryPlatforms.get("" + (totalShown + 1));

        return platform;
    }

    public void setDailyLimit(int dailyShowTimes)
    {
        this.dailyShowTimes = dailyShowTimes;
    }

    private String buildDayKey()
    {
        // 86,400,000 ms per day gives the UTC day number since the epoch, so counts reset at UTC
        // midnight and older days' keys stay stored.
        long day = System.currentTimeMillis() / (24 * 3600 * 1000);
        String key = placement + "_shown_" + day;
        return key;
    }
}
