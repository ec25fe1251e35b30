/*
 * Queues submitted record lists as RequestBatch objects and sends them one chunk at a time through
 * HttpSender, from a runnable posted to the inherited handler. Queue edits and reads of the busy
 * and delayScheduled flags are bracketed by prepareChange/commitChange or
 * beginSnapshot/endSnapshot. addRequest and retryLater post sendRunnable only when no run is
 * active or pending. The runnable drains the queue head-first, retries failed chunks, and stops
 * with waitingNetwork set when the listener reports no network. NetworkMonitor calls
 * onNetworkChanged, which restarts sending once the network returns.
 */
package com.up.ads.http.request;

import com.up.ads.core.http.session.RequestQueue;
import com.up.ads.core.log.Logger;
import com.up.ads.core.debug.config.DebugConfig;
import com.up.ads.core.network.monitor.NetworkMonitor;
import com.up.ads.core.network.monitor.NetworkStateListener;
import com.up.ads.core.network.transport.HttpSender;

import java.util.List;

/**
 * 请求队列管理类
 */
public class RequestSession extends RequestQueue<RequestBatch> implements NetworkStateListener {

    /**
     * Milliseconds between a new submission and its send run.
     */
    private final static int DELAY_PERIOD = 50;

    private RequestListener listener;
    /**
     * Set when a run stops for lack of network; only then does onNetworkChanged schedule a new
     * run.
     */
    private boolean waitingNetwork;
    /**
     * Last id handed out; the first batch gets 1.
     */
    private int requestSeq;

    public RequestSession() {
        super();
        // Registers for onNetworkChanged callbacks.
        NetworkMonitor.getInstance().register(this);
    }

    private void addRequest(RequestBatch request) {
        prepareChange();
        queue.add(request);
        requestSeq++;
        request.requestId = requestSeq;
        // The flags are read inside the change bracket but acted on after it. A run is posted only
        // when none is active or pending, so a burst of submissions shares one run.
        boolean isRunning = busy;
        boolean isStartingLater = delayScheduled;
        commitChange();
        if (DebugConfig.debugEnabled) {
            Logger.log("addRequest size: " + queue.size());
        }
        if (!isRunning && !isStartingLater) {
            delayScheduled = true;
            handler.postDelayed(sendRunnable, DELAY_PERIOD);
        }
    }

