/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Native ad loader. A load is answered later on the main thread: with the next ad a test handed
 * over through serveNext, else with no fill.
 */
public class AdLoader {
    private static final Queue<NativeAd> served = new ArrayDeque<>();

    private final NativeAd.OnNativeAdLoadedListener loadedListener;
    private final AdListener listener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener loadedListener, AdListener listener) {
        this.loadedListener = loadedListener;
        this.listener = listener;
    }

    /** For tests only: the next load answers with this ad. */
    public static void serveNext(NativeAd ad) {
        served.add(ad);
    }

    public void loadAd(AdRequest request) {
        // The request is ignored here, unlike the SDK's loader, which sends it to the ad network.
        NativeAd ad = served.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) {
                loadedListener.onNativeAdLoaded(ad);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else if (listener != null) {
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener loadedListener) {
            this.loadedListener = loadedListener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(loadedListener, listener);
        }
    }
}
