/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner's size; the stand-in serves no banner, so it keeps none. */
public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize();
    }
}
