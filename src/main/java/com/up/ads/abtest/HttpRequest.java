/*
 * Runs the SDK's network calls for online config, auctions, AB-test config, rank config, host
 * probing, GDPR settings, server config and bidding. Every call runs off the caller's thread, and
 * callbacks fire on that worker thread. Most calls follow one path: wait briefly for the ready-id
 * base parameter on the foreign flavor, build a URL from a ServerConfig host plus the appId and
 * subId in EventReporter.baseParams, and form-encode the base and extra parameters. The query is
 * then passed through UpDecode.encodeTextForString, posted with HttpFallback, and the reply is
 * parsed as JSON that must carry code 200. The only mutable state the class owns is
 * abConfigThread, which limits pre-init AB-config fetches to one daemon thread at a time.
 */
package com.up.ads.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.UpBaseSdk;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.config.AdsConfig;
import com.up.ads.config2.RankConfig;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.DeviceInfo;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.http.UrlQuery;
import com.up.ads.tool.http.HttpFallback;
import com.up.ads.tool.utils.StringUtils;
import com.up.channel.UpAnalysis;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only entry points; nothing is instantiated and, apart from abConfigThread, no state is
 * kept between calls.
 */
public class HttpRequest {
    /**
     * Fire-and-forget request to an ad callback URL; the body is read only to complete the
     * exchange and is then discarded. Failures are logged and never reported to the caller.
     */
    public static void sendAdCallback(final String url) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fully qualified name is required because this class has the same simple
                    // name as the tool.http request builder.
                    com.up.ads.tool.http.HttpRequest.create().setUrl(url).execute().readBody();
                } catch (Throwable e) {
                    EventReporter.getInstance().logError("HttpRequest sendAdCallbackUrl: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the standard parameter set to the online host and hands the JSON valueKey string to
     * onSuccess when the code is 200. Unlike getOnlineConfig, the reply is parsed as received,
     * with no decode step.
     */
    public static void checkOnlineConfig(final Callback<String> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // On the foreign flavor, the readyIdKey base parameter is polled every 100 ms
                    // for up to 2000 ms, about twenty checks. If it is still empty after that, the
                    // request is sent anyway with whatever baseParams hold. An interrupt is
                    // swallowed and the loop keeps polling.
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long time = System.currentTimeMillis();
                        boolean waiting = TextUtils.isEmpty(EventReporter.baseParams.get(StringConstants.readyIdKey));
                        while (waiting && System.currentTimeMillis() - time < 2000) {
                            waiting = TextUtils.isEmpty(EventReporter.baseParams.get(StringConstants.readyIdKey));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    // The URL is host, pathSeparator, appId, paramSeparator, subId. A missing map
                    // value is concatenated as the text "null" rather than failing.
                    String path = ServerConfig.getOnlineHost() + StringConstants.pathSeparator +
                            EventReporter.baseParams.get(StringConstants.appIdKey) + StringConstants.paramSeparator +
                            EventReporter.baseParams.get(StringConstants.subIdKey);
                    // The query holds baseParams followed by extraParams, so both maps must
                    // already be filled when this runs.
                    String params = new UrlQuery()
                            .addParams(EventReporter.baseParams)
                            .addParams(EventReporter.extraParams)
                            .toString();
                    params = UpDecode.encodeTextForString(params, null);
                    String response = HttpFallback.requestPost(path, params, null);
                    // TextUtils.isEmpty covers both a null and an empty reply, so a transport
                    // failure that yields null ends here as onFailed(null).
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailed(null);
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    // optInt returns 0 when the code key is absent or not numeric, so a reply
                    // without a code is treated the same as a non-200 reply.
                    if (object.optInt(StringTable.codeKey) != 200) {
                        callback.onFailed(null);
                    } else {
                        String ver = object.optString(StringTable.valueKey);
                        callback.onSuccess(ver);
                    }
                } catch (Throwable e) {
                    // Any Throwable, including a JSON parse error, reaches the caller wrapped in
                    // an Exception before it is logged.
                    callback.onFailed(new Exception(e));
                    EventReporter.getInstance().logError("HttpRequest checkOnlineConfig: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Same request shape as checkOnlineConfig, but it uses the config host and hostPath, runs the
     * reply through decodeTextForString, and on code 200 stores the reply in the config file
     * before returning its dataKey string.
     */
    public static void getOnlineConfig(final Callback<String> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long time = System.currentTimeMillis();
                        boolean waiting = TextUtils.isEmpty(EventReporter.baseParams.get(StringConstants.readyIdKey));
                        while (waiting && System.currentTimeMillis() - time < 2000) {
                            waiting = TextUtils.isEmpty(EventReporter.baseParams.get(StringConstants.readyIdKey));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    String path = ServerConfig.getConfigHost() + StringTable.hostPath +
                            EventReporter.baseParams.get(StringConstants.appIdKey) + StringConstants.paramSeparator +
                            EventReporter.baseParams.get(StringConstants.subIdKey);
                    String params = new UrlQuery()
                            .addParams(EventReporter.baseParams)
                            .addParams(EventReporter.extraParams)
                            .toString();
                    params = UpDecode.encodeTextForString(params, null);
                    String response = HttpFallback.requestPost(path, params, null);
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailed(null);
                        return;
                    }
                    // The undecoded reply is kept here, so the file saved below holds the text
                    // exactly as received, not the decoded JSON.
                    String res = response;
                    // A reply that decodes to empty text counts as a failure, just like an empty
                    // body.
                    response = UpDecode.decodeTextForString(response, null);
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailed(null);
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.optInt(StringTable.codeKey) != 200) {
                        callback.onFailed(null);
                    } else {
                        // The file is written only on code 200 and before onSuccess runs, so the
                        // callback can rely on the saved copy matching the data it receives.
                        StringUtils.saveStringToFile(UPAdsSdk.getContext(), StringTable.configFileName, res);
                        String config = object.optString(StringTable.dataKey);
                        callback.onSuccess(config);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                    EventReporter.getInstance().logError("HttpRequest getOnlineConfig: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Posts the auction requests in list as one form body. A user id from UpAnalysis is required:
     * if the first read is empty, it waits 500 ms and reads it once more, and if it is still empty
     * the call fails without any network request.
     */
    public static void callAuction(final Context context, final ArrayList<String> list, final Callback<String> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String sta_token = UpAnalysis.getUserId(context);
                    String product_id = UpAnalysis.getProductId(context);
                    if (TextUtils.isEmpty(sta_token)) {
                        Thread.sleep(500);
                        sta_token = UpAnalysis.getUserId(context);
                    }
                    if (!TextUtils.isEmpty(sta_token)) {
                        // The URL is chained as auction URL, auctionSep and token, then sdkSep
                        // with the fixed value 3007, then productSep and the product id.
                        String auc_url = ServerConfig.getAuctionUrl() + StringTable.auctionSep + sta_token;
                        String st_auc_url = auc_url + StringTable.sdkSep + "3007";
                        String pid_st_auc_url = st_auc_url + StringTable.productSep + product_id;
                        StringBuffer buffer = new StringBuffer();
                        for (String requestData : list) {
                            buffer.append(",");
                            buffer.append(requestData);
                        }
                        // Each item is prefixed with a comma and the first comma is swapped for
                        // the field name. For example, list ["a","b"] builds ",a,b", which becomes
                        // "reqs=a,b". An empty list yields an empty body with no reqs field at
                        // all.
                        final String postData = buffer.toString().replaceFirst(",", "reqs=");
                        String contentType = "application/x-www-form-urlencoded";
                        String body = HttpFallback.requestPostWithBody(pid_st_auc_url, postData, null, contentType);
                        // The raw reply body is passed through unparsed; only an empty or null
                        // body counts as failure.
                        if (!TextUtils.isEmpty(body)) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailed(null);
                        }
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    // Errors reach the caller as onFailed(null); the cause appears only in the
                    // logged message.
                    callback.onFailed(null);
                    EventReporter.getInstance().logError("HttpRequest callAuction: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Same user-id check and 500 ms retry as callAuction. The URL then also carries the ad type
     * after adTypeSep and afst after affInfoSep, and adnIds is posted as the body with no explicit
     * content type.
     */
    public static void callAuctionSdk(final Context context, final String adnIds, final String adt, final String afst, final Callback<String> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String sta_token = UpAnalysis.getUserId(context);
                    String product_id = UpAnalysis.getProductId(context);
                    if (TextUtils.isEmpty(sta_token)) {
                        Thread.sleep(500);
                        sta_token = UpAnalysis.getUserId(context);
                    }
                    if (!TextUtils.isEmpty(sta_token)) {
                        String cb_url = ServerConfig.getAuctionCallbackUrl() + StringTable.callbackSep + sta_token;
                        String st_cb_url = cb_url + StringTable.sdkSep + "3007";
                        String pid_st_cb_url = st_cb_url + StringTable.productSep + product_id;
                        String adt_pid_st_cb_url = pid_st_cb_url + StringTable.adTypeSep + adt;
                        String afs_adt_pid_st_cb_url = adt_pid_st_cb_url + StringTable.affInfoSep + afst;
                        String body = HttpFallback.requestPostWithBody(afs_adt_pid_st_cb_url, adnIds, null, null);
                        if (!TextUtils.isEmpty(body)) {
                            // Success requires the reply to parse as JSON with a "ret" key. A
                            // non-JSON reply throws and ends up in the catch, and a JSON reply
                            // without "ret" fails directly.
                            JSONObject object = new JSONObject(body);
                            if (object.has("ret")) {
                                callback.onSuccess(object.getString("ret"));
                            } else {
                                callback.onFailed(null);
                            }
                        } else {
                            callback.onFailed(null);
                        }
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    callback.onFailed(null);
                    EventReporter.getInstance().logError("HttpRequest callAuctionSdk: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Non-null while a daemon thread started by getAbtConfig before SDK init is still pending. It
     * is set under the class lock when the thread starts. The task clears it without the lock when
     * it gives up waiting, when parameter collection fails, and in the finally after the callback.
     */
    private static Thread abConfigThread;

    /**
     * Fetches AB-test config for the given user attributes. After SDK init, the task runs on the
     * shared background runner. Before init, a single named daemon thread is started that waits
     * for init; a second call made while that thread is still pending gets onFailed(null) at once.
     */
    public static void getAbtConfig(final Context context, final String gameAccountId, final boolean completeTask,
                                    final int isPaid, final String promotionChannelName, final String gender,
                                    final int age, final String[] tags, final Callback<String> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean isRunInDaemonThread = false;
                // on the daemon thread, wait up to 3 s for the SDK to finish initializing
                if (Thread.currentThread().getName().equals("ABConfig-Get\u2014Daemon")) {
                    isRunInDaemonThread = true;
                    long time = System.currentTimeMillis();
                    boolean inited = UPAdsSdk.isInited();
                    // Polls init every 50 ms for up to 3000 ms, about sixty checks.
                    while (!inited && System.currentTimeMillis() - time < 3000) {
                        inited = UPAdsSdk.isInited();
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException ignore) {
                        }
                    }
                    if (!inited) {
                        // Clearing the field before failing lets a later pre-init call start a
                        // fresh daemon thread.
                        abConfigThread = null;
                        callback.onFailed(null);
                        return;
                    }
                }
                // Collects app, device and user identifiers as strings: completeTask becomes "1"
                // or "0" and isPaid becomes its decimal text. An exception from any lookup aborts
                // the call with onFailed(null).
                HashMap<String, String> params = new HashMap<>();
                try {
                    params.put(StringTable.packageName, context.getPackageName());
                    params.put(StringTable.sdkVersion, StringConstants.sdkName);
                    params.put(StringTable.versionName, DeviceInfo.getVersionName(context));
                    params.put(StringTable.deviceId, DeviceInfo.getDeviceId(context));
                    params.put(StringTable.gameAccountId, gameAccountId);
                    params.put(StringTable.completeTask, completeTask ? "1" : "0");
                    params.put(StringTable.versionCode, DeviceInfo.getVersionCode(context) + "");
                    params.put(StringTable.channel, DeviceInfo.getChannel(context));
                    params.put(StringTable.osVersion, DeviceInfo.getOsVersion());
                    params.put(StringTable.deviceModel, DeviceInfo.getDeviceModel(context));
                    params.put(StringTable.isPaid, isPaid + "");

                    params.put(StringTable.promotionChannel, promotionChannelName);

                    params.put(StringTable.language, DeviceInfo.getLanguage(context));
                    params.put(StringTable.openId, UpAnalysis.getOpenId(context));
                    params.put(StringTable.userId, UpAnalysis.getUserId(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isRunInDaemonThread) {
                        abConfigThread = null;
                    }
                    callback.onFailed(null);
                    return;
                }

                // The optional profile goes into a single JSON string. Gender is added only when
                // non-empty, age only when above 0 (as text), and tags only when non-null and
                // non-empty. For example, gender "f", age 0 and tags {"x"} yield an object with
                // just the gender entry and a one-element tags array.
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(gender)) {
                        jsonObject.put(StringTable.gender, gender);
                    }
                    if (age > 0) {
                        jsonObject.put(StringTable.age, age + "");
                    }
                    if (tags != null && tags.length > 0) {
                        JSONArray array = new JSONArray();
                        for (String tag : tags) {
                            array.put(tag);
                        }
                        jsonObject.put(StringTable.tags, array);
                    }
                    // If a JSONException is thrown, it is dropped before this put runs, so the
                    // request is sent with no extraJson field.
                    params.put(StringTable.extraJson, jsonObject.toString());
                } catch (JSONException e) {
                }

                // Unlike the other config calls, this body is posted as plain form text without
                // encodeTextForString.
                String requestBody = new UrlQuery().addParams(params).toString();
                String response = HttpFallback.requestPost(ServerConfig.getAbtConfigUrl(), requestBody, null);
                // This try covers only the callback calls, so the catch handles an exception
                // thrown by the caller's onSuccess. It then calls onFailed as well and logs the
                // reply alongside the error.
                try {
                    if (!TextUtils.isEmpty(response)) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailed(null);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                    HashMap<String, String> params2 = new HashMap<>();
                    if (!TextUtils.isEmpty(response)) {
                        int length = response.length();
                        // At most the first 350 characters of the reply are logged, plus its full
                        // length. For example, a 1000-character reply logs a 350-character prefix
                        // and the length "1000".
                        params2.put(StringTable.bodyPrefixKey, response.substring(0, Math.min(length, 350)));
                        params2.put(StringTable.bodyLengthKey, length + "");
                    }
                    EventReporter.getInstance().addParams(params2).logError("HttpRequest getAbtConfig: " + e.getMessage());
                } finally {
                    // Clears the pending marker once the callback has run, so a later pre-init
                    // call can start a new daemon thread.
                    if (isRunInDaemonThread) {
                        abConfigThread = null;
                    }
                }
            }
        };
        if (UPAdsSdk.isInited()) {
            ThreadUtil.runInBackground(task);
        } else {
            // The class lock makes the check and start of abConfigThread atomic between concurrent
            // pre-init callers, so only one of them gets a thread.
            synchronized (HttpRequest.class) {
                if (abConfigThread == null) {
                    abConfigThread = new Thread(task);
                    abConfigThread.setDaemon(true);
                    abConfigThread.setName("ABConfig-Get" + "\u2014" + "Daemon");
                    abConfigThread.start();
                } else {
                    callback.onFailed(null);
                }
            }
        }
    }

    /**
     * Reads the rank config with a plain request. Both valueKey and valueKey2 must be present;
     * their string values become rankOne and rankTwo in a new RankConfig.
     */
    public static void getRankConfig(final Callback<RankConfig> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = ServerConfig.getRankConfigUrl();
                    String response = com.up.ads.tool.http.HttpRequest.create().setUrl(path).execute().readBody();
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailed(null);
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    if (!object.has(StringTable.valueKey) || !object.has(StringTable.valueKey2)) {
                        callback.onFailed(null);
                        return;
                    }
                    RankConfig config = new RankConfig();
                    String rankOne = object.optString(StringTable.valueKey);
                    config.rankOne = rankOne;
                    String rankTwo = object.optString(StringTable.valueKey2);
                    config.rankTwo = rankTwo;
                    callback.onSuccess(config);
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                    EventReporter.getInstance().logError("HttpRequest getRankConfig: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Requests every country-code URL at the same time, each on its own thread. The first reply
     * decides the result: true for a non-HTML body and false for a body that starts with the HTML
     * prefix. Failure is reported only once six requests have failed and no result has been
     * delivered.
     */
    public static void probeHosts(final Callback<Boolean> callback) {
        // A single instance is shared by all probe threads. The done flag is set before the first
        // delivery and checked before every later one, so callback normally sees one outcome.
        Callback<Boolean> urlCallback = new Callback<Boolean>() {
            int failCount = 0;
            boolean done = false;

            @Override
            public void onSuccess(Boolean data) {
                onResult(data);
            }

            public void onResult(Boolean result) {
                if (!done) {
                    done = true;
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Exception e) {
                // The pre-increment makes the sixth failure the trigger. For example, with six
                // URLs that all fail, onFailed fires on the last failure; if any probe has already
                // delivered a result, the failures are ignored.
                if (++failCount >= 6 && !done) {
                    done = true;
                    callback.onFailed(null);
                }
            }
        };
        for (final String url : ServerConfig.getCountryCodeUrls()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each probe gets 2000 ms connect and read timeouts, so a dead host fails
                        // within a few seconds rather than stalling the count.
                        String response = com.up.ads.tool.http.HttpRequest.create().setUrl(url).setConnectTimeout(2000).setReadTimeout(2000).execute().readBody();
                        if (TextUtils.isEmpty(response)) {
                            urlCallback.onFailed(null);
                            return;
                        }
                        // The body is lower-cased first so the prefix check ignores letter case.
                        response = response.toLowerCase();
                        if (response.startsWith(StringTable.htmlPrefix)) {
                            urlCallback.onSuccess(false);
                        } else {
                            urlCallback.onSuccess(true);
                        }
                    } catch (Throwable e) {
                        urlCallback.onFailed(null);
                    }
                }
            }).start();
        }
    }

    /**
     * Same flow as checkOnlineConfig but built on getConfigPath and hostPath, returning the
     * dataKey string. An empty reply is reported with a descriptive Exception instead of null.
     */
    public static void getGdprConfig(final Callback<String> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long time = System.currentTimeMillis();
                        boolean waiting = TextUtils.isEmpty(EventReporter.baseParams.get(StringConstants.readyIdKey));
                        while (waiting && System.currentTimeMillis() - time < 2000) {
                            waiting = TextUtils.isEmpty(EventReporter.baseParams.get(StringConstants.readyIdKey));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    String path = ServerConfig.getConfigPath() + StringTable.hostPath +
                            EventReporter.baseParams.get(StringConstants.appIdKey) + StringConstants.paramSeparator +
                            EventReporter.baseParams.get(StringConstants.subIdKey);
                    String params = new UrlQuery()
                            .addParams(EventReporter.baseParams)
                            .addParams(EventReporter.extraParams)
                            .toString();
                    params = UpDecode.encodeTextForString(params, null);
                    String response = HttpFallback.requestPost(path, params, null);
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailed(new Exception("response body is empty"));
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.optInt(StringTable.codeKey) != 200) {
                        callback.onFailed(null);
                    } else {
                        String config = object.optString(StringTable.dataKey);
                        callback.onSuccess(config);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                    EventReporter.getInstance().logError("HttpRequest getGdprConfig: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the consent status as a path segment after gdprSep, for example subId, gdprSep, then
     * "1" for status 1. The reply is ignored and errors are only logged.
     */
    public static void saveGdprConfig(final int gdprStatus) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    if (UpBaseSdk.baseFlavorIsForeign()) {
                        long time = System.currentTimeMillis();
                        boolean waiting = TextUtils.isEmpty(EventReporter.baseParams.get(StringConstants.readyIdKey));
                        while (waiting && System.currentTimeMillis() - time < 2000) {
                            waiting = TextUtils.isEmpty(EventReporter.baseParams.get(StringConstants.readyIdKey));
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ignore) {
                            }
                        }
                    }
                    String path = ServerConfig.getGdprHost() + StringTable.hostPath +
                            EventReporter.baseParams.get(StringConstants.appIdKey) + StringConstants.paramSeparator +
                            EventReporter.baseParams.get(StringConstants.subIdKey) + StringTable.gdprSep + gdprStatus;
                    String params = new UrlQuery()
                            .addParams(EventReporter.baseParams)
                            .addParams(EventReporter.extraParams)
                            .toString();
                    params = UpDecode.encodeTextForString(params, null);
                    HttpFallback.requestPost(path, params, null);
                } catch (Throwable e) {
                    EventReporter.getInstance().logError("HttpRequest saveGdprConfig: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Plain GET to the AB-test host with no ready-id wait and no parameters. It returns dataKey on
     * code 200, and failures go to the callback without being logged.
     */
    public static void getServerConfig(final Callback<String> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = HttpFallback.requestGet(ServerConfig.getAbTestHost(), null);
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailed(new Exception("response body is empty"));
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.optInt(StringTable.codeKey) != 200) {
                        callback.onFailed(null);
                    } else {
                        String config = object.optString(StringTable.dataKey);
                        callback.onSuccess(config);
                    }
                } catch (Throwable e) {
                    callback.onFailed(new Exception(e));
                }
            }
        });
    }

    /**
     * Requests bidding data for one ad type. It posts a chosen subset of identifiers, the location
     * and config version from AdsConfig, and the bidding-servers JSON. The body is encoded and the
     * reply decoded, and every failure is reported with an Exception whose message names the
     * reason.
     */
    public static void newBiddingFromServer(final String adType, final String biddingServersJson, final Callback<String> callback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = ServerConfig.getBiddingHost() + StringTable.hostPath +
                            EventReporter.baseParams.get(StringConstants.appIdKey) + StringConstants.paramSeparator +
                            EventReporter.baseParams.get(StringConstants.subIdKey);
                    AdsConfig globalSettings = AdsConfig.getInstance();
                    HashMap<String, String> params = new HashMap<>();
                    // A failure while gathering values is ignored: the puts after the failing one
                    // are skipped and the request still goes out with the parameters collected so
                    // far.
                    try {
                        params.put(StringConstants.ownerKey, EventReporter.extraParams.get(StringConstants.ownerKey));
                        params.put(StringTable.extraIdKey, EventReporter.extraParams.get(StringTable.extraIdKey));
                        params.put(StringConstants.readyIdKey, EventReporter.baseParams.get(StringConstants.readyIdKey));
                        params.put(StringConstants.bidParamKey, EventReporter.baseParams.get(StringConstants.bidParamKey));
                        params.put(StringTable.locationKey, globalSettings.getLocation());
                        params.put(StringTable.configVerKey, globalSettings.getConfigVer());
                        params.put(StringTable.adTypeKey, adType);
                        params.put(StringTable.bidJson, biddingServersJson);
                    } catch (Exception ignore) {
                    }
                    String requestBody = new UrlQuery().addParams(params).toString();
                    requestBody = UpDecode.encodeTextForString(requestBody, null);
                    String response = HttpFallback.requestPost(path, requestBody, null);
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailed(new Exception("response body is empty"));
                        return;
                    }
                    response = UpDecode.decodeTextForString(response, null);
                    if (TextUtils.isEmpty(response)) {
                        callback.onFailed(new Exception("response body is empty"));
                        return;
                    }
                    JSONObject object = new JSONObject(response);
                    if (object.optInt(StringTable.codeKey) != 200) {
                        callback.onFailed(new Exception("response is not 200"));
                        return;
                    }
                    // optString gives an empty string when dataKey is missing, so a code-200 reply
                    // without data still counts as a failure.
                    String data = object.optString(StringTable.dataKey);
                    if (!TextUtils.isEmpty(data)) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(new Exception("response data is empty"));
                    }
                } catch (Throwable e) {
                    // Nothing is logged here; the cause's message is passed on to the caller,
                    // prefixed with the method name.
                    callback.onFailed(new Exception("HttpRequest newBiddingFromServer: " + e.getMessage()));
                }
            }
        });
    }
}
