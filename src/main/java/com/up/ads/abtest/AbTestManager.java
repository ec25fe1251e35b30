/*
 * Fetches A/B test configuration from a server in the background, keeps the raw reply in persisted
 * storage and serves per-placement settings from it. There are two instances: one for calls
 * without a game account id and one for calls with one. refresh records the account values in
 * static fields that both instances share. It then starts a task that requests the config, stores
 * it and, when the reply gives a positive TTL, reschedules itself. getPlacementConfig prefers the
 * stored account config, falls back to the default one and reports an event when it finds no
 * placement entry.
 */
package com.up.ads.abtest;

import android.content.Context;
import android.text.TextUtils;

import com.sm.up.decode.UpDecode;
import com.up.ads.UPAdsSdk;
import com.up.ads.abtest.callback.Callback;
import com.up.ads.strings.StringTable;
import com.up.ads.event.DebugConfig;
import com.up.ads.event.EventLogger;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.report.util.ThreadUtil;
import com.up.channel.Util;

import java.util.HashMap;

import org.json.JSONObject;

public class AbTestManager {
    /**
     * Cap on requests sent since the last successful reply. retryCount is reset only on success,
     * so after eight failures later runs of the task send nothing.
     */
    private final int maxRetryCount = 8;
    private int retryCount;
    /**
     * Backoff in seconds, doubled before each retry after a failure (2 s, 4 s, 8 s and so on) and
     * reset to 1 on success.
     */
    private int retryDelay = 1;
    /**
     * True while a request is in flight, so a rerun of the task does not send a second one.
     */
    private boolean requesting;

    /**
     * Created lazily by getInstance. This one serves every non-empty account id, whatever the id;
     * defaultInstance serves null or empty ids.
     */
    private static AbTestManager accountInstance;
    private static AbTestManager defaultInstance;
    /**
     * Last values passed to refresh with a non-empty account id. They are static, so both
     * instances share them, and getPlacementConfig uses them to restart a fetch.
     */
    private static String cachedAccountId;
    private static boolean cachedCompleteTask;
    private static int cachedIsPaid;
    private static String cachedPromotionChannel;
    private static String cachedGender;
    private static int cachedAge;
    private static String[] cachedTags;

    /**
     * The task currently in use; a run that finds it no longer equals this field exits at once.
     */
    private Runnable refreshTask;

    public AbTestManager() {
    }

    public static AbTestManager getInstance(String gameAccountId) {
        AbTestManager instance;
        if (TextUtils.isEmpty(gameAccountId)) {
            if (defaultInstance == null)
                defaultInstance = new AbTestManager();
            instance = defaultInstance;
        } else {
            if (accountInstance == null) {
                accountInstance = new AbTestManager();
            }
            instance = accountInstance;
        }
        return instance;
    }

    /**
     * Only a non-empty account id updates the cached values; a default refresh leaves earlier
     * account values in place.
     */
    public void refresh(final Context context, final String gameAccountId, final boolean completeTask, final int isPaid,
                        final String promotionChannelName, final String gender, final int age, final String[] tags) {
        if (!TextUtils.isEmpty(gameAccountId)) {
            cachedAccountId = gameAccountId;
            cachedCompleteTask = completeTask;
            cachedIsPaid = isPaid;
            cachedPromotionChannel = promotionChannelName;
            cachedGender = gender;
            cachedAge = age;
            cachedTags = tags;
        }
        // a new task with these values; it is sent even while an earlier request is still answered
        ThreadUtil.removeBackgroundCallback(refreshTask);
        refreshTask = null;
        // Clearing requesting lets the new task send at once. retryCount is not reset here, so a
        // refresh does not restore spent retries.
        requesting = false;
        startRefresh(context, gameAccountId, completeTask, isPaid, promotionChannelName, gender, age, tags);
    }

