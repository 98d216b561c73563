/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** An ad request, with the network extras it carries (such as "npa" for non-personalised ads). */
public class f_2 {
    private final Map<Class<?>, Bundle> extras;

    private f_2(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public static class a_2 {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public a_2 b(Class<?> adapter, Bundle networkExtras) {
            extras.put(adapter, networkExtras);
            return this;
        }

        public f_2 c() {
            return new f_2(new HashMap<>(extras));
        }
    }
}
