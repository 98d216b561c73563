/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

import android.content.Context;

/** Start-up of the ad SDK; nothing to start here. */
public class o_2 {
    public static void a(Context context) {
    }
}
