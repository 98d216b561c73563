/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

import android.content.Context;

/** The banner view the app creates. */
public class i_2 extends k_2 {
    public i_2(Context context) {
        super(context);
    }
}
