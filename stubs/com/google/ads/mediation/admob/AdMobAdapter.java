// Stand-in for the Google Mobile Ads SDK (not available here): only the members this SDK calls.
// The AdMob mediation adapter class, named as the key of the network extras of an AdRequest.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationAdapter;

public final class AdMobAdapter implements MediationAdapter {
}
