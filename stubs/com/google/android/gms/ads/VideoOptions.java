/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package com.google.android.gms.ads;

/** Video options of native ads; the stand-in serves no video. */
public class VideoOptions {
    public static class Builder {
        /**
         * Ignored here, unlike the real builder.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
