/*
 * Callbacks a banner placement gives when its ad is clicked, displayed or removed.
 */
package com.up.ads.wrapper.banner;

public interface UPBannerAdListener {
    void onClicked();

    void onDisplayed();

    void onRemoved();
}
