/*
 * Decides whether an exit ad can be shown, shows it, and turns the ad's callbacks into calls on
 * the app's listener plus analytics events. isReady reads the exit config for a placement chosen
 * by the local-config flag and builds a request strategy from it. It keeps the held adapter if
 * that is still valid and ready, otherwise polls a loaded one, and attaches the internal listener.
 * show does nothing until isReady has stored a config; after that it checks readiness again on the
 * main thread, shows the adapter and reports a show event. The adapter and config fields are
 * shared by both methods and by every callback.
 */
package com.up.ads.wrapper.exit;

import android.content.Context;

import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.exit.ExitListener;
import com.up.ads.adapter.exit.impl.ExitAdapter;
import com.up.ads.onlineconfig.ExitConfig;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.strategy.RequestStrategy;
import com.up.ads.strategy.StrategyFactory;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;

public class ExitAdWrapper {

    private Context mContext;
    /**
     * Adapter currently held. It is reused across isReady calls while it stays valid and ready,
     * and otherwise replaced by whatever the strategy polls, which may be null.
     */
    private ExitAdapter mExitAdapter;
    private String mPlacement;
    private UPExitAdListener mUpExitListener;
    /**
     * Set only by isReady. show does nothing while it is null, so isReady has to run before show.
     */
    private ExitConfig mConfig;
    private RequestStrategy<ExitAdapter> mRequest;

    protected ExitAdWrapper(Context context) {
        // Only the application context is kept, so the wrapper does not hold on to an Activity
        // that created it.
        mContext = context.getApplicationContext();
    }
    public boolean isReady() {
        boolean ready = false;
        try {
            // The local-config flag chooses between the two placement names. The config key is the
            // exit ad type joined to the placement by an underscore, and mPlacement keeps the
            // chosen name for the no-config report.
            if (OnlineConfigManager.usingLocalConfig) {
                mConfig = OnlineConfigManager.getInstance().getExitConfig(AdType.EXIT + "_" + StringTable.PLACEMENT_NEW);
                mPlacement = StringTable.PLACEMENT_NEW;
            } else {
                mConfig = OnlineConfigManager.getInstance().getExitConfig(AdType.EXIT + "_" + StringTable.PLACEMENT_OLD);
                mPlacement = StringTable.PLACEMENT_OLD;
            }
            // Without a config there is nothing to build a strategy from, so a no-config event
            // with the placement is reported and false is returned.
            if (mConfig == null) {
                HashMap<String, String> params = new HashMap<>();
                params.put(StringTable.KEY_REASON, StringTable.REASON_NO_CONFIG);
                params.put(StringTable.KEY_PLACEMENT, mPlacement);
                EventReporter.getInstance().setEventName(StringTable.EVENT_NO_CONFIG)
                        .addParams(params).send();
                return false;
            }

            // The strategy is rebuilt from the config on every call.
            mRequest = StrategyFactory.getStrategy(mConfig);
            ready = mExitAdapter != null && mExitAdapter.isValid() && mExitAdapter.isReady();
            if (!ready) {
                // The held adapter is overwritten by the poll result even when that result is
                // null.
                mExitAdapter = mRequest.pollLoadedAdapter(mContext, null, true);
            }
            if (mExitAdapter != null) {
                // The internal listener is set each time, so a freshly polled adapter also routes
                // its callbacks through this wrapper.
                mExitAdapter.setExitListener(mExitListener);
            }
            // Readiness is judged again on whichever adapter is now held.
            ready = (mExitAdapter != null && mExitAdapter.isValid() && mExitAdapter.isReady());

        } catch (Throwable e) {
            // Errors are logged, and the method returns whatever ready held when the error
            // happened.
            EventReporter.getInstance().logError("UPExitWrapper isReady: " + e.getMessage());
        }
        return ready;
    }

    public void setUpExitAdListener(UPExitAdListener upExitListener) {
        mUpExitListener = upExitListener;
    }

