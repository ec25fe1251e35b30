/*
 * Manages one shared reward video and turns its events into AdEventCallback calls. A single
 * RewardVideoWrapper is created lazily from the current activity and serves all placement ids.
 * showRewardVideo records the placement on it, so later events carry that id. Load results go to
 * the callback directly, while closed, clicked, displayed, reward and no-reward events pass
 * through a queue drained one at a time on the main thread. load, isRewardVideoReady and
 * showRewardVideo do nothing until setActivity has supplied an activity.
 */
package com.up.ads.unity;

import android.app.Activity;

import com.up.ads.event.DebugConfig;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

import java.util.Vector;

public class RewardVideoManager {
    private static RewardVideoManager instance = null;

    private Activity activity;
    /**
     * Single wrapper for every placement, created once by createRewardVideo and never replaced,
     * even if setActivity later supplies another activity.
     */
    private RewardVideoWrapper rewardVideo;
    private AdEventCallback callback;

    // events are queued while the window has no focus and delivered once it regains it
    private boolean hasFocus = true;
    /**
     * FIFO of undelivered events. Vector synchronizes add and remove across ad callbacks,
     * background tasks and the main thread.
     */
    private Vector<RewardMessage> messages = new Vector<RewardMessage>(12);
    private class RewardMessage{
        String eventType;
        String msg;
        String cpPlaceId;
    }

