// Stand-in for the Facebook Audience Network bidding kit (not available here): only the members this SDK calls.
package com.facebook.bidding;

public enum FBAdBidFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
