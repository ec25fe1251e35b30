package com.up.ads.event;

import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.LogUtil;

import java.util.ArrayList;

// The online debug report: switched on by the online config, it collects the EventLogger events
// and sends them to the server in batches, each batch with the report header.
public class DebugConfig {

    private static final long BATCH_DELAY = 2000;

    private static volatile boolean debugEnabled = false;

    private static final ArrayList<EventBody> pendingEvents = new ArrayList<EventBody>();
    private static boolean flushScheduled = false;
    private static ReportHeader header;
    private static ReportUploader uploader;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    // Queues an event for the next batch; null while the debug report is off.
    public static EventBody createEvent(String eventId, String affinfo, String adid, String msg) {
        if (!debugEnabled) {
            return null;
        }
        EventBody event = new EventBody();
        event.eventId = eventId;
        event.affinfo = affinfo;
        event.adid = adid;
        event.msg = msg;
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
        scheduleFlush();
        return event;
    }

    private static void scheduleFlush() {
        synchronized (pendingEvents) {
            if (flushScheduled || pendingEvents.isEmpty()) {
                return;
            }
            flushScheduled = true;
        }
        ThreadUtil.runInBackgroundDelayed(flushTask, BATCH_DELAY);
    }

    private static final Runnable flushTask = new Runnable() {

        @Override
        public void run() {
            synchronized (pendingEvents) {
                flushScheduled = false;
            }
            flush();
        }

    };

    // runs on the background thread, as the uploader's callback does
    private static void flush() {
        if (uploader == null) {
            uploader = new ReportUploader();
            uploader.callback = new UploadCallback() {

                @Override
                public void onResult(boolean success) {
                    LogUtil.debug("online debug report sent: " + success);
                    scheduleFlush();
                }

            };
        }
        if (uploader.uploading) {
            // the callback sends what waits
            return;
        }
        if (header == null) {
            header = ReportHeaderFactory.buildHeader();
        }
        if (header == null) {
            scheduleFlush();
            return;
        }
        if (!ReportHeaderFactory.refreshIdentity(header)) {
            // no device id yet: try again later
            scheduleFlush();
            return;
        }
        ArrayList<EventBody> events;
        synchronized (pendingEvents) {
            if (pendingEvents.isEmpty()) {
                return;
            }
            events = new ArrayList<EventBody>(pendingEvents);
            pendingEvents.clear();
        }
        uploader.submit(header, events);
    }

}
