/*
 * Callbacks a host receives for exit ad display, button presses and closing.
 */
package com.up.ads.adapter.exit;

public interface ExitListener {
    void onShow();

    void onMore();

    void onCancel();

    void onExit();

    void onDismiss();

    void onClose();
}
