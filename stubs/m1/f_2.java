/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

import android.os.Bundle;

/** An ad request; its network extras (such as "npa" for non-personalised ads) go nowhere here. */
public class f_2 {
    public static class a_2 {
        public a_2 b(Class<?> adapter, Bundle networkExtras) {
            return this;
        }

        public f_2 c() {
            return new f_2();
        }
    }
}
