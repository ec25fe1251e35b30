/*
 * Generic base for queues processed on their own HandlerThread, named after the concrete subclass.
 * Subclasses guard queue with prepareChange and commitChange for writes, and with beginSnapshot
 * and endSnapshot for reads. busy and delayScheduled track the worker.
 */
package com.up.ads.core.http.session;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 带工作线程的队列: 修改时加写锁, 读取时加读锁
 */
public class RequestQueue<T> {

    protected final List<T> queue = new ArrayList<T>();
    protected final Handler handler;

    /** 工作线程正在处理队列 */
    protected volatile boolean busy;
    /** 已安排延时处理 */
    protected volatile boolean delayScheduled;

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public RequestQueue() {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * Each call must be paired with commitChange. The lock is reentrant, so nested calls need the
     * same number of unlocks.
     */
    protected void prepareChange() {
        lock.writeLock().lock();
    }

    protected void commitChange() {
        lock.writeLock().unlock();
    }

    protected void beginSnapshot() {
        lock.readLock().lock();
    }

    protected void endSnapshot() {
        lock.readLock().unlock();
    }
}
