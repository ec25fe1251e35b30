// Stand-in for the nend SDK (not available here): only the members this SDK calls.
// A load answers its callback on the main looper; it fails without a spot id and api key.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NendAdFullBoardLoader {
    public enum FullBoardAdError {
        INVALID_AD_SPACES
    }

    public interface Callback {
        void onSuccess(NendAdFullBoard ad);

        void onFailure(FullBoardAdError error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int spotId;
    private final String apiKey;

    public NendAdFullBoardLoader(Context context, int spotId, String apiKey) {
        this.spotId = spotId;
        this.apiKey = apiKey;
    }

    public void loadAd(final Callback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only checks the id and key; the real loader also fetches an ad over the network.
                if (spotId <= 0 || TextUtils.isEmpty(apiKey)) {
                    callback.onFailure(FullBoardAdError.INVALID_AD_SPACES);
                } else {
                    callback.onSuccess(new NendAdFullBoard());
                }
            }
        });
    }
}
