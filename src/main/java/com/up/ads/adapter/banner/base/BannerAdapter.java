/*
 * The base of the banner network adapters. Subclasses implement loading, readiness, the view and
 * teardown, and this class holds their config entry, ad type, click listener and loading flag.
 */
package com.up.ads.adapter.banner.base;

import android.view.View;

import com.up.ads.adapter.banner.BannerClickListener;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;

public abstract class BannerAdapter {
    protected AffInfo affInfo;
    protected AdType adType;
    protected BannerClickListener clickListener;
    /**
     * Volatile because subclasses set it from the caller's thread and clear it in SDK callbacks on
     * the main thread, while isLoading can be read from any thread.
     */
    protected volatile boolean loading;

    public abstract void load(BannerLoadCallback callback);

    public abstract boolean isReady();

    public abstract View getView();

    public abstract void destroy();

    public boolean isLoading() {
        return loading;
    }

    public void resetLoadState() {
        loading = false;
    }

    public void setAffInfo(AffInfo affInfo) {
        this.affInfo = affInfo;
    }

    public AffInfo getAffInfo() {
        return affInfo;
    }

    /**
     * setAffInfo must have been called first, since this reads a field of affInfo directly.
     */
    public String getAffName() {
        return affInfo.name;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setClickListener(BannerClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
