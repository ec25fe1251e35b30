/*
 * Adapts the Nend full-board ad to the interstitial contract. Each load builds a new loader from
 * the configured spot id and API key. On success, the delivered board is kept and given
 * adListener, which passes click, show and dismiss to baseAdListener, and the load callback is
 * told. show displays the held board on the Activity captured at creation.
 */
package com.up.ads.adapter.interstitial.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.availability.AdapterAvailability;
import com.up.ads.load.AdLoadCallback;

import net.nend.android.NendAdFullBoard;
import net.nend.android.NendAdFullBoardLoader;

/** Nend Interstitial Adapter */
public class NendInterstitialAdapter extends InterstitialBaseAdapter {

  private Activity activity;
  private NendAdFullBoardLoader loader;
  private NendAdFullBoard fullBoard;

  /**
   * Returns null for a non-Activity context, because show needs an Activity to display the board.
   */
  public static NendInterstitialAdapter create(Context context) {
    if (!(context instanceof Activity)) {
      return null;
    }
    return new NendInterstitialAdapter(context);
  }

  private NendInterstitialAdapter(Context context) {
    activity = (Activity) context;
  }

  @Override
  public String getType() {
    return AdAffName.NEND.getName();
  }

  @Override
  public void load(final AdLoadCallback callback) {
    // A spot id of 0 counts as unset, so load returns without calling the callback, as it does for
    // a missing config or API key.
    if (config == null || TextUtils.isEmpty(config.apiKey) || config.spotId == 0) {
      return;
    }
    String apiKey = config.apiKey;
    int spotId = config.spotId;
    loader = new NendAdFullBoardLoader(UPAdsSdk.getContext(), spotId, apiKey);
    loader.loadAd(
        new NendAdFullBoardLoader.Callback() {
          public void onSuccess(NendAdFullBoard nendAdFullBoard) {
            // The board is kept only on success; a failed load leaves any earlier board in place,
            // so isReady may still be true.
            fullBoard = nendAdFullBoard;
            fullBoard.setAdListener(adListener);
            if (callback != null) {
              callback.onLoaded(config.getKey());
            }
          }

          public void onFailure(NendAdFullBoardLoader.FullBoardAdError fullBoardAdError) {
            if (callback != null) {
              callback.onError(
                  config.getKey(),
                  "NendInterstitialAdapter failed with code: " + fullBoardAdError.toString());
            }
          }
        });
  }

  @Override
  public void recycleForPreload() {
    // do nothing.
  }

  @Override
  public void restoreForPreload() {
    // do nothing.
  }

  @Override
  public boolean isReady() {
    return fullBoard != null && AdapterAvailability.isNendAvailable();
  }

  @Override
  public void show() {
    if (!isReady()) {
      return;
    }
    prepareShow();
    // The board is not cleared after showing, so isReady stays true until destroy clears it.
    fullBoard.show(activity);
  }

  @Override
  public void destroy() {
    if (fullBoard != null) {
      fullBoard.setAdListener(null);
      fullBoard = null;
    }
  }

  NendAdFullBoard.FullBoardAdListener adListener =
      new NendAdFullBoard.FullBoardAdListener() {
        public void onClickAd(NendAdFullBoard nendAdFullBoard) {
          if (baseAdListener != null) {
            baseAdListener.onAdClicked();
          }
        }

        public void onShowAd(NendAdFullBoard nendAdFullBoard) {
          if (baseAdListener != null) {
            baseAdListener.onAdOpened();
          }
        }

        public void onDismissAd(NendAdFullBoard nendAdFullBoard) {
          if (baseAdListener != null) {
            baseAdListener.onAdClosed();
          }
        }
      };
}
