/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package z1;

import m1.v_2;

/** Options of native ads; the stand-in has none to apply. */
public class b_2 {
    public static class a_2 {
        public a_2 b(int option) {
            return this;
        }

        public a_2 g(v_2 videoOptions) {
            return this;
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
