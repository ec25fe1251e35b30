/*
 * Turns an ad affiliate name into one of the two inner exit adapters and returns null for any
 * other name. Both adapters are singletons, so every call for the same name returns the same
 * object, and callers share its state and listener.
 */
package com.up.ads.adapter.exit;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.common.AdapterFactory;
import com.up.ads.adapter.exit.impl.InnerListExitAdapter;
import com.up.ads.adapter.exit.impl.InnerSingleExitAdapter;

public class ExitAdapterFactory extends AdapterFactory {
    @Override
    public AdAdapter createAdapter(Context context, String adAffName) {
        if (adAffName.equals(AdAffName.EXIT_INNER_SINGLE.getName())) {
            return InnerSingleExitAdapter.getInstance();
        }
        if (adAffName.equals(AdAffName.EXIT_INNER_LIST.getName())) {
            return InnerListExitAdapter.getInstance();
        }
        // Names other than the two inner exit names are not handled here.
        return null;
    }

}
