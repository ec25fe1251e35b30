/*
 * Static front end of the analytics module. The log methods turn a key and an optional value into
 * one JSON line and pass it as an EventRecord to AnalysisController for storage. The other methods
 * forward to the controller, to AnalysisKeyProvider or to DebugConfig. Events are dropped whenever
 * the controller's isSqlOpen is false for the key.
 */
package com.up.ads.core.event.tracker;

import android.content.Context;

import com.up.ads.analysis.AnalysisController;
import com.up.ads.analysis.prefs.AnalysisPrefs;
import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.model.EventRecord;
import com.up.ads.core.util.AnalysisKeyProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 统计接口: 事件写入数据库, 由 EventDbSender 上传
 */
public class EventTracker {

    public static void init(Context context, String appId, String channel, boolean flag) {
        AnalysisController.getInstance().start(context, appId, channel, flag, null);
    }

    public static void trackEvent(String key, String value) {
        track(key, value);
    }

    public static void logMap(String key, Map<String, String> map) {
        // A null map stores the event with no value field rather than an empty object.
        track(key, map == null ? null : new JSONObject(map));
    }

    public static void logList(String key, List<Map<String, String>> list) {
        JSONArray array = null;
        if (list != null) {
            array = new JSONArray();
            for (Map<String, String> map : list) {
                // Null maps inside the list are skipped, so a list holding only nulls stores an
                // empty array.
                if (map != null) {
                    array.put(new JSONObject(map));
                }
            }
        }
        track(key, array);
    }

    /**
     * 事件存为一行 json: key, value (文本/对象/数组), time
     */
    private static void track(String key, Object value) {
        AnalysisController controller = AnalysisController.getInstance();
        // Checked first, so a closed store costs no JSON work and the event is dropped without
        // notice.
        if (!controller.isSqlOpen(key)) {
            return;
        }
        try {
            long now = System.currentTimeMillis();
            JSONObject json = new JSONObject();
            json.put("key", key);
            // The value field is left out for null, so readers must treat it as optional.
            if (value != null) {
                json.put("value", value);
            }
            json.put("time", now);

            EventRecord record = new EventRecord();
            record.key = key;
            // For example, key "open" with value "ok" gives an object with key, value and time in
            // milliseconds, followed by a newline. Values stored in order therefore join into one
            // JSON object per line, the payload form HttpSender describes.
            record.value = json.toString() + "\n";
            record.date = now;
            controller.insertEvent(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setCustomerId(String customerId) {
        AnalysisController.getInstance().setCustomerId(customerId);
    }

    public static String getCustomerId() {
        return AnalysisController.getInstance().getCustomerId();
    }

    public static String getUserId() {
        return AnalysisController.getInstance().getSessionState().userId;
    }

    public static String getProductId() {
        return AnalysisController.getInstance().getSessionState().appId;
    }

    public static String getOpenId(Context context) {
        // Initialises AnalysisPrefs on demand with the application context, because getOpenId
        // reads it and may write to it.
        if (!AnalysisPrefs.isReady()) {
            AnalysisPrefs.init(context.getApplicationContext());
        }
        return AnalysisKeyProvider.getOpenId();
    }

    public static String getDeviceId(Context context) {
        return AnalysisKeyProvider.getDeviceId(context);
    }

    public static String getAId(Context context) {
        // Returns whatever getGaid gives, which in the shown code is the empty string.
        return AnalysisKeyProvider.getGaid(context);
    }

    public static void disableAccessPrivacy() {
        AnalysisController.getInstance().disableAccessPrivacy();
    }

    public static void setDebugMode(boolean debugMode) {
        // Sets every DebugConfig flag except debugFlag to the same value.
        DebugConfig.debugEnabled = debugMode;
        DebugConfig.dbLogEnabled = debugMode;
        DebugConfig.logEnabled = debugMode;
        DebugConfig.httpLogEnabled = debugMode;
        DebugConfig.debugNetwork = debugMode;
        DebugConfig.DEBUG = debugMode;
        DebugConfig.WARN = debugMode;
    }
}
