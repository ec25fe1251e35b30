/*
 * Manages interstitial ads per placement id and turns their events into AdEventCallback calls.
 * getOrCreateWrapper lazily builds one InterstitialWrapper per placement, and load, readiness and
 * show calls all go through it. The wrapper's callbacks reach wrapperListener: load results go to
 * the callback at once, while displayed, clicked and closed events go through a queue drained on
 * the main thread. When an ad closes, its wrapper is dropped from the map, so the next request for
 * that placement builds a fresh one. Without an activity, loads report failure and the other calls
 * do nothing.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.interstitial.UPInterstitialAdListener;
import com.up.ads.wrapper.interstitial.UPInterstitialLoadCallback;
import com.up.ads.wrapper.interstitial.UPInterstitialWrapper;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialManager {
    /**
     * Lazily created by getInstance under the class lock.
     */
    private static InterstitialManager instance = null;

    private Activity activity;
    private AdEventCallback callback;

    /**
     * Null until the first getOrCreateWrapper; entries are removed when their ad closes.
     */
    private Map<String, InterstitialWrapper> wrappers;

    // events are queued while the window has no focus and delivered once it regains it
    private boolean hasFocus = true;
    /**
     * FIFO of undelivered events. Vector synchronizes add and remove across ad callbacks,
     * background tasks and the main thread.
     */
    private Vector<InterstitialMessage> pendingMessages = new Vector<InterstitialMessage>(12);
    private class InterstitialMessage{
        String eventType;
        String msg;
        String cpPlaceId;
    }
    public static InterstitialManager getInstance() {
        synchronized (InterstitialManager.class) {
            if (instance == null) {
                instance = new InterstitialManager();
            }
        }
        return instance;
    }

    protected void setActivity(Activity activity){
        this.activity = activity;
    }

    protected void setCallback(AdEventCallback callback) {
        this.callback = callback;
    }

    /**
     * Delivers the oldest queued event and re-posts itself while more remain, so a backlog drains
     * in order, one event per main-thread run. It stops as soon as focus is lost and leaves the
     * rest queued.
     */
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasFocus && pendingMessages.size() > 0 && callback != null) {
                InterstitialMessage message = pendingMessages.remove(0);
                callback.onEvent(message.eventType, message.msg, message.cpPlaceId);

                if (pendingMessages.size() > 0) {
                    ThreadUtil.runOnMainThread(this);
                }
            }
        }
    };

    /**
     * Creates the map on first use, then returns the placement's wrapper or builds and registers a
     * new one. Every path that needs a wrapper comes through here, so calling isInterstitialReady
     * alone already creates an entry.
     */
    private InterstitialWrapper getOrCreateWrapper(String cpPlaceId) {
        InterstitialWrapper interstitialWrapper = null;
        if (wrappers == null) {
            wrappers = new ConcurrentHashMap<String, InterstitialWrapper>(4);
        }
        synchronized (wrappers){
            if (wrappers.containsKey(cpPlaceId)){
                interstitialWrapper = wrappers.get(cpPlaceId);
            }
        }

        if (interstitialWrapper == null) {
            interstitialWrapper = new InterstitialWrapper(activity, cpPlaceId);
            // The wrapper listens to its own ad events and relays them to wrapperListener.
            interstitialWrapper.setUpInterstitialAdListener(interstitialWrapper);

            interstitialWrapper.cpPlaceId = cpPlaceId;
            interstitialWrapper.listener = wrapperListener;
            synchronized (wrappers){
                wrappers.put(cpPlaceId, interstitialWrapper);
            }
        }
        return interstitialWrapper;
    }

    /**
     * Events tied to showing an ad are queued through enqueueMessage; load results call the
     * callback directly.
     */
    InterstitialWrapper.InterstitialListener wrapperListener = new InterstitialWrapper.InterstitialListener() {
        @Override
        public void onAdDisplayed(InterstitialWrapper interstitialWrapper) {
            if (callback != null) {
                enqueueMessage(StringTable.INTERSTITIAL_DISPLAYED_EVENT, StringTable.INTERSTITIAL_DISPLAYED_MSG, interstitialWrapper.cpPlaceId);
            }
        }

        @Override
        public void onAdClosed(InterstitialWrapper interstitialWrapper) {
            if (callback != null) {
                enqueueMessage(StringTable.INTERSTITIAL_CLOSED_EVENT, StringTable.INTERSTITIAL_CLOSED_MSG, interstitialWrapper.cpPlaceId);
            }
            // Removing the entry means the next call for this placement gets a new wrapper with
            // displayed false. Until then, the report methods find no wrapper for it.
            synchronized (wrappers){
                if (wrappers.containsKey(interstitialWrapper.cpPlaceId))
                    wrappers.remove(interstitialWrapper.cpPlaceId);
            }
        }

        @Override
        public void onAdClicked(InterstitialWrapper interstitialWrapper) {
            if (callback != null) {
                enqueueMessage(StringTable.INTERSTITIAL_CLICKED_EVENT, StringTable.INTERSTITIAL_CLICKED_MSG, interstitialWrapper.cpPlaceId);
            }
        }

        @Override
        public void onAdLoadFailed(InterstitialWrapper interstitialWrapper) {
            if (callback != null) {
                callback.onEvent(StringTable.INTERSTITIAL_LOAD_FAILED_EVENT, StringTable.INTERSTITIAL_LOAD_FAILED_MSG, interstitialWrapper.cpPlaceId);
            }
        }

        @Override
        public void onAdLoaded(InterstitialWrapper interstitialWrapper) {
            if (callback != null) {
                callback.onEvent(StringTable.INTERSTITIAL_LOADED_EVENT, StringTable.INTERSTITIAL_LOADED_MSG, interstitialWrapper.cpPlaceId);
            }
        }
    };

    /**
     * Returns false without an activity; otherwise asks the placement's wrapper, creating one if
     * needed.
     */
    protected boolean isInterstitialReady(String cpPlaceId) {
        boolean isInterstitialReady = false;
        if (activity != null) {
            InterstitialWrapper interstitialWrapper = getOrCreateWrapper(cpPlaceId);
            if (interstitialWrapper != null) {
                isInterstitialReady = interstitialWrapper.isReady();
            }
        }
        return isInterstitialReady;
    }

    /**
     * Checks run in order: a missing activity, then an empty or null id. Each raises a load-failed
     * event with a plain-text reason and the given id; only a call that passes both starts a load.
     */
    protected void loadInterstitial(String cpPlaceId) {
        if (activity == null) {
            if (callback != null) {
                callback.onEvent(StringTable.INTERSTITIAL_LOAD_FAILED_EVENT, "activity is null", cpPlaceId);
            }
        } else if (TextUtils.isEmpty(cpPlaceId)) {
            if (callback != null) {
                callback.onEvent(StringTable.INTERSTITIAL_LOAD_FAILED_EVENT, "the cpPlaceId is empty", cpPlaceId);
            }
        } else {
            InterstitialWrapper interstitialWrapper = getOrCreateWrapper(cpPlaceId);
            if (interstitialWrapper != null) {
                interstitialWrapper.loadAd();
            } else {
                if (callback != null) {
                    callback.onEvent(StringTable.INTERSTITIAL_LOAD_FAILED_EVENT, "Interstitial Wrapper is not created", cpPlaceId);
                }
            }
        }
    }

    protected void showInterstitial(String cpPlaceId) {
        if (activity != null) {
            final InterstitialWrapper interstitialWrapper = getOrCreateWrapper(cpPlaceId);
            // An ad that has already displayed is not shown again from the same wrapper; a new
            // wrapper exists only after the ad closes and its entry leaves the map.
            if (!interstitialWrapper.displayed && interstitialWrapper.isReady()) {
                if (callback != null) {
                    // WILL_SHOW goes straight to the callback before the delayed show, so it
                    // arrives ahead of the queued displayed event.
                    callback.onEvent(StringTable.INTERSTITIAL_WILL_SHOW_EVENT, "", cpPlaceId);
                }

                // show runs on the main thread after a delay of 50, once WILL_SHOW has been sent.
                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialWrapper.show();
                    }
                }, 50);
            }
        }
    }


    /**
     * Forwards the report only for a placement that already has a wrapper; unknown placements are
     * ignored rather than getting a new wrapper.
     */
    protected void reportDidShow(final String cpPlaceId, String msg){
        InterstitialWrapper interstitialWrapper = null;
        if(wrappers.containsKey(cpPlaceId)) {
                interstitialWrapper = wrappers.get(cpPlaceId);
        }
        if(interstitialWrapper != null) {
            interstitialWrapper.reportILDidShow(msg);
        }
    }
    protected void reportDidClick(final String cpPlaceId, String msg){
        InterstitialWrapper interstitialWrapper = null;
        if(wrappers.containsKey(cpPlaceId)) {
            interstitialWrapper = wrappers.get(cpPlaceId);
        }
        if(interstitialWrapper!= null) {
            interstitialWrapper.reportILDidClick(msg);
        }
    }
    protected void reportDidClose(final String cpPlaceId, String msg){
        InterstitialWrapper interstitialWrapper = null;
        if(wrappers.containsKey(cpPlaceId)) {
            interstitialWrapper = wrappers.get(cpPlaceId);
        }
        if(interstitialWrapper!= null) {
            interstitialWrapper.reportILDidClose(msg);
        }
    }

    /**
     * On regaining focus with events waiting, a dispatch is scheduled after 100. Losing focus only
     * halts delivery. For example, closed then clicked queued while unfocused are delivered in
     * that order after focus returns, because dispatchRunnable reposts itself for the second.
     */
    protected void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus && callback != null) {
            if (this.pendingMessages.size() > 0) {
                scheduleDispatch(100);
            }
        }
    }
    /**
     * The delayed check runs through ThreadUtil's background scheduler and posts dispatchRunnable
     * only if focus and pending events both still hold at that moment. An interval cut short by
     * focus loss therefore sends nothing.
     */
    private void scheduleDispatch(int delayInterval) {
        ThreadUtil.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus && pendingMessages.size() > 0) {
                    ThreadUtil.runOnMainThread(dispatchRunnable);
                }
            }
        }, delayInterval);
    }

    /**
     * While focused, each enqueue schedules its own dispatch after 50. When several overlap,
     * events still leave in order, since each run removes the head on the main thread; later runs
     * that find the queue empty do nothing.
     */
    private void enqueueMessage(String eventType, String msg, String cpPlaceId) {
        InterstitialMessage message = new InterstitialMessage();
        message.eventType = eventType;
        message.msg = msg;
        message.cpPlaceId = cpPlaceId;

        pendingMessages.add(message);
        if (hasFocus) {
            scheduleDispatch(50);
        }
    }

    /**
     * Per-placement interstitial that is its own UPInterstitialAdListener. It relays events to
     * listener with itself as argument and records cpPlaceId and whether it has displayed.
     */
    private static class InterstitialWrapper extends UPInterstitialWrapper implements UPInterstitialAdListener {
        protected interface InterstitialListener {
            void onAdDisplayed(InterstitialWrapper interstitialWrapper);
            void onAdClosed(InterstitialWrapper interstitialWrapper);
            void onAdClicked(InterstitialWrapper interstitialWrapper);
            void onAdLoadFailed(InterstitialWrapper interstitialWrapper);
            void onAdLoaded(InterstitialWrapper interstitialWrapper);
        }

        public InterstitialWrapper(Activity activity, String placement) {
            super(activity, placement);
        }

        InterstitialListener listener;
        UPInterstitialLoadCallback loadCallback;
        String cpPlaceId;
        /**
         * Set on the first display and never cleared, which is why showInterstitial refuses a
         * second show from the same wrapper.
         */
        boolean displayed;

        @Override
        public void onClicked() {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        }

        @Override
        public void onClosed() {
            if (listener != null) {
                listener.onAdClosed(this);
            }
        }

        @Override
        public void onDisplayed() {
            displayed = true;

            if (listener != null) {
                listener.onAdDisplayed(this);
            }
        }

        /**
         * The load callback is built once per wrapper and reused for every later load, routing
         * success and failure to listener.
         */
        public void loadAd() {
            if (loadCallback == null) {
                loadCallback = new UPInterstitialLoadCallback() {
                    @Override
                    public void onLoadFailed(String placement) {
                        if (listener != null) {
                            listener.onAdLoadFailed(InterstitialWrapper.this);
                        }
                    }

                    @Override
                    public void onLoadSuccessed(String placement) {
                        if (listener != null) {
                            listener.onAdLoaded(InterstitialWrapper.this);
                        }
                    }
                };
            }
            load(loadCallback);
        }
    }
}
