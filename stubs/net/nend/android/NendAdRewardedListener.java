// Stand-in for the nend SDK (not available here): only the members this SDK calls.
package net.nend.android;

public interface NendAdRewardedListener {
    void onLoaded(NendAdVideo nendAdVideo);

    void onFailedToLoad(NendAdVideo nendAdVideo, int errorCode);

    void onShown(NendAdVideo nendAdVideo);

    void onAdClicked(NendAdVideo nendAdVideo);

    void onRewarded(NendAdVideo nendAdVideo, NendAdRewardItem nendAdRewardItem);

    void onClosed(NendAdVideo nendAdVideo);
}
