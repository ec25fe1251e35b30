// Stand-in for the AppLovin SDK (not available here): only the members this SDK calls.
// The dialog shows an ad on the main looper: it is displayed, then hidden.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private final Handler handler = new Handler(Looper.getMainLooper());
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            // Dropped in this stub, so clicks never reach the listener, unlike AppLovin, which
            // reports taps.
            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                // Nothing is drawn; displayed and hidden follow at once.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (displayListener != null) {
                            displayListener.adDisplayed(ad);
                            displayListener.adHidden(ad);
                        }
                    }
                });
            }
        };
    }
}
