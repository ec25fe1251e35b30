/*
 * Shows the privacy consent screen, built from layout, view and string resources looked up by
 * name. A server-stored message is preferred over the bundled default. Either button hands the one
 * pending static callback its answer and closes the screen.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.up.ads.UPAdsSdk;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.report.util.ThreadUtil;

/**
 * 隐私条款授权通知
 */
public class UPAccessPrivacyInfoNotifyActivity extends Activity {
	private static UPAdsSdk.UPAccessPrivacyInfoStatusCallBack sCallBack;

	public static void setCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack) {
		// Set this before launching the screen. Because the field is static, only the most recent
		// callback is kept.
		sCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ThreadUtil.getResourceId(this, "layout", "ad_activity_gdpr"));

		TextView message = (TextView) findViewById(ThreadUtil.getResourceId(this, "id", "ad_gdpr_msg"));
		// A null or empty stored message falls back to the bundled string.
		if (GdprHelper.hasValue(this, ConsentConstants.MESSAGE)) {
			message.setText(GdprHelper.getString(this, ConsentConstants.MESSAGE));
		} else {
			message.setText(getString(ThreadUtil.getResourceId(this, "string", "ad_gdpr_message")));
		}

		Button accept = (Button) findViewById(ThreadUtil.getResourceId(this, "id", "ad_gdpr_accept_btn"));
		accept.setText(getString(ThreadUtil.getResourceId(this, "string", "ad_gdpr_accept")));
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack = sCallBack;
				// Clearing the field before calling means a second tap, or a tap on the other
				// button, cannot answer twice.
				sCallBack = null;
				if (callBack != null) {
					callBack.onAccessPrivacyInfoAccepted();
				}
				finish();
			}
		});

		Button define = (Button) findViewById(ThreadUtil.getResourceId(this, "id", "ad_gdpr_define_btn"));
		define.setText(getString(ThreadUtil.getResourceId(this, "string", "ad_gdpr_define")));
		define.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack = sCallBack;
				sCallBack = null;
				if (callBack != null) {
					callBack.onAccessPrivacyInfoDefined();
				}
				finish();
			}
		});
	}
}
