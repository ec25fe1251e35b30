/*
 * Callbacks for an icon ad's load result, click and display.
 */
package com.up.ads.wrapper.icon;

public interface UPIconAdListener {
    void onLoadSuccessed();

    void onLoadFailed();

    void onClicked();

    void onDisplayed();
}
