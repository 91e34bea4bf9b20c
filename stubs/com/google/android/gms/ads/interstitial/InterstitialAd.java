/*
 * Stand-in for the interstitial ad of Google Mobile Ads. There is no ad service in this build,
 * so every load fails through the callback and no ad is ever handed out to show.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Calls back at once inside load, while the SDK reports asynchronously.
        callback.onAdFailedToLoad(new LoadAdError("No ad service for unit " + adUnitId));
    }

    public void show(Activity activity) {
    }
}
