/*
 * Stand-in for the load error of Google Mobile Ads: the reason an ad did not load.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final String message;

    /**
     * The SDK's error also carries a code and a domain.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