    /**
     * Delivers the oldest queued event and re-posts itself while more remain; losing focus halts
     * delivery and keeps the rest queued. For example, displayed, reward and closed queued in that
     * order reach the callback in that order, one per main-thread run.
     */
    private Runnable dispatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (hasFocus && messages.size() > 0 && callback != null) {
                RewardMessage message = messages.remove(0);
                callback.onEvent(message.eventType, message.msg, message.cpPlaceId);

                if (messages.size() > 0) {
                    ThreadUtil.runOnMainThread(this);
                }
            }
        }
    };

    public static RewardVideoManager getInstance() {
        synchronized (RewardVideoManager.class) {
            if (instance == null) {
                instance = new RewardVideoManager();
            }
        }
        return instance;
    }

    /**
     * Does nothing without an activity or when a wrapper already exists. The new wrapper is its
     * own UPRewardVideoAdListener and relays to videoListener.
     */
    private void createRewardVideo(){
        if (activity != null && rewardVideo == null) {
            rewardVideo = new RewardVideoWrapper(activity);
            rewardVideo.setUpVideoAdListener(rewardVideo);
            rewardVideo.listener = videoListener;
        }
    }

    protected void setActivity(Activity activity){
        this.activity = activity;
    }

    protected void setCallback(AdEventCallback callback) {
        this.callback = callback;
    }

    /**
     * Created on the first load and reused afterwards. It routes load results into videoListener,
     * so they reach the callback the same way as the other events.
     */
    UPRewardVideoLoadCallback loadCallback;
    /**
     * On the first call, the wrapper is built before the callback. Every call, first or later,
     * starts a new load with the same callback.
     */
    protected void load(){
        if (activity != null) {
            if (loadCallback == null) {
                if (rewardVideo == null) {
                    createRewardVideo();
                }
                loadCallback = new UPRewardVideoLoadCallback() {
                    @Override
                    public void onLoadFailed() {
                        if (rewardVideo != null) {
                            videoListener.onAdLoadFailed(rewardVideo);
                        }
                    }

                    @Override
                    public void onLoadSuccessed() {
                        if (rewardVideo != null) {
                            videoListener.onAdLoaded(rewardVideo);
                        }
                    }
                };
            }
            rewardVideo.load(loadCallback);
        }
    }

    /**
     * Returns false without an activity; otherwise creates the wrapper if needed and asks it.
     */
    protected boolean isRewardVideoReady(){
        boolean isReady = false;
        if (activity != null) {
            if (rewardVideo == null) {
                createRewardVideo();
            }

            if (rewardVideo != null) {
                isReady = rewardVideo.isReady();
            }
        }
        return isReady;
    }

    /**
     * The report methods pass the placement id to the wrapper and do nothing before it exists;
     * they never create it.
     */
    protected void reportShowDid(String cpPlaceId){
        if(rewardVideo != null) {
            rewardVideo.reportPluginShowDid(cpPlaceId);
        }
    }
    protected void reportRewardGiven(String cpPlaceId){
        if(rewardVideo != null) {
            rewardVideo.reportRDRewardGiven(cpPlaceId);
        }
    }
    protected void reportRewardCancel(String cpPlaceId){
        if(rewardVideo != null) {
            rewardVideo.reportRDRewardCancel(cpPlaceId);
        }
    }
    protected void reportRewardClick(String cpPlaceId){
        if(rewardVideo != null){
            rewardVideo.reportRDRewardClick(cpPlaceId);
        }
    }
    protected void reportRewardClose(String cpPlaceId){
        if(rewardVideo != null) {
            rewardVideo.reportRDRewardClose(cpPlaceId);
        }
    }

    /**
     * When the ad is ready, WILL_SHOW goes to the callback at once, the placement id is stored on
     * the wrapper, and show runs on the main thread after a delay of 50. When it is not ready,
     * nothing reaches the callback; a plugin report is sent only when DebugConfig has debug
     * enabled.
     */
    protected void showRewardVideo(String cpPlaceId){
        if (activity != null) {
            if (rewardVideo == null) {
                createRewardVideo();
            }
            if (rewardVideo.isReady()) {
                if (callback != null) {
                    callback.onEvent(StringTable.REWARD_VIDEO_WILL_SHOW_EVENT, "", cpPlaceId);
                }
                // Stored before the delayed show because events raised by the ad read cpPlaceId
                // from the wrapper; a later show for another placement overwrites it.
                rewardVideo.cpPlaceId = cpPlaceId;
                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardVideo.show(rewardVideo.cpPlaceId);
                        if (DebugConfig.isDebugEnabled()) {
                            rewardVideo.reportPluginShow("will show reward ad from plugin.");
                        }
                    }
                }, 50);
            } else {
                if (DebugConfig.isDebugEnabled()) {
                    rewardVideo.reportPluginShow("try to show reward ad from plugin, but not ready.");
                }
            }
        }
    }

    /**
     * Events from a shown ad are queued through enqueueMessage; load results bypass the queue.
     */
    RewardVideoWrapper.RewardVideoListener videoListener = new RewardVideoWrapper.RewardVideoListener() {
        @Override
        public void onAdClosed(RewardVideoWrapper rewardVideo) {
            if(callback != null) {
                enqueueMessage(StringTable.REWARD_VIDEO_CLOSED_EVENT, StringTable.REWARD_VIDEO_CLOSED_MSG,rewardVideo.cpPlaceId);
            }
        }

        @Override
        public void onAdClicked(RewardVideoWrapper rewardVideo) {
            if(callback != null) {
                enqueueMessage(StringTable.REWARD_VIDEO_CLICKED_EVENT, StringTable.REWARD_VIDEO_CLICKED_MSG,rewardVideo.cpPlaceId);
            }
        }

        @Override
        public void onAdDisplayed(RewardVideoWrapper rewardVideo) {
            if(callback != null) {
                enqueueMessage(StringTable.REWARD_VIDEO_DISPLAYED_EVENT, StringTable.REWARD_VIDEO_DISPLAYED_MSG,rewardVideo.cpPlaceId);
            }
        }

        @Override
        public void onAdReward(RewardVideoWrapper rewardVideo) {
            if(callback != null) {
                enqueueMessage(StringTable.REWARD_VIDEO_REWARD_EVENT, StringTable.REWARD_VIDEO_REWARD_MSG,rewardVideo.cpPlaceId);
            }
        }

        // The reason text is not placed in the event; the message is the fixed DONT_REWARD text.
        @Override
        public void onAdDontReward(RewardVideoWrapper rewardVideo, String reason) {
            if(callback != null) {
                enqueueMessage(StringTable.REWARD_VIDEO_DONT_REWARD_EVENT, StringTable.REWARD_VIDEO_DONT_REWARD_MSG,rewardVideo.cpPlaceId);
            }
        }

        // cpPlaceId here is the one from the last show, or null if nothing has been shown yet.
        @Override
        public void onAdLoadFailed(RewardVideoWrapper rewardVideo){
            if(callback != null) {
                callback.onEvent(StringTable.REWARD_VIDEO_LOAD_FAILED_EVENT, StringTable.REWARD_VIDEO_LOAD_FAILED_MSG, rewardVideo.cpPlaceId);
            }
        }

        @Override
        public void onAdLoaded(RewardVideoWrapper rewardVideo) {
            if(callback != null) {
                callback.onEvent(StringTable.REWARD_VIDEO_LOADED_EVENT, StringTable.REWARD_VIDEO_LOADED_MSG, rewardVideo.cpPlaceId);
            }
        }
    };

    /**
     * On regaining focus with events waiting, a dispatch is scheduled after 100. Losing focus
     * drops nothing; queued events wait for the next focus gain.
     */
    protected void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus && callback != null) {
            if (this.messages.size() > 0) {
                scheduleDispatch(100);
            }
        }
    }

    /**
     * Runs the check through ThreadUtil's background scheduler after the delay and posts
     * dispatchRunnable only if focus and pending events both still hold then.
     */
    private void scheduleDispatch(int delayInterval) {
        ThreadUtil.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus && messages.size() > 0) {
                    ThreadUtil.runOnMainThread(dispatchRunnable);
                }
            }
        }, delayInterval);
    }

    /**
     * While focused, each event schedules its own dispatch after 50. Overlapping dispatches still
     * deliver in order, since each run removes the head on the main thread, and later runs that
     * find the queue empty do nothing.
     */
    private void enqueueMessage(String eventType, String msg, String cpPlaceId) {
        RewardMessage message = new RewardMessage();
        message.eventType = eventType;
        message.msg = msg;
        message.cpPlaceId = cpPlaceId;

        messages.add(message);
        if (hasFocus) {
            scheduleDispatch(50);
        }
    }

    /**
     * Subclass of the library reward video that is its own UPRewardVideoAdListener. It relays each
     * event to listener with itself as argument and carries the placement id of the last show.
     */
    private static class RewardVideoWrapper extends com.up.ads.wrapper.video.RewardVideoWrapper implements UPRewardVideoAdListener {
        public RewardVideoWrapper(Activity activity) {
            super(activity);
        }

        protected interface RewardVideoListener {
            void onAdClosed(RewardVideoWrapper rewardVideo);
            void onAdClicked(RewardVideoWrapper rewardVideo);
            void onAdDisplayed(RewardVideoWrapper rewardVideo);
            void onAdReward(RewardVideoWrapper rewardVideo);
            void onAdDontReward(RewardVideoWrapper rewardVideo, String reason);
            void onAdLoadFailed(RewardVideoWrapper rewardVideo);
            void onAdLoaded(RewardVideoWrapper rewardVideo);
        }

        RewardVideoListener listener;
        String cpPlaceId;
        boolean displayed;

        @Override
        public void onVideoAdClicked() {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        }

        @Override
        public void onVideoAdClosed() {
            if (listener != null) {
                listener.onAdClosed(this);
            }
        }

        @Override
        public void onVideoAdDisplayed() {
            displayed = true;

            if (listener != null) {
                listener.onAdDisplayed(this);
            }
        }

        @Override
        public void onVideoAdReward() {
            if (listener != null) {
                listener.onAdReward(this);
            }
        }

        @Override
        public void onVideoAdDontReward(String msg) {
            if (listener != null) {
                listener.onAdDontReward(this, msg);
            }
        }
    }
}
