/*
 * Keeps statistics events in a file in the app's files directory, one JSON object per line holding
 * an event name and a string params map, and sends them later through EventReporter. Writing and
 * reading both run on a background thread under one lock over the file. Each record is therefore
 * read by only one sendPending. sendPending reads all lines, deletes the file, then sends each
 * record as an event.
 */
package com.up.ads.diskstat;

import android.content.Context;

import com.up.ads.UPAdsSdk;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 统计记录先写入磁盘，下次启动时补发
 */
public class DiskStatManager {
    private static final String FILE_PENDING = "ad_disk_stat";
    /**
     * Guards the file between save and sendPending tasks, which run on background threads.
     */
    private static final Object LOCK = new Object();

    // 追加一条统计记录
    static void save(final String eventName, final HashMap<String, String> params) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject record = new JSONObject();
                    record.put("event", eventName);
                    record.put("params", new JSONObject(params));
                    synchronized (LOCK) {
                        // Append mode keeps earlier records; the file is created by the first
                        // save.
                        FileOutputStream out = new FileOutputStream(getFile(), true);
                        try {
                            // Each record is one line, e.g. {"event":"x","params":{"k":"v"}}, so
                            // sendPending can read them back line by line.
                            out.write((record.toString() + "\n").getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.error("DiskStatManager save failed", e);
                }
            }
        });
    }

    // 发送磁盘中待发送的统计记录
    public static void sendPending() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Lines are collected under the lock and sent after it is released, so sending
                // does not hold up save.
                List<String> lines = new ArrayList<>();
                try {
                    synchronized (LOCK) {
                        File file = getFile();
                        if (!file.exists()) {
                            return;
                        }
                        BufferedReader reader = new BufferedReader(new FileReader(file));
                        try {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                lines.add(line);
                            }
                        } finally {
                            reader.close();
                        }
                        // Deleted before sending, so records saved from now on go to a new file
                        // and are not sent twice.
                        file.delete();
                    }
                    for (String line : lines) {
                        JSONObject record;
                        try {
                            record = new JSONObject(line);
                        } catch (JSONException e) {
                            continue; // a line cut short, e.g. when the app was killed while writing it
                        }
                        JSONObject obj = record.optJSONObject("params");
                        HashMap<String, String> params = new HashMap<>();
                        if (obj != null) {
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Every value comes back as a string through optString.
                                params.put(key, obj.optString(key));
                            }
                        }
                        // A record with no event key is sent with an empty event name, as
                        // optString returns "" for a missing key.
                        EventReporter.getInstance().setEventName(record.optString("event")).addParams(params).send();
                    }
                } catch (Throwable e) {
                    LogUtil.error("DiskStatManager sendPending failed", e);
                }
            }
        });
    }

    private static File getFile() {
        // Uses UPAdsSdk's context, so the SDK must have one before either task runs.
        Context context = UPAdsSdk.getContext().getApplicationContext();
        return new File(context.getFilesDir(), FILE_PENDING);
    }
}
