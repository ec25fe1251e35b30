/*
 * Moves stored analytics events from the EventTable2 SQLite table to the network in batches.
 * scheduleQuery queues a marker and posts queryRunnable, which, once a user id is known, has the
 * AnalysisListener run queryEvents on its database. queryEvents purges rows that failed too often,
 * trims the backlog to 6000 rows, and marks up to 200 sendable rows with sendState '2' before
 * handing them to the RequestSession. When a batch finishes, onRequestComplete deletes the rows on
 * success or returns them to sendState '1' with a failure timestamp, then may schedule the next
 * query. The queue, busy and delayScheduled state shared with the inherited RequestQueue is only
 * changed between prepareChange and commitChange.
 */
package com.up.ads.event.db;

import android.database.sqlite.SQLiteDatabase;

import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.event.AnalysisListener;
import com.up.ads.core.event.EventDispatcher;
import com.up.ads.core.http.session.RequestQueue;
import com.up.ads.http.request.RequestBatch;
import com.up.ads.http.request.RequestListener;
import com.up.ads.http.request.RequestSession;
import com.up.ads.core.log.Logger;
import com.up.ads.core.db.command.DbCallback;
import com.up.ads.core.db.command.DbCommand;
import com.up.ads.analytics.storage.cursor.CursorHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <pre>
 * 事件发送者
 * 1 最大队列限制 <= 16
 * 2 数据库事件 最大保存6000
 * 3 出错误，事件保存超过20s
 *
 * </pre>
 *
 */
public class EventDbSender extends RequestQueue<QueuedEvent> implements RequestListener, EventDispatcher {

    /**
     * Wall-clock time of the last query handed to the listener; queued markers whose timestamp is
     * within 20 ms of it are dropped instead of queried.
     */
    private long lastRequestTime;

    /**
     * Becomes true once the listener reports a user id, after which the user id check is skipped
     * for good.
     */
    private boolean running;
    /**
     * While true, queryRunnable does not ask hasUserId again and leaves the queue undrained, until
     * resumeQuery clears it.
     */
    private boolean waitingUserId;
    /**
     * Set by queryEvents when sendable rows remain after a batch, and read in onRequestComplete to
     * decide whether to poll again.
     */
    private boolean needsPolling;

    private RequestSession requestSession;

    private AnalysisListener analysisListener;
    /**
     * Counts queryEvents runs and drives the periodic cleanup: calls 0, 5, 10 and so on purge rows
     * with extra_int over 16, while calls 0, 10, 20 and so on also trim the table.
     */
    private int queryCount;

