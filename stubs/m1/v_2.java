/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

/** Video options of native ads. */
public class v_2 {
    private final boolean startMuted;

    private v_2(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class a_2 {
        private boolean startMuted = true;

        public a_2 b(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public v_2 a() {
            return new v_2(startMuted);
        }
    }
}
