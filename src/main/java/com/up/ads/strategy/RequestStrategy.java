/*
 * Contract for loading a placement's network ads from its config, handing out loaded adapters
 * (preferring a platform, optionally topping up), releasing them after display, and naming which
 * networks are ready.
 */
package com.up.ads.strategy;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.onlineconfig.AdConfig;

import java.util.HashSet;

/**
 * 广告请求策略：按广告位配置加载联盟广告，并提供已加载的adapter
 */
public interface RequestStrategy<T extends AdAdapter>
{
    void setConfig(AdConfig config);

    /** 立即开始加载 */
    void load(Context context);

    /** 按配置的延迟预加载 */
    void preload(Context context);

    /** 取一个已加载可用的adapter，platform优先；fillup为true时同时补充加载 */
    T pollLoadedAdapter(Context context, String platform, boolean fillup);

    /** 展示完成后释放adapter */
    void onAdapterRelease(T adapter, String requestId);

    /** 已加载可用的联盟名 */
    HashSet<String> getReadyAffNames();
}
