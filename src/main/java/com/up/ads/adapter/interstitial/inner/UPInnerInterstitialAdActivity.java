/*
 * Shows the selected ad full screen. onCreate looks up the InnerInterstitialAd registered under
 * the "name" extra and copies its listener and AdInfo. It then builds the views and, for a
 * positive countdown, hides the close button until a once-per-second timer reaches zero, after
 * which it calls onShown and sends a _NEW_INNER_SHOW event with placement, request id, encoded
 * affJson and the shown package. Taps on the play button, or on the image for type 2 ads, open the
 * ad URL, hit the click tracking URL, call onClicked and send _NEW_INNER_CLICK. The close button
 * calls onClosed and finishes; the back key does the same, but only after the countdown.
 */
package com.up.ads.adapter.interstitial.inner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.up.ads.abtest.HttpRequest;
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

/**
 * @Description: 广告页
 */
public class UPInnerInterstitialAdActivity extends Activity implements View.OnClickListener {

    private String requestId;
    private String placement;
    private String affJson;

    private InnerInterstitialAd ad;
    private InnerInterstitialListener listener;

    /**
     * Seconds left before the close button appears; startCountdown decrements it, and initViews
     * reads it again when it reruns after a rotation.
     */
    private long countdown;
    private String position;
    private int adType;

    private ImageView closeButton;
    private TextView closeText;
    private ImageView imageView;
    private ImageView playButton;

    /**
     * True while the countdown runs; onBackPressed ignores the back key while it is set.
     */
    private boolean countingDown;

    private AdInfo adInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // These extras are the ones put by InnerInterstitialAd.show(); "name" is the registry
            // UUID.
            String name = getIntent().getStringExtra("name");
            placement = getIntent().getStringExtra("placement");
            affJson = getIntent().getStringExtra("affJson");
            requestId = getIntent().getStringExtra("requestId");

            ad = InnerInterstitialAd.getInstance(name);
            // An unknown or released id throws into the catch below, which logs the error and
            // finishes the activity.
            if (ad == null) {
                throw new IllegalArgumentException("adinfo is null");
            }
            listener = ad.getListener();
            adInfo = ad.getAdInfo();

            // Without an AdInfo, countdown stays 0 and position and adType keep their defaults.
            if (adInfo != null) {
                countdown = adInfo.countdown;
                position = adInfo.closePosition;
                adType = adInfo.type;
            }

            initViews();
            // initViews calls finish() when building the layout fails, so in that case the
            // countdown, onShown and the show event are all skipped.
            if (isFinishing()) {
                return;
            }
            if (countdown > 0) {
                countingDown = true;
                startCountdown();
            }
            if (listener != null) {
                listener.onShown();
            }

            // The shown offer is reported as a one-element JSON array with display order 1.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("__show_pkg", adInfo.packageName);
            jsonObject.put("__show_order", 1);
            jsonArray.put(jsonObject);

