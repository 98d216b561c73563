/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package z1;

import m1.v_2;

/** Options of native ads: an int option and the video options. */
public class b_2 {
    private final int option;
    private final v_2 videoOptions;

    private b_2(int option, v_2 videoOptions) {
        this.option = option;
        this.videoOptions = videoOptions;
    }

    public static class a_2 {
        private int option;
        private v_2 videoOptions;

        public a_2 b(int option) {
            this.option = option;
            return this;
        }

        public a_2 g(v_2 videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public b_2 a() {
            return new b_2(option, videoOptions);
        }
    }
}
