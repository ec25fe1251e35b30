// Stand-in for the maio SDK (not available here): only the members this SDK calls.
package jp.maio.sdk.android;

public abstract class MaioAdsListener {
    public void onInitialized() {
    }

    public void onChangedCanShow(String zoneId, boolean newValue) {
    }

    public void onOpenAd(String zoneId) {
    }

    public void onFinishedAd(int playtime, boolean skipped, int duration, String zoneId) {
    }

    public void onClosedAd(String zoneId) {
    }

    public void onClickedAd(String zoneId, String url) {
    }

    public void onFailed(FailNotificationReason reason, String zoneId) {
    }
}
