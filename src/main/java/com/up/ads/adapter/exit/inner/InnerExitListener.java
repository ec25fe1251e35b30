/*
 * Base class for inner exit ad callbacks with empty defaults, so subclasses override only the
 * load, screen and button events they need.
 */
package com.up.ads.adapter.exit.inner;

public abstract class InnerExitListener {
    public void onLoaded() {

    }

    public void onError(int errorCode) {

    }

    public void onShow() {

    }

    public void onMore() {

    }

    public void onConfirm() {

    }

    public void onCancel() {

    }

    public void onDismiss() {

    }

    public void onDestroy() {

    }
}
