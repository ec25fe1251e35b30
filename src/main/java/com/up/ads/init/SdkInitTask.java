/*
 * Listens for SDK launch, aff binding and check events. It keeps the launch context and the set of
 * bound aff names, so a check id is given only for a name bound after launch.
 */
package com.up.ads.init;

import android.content.Context;

import com.up.ads.manager.config.IAdSdkEventListener;
import com.up.ads.tool.LogUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联盟竞价开启后接收SDK启动、联盟绑定与检查事件
 */
public class SdkInitTask implements IAdSdkEventListener {
    private Context context;
    /**
     * A concurrent key set, so adds and lookups need no extra locking. Binding the same name twice
     * keeps one entry.
     */
    private Set<String> boundAffNames = ConcurrentHashMap.newKeySet();

    @Override
    public void onAdSdkLaunch(Context context) {
        this.context = context;
        LogUtil.debug("SdkInitTask onAdSdkLaunch");
    }

    @Override
    public void onAdSdkBindAff(String affName) {
        boundAffNames.add(affName);
        LogUtil.debug("SdkInitTask onAdSdkBindAff: " + affName);
    }

    @Override
    public void onAdSdkCheck(Map<String, Object> extraParams, Object affSdkResolver) {
        LogUtil.debug("SdkInitTask onAdSdkCheck: " + extraParams);
    }

    @Override
    public String getAdSdkCheckId(String affName) {
        return (context != null && boundAffNames.contains(affName)) ? affName : null;
    }
}
