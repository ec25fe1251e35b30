/*
 * Builds analytics events and posts them to the report host. Three static maps, shared by every
 * instance, hold the common parameters. init fills the app and screen values at once, loadParams
 * fills device identifiers later on a pool thread when privacy settings allow, and the put methods
 * add more. Each event is a new instance: setEventName and addParams fill it. Then send copies the
 * shared maps and the event's own values into one body, removes privacy keys when consent is
 * lacking, and posts the body as a form query on a pool thread.
 */
package com.up.ads.report.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.up.ads.abtest.ServerConfig;
import com.up.ads.report.keys.ConsentConstants;
import com.up.ads.report.keys.ReportKeys;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.AccessPrivacyInfoManager;
import com.up.ads.tool.LogUtil;
import com.up.ads.tool.http.HttpRequest;
import com.up.ads.tool.http.UrlQuery;
import com.up.channel.UpAnalysis;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 事件上报：公共参数 + 事件参数，POST到上报服务器（ServerConfig.getReportHost()）
 */
public class EventReporter {

    /**
     * Event name that logError sends under; the message goes in the KEY_MESSAGE entry.
     */
    private static final String EVENT_ERROR = "_NEW_SDK_ERROR";
    /**
     * Looked up by name in readGaid, so the advertising ID library is needed only at run time;
     * without it no GAID is stored.
     */
    private static final String GAID_CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    // 服务器请求与事件共用的基础参数
    public static final Map<String, String> baseParams = new ConcurrentHashMap<String, String>();
    // 随服务器请求（及addExtraParams的事件）发送的附加参数
    public static final Map<String, String> extraParams = new ConcurrentHashMap<String, String>();
    // 每个事件带的设备参数
    public static final Map<String, String> params = new ConcurrentHashMap<String, String>();

    // 用户拒绝授权后不再发送的参数
    private static final String[] PRIVACY_KEYS = {
            StringConstants.readyIdKey,
            StringConstants.bidParamKey,
            StringConstants.ownerKey,
            StringTable.extraIdKey,
            StringConstants.tableHValue3,
            StringConstants.tableFValue6,
            ReportKeys.KEY_DEVICE_ID,
            StringTable.PARAM_LOCATION
    };

    /**
     * Required: send drops the event when this is null or empty.
     */
    private String eventName;
    /**
     * Values for this event only; in send they override every shared map.
     */
    private final HashMap<String, String> eventParams = new HashMap<String, String>();
    /**
     * Set by addExtraParams; only then does send merge extraParams into the body.
     */
    private boolean withExtraParams;

    /**
     * Returns a new builder on every call, so each event's name and params start empty and no
     * instance is shared.
     */
    public static EventReporter getInstance() {
        return new EventReporter();
    }

    /**
     * Null until DeviceInfo.sContext is set; init and loadParams then do nothing, and send strips
     * the privacy keys.
     */
    private static Context getContext() {
        return DeviceInfo.sContext;
    }

