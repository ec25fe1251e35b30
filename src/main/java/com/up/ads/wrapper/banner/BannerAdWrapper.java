/*
 * Runs one banner placement: it reads the placement's config from OnlineConfigManager, keeps a
 * rotating list of ad network adapters, loads them on a background thread and puts a ready
 * adapter's view into one RelativeLayout that getBannerView returns. The constructor calls
 * initBannerAd, which fills the list and posts mRunnable after the ad delay; mRunnable calls
 * loadBannerList, which calls loadBanner for each adapter. A load error drops that adapter,
 * refills the list and loads again. The first success either shows the banner at once or starts a
 * fixed-rate timer that shows a ready adapter and replaces it on each refresh. A network that
 * fails 10 times in a row is skipped for 30 minutes, and loads without network or Wi-Fi wait for
 * onNetworkChanged.
 */
package com.up.ads.wrapper.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.up.ads.UPAdsSdk;
import com.up.ads.onlineconfig.BannerConfig;
import com.up.ads.onlineconfig.BannerReadyListener;
import com.up.ads.onlineconfig.NetworkChangeListener;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.adapter.banner.BannerAdapterFactory;
import com.up.ads.adapter.banner.BannerClickListener;
import com.up.ads.adapter.banner.BannerLoadCallback;
import com.up.ads.adapter.banner.base.BannerAdapter;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.config.AdsConfig;
import com.up.ads.event.DebugConfig;
import com.up.ads.event.EventLogger;
import com.up.ads.report.keys.StringConstants;
import com.up.ads.report.util.DeviceInfo;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.LogUtil;
import com.up.channel.Util;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BannerAdWrapper implements NetworkChangeListener {

    // Activity 弱引用
    private WeakReference<Context> mContext;

    // 配置
    private BannerConfig mConfig;

    // 广告位
    private String mPlacement;

    // 定时器
    private ScheduledThreadPoolExecutor mScheduledThread = new ScheduledThreadPoolExecutor(1);

    // 标识是否收否初次加载
    private boolean mFirstLoaded = true;

    // 广告主缓存
    private ArrayList<AffInfo> mAllAffInfos = new ArrayList<>();

    // banner list
    private List<BannerAdapter> mBannerList = Collections.synchronizedList(new ArrayList<BannerAdapter>());

    // 失败广告记录
    private Map<String, Integer> mFailedMap = new ConcurrentHashMap<>();
    /**
     * Maps a network name to the epoch millis after which a network skipped for repeated failures
     * may be tried again; fillBannerList writes and clears it.
     */
    private Map<String, Long> mResumeLoadMap = new ConcurrentHashMap<>();

    // 用于回调广告事件
    private UPBannerAdListener mUpBannerAdListener;

    // banner view
    private RelativeLayout mParentView;

    /**
     * How many adapters the list holds at once, capped at the number of configured networks; a
     * value of 2 or more makes the first success start timer rotation instead of a single show.
     */
    private int mInitNumber;

    /**
     * Set when a load found no network at all, so that onNetworkChanged reloads on any returning
     * connection, not only on Wi-Fi.
     */
    private boolean isWaitNetworkAvailable;

    /**
     * Keeps this wrapper from registering itself as a network listener twice; cleared when
     * onNetworkChanged unregisters it.
     */
    private boolean isAddNetworkListener;

    /**
     * Index into mAllAffInfos of the next network to try; upNextLoadIndex wraps it back to 0.
     */
    private int mNextLoadIndex;
    /**
     * Counts the networks looked at in one fill pass, so fillBannerList stops after one full lap
     * even when every entry is skipped; callers reset it to 0 before each pass.
     */
    private int mRecursionCount;

    //标识banner广告是否隐藏的容错机制
    private boolean isBannerHidden;

    /**
     * Adapter whose view is now inside mParentView; it is destroyed when a new one replaces it or
     * in destroy.
     */
    private BannerAdapter mCurrentBanner;

    /**
     * Shared by the delayed first load and the network callbacks; it catches Throwable so a
     * failure is reported instead of escaping on the main thread.
     */
    private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				loadBannerList();
			} catch (final Throwable e) {
				EventReporter.getInstance().logError( StringTable.BANNER_ERROR + e.getMessage() );
			}
		}
	};

    /**
     * getAdType is called during this constructor, through initBannerAd, before any subclass field
     * initializers have run.
     */
    protected BannerAdWrapper( Activity activity, String placement ) {
        if( activity == null ) {
            throw new IllegalArgumentException( "activity is null" );
        }
        mContext    = new WeakReference<>( activity );
        mPlacement  = placement;

        initBannerAd();
    }

    /**
     * Any non-Activity context is swapped for UPAdsSdk.getContext(), and only that context is held
     * weakly.
     */
    protected BannerAdWrapper( Context context, String placement ) {
        if( context == null ) {
            throw new IllegalArgumentException( "context is null" );
        }
        // in case of application context
        Context mayBeActivity = context instanceof Activity ? context : UPAdsSdk.getContext();
        mContext    = new WeakReference<>( mayBeActivity );
        mPlacement  = placement;

        initBannerAd();
    }

    /**
     * Registered only when no config was found; once the online config is ready, initBannerAd runs
     * again with the current placement.
     */
    private void createBannerConfigListener() {
        OnlineConfigManager.getInstance().addBannerReadyListener( new BannerReadyListener() {
            @Override
            public void onBannerConfigReady() {
                initBannerAd();
            }
        } );
    }

    /**
     * The config key is the ad type, an underscore and the placement; with local config the
     * default placement replaces the caller's and is also used in later reports. A found config
     * resets the list and the rotation indexes, so a repeated call starts again from the first
     * network.
     */
    private void initBannerAd() {
        try {
            if (OnlineConfigManager.usingLocalConfig) {
                mConfig = OnlineConfigManager.getInstance().getBannerConfig( getAdType() + "_" + StringTable.DEFAULT_BANNER_PLACEMENT );
                mPlacement = StringTable.DEFAULT_BANNER_PLACEMENT;
            } else {
                mConfig = OnlineConfigManager.getInstance().getBannerConfig( getAdType() + "_" + mPlacement );
            }

            if( mConfig == null ) {
                HashMap<String, String> map = new HashMap<>();
                map.put(StringTable.KEY_AD_TYPE, getAdType() == AdType.BANNER ? StringTable.AD_TYPE_BANNER
                        : StringTable.AD_TYPE_OTHER);
                map.put(StringTable.KEY_PLACEMENT, mPlacement);

                EventReporter.getInstance().setEventName(StringTable.EVENT_BANNER_NO_CONFIG).addParams(map).send();
                LogUtil.error( "横幅广告位" + mPlacement + "没有查询到有效配置，请稍后重试" );
                createBannerConfigListener();

                if( DebugConfig.isDebugEnabled() ) {
                    EventLogger.logBannerLoadFail( mPlacement, null, StringTable.MSG_NO_CONFIG, null );
                }
            } else {
                mAllAffInfos.clear();
                mAllAffInfos.addAll( mConfig.getAffInfos() );
                mInitNumber = mConfig.getInitNumber();
                // Caps initNumber at the network count: for example, initNumber 3 with 2 networks
                // becomes 2.
                if( mInitNumber > mAllAffInfos.size() ) {
                    mInitNumber = mAllAffInfos.size();
                }


                mBannerList.clear();
                mNextLoadIndex = 0;
                mRecursionCount = 0;
                fillBannerList();

                // Reuses the container that getBannerView may already have handed out, so callers
                // keep the same view across re-inits.
                if( mParentView == null ) {
                    mParentView = new RelativeLayout( mContext.get() );
                }

                // The first load is held back by the per-type delay from AdsConfig.
                long mills = AdsConfig.getInstance().getAdDelay( getAdType() );
                ThreadUtil.runOnMainThreadDelayed( mRunnable, mills );
            }
        } catch ( Throwable e ) {
            if( DebugConfig.isDebugEnabled() ) {
                EventLogger.logBannerLoadFail( mPlacement, null, StringTable.MSG_INIT_ERROR + e, null );
            }

            EventReporter.getInstance().logError( "BannerAd initBannerAd: " + e.getMessage() );
            LogUtil.error( "横幅广告位" + mPlacement + "初始化发生错误，请稍后重试" );
        }
    }

    public void setUpBannerAdListener( UPBannerAdListener upBannerAdListener ) {
        mUpBannerAdListener = upBannerAdListener;
    }

    /**
     * Always returns the same container. It is hidden when there is no config, or while fewer
     * millis than delayShow have passed since SDK init: with delayShow 5000 and init 3000 ms ago
     * the result is GONE, and showAdView checks this again later.
     */
    public View getBannerView() {
        if( mParentView == null ) {
            mParentView = new RelativeLayout( mContext.get() );
        }

        try {
            if( mConfig == null ) {
                mParentView.setVisibility( View.GONE );
                return mParentView;
            }
            if ( (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp()) >= mConfig.getLimit().getDelayShow() ) {
                mParentView.setVisibility(View.VISIBLE);
            } else {
                mParentView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            EventReporter.getInstance().logError( StringTable.MSG_GET_VIEW_ERROR + e.getMessage() );
        }

        return mParentView;
    }

    public abstract AdType getAdType();

    /**
     * Only events with the network available do anything. A pending no-network wait reloads after
     * 300 ms; otherwise only Wi-Fi reloads, which serves the only-Wi-Fi wait. The listener is then
     * removed in both cases, so a later failed check registers it again.
     */
    @Override
    public void onNetworkChanged( boolean isNetworkAvailable, boolean isWifi ) {
        if( isNetworkAvailable ) {
            if( isWaitNetworkAvailable  ) {
                // 如果当前在等待网络状态，直接加载
                isWaitNetworkAvailable = false;
                ThreadUtil.runOnMainThreadDelayed( mRunnable, 300 );
            } else if( isWifi ) {
                // 如果当前 wifi 加载
                ThreadUtil.runOnMainThreadDelayed( mRunnable, 300 );
            }
            isAddNetworkListener = false;
            OnlineConfigManager.getInstance().removeNetworkListener( this );
        }
    }

    /**
     * Adapters that are ready or already loading are skipped. With no network the wait flag is
     * set. When the config is only-Wi-Fi and the network is not Wi-Fi, the listener is added
     * without the flag, so only a Wi-Fi event resumes loading.
     */
    private void loadBanner( final BannerAdapter banner ) {
        if( !banner.isReady() && !banner.isLoading() ) {
            //检查网络
            if( !Util.isNetworkAvailable( UPAdsSdk.getContext() ) ) {
                isWaitNetworkAvailable = true;
                if( !isAddNetworkListener ) {
                    isAddNetworkListener = true;
                    OnlineConfigManager.getInstance().addNetworkListener( this );
                }
            } else {
                String currentNetwork = DeviceInfo.getNetworkType(UPAdsSdk.getContext());
                if( mConfig.isOnlyWifi() && !currentNetwork.equals( StringTable.NETWORK_WIFI ) ) {
                    if( !isAddNetworkListener ) {
                        isAddNetworkListener = true;
                        OnlineConfigManager.getInstance().addNetworkListener( this );
                    }
                } else {
                    // Only the adapter load and its bookkeeping run on the background thread; the
                    // network checks above run on the caller's thread.
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            final BannerLoadCallback bannerLoadCallback = new BannerLoadCallback() {
                                @Override
                                public void onLoaded() {
                                    try {
                                        if (DebugConfig.isDebugEnabled()) {
                                            AffInfo affInfo = banner.getAffInfo();
                                            EventLogger.logBannerLoadOk(mPlacement, affInfo.adUnitId,
                                                    StringTable.MSG_LOADED_FIRST + mFirstLoaded + ", mInitNumber:" +
                                                            mInitNumber, null);
                                        }
                                        LogUtil.debug("BannerAd: " + mPlacement + ": onLoaded " +
                                                banner.getAffInfo().name);

                                        // mFirstLoaded is never set back to true, even by
                                        // initBannerAd, so the display mode is chosen once per
                                        // wrapper; after that a loaded adapter waits in the list
                                        // for the timer.
                                        if (mFirstLoaded) {
                                            mFirstLoaded = false;
                                            if (mInitNumber >= 2) {
                                                startTimer();
                                            } else {
                                                showAdView(banner);
                                            }
                                        }

                                        // A success clears the network's failure count, so the
                                        // 30-minute skip needs 10 failures in a row.
                                        updateFailedCount(banner.getAffInfo().name, true);
                                    } catch (Throwable e) {
                                        EventReporter.getInstance().logError(
                                                StringTable.BANNER_ERROR + e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(String errMsg) {
                                    try {
                                        if (DebugConfig.isDebugEnabled()) {
                                            AffInfo affInfo = banner.getAffInfo();
                                            EventLogger.logBannerLoadFail(mPlacement, affInfo.adUnitId,
                                                    StringTable.MSG_LOAD_FAILED + errMsg, null);
                                        }
                                        LogUtil.warn(
                                                "BannerAd: " + mPlacement + ": onError " + banner.getAffInfo().name + ", message is " + errMsg);

                                        // Drops the failed adapter, runs a new fill pass from
                                        // mNextLoadIndex to add the next network, then loads the
                                        // list; adapters already ready or loading are left as they
                                        // are.
                                        mBannerList.remove(banner);
                                        mRecursionCount = 0;
                                        fillBannerList();
                                        loadBannerList();

                                        // Adds one to the failure count; once it reaches 10,
                                        // fillBannerList skips this network.
                                        updateFailedCount(banner.getAffInfo().name, false);
                                    } catch (Throwable e) {
                                        EventReporter.getInstance().logError(StringTable.BANNER_ERROR + e.getMessage());
                                    }
                                }
                            };
                            // An exception thrown by load itself goes through the same onError
                            // path as an async failure, after the adapter's load state is reset.
                            try {
                                LogUtil.debug("BannerAd: " + mPlacement + "，联盟" + banner.getAffInfo().name + "开始加载");
                                banner.load(bannerLoadCallback);
                                if (DebugConfig.isDebugEnabled()) {
                                    AffInfo affInfo = banner.getAffInfo();
                                    EventLogger.logBannerLoad(mPlacement, affInfo.adUnitId, StringTable.MSG_LOAD_START_INIT_NUMBER + mInitNumber + StringTable.MSG_LIST_SIZE + mBannerList.size() + ", affinfo size:" + mAllAffInfos.size(), null);
                                }
                            } catch (Throwable e) {
                                banner.resetLoadState();
                                bannerLoadCallback.onError(e.getMessage());
                                EventReporter.getInstance().logError(StringTable.BANNER_ERROR + e.getMessage());
                                if (DebugConfig.isDebugEnabled()) {
                                    AffInfo affInfo = banner.getAffInfo();
                                    EventLogger.logBannerLoadFail(mPlacement, affInfo.adUnitId, StringTable.BANNER_ERROR + e, null);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts to the main thread, swaps the container's child for this adapter's view centered
     * horizontally, and destroys the adapter shown before. The displayed callback and the show
     * event fire only once delayShow has passed; before that the view is added but kept GONE. Any
     * exception is swallowed.
     */
    private void showAdView( final BannerAdapter banner ) {
        Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					if( mParentView != null ) {
	                    mParentView.removeAllViews();

	                    //釋放上一個
	                    if( mCurrentBanner != null ) {
	                    	mCurrentBanner.destroy();
	                    }
	                    mCurrentBanner = banner;

	                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
	                            ViewGroup.LayoutParams.WRAP_CONTENT,
	                            ViewGroup.LayoutParams.WRAP_CONTENT );
	                    lp.addRule( RelativeLayout.CENTER_HORIZONTAL );

	                    View view = banner.getView();
	                    mParentView.addView( view, lp );

	                    if( (System.currentTimeMillis() - UPAdsSdk.getInitTimestamp()) >= mConfig.getLimit().getDelayShow() ) {
	                        mParentView.setVisibility( View.VISIBLE);
	                        if ( mUpBannerAdListener != null ) {
	                            mUpBannerAdListener.onDisplayed();
	                        }

	                        if( DebugConfig.isDebugEnabled() ) {
	                            AffInfo affInfo = banner.getAffInfo();
	                            EventLogger.logBannerShow( mPlacement, affInfo.adUnitId, StringTable.MSG_SHOWN + mInitNumber, null );
	                        }


	                        HashMap<String,String> map = new HashMap<>();
	                        // The ad unit id is URL-encoded with the SDK charset and left out when
	                        // it is missing.
	                        if (banner != null && banner.getAffInfo() != null && banner.getAffInfo().adUnitId != null){
	                            map.put( StringTable.KEY_AD_UNIT_ID, URLEncoder.encode(banner.getAffInfo().adUnitId, StringConstants.CHARSET));
	                        }
	                        map.put( StringTable.KEY_PLACEMENT, mPlacement);

	                        EventReporter.getInstance().setEventName(StringTable.EVENT_BANNER_SHOW).addParams(map).send();
	                    } else {
	                        mParentView.setVisibility( View.GONE );
	                    }
	                }
				} catch (Throwable t) {}
			}
		};

        ThreadUtil.runOnMainThread( runnable );
    }

    /**
     * Posted to the main thread; it destroys the shown adapter and shuts down the timer and sets
     * it to null, and startTimer creates a new executor if called again.
     */
    public void destroy() {
    	Runnable runnable= new Runnable() {
			@Override
			public void run() {
				if( mCurrentBanner != null ) {
					mCurrentBanner.destroy();
					mCurrentBanner = null;
	            }
	            if( mScheduledThread != null ) {
	                mScheduledThread.shutdown();
	                mScheduledThread = null;
	            }
			}
		};

        ThreadUtil.runOnMainThread( runnable );
    }

    public boolean isBannerHidden() {
        return isBannerHidden;
    }

    /**
     * Read on each timer tick: while true, ticks skip rotation and the current view stays.
     */
    public void setBannerHide( boolean bannerHidden ) {
        isBannerHidden = bannerHidden;
    }

    /**
     * Schedules on a single-thread executor at a fixed rate, starting at once, with a period of
     * refreshInterval seconds: 30 gives ticks at 0, 30 and 60 s. Each tick shows the first ready
     * adapter in list order, removes it and refills and reloads the list, so a new adapter is
     * loading for the next tick.
     */
    void startTimer() {
        if( mScheduledThread == null ) {
            mScheduledThread = new ScheduledThreadPoolExecutor(1);
        }
        try {
            mScheduledThread.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isBannerHidden) {
                            BannerAdapter banner = null;
                            for (int index = 0; index < mBannerList.size(); ++index) {
                                banner = mBannerList.get(index);
                                if (banner != null) {
                                    if (banner.isReady()) {
                                        showAdView(banner);
                                        break;
                                    }
                                }
                            }
                            // After the loop, banner is the adapter just shown or, if none was
                            // ready, the last element checked; that adapter is the one removed and
                            // replaced.
                            if (banner != null) {
                                mBannerList.remove(banner);
                                mRecursionCount = 0;
                                fillBannerList();
                                loadBannerList();
                            }
                        }
                    } catch (Throwable t) {
                    }
                }
            }, 0, mConfig.getRefreshInterval(), TimeUnit.SECONDS);
        } catch (Throwable t) {}
    }

    /**
     * Recursive: each call looks at the network at mNextLoadIndex, adds at most one adapter, moves
     * the index on and calls itself again. It stops when the list reaches initNumber or one lap is
     * done. With no networks it returns before any get. Example: 3 networks, initNumber 2, index
     * 0, and no adapter for network 0: it skips 0, adds 1 and 2, and the index wraps to 0.
     */
    void fillBannerList() {
        if( mBannerList.size() >= mInitNumber
            || mRecursionCount >= mAllAffInfos.size() ) {
            return;
        }

        final AffInfo affInfo = mAllAffInfos.get( mNextLoadIndex );
        final BannerAdapter banner = BannerAdapterFactory.createBanner( mContext.get(), affInfo.name );
        if( banner == null ) {
            // 没有 adapter，继续下一个
            upNextLoadIndex();
            mRecursionCount++;
            fillBannerList();
            return;
        }

        // At 10 or more failures, the first check stores now plus 30 minutes (1,800,000 ms) and
        // skips the network. Later checks keep skipping until that time passes; the time is not
        // pushed back while it is pending. After that the count returns to 0 and the network is
        // used again.
        if( mFailedMap.containsKey( affInfo.name ) && mFailedMap.get( affInfo.name ) >= 10 ) {
            if( mResumeLoadMap.containsKey( affInfo.name )
                && System.currentTimeMillis() > mResumeLoadMap.get( affInfo.name ) ) {
                mResumeLoadMap.remove( affInfo.name );
                mFailedMap.put(affInfo.name, 0 );
                // 恢复加载
            } else {
                if( !mResumeLoadMap.containsKey( affInfo.name ) ) {
                    mResumeLoadMap.put(affInfo.name, System.currentTimeMillis() + 30 * 60 * 1000L );
                }
                // 保存下一次恢复的时间
                // 继续到下一个
                upNextLoadIndex();
                mRecursionCount++;
                fillBannerList();
                return;
            }
        }

        banner.setAffInfo( affInfo );
        banner.setAdType( getAdType() );
        // Clicks are forwarded to the listener and reported with the placement and the encoded ad
        // unit id.
        banner.setClickListener( new BannerClickListener() {
        	@Override
            public void onClicked() {
                try {
                    if( mUpBannerAdListener != null ) {
                        mUpBannerAdListener.onClicked();
                    }

                    if( DebugConfig.isDebugEnabled() ) {
                        AffInfo affInfo = banner.getAffInfo();
                        EventLogger.logBannerShowClick( mPlacement, affInfo.adUnitId, StringTable.MSG_CLICKED + (mUpBannerAdListener != null), null );
                    }

                    HashMap<String,String> map = new HashMap<>();
                    if (banner != null && banner.getAffInfo() != null && banner.getAffInfo().adUnitId != null){
                        map.put( StringTable.KEY_AD_UNIT_ID, URLEncoder.encode(banner.getAffInfo().adUnitId,StringConstants.CHARSET));
                    }
                    map.put( StringTable.KEY_PLACEMENT, mPlacement);

                    EventReporter.getInstance().setEventName(StringTable.EVENT_BANNER_CLICK).addParams( map ).send();
                } catch ( Throwable e ) {
                    EventReporter.getInstance().logError( "BannerAd mRunnable onClicked: " + e.getMessage() );
                }
            }
        } );

        mBannerList.add( banner );
        upNextLoadIndex();
        mRecursionCount++;
        fillBannerList();
    }

    /**
     * A success sets the count to 0; a failure adds one, treating a missing entry as 0, so 9
     * becomes 10 and the next fill pass skips the network.
     */
    private void updateFailedCount( String affName, boolean isSuccess ) {
        if( isSuccess ) {
            mFailedMap.put( affName, 0 );
        } else {
            int count = 0;
            if( mFailedMap.containsKey( affName ) ) {
                count = mFailedMap.get( affName );
            }
            mFailedMap.put( affName, ++count );
        }
    }

    private boolean bannerAlreadyInList( String affName ) {
        for(BannerAdapter banner : mBannerList) {
            if( banner.getAffName().equals( affName ) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps past the last entry: with 3 networks the index goes 0, 1, 2, 0; with one network it
     * stays 0.
     */
    private void upNextLoadIndex() {
        mNextLoadIndex++;
        if( mNextLoadIndex > mAllAffInfos.size() - 1 ) {
            mNextLoadIndex = 0;
        }
    }

    /**
     * Locks the synchronized list so the loop never runs while another thread changes it;
     * loadBanner returns quickly because the real load is posted to a background thread.
     */
    private void loadBannerList() {
        synchronized( mBannerList ) {
            for( BannerAdapter banner : mBannerList ) {
                if( banner != null ) {
                    loadBanner( banner );
                }
            }
        }
    }
}