    public void show() {
        if (mConfig != null) {
            // The work is posted to the main thread, where the adapter's show is called.
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Because of short-circuiting, isReady runs again only when an adapter is
                        // already held, and that call may swap in a different adapter before it is
                        // shown.
                        if (mExitAdapter != null && isReady()) {
                            LogUtil.debug("退出广告展示, 联盟：" + mExitAdapter.getAffInfo().name);
                            mExitAdapter.show();

                            // 展示了也要计数
                            HashMap<String, String> params = new HashMap<>();
                            // The event carries the adapter's raw JSON URL-encoded, the config's
                            // placement and the adapter's request id. A null raw JSON only leaves
                            // out the URL key.
                            if (mExitAdapter != null && mExitAdapter.getAffInfo() != null) {
                                if (mExitAdapter.getAffInfo().rawJson != null) {
                                    params.put(StringTable.KEY_URL, URLEncoder.encode(
                                            mExitAdapter.getAffInfo().rawJson,
                                            StringConstants.ENCODING));
                                }
                            }
                            params.put(StringTable.KEY_PLACEMENT, mConfig.getPlacement());
                            params.put(StringTable.KEY_ADAPTER, mExitAdapter.getRequestId());
                            EventReporter.getInstance().setEventName("_NEW_ETA_SHOW")
                                    .addParams(params).send();
                        }
                    } catch (Throwable e) {
                        LogUtil.error(e.getMessage());
                        EventReporter.getInstance().logError("UPExitWrapper show: " + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Bridges adapter callbacks to the app's listener. Each reporting callback notifies the app
     * first and then sends its event inside a try, so an error while reporting stays here.
     */
    private ExitListener mExitListener = new ExitListener() {
        @Override
        public void onShow() {
            if (mUpExitListener != null) {
                mUpExitListener.onDisplayed();
            }
            try {
                HashMap<String, String> params = new HashMap<>();
                if (mExitAdapter != null && mExitAdapter.getAffInfo() != null) {
                    if (mExitAdapter.getAffInfo().rawJson != null) {
                        params.put(StringTable.KEY_URL, URLEncoder.encode(
                                mExitAdapter.getAffInfo().rawJson,
                                StringConstants.ENCODING));
                    }
                }
                params.put(StringTable.KEY_PLACEMENT, mConfig.getPlacement());
                params.put(StringTable.KEY_ADAPTER, mExitAdapter.getRequestId());
                EventReporter.getInstance().setEventName("_NEW_ETA_SHOWOK")
                        .addParams(params).send();
            } catch (Throwable e) {
                EventReporter.getInstance().logError("UPExitWrapper onDisplayed: " + e.getMessage());
            }
        }

        @Override
        public void onClose() {
            if (mExitAdapter != null) {
                // A close from the ad becomes a dismiss of the held adapter.
                mExitAdapter.dismiss();
            }
        }

        @Override
        public void onDismiss() {
            // The dismiss is passed to the app as a click. The event name depends on the ad's exit
            // type: list-type ads give the list click event, and all others give the other click
            // event.
            if(mUpExitListener != null) {
                mUpExitListener.onClicked();
            }
            try {
                String key;
                if (mExitAdapter.getAffInfo().exitType.equals(StringTable.TYPE_LIST)) {
                    key = "_NEW_ETA_CLICK_LIST";
                } else {
                    key = "_NEW_ETA_CLICK_INT";
                }
                HashMap<String, String> params = new HashMap<>();
                if (mExitAdapter != null && mExitAdapter.getAffInfo() != null) {
                    if (mExitAdapter.getAffInfo().rawJson != null) {
                        params.put(StringTable.KEY_URL, URLEncoder.encode(
                                mExitAdapter.getAffInfo().rawJson,
                                StringConstants.ENCODING));
                    }
                }
                params.put(StringTable.KEY_PLACEMENT, mConfig.getPlacement());
                params.put(StringTable.KEY_ADAPTER, mExitAdapter.getRequestId());
                EventReporter.getInstance().setEventName(key)
                        .addParams(params).send();
            } catch (Throwable e) {
                EventReporter.getInstance().logError("UPExitWrapper onClicked: " + e.getMessage());
            }
        }

        @Override
        public void onMore() {
            if (mUpExitListener != null) {
                mUpExitListener.onClickedMore();
            }

            try {
                HashMap<String, String> params = new HashMap<>();
                if (mExitAdapter != null && mExitAdapter.getAffInfo() != null) {
                    if (mExitAdapter.getAffInfo().rawJson != null) {
                        params.put(StringTable.KEY_URL, URLEncoder.encode(
                                mExitAdapter.getAffInfo().rawJson,
                                StringConstants.ENCODING));
                    }
                }
                params.put(StringTable.KEY_PLACEMENT, mConfig.getPlacement());
                params.put(StringTable.KEY_ADAPTER, mExitAdapter.getRequestId());
                EventReporter.getInstance().setEventName("_NEW_ETA_CLICK_MORE")
                        .addParams(params).send();
            } catch (Throwable e) {
                EventReporter.getInstance().logError("UPExitWrapper onClickMore: " + e.getMessage());
            }
        }

        @Override
        public void onExit() {
            if (mUpExitListener != null) {
                mUpExitListener.onExit();
            }
        }

        @Override
        public void onCancel() {
            if (mUpExitListener != null) {
                mUpExitListener.onCancel();
            }
        }
    };
}
