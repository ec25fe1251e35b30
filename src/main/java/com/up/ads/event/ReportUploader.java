/*
 * Uploads one batch of debug events as a single JSON post to the debug report URL, retrying when
 * the device is offline. submit serializes the header and events once into payload, resets the
 * retry state and calls upload, which posts on a background thread. An offline failure registers a
 * connectivity receiver whose broadcast calls upload again. The run ends by unregistering the
 * receiver, clearing uploading and calling callback.onResult. callback must be set before submit,
 * because both the null-payload check and the background run call it.
 */
package com.up.ads.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.ServerConfig;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.http.HttpFallback;
import com.up.channel.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReportUploader {

    /**
     * Counts offline failures for the current payload. submit resets it, and upload compares it
     * against 3.
     */
    private int retryCount;
    UploadCallback callback;
    /**
     * True from submit until the background run reaches its final block.
     */
    boolean uploading;
    BroadcastReceiver connectivityReceiver;
    /**
     * Set while an offline failure is waiting for connectivity. It is cleared before the retry, so
     * repeated connectivity broadcasts start at most one upload per failure.
     */
    boolean retryPending;
    private String payload;

    void submit(ReportHeader header, ArrayList<EventBody> events) {
        uploading = true;
        // The payload is built once here, and each retry reuses the same string.
        payload = buildPayload(header, events);
        retryCount = 0;
        retryPending = false;
        upload();
    }

    private String buildPayload(ReportHeader header, ArrayList<EventBody> events) {
        String payload = null;
        try {
            JSONObject root = new JSONObject();

            JSONObject jsonHeader = headerToJson(header);
            // The JSON holds the header object under basic_id and the event objects, in list
            // order, in an array under the ITEMS key.
            root.put("basic_id", jsonHeader);

            JSONArray jsonItems = new JSONArray();
            for (EventBody event : events) {
                JSONObject jsonItem = bodyToJson(event);
                jsonItems.put(jsonItem);
            }
            root.put(StringTable.ITEMS, jsonItems);

            payload = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    private JSONObject headerToJson(ReportHeader header) {
        JSONObject jsonHeader = null;
        try {
            jsonHeader = new JSONObject();
            jsonHeader.put("pkg", header.packageName);
            jsonHeader.put("sta_token", header.staToken);
            jsonHeader.put("open_id", header.openId);
            jsonHeader.put(StringTable.DEVICE_ID, header.deviceId);
            jsonHeader.put("android_id", header.androidId);
            jsonHeader.put("os", header.os);
            jsonHeader.put("display", header.display);
            jsonHeader.put("model", header.model);
            jsonHeader.put("brand", header.brand);
            jsonHeader.put("sys_ver", header.sysVer);
            jsonHeader.put("ver_name", header.versionName);
            jsonHeader.put("sdk_version", header.sdkVersion);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonHeader = null;
        }
        return jsonHeader;
    }

    private JSONObject bodyToJson(EventBody event) {
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put(StringTable.EVENT_ID, event.eventId);
            jsonBody.put(StringTable.AFF_INFO, event.affinfo);
            jsonBody.put(StringTable.AD_ID, event.adid);
            jsonBody.put(StringTable.REQ_ID, event.reqId);
            jsonBody.put(StringTable.EXTRA, event.extra);
            jsonBody.put(StringTable.MSG, event.msg);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonBody = null;
        }
        return jsonBody;
    }

    private void upload() {
        if (payload == null) {
            callback.onResult(false);
        }
        ThreadUtil.runInBackground(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = ServerConfig.getDebugReportUrl();
                    HttpFallback.requestPostWithBody(url, payload, null, null);
                } catch (Exception e) {
                    e.printStackTrace();

                    // while offline, wait for connectivity and retry up to three times
                    boolean offline = !Util.isNetworkAvailable(UPAdsSdk.getContext());
                    // The pre-increment counts this failure before the test. Failures one to three
                    // wait for connectivity, and a fourth offline failure falls through to the
                    // final block. A failure while the network is up also falls through, with no
                    // retry.
                    if (offline && ++retryCount <= 3) {
                        retryPending = true;
                        if (connectivityReceiver == null) {
                            registerConnectivityReceiver();
                        }
                        return;
                    }

                }
                // Reached after a successful post or after a failure that is not retried. The
                // receiver is unregistered from the same application context it was registered on,
                // and true is reported in both cases.
                if (connectivityReceiver != null) {
                    UPAdsSdk.getContext().getApplicationContext().unregisterReceiver(connectivityReceiver);
                    connectivityReceiver = null;
                }
                uploading = false;
                callback.onResult(true);
            }

        });
    }

    private void registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Another upload starts only on the connectivity action, only with the network
                    // reported available, and only while a retry is pending.
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        if (Util.isNetworkAvailable(UPAdsSdk.getContext())) {
                            if (retryPending) {
                                retryPending = false;
                                upload();
                            }
                        }
                    }
                }

            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            UPAdsSdk.getContext().getApplicationContext().registerReceiver(connectivityReceiver, intentFilter);
        }
    }

}
