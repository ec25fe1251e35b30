package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.up.ads.UPAdsSdk;
import com.up.ads.report.util.ThreadUtil;

/**
 * 隐私条款授权通知
 */
public class UPAccessPrivacyInfoNotifyActivity extends Activity {
	private static UPAdsSdk.UPAccessPrivacyInfoStatusCallBack sCallBack;

	public static void setCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack) {
		sCallBack = callBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView message = new TextView(this);
		message.setText(getString(ThreadUtil.getResourceId(this, "string", "ad_gdpr_message")));
		layout.addView(message);

		Button accept = new Button(this);
		accept.setText(getString(ThreadUtil.getResourceId(this, "string", "ad_gdpr_accept")));
		accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callBack = sCallBack;
				sCallBack = null;
				if (callBack != null) {
					callBack.onAccessPrivacyInfoAccepted();
				}
				finish();
			}
		});
		layout.addView(accept);

		Button define = new Button(this);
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
		layout.addView(define);

		setContentView(layout);
	}
}
