// Stand-in for the Google Mobile Ads SDK (not available here): only the members this SDK calls.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
