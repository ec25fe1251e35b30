/*
 * A full-screen list exit screen. It finds its InnerListExitAd from the id in the intent and
 * shares that object's listener, picked ads and icon bitmaps. It then builds the list and buttons,
 * reports onShow, and sends a show event naming each listed package with its position. The more
 * button reports onMore and opens the more-apps page over this screen. The yes button reports
 * onConfirm and closes; the cancel button, the close icon and the back key report onCancel.
 * However the screen closes, onDestroy reports the listener's onDestroy.
 */
package com.up.ads.adapter.exit.inner.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.up.ads.adapter.common.AdInfo;
import com.up.ads.adapter.exit.inner.InnerExitListener;
import com.up.ads.adapter.exit.inner.UPAppsAdsActivity;
import com.up.ads.strings.StringTable;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UPInnerListExitAdActivity extends Activity implements View.OnClickListener {

    private Button moreButton;
    private ImageView closeButton;
    private ListView listView;

    private Button confirmButton;
    private Button cancelButton;

    private boolean showMore;
    private String affJson;
    private String placement;
    private String requestId;

    private InnerListExitAd listAd;
    private InnerExitListener listener;

    /**
     * Empty defaults let the list and the show event work with no ads when the ad object cannot be
     * found.
     */
    private ArrayList<AdInfo> loadedAds = new ArrayList<>();
    private Map<String, Bitmap> bitmaps = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            String name = getIntent().getStringExtra("name");
            showMore = getIntent().getBooleanExtra("showMore", false);
            affJson = getIntent().getStringExtra("affJson");
            placement = getIntent().getStringExtra("placement");
            requestId = getIntent().getStringExtra("requestId");

            // Null when the id is unknown or the object has been collected; the listener then
            // stays null and every callback below is skipped.
            listAd = InnerListExitAd.findInstance(name);
            if (listAd != null) {
                listener = listAd.getListener();
                loadedAds = listAd.getLoadedAds();
                bitmaps = listAd.getBitmaps();
            }

            setupLayout();

            if (listener != null) {
                listener.onShow();
            }

            // Records each listed package with a 1-based position: three ads give orders 1, 2 and
            // 3 in list order.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < loadedAds.size(); i++) {
                AdInfo adInfo = loadedAds.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("__show_pkg", adInfo.packageName);
                jsonObject.put("__show_order", i + 1);
                jsonArray.put(jsonObject);
            }

            HashMap<String, String> extParams = new HashMap<>();
            if (affJson != null) {
                // affJson is URL-encoded with the reporting charset. A null affJson leaves its key
                // out, while placement and requestId are put into the map even when null.
                extParams.put(StringTable.AFF_JSON_KEY, URLEncoder.encode(affJson, StringConstants.CHARSET));
            }
            extParams.put(StringTable.PLACEMENT_KEY, placement);
            extParams.put("__show_offer", jsonArray.toString());
            extParams.put(StringTable.REQUEST_ID_KEY, requestId);

            EventReporter.getInstance().setEventName("_NEW_INNER_SHOW").addParams(extParams).send();
        } catch (Throwable e) {
            // Any setup or reporting failure is logged and the screen closes.
            EventReporter.getInstance().logError("UPInnerListExitAdActivity onCreate: " + e.getMessage());
            finish();
        }

    }

    /**
     * Also called on configuration changes, so it sets every view, click listener and the list
     * adapter from the fields each time.
     */
    private void setupLayout() {
        try {
            setContentView(ThreadUtil.getResourceId(this, StringTable.LAYOUT_TYPE, "ad_activity_exit_list"));
            closeButton = findViewById(ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_close"));
            listView = findViewById(ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_list"));

            moreButton = findViewById(ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_button_more"));
            confirmButton = findViewById(ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_button_yes"));
            cancelButton = findViewById(ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_button_cancel"));

            closeButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            // List rows come from InnerListExitItemAdapter, which receives the listener, affiliate
            // JSON and placement along with the ads and their bitmaps.
            InnerListExitItemAdapter innerExitListItemAdapter = new InnerListExitItemAdapter(this, loadedAds);
            innerExitListItemAdapter.setBitmaps(bitmaps);
            innerExitListItemAdapter.setListener(listener);
            innerExitListItemAdapter.setAffJson(affJson);
            innerExitListItemAdapter.setPlacement(placement);
            listView.setAdapter(innerExitListItemAdapter);

            if (showMore) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, so the other buttons do not
                // move.
                moreButton.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {
            LogUtil.error(e.getMessage());
            EventReporter.getInstance().logError("UPInnerListExitAdActivity layout: " + e.getMessage());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click and compared with the clicked view's id, because
        // no resource constants are used.
        if (v.getId() == ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_button_more")) {
            // The more-apps page opens over this screen, which stays open; onMore fires after the
            // page is started.
            Intent intent = new Intent(this, UPAppsAdsActivity.class);
            startActivity(intent);
            if (listener != null) {
                listener.onMore();
            }
        } else if (v.getId() == ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_button_yes")) {
            if (listener != null) {
                // onConfirm fires before finish, so it comes before the onDestroy that teardown
                // reports.
                listener.onConfirm();
            }
            finish();
        } else if (v.getId() == ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_button_cancel")
                || v.getId() == ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_inner_exit_list_close")) {
            // The cancel button and the close icon are handled the same way.
            if (listener != null) {
                listener.onCancel();
            }
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fires after super.onDestroy however the screen closes, including after confirm, cancel
        // and back; the adapters pass it to the host as onClose.
        if (listener != null) {
            listener.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel; the default handling then finishes the activity.
        if (listener != null) {
            listener.onCancel();
        }
        super.onBackPressed();
    }

}
