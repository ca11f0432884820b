// Stand-in for the ad service's banner listener (no ads are served).
package com.google.android.gms.ads;

/**
 * Only two callbacks exist here; the library's listener also offers open, close, click and
 * impression callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
