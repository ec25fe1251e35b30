/*
 * Process-wide receiver of connectivity broadcasts that passes each change on to registered
 * listeners. startListening registers it on the application context. Each broadcast becomes two
 * flags, connected and wifi, read from the active network, and these go to every listener in
 * registration order.
 */
package com.up.ads.core.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.up.channel.Util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听网络变化，通知观察者
 */
public class NetworkMonitor extends BroadcastReceiver {

    private static NetworkMonitor instance;

    /**
     * Copy-on-write, so listeners can be registered while a broadcast is being dispatched.
     */
    private final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();
    private boolean listening;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public boolean isListening() {
        return listening;
    }

    public void startListening(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 the flag-taking overload is used to register the receiver as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getApplicationContext().registerReceiver(this, filter);
        }
        // Set only here; nothing in this class clears it.
        listening = true;
    }

    public void register(NetworkStateListener listener) {
        // A null or already registered listener is ignored, so each gets one call per broadcast.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = Util.getActiveNetworkInfo(context);
        boolean connected = Util.isNetworkAvailable(info);
        // Wifi is reported only while connected.
        boolean isWifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        for (NetworkStateListener listener : listeners) {
            listener.onNetworkChanged(connected, isWifi);
        }
    }
}
