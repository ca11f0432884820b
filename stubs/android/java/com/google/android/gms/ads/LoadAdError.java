// Stand-in for the ad service's load error: the stand-in never has an ad, so every load ends with this error.
package com.google.android.gms.ads;

/**
 * Only a message is kept; the library's error also carries a code, a domain and response info,
 * which this stub cannot supply.
 */
public final class LoadAdError {
    private final String message;

    private LoadAdError(String message) {
        this.message = message;
    }

    public static LoadAdError noFill() {
        return new LoadAdError("No fill: ads are not served in this build");
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError: " + message;
    }
}
