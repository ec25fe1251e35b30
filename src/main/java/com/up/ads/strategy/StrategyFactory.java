/*
 * Caches one RequestStrategy per ad-type-and-placement key in a shared concurrent map. It creates
 * a strategy on the first request for a key. Every later call reattaches the config passed in
 * before returning the cached instance.
 */
package com.up.ads.strategy;

import com.up.ads.onlineconfig.AdConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyFactory
{
    public static Map<String, RequestStrategy> strategies = new ConcurrentHashMap<>();

    public static RequestStrategy getStrategy(AdConfig config)
    {
        String key = buildKey(config);
        if (!strategies.containsKey(key))
        {
            RequestStrategy strategy = createStrategy(config.getStrategyType());
            strategies.put(key, strategy);
        }
        RequestStrategy strategy = strategies.get(key);
        // The cached strategy is shared, so this replaces the config seen by every holder of it.
        strategy.setConfig(config);
        return strategy;
    }

    private static RequestStrategy createStrategy(StrategyType type)
    {
        if (type == StrategyType.Parallel)
        {
            return new ParallelRequestStrategy();
        }
        // Parallel is the only StrategyType, so this null is unreachable now. A new type without a
        // branch here would make the map put throw NullPointerException, since ConcurrentHashMap
        // rejects null values.
        return null;
    }

    private static String buildKey(AdConfig config)
    {
        // Matches AdConfig.getTag, e.g. the same type string, "_" and placement.
        return config.getAdType() + "_" + config.getPlacement();
    }

    public enum StrategyType
    {
        Parallel
    }
}
