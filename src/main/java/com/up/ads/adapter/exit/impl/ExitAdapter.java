package com.up.ads.adapter.exit.impl;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.exit.ExitListener;

public abstract class ExitAdapter extends AdAdapter {
    protected ExitListener exitListener;

    @Override
    public AdType getAdType() {
        return AdType.EXIT;
    }

    public void setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
    }
}
