/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

/** Video options of native ads; the stand-in serves no video. */
public class v_2 {
    public static class a_2 {
        public a_2 b(boolean startMuted) {
            return this;
        }

        public v_2 a() {
            return new v_2();
        }
    }
}
