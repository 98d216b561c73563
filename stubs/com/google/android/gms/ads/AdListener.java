/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package com.google.android.gms.ads;

/** Listener of an ad request: onAdLoaded() when an ad loaded, onAdFailedToLoad(error) when none did. */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
