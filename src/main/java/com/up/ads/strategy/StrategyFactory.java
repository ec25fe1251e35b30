package com.up.ads.strategy;

import com.up.ads.onlineconfig.AdConfig2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyFactory
{
    public static Map<String, AdRequest2> strategies = new ConcurrentHashMap<>();

    public static AdRequest2 getStrategy(AdConfig2 config)
    {
        String key = buildKey(config);
        if (!strategies.containsKey(key))
        {
            AdRequest2 strategy = createStrategy(config.getStrategyType());
            strategies.put(key, strategy);
        }
        AdRequest2 strategy = strategies.get(key);
        strategy.setConfig(config);
        return strategy;
    }

    private static AdRequest2 createStrategy(StrategyType type)
    {
        if (type == StrategyType.Parallel)
        {
            return new ParallelRequestStrategy();
        }
        return null;
    }

    private static String buildKey(AdConfig2 config)
    {
        return config.getAdType() + "_" + config.getPlacement();
    }

    public enum StrategyType
    {
        Parallel
    }
}
