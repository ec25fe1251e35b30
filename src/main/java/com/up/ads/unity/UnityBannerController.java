/*
 * Shows banner ads for a game activity by putting each ad view into one of two FrameLayouts. Each
 * FrameLayout is added as its own application-panel window through WindowManager, one at the top
 * of the screen and one at the bottom. showBanner(String,int) finds or creates a BannerWrapper for
 * each placement id and makes sure the slot's frame exists. It then attaches the ad view at once,
 * or waits until the wrapper's onDisplayed callback reaches innerCallback. Each frame's tag holds
 * the placement id that owns the slot, and hide, focus and pending-update flags are shared by the
 * public calls, the focus handler and delayed runnables. setGameActivity must run first, since
 * view work returns early without a live activity.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.up.ads.adapter.common.AdType;
import com.up.ads.event.DebugConfig;
import com.up.ads.event.EventLogger;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.banner.BannerAdWrapper;
import com.up.ads.wrapper.banner.UPBannerAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnityBannerController {

    /**
     * Slot codes passed as type. createFrameView builds a frame only for these two values, while
     * showBanner(String,int) treats any value other than Banner_Layout_Top as the bottom slot when
     * it reads the frame tag.
     */
    protected static final int Banner_Layout_Top = 0;
    protected static final int Banner_Layout_Bottom = 1;

    /**
     * Created lazily on the UI thread by createFrameView. Each stays null until that runnable has
     * run, and is reset to null if adding it to the window throws, so a later call can try again.
     */
    private FrameLayout bottomFrameLayout;
    private FrameLayout topFrameLayout;
    /**
     * Holds the caller's requested hidden state per slot. It is set even when the frame does not
     * exist yet, so onWrapperDisplayed and onApplicationFocus can respect it later.
     */
    private boolean isHideBottomBanner, isHideTopBanner;
    /**
     * A weak reference, so the controller does not keep the activity alive; each view operation
     * checks get() for null before doing any work.
     */
    private WeakReference<Activity> mGameActivity;
    /**
     * Maps placement id to wrapper. It is created on the first showBanner call, and the
     * synchronized blocks guard the compound containsKey/get/remove steps around it.
     */
    private Map<String, BannerWrapper> mWrappers;

    /**
     * Vertical window offset for the top slot. It stays 0 except on the single device model
     * accepted by setTopBannerTopPadding.
     */
    private int mTopPadding;
    /**
     * Counts consecutive bottom-layout retries while the real screen size disagrees with the
     * activity orientation. It is reset to 0 after a matching layout pass or when focus is lost.
     */
    private int mDelayRunnerCount;
    /**
     * The single pending bottom-layout retry, kept so a new retry can cancel it and at most one
     * stays queued.
     */
    private Runnable mDelayRunner;
    /**
     * Set when a delayed layout update is scheduled and cleared when it runs with focus. If one is
     * still set when focus returns, onApplicationFocus runs that update again.
     */
    private boolean isUpdatingBottomBannerLayout, isUpdatingTopBannerLayout;

    /**
     * Static, so every controller instance shares it; delayed layout runnables skip their work
     * while it is false.
     */
    protected static boolean isAppFocus = false;
    private AdEventCallback polyProxyCallback;

    /**
     * Clears the previous reference before replacing it; the controller then tracks only the
     * newest activity.
     */
    protected void setGameActivity(Activity activity) {
        if (mGameActivity != null) {
            mGameActivity.clear();
        }
        mGameActivity = new WeakReference<>(activity);
    }

    protected void setPolyProxyCallback(AdEventCallback callback) {
        polyProxyCallback = callback;
    }


    // The top padding is only applied on one specific device model.
    protected void setTopBannerTopPadding(int padding) {
        // Only a value different from the current one is stored. On other devices mTopPadding
        // stays 0, so updateTopViewLayout never shifts the top window down.
        if (mTopPadding != padding && Build.DEVICE.equals("HWEML")
                && Build.BRAND.equals("HUAWEI") && Build.MODEL.equals("EML-AL00")) {
            mTopPadding = padding;
        }
    }

    /**
     * Entry point for showing a placement in a slot. With no live activity it returns without
     * recording anything, so no wrapper is created.
     */
    protected void showBanner(String cpPlaceId, int type) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        BannerWrapper bannerWrapper = null;
        // The map is created here on first use; removeBanner reports failure while it is still
        // null.
        if(mWrappers == null){
            mWrappers = new ConcurrentHashMap<>(4);
        }
        synchronized (mWrappers) {
            if (mWrappers.containsKey(cpPlaceId)) {
                bannerWrapper = mWrappers.get(cpPlaceId);
            }
        }

        // A new wrapper starts with needsAttach false, so the first call only reveals the frame
        // through showBanner(type, true). The ad view is attached later, once onDisplayed marks it
        // ready.
        if (bannerWrapper == null) {
            bannerWrapper = new BannerWrapper(mGameActivity.get(), cpPlaceId);
            bannerWrapper.placeId = cpPlaceId;
            bannerWrapper.layoutType = type;
            bannerWrapper.callback = innerCallback;
            synchronized (mWrappers) {
                mWrappers.put(cpPlaceId, bannerWrapper);
            }
        } else {
            // Reusing a wrapper clears its hidden mark so the ad is treated as visible again.
            if (bannerWrapper.isBannerHidden()) {
                bannerWrapper.setBannerHide(false);
            }
        }

        // createFrameView posts its work with runOnUiThread, which runs at once only on the UI
        // thread. Called from another thread, the frame can still be null below, so the tag check
        // is skipped.
        createFrameView(type, cpPlaceId);
        Object tagcpid = null;
        if (type == Banner_Layout_Top) {
            if (topFrameLayout != null) {
                tagcpid = topFrameLayout.getTag();
            }
        } else {
            if (bottomFrameLayout != null) {
                tagcpid = bottomFrameLayout.getTag();
            }
        }
        // When the slot is tagged with another placement, it is retagged to this one and marked
        // for attach if this wrapper already has a view. Example: bottom tagged "A",
        // showBanner("B", 1) with B loaded gives tag "B" and needsAttach true, so B's view
        // replaces A's below.
        if (tagcpid != null && tagcpid instanceof String) {
            String cpid = (String) tagcpid;
            if (!cpid.equals(cpPlaceId) && !bannerWrapper.needsAttach) {
                if (type == Banner_Layout_Top) {
                    topFrameLayout.setTag(cpPlaceId);
                } else {
                    bottomFrameLayout.setTag(cpPlaceId);
                }

                bannerWrapper.needsAttach = bannerWrapper.getBannerView() != null;
            }
        }

        // Attaching follows wrapper.layoutType, which is fixed when the wrapper is first created.
        // A later call with a different type only changes which frame is created and tag-checked.
        // The flag is cleared first so a repeated call does not attach the view twice.
        if (bannerWrapper.needsAttach) {
            bannerWrapper.needsAttach = false;
            if (bannerWrapper.layoutType == Banner_Layout_Top) {
                isHideTopBanner = false;
                addAdView(topFrameLayout,
                        bannerWrapper.getBannerView(),
                        Banner_Layout_Top, cpPlaceId);
                updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.LEFT);

            } else if (bannerWrapper.layoutType == Banner_Layout_Bottom) {
                isHideBottomBanner = false;
                addAdView(bottomFrameLayout,
                        bannerWrapper.getBannerView(),
                        Banner_Layout_Bottom, cpPlaceId);
                updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
            }
        } else {
            // No view is ready to attach, so only the slot's frame is forced visible; an ad view
            // already inside it shows again.
            showBanner(type, true);
        }
    }

    /**
     * When focus returns, layout updates that were skipped while unfocused run again, and slots
     * the caller hid are hidden again. On API 26 and up the frame is first shown, then re-hidden
     * 150 ms later. Losing focus only records the flag.
     */
    protected void onApplicationFocus(boolean hasfocus) {
        isAppFocus = hasfocus;
        PolyProxy.unityLogi("banner ====>", "onApplicationFocus hasfocus: " + hasfocus);

        if (isAppFocus) {
            // Only a pending update is rerun, and only for a slot the caller has not hidden.
            if (isUpdatingBottomBannerLayout) {
                isUpdatingBottomBannerLayout = false;
                if (bottomFrameLayout != null && !isHideBottomBanner) {
                    updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                }
            }
            if (isUpdatingTopBannerLayout) {
                isUpdatingTopBannerLayout = false;
                if (topFrameLayout != null && !isHideTopBanner) {
                    updateWindowViewToTop(topFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                }
            }
            // hideBanner(type, false) hides the frame only if it is still visible, so an already
            // gone frame emits no second hidden event.
            if (isHideTopBanner && topFrameLayout != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showBanner(Banner_Layout_Top, false);
                    ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideBanner(Banner_Layout_Top, false);
                        }
                    }, 150);
                } else {
                    hideBanner(Banner_Layout_Top, false);
                }
            }
            if (isHideBottomBanner && bottomFrameLayout != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showBanner(Banner_Layout_Bottom, false);
                    ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideBanner(Banner_Layout_Bottom, false);
                        }
                    }, 150);
                } else {
                    hideBanner(Banner_Layout_Bottom, false);
                }
            }
        }
    }

    /**
     *
     * @param type Banner_Layout_Top/Banner_Layout_Bottom...
     * @param forceShow show even if the banner is already visible
     */
    private void showBanner(int type, boolean forceShow) {
        // The hide flag is cleared even when no change is needed. showBannerView itself only turns
        // an INVISIBLE or GONE frame visible, so forceShow never re-adds anything.
        if (type == Banner_Layout_Top && topFrameLayout != null) {
            isHideTopBanner = false;
            if (topFrameLayout.getVisibility() != View.VISIBLE || forceShow) {
                showBannerView(topFrameLayout);
            }
        } else if (type == Banner_Layout_Bottom && bottomFrameLayout != null) {
            isHideBottomBanner = false;
            if (bottomFrameLayout.getVisibility() != View.VISIBLE || forceShow) {
                showBannerView(bottomFrameLayout);

            }
        } else if (type == Banner_Layout_Bottom) {
            isHideBottomBanner = false;
        } else if (type == Banner_Layout_Top) {
            isHideTopBanner = false;
        }
    }

    /**
     * Public hide always forces, so the hidden event is emitted even when the frame was already
     * gone.
     */
    protected void hideBanner(int type) {
        hideBanner(type, true);
    }

    /**
     *
     * @param type Banner_Layout_Top/Banner_Layout_Bottom...
     * @param forceHide hide even if the banner is not visible
     */
    private void hideBanner(int type, boolean forceHide) {
        // With a frame, the hidden event comes later from hideBannerView on the UI thread.
        if (type == Banner_Layout_Top && topFrameLayout != null) {
            isHideTopBanner = true;
            if (topFrameLayout.getVisibility() == View.VISIBLE || forceHide) {
                hideBannerView(topFrameLayout, forceHide);
            }
        } else if (type == Banner_Layout_Bottom && bottomFrameLayout != null) {
            isHideBottomBanner = true;
            if (bottomFrameLayout.getVisibility() == View.VISIBLE || forceHide) {
                hideBannerView(bottomFrameLayout, forceHide);
            }
        } else if (type == Banner_Layout_Bottom) {
            isHideBottomBanner = true;
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(StringTable.EVENT_BOTTOM_BANNER_WILL_HIDE, "BottomBanner will be invisible", "");
            }
        } else if (type == Banner_Layout_Top) {
            isHideTopBanner = true;
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(StringTable.EVENT_TOP_BANNER_WILL_HIDE, "TopBanner will be invisible", "");
            }
        }
    }

    /**
     * Removes a placement and reports the result as EVENT_BANNER_REMOVED either way. Without a map
     * the failure is reported at once on the calling thread. Otherwise the rest runs on the main
     * thread.
     */
    protected void removeBanner(final String cpPlaceId) {
        if(mWrappers == null){
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(StringTable.EVENT_BANNER_REMOVED, StringTable.MSG_BANNER_REMOVE_FAILED + cpPlaceId, cpPlaceId);
            }
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BannerWrapper bannerWrapper = null;
                // Removal and destroy happen under the map lock, so a concurrent showBanner cannot
                // pick up the wrapper halfway through removal.
                synchronized (mWrappers) {
                    if (mWrappers.containsKey(cpPlaceId)) {
                        bannerWrapper = mWrappers.remove(cpPlaceId);
                        if (bannerWrapper != null) {
                            bannerWrapper.destroy();
                        }
                    }
                }
                if (bannerWrapper != null) {
                    // A frame is cleared only when this placement's view is currently its child,
                    // so removing a placement that is not showing leaves the other placement's ad
                    // in place.
                    if (bannerWrapper.layoutType == Banner_Layout_Top && bannerWrapper.getBannerView().getParent() == topFrameLayout) {
                        removeAdViewFrom(topFrameLayout);
                    } else if (bannerWrapper.layoutType == Banner_Layout_Bottom && bannerWrapper.getBannerView().getParent() == bottomFrameLayout) {

                        removeAdViewFrom(bottomFrameLayout);
                    }
                    if (polyProxyCallback != null) {
                        polyProxyCallback.onEvent(StringTable.EVENT_BANNER_REMOVED, StringTable.MSG_BANNER_REMOVED + cpPlaceId, cpPlaceId);
                    }

                    if(DebugConfig.isDebugEnabled()){
                        EventLogger.logBannerPluginRemoved(cpPlaceId,null,"removeBanner() success");
                    }

                } else {
                    if (polyProxyCallback != null) {
                        polyProxyCallback.onEvent(StringTable.EVENT_BANNER_REMOVED, StringTable.MSG_BANNER_REMOVE_FAILED + cpPlaceId, cpPlaceId);
                    }
                    if(DebugConfig.isDebugEnabled()){
                        EventLogger.logBannerPluginRemoved(cpPlaceId,null,"removeBanner() fail, bannerWrapper is null.");
                    }
                }
            }
        });
    }

    /**
     * Empties the frame and sets it to GONE on the UI thread. The tag is left as is, so the slot
     * still names the removed placement until another ad is attached.
     */
    protected void removeAdViewFrom(final ViewGroup groupView) {
        if (groupView == null || mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity gameActivity = mGameActivity.get();

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    groupView.removeAllViews();
                    groupView.setVisibility(View.GONE);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

    }

    private void hideBannerView(final ViewGroup groupView, final boolean force) {

        if(mGameActivity == null || mGameActivity.get() == null){
            return;
        }

        // The wrapper named by the slot's tag is marked hidden right away, before the visibility
        // change, which runs later on the UI thread.
        Object tagid = groupView.getTag();
        if(tagid != null && tagid instanceof String){
            String placeid = (String)tagid;
            BannerWrapper wrapper = mWrappers.get(placeid);
            if (wrapper != null && !wrapper.isBannerHidden()) {
                wrapper.setBannerHide(true);
            }
        }

        Activity gameActivity = mGameActivity.get();
        if (groupView == null || gameActivity == null) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Visibility is checked again inside the runnable, since it may change between
                // posting and running; force skips that check.
                if (groupView.getVisibility() == View.VISIBLE || force) {
                    // Any running animation on the frame and on its first child, the ad view, is
                    // stopped before the frame is set to GONE.
                    groupView.clearAnimation();
                    if (groupView.getChildCount() > 0) {
                        groupView.getChildAt(0).clearAnimation();
                    }
                    groupView.setVisibility(View.GONE);

                    if (polyProxyCallback != null) {
                        // Any frame other than topFrameLayout is reported as the bottom banner.
                        if (groupView == topFrameLayout) {
                            polyProxyCallback.onEvent(StringTable.EVENT_TOP_BANNER_HIDDEN, StringTable.MSG_TOP_BANNER_HIDDEN, "");
                        } else {
                            polyProxyCallback.onEvent(StringTable.EVENT_BOTTOM_BANNER_HIDDEN, StringTable.MSG_BOTTOM_BANNER_HIDDEN, "");
                        }
                    }

                    if(DebugConfig.isDebugEnabled()){
                        boolean attop = groupView == topFrameLayout;
                        String placeid = null;
                        if(tagid != null && tagid instanceof String){
                            placeid = (String)tagid;
                        }
                        EventLogger.logBannerPluginShowHide(placeid,null, attop ? "hide top banner" : "hide bottom banner");
                    }
                }
            }
        });
    }

    /**
     * Mirror of hideBannerView: it clears the hidden mark of the tagged wrapper, then makes the
     * frame VISIBLE on the UI thread. No event is emitted here.
     */
    private void showBannerView(ViewGroup groupView) {

        if(mGameActivity == null || mGameActivity.get() == null){
            return;
        }

        Object tagid = groupView.getTag();
        if(tagid != null && tagid instanceof String){
            String placeid = (String)tagid;
            BannerWrapper wrapper = mWrappers.get(placeid);
            if (wrapper != null && wrapper.isBannerHidden()) {
                wrapper.setBannerHide(false);
            }
        }

        Activity gameActivity = mGameActivity.get();

        if (groupView == null || mGameActivity == null) {
            return;
        }

        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (groupView.getVisibility() == View.INVISIBLE || groupView.getVisibility() == View.GONE) {
                    groupView.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    /**
     * Puts adView in the slot as its only child, centred horizontally at its own size.
     */
    private void addAdView(final ViewGroup groupView, final View adView, final int type, final String cpid) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        if (adView != null && groupView != null) {
            Object o = groupView.getTag();
            // Nothing is done when the slot is already tagged for this placement (or cpid is null)
            // and adView is already one of its children.
            if (o instanceof String) {
                String tagcpid = (String) o;
                if(cpid == null || tagcpid.equals(cpid)){
                    int count = groupView.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v = groupView.getChildAt(i);
                        if (v == adView) {
                            return;
                        }
                    }
                }
            }
        }

        Activity gameActivity = mGameActivity.get();

        if (groupView == null || adView == null || mGameActivity == null) {
            return;
        }

        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        gameActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    // The tag is set before the view is added, so onWrapperDisplayed and later
                    // showBanner calls see the new owner. removeAllViews keeps one ad per slot.
                    groupView.setTag(cpid);
                    groupView.removeAllViews();
                    if (groupView.getVisibility() == View.INVISIBLE || groupView.getVisibility() == View.GONE) {
                        groupView.setVisibility(View.VISIBLE);
                    }
                    groupView.addView(adView, lp);
                    groupView.requestLayout();
                    groupView.postInvalidate();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }


    /**
     * Creates each slot's frame once, on the UI thread, adds it to its own window and tags it with
     * the first placement id.
     */
    private void createFrameView(int type, final String cpId) {

        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        final Activity gameActivity = mGameActivity.get();

        if (type == Banner_Layout_Top) {
            if (this.topFrameLayout == null) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        topFrameLayout = new FrameLayout(gameActivity);
                        try {
                            addToWindow(topFrameLayout, Gravity.TOP | Gravity.LEFT);
                            topFrameLayout.setTag(cpId);
                        } catch (Throwable throwable) {
                            topFrameLayout = null;
                            throwable.printStackTrace();
                            return;
                        }finally {
                            if (topFrameLayout != null) {
                                topFrameLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }
        } else if (type == Banner_Layout_Bottom) {

            if (bottomFrameLayout == null) {
                gameActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomFrameLayout = new FrameLayout(gameActivity);
                        try {
                            addToWindow(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                            bottomFrameLayout.setTag(cpId);
                        } catch (Throwable throwable) {
                            PolyProxy.unityLogi("banner ====>", "addAdView bottomview Throwable \uff1a" + throwable);
                            bottomFrameLayout = null;
                            throwable.printStackTrace();
                            return;
                        }finally {
                            if (bottomFrameLayout != null) {
                                bottomFrameLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Exceptions from WindowManager.addView are not caught here; they reach the catch in
     * createFrameView.
     */
    private void addToWindow(View view, int gravity) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) mGameActivity.get().getSystemService(Service.WINDOW_SERVICE);
        windowManager.addView(view, createWindowParams(gravity));
    }

    /**
     * True only when the activity window has the FLAG_FULLSCREEN bit set.
     */
    private boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Returns the full display size, including system bars. API 17 and up uses getRealSize. API 14
     * to 16 reads getRawWidth and getRawHeight by reflection, and on failure returns whatever
     * fields were already set. On older versions both values stay 0.
     */
    private Point getRealScreenSize(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                return size;
            }
        }
        return size;
    }

    /**
     * Returns 0 when the device has a permanent menu key or a hardware back key. Otherwise it
     * reads a system dimen by name: phones in landscape use navigation_bar_width, tablets use
     * navigation_bar_height_landscape. A missing resource also gives 0, so the result is never
     * negative.
     */
    private int getNavBarHeight(Context c) {
        int result = 0;
        boolean hasMenuKey = ViewConfiguration.get(c).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (!hasMenuKey && !hasBackKey) {
            Resources resources = c.getResources();
            int orientation = resources.getConfiguration().orientation;
            int resourceId;
            if (isTablet(c)) {
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
            } else {
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            }
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        }
        return result;

    }

    /**
     * True for the large and xlarge screen-size buckets.
     */
    private boolean isTablet(Context c) {
        return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Marks a pending top update and runs it on the view 200 ms later. Without focus at that time
     * the flag stays set, and onApplicationFocus retries it. Errors are ignored. The second
     * argument is not used.
     */
    private void updateWindowViewToTop(final View view, int type) {
        isUpdatingTopBannerLayout = true;

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAppFocus) {
                        isUpdatingTopBannerLayout = false;
                        updateTopViewLayout(view);
                    }
                } catch (Throwable throwable) {
                }
            }
        }, 200L);

    }

    /**
     * Same pattern as the top slot, posted on the main thread after 300 ms instead of on the view.
     */
    private void updateWindowViewToBottom(final View view, int type) {
        isUpdatingBottomBannerLayout = true;

        ThreadUtil.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isAppFocus) {
                        isUpdatingBottomBannerLayout = false;
                        updateBottomViewLayout(view);
                    }
                } catch (Throwable throwable) {
                }
            }
        }, 300L);

    }

    /**
     * Changes the top window only when the frame is wider than the real screen or a padding is
     * set. Example: a 1200 px wide frame on a 1080 px screen gets width 1080.
     */
    private void updateTopViewLayout(final View view) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity gameActivity = mGameActivity.get();
        WindowManager windowManager = (WindowManager) gameActivity.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = getRealScreenSize(gameActivity);
        // Any nonzero padding counts here, not only a newly changed value.
        boolean topPaddingChanged = mTopPadding != 0;
        if (view.getWidth() > screenSize.x || topPaddingChanged) {
            WindowManager.LayoutParams params = createWindowParams(Gravity.TOP | Gravity.LEFT);
            params.width = screenSize.x;
            if (topPaddingChanged) {
                params.y = mTopPadding;
            }
            try {
                windowManager.updateViewLayout(view, params);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        // In debug mode it logs where the frame actually sits on screen after the update.
        if(DebugConfig.isDebugEnabled()){
            String placeid = null;
            Object tagid = view.getTag();
            if(tagid != null && tagid instanceof String){
                placeid = (String)tagid;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            EventLogger.logBannerPluginShowDid(placeid, null, "updateTopViewLayout(),left: " + location[0] + ", top: " + location[1]);
        }
    }

    /**
     * Without focus it stops retrying, marks the update as pending and resets the count, and
     * onApplicationFocus then reruns it. With focus it allows up to 31 retries, 600 ms apart, each
     * cancelling the previous one. Past that it schedules nothing until the count is reset.
     */
    private void tryToDelayUpdateBottomViewLayout(final View view) {
        if (!isAppFocus) {
            isUpdatingBottomBannerLayout = true;
            mDelayRunnerCount = 0;
        } else if (mDelayRunnerCount <= 30) {
            mDelayRunnerCount++;
            if (mDelayRunner != null) {
                ThreadUtil.removeFromMainThread(mDelayRunner);
                mDelayRunner = null;
            }
            mDelayRunner = new Runnable() {
                @Override
                public void run() {
                    try {
                        mDelayRunner = null;
                        updateBottomViewLayout(view);
                    } catch (Throwable throwable) {
                    }
                }
            };
            ThreadUtil.runOnMainThreadDelayed(mDelayRunner, 600L);
        }
    }

    /**
     * Moves the bottom window so the banner's bottom edge meets the bottom of the real screen,
     * using top gravity and an explicit y.
     */
    private void updateBottomViewLayout(final View view) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        Activity gameActivity = mGameActivity.get();
        WindowManager windowManager = (WindowManager) gameActivity.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = getRealScreenSize(gameActivity);
        // Wait until the screen size matches the activity orientation (1 = portrait, 2 = landscape).
        if (BaseProxy.sActivityOrentation == Configuration.ORIENTATION_PORTRAIT) {
            if (screenSize.x > screenSize.y) {
                tryToDelayUpdateBottomViewLayout(view);
                return;
            }
        } else if (BaseProxy.sActivityOrentation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenSize.x < screenSize.y) {
                tryToDelayUpdateBottomViewLayout(view);
                return;
            }
        }
        // The orientation matches, so the retry count starts over for the next mismatch.
        mDelayRunnerCount = 0;
        // The bar height is only used as a gate here; getNavBarHeight never returns a negative
        // value, so the block always runs.
        int navht = getNavBarHeight(gameActivity);
        if (navht >= 0) {
            WindowManager.LayoutParams params = createWindowParams(Gravity.TOP | Gravity.LEFT);
            int viewht = view.getHeight();
            // Before the first layout pass the height can be 0, so the measured height is tried
            // next. If both are 0 it returns without scheduling a retry.
            if (viewht == 0) {
                viewht = view.getMeasuredHeight();
            }
            if (viewht == 0) {
                return;
            }
            // The frame's top edge goes one view height above the bottom of the screen. Example:
            // 1920 px tall screen, 150 px banner, y = 1770.
            params.y = screenSize.y - viewht;
            if (view.getWidth() > screenSize.x) {
                params.width = screenSize.x;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            try {
                // The window is updated only when its current top differs from the target, which
                // avoids needless relayouts when this runs repeatedly.
                if (params.y != location[1]) {
                    windowManager.updateViewLayout(view, params);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        if(DebugConfig.isDebugEnabled()){
            String placeid = null;
            Object tagid = view.getTag();
            if(tagid != null && tagid instanceof String){
                placeid = (String)tagid;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            EventLogger.logBannerPluginShowDid(placeid, null, "updateBottomViewLayout(),screenHeight: " + screenSize.y + ", top: " + location[1]);
        }
    }

    /**
     * Window settings shared by both slots: full width unless clamped, height of the content,
     * translucent, and not focusable, so key input stays with the game window.
     */
    private WindowManager.LayoutParams createWindowParams(int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Let touches outside the banner pass through to the game window.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        params.gravity = gravity;
        return params;
    }

    /**
     * Turns wrapper events into proxy events, and lets wrappers check that they are still
     * registered.
     */
    private BannerWrapper.WrapperCallback innerCallback = new BannerWrapper.WrapperCallback() {
        @Override
        public void onWrapperClicked(BannerWrapper wrapper) {
            if (polyProxyCallback != null) {
                polyProxyCallback.onEvent(StringTable.EVENT_BANNER_CLICKED, StringTable.MSG_BANNER_CLICKED + wrapper.placeId, wrapper.placeId);
            }
        }

        @Override
        public void onWrapperDisplayed(BannerWrapper wrapper) {
            // The view is attached only while it is still flagged, the caller has not hidden the
            // slot, and the slot's tag names this placement. Otherwise needsAttach stays true, so
            // a later showBanner can attach it.
            if (wrapper.needsAttach) {
                if (wrapper.layoutType == Banner_Layout_Top && topFrameLayout != null) {
                    if (isHideTopBanner) {
                        return;
                    }
                    Object tagid = topFrameLayout.getTag();
                    if (tagid == null || !(tagid instanceof String) || !((String) tagid).equals(wrapper.placeId)) {
                        return;
                    }
                    wrapper.needsAttach = false;
                    addAdView(topFrameLayout, wrapper.getBannerView(), Banner_Layout_Top, wrapper.placeId);
                    updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.LEFT);
                } else if (wrapper.layoutType == Banner_Layout_Bottom && bottomFrameLayout != null) {

                    if (isHideBottomBanner) {
                        return;
                    }
                    Object tagid = bottomFrameLayout.getTag();
                    if (tagid == null || !(tagid instanceof String) || !((String) tagid).equals(wrapper.placeId)) {
                        return;
                    }
                    wrapper.needsAttach = false;
                    addAdView(bottomFrameLayout, wrapper.getBannerView(), Banner_Layout_Bottom, wrapper.placeId);
                    updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                }

                // The shown event is sent only after an attach has cleared the flag, so a display
                // that was skipped stays silent.
                if (polyProxyCallback != null && !wrapper.needsAttach) {
                    polyProxyCallback.onEvent(StringTable.EVENT_BANNER_SHOWN, StringTable.MSG_BANNER_SHOWN + wrapper.placeId, wrapper.placeId);
                }
            }
        }

        @Override
        public boolean hasPlacement(String placementId) {
            return mWrappers != null && placementId != null && mWrappers.get(placementId) != null;
        }
    };

    /**
     * Adapts the banner wrapper to this controller; it registers itself as its own banner listener
     * in the constructor.
     */
    private static class BannerWrapper extends BannerAdWrapper implements UPBannerAdListener {

        protected interface WrapperCallback {
            void onWrapperClicked(BannerWrapper wrapper);

            void onWrapperDisplayed(BannerWrapper wrapper);

            boolean hasPlacement(String placementId);
        }

        /**
         * Slot fixed when created in showBanner, placement key, ready-to-attach mark, and the
         * controller hook; the controller reads and writes all four directly.
         */
        int layoutType;
        String placeId;
        boolean needsAttach;
        WrapperCallback callback;

        public BannerWrapper(Context context,
                             String placementId) {
            super(context, placementId);
            setUpBannerAdListener(this);
        }

        @Override
        public AdType getAdType() {
            return AdType.BANNER;
        }

        @Override
        public void onClicked() {
            if (callback != null) {
                callback.onWrapperClicked(this);
            }
        }

        @Override
        public void onDisplayed() {
            // The view is marked ready before the placement check, so even a skipped display
            // leaves needsAttach true for a later showBanner.
            needsAttach = true;
            if (callback != null && callback.hasPlacement(this.placeId)) {
                callback.onWrapperDisplayed(this);
            }
        }

        /**
         * Removal is handled by the controller's removeBanner, so nothing happens here.
         */
        @Override
        public void onRemoved() {
        }
    }
}
