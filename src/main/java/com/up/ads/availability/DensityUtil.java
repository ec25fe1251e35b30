package com.up.ads.availability;

import android.content.res.Resources;

public class DensityUtil {

    // dp to pixels, with the screen's density
    public static int toPixels(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
