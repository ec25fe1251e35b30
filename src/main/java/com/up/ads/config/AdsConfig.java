/*
 * Holds SDK-wide ad settings in one lazily created shared instance: auction and bidding delays,
 * log level, a timeout value, a retry schedule, inner-ad resource details, per-ad-type delays, and
 * lists of inner and icon ad infos. Other code pushes values in through the setters and reads them
 * back through the getters. Only getRetryLimit and getAdDelay add logic, and both return a default
 * when nothing has been set.
 */
package com.up.ads.config;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.common.AdType;
import com.up.ads.wrapper.icon.IconAdInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdsConfig {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly constructed object.
     */
    private static volatile AdsConfig instance;
    private boolean openReady;
    private long callAuctionDelay;
    private long biddingDelay;
    private long logLevel;
    private long timeoutTtl;
    /**
     * Retry waits indexed by attempt number; getRetryLimit reuses the last entry for every attempt
     * beyond the array's end.
     */
    private long[] retryLimit;

    private String innerAdsResourceUrl;
    private long innerAdsResourceSize;
    private String innerAdsResourceMd5;

    private  String configVer;
    private int retryTimes;

    private String location;

    /**
     * Delays per ad type, already multiplied by 1000 by putAdDelay; a concurrent map so puts and
     * lookups from different threads need no lock.
     */
    private Map<AdType, Long> adDelays = new ConcurrentHashMap<>();

    private ArrayList<AdInfo> innerAdInfos = new ArrayList<>();
    private ArrayList<IconAdInfo> iconAdInfos = new ArrayList<>();

    private String moreListTagName;
    private String moreListUrl;

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static AdsConfig getInstance() {
        if (instance == null) {
            synchronized (AdsConfig.class) {
                if (instance == null) {
                    instance = new AdsConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Reports the flag stored by setOpenReady; there is no separate report-enabled field.
     */
    public boolean isReportEnabled() {
        return openReady;
    }

    public void setOpenReady(boolean openIsReady) {
        this.openReady = openIsReady;
    }

    public long getCallAuctionDelay() {
        return callAuctionDelay;
    }

    public void setCallAuctionDelay(long callAuctionDelay) {
        this.callAuctionDelay = callAuctionDelay;
    }

    public long getBiddingDelay() {
        return biddingDelay;
    }

    public void setBiddingDelay(long biddingDelay) {
        this.biddingDelay = biddingDelay;
    }

    public void setTimeoutTtl(long timeoutTtl) {
        this.timeoutTtl = timeoutTtl;
    }

    public long getTimeoutTtl() {
        return timeoutTtl;
    }

    public long getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(long logLevel) {
        this.logLevel = logLevel;
    }

    public String getInnerAdsResourceUrl() {
        return innerAdsResourceUrl;
    }

    public void setInnerAdsResourceUrl(String innerAdsResourceUrl) {
        this.innerAdsResourceUrl = innerAdsResourceUrl;
    }

    public long getInnerAdsResourceSize() {
        return innerAdsResourceSize;
    }

    public void setInnerAdsResourceSize(long innerAdsResourceSize) {
        this.innerAdsResourceSize = innerAdsResourceSize;
    }

    public String getInnerAdsResourceMd5() {
        return innerAdsResourceMd5;
    }

    public void setInnerAdsResourceMd5(String innerAdsResourceMd5) {
        this.innerAdsResourceMd5 = innerAdsResourceMd5;
    }
    
    public void setConfigVer(String configVer){
        this.configVer =configVer;
    }

    public String getConfigVer(){
        return  configVer;
    }

    public int getRetryTimes(){
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes){
        this.retryTimes = retryTimes;
    }

    /**
     * With retryLimit {1000, 5000, 30000}, retryCount 1 returns 5000 and retryCount 7 is clamped
     * to index 2 and returns 30000. A null or empty array gives the fixed default of 300000.
     * retryCount must not be negative, because Math.min keeps a negative value and the array index
     * would throw.
     */
    public long getRetryLimit(int retryCount){
        if (retryLimit != null && retryLimit.length > 0){
            retryCount = Math.min(retryCount,retryLimit.length - 1);
            return retryLimit[retryCount];
        }
        else {
            return 5 * 60 * 1000;
        }
    }

    public void setRetryLimit(long[] rl){
        // Stores the caller's array reference, so later changes the caller makes to that array
        // change the limits returned.
        this.retryLimit = rl;
    }


    public String getLocation(){
        return this.location;
    }

    public void setLocation(String location){
        this.location = location;
    }

    public void putAdDelay(AdType adType, Long time){
        // Scales on store, so putAdDelay(type, 3L) records 3000; a null time throws when it is
        // unboxed for the multiplication.
        this.adDelays.put(adType,time * 1000);
    }

    /**
     * Returns 0 for any ad type that has no stored delay.
     */
    public long getAdDelay(AdType adType){
        if (this.adDelays != null){
            Long delay = this.adDelays.get(adType);
            if (delay != null){
                return delay.longValue();
            }
        }
        return 0;
    }

    public void setInnerAdInfos(ArrayList<AdInfo> adInfos){
        // Replaces the list reference; getInnerAdInfos hands back this same list object, not a
        // copy.
        this.innerAdInfos = adInfos;
    }

    public ArrayList<AdInfo> getInnerAdInfos(){
        return innerAdInfos;
    }

    public void setIconAdInfos(ArrayList<IconAdInfo> iconAdInfos){
        this.iconAdInfos = iconAdInfos;
    }

    public ArrayList<IconAdInfo> getIconAdInfos(){
        return iconAdInfos;
    }


    public String getMoreListTagName() {
        return moreListTagName;
    }

    public void setMoreListTagName(String moreListTagName) {
        this.moreListTagName = moreListTagName;
    }

    public String getMoreListUrl() {
        return moreListUrl;
    }

    public void setMoreListUrl(String moreListUrl) {
        this.moreListUrl = moreListUrl;
    }
}
