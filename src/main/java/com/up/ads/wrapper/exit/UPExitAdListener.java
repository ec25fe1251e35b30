/*
 * Callbacks for the exit ad: display, clicks on the ad or on more, exit and cancel.
 */
package com.up.ads.wrapper.exit;

public interface UPExitAdListener {
    void onDisplayed();

    void onClicked();

    void onClickedMore();

    void onExit();

    void onCancel();
}