            HashMap<String, String> params = new HashMap<String, String>();
            if (affJson != null) {
                // affJson is URL-encoded with the shared charset before it goes into the event; a
                // null affJson is left out.
                params.put(StringTable.KEY_AFF_JSON, URLEncoder.encode(affJson, ConsentConstants.CHARSET));
            }
            params.put(StringTable.KEY_PLACEMENT, placement);
            params.put("__show_offer", jsonArray.toString());
            params.put(StringTable.KEY_REQUEST_ID, requestId);
            EventReporter.getInstance().setEventName("_NEW_INNER_SHOW").addParams(params).send();
        } catch (Throwable e) {
            // Any failure, including a missing ad, ends the activity, and no onClosed is sent for
            // it.
            EventReporter.getInstance().logError("UPInnerInterstitialAdActivity onCreate: " + e.getMessage());
            finish();
        }
    }

    /**
     * Schedules a tick on the main thread one second later, and each tick reschedules itself while
     * countdown stays positive. With countdown 3 the label reads 3, then 2, then 1, and after the
     * third second it is hidden and the close button is shown.
     */
    private void startCountdown() {
        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The tick reads the closeText and closeButton fields at run time, so it
                    // updates the views that initViews recreated after a rotation.
                    countdown--;
                    if (countdown > 0) {
                        countingDown = true;
                        closeText.setText(countdown + "");
                        startCountdown();
                    } else {
                        countingDown = false;
                        closeText.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                } catch (Throwable throwable) {
                    EventReporter.getInstance().logError("UPInnerInterstitialAdActivity autoClose: " + throwable.getMessage());
                }
            }
        }, 1000);
    }

    /**
     * Inflates the layout and binds views by resource name through ThreadUtil.getResourceId, so it
     * can run again on a configuration change; any failure is logged and finishes the activity.
     */
    private void initViews() {
        try {
            setContentView(ThreadUtil.getResourceId(this, StringTable.RES_TYPE_LAYOUT, "ad_activity_inner"));
            closeButton = findViewById(ThreadUtil.getResourceId(this, StringTable.RES_TYPE_ID, "ad_inner_close"));
            closeText = findViewById(ThreadUtil.getResourceId(this, StringTable.RES_TYPE_ID, "ad_inner_close_text"));

            imageView = findViewById(ThreadUtil.getResourceId(this, StringTable.RES_TYPE_ID, "ad_inner_image"));
            playButton = findViewById(ThreadUtil.getResourceId(this, StringTable.RES_TYPE_ID, "ad_inner_play"));

            closeButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            // The image itself is clickable only for type 2 ads; otherwise only the play button
            // leads to the ad URL.
            if (adType == 2) {
                imageView.setOnClickListener(this);
            }

            playButton.setImageBitmap(BitmapFactory.decodeFile(ad.getButtonImagePath()));
            // An orientation code of "l" selects the landscape image from the second resource URL;
            // any other code uses the portrait one.
            if (DeviceInfo.getOrientation(this).equals("l")) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(ad.getHorizontalImagePath()));
            } else {
                imageView.setImageBitmap(BitmapFactory.decodeFile(ad.getVerticalImagePath()));
            }

            // For "left", both close controls drop ALIGN_PARENT_RIGHT and take ALIGN_PARENT_LEFT;
            // any other value keeps the layout's own placement.
            if (position.equals("left")) {
                RelativeLayout.LayoutParams closeButtonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                closeButtonParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeButton.setLayoutParams(closeButtonParams);

                RelativeLayout.LayoutParams closeTextParams = (RelativeLayout.LayoutParams) closeText.getLayoutParams();
                closeTextParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                closeTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                closeText.setLayoutParams(closeTextParams);
            }

            // Uses the current countdown, so a rerun in the middle of the countdown shows the
            // seconds remaining, not the starting value.
            if (countdown > 0) {
                closeText.setText(countdown + "");
                closeText.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
            } else {
                closeText.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            EventReporter.getInstance().logError("UPInnerInterstitialAdActivity layout: " + e.getMessage());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // IDs are looked up by resource name on every click rather than cached.
        int id = v.getId();
        if (id == ThreadUtil.getResourceId(this, StringTable.RES_TYPE_ID, "ad_inner_close")) {
            if (listener != null) {
                listener.onClosed();
            }
            finish();
        }
        if (id == ThreadUtil.getResourceId(this, StringTable.RES_TYPE_ID, "ad_inner_play")
                || id == ThreadUtil.getResourceId(this, StringTable.RES_TYPE_ID, "ad_inner_image")) {
            // Opening the URL and click tracking need an AdInfo, while onClicked is still called
            // without one.
            if (adInfo != null) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.url));
                    startActivity(intent);
                } catch (Throwable e) {
                    EventReporter.getInstance().logError("UPInnerInterstitialAdActivity click: " + e.getMessage());
                }

                // The tracking callback is sent even when opening the URL threw, because that
                // failure is caught above.
                if (adInfo.clickTrackingUrl != null) {
                    HttpRequest.sendAdCallback(adInfo.clickTrackingUrl);
                }
            }
            if (listener != null) {
                listener.onClicked();
            }

            // Failures while reporting are swallowed without logging, so they cannot propagate out
            // of onClick.
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                if (affJson != null) {
                    params.put(StringTable.KEY_AFF_JSON, URLEncoder.encode(affJson, ConsentConstants.CHARSET));
                }
                params.put(StringTable.KEY_PLACEMENT, placement);
                params.put("__click_pkg", adInfo.packageName);
                params.put(StringTable.KEY_REQUEST_ID, requestId);
                EventReporter.getInstance().setEventName("_NEW_INNER_CLICK").addParams(params).send();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Rebuilding the views loads the image that matches the new orientation; Android calls this
     * only when the activity handles the change itself instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViews();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing during the countdown; after it, back acts like the close button and
        // calls onClosed before finishing.
        if (!countingDown) {
            if (listener != null) {
                listener.onClosed();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
