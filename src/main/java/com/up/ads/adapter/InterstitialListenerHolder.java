package com.up.ads.adapter;

/** The show listener for networks whose SDK has one static delegate (Chartboost, IronSource) */
public class InterstitialListenerHolder {
    private static BaseAdListener listener;

    public static void setListener(BaseAdListener baseAdListener) {
        listener = baseAdListener;
    }

    public static BaseAdListener getListener() {
        return listener;
    }
}
