/*
 * Builds the rows of a list of in-house ads shown when the user exits, one ad per row. Each row
 * shows the ad's title, subtitle and an icon looked up in a map by the ad's id. Its button sends
 * click tracking, opens the ad URL, tells the listener to dismiss, and reports a click event. Call
 * setBitmaps, setAffJson and setPlacement before the list is drawn, because getView and the click
 * handler read these fields.
 */
package com.up.ads.adapter.exit.inner.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.ads.abtest.HttpRequest;
import com.up.ads.adapter.exit.inner.InnerExitListener;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InnerListExitItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AdInfo> ads;
	/**
	 * Icon bitmaps keyed by AdInfo.id. Each row's icon is looked up here when the row is bound.
	 */
	private Map<String, Bitmap> bitmaps;
	private InnerExitListener listener;
	private Context context;
	/**
	 * Added to the click event URL-encoded, and only when not null.
	 */
	private String affJson;
	private String placement;

	public InnerListExitItemAdapter(Context context, List<AdInfo> ads) {
		inflater = LayoutInflater.from(context);
		this.ads = ads;
		this.context = context;
	}

	public void setBitmaps(Map<String, Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
	}

	public void setListener(InnerExitListener listener) {
		this.listener = listener;
	}

	public void setAffJson(String affJson) {
		this.affJson = affJson;
	}

	public void setPlacement(String placement) {
		this.placement = placement;
	}

	@Override
	public int getCount() {
		return ads.size();
	}

	@Override
	public Object getItem(int position) {
		return ads.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an ad only while the ads list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ListItemViewHolder holder;

			// A view is inflated and its child views found only the first time. Recycled views
			// reuse the holder stored in the tag, which skips the name-based resource lookups.
			if (convertView == null) {
				// The layout and view ids are resolved by name at runtime through
				// ThreadUtil.getResourceId, not through R constants.
				convertView = inflater.inflate(ThreadUtil.getResourceId(context, StringTable.layoutType, "ad_activity_exit_list_item"), null);

				holder = new ListItemViewHolder();

				holder.titleView = convertView.findViewById(ThreadUtil.getResourceId(context, StringTable.idType, "ad_inner_exit_list_item_title"));
				holder.descView = convertView.findViewById(ThreadUtil.getResourceId(context, StringTable.idType, "ad_inner_exit_list_item_desc"));
				holder.actionButton = convertView.findViewById(ThreadUtil.getResourceId(context, StringTable.idType, "ad_inner_exit_list_item_free"));
				holder.iconView = convertView.findViewById(ThreadUtil.getResourceId(context, StringTable.idType, "ad_inner_exit_list_item_icon"));

				convertView.setTag(holder);
			} else {
				holder = (ListItemViewHolder) convertView.getTag();
			}

			// Declared final so the click handler captures this row's ad. The handler is replaced
			// on every bind, so a recycled row always opens the ad it currently shows.
			final AdInfo innerAdInfo = ads.get(position);

			holder.titleView.setText(innerAdInfo.title);
			holder.descView.setText(innerAdInfo.subtitle);

			holder.actionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tracking callback goes out before the browser intent, so it is sent even
					// if startActivity throws.
					HttpRequest.sendAdCallback(innerAdInfo.clickTrackingUrl);

					try {
						// A failure here is only logged, so the dismiss and the click report below
						// still run.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(innerAdInfo.url)));
					} catch (Throwable t) {
						EventReporter.getInstance().logError("InnerListExitItemAdapter click: " + t.getMessage());
					}

					if (listener != null) {
						listener.onDismiss();
					}

					// Errors in encoding or reporting are swallowed so the click has no further
					// effect on the UI.
					try {
						HashMap<String, String> params = new HashMap<String, String>();
						if (affJson != null) {
							params.put(StringTable.keyAffJson, URLEncoder.encode(affJson, ConsentConstants.CHARSET));
						}
						params.put(StringTable.keyPlacement, placement);
						params.put("__click_pkg", innerAdInfo.packageName);
						EventReporter.getInstance().setEventName("_NEW_INNER_CLICK").addParams(params).send();
					} catch (Throwable ignore) {
					}
				}
			});

			// With no map entry, get returns null and the icon is cleared, so a recycled row does
			// not keep the previous ad's icon.
			holder.iconView.setImageBitmap(bitmaps.get(innerAdInfo.id));

		} catch (Throwable t) {
			// The view is still returned after any binding error.
			EventReporter.getInstance().logError("InnerListExitItemAdapter getView: " + t.getMessage());
		}

		return convertView;
	}
}
