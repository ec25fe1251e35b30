/*
 * Runs one analytics session per process as a lazily created singleton. start() opens the event
 * database, registers itself as that database's listener and posts loadSessionState onto a private
 * handler thread. loadSessionState restores ids, flags and the saved config from preferences and
 * files, then replays any events queued before start. Events become INSERT commands on EventTable2
 * through the shared DbManager, and each database insert notification, throttled, asks the
 * EventDbSender dispatcher to schedule a query. Session data lives in a static SessionState that
 * the request parameter classes also read; setConfig, setUserId and setCustomerId update both it
 * and preferences.
 */
package com.up.ads.analysis;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.up.ads.analysis.prefs.AnalysisPrefs;
import com.up.ads.event.db.EventDbSender;
import com.up.ads.net.UserIdFetcher;
import com.up.ads.core.network.monitor.NetworkMonitor;
import com.up.ads.core.model.EventRecord;
import com.up.ads.core.db.listener.DbEventListener;
import com.up.ads.core.db.command.DbCallback;
import com.up.ads.core.db.command.DbCommand;
import com.up.ads.core.db.command.DbCommandFactory;
import com.up.ads.core.db.command.DbEvent;
import com.up.ads.core.db.command.DbOrderType;
import com.up.ads.core.db.manager.DbManager;
import com.up.ads.core.db.manager.DbManagerImpl;
import com.up.ads.core.event.AnalysisListener;
import com.up.ads.core.event.EventDispatcher;
import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.tracking.referrer.ReferrerCallback;
import com.up.ads.core.tracking.referrer.ReferrerTask;
import com.up.ads.core.tracking.referrer.fetch.ReferrerFetcher;
import com.up.ads.core.util.AnalysisKeyProvider;
import com.up.channel.Util;
import com.up.ads.core.log.Logger;
import com.up.ads.util.file.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisController implements DbEventListener, AnalysisListener {
    /**
     * Set from getApplicationContext in initialize, so it stays null until start; isEnabled treats
     * null as permitted.
     */
    private static Context appContext;

    /**
     * Becomes true only after start has opened the database; until then insertEvent queues records
     * in pendingEvents instead of writing them.
     */
    private boolean initialized;
    /**
     * Customer id supplied by the app, possibly before start; loadSessionState and setCustomerId
     * reconcile it with the stored key_customer_id.
     */
    private String customerId;
    /**
     * disableAccessPrivacy can set this before start, in which case loadSessionState saves the
     * flag; otherwise it is read from preferences.
     */
    private boolean accessPrivacyDisabled;

    private ReferrerCallback referrerListener;

    /**
     * Milliseconds of the last insert notification passed to the dispatcher; 0 means none has been
     * passed yet.
     */
    private long lastInsertNotifyTime;

    private UserIdFetcher userIdFetcher;
    /**
     * Records inserted before initialization, replayed oldest first at the end of
     * loadSessionState; insertEvent trims it once it passes 256 entries.
     */
    private Vector<EventRecord> pendingEvents = new Vector<EventRecord>(10);

    /**
     * Handler on the "avidlyanalysis_controller" thread; loadSessionState and the delayed referrer
     * restart in setUserId run there.
     */
    private Handler handler;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AnalysisController instance = null;
    private static SessionState sessionState = new SessionState();
    private static DbManager dbManager = new DbManagerImpl();
    private static EventDispatcher eventDispatcher = new EventDbSender();

    private List<ReferrerTask> referrerTasks;

    /**
     * Called only from start. It starts the handler thread, hands this controller to the
     * dispatcher through setSession and initialises preferences if needed; any throwable is
     * swallowed.
     */
    private void initialize(Context context) {
        try {
            appContext = context.getApplicationContext();
            HandlerThread handlerThread = new HandlerThread("avidlyanalysis_controller");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            eventDispatcher.setSession(this);
            if (!AnalysisPrefs.isReady()) {
                AnalysisPrefs.init(appContext);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Runs on the handler thread. The order of steps is: debug flag, reset of unsent rows, network
     * monitor, privacy flag, customer id, stored ids and version, dispatcher query, user id fetch,
     * saved config, session request, referrer, and finally replay of queued events.
     */
    private void loadSessionState(ReferrerCallback callback) {
        checkDebugFlag();
        resetSendState();

        if (!NetworkMonitor.getInstance().isListening()) {
            NetworkMonitor.getInstance().startListening(appContext);
        }

        // A flag already set in memory wins and is written as 1; otherwise the stored value
        // decides. Nothing in this class writes the key back to another value, so once disabled it
        // stays disabled.
        if (!accessPrivacyDisabled) {
            int disable = AnalysisPrefs.getInt("key_disable_access_privacy_info");
            accessPrivacyDisabled = disable == 1;
        } else {
            AnalysisPrefs.saveInt("key_disable_access_privacy_info", 1);
        }

        sessionState.disableAccessPrivacy = accessPrivacyDisabled;

        // The in-memory id wins when both are set and differ: stored "A" and field "B" saves "B";
        // stored "A" with an empty field copies "A" into the field; stored empty with field "B"
        // saves "B".
        String read = AnalysisPrefs.getString("key_customer_id");
        if (!TextUtils.isEmpty(read)) {
            if (!TextUtils.isEmpty(customerId) && !read.equals(customerId)) {
                read = customerId;
                AnalysisPrefs.putString("key_customer_id", read);
            } else {
                customerId = read;
            }
        } else {
            if (!TextUtils.isEmpty(customerId)) {
                read = customerId;
                AnalysisPrefs.putString("key_customer_id", read);
            }
        }

        // Stays empty when neither preferences nor the field hold a customer id.
        sessionState.customerId = read;

        if (DebugConfig.debugEnabled) {
            Logger.log("===> xxx customerid: " + read);
            Logger.log("===> xxx customerid: " + read);

            Logger.log("===> xxx disableAccessPrivacyInfo: " + accessPrivacyDisabled);
            Logger.log("===> xxx disableAccessPrivacyInfo: " + accessPrivacyDisabled);
        }

        sessionState.userId = AnalysisPrefs.getString("userId");
        sessionState.version = AnalysisKeyProvider.getVersionCode(appContext);
        sessionState.lastCheckinTime = AnalysisPrefs.getLong("sp_key_last_checkin_time");

        // Seeds checkin_key with "_CI" only when no value is stored yet.
        String checkinKey = AnalysisPrefs.getString("checkin_key");
        if (TextUtils.isEmpty(checkinKey)) {
            AnalysisPrefs.setString("checkin_key", "_CI");
        }

        eventDispatcher.scheduleQuery();

        if (userIdFetcher == null)
            userIdFetcher = new UserIdFetcher();

        // Without a user id a fetch always starts. With one, a fetch is retried while the GAID
        // reads empty, at most three times across launches: the counter goes 0→1→2→3, and a
        // non-empty GAID jumps it straight to 3 so the check stops.
        if (TextUtils.isEmpty(sessionState.userId)) {
            userIdFetcher.fetchUserId();
        } else {
            int gaidRetrytimes = AnalysisPrefs.getInt("key_gaid_retry_times");
            if (gaidRetrytimes < 3) {
                String gaid = AnalysisKeyProvider.getGaid(appContext);
                if (TextUtils.isEmpty(gaid)) {
                    userIdFetcher.fetchUserId();
                    gaidRetrytimes ++;
                    AnalysisPrefs.saveInt("key_gaid_retry_times", gaidRetrytimes);
                } else {
                    AnalysisPrefs.saveInt("key_gaid_retry_times", 3);
                }
            }
        }

        // Restores the last saved config; setConfig also writes the same text back to this file.
        File filesDir = appContext.getFilesDir();
        if (filesDir.exists()) {
            String packageSuffix = AnalysisKeyProvider.getPackageSuffix(appContext);
            File file = new File(filesDir, "config_json_" + packageSuffix + ".txt");
            if (DebugConfig.dbLogEnabled) {
                Logger.log("read Config file: " + file.getName() + ",exist: " + file.exists());
            }
            String readFile = AnalysisKeyProvider.readFile(file);
            if (!TextUtils.isEmpty(readFile)) {
                setConfig(readFile);
            }
        }

        userIdFetcher.requestSession();

        // When a referrer is available, the stored receive_reffer value and the user id are passed
        // to the callback, which may be given an empty user id at this point.
        if (AnalysisKeyProvider.isReferrerReady(appContext)) {
            if (callback != null) {
                String reffer = AnalysisPrefs.getString("receive_reffer");
                String userId = sessionState.userId;

                if (DebugConfig.debugEnabled) {
                    Logger.log("===> SQL_KEY_RECEIVE_REFFER: "+ reffer);
                    Logger.log("===> userId: "+ userId);
                }
                callback.onReferrer(reffer, userId);
            }
            // needsCheckin has a side effect: on the very first run it records the current time as
            // the last check-in.
            if (needsCheckin()) {
                ReferrerFetcher.fetchReferrer();
            }
        }

        // initialized was set in start before this task was posted, so each replayed record
        // reaches the database rather than going back into pendingEvents. Copying and clearing
        // first keeps records added meanwhile from being lost or replayed twice.
        if (pendingEvents.size() > 0) {
            try {
                Vector<EventRecord> vector = new Vector<EventRecord>(pendingEvents);
                pendingEvents.clear();
                // Removing index 0 once per original element drains the copy in insertion order.
                for (int i = vector.size(); i > 0; i--) {
                    insertEvent(vector.remove(0));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A key is valid only if it is non-empty, at most 128 chars, and every char is printable ASCII
     * (32 to 126). For example, "my key" passes, a 129-char key fails, and a key containing a tab
     * (9) or 'é' (233) fails.
     */
    private boolean isValidKey(String key) {
        boolean validKey = false;
        if (!TextUtils.isEmpty(key)) {
            int length = key.length();
            if (length <= 128) {
                for (char c : key.toCharArray()) {
                    if (c < ' ' || c >= 127) {
                        if (DebugConfig.debugEnabled) {
                            Logger.log("the key invalid char: " + c);
                        }
                        return validKey;
                    }
                }
                validKey = true;
            } else if (DebugConfig.debugEnabled) {
                Logger.log("the key's length: " + length);
            }
        }
        return validKey;
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists yet.
     */
    public static AnalysisController getInstance() {
        if (instance == null) {
            synchronized (AnalysisController.class) {
                if (instance == null) {
                    instance = new AnalysisController();
                }
            }
        }
        return instance;
    }

    /**
     * Turns debug logging on when a log.txt file exists in the app data directory; once
     * debugEnabled is true the check is skipped.
     */
    private void checkDebugFlag() {
        if (!DebugConfig.debugEnabled) {
            try {
                String dataDir = PathUtils.getDataDir(appContext);
                Logger.log("xxx ==> dataDir: "+ dataDir);
                if (!TextUtils.isEmpty(dataDir)) {
                    File file = new File(dataDir);
                    if (file.exists()) {
                        DebugConfig.debugEnabled = new File(file, "log.txt").exists();
                        Logger.log("xxx ==> dataDir exist: "+ DebugConfig.debugEnabled);
                    } else {
                        Logger.log("xxx ==> dataDir path not exist ");
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On each load, every row whose sendState is not '1' or whose failtime is non-zero is set back
     * to sendState '1' and failtime 0.
     */
    private void resetSendState() {
        executeSql(DbCommandFactory.createCommand("UPDATE EventTable2 set sendState='1'" +
                ",failtime=0 WHERE sendState!='1' OR failtime!=0", DbOrderType.ALYDBOrderTypeResetSendState));
    }

    /**
     * Does nothing until a user id exists. The list is copied under its lock so that each task's
     * onUserId runs without the lock held.
     */
    private void notifyReferrerTasks() {
        if (referrerTasks != null && !TextUtils.isEmpty(sessionState.userId)) {
            try {
                ArrayList<ReferrerTask> tmp = new ArrayList<ReferrerTask>();
                synchronized (referrerTasks) {
                    tmp.addAll(referrerTasks);
                }
                for (ReferrerTask task : tmp) {
                    task.onUserId(this.sessionState.userId);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each top-level value is re-parsed as its own JSONObject, and values that are not objects are
     * skipped. For example, {"k1":{"open":"1"},"k2":5} yields only k1; an unparsable string yields
     * an empty map.
     */
    private Map<String, JSONObject> parseKeys(String keys) {
        Map<String, JSONObject> map = new ConcurrentHashMap<String, JSONObject>();
        if (!TextUtils.isEmpty(keys)) {
            try {
                JSONObject jsonObject = new JSONObject(keys);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.get(key);
                    try {
                        map.put(key, new JSONObject(value.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Only the first call has any effect. The flag, channel and app id are stored before the
     * database opens, and loading runs asynchronously on the handler thread.
     */
    public void start(Context context, String appId, String channel, boolean flag, ReferrerCallback callback) {
        if (!initialized) {
            try {
                initialize(context);
                referrerListener = callback;
                DebugConfig.debugFlag = flag;
                sessionState.channel = channel;
                sessionState.appId = appId;
                String packageSuffix = AnalysisKeyProvider.getPackageSuffix(appContext);
                // The database file name carries the package suffix; 4 is passed as the database
                // version.
                dbManager.open(appContext, "channelTable" + packageSuffix + ".db", 4);
                dbManager.addListener("EventTable2", this);
                initialized = true;

                // A zero delay still queues the work on the handler thread, so start returns
                // without waiting for preferences, files or network setup.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            loadSessionState(referrerListener);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }, 0L);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Before initialization the record is queued instead. Otherwise it is normalised, with a null
     * msgKey becoming "", sendState forced to 1 and a zero date becoming now, and it is written as
     * a literal INSERT into EventTable2.
     */
    public void insertEvent(EventRecord record) {
        if (record != null && dbManager != null && initialized) {
            DbCommand dbCommand = new DbCommand();
            dbCommand.orderType = DbOrderType.ALYDBOrderTypeInsertData;

            if (record.msgKey == null) {
                record.msgKey = "";
            }

            if (record.sendState != 1)
                record.sendState = 1;

            if (record.date == 0L)
                record.date = System.currentTimeMillis();

            // single quotes are doubled so the text values stay inside their SQL string literals
            StringBuilder build = new StringBuilder();
            build.append("INSERT INTO ");
            build.append("EventTable2");
            build.append("(key, sendState, value, msgKey, level, date) VALUES ('");
            // String.valueOf turns a null key or value into the text "null"; a key of it's is
            // stored as 'it''s'.
            build.append(String.valueOf(record.key).replace("'", "''")).append('\'').append(',');
            build.append(record.sendState).append(',').append('\'');
            build.append(String.valueOf(record.value).replace("'", "''")).append('\'').append(',').append('\'');
            build.append(String.valueOf(record.msgKey).replace("'", "''")).append('\'').append(',');
            build.append(record.level).append(',');
            build.append(record.date).append(')');

            dbCommand.sql = build.toString();
            dbCommand.tableName = "EventTable2";
            dbManager.execute(dbCommand);
        } else if (record != null) {
            // Once more than 256 records are queued, the loop runs for i = 1 to 7, dropping the
            // seven oldest. A queue of 257 therefore shrinks to 250 and holds 251 after the add.
            if (pendingEvents.size() > 256) {
                int i = 0;
                while ( ++i < 8) {
                    pendingEvents.remove(0);
                }
            }
            pendingEvents.add(record);
        }
    }

    /**
     * Null commands are ignored; every database access in this class goes through
     * dbManager.execute.
     */
    public void executeSql(DbCommand dborder) {
        if (dborder != null && dbManager != null) {
            dbManager.execute(dborder);
        }
    }

    /**
     * Sends the database a callback command with no SQL on EventTable2; the callback and payload
     * travel with it to the database manager.
     */
    @Override
    public void query(DbCallback callback, Object payload) {
        DbCommand command = DbCommandFactory.createCommand(null, DbOrderType.ALYDBOrderTypeCallback);
        command.tableName = "EventTable2";
        command.callback = callback;
        command.payload = payload;
        executeSql(command);
    }

    @Override
    public boolean isNetworkConnected() {
        return Util.isNetworkAvailable(appContext);
    }

    /**
     * 会话请求的应答即统计配置
     */
    public void handleSessionResponse(String result) {
        setConfig(result);
    }

    @Override
    public void onEventRecorded(DbEvent event, Object obj) {
        if (dbManager != null) {
            DbCommand command = DbCommandFactory.createFromEvent(event, obj);
            dbManager.execute(command);
        }
    }

    /**
     * Notifications less than 12 ms after the last forwarded one are dropped without moving
     * lastInsertNotifyTime. For example, a forward at 1000 followed by a notice at 1008 gives dxt
     * 8, so the notice is skipped, and the next forward can happen from 1012.
     */
    @Override
    public void onDbInserted(String eventName) {
        if (DebugConfig.dbLogEnabled) {
            Logger.log("onDBInserted call for tableName:" + eventName);
        }

        if (lastInsertNotifyTime > 0) {
            long dxt = System.currentTimeMillis() - lastInsertNotifyTime;
            if (dxt < 12) {
                if (DebugConfig.dbLogEnabled) {
                    Logger.log("onDatabaseDidInsertData, 两次通知的时间太短，dxtime:" + dxt);
                }
                return;
            }
        }
        lastInsertNotifyTime = System.currentTimeMillis();
        if (DebugConfig.dbLogEnabled) {
            Logger.log("onDatabaseDidInsertData, will call notifyDatabaseDidInsertEvent");
        }
        if (eventDispatcher != null) {
            eventDispatcher.scheduleQuery();
        }
    }

    @Override
    public boolean hasUserId() {
        // Reads through getSessionState, so this never sees a null state.
        String userId = getSessionState().userId;
        return !TextUtils.isEmpty(userId);
    }

    /**
     * Recreates the shared state if it was ever cleared, so callers always get a non-null object.
     */
    public SessionState getSessionState() {
        if (sessionState == null) {
            sessionState = new SessionState();
        }
        return sessionState;
    }

    /**
     * Invalid keys are closed. A valid key is open unless the config lists it as a JSONObject
     * entry, in which case its "open" field decides. optString returns "" for a missing field, so
     * a listed key without "open" is closed, and {"open":"1"} is open.
     */
    public boolean isSqlOpen(String key) {
        boolean isOpen = false;
        if (isValidKey(key)) {
            if (sessionState != null) {
                if (sessionState.configMap != null) {
                    Object attr = sessionState.configMap.get("sql_keys");
                    if (attr != null && attr instanceof Map) {
                        Map map = (Map) attr;
                        if (map.containsKey(key)) {
                            Object singleKey = map.get(key);
                            if (singleKey instanceof JSONObject) {
                                JSONObject object = (JSONObject) singleKey;
                                String open = object.optString("open");
                                if (open != null) {
                                    return open.equals("1");
                                }
                            }
                        }
                        isOpen = true;
                    } else {
                        isOpen = true;
                    }
                } else {
                    isOpen = true;
                }
            } else {
                isOpen = true;
            }
        }
        return isOpen;
    }

    /**
     * Marks the controller field, preferences and session state at once. If called before start,
     * loadSessionState later sees the true field and saves it again.
     */
    public void disableAccessPrivacy() {
        accessPrivacyDisabled = true;
        AnalysisController controller = getInstance();
        SessionState sessionState = controller.getSessionState();
        if (sessionState != null) {
            AnalysisPrefs.saveInt("key_disable_access_privacy_info", 1);
            AnalysisController.getInstance().getSessionState().disableAccessPrivacy = true;
        }
    }

    /**
     * Prefers the session's customer id and falls back to the field when the session value is
     * empty.
     */
    public String getCustomerId() {
        AnalysisController controller = getInstance();
        SessionState state = controller.getSessionState();
        String customerId;
        if (state == null) {
            customerId = this.customerId;
        } else {
            customerId = getInstance().getSessionState().customerId;
            if (TextUtils.isEmpty(customerId)) {
                customerId = this.customerId;
            }
        }
        return customerId;
    }

    /**
     * Empty text and the literal "null" are ignored. The raw text is saved to
     * config_json_<suffix>.txt before it is parsed, and the next load reads it back from there.
     */
    public void setConfig(String config) {
        if ((!TextUtils.isEmpty(config)) && (!"null".equals(config))) {
            try {
                File filesDir = appContext.getFilesDir();
                if (!filesDir.exists()) filesDir.mkdirs();
                String packageSuffix = AnalysisKeyProvider.getPackageSuffix(appContext);
                File file = new File(filesDir, "config_json_" + packageSuffix + ".txt");
                if (DebugConfig.dbLogEnabled)
                    Logger.log("setConfig saved file: " + file.getName() + ",exist: " + file.exists());

                AnalysisKeyProvider.writeFile(config, file);

                JSONObject json = new JSONObject(config);
                String ver = json.optString("config_ver");
                String keys = json.optString("keys");
                if (DebugConfig.dbLogEnabled) {
                    Logger.log("ver:" + ver);
                    Logger.log("keys:" + keys);
                }

                if (sessionState.configMap == null)
                    sessionState.configMap = new ConcurrentHashMap<String, Object>();

                Map<String, JSONObject> keysMap = parseKeys(keys);
                // Clearing and refilling under the map's lock keeps sql_config_ver and sql_keys
                // from being observed half-replaced by other code that locks it.
                synchronized (sessionState.configMap) {
                    sessionState.configMap.clear();
                    sessionState.configMap.put("sql_config_ver", ver);
                    sessionState.configMap.put("sql_keys", keysMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new or changed id is stored in the session and in preferences, resumes the dispatcher's
     * query and notifies referrer tasks.
     */
    public void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            if ((TextUtils.isEmpty(sessionState.userId)) || (!sessionState.userId.equals(userId))) {
                getSessionState().userId = userId;
                AnalysisPrefs.setString("userId", userId);
                if (!TextUtils.isEmpty(userId)) {
                    this.eventDispatcher.resumeQuery();
                    notifyReferrerTasks();
                }
            }
            // Whether or not the id changed, the referrer listener is restarted 1000 ms later on
            // the handler thread when it is active or a referrer is already stored.
            if (referrerListener != null && (this.referrerListener.isActive() || !TextUtils.isEmpty(AnalysisPrefs.getString("receive_reffer")))) {
                this.handler.postDelayed(new Runnable() {
                    public void run() {
                        if (DebugConfig.dbLogEnabled) {
                            Logger.log("===> Reffer GetterTask will restart after userid ok.");
                        }
                        if (referrerListener != null) {
                            referrerListener.start();
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * The field is always updated, so a call before start is picked up by loadSessionState. A
     * non-empty id that differs from the session one is saved, copied to the session and triggers
     * a fresh user id fetch.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
        if ((getInstance().getSessionState() != null) && (!TextUtils.isEmpty(this.customerId))) {
            String savedId = getInstance().getSessionState().customerId;
            if ((TextUtils.isEmpty(savedId)) || (!savedId.equals(this.customerId))) {
                AnalysisPrefs.putString("key_customer_id", this.customerId);
                getInstance().getSessionState().customerId = this.customerId;
                if (this.userIdFetcher != null) {
                    this.userIdFetcher.fetchUserId();
                }
            }
        }
    }

    /**
     * Before start there is no context, so this reports true; afterwards the result comes from
     * AnalysisKeyProvider.isPermitted.
     */
    @Override
    public boolean isEnabled() {
        return appContext == null ? true : AnalysisKeyProvider.isPermitted(appContext);
    }

    /**
     * Returns true on the first call ever, while lastCheckinTime is 0, and stamps the time then.
     * After that it returns true only when more than 21595000 ms have passed since the stored
     * time; this method itself does not restamp in that case.
     */
    public boolean needsCheckin() {
        boolean flag = false;
        if (sessionState != null) {
            if (sessionState.lastCheckinTime == 0L) {
                updateCheckinTime();
                flag = true;
            } else if (System.currentTimeMillis() - sessionState.lastCheckinTime > 21595000L) {
                flag = true;
            }
        }
        return flag;
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Writes the current time to preferences and to the session so that later needsCheckin calls
     * measure from it.
     */
    public void updateCheckinTime() {
        if (sessionState != null) {
            AnalysisPrefs.saveLong("sp_key_last_checkin_time", System.currentTimeMillis());
            sessionState.lastCheckinTime = System.currentTimeMillis();
        }
    }
}
