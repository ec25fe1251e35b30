/*
 * Detects when the app's process moves to the background and reports each such move to one
 * registered callback. start sets the callback, clears the shared static state, listens for
 * system-dialog-close broadcasts and starts a check that reruns itself on ThreadUtil's background
 * handler. Each check compares the process state with the previous result. On a
 * foreground-to-background change it posts a notifier 2 seconds later, which passes the detection
 * time to the callback. A home or recent-apps press cancels a waiting notifier, and a change seen
 * within 2 seconds of such a press posts none.
 */
package com.up.ads.foreground;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.up.ads.UPAdsSdk;
import com.up.ads.report.util.ThreadUtil;

import java.util.List;

/**
 * 应用前后台监听器
 */
public class AppForegroundMonitor {
    public interface BackgroundCallback {
        /**
         * Receives the wall-clock milliseconds at which the change was detected, not the time the
         * callback runs.
         */
        void onBackground(long backgroundTime);
    }

    // 静态变量
    private static boolean wasInBackground;//应用是否在后台
    private static BackgroundCallback callback;
    private static BroadcastReceiver homeKeyReceiver;//home键接收器
    private static long lastHomeKeyTime; // 上次按下home键或最近任务键的时间
    private static long lastBackgroundTime; // 上次后台切换时间

    // 初始化方法
    public static void start(BackgroundCallback callback) {
        AppForegroundMonitor.callback = callback;
        // State is cleared on every start, so a home-key time from an earlier run cannot suppress
        // a new report.
        resetState();//重置监听状态
        registerHomeKeyReceiver();//注册按键监听
        scheduleBackgroundCheck();//500 毫秒后检查应用是否在后台
    }

    private static void resetState() {
        wasInBackground = false;
        lastBackgroundTime = 0;
        lastHomeKeyTime = 0;
    }

    // 注册home键监听器
    private static void registerHomeKeyReceiver() {
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) {
                        lastHomeKeyTime = System.currentTimeMillis();
                        // Cancels a notifier still waiting out its 2-second delay, so a press soon
                        // after a background change suppresses that report.
                        ThreadUtil.removeBackgroundCallback(callbackNotifier);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        UPAdsSdk.getContext().getApplicationContext().registerReceiver(homeKeyReceiver, filter);
    }

    private static void scheduleBackgroundCheck() {
        // backgroundCheckTask calls this again at its end, so checks repeat every 500 ms until
        // stop removes the task.
        ThreadUtil.runInBackgroundDelayed(backgroundCheckTask, 500);
    }

    // 停止监听
    public static void stop() {
        // Only the check task is removed; a notifier already posted still runs, but it finds
        // callback null and does nothing.
        ThreadUtil.removeBackgroundCallback(backgroundCheckTask);
        UPAdsSdk.getContext().getApplicationContext().unregisterReceiver(homeKeyReceiver);
        callback = null;
    }

    // 延迟后台任务
    private static Runnable backgroundCheckTask = new Runnable() {
        @Override
        public void run() {
            boolean isBackground = isAppInBackground();
            // Acts only on a foreground-to-background change; staying in the background posts
            // nothing more.
            if (!wasInBackground && isBackground) {
                lastBackgroundTime = System.currentTimeMillis();//当前时间为后台启动时间
                if (lastHomeKeyTime == 0) {//如果当前没有按键启动过
                    ThreadUtil.runInBackgroundDelayed(callbackNotifier, 2000);//2秒后通知切换后台事件
                } else {
                    // Example: home pressed at 10000 ms and background seen at 10400 ms gives 400,
                    // not above 2000, so no notifier; seen at 12500 ms gives 2500 and one is
                    // posted.
                    long intervalTime = Math.abs(lastBackgroundTime - lastHomeKeyTime);//距离上次按键时间
                    if (intervalTime > 2000) {//如果按键时间距离大于2秒，在后台通知
                        ThreadUtil.runInBackgroundDelayed(callbackNotifier, 2000); // 延迟2秒
                    }
                }
            }
            wasInBackground = isBackground;//当前应用的后台标志
            scheduleBackgroundCheck();  // 重新安排任务
        }
    };

    private static Runnable callbackNotifier = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onBackground(lastBackgroundTime);
            }
        }
    };

    // 检查应用是否在后台
    private static boolean isAppInBackground() {
        boolean isBackground = false;
        try {
            // Up to API 21 the app counts as background when no process named after its package is
            // IMPORTANCE_FOREGROUND; above it, only when its own pid is exactly
            // IMPORTANCE_BACKGROUND, so other levels read as foreground.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                isBackground = !isOwnProcessForeground(UPAdsSdk.getContext().getApplicationContext());
            } else {  // SDK > 21版本
                ActivityManager am = (ActivityManager) UPAdsSdk.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);//获取ActivityManager
                // Any exception here, such as from a null process list, is swallowed and the
                // method reports not in background.
                for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {//在运行进程列表中找本进程
                    if (appProcess.pid == android.os.Process.myPid() && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {//如果本进程是后台进程
                        isBackground = true;//应用处于后台
                    }
                }
            }
        } catch (Throwable ign) {  // 忽略可能发生的异常
        }
        return isBackground;//当前应用是否处于后台
    }

    // 检查当前应用进程是否在前台
    private static boolean isOwnProcessForeground(Context context) {
        boolean isForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();//返回一个包含运行进程信息的列表
        if (runningAppProcessInfoList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessInfoList) {//查找本应用的前台进程
                if (processInfo.processName.equals(context.getPackageName()) && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  // 检查进程名称和重要性
                    isForeground = true;//进程位于前台
                    break;
                }
            }
        }
        return isForeground;
    
    }
}