    /**
     * Skips empty keys and null values, so a missing value leaves any earlier entry in place
     * instead of throwing from a concurrent map; an empty string value is still stored.
     */
    private static void put(Map<String, String> target, String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            target.put(key, value);
        }
    }

    public static void putCommonParam(String key, String value) {
        put(baseParams, key, value);
    }

    public static void putParam(String key, String value) {
        put(params, key, value);
    }

    public static void putStaticParam(String key, String value) {
        put(extraParams, key, value);
    }

    // 不涉及隐私的应用与设备参数
    public static void init() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A failure is only logged; entries put before it stay, so the maps can end up partly
        // filled.
        try {
            put(baseParams, StringConstants.appIdKey, ThreadUtil.getStringResource(context, StringConstants.tableHValue10));
            put(baseParams, StringConstants.subIdKey, context.getPackageName());
            put(baseParams, StringConstants.tableFValue10, context.getPackageName());
            put(baseParams, StringConstants.tableGValue2, ConsentConstants.OS_NAME);
            put(baseParams, StringConstants.tableGValue8, DeviceInfo.getVersionName(context));
            put(baseParams, StringConstants.tableGValue3, DeviceInfo.getVersionCode(context) + "");

            put(params, StringConstants.tableGValue6, DeviceInfo.getDeviceModel(context));
            put(params, StringConstants.tableHValue1, DeviceInfo.getBrand());
            put(params, StringConstants.tableHValue7, DeviceInfo.getOsVersion());
            put(params, StringConstants.tableGValue9, DeviceInfo.getLanguage(context));
            put(params, StringConstants.tableGValue10, DeviceInfo.getOrientation(context));
            // Screen size in pixels as it is when init runs.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            put(params, StringConstants.tableHValue5, dm.widthPixels + "");
            put(params, StringConstants.tableHValue2, dm.heightPixels + "");
        } catch (Throwable e) {
            LogUtil.error("EventReporter init: " + e.getMessage());
        }
    }

    // 涉及隐私的设备标识，在后台线程获取；用户拒绝授权或服务器不允许时不获取
    public static void loadParams() {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        // The identifiers are read on a pool thread, so loadParams returns before they exist;
        // events sent in the meantime go out without them.
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task, so the consent state when the task runs decides, not
                // the state when it was scheduled.
                if (!isPrivacyAllowed(context)) {
                    return;
                }
                try {
                    String deviceId = DeviceInfo.getDeviceId(context);
                    put(params, ReportKeys.KEY_DEVICE_ID, deviceId);
                    String androidId = DeviceInfo.getAndroidId(context);
                    put(params, StringConstants.tableHValue3, androidId);
                    // The Android ID is stored twice: under tableHValue3 for every event and under
                    // extraIdKey for events built with addExtraParams.
                    put(extraParams, StringTable.extraIdKey, androidId);
                    put(params, StringConstants.tableFValue6, UpAnalysis.getOpenId(context));
                } catch (Throwable e) {
                    LogUtil.error("EventReporter loadParams: " + e.getMessage());
                }
                // Outside the try, so the GAID is still read when reading the other IDs failed; a
                // null GAID is dropped by put.
                if (AccessPrivacyInfoManager.isGetGaidAllowed(context)) {
                    put(baseParams, StringConstants.readyIdKey, readGaid(context));
                }
            }
        });
    }

    public static void collectBaseParams() {
        // init runs synchronously first, so app and screen values exist as soon as this returns;
        // identifiers follow later.
        init();
        loadParams();
    }

    // 用户拒绝授权后移除隐私参数
    public static void removePrivacyParams() {
        for (String key : PRIVACY_KEYS) {
            // The null check matters because removing a null key from a concurrent map throws.
            // Each key is removed from all three maps, and a later loadParams can add the values
            // again if consent allows.
            if (key != null) {
                baseParams.remove(key);
                extraParams.remove(key);
                params.remove(key);
            }
        }
    }

    /**
     * True only with a context, when isPrivacyInfoDefined is false and the DEVICE_INFO flag, read
     * with default true, is true.
     */
    private static boolean isPrivacyAllowed(Context context) {
        if (context == null) {
            return false;
        }
        return !AccessPrivacyInfoManager.isPrivacyInfoDefined(context)
                && GdprHelper.getBoolean(context, ConsentConstants.DEVICE_INFO, true);
    }

    /**
     * Called only from the pool task in loadParams; the library's getAdvertisingIdInfo blocks and
     * must not run on the main thread. Any failure, including a missing class, gives null.
     */
    private static String readGaid(Context context) {
        try {
            Class<?> clientClass = Class.forName(GAID_CLIENT_CLASS);
            Method getInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
            Object info = getInfo.invoke(null, context);
            if (info != null) {
                return (String) info.getClass().getMethod("getId").invoke(info);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    // 事件构造
    public EventReporter setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * Copies entries through put, so empty keys and null values are skipped; a repeated key keeps
     * the last value.
     */
    public EventReporter addParams(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                put(eventParams, entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public EventReporter addExtraParams() {
        this.withExtraParams = true;
        return this;
    }

    /**
     * Merge order sets precedence: baseParams, then params, then extraParams when requested, then
     * the event's own params, each overwriting equal keys, and finally the event name, which
     * nothing overrides. For example, an eventParams entry whose key is also in baseParams goes
     * out with the event's value.
     */
    public void send() {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The body is copied on the caller's thread, so later changes to the shared maps don't
        // reach this event.
        final HashMap<String, String> body = new HashMap<String, String>();
        body.putAll(baseParams);
        body.putAll(params);
        if (withExtraParams) {
            body.putAll(extraParams);
        }
        body.putAll(eventParams);
        body.put(StringConstants.tableFValue8, eventName);
        Context context = getContext();
        // Privacy keys are removed from this body only; the shared maps keep them.
        if (context == null || !isPrivacyAllowed(context)) {
            for (String key : PRIVACY_KEYS) {
                if (key != null) {
                    body.remove(key);
                }
            }
        }
        // Posting runs on a pool thread; send returns at once and reports no failure.
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                post(body);
            }
        });
    }

    /**
     * Uses this instance's params, so any added earlier go out with the error; a null message is
     * sent as an empty string.
     */
    public void logError(String message) {
        LogUtil.error(message);
        eventParams.put(StringConstants.KEY_MESSAGE, message == null ? "" : message);
        setEventName(EVENT_ERROR).send();
    }

    /**
     * Encodes the map as a URL query string and POSTs it as the body; the response is read and
     * discarded, and any failure is only logged, with no retry.
     */
    private static void post(Map<String, String> body) {
        try {
            String query = new UrlQuery().addParams(body).toString();
            HttpRequest.create()
                    .setUrl(ServerConfig.getReportHost())
                    .setMethod(StringConstants.METHOD_POST)
                    .setBody(query)
                    .execute()
                    .readBody();
        } catch (Throwable e) {
            LogUtil.error("EventReporter post: " + e.getMessage());
        }
    }
}
