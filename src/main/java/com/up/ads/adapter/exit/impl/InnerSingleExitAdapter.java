/*
 * Connects the single-style inner exit ad to the SDK adapter contract as a single shared object.
 * It follows the same flow as the list adapter. load builds one InnerSingleExitAd from config on
 * first use and sets no list size. Each load installs a new listener that sends load results to
 * the caller's AdLoadCallback and passes screen and button events to the base class's
 * ExitListener. show runs only once the ad is ready.
 */
package com.up.ads.adapter.exit.impl;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.exit.inner.InnerExitListener;
import com.up.ads.adapter.exit.inner.single.InnerSingleExitAd;
import com.up.ads.load.AdLoadCallback;

public class InnerSingleExitAdapter extends ExitAdapter {
    /**
     * Created lazily by getInstance with double-checked locking and shared by every caller.
     */
    private static InnerSingleExitAdapter instance = null;
    InnerSingleExitAd innerAd;

    public static InnerSingleExitAdapter getInstance() {
        if (instance == null) {
            synchronized (InnerSingleExitAdapter.class) {
                if (instance == null) {
                    instance = new InnerSingleExitAdapter();
                }
            }
        }
        return instance;
    }

    @Override
    public String getType() {
        return AdAffName.EXIT_INNER_SINGLE.getName();
    }

    @Override
    public void load(final AdLoadCallback callback) {
        // Without config nothing is loaded and the callback is never called.
        if (config == null) {
            return;
        }

        // A ready ad is reused as is, and no load callback fires for this call.
        if (innerAd != null && isReady()) {
            return;
        }

        // Placement, show-more flag and affiliate JSON are taken from config only when the ad
        // object is built.
        if (innerAd == null) {
            innerAd = new InnerSingleExitAd(UPAdsSdk.getContext());
            innerAd.setShowMore(config.showMore);
            innerAd.setAffJson(config.rawJson);
            innerAd.setPlacement(config.getPlacement());
        }

        // Replaced on each load, so results reach the AdLoadCallback passed most recently.
        innerAd.setListener(new InnerExitListener() {
            @Override
            public void onLoaded() {
                if (callback != null) {
                    callback.onLoaded(config.getKey());
                }
            }

            @Override
            public void onError(int code) {
                if (callback != null) {
                    callback.onError(config.getKey(), "InnerSingleExitAdapter failed with code: " + code);
                }
            }

            @Override
            public void onShow() {
                if (exitListener != null) {
                    exitListener.onShow();
                }
            }

            @Override
            public void onMore() {
                if (exitListener != null) {
                    exitListener.onMore();
                }
            }

            // The confirm button is reported to the host as onExit.
            @Override
            public void onConfirm() {
                if (exitListener != null) {
                    exitListener.onExit();
                }
            }

            @Override
            public void onCancel() {
                if (exitListener != null) {
                    exitListener.onCancel();
                }
            }

            @Override
            public void onDismiss() {
                if (exitListener != null) {
                    exitListener.onDismiss();
                }
            }

            // The ad's destroy event is reported to the host as onClose.
            @Override
            public void onDestroy() {
                if (exitListener != null) {
                    exitListener.onClose();
                }
            }
        });

        // The listener is installed first so that load results from this call reach it.
        innerAd.load();
    }

    @Override
    public boolean isReady() {
        return innerAd != null && innerAd.isReady();
    }

    @Override
    public void show() {
        // If the ad is not ready, nothing is shown and no event is sent.
        if (isReady()) {
            innerAd.show(getRequestId());
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void restoreForPreload() {

    }

    @Override
    public void recycleForPreload() {

    }

}
