/*
 * Stand-in for the ad request of Google Mobile Ads; it carries nothing, as no ad service is here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
