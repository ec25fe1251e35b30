/*
 * The single callback a banner adapter fires when its ad is clicked.
 */
package com.up.ads.adapter.banner;

public interface BannerClickListener {
    void onClicked();
}
