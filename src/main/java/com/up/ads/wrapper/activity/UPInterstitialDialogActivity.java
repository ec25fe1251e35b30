/*
 * Shows a dialog-styled screen whose layout, message view, text and OK button are all resolved by
 * name at runtime through ThreadUtil.getResourceId, and closes when the button is pressed.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;

public class UPInterstitialDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ThreadUtil.getResourceId(UPInterstitialDialogActivity.this, StringTable.RES_TYPE_LAYOUT, "ad_activity_dialog"));

		TextView textView = (TextView) findViewById(ThreadUtil.getResourceId(UPInterstitialDialogActivity.this, StringTable.RES_TYPE_ID, "ad_dialog_msg"));
		// The message view's text is set from the ad_close_tip string resource.
		textView.setText(getString(ThreadUtil.getResourceId(UPInterstitialDialogActivity.this, "string", "ad_close_tip")));

		Button button = (Button) findViewById(ThreadUtil.getResourceId(UPInterstitialDialogActivity.this, StringTable.RES_TYPE_ID, "ad_dialog_ok"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing this activity returns to whatever was beneath it.
				finish();
			}
		});
	}

}
