// Stand-in for the nend SDK (not available here): only the members this SDK calls.
// A load answers on the main looper; a show opens the ad, rewards and closes it.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NendAdRewardedVideo extends NendAdVideo {
    private static final int ERROR_INVALID_AD_SPACES = 204;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int spotId;
    private final String apiKey;
    private NendAdRewardedListener listener;
    private volatile boolean loaded;

    public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void setAdListener(NendAdRewardedListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (spotId <= 0 || apiKey == null || apiKey.length() == 0) {
                    listener.onFailedToLoad(NendAdRewardedVideo.this, ERROR_INVALID_AD_SPACES);
                    return;
                }
                loaded = true;
                listener.onLoaded(NendAdRewardedVideo.this);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void showAd(Activity activity) {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // This stub fires shown, rewarded and closed back to back with no playback, unlike
                // nend, where reward and close come only after the viewer watches and dismisses
                // the video.
                listener.onShown(NendAdRewardedVideo.this);
                listener.onRewarded(NendAdRewardedVideo.this, new NendAdRewardItem());
                listener.onClosed(NendAdRewardedVideo.this);
            }
        });
    }

    public void releaseAd() {
        loaded = false;
        listener = null;
    }
}
