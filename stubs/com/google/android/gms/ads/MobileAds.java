/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package com.google.android.gms.ads;

import android.content.Context;

/** Start-up of the ad SDK; nothing to start here. */
public class MobileAds {
    /**
     * Empty here, unlike the real call, which starts the ad SDK.
     */
    public static void initialize(Context context) {
    }
}
