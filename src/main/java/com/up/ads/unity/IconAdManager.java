/*
 * Shows icon ads in small overlay windows above the game activity, one window per placement id.
 * showIcon creates or reuses an IconWrapper for the placement, stores its position and size in
 * pixels and starts a load. The wrapper reports back through iconListener, which forwards each
 * event to the AdEventCallback. On a successful load, iconListener also renders the ad into the
 * wrapper's FrameLayout on the UI thread and adds that layout to the WindowManager. hideIcon takes
 * the ad and its window view down but keeps the map entry. setActivity must be called first, since
 * every entry point returns early without a live activity.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.up.ads.availability.DensityUtil;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.icon.IconAdWrapper;
import com.up.ads.wrapper.icon.UPIconAdListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconAdManager {
    /**
     * Lazily created by getInstance under the class lock and shared by all callers.
     */
    private static IconAdManager instance;
    /**
     * Wrappers keyed by placement id, built on the first showIcon. The map is null until then,
     * which hideIcon and isPlaceRegistered treat as no placements.
     */
    private Map<String, IconWrapper> iconWrappers;

    /**
     * Held weakly so the manager does not keep a finished activity alive; each entry point returns
     * early once the activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private AdEventCallback callback;

    protected static IconAdManager getInstance() {
        synchronized (IconAdManager.class) {
            if (instance == null) {
                instance = new IconAdManager();
            }
        }
        return instance;
    }
    /**
     * Clears the previous reference before replacing it. Wrappers already created keep the Context
     * they were built with.
     */
    protected void setActivity(Activity activity){
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<Activity>(activity);
    }

    protected void setCallback(AdEventCallback callback) {
        this.callback = callback;
    }


    /**
     * Loads the icon ad of the placement; once loaded it is shown in an overlay window
     * at the given position and size (in dp).
     */
    protected void showIcon(final int x, final int y, final int w,
                         final int h, final int rotationAngle, final String cpPlaceId){

        if (activityRef == null || activityRef.get() == null) return;
        IconWrapper iconWrapper = null;
        if (iconWrappers == null) {
            iconWrappers = new ConcurrentHashMap<String, IconWrapper>(4);
        }

        // A placement that already has a wrapper is reused as it is, so a second call with other
        // x, y, w or h keeps the first geometry and only loads again.
        synchronized (iconWrappers) {
            if (iconWrappers.containsKey(cpPlaceId)) {
                iconWrapper = iconWrappers.get(cpPlaceId);
            }
        }
        if (iconWrapper == null) {
            iconWrapper = new IconWrapper(activityRef.get());
            FrameLayout frameLayout = new FrameLayout(activityRef.get());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iconWrapper.width, iconWrapper.height);
            frameLayout.setLayoutParams(layoutParams);

            iconWrapper.frameLayout = frameLayout;
            iconWrapper.cpPlaceId = cpPlaceId;
            // All wrappers share the single iconListener, which tells placements apart by the
            // wrapper it receives.
            iconWrapper.listener = iconListener;

            // Geometry is stored after DensityUtil.toPixels, so createLayoutParams later uses
            // these values directly as window pixels.
            iconWrapper.posX = DensityUtil.toPixels(x);
            iconWrapper.posY = DensityUtil.toPixels(y);
            iconWrapper.width = DensityUtil.toPixels(w);
            iconWrapper.height = DensityUtil.toPixels(h);
            iconWrapper.rotationAngle = rotationAngle;

            synchronized (iconWrappers) {
                iconWrappers.put(cpPlaceId, iconWrapper);
            }
        }

        // Runs for both new and reused wrappers; the result arrives later through onLoadSuccessed
        // or onLoadFailed.
        iconWrapper.loadIconAd();
    }


    /**
     * Called from onAdLoaded, which may run off the UI thread, so the view work is posted with
     * runOnUiThread.
     */
    private void showIconOnUi(final IconWrapper iconWrapper) {
        if (activityRef == null || activityRef.get() == null) return;

        Activity gameActivity = activityRef.get();
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing first keeps a reload from stacking a second ad view into the same
                    // layout.
                    iconWrapper.frameLayout.removeAllViews();
                    iconWrapper.showIconAd(iconWrapper.frameLayout, 0);

                    addToWindow(iconWrapper);
                } catch (Throwable e) {
                    iconWrapper.onLoadFailed();
                    e.printStackTrace();
                }
            }
        });
    }
    private void addToWindow(IconWrapper iconWrapper) {
        if (activityRef == null || activityRef.get() == null) return;

        WindowManager windowManager = (WindowManager)(activityRef.get().getSystemService(Context.WINDOW_SERVICE));
        WindowManager.LayoutParams layoutParams = createLayoutParams(iconWrapper, Gravity.LEFT | Gravity.TOP);
        // The parent check keeps a reload of an icon already on screen from adding the same view
        // twice, which WindowManager rejects. The existing window then keeps its earlier layout
        // params.
        if (iconWrapper.frameLayout.getParent() == null) {
            windowManager.addView(iconWrapper.frameLayout, layoutParams);
        }
    }
    private WindowManager.LayoutParams createLayoutParams(IconWrapper iconWrapper, int gravity) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. For example, posX
        // 40 and posY 100 put the icon's corner 40 px right and 100 px down.
        layoutParams.gravity = gravity;
        layoutParams.x = iconWrapper.posX;
        layoutParams.y = iconWrapper.posY;
        layoutParams.width = iconWrapper.width;
        layoutParams.height = iconWrapper.height;
        // A panel window sits above its application window. NOT_TOUCH_MODAL lets touches outside
        // the icon reach the game, NOT_FOCUSABLE leaves key input with the game, and TRANSLUCENT
        // allows transparent pixels in the ad.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return layoutParams;
    }

    /**
     * Does nothing if the placement has no wrapper. The wrapper stays in the map, so
     * isPlaceRegistered still returns true and a later showIcon reuses it.
     */
    protected void hideIcon(final String cpPlaceId){
        if(activityRef == null || activityRef.get() == null) return;
        if (iconWrappers == null) return;

        final IconWrapper wrapper = iconWrappers.get(cpPlaceId);
        if (wrapper != null) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    wrapper.removeIconAd(wrapper.frameLayout);

                    WindowManager windowManager = (WindowManager)(activityRef.get().getSystemService(Context.WINDOW_SERVICE));
                    // Only a view that was actually added is removed, so hiding an icon that never
                    // loaded, or was already hidden, leaves the window manager untouched.
                    if (wrapper.frameLayout.getParent() != null) {
                        windowManager.removeView(wrapper.frameLayout);
                    }
                }
            });
        }
    }

    /**
     * Bridges wrapper callbacks to AdEventCallback. Each event sends the message text with the
     * placement id appended, plus the id itself.
     */
    private IconWrapper.IconListener iconListener = new IconWrapper.IconListener() {
        @Override
        public void onAdLoaded(IconWrapper iconWrapper) {
            if(callback != null) {
                callback.onEvent(StringTable.ICON_LOADED_EVENT, StringTable.ICON_LOADED_MSG + iconWrapper.cpPlaceId,
                        iconWrapper.cpPlaceId);
            }
            // Display follows the loaded event, so the callback hears of the load before the icon
            // is put on screen.
            showIconOnUi(iconWrapper);
        }

        @Override
        public void onAdLoadFailed(IconWrapper iconWrapper) {
            if(callback != null) {
                callback.onEvent(StringTable.ICON_LOAD_FAILED_EVENT, StringTable.ICON_LOAD_FAILED_MSG + iconWrapper.cpPlaceId,
                        iconWrapper.cpPlaceId);
            }
        }

        @Override
        public void onAdDisplayed(IconWrapper iconWrapper) {
            if(callback != null) {
                callback.onEvent(StringTable.ICON_DISPLAYED_EVENT, StringTable.ICON_DISPLAYED_MSG + iconWrapper.cpPlaceId,
                        iconWrapper.cpPlaceId);
            }
        }

        @Override
        public void onAdClicked(IconWrapper iconWrapper) {
            if(callback != null) {
                callback.onEvent(StringTable.ICON_CLICKED_EVENT, StringTable.ICON_CLICKED_MSG + iconWrapper.cpPlaceId,
                        iconWrapper.cpPlaceId);
            }
        }

        // Used by the wrapper to drop display events for placements that have no map entry.
        @Override
        public boolean isPlaceRegistered(String placeId) {
            return iconWrappers != null && placeId != null && iconWrappers.get(placeId) != null;
        }
    };

    /**
     * One instance per placement, registered as its own UPIconAdListener. It relays ad events to
     * listener with itself as argument and carries the placement id, the pixel geometry and the
     * FrameLayout it renders into.
     */
    private static class IconWrapper extends IconAdWrapper implements UPIconAdListener {
        public IconWrapper(Context context) {
            super(context);
            this.setUpIconAdListener(this);
        }

        protected interface IconListener {
            void onAdLoaded(IconWrapper iconWrapper);
            void onAdLoadFailed(IconWrapper iconWrapper);
            void onAdClicked(IconWrapper iconWrapper);
            void onAdDisplayed(IconWrapper iconWrapper);

            boolean isPlaceRegistered(String placeId);
        }

        String cpPlaceId;
        IconListener listener;

        int posX;
        int posY;
        int width;
        int height;
        int rotationAngle;
        FrameLayout frameLayout;

        @Override
        public void onLoadSuccessed() {
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        }

        @Override
        public void onLoadFailed() {
            if (listener != null) {
                listener.onAdLoadFailed(this);
            }
        }

        @Override
        public void onClicked() {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        }

        /**
         * A display is forwarded only when isPlaceRegistered confirms the placement still has a
         * map entry.
         */
        @Override
        public void onDisplayed() {
            if (listener != null && listener.isPlaceRegistered(cpPlaceId)) {
                listener.onAdDisplayed(this);
            }
        }
    }
}