    /**
     * Runs on the inherited handler and drains the queue, turning each marker into one database
     * query.
     */
    private Runnable queryRunnable = new Runnable() {

        @Override
        public void run() {

            // Clearing delayScheduled and setting busy together lets scheduleQuery add markers
            // without posting a second copy of this runnable while it drains.
            prepareChange();
            delayScheduled = false;
            busy = true;
            commitChange();

            boolean execQuery = true;
            // Queries wait for a user id; with no listener set, the gate is skipped and the loop
            // only logs.
            if (analysisListener != null && !running) {
                if (!waitingUserId) {
                    running = analysisListener.hasUserId();
                }
                if (!running) {
                    execQuery = false;
                    waitingUserId = true;
                    if (DebugConfig.WARN) Logger.log("tryExeQueryRequest, userid，未获取");
                }
            }

            while (execQuery) {

                QueuedEvent queued = null;

                prepareChange();
                if (queue.size() > 0) {
                    queued = queue.remove(0);
                } else {
                    execQuery = false;
                }
                commitChange();

                if (queued != null) {

                    // Markers made within 20 ms of the previous query are skipped, so a burst of
                    // scheduleQuery calls leads to a single query; either timestamp being 0
                    // disables the check.
                    if (lastRequestTime > 0 && queued.timestamp > 0) {
                        long dxTime = queued.timestamp - lastRequestTime;
                        // 相邻两次的请求间隔时间不小于 20ms
                        if (Math.abs(dxTime) < 20) {
                            if (DebugConfig.DEBUG) {
                                Logger.log("tryExeQueryRequest, 两次请求的间隔时间太短, dxtime: " + dxTime);
                            }
                            continue;
                        }
                    }

                    if (null != analysisListener) {
                        lastRequestTime = System.currentTimeMillis();
                        // The query itself happens in execute, on whatever thread the listener
                        // runs DbCommands; a Throwable there is printed and swallowed, so the loop
                        // keeps going.
                        analysisListener.query(new DbCallback() {

                            @Override
                            public void onResult(DbCommand command, CursorHelper cursor) {
                            }

                            @Override
                            public void onComplete(DbCommand command, boolean result) {
                                // ignore
                            }

                            @Override
                            public void execute(DbCommand command, SQLiteDatabase db) {
                                try {
                                    EventDbSender.this.queryEvents(db);
                                }catch(Throwable e){
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                    } else {
                        if (DebugConfig.WARN) {
                            Logger.log("tryExeQueryRequest, 未设置_dbSessionCallback，无法查询发送数据");
                        }
                    }
                }
            }
            // Clearing busy here lets the next scheduleQuery post this runnable again.
            prepareChange();
            busy = false;
            commitChange();
        }
    };

    /**
     * 处理单条数据有误
     */
    private void resetEvents(SQLiteDatabase db, String whereClause) {

        if (DebugConfig.DEBUG) {
            Logger.log("doResetEventInDBGcd， 更新条件: " + whereClause);
        }

        // 有效性验证
        if (null == whereClause || whereClause.length() < 3) {
            return;
        }

        String sql = "UPDATE  EventTable2 set extra_int = extra_int + 1, sendState='1',failtime= " + System.currentTimeMillis() + whereClause;
        db.execSQL(sql);
        if (DebugConfig.DEBUG) {
            Logger.log("doResetEventInDBGcd, 更新 sendState = 1 完成" );
        }
    }

    /**
     * Removes rows that were sent successfully; the where clause is appended to the table name as
     * is, so it must start with a space.
     */
    private void deleteEvents(SQLiteDatabase db, String whereClause) {
        if (DebugConfig.DEBUG) {
            Logger.log("doDeleteEventInDBGcd， 删除条件：" + whereClause);
        }

        String sql = "DELETE FROM  EventTable2" + whereClause;
        db.execSQL(sql);

        if (DebugConfig.DEBUG) {
            Logger.log("doDeleteEventInDBGcd, 删除 完成");
        }
    }

    /**
     * Selects only rows with sendState '1' that have never failed or failed more than 20 seconds
     * ago, and counts them so it can decide how large the batch is and whether to poll again.
     */
    void queryEvents(SQLiteDatabase db) {

        if (null != db) {
            if (DebugConfig.DEBUG) {
                Logger.log("doQueryEventInDBThread callback");
            }

            int totalCount = 0;

            String whereStr = " WHERE sendState='1' AND (failtime=0 OR "+System.currentTimeMillis()+
                    "-failtime>20*1000)";

            String sql_found = "SELECT count(*) FROM EventTable2" + whereStr;

            // 每隔10次 检查一次
            boolean checkTotal = queryCount % 10 == 0;
            // 每隔5次 做一次回收
            if (queryCount % 5 == 0) {
                String delSql = "Delete from EventTable2 WHERE extra_int > 16";

                db.execSQL(delSql);
                if (DebugConfig.DEBUG) {
                    Logger.log("doQueryEventInDBGcd, 删除数据，delSql: " + delSql);
                }
            }

            CursorHelper csr_found = new CursorHelper();

            csr_found.setCursor(db.rawQuery(sql_found, null));
            if (csr_found.hasRows()) {
                csr_found.moveToFirst();
                totalCount = csr_found.getInt(0, 0);
                if (DebugConfig.WARN) {
                    Logger.log("doQueryEventInDBGcd, 当前表中总可发送的数据: "+ totalCount );
                }
            } else {
                if (DebugConfig.DEBUG) {
                    Logger.log("doQueryEventInDBGcd, 检查统计表当前可发送的数据总量失败: " + sql_found);
                }
            }
            csr_found.close();

            // Incremented after checkTotal and the purge test have read the old value, so the
            // first call performs both cleanups.
            queryCount++;

            if (checkTotal) {
                // The surplus over 6000 sendable rows is deleted, lowest level and oldest date
                // first; for example 6250 sendable rows gives delcount 250.
                if (totalCount > 6000) {

                    int delcount = totalCount - 6000;
                    if (DebugConfig.DEBUG) {
                        Logger.log("doQueryEventInDBGcd, 准备删除 " + delcount + " 条数据");
                    }

                    String delWhere = whereStr + " ORDER  BY level ASC, date ASC LIMIT " + delcount + " OFFSET 0 ";
                    String detectDelLenSql = "SELECT id FROM EventTable2" + delWhere;

                    // build delete sql
                    String delSql = "Delete from EventTable2 WHERE ID in (" + detectDelLenSql + ")";

                    db.execSQL(delSql);
                    if (DebugConfig.DEBUG) {
                        Logger.log("doQueryEventInDBGcd, 删除数据，delSql: " + delSql);
                    }

                    CursorHelper csrHelper = new CursorHelper();
                     csrHelper.setCursor(db.rawQuery("SELECT count(*) FROM EventTable2", null));
                     if(csrHelper.hasRows()) {
                         csrHelper.moveToFirst();
                         // The recount uses a query with no where clause, so it includes rows in
                         // every send state, not only the sendable ones.
                         totalCount = csrHelper.getInt(0, 0);
                         csrHelper.close();
                         if (DebugConfig.DEBUG) {
                             Logger.log("doQueryEventInDBGcd, 删除后，剩余数: " + totalCount);
                         }
                     } else {
                          if (DebugConfig.DEBUG) {
                              Logger.log("doQueryEventInDBGcd, 执行删除后查询语句失败: " + "SELECT count(*) FROM EventTable2");
                          }
                     }
                }
            }

            if (totalCount > 0) {
                if (checkTotal) {
                    if (DebugConfig.DEBUG) {
                        Logger.log("doQueryEventInDBGcd, 当前表中有数据: " + totalCount);
                    }
                }

                // 每批次最多200条
                int batchSize = 200;

                // Unlike the trim, a batch takes the highest level and newest date first, with the
                // earliest failtime breaking ties, and holds at most 200 rows.
                String batchWhere =  whereStr + " ORDER  BY level DESC, date DESC, failtime ASC LIMIT "
                        + batchSize + "  OFFSET 0 ";
                String sql = "SELECT ID,key,value FROM EventTable2" + batchWhere;

                CursorHelper csr = new CursorHelper();
                csr.setCursor(db.rawQuery(sql, null));

                if (csr.hasRows()) {
                    csr.moveToFirst();

                    ArrayList<HashMap<String, Object>> request_collection = new ArrayList<HashMap<String, Object>>();

                    csr.moveToFirst();

                    // Builds an SQL list such as " ( 4,7,9 ) "; the trailing comma is removed only
                    // once at least one row has been added.
                    StringBuilder where_sb = new StringBuilder();

                    where_sb.append(" ( ");
                    while (csr.hasRows()) {

                        HashMap<String, Object> event = new HashMap<String, Object>();

                        event.put("ID", csr.getValue("ID"));
                        event.put("key", csr.getString("key"));
                        event.put("value", csr.getString("value"));

                        request_collection.add(event);

                        where_sb.append(csr.getValue("ID")).append(",");

                        csr.moveToNext();
                    }
                    csr.close();

                    if (request_collection.size() > 0) {
                        where_sb.deleteCharAt(where_sb.length() - 1);

                        where_sb.append(" ) ");

                        if (DebugConfig.DEBUG) {
                            Logger.log("doQueryEventInDBGcd, 当前表中有数据: " + request_collection.size());
                            Logger.log("doQueryEventInDBGcd, 更新条件：" + where_sb);
                        }

                        // 修改当前的数据
                        String updateSql = "UPDATE EventTable2 set sendState='2' WHERE ID IN "+where_sb.toString();
                        // Setting sendState to '2' keeps these rows out of the next whereStr query
                        // while their request is in flight.
                        db.execSQL(updateSql);

                        if (DebugConfig.DEBUG) {
                            Logger.log("doQueryEventInDBGcd, 更新 sendState = 2 成功");
                        }

                        // The count left after this batch decides polling; for example 450
                        // sendable rows minus a batch of 200 leaves 250, so another query follows.
                        totalCount -= request_collection.size();
                        requestSession.submitData(request_collection);

                    } else {
                        if (DebugConfig.DEBUG) {
                            Logger.log("doQueryEventInDBGcd, 当前表中没有符合条件的数据: ");
                        }
                    }

                    if (DebugConfig.DEBUG) {
                        Logger.log("doQueryEventInDBGcd, 第 " + this.queryCount + " 次执行查询完毕.");
                    }

                    if (totalCount > 0) {
                        needsPolling = true;
                        // Another query is only posted when the session does not report
                        // hasMultiple and the network is connected; otherwise it waits for
                        // onRequestComplete or a later scheduleQuery call.
                        if (!requestSession.hasMultiple()) {
                            if (analysisListener.isNetworkConnected()) {
                                // 稍后再次安排查询剩余数据
                                handler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        EventDbSender.this.scheduleQuery();
                                    }
                                }, 10);
                            } else {
                                if (DebugConfig.WARN) {
                                    Logger.log("网络未连接，放弃本次数据库轮循");
                                }
                            }
                        }
                    } else {
                        needsPolling = false;
                    }
                }

            }
        }
    }

    /**
     * Called by the RequestSession once a batch finishes. The database work runs inside a
     * DbCommand, which receives request.getIds() as the command's payload.
     */
    @Override
    public void onRequestComplete(final RequestBatch request, final boolean success) {
        if (DebugConfig.DEBUG) {
            Logger.log("requestComplete, [Request-" + request.requestId + "-P" + request.getBuildCount() + "] 等待异步执行, success: " + success);
        }

        if (analysisListener != null) {

            analysisListener.query(new DbCallback() {

                @Override
                public void onResult(DbCommand command, CursorHelper cursor) {
                }

                @Override
                public void onComplete(DbCommand command, boolean result) {
                    // ignore
                }

                @Override
                public void execute(DbCommand command, SQLiteDatabase db) {

                    String batchAsync = (String) command.payload;
                    if (null != request && null != batchAsync) {

                        // A failed batch takes its id list from request.buildIdList(), while a
                        // successful one uses the payload string; either list may end in a comma,
                        // which is removed before it is wrapped as " WHERE ID IN (...)".
                        String batch = !success ? request.buildIdList() : batchAsync;
                        if (batch.endsWith(",")) {
                            // 去掉结尾的 ,
                            batch = batch.substring(0, batch.length() - 1);
                        }
                        batch = " WHERE ID IN (" + batch + ")";

                        if (!success) {
                            EventDbSender.this.resetEvents(db, batch);
                        } else {
                            EventDbSender.this.deleteEvents(db, batch);
                        }
                    }

                    if (DebugConfig.DEBUG) {
                        Logger.log("requestComplete, 是否需要轮询数据：" + (needsPolling ? "YES" : "NO"));
                    }

                    // Polls again when rows remain and the session does not report hasMultiple, or
                    // when no requests are pending at all, so the queue keeps moving after each
                    // completion.
                    if ((needsPolling && !requestSession.hasMultiple()) ||
                            requestSession.pendingCount() == 0) {
                        if (DebugConfig.DEBUG) {
                            Logger.log("requestComplete, httpSession不是很繁忙，仍然偿试轮询");
                        }
                        scheduleQuery();
                    }
                }

            }, request.getIds());
        }
    }

    /**
     * The listener must be set before queries can run; isNetworkConnected calls it without a null
     * check.
     */
    @Override
    public void setSession(AnalysisListener session) {
        analysisListener = session;
    }

    /**
     * Called once a user id becomes available, this releases the wait set in queryRunnable and
     * starts a new round; it does nothing if no wait is in progress.
     */
    @Override
    public void resumeQuery() {
        if (waitingUserId) {
            waitingUserId = false;
            scheduleQuery();
        }
    }

    /**
     * Registers itself with its own RequestSession, so batch results come back through
     * onRequestComplete.
     */
    public EventDbSender() {
        requestSession = new RequestSession();
        requestSession.setListener(this);
    }

    /**
     * Adds a marker and posts queryRunnable after 10 ms, unless it is already running or already
     * posted. When the session holds more than 16 queued requests, the call is dropped without
     * adding a marker.
     */
    @Override
    public void scheduleQuery() {
        // This local busy refers to the request session's queue, while this.busy refers to
        // queryRunnable.
        boolean busy = requestSession != null && requestSession.getQueueSize() > 16;
        if (!busy) {
            boolean execScheduld = false;
            prepareChange();
            queue.add(QueuedEvent.create());
            execScheduld = !this.busy && !this.delayScheduled;
            if (execScheduld) {
                delayScheduled = true;
            }
            commitChange();

            if (execScheduld) {
                handler.postDelayed(queryRunnable, 10);
            }
        }
    }

    /**
     * Forwards to the listener, so it must not be called before setSession has been called.
     */
    @Override
    public boolean isNetworkConnected() {
        return analysisListener.isNetworkConnected();
    }
}
