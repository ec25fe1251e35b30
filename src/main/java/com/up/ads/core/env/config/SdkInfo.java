package com.up.ads.core.env.config;

import com.up.ads.abtest.ServerConfig;

/**
 * 统计服务的地址: 统计主机 (StringTable.TRACKING_HOST, 可设置, 经 ServerConfig 读取) 加上各接口路径
 */
public class SdkInfo {

    /** 上传事件 */
    public static String getEventUrl() {
        return ServerConfig.getTrackingHost() + "/analysis/event";
    }

    /** 获取用户id */
    public static String getDeviceUrl() {
        return ServerConfig.getTrackingHost() + "/analysis/device";
    }

    /** 会话: 获取统计配置 */
    public static String getExtraUrl() {
        return ServerConfig.getTrackingHost() + "/analysis/session";
    }
}
