/*
 * Fields only: app, channel, user and customer ids, a version, the last check-in time, a flag that
 * turns off access privacy, and a config map, all public and mutable.
 */
package com.up.ads.analysis;

import java.util.Map;

/**
 * 统计会话的状态
 */
public class SessionState {
    public String appId;
    public String channel;
    public String userId;
    public String customerId;
    public int version;
    public long lastCheckinTime;
    public boolean disableAccessPrivacy;
    public Map<String, Object> configMap;
}
