// Stand-in for the ad service's banner view (no ads are served): an empty frame whose every load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    // Posted, so a listener set right after loadAd still hears the result.
    public void loadAd(AdRequest request) {
        // Unlike the library, the request is ignored and nothing is checked: no ad size or unit id
        // is required, and onAdLoaded is never called.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The listener is read when the post runs; a view with no listener by then drops the
            // failure.
            if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    /**
     * Pause and resume do nothing in this stub.
     */
    public void pause() {
    }

    public void resume() {
    }
}
