/*
 * Abstract base for reward-video adapters that fixes the ad type to reward video and tracks load
 * timing. Subclasses call recordLoadStart before an SDK load and recordLoadEnd from its success
 * callback.
 */
package com.up.ads.adapter.reward;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdType;

public abstract class BaseRewardAdapter extends AdAdapter {
    protected long loadStartTime;
    // load time in milliseconds, or a negative marker value
    protected long loadDuration = -1L;

    protected void recordLoadStart() {
        loadStartTime = System.currentTimeMillis();
    }

    public void recordLoadEnd() {
        // Without an earlier recordLoadStart, loadStartTime is still zero and the result equals
        // the current epoch time.
        loadDuration = System.currentTimeMillis() - loadStartTime;
    }

    public long getLoadDuration() {
        return loadDuration;
    }

    public void resetLoadDuration() {
        loadDuration = -1L;
    }

    public void markLoadFailed() {
        loadDuration = -2L;
    }

    @Override
    public AdType getAdType() {
        return AdType.REWARDVIDEO;
    }
}