    private Runnable sendRunnable = new Runnable() {
        @Override
        public void run() {
            delayScheduled = false;
            // With no listener the network is taken as connected.
            if (listener == null || listener.isNetworkConnected()) {     // 网络已连接
                waitingNetwork = false;
                boolean moreItemPending = true;
                while (moreItemPending) {
                    prepareChange();
                    busy = true;
                    int size = queue.size();
                    if (DebugConfig.debugEnabled) {
                        Logger.log("mTryExeHttpSendRequestRun list size: " + queue.size());
                    }
                    RequestBatch request = null;
                    if (size > 0) {
                        request = queue.get(0);  // 获取队列中首条数据
                        if (DebugConfig.debugEnabled) {
                            Logger.log("mTryExeHttpSendRequestRun request: " + request + "，geTryTimes: " + request.getTryTimes());
                        }
                        // Only an unstarted head is merged into, so a partly sent or retrying
                        // chunk never changes. Whole lists are appended, so the size can pass 50:
                        // a 10-record head and a 45-record next batch give 55. The head's list,
                        // the one given to submitData, is extended in place, and each merged batch
                        // leaves the queue.
                        if (request.items != null && request.getStartIndex() == 0 && request.items.size() < 50) {
                            // 合并其后尚未开始发送的请求，直至达到50条
                            int i = 1;
                            while (i < size && request.items.size() < 50) {
                                RequestBatch next = queue.get(i);
                                if (next.items != null && next.getStartIndex() == 0) {
                                    request.items.addAll(next.items);
                                    queue.remove(next);
                                    size = queue.size();
                                } else {
                                    i++;
                                }
                            }
                        }
                    } else {
                        // An empty queue ends the loop after this pass.
                        moreItemPending = false;
                    }
                    commitChange();

                    if (request != null && request.items != null) {
                        // 有请求任务需要处理
                        boolean started = request.getTryTimes() > 0;      // 已执行过发送, 直接读取之前报文
                        boolean canSend = started || request.hasRemaining();     // 已尝试过发送，或者还有数据未发送
                        // No payload is pending and no records remain, so the batch is dropped
                        // without a listener call.
                        if (!canSend) {
                            prepareChange();
                            queue.remove(request);     // 从发送队列中移除
                            commitChange();
                        } else {
                            String jsonString = started ? request.getPayload() : request.restartPayload();
                            if (jsonString != null) {
                                if (DebugConfig.debugEnabled) {
                                    Logger.log("[Request-" + request.requestId + "-P" + request.getBuildCount() + "]第" + (request.getTryTimes() + 1) + "次" +
                                            request.getBatchSize() + "条发送数据的id列表：" + request.getIds());
                                }
                                boolean sendSucceed = HttpSender.sendPayload(jsonString);  // 发送请求
                                // sendAttempts counts every send of every chunk and is never
                                // reset, so a long batch can reach the 128 limit with few retries
                                // per chunk.
                                request.incrementSendAttempts();        // 标记1次发送
                                if (sendSucceed) {
                                    if (DebugConfig.debugEnabled) {
                                        Logger.log("[Request-" + request.requestId + "-P" + request.getBuildCount() + "]第" + (request.getTryTimes() + 1) + "次发送数据成功");
                                    }
                                    // On success the batch stays at the head if records remain,
                                    // and the next pass builds its next chunk with restartPayload.
                                    finishRequest(request, true);      // 请求成功完成
                                } else {
                                    if (DebugConfig.debugEnabled) {
                                        Logger.log("[Request-" + request.requestId + "-P" + request.getBuildCount() + "]第" + (request.getTryTimes() + 1) + "次发送数据失败");
                                    }
                                    // 排除网络问题外，下述情况，认定当前请求不可重试，标记取消:
                                    // 已尝试发送达3次
                                    // 或尝试发送已超过128次
                                    if (request.canRetry() && !request.isTooManySendAttempts()) {    // 可以重新发送
                                        if (listener == null || listener.isNetworkConnected()) {
                                            request.incrementTryTimes();
                                        } else { // 发送时， 网络已断开
                                            // 挂起队列，记录当前发送数据包
                                            if (DebugConfig.debugEnabled) {
                                                Logger.log("[Request-" + request.requestId + "-P" + request.getBuildCount() + "]第" + (request.getTryTimes() + 1) + "网络未连接，中断发送");
                                            }
                                            // 首次未发送成功，标记尝试发送次数
                                            if (request.getTryTimes() == 0) {
                                                request.incrementTryTimes();
                                            }
                                            if (DebugConfig.debugEnabled) {
                                                Logger.log("mTryExeHttpSendRequestRun failed request: " + request + "，geTryTimes: " + request.getTryTimes());
                                            }
                                            waitingNetwork = true;
                                            // Leaves the batch at the head; the block after the
                                            // loop still clears busy.
                                            break;
                                        }
                                    } else {   // 不可重试，直接取消
                                        // Removes the batch and reports false to the listener; its
                                        // unsent records are abandoned.
                                        finishRequest(request, false);  // 停止发送当前报文, 尝试发送队列中的其他批次
                                        if (listener == null || listener.isNetworkConnected()) {
                                            if (DebugConfig.debugEnabled) {
                                                Logger.log("mTryExeHttpSendRequestRun give up current request，try to send other datas. ");
                                            }
                                        } else {
                                            // 挂起队列，记录当前发送数据包
                                            waitingNetwork = true;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // A null payload means restartPayload found nothing to build.
                                prepareChange();
                                queue.remove(request);      //  没有发送数据
                                commitChange();
                            }
                        }
                    }
                } // end for while
                // Reached on every exit from the loop, including both breaks, so busy returns to
                // false and a later addRequest or retryLater can post a run.
                beginSnapshot();
                busy = false;
                if (DebugConfig.debugEnabled) {
                    Logger.log("HttpSession mTryExeHttpSendRequestRun 执行完成，剩余任务数：" + queue.size());
                }
                endSnapshot();
            } else {  // 网络未连接，停止发送，等待网络
                // Nothing more is sent until onNetworkChanged reports a connection.
                waitingNetwork = true;
                if (DebugConfig.debugNetwork) {
                    Logger.log("mTryExeHttpSendRequestRun，网络未连接，停止发送，等待网络");
                }
            }
        }
    };

    /**
     * On success tryTimes resets so the next chunk starts fresh. The batch is removed on failure
     * or once no records remain, and the listener is told either way, once per chunk on success.
     */
    private void finishRequest(RequestBatch request, boolean sendSucceed) {
        if (DebugConfig.debugEnabled) {
            Logger.log("doFinishAfterHttpPost success：" + sendSucceed);
        }
        if (sendSucceed) {
            request.resetTryTimes();
        }
        if (!sendSucceed || !request.hasRemaining()) {
            prepareChange();
            queue.remove(request);       // 移除已结束的请求
            commitChange();
        }
        if (listener != null) {
            if (DebugConfig.debugEnabled) {
                Logger.log("doFinishAfterHttpPost call requestComplete");
            }
            listener.onRequestComplete(request, sendSucceed);
        }
    }


    /**
     * Posts sendRunnable after delayPeriod ms only when no run is active or pending; otherwise it
     * only logs, leaving the queue to that run.
     */
    public void retryLater(int delayPeriod) {
        beginSnapshot();
        boolean isRunning = busy;
        boolean isStartingLater = delayScheduled;
        endSnapshot();
        if (!isRunning && !isStartingLater) {
            delayScheduled = true;
            handler.postDelayed(sendRunnable, delayPeriod);
        } else {
            if (DebugConfig.debugEnabled) {
                Logger.log("doTryAgain 当前任务繁忙，busing：" + isRunning + "，existDelayTrying " + isStartingLater);
            }
        }
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty lists are ignored; the list becomes the batch's items and may grow by merging.
     */
    public void submitData(List list) {
        if (list != null && list.size() > 0) {
            addRequest(new RequestBatch(list));
        }
    }

    /**
     * 从无网络状态切到有网络状态
     * 尝试重新发送之前的请求
     * @param connected
     * @param isWifi
     */
    @Override
    public void onNetworkChanged(boolean connected, boolean isWifi) {
        if (DebugConfig.debugEnabled) {
            Logger.log("ALYHttpSession onNetWorkChanged, connted: " + connected + ",iswifi: " + isWifi + ", waitnetwork: " + waitingNetwork);
        }

        // Reconnects while not waiting, and all disconnects, are ignored; a reconnect while
        // waiting clears the flag and schedules a run in 100 ms.
        if (waitingNetwork) {
            if (connected) {
                waitingNetwork = false;
                retryLater(100);
            }
        }
    }

    /**
     * Reads the size without the snapshot bracket that pendingCount uses.
     */
    public int getQueueSize() {
        return queue == null ? 0 : queue.size();
    }

    /**
     * True when two or more batches are queued.
     */
    public boolean hasMultiple() {
        return pendingCount() >= 2;
    }

    public int pendingCount() {
        int count;
        beginSnapshot();
        count = queue == null ? 0 : queue.size();
        endSnapshot();
        return count;
    }
}
