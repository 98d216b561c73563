/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package com.google.ads.mediation.admob;

/** The network whose extras an ad request carries. */
public class AdMobAdapter {
}
