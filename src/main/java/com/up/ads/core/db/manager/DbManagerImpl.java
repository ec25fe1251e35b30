/*
 * Runs every DbCommand on one background HandlerThread against an SQLite database holding
 * EventTable2. open creates the helper and the thread, and it must run before execute, which only
 * posts the command. executeCommand then runs the SQL, the callback's execute hook and the
 * onComplete hook. After a successful insert it notifies the table's listeners. Because all
 * commands share one looper, they run one at a time in posting order.
 */
package com.up.ads.core.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.up.ads.core.db.command.DbCommand;
import com.up.ads.core.db.command.DbOrderType;
import com.up.ads.core.db.listener.DbEventListener;
import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.log.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据库管理: 所有指令在同一个数据库线程中依次执行
 */
public class DbManagerImpl implements DbManager {

    /**
     * helper and handler stay null until open runs, so execute must come after open.
     */
    private SQLiteOpenHelper helper;
    private Handler handler;
    /**
     * Listener lists are kept per table name; the concurrent map and copy-on-write lists allow
     * addListener while the database thread is iterating.
     */
    private final Map<String, List<DbEventListener>> listeners = new ConcurrentHashMap<String, List<DbEventListener>>();

    @Override
    public void open(Context context, String name, int version) {
        helper = new EventDbHelper(context, name, version);
        HandlerThread thread = new HandlerThread("avidlyanalysis_db");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void addListener(String tableName, DbEventListener listener) {
        // Creates a table's list on first use. A listener added twice is notified twice.
        List<DbEventListener> list = listeners.get(tableName);
        if (list == null) {
            list = new CopyOnWriteArrayList<DbEventListener>();
            listeners.put(tableName, list);
        }
        list.add(listener);
    }

    @Override
    public void execute(final DbCommand command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                executeCommand(command);
            }
        });
    }

    private void executeCommand(DbCommand command) {
        boolean result = false;
        try {
            // The first call opens or creates the database file and runs onCreate or onUpgrade,
            // all on the database thread.
            SQLiteDatabase db = helper.getWritableDatabase();
            // Empty SQL is skipped, so a command carrying only a callback, such as
            // ALYDBOrderTypeCallback, runs just its execute hook.
            if (!TextUtils.isEmpty(command.sql)) {
                db.execSQL(command.sql);
            }
            if (command.callback != null) {
                command.callback.execute(command, db);
            }
            // Reached only if both the SQL and the callback's execute finished without throwing.
            result = true;
        } catch (Throwable e) {
            // Any failure, including one thrown by the callback, is swallowed. It is logged only
            // when dbLogEnabled is set.
            if (DebugConfig.dbLogEnabled) {
                Logger.log("execute db command failed: " + command.sql + ", " + e);
            }
        }
        // onComplete runs on the database thread after the work, whether it succeeded or failed.
        if (command.callback != null) {
            command.callback.onComplete(command, result);
        }
        // Listeners hear only about successful ALYDBOrderTypeInsertData commands that name a
        // table. A failed insert or a reset command notifies no one.
        if (result && command.orderType == DbOrderType.ALYDBOrderTypeInsertData && command.tableName != null) {
            List<DbEventListener> list = listeners.get(command.tableName);
            if (list != null) {
                for (DbEventListener listener : list) {
                    listener.onDbInserted(command.tableName);
                }
            }
        }
    }

    private static class EventDbHelper extends SQLiteOpenHelper {

        EventDbHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs on first database access. Rows that don't set them get sendState 1, level 0 and
            // failtime 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS EventTable2 (ID INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, " +
                    "sendState INTEGER DEFAULT 1, value TEXT, msgKey TEXT, level INTEGER DEFAULT 0, date INTEGER, " +
                    "failtime INTEGER DEFAULT 0, extra_int INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade to a higher version drops EventTable2 with all its stored events and
            // recreates it empty.
            db.execSQL("DROP TABLE IF EXISTS EventTable2");
            onCreate(db);
        }
    }
}
