/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package m1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.ArrayDeque;
import java.util.Queue;

import z1.b_2;

/**
 * Native ad loader. A load is answered later on the main thread: with the next ad a test handed
 * over through serveNext, else with no fill.
 */
public class e_2 {
    private static final Queue<NativeAd> served = new ArrayDeque<>();

    private final NativeAd.LoadedListener loadedListener;
    private final c_2 listener;

    private e_2(NativeAd.LoadedListener loadedListener, c_2 listener) {
        this.loadedListener = loadedListener;
        this.listener = listener;
    }

    /** For tests only: the next load answers with this ad. */
    public static void serveNext(NativeAd ad) {
        served.add(ad);
    }

    public void a(f_2 request) {
        NativeAd ad = served.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                loadedListener.onLoaded(ad);
                if (listener != null) {
                    listener.m();
                }
            } else if (listener != null) {
                listener.g(new m_2(m_2.NO_FILL));
            }
        });
    }

    public static class a_2 {
        private NativeAd.LoadedListener loadedListener;
        private c_2 listener;

        public a_2(Context context, String adUnitId) {
        }

        public a_2 c(NativeAd.LoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public a_2 e(c_2 listener) {
            this.listener = listener;
            return this;
        }

        public a_2 g(b_2 options) {
            return this;
        }

        public e_2 a() {
            return new e_2(loadedListener, listener);
        }
    }
}
