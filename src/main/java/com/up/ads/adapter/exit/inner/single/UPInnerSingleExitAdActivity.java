/*
 * Full-screen activity that shows the single exit ad prepared by InnerSingleExitAd. It finds that
 * object through the UUID in the "name" extra, then takes its listener, ad and bitmaps and builds
 * the layout. Creating the screen reports a show event. Tapping the image sends tracking, opens
 * the ad URL and reports a click. "More" opens UPAppsAdsActivity, and yes or cancel notify the
 * listener and close. Both reports carry the placement, the request id and the URL-encoded
 * affJson.
 */
package com.up.ads.adapter.exit.inner.single;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.up.ads.abtest.HttpRequest;
import com.up.ads.adapter.exit.inner.InnerExitListener;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.util.DeviceInfo;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPInnerSingleExitAdActivity extends Activity implements View.OnClickListener {
	private InnerExitListener listener;
	private boolean showMore;
	private String affJson;
	private AdInfo adInfo;
	private String placement;
	private InnerSingleExitAd innerAd;
	private String requestId;
	
	private ImageView imageView;
	private Button moreButton;
	private Button yesButton;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window flags are set before setupLayout calls setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			String adInstanceName = getIntent().getStringExtra("name");

			showMore = getIntent().getBooleanExtra("showMore", false);

			affJson = getIntent().getStringExtra("affJson");

			placement = getIntent().getStringExtra("placement");
			requestId = getIntent().getStringExtra("requestId");
			
			

			// If the instance is gone, innerAd, listener and adInfo stay null. The exceptions this
			// causes in setupLayout and in building the show report are caught, and the activity
			// finishes.
			innerAd = InnerSingleExitAd.getInstance(adInstanceName);
			if (innerAd != null) {
				listener = innerAd.getListener();
				adInfo = innerAd.getAdInfo();
			}

			setupLayout();

			// onShow fires after the views are built.
			if (listener != null)
				listener.onShow();

			// __show_offer is a JSON array holding one offer at order 1, sent as a string.
			JSONArray offers = new JSONArray();
			JSONObject showOffer = new JSONObject();
			showOffer.put("__show_pkg", adInfo.packageName);
			showOffer.put("__show_order", 1);
			offers.put(showOffer);
			HashMap<String, String> showParams = new HashMap<String, String>();
			if (affJson != null) {
				showParams.put(StringTable.keyAffJson, URLEncoder.encode(affJson, ConsentConstants.CHARSET));
			}
			showParams.put(StringTable.keyPlacement, placement);
			showParams.put("__show_offer", offers.toString());
			showParams.put(StringTable.keyRequestId, requestId);
			EventReporter.getInstance().setEventName("_NEW_INNER_SHOW").addParams(showParams).send();
		} catch (Throwable t) {
			EventReporter.getInstance().logError("UPInnerSingleExitAdActivity onCreate: " + t.getMessage());

			finish();
		}
	}

	private void setupLayout() {
		try {
			// The layout and view ids are resolved by name at runtime.
			setContentView(ThreadUtil.getResourceId(this, StringTable.layoutType, "ad_activity_exit_single"));

			imageView = findViewById(ThreadUtil.getResourceId(this, StringTable.idType, "ad_inner_exit_single_image"));
			moreButton = findViewById(ThreadUtil.getResourceId(this, StringTable.idType, "ad_inner_exit_single_button_more"));
			yesButton = findViewById(ThreadUtil.getResourceId(this, StringTable.idType, "ad_inner_exit_single_button_yes"));
			cancelButton = findViewById(ThreadUtil.getResourceId(this, StringTable.idType, "ad_inner_exit_single_button_cancel"));

			imageView.setOnClickListener(this);
			moreButton.setOnClickListener(this);
			yesButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			// Only the value "l" selects the landscape bitmap. Any other orientation string uses
			// the portrait one.
			if (DeviceInfo.getOrientation(this).equals("l")) {
				imageView.setImageBitmap(innerAd.getLandscapeBitmap());
			} else {
				imageView.setImageBitmap(innerAd.getPortraitBitmap());
			}

			if (showMore) {
				moreButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space in the layout, so the other buttons do not
				// move.
				moreButton.setVisibility(View.INVISIBLE);
			}
		} catch (Throwable t) {
			EventReporter.getInstance().logError("UPInnerSingleExitAdActivity layout: " + t.getMessage());

			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Each id is looked up by name on every click and checked in the order image, more, yes,
		// cancel. Taps on any other view do nothing.
		if (v.getId() == ThreadUtil.getResourceId(this, StringTable.idType, "ad_inner_exit_single_image")) {// image
			// Tracking goes out first, so it is sent even if opening the URL fails.
			HttpRequest.sendAdCallback(adInfo.clickTrackingUrl);

			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.url)));
			} catch (Throwable t) {
				EventReporter.getInstance().logError("UPInnerSingleExitAdActivity click: " + t.getMessage());
			}

			// This branch does not call finish, so the dialog stays open unless something else
			// closes it.
			if (listener != null)
				listener.onDismiss();
			
			// Errors in encoding or reporting are swallowed.
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				if (affJson != null) {
					params.put(StringTable.keyAffJson, URLEncoder.encode(affJson, ConsentConstants.CHARSET));
				}
				params.put(StringTable.keyPlacement, placement);
				params.put("__click_pkg", adInfo.packageName);
				params.put(StringTable.keyRequestId, requestId);
				EventReporter.getInstance().setEventName("_NEW_INNER_CLICK").addParams(params).send();
			} catch (Throwable ignore) {
			}
		} else if (v.getId() == ThreadUtil.getResourceId(this, StringTable.idType, "ad_inner_exit_single_button_more")) {// more
			// The activity is not finished here, so going back from the apps list returns to this
			// dialog.
			Intent intent = new Intent(this, UPAppsAdsActivity.class);
			startActivity(intent);

			if (listener != null)
				listener.onMore();
		} else if (v.getId() == ThreadUtil.getResourceId(this, StringTable.idType, "ad_inner_exit_single_button_yes")) {// yes
			if (listener != null)
				listener.onConfirm();

			finish();
		} else if (v.getId() == ThreadUtil.getResourceId(this, StringTable.idType, "ad_inner_exit_single_button_cancel")) {// cancel
			if (listener != null)
				listener.onCancel();

			finish();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilding the layout picks the landscape or portrait image again for the new
		// orientation and restores the listeners and the "more" visibility.
		setupLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs on every close path, so yes, cancel or back is followed by onDestroy to the
		// listener.
		if (listener != null)
			listener.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back counts as cancel. The listener hears it before super.onBackPressed finishes the
		// activity.
		if (listener != null)
			listener.onCancel();

		super.onBackPressed();
	}
}
