/*
 * Base class for one-shot HTTP GET or POST requests, run on a thread pool shared by all instances.
 * Subclasses supply the url, params, user agent and policy flags. startRequest marks the instance
 * running and submits a RequestTask. The task builds the query or form body from getParams, reads
 * the whole body on HTTP 200 and hands it to the callback. Any other outcome is resubmitted at
 * once if canRetry allows, or dropped without a callback. The running flag keeps one instance from
 * being submitted twice at once, and the task clears it on each of its return paths.
 */
package com.up.ads.net;

import android.text.TextUtils;

import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class HttpGetter {

    /**
     * Volatile because isRunning is read from other threads while the pool thread clears the flag.
     */
    private volatile boolean running;
    /**
     * Counts resubmissions made by the retry path. It is never reset here.
     */
    private int retryCount;
    /**
     * Shared by every instance. startRequest creates it once, with a check inside a lock on the
     * class.
     */
    private static ExecutorService executor;

    private ResponseCallback callback;
    private String buildUrl(Map map, String url) {
        if(map != null) {
            StringBuilder buffer = new StringBuilder();
            Set<String> keys = map.keySet();
            for(String key : keys) {
                String value = (String) map.get(key);
                if(buffer.length() > 0) {
                    buffer.append('&');
                }
                if(value == null) {
                    value = "";
                }
                try {
                    buffer.append(URLEncoder.encode(key, "UTF-8"))
                            .append('=').append(URLEncoder.encode(value, "UTF-8"));
                } catch(UnsupportedEncodingException e) {
                    // Should never happen if we're encoding to UTF-8
                }
            }
            if (url.isEmpty()) {
                url = buffer.toString();
            } else if (url.contains("?")) {
                url = url + "&" + buffer.toString();
            } else {
                url += "?" + buffer.toString();
            }
        }
        return url;
    }
    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }
    public abstract String getUrl();
    public abstract String getUserAgent();
    public abstract Map getParams();
    public abstract boolean canRetry();
    public abstract boolean allowsNullParams();

    /**
     * Silently skips an empty key or a null value. An empty-string value is kept.
     */
    public void putParam(Map<String, String> map, String key, String value) {
        if(map != null && !TextUtils.isEmpty(key) && value != null) {
            map.put(key, value);
        }
    }
    public boolean isPost() {
        return false;
    }
    public boolean acceptsEmpty() {
        return false;
    }

    /**
     * Synchronized so that checking and setting running happen as one step per instance.
     */
    public synchronized void startRequest() {
        if(!isRunning()) {
            running = true;
            if(executor == null) {
                synchronized(HttpGetter.class) {
                    if(executor == null) {
                        executor = Executors.newCachedThreadPool();
                    }
                }
            }
            executor.execute(new RequestTask());
            if(DebugConfig.logEnabled) {
                Logger.log("startRequest...");
            }
        }
    }
    private void finish() {
        running = false;
    }
    public void incrementRetry() {
        retryCount += 1;
    }
    public boolean isRunning() {
        return running;
    }
    public int getRetryCount() {
        return retryCount;
    }

    private class RequestTask implements Runnable {

        @Override
        public void run() {
            // An empty url ends the task without a callback or a retry.
            final String baseUrl = getUrl();
            if(TextUtils.isEmpty(baseUrl)) {
                finish();
                return;
            }
            Map map = null;
            try {
                // An exception from getParams counts as a null map, which continues only if
                // allowsNullParams is true.
                map = getParams();
            } catch(Throwable t) {
            }
            if(map == null && !allowsNullParams()) {
                finish();
                if(DebugConfig.logEnabled) {
                    Logger.log("GetterTask fail: map is null");
                }
                return;
            }

            int code = 0;
            String url = null;
            // For POST the params go in the body, written below, not in the url.
            if(isPost()) {
                url = baseUrl;
            } else {
                url = buildUrl(map, baseUrl);
            }
            URL urlObj = null;
            try {
                // A malformed url ends the task without a callback or a retry.
                urlObj = new URL(url);
            } catch(MalformedURLException e) {
                e.printStackTrace();
            }
            if(urlObj == null) {
                finish();
                if(DebugConfig.logEnabled) {
                    Logger.log("GetterTask fail: url is null");
                }
                return;
            }

            URLConnection connection = null;
            String response = "";
            try {
                connection = urlObj.openConnection();
                // Assumes an http or https url. For any other scheme the cast throws, the
                // exception is caught below, and the empty response leads to the retry path.
                HttpURLConnection httpConn = (HttpURLConnection) connection;
                httpConn.setConnectTimeout(25000);
                httpConn.setReadTimeout(15000);
                httpConn.setUseCaches(false);
                httpConn.setRequestMethod(isPost() ? "POST" : "GET");
                // Redirects are not followed, so a 3xx leaves the response empty and goes to the
                // retry path.
                httpConn.setInstanceFollowRedirects(false);

                if(isPost()) {
                    httpConn.setDoInput(true);
                    httpConn.setDoOutput(true);
                    httpConn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;text/plain;application/json;charset=UTF-8");
                } else {
                    httpConn.setDoOutput(false);
                    httpConn.setRequestProperty("Content-type", "text/plain;application/json;charset=UTF-8");
                }
                httpConn.setRequestProperty("Accept", "*/*");

                httpConn.setRequestProperty("Content-Encoding", "gzip");

                if(!TextUtils.isEmpty(getUserAgent())) {
                    httpConn.setRequestProperty("User-Agent", getUserAgent());
                }

                if(isPost()) {
                    // The body has to be written before getResponseCode, which sends the request.
                    OutputStream out = httpConn.getOutputStream();
                    byte[] data = buildUrl(map, "").getBytes("UTF-8");
                    out.write(data);
                    out.close();
                }

                code = httpConn.getResponseCode();
                if(DebugConfig.httpLogEnabled) {
                    Logger.log("GetterTask http url: " + urlObj);
                    Logger.log("GetterTask http method: " + (isPost() ? "POST" : "GET"));
                    if(isPost()) {
                        Logger.log("GetterTask http body: " + buildUrl(map, ""));
                    }
                    Logger.log("GetterTask http code: " + code);
                }

                // Only a 200 body is read, so any other code leaves response as "". toString
                // decodes with the platform default charset.
                if(code == 200) {
                    InputStream in = httpConn.getInputStream();
                    ByteArrayOutputStream resultBuffer = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024 * 4];
                    int read = -1;
                    while((read = in.read(buf)) != -1) {
                        resultBuffer.write(buf, 0, read);
                    }
                    response = resultBuffer.toString();
                    in.close();
                    resultBuffer.close();
                }
            }
            catch(Exception e) {
                Logger.log("GetterTask exception: " + e);
                e.printStackTrace();
            }
            finally {
                // If openConnection threw, connection is null and this call throws. That throw is
                // caught here.
                try {
                    ((HttpURLConnection)connection).disconnect();
                } catch(Throwable t) {
                    t.printStackTrace();
                }
            }

            // The code passed here is 200, since response is set only on 200.
            if(!TextUtils.isEmpty(response)) {
                if(callback != null) {
                    callback.onResponse(response, code);
                }
                finish();
                return;
            }
            if(code == 200 && acceptsEmpty()) {
                if(callback != null) {
                    callback.onResponse(response, code);
                }
                finish();
                return;
            }
            // The retry runs immediately, with no delay. finish must come first, because
            // startRequest ignores the call while running is true.
            if(canRetry()) {
                incrementRetry();
                finish();
                startRequest();
                return;
            }
            finish();
            return;
        }
    }

}
