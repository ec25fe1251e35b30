/*
 * Common base that fixes the reported ad type to INTERSTITIAL for every subclass.
 */
package com.up.ads.adapter.interstitial.impl;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdType;

/** Interstitial Base Adapter */
public abstract class InterstitialBaseAdapter extends AdAdapter {

  @Override
  public AdType getAdType() {
    return AdType.INTERSTITIAL;
  }
}
