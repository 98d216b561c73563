/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

import android.content.Context;

/** A banner's size, as wide as the given dp. */
public class g_2 {
    private final int widthDp;

    private g_2(int widthDp) {
        this.widthDp = widthDp;
    }

    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp);
    }
}
