/*
 * Starts the session request and the user id request, and restarts either one that is still held
 * but idle when the network reconnects. Each request object stays in its field until its callback
 * fires and clears it. onNetworkChanged treats a non-null field as a request that has not yet
 * delivered a response. On success the user id response is parsed as JSON, broadcast within the
 * app, stored through AnalysisController and AnalysisPrefs, and tracked as an event.
 */
package com.up.ads.net;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.up.ads.analysis.AnalysisController;
import com.up.ads.params.device.DeviceParams;
import com.up.ads.params.base.ExtraParams;
import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.event.tracker.EventTracker;
import com.up.ads.core.network.monitor.NetworkMonitor;
import com.up.ads.core.network.monitor.NetworkStateListener;
import com.up.ads.core.log.Logger;
import com.up.ads.analysis.prefs.AnalysisPrefs;

import org.json.JSONObject;

public class UserIdFetcher implements NetworkStateListener {

    DeviceParams userIdRequest;
    ExtraParams sessionRequest;

    /**
     * 请求会话id
     */
    public void requestSession() {
        // Does nothing while a request is running. Otherwise it reuses the held object and
        // replaces its callback.
        if(sessionRequest == null || !sessionRequest.isRunning()) {
            if(sessionRequest == null) {
                sessionRequest = new ExtraParams();
            }
            sessionRequest.setCallback(new ResponseCallback() {

                @Override
                public void onResponse(String result, int code) {
                    // Cleared before the response is handled, so later network changes don't
                    // restart a request that has already answered.
                    sessionRequest = null;
                    AnalysisController.getInstance().handleSessionResponse(result);
                }

            });
            // Registers this listener so onNetworkChanged can restart the request after a
            // reconnect.
            NetworkMonitor.getInstance().register(this);
            sessionRequest.startRequest();
        }
    }

    @Override
    public void onNetworkChanged(boolean isConnected, boolean isWifi) {
        if(isConnected) {
            // Local copies are taken because callbacks on pool threads can null these fields at
            // the same time.
            DeviceParams userId = userIdRequest;
            if(userId != null && !userId.isRunning()) {
                userId.startRequest();
            }
            ExtraParams session = sessionRequest;
            if(session != null && !session.isRunning()) {
                session.startRequest();
            }
        }
    }

    public void fetchUserId() {
        // Any Throwable from setup or startRequest is swallowed, so this method never throws.
        try {
            if(userIdRequest == null || !userIdRequest.isRunning()) {
                if(userIdRequest == null) {
                    userIdRequest = new DeviceParams();
                }
                userIdRequest.setCallback(new ResponseCallback() {

                    @Override
                    public void onResponse(String result, int code) {

                        userIdRequest = null;
                        if(DebugConfig.logEnabled) {
                            Logger.log("UserId onHttpRequestCompleted: " + result);
                        }
                        if(!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // getBoolean throws if "success" is missing. The catch below then
                                // skips tracking entirely.
                                if(json.getBoolean("success")) {
                                    String userId = json.getString("userId");
                                    Context context = AnalysisController.getInstance().getContext();
                                    // setPackage limits the broadcast to this app's own package.
                                    context.sendBroadcast(new Intent("com.hola.analysis.action.DEVICE_ID_CHANGE")
                                            .setPackage(context.getPackageName())
                                            .putExtra("com.hola.analysis.extra.DEVICE_ID", userId));
                                    // Prefs are initialised before the new-user flag is written.
                                    if(!AnalysisPrefs.isReady()) {
                                        AnalysisPrefs.init(context);
                                    }
                                    AnalysisController.getInstance().setUserId(userId);

                                    int statusCode = json.getInt("statusCode");
                                    // Uses the statusCode field in the JSON body, not the HTTP
                                    // code. 200 gives "1", and any other value gives "0".
                                    String isNewUser = statusCode == 200 ? "1" : "0";
                                    AnalysisPrefs.setString("is_new_user", isNewUser);
                                    EventTracker.trackEvent("_UR", "success");
                                }
                                else {
                                    EventTracker.trackEvent("_UR", "fail");
                                }
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                NetworkMonitor.getInstance().register(this);
                userIdRequest.startRequest();
            }
        }
        catch(Throwable t) {
        }
    }

}