    private void startRefresh(final Context context, final String gameAccountId, final boolean completeTask, final int isPaid,
                              final String promotionChannelName, final String gender, final int age, final String[] tags) {
        // When a task already exists, as when getPlacementConfig calls this, that same task is
        // posted again with the values it captured at creation, not the ones passed now.
        if (refreshTask == null) {
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    // a task that a later refresh replaced neither runs nor reschedules the new one
                    final Runnable task = this;
                    if (task != refreshTask) return;
                    // Runs for an account, or for the default instance only while no account
                    // config has been stored.
                    if (!TextUtils.isEmpty(gameAccountId) ||
                            !GdprHelper.hasValue(context, StringTable.SP_ABT_CONFIG_ACCOUNT)) {
                        if (Util.isNetworkAvailable(context)) {
                            // Example: after eight failed requests retryCount is 8, and this
                            // branch is skipped on every later run until a success resets it.
                            if (retryCount < maxRetryCount && !requesting) {
                                retryCount++;
                                requesting = true;
                                HttpRequest.getAbtConfig(context, gameAccountId, completeTask, isPaid,
                                        promotionChannelName, gender, age, tags, new Callback() {
                                            @Override
                                            public void onSuccess(Object response) {
                                                handleResponse((String) response);
                                            }

                                            public void handleResponse(String response) {
                                                requesting = false;
                                                // The reply is decoded before parsing. The copy
                                                // stored below is the undecoded text, which
                                                // getPlacementConfig decodes again on read.
                                                final String body = UpDecode.decodeTextForString(response, null);
                                                 try {
                                                     if(DebugConfig.isDebugEnabled()) {
                                                         EventLogger.logAbTestInitOk("ABTest Result:" + body);
                                                     }
                                                    JSONObject result = new JSONObject(body);
                                                    // A missing code reads as 0 and is also handled as a
                                                    // failure, retrying with backoff.
                                                    if (result.optInt(StringTable.KEY_CODE) != 200) {
                                                        onFailed(null);
                                                        return;
                                                    }
                                                    retryCount = 0;
                                                    retryDelay = 1;
                                                    // Default and account replies are stored under
                                                    // separate keys.
                                                    if (TextUtils.isEmpty(gameAccountId)) {
                                                        GdprHelper.putString(UPAdsSdk.getContext(),
                                                                StringTable.SP_ABT_CONFIG_DEFAULT,
                                                                response);
                                                    } else {
                                                        GdprHelper.putString(UPAdsSdk.getContext(),
                                                                StringTable.SP_ABT_CONFIG_ACCOUNT,
                                                                response);
                                                    }

                                                    JSONObject data = result.optJSONObject(StringTable.KEY_DATA);
                                                    if (data != null) {
                                                        // TTL is in seconds: a ttl of 600 reruns this task
                                                        // after 600000 ms. Removing it first leaves only one
                                                        // pending copy.
                                                        long ttl = data.optLong(StringTable.KEY_TTL);
                                                        if (ttl > 0) {
                                                            if (!TextUtils.isEmpty(gameAccountId)) {
                                                                ThreadUtil.removeBackgroundCallback(task);
                                                                ThreadUtil.runInBackgroundDelayed(task, ttl * 1000);
                                                            } else if (!GdprHelper.hasValue(context, StringTable.SP_ABT_CONFIG_ACCOUNT)) {
                                                                ThreadUtil.removeBackgroundCallback(task);
                                                                ThreadUtil.runInBackgroundDelayed(task, ttl * 1000);
                                                            }
                                                        }
                                                    }
                                                } catch (Throwable tr) {
                                                    // Any parse or storage error is handled like a
                                                    // failed request and retried.
                                                    onFailed(null);
                                                }
                                            }

                                            @Override
                                            public void onFailed(Exception exception) {
                                                if(DebugConfig.isDebugEnabled()) {
                                                    EventLogger.logAbTestInitFail("ABTest request fail, exception:" + exception);
                                                }
                                                // Example: the first failure waits 2000 ms and the
                                                // second 4000 ms. The retry posts this same task, so
                                                // if a refresh has replaced it, the retry does
                                                // nothing.
                                                requesting = false;
                                                retryDelay *= 2;
                                                ThreadUtil.runInBackgroundDelayed(task, retryDelay * 1000);
                                            }
                                        });
                            }
                        } else {
                            // Without network the check repeats every three seconds and does not
                            // use up a retry.
                            ThreadUtil.runInBackgroundDelayed(refreshTask, 3000);
                        }
                    }
                }
            };
        }
        // Posts the task immediately, whether it was just created or reused.
        ThreadUtil.runInBackground(refreshTask);
    }

    public JSONObject getPlacementConfig(Context context, String placement) {
        // Returns null until refresh has been called with a non-empty account id in this process.
        if(TextUtils.isEmpty(cachedAccountId)){
            return null;
        }
        JSONObject jsonObject = null;
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("__placement_id", placement);
            String json = GdprHelper.getString(context, StringTable.SP_ABT_CONFIG_ACCOUNT);
            String spTimeKey;
            // No account config yet: this starts a fetch for the cached account and answers from
            // the default config, marked "a". An account config is marked "b".
            if(TextUtils.isEmpty(json)){
                if(!TextUtils.isEmpty(cachedAccountId) && Util.isNetworkAvailable(context)) {
                    startRefresh(context, cachedAccountId, cachedCompleteTask, cachedIsPaid, cachedPromotionChannel, cachedGender, cachedAge, cachedTags);
                }
                json =  GdprHelper.getString(context, StringTable.SP_ABT_CONFIG_DEFAULT);
                map.put("__abt_config", "a");
                spTimeKey = StringTable.SP_ABT_TIME_DEFAULT;
            } else {
                map.put("__abt_config", "b");
                spTimeKey = StringTable.SP_ABT_TIME_ACCOUNT;
            }
            if (!TextUtils.isEmpty(json)) {
                try {
                    json = UpDecode.decodeTextForString(json, null);
                    JSONObject root = new JSONObject(json);
                    // The stored text is the full reply, so placement entries sit under the data
                    // object; a root without it is read directly. If data is not an object, the
                    // call on null throws and is caught here, giving null.
                    if (root.has(StringTable.KEY_DATA)) {
                        jsonObject = root.optJSONObject(StringTable.KEY_DATA);
                    } else {
                        jsonObject = root;
                    }
                    if (jsonObject.has(placement)) {
                        jsonObject = jsonObject.optJSONObject(placement);
                    } else {
                        jsonObject = null;
                    }
                } catch (Throwable tr) {
                    jsonObject = null;
                }
            } else {
                // Neither config is stored: the mark is empty and the report is timed under its
                // own key.
                map.put("__abt_config", "");
                spTimeKey = StringTable.SP_ABT_TIME_NONE;
            }
            // report a missing placement config at most once per interval
            if (jsonObject == null && GdprHelper.isIntervalPassed(context, spTimeKey)) {
                GdprHelper.putLong(context, spTimeKey, System.currentTimeMillis());
                EventReporter.getInstance().setEventName("_NEW_ABT_E")
                        .addParams(map).send();
            }
        } catch (Throwable tr) {
        }
        return jsonObject;
    }
}
