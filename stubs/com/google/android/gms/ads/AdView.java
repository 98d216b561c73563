/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package com.google.android.gms.ads;

import android.content.Context;

/** The banner view the app creates. */
public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
