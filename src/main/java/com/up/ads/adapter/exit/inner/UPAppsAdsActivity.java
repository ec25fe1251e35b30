/*
 * Shows a web page that lists more apps, always in portrait. The title comes from a string
 * resource unless the config supplies a tag name. The page URL is the config's more-list URL with
 * the event reporter's base parameters and the config version added as query parameters. Store
 * links in the page are handed to an installed store app when one can open them, and a progress
 * dialog covers each page load. Any failure during setup is logged and the screen closes.
 */
package com.up.ads.adapter.exit.inner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.up.ads.strings.StringTable;
import com.up.ads.config.AdsConfig;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.http.UrlQuery;

import java.util.HashMap;

public class UPAppsAdsActivity extends Activity {

    TextView titleView;
    ImageView closeButton;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Requests portrait only when it is not already set.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // The layout and view ids are found by name at runtime through
            // ThreadUtil.getResourceId, not through compiled resource constants.
            setContentView(ThreadUtil.getResourceId(this, StringTable.LAYOUT_TYPE, "ad_activity_apps_ads"));
            progressDialog = new ProgressDialog(this);
            WebView appsAdsWebview = findViewById(ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_apps_ads_webview"));
            closeButton = findViewById(ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_apps_ads_close"));
            titleView = findViewById(ThreadUtil.getResourceId(this, StringTable.ID_TYPE, "ad_apps_ads_title"));


            String title = getResources().getString(ThreadUtil.getResourceId(this, "string", "ad_apps_title"));
            // A non-empty tag name from config replaces the packaged title.
            if(!TextUtils.isEmpty(AdsConfig.getInstance().getMoreListTagName())){
                title = AdsConfig.getInstance().getMoreListTagName();
            }
            titleView.setText(title);

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            appsAdsWebview.getSettings().setJavaScriptEnabled(true);
            appsAdsWebview.addJavascriptInterface(new ActivityJsBridge(), "activity");
            appsAdsWebview.setWebViewClient(new WebViewClient() {

                // Returning true stops the web view from loading the URL on its own, so every
                // navigation goes through this method.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("market:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // resolveActivity returns null when no installed app can open the market
                        // URI, and startActivity would fail in that case.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            // No store app installed: strip the "market://" prefix and open the web store
                            view.loadUrl("https://play.google.com/store/apps/" + url.substring(9));
                        }
                    } else {
                        // Links that are not store links stay inside this web view.
                        view.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Shown at the start of every page load and closed in onPageFinished.
                    progressDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    progressDialog.dismiss();
                }

            });

            // Copied into a new map so that adding the config version leaves the reporter's shared
            // base parameters unchanged.
            HashMap<String, String> baseParams = new HashMap<String, String>();
            baseParams.putAll(EventReporter.baseParams);
            baseParams.put(StringTable.CONFIG_VER_KEY, AdsConfig.getInstance().getConfigVer());
            String url = new UrlQuery().addParams(baseParams).appendToUrl(AdsConfig.getInstance().getMoreListUrl());
            appsAdsWebview.loadUrl(url);
        } catch (Throwable e) {
            EventReporter.getInstance().logError("UPAppsAdsActivity onCreate: " + e.getMessage());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing so it does not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private final class ActivityJsBridge {

    }

}
