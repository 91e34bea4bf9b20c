/*
 * Stand-in for the banner view of Google Mobile Ads, which no package registry here serves.
 * There is no ad service in this build: the view takes its unit id, keeps the banner's room and
 * stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * This AdView extends View, while the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                resolveSize((int) (adSize.height * density), heightMeasureSpec));
    }

    /** No ad is fetched: the request is dropped. */
    public void loadAd(AdRequest request) {
    }
}
