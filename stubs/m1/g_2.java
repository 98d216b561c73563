/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

import android.content.Context;

/** A banner's size; the stand-in serves no banner, so it keeps none. */
public class g_2 {
    public static g_2 a(Context context, int widthDp) {
        return new g_2();
    }
}
