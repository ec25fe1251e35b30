// Stand-in for the Google Mobile Ads SDK (not available here): only the members this SDK calls.
// Holds the network extras (e.g. "npa") given for each mediation adapter.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private final Map<Class<? extends MediationAdapter>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = new HashMap<Class<? extends MediationAdapter>, Bundle>(builder.networkExtras);
    }

    public static final class Builder {
        private final Map<Class<? extends MediationAdapter>, Bundle> networkExtras =
                new HashMap<Class<? extends MediationAdapter>, Bundle>();

        public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
