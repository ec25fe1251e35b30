/*
 * Debug screen that collects log lines in a StringBuilder and mirrors them into a TextView.
 * addMessage can be called before the view exists, because it appends on the main thread and
 * onCreateView restores the buffered text.
 */
package com.up.ads.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.ads.report.util.ThreadUtil;

public class UPLogMessageDebugFragment extends Fragment {
    /**
     * The buffer outlives the view, so messages added while there is no view still appear once it
     * is created.
     */
    private final StringBuilder messages = new StringBuilder();
    private TextView logView;

    public static UPLogMessageDebugFragment newInstance() {
        return new UPLogMessageDebugFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext().getApplicationContext();
        View view = inflater.inflate(ThreadUtil.getResourceId(context, "layout", "ad_item_debug_log_view"), container, false);
        logView = (TextView) view.findViewById(ThreadUtil.getResourceId(context, "id", "log_message"));
        logView.setText(messages.toString());
        return view;
    }

    /**
     * 追加一条日志
     */
    public void addMessage(final String msg) {
        // Both the append and setText run on the main thread, so the buffer is changed only there.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                messages.append(msg).append('\n');
                if (logView != null)
                    logView.setText(messages.toString());
            }
        });
    }
}
