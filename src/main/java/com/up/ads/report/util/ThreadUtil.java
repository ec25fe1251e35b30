/*
 * Gives the SDK three lazily created execution targets: a main-thread Handler, one background
 * HandlerThread whose Handler runs posted tasks one at a time in order, and a cached thread pool.
 * It also offers lookups of resources by name and a class-presence check. The getters are
 * synchronized, so concurrent first calls still create a single instance of each. Every run and
 * remove method ignores a null Runnable.
 */
package com.up.ads.report.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：主线程Handler、一个后台HandlerThread、一个线程池；以及资源id查找
 */
public class ThreadUtil {

    private static Handler sMainHandler;
    private static HandlerThread sBackgroundThread;
    private static Handler sBackgroundHandler;
    private static ExecutorService sThreadPool;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    private static synchronized Handler getBackgroundHandler() {
        if (sBackgroundHandler == null) {
            // The thread must be started before getLooper() is called; nothing in this class quits
            // it.
            sBackgroundThread = new HandlerThread("up_ads_background");
            sBackgroundThread.start();
            sBackgroundHandler = new Handler(sBackgroundThread.getLooper());
        }
        return sBackgroundHandler;
    }

    private static synchronized ExecutorService getThreadPool() {
        if (sThreadPool == null) {
            sThreadPool = Executors.newCachedThreadPool();
        }
        return sThreadPool;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // 主线程
    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // On the main thread the task runs at once, inside this call; from any other thread it is
        // queued and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * Always posts, even on the main thread, so the task never runs within the caller.
     */
    public static void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            getMainHandler().postDelayed(runnable, delayMillis);
        }
    }

    public static void removeFromMainThread(Runnable runnable) {
        if (runnable != null) {
            getMainHandler().removeCallbacks(runnable);
        }
    }

    // 后台线程（单个HandlerThread，任务按顺序执行）
    public static void runInBackground(Runnable runnable) {
        if (runnable != null) {
            getBackgroundHandler().post(runnable);
        }
    }

    public static void runInBackgroundDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            getBackgroundHandler().postDelayed(runnable, delayMillis);
        }
    }

    public static void postBackground(Runnable runnable) {
        runInBackground(runnable);
    }

    public static void postBackgroundDelayed(Runnable runnable, long delayMillis) {
        runInBackgroundDelayed(runnable, delayMillis);
    }

    public static void removeBackgroundCallback(Runnable runnable) {
        if (runnable != null) {
            getBackgroundHandler().removeCallbacks(runnable);
        }
    }

    // 线程池
    public static void runInThreadPool(Runnable runnable) {
        if (runnable != null) {
            getThreadPool().execute(runnable);
        }
    }

    // 资源
    public static int getResourceId(Context context, String type, String name) {
        if (context == null) {
            return 0;
        }
        // Returns 0 when the resource does not exist or context is null, so callers must check for
        // 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getStringResource(Context context, String name) {
        int id = getResourceId(context, "string", name);
        // A missing string resource yields null instead of the exception getString(0) would throw.
        if (id == 0) {
            return null;
        }
        return context.getString(id);
    }

    public static boolean isClassAvailable(String className) {
        try {
            // Catches Throwable, so linkage errors, not only ClassNotFoundException, count as
            // absent. Loading also runs the class's static initialization.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
