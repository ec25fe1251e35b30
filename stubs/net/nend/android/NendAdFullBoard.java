// Stand-in for the nend SDK (not available here): only the members this SDK calls.
// A full-board ad made by NendAdFullBoardLoader; a show displays it and dismisses it on the main looper.
package net.nend.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class NendAdFullBoard {
    public interface FullBoardAdListener {
        void onShowAd(NendAdFullBoard ad);

        void onDismissAd(NendAdFullBoard ad);

        void onClickAd(NendAdFullBoard ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullBoardAdListener listener;
    private boolean shown;

    NendAdFullBoard() {
    }

    public void setAdListener(FullBoardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // Dismisses at once with no ad on screen; the real full-board ad stays up until
                // the user closes it.
                listener.onShowAd(NendAdFullBoard.this);
                listener.onDismissAd(NendAdFullBoard.this);
            }
        });
    }
}
