/*
 * Posts one batch of event lines to the tracking event URL over HttpURLConnection. The URL is
 * tagged with the app, channel, user and customer ids from the current session state. Any
 * exception becomes a false result, and the connection is disconnected in every case.
 */
package com.up.ads.core.network.transport;

import android.text.TextUtils;

import com.up.ads.analysis.AnalysisController;
import com.up.ads.analysis.SessionState;
import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.env.config.SdkInfo;
import com.up.ads.core.log.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传事件报文
 */
public class HttpSender {

    /**
     * 将报文 POST 到事件地址, 地址带上应用、渠道、用户和客户id
     *
     * @param payload 一批事件, 每行一条 json
     * @return 服务器是否接收 (HTTP 200)
     */
    public static boolean sendPayload(String payload) {
        HttpURLConnection connection = null;
        try {
            SessionState state = AnalysisController.getInstance().getSessionState();
            StringBuilder url = new StringBuilder(SdkInfo.getEventUrl());
            // Adds '?' unless the base URL already has a query, then '&' joins the rest. For
            // example, a base ending in /analysis/event becomes
            // /analysis/event?pid=...&ch=...&uid=...&cid=....
            url.append(url.indexOf("?") < 0 ? '?' : '&');
            // An empty or null id becomes an empty parameter, for example uid= when no user id
            // exists yet.
            url.append("pid=").append(encode(state.appId));
            url.append("&ch=").append(encode(state.channel));
            url.append("&uid=").append(encode(state.userId));
            url.append("&cid=").append(encode(state.customerId));

            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            // Waits up to 25 s to connect and 15 s per read, so the call can block for a long time
            // and cannot run on the main thread.
            connection.setConnectTimeout(25000);
            connection.setReadTimeout(15000);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            OutputStream out = connection.getOutputStream();
            out.write(payload.getBytes("UTF-8"));
            // The body is fully written and closed before getResponseCode, which completes the
            // request and reads the status.
            out.close();

            int code = connection.getResponseCode();
            if (DebugConfig.debugNetwork) {
                Logger.log("HttpSender url: " + url + ", code: " + code);
            }
            // Only status 200 counts as accepted; every other status, including other 2xx codes,
            // gives false.
            return code == 200;
        } catch (Exception e) {
            if (DebugConfig.debugNetwork) {
                Logger.log("HttpSender exception: " + e);
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) throws Exception {
        // A null or empty value encodes to the empty string instead of throwing.
        return TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
