/* Stand-in for the ad SDK (no ad network is reachable here): it answers "no fill" to every request. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A native ad's assets; tests build one with their own values. */
public class NativeAd {

    /** Receives a loaded native ad. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /** An image asset. */
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    /** The media asset. */
    public static class MediaContent {
        private final Drawable mainImage;

        MediaContent(Drawable mainImage) {
            this.mainImage = mainImage;
        }

        public Drawable getMainImage() {
            return mainImage;
        }
    }

    private final String headline;
    private final String callToAction;
    private final String body;
    private final Image icon;
    private final MediaContent mediaContent;
    private final Double starRating;
    private boolean destroyed;

    /**
     * Public here; the real class is abstract, built by the SDK.
     */
    public NativeAd(String headline, String callToAction, String body, Drawable icon, Drawable mainImage, Double starRating) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.body = body;
        this.icon = icon == null ? null : new Image(icon);
        this.mediaContent = mainImage == null ? null : new MediaContent(mainImage);
        this.starRating = starRating;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getBody() {
        return body;
    }

    public Image getIcon() {
        return icon;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public Double getStarRating() {
        return starRating;
    }

    /**
     * Only sets a flag; the real call frees the ad.
     */
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
