/*
 * Stand-in for the banner sizes of Google Mobile Ads, under the SDK's public names: BANNER for
 * phones, LEADERBOARD, the wider banner, for tablets. Sizes are in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    final int width;
    final int height;

    /**
     * This constructor is private here, while the SDK's constructor is public.
     */
    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
