/*
 * Holds the title, description, action button and icon views of one list row.
 */
package com.up.ads.adapter.exit.inner.list;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ListItemViewHolder {
    public TextView titleView;
    public TextView descView;
    public Button actionButton;
    public ImageView iconView;
}
