package com.up.ads.adapter.exit.impl;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.exit.ExitListener;

/**
 * Base for exit adapters. There is a single listener slot, so setting it replaces any earlier
 * listener.
 */
public abstract class ExitAdapter extends AdAdapter {
    protected ExitListener exitListener;

    @Override
    public AdType getAdType() {
        return AdType.EXIT;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }

    // the inner exit activities finish themselves before onClose, nothing is left on screen
    public void dismiss() {
    }
}
