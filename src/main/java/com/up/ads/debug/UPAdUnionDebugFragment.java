/*
 * Debug screen that lists ad networks by name with their tokens and shows whether LoadManager
 * holds a ready adapter for each token, letting a ready one be shown. newInstance stores the type
 * and two parallel lists in the arguments, onCreate reads them back, and onCreateView inflates the
 * layout and calls refresh. Each row's play action wires the adapter's events to the
 * AdUnionListener before showing the ad. Closing an ad posts refresh to the main thread so row
 * states update.
 */
package com.up.ads.debug;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.BaseAdListener;
import com.up.ads.load.LoadManager;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.LogUtil;

import java.util.ArrayList;

public class UPAdUnionDebugFragment extends Fragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_NAMES = "names";
    private static final String ARG_TOKENS = "tokens";

    // 广告类型：2 为视频（有奖励回调）
    private int type;
    /**
     * Parallel to tokens: entry i of adNames pairs with entry i of tokens. Both default to empty
     * so refresh works without arguments.
     */
    private ArrayList<String> adNames = new ArrayList<String>();
    private ArrayList<String> tokens = new ArrayList<String>();
    private AdUnionListener listener;
    private ViewGroup unionLayout;

    /**
     * Events are forwarded with the network name; onAdRewarded fires only for type 2 when the
     * video completes.
     */
    public interface AdUnionListener {
        void onAdOpened(String adName);

        void onAdClosed(String adName);

        void onAdClicked(String adName);

        void onAdRewarded(String adName);
    }

    public static UPAdUnionDebugFragment newInstance(int type, ArrayList<String> adNames, ArrayList<String> tokens) {
        UPAdUnionDebugFragment fragment = new UPAdUnionDebugFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putStringArrayList(ARG_NAMES, adNames);
        args.putStringArrayList(ARG_TOKENS, tokens);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(AdUnionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
            // A null list in the arguments keeps the empty default, so refresh never iterates a
            // null list.
            if (getArguments().getStringArrayList(ARG_NAMES) != null)
                adNames = getArguments().getStringArrayList(ARG_NAMES);
            if (getArguments().getStringArrayList(ARG_TOKENS) != null)
                tokens = getArguments().getStringArrayList(ARG_TOKENS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and ids are looked up by name through ThreadUtil.getResourceId, using the
        // application context.
        Context context = inflater.getContext().getApplicationContext();
        View view = inflater.inflate(ThreadUtil.getResourceId(context, "layout", "ad_play_fragment_debug"), container, false);
        unionLayout = (ViewGroup) view.findViewById(ThreadUtil.getResourceId(context, "id", "ad_union_layout"));
        refresh();
        return view;
    }

    /**
     * 刷新各联盟的加载状态
     */
    public void refresh() {
        // Skipped before onCreateView or when no activity is attached, since there is nowhere to
        // inflate rows.
        if (unionLayout == null || getActivity() == null)
            return;
        Context context = getActivity().getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are rebuilt from scratch on each call, so repeated refreshes never duplicate
        // entries.
        unionLayout.removeAllViews();
        for (int i = 0; i < adNames.size(); i++) {
            final String adName = adNames.get(i);
            // Missing tokens are tolerated: with 3 names and 2 tokens, the third row shows no
            // token and is marked not loaded.
            final String token = i < tokens.size() ? tokens.get(i) : null;
            // The adapter is captured now for the click handler; a later load reaches this row
            // only after refresh runs again.
            final AdAdapter adapter = token == null ? null : LoadManager.getInstance().getLoadedAdapter(token);
            // Loaded requires an adapter that was found and is both valid and ready; this picks
            // the row's loaded or not-loaded label.
            boolean loaded = adapter != null && adapter.isValid() && adapter.isReady();

            View item = inflater.inflate(ThreadUtil.getResourceId(context, "layout", "ad_item_debug_ad_union"), unionLayout, false);
            ((TextView) item.findViewById(ThreadUtil.getResourceId(context, "id", "ad_name"))).setText(adName);
            ((TextView) item.findViewById(ThreadUtil.getResourceId(context, "id", "ad_debug_token"))).setText(token);
            ((TextView) item.findViewById(ThreadUtil.getResourceId(context, "id", "ad_debug_ready"))).setText(loaded ? "已加载" : "未加载");
            View play = item.findViewById(ThreadUtil.getResourceId(context, "id", "layout_ad_play"));
            // Disabled rows ignore clicks, but play checks the state again because it can change
            // between refresh and the click.
            play.setEnabled(loaded);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(adName, adapter);
                }
            });
            unionLayout.addView(item);
        }
    }

    private void play(final String adName, AdAdapter adapter) {
        // A missing or no-longer-ready adapter only refreshes the list instead of showing an ad.
        if (adapter == null || !adapter.isValid() || !adapter.isReady()) {
            refresh();
            return;
        }
        LogUtil.info("UPAdUnionDebugFragment play " + adName);
        // prepareShow runs first, then the listener is set, then show runs last, so events raised
        // by show reach this fragment's AdUnionListener.
        adapter.prepareShow();
        adapter.setAdListener(new BaseAdListener() {
            @Override
            public void onAdOpened() {
                if (listener != null)
                    listener.onAdOpened(adName);
            }

            @Override
            public void onAdClicked() {
                if (listener != null)
                    listener.onAdClicked(adName);
            }

            @Override
            public void onAdClosed() {
                if (listener != null)
                    listener.onAdClosed(adName);
                // Posted to the main thread because refresh rebuilds views, which is allowed only
                // there.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }

            @Override
            public void onAdVideoCompleted() {
                // Only type 2 reports a reward; other types ignore video completion.
                if (type == 2 && listener != null)
                    listener.onAdRewarded(adName);
            }
        });
        adapter.show();
    }
}
