/*
 * Loads Google Mobile Ads into containers that the caller supplies: adaptive banners, a native ad
 * sized to the screen, and a small install-style native ad, each sent with an optional
 * non-personalized-ads extra. When a banner fails, loadHtmlAd asks a remote endpoint for a
 * replacement sized to the screen. renderHtmlAd then shows the reply either as inline HTML or as a
 * page loaded by URL in a WebView. Native ads are inflated into layouts, bound field by field and
 * handed back to the SDK. The last ad of each native kind is kept in static fields on
 * MainActivity, so the next load can destroy it first.
 */
package mobi.melvanor.openwhatsapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONObject;

/**
 * Holds no fields of its own; state lives in the views passed in and in MainActivity's static
 * native ad fields.
 */
class AdLoader {

    /**
     * Does nothing when AdContainer is null. ad_id must hold two parts joined by a slash
     * (SettingsActivity passes app_id + "/" + ad_id), because the failure path reads the part
     * after the slash. screenWidthDp sets the adaptive banner width.
     */
    static void loadBanner(Context context, final ViewGroup AdContainer, final ViewGroup DefaultAdcontainer, final FloatingActionButton floatingActionButton, final String ad_id, final boolean isNoPersonalized, final FrameLayout layoutAdContainer, int screenWidthDp) {

        if(AdContainer != null) {
            BaseAdView mAdView = new AdView(context);
            AdContainer.addView(mAdView);
            // With the anchored adaptive size, the SDK picks a banner height for this width in dp
            // and for the current orientation.
            mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidthDp));
            // The full unit id is the fixed prefix followed by ad_id with its slash kept.
            mAdView.setAdUnitId("ca-app-pub-" + ad_id);

            AdRequest.Builder builder;
            // Setting npa to 1 in the AdMob network extras requests non-personalized ads; both
            // native loaders build their requests the same way.
            if (isNoPersonalized) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras);
            } else {
                builder = new AdRequest.Builder();
            }
            mAdView.loadAd(builder.build());

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The container is shown only once an ad has actually loaded.
                    AdContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    String errorType;
                    // errorType is the segment after the first slash, e.g. "pub/unit" gives
                    // "unit".
                    errorType = ad_id.split("/")[1];

                    // Falls back to a server-provided ad shown in layoutAdContainer, and passes
                    // the SDK error code on so the request carries it.
                    loadHtmlAd(context, layoutAdContainer, DefaultAdcontainer, floatingActionButton, errorType, loadAdError.getCode());
                }

            });
        }
    }

    /**
     * Builds a request path from errorType, the screen width in dp, a 50 dp height in pixels and
     * the error code. It fetches that path with AdFetchTask and hands the response to renderHtmlAd
     * for layoutAdContainer.
     */
    @SuppressLint("SetJavaScriptEnabled")
    static void loadHtmlAd(Context context, FrameLayout layoutAdContainer, ViewGroup DefaultAdcontainer, FloatingActionButton floatingActionButton, String errorType, int errorCode) {

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int wPx = metrics.widthPixels; //Device screen width
        // Rounds to the nearest dp: 1080 px at density 2.625 is 411.4, and adding 0.5 then
        // truncating gives 411.
        int w = (int) (wPx / metrics.density + 0.5f); //Convert it to dp
        // 50 dp at density 2.625 is 131.25 px, which rounds to 131; the path therefore carries the
        // width in dp but the height in px.
        int hPx = (int) (50 * metrics.density + 0.5f); //Default ad height of 50dp in pixels

        // An empty or null errorType is replaced by a fixed default segment, so the path keeps all
        // of its segments.
        if (TextUtils.isEmpty(errorType)) {
            errorType = "2222222222";
        }

        AdFetchTask adfetch = new AdFetchTask();
        // The listener receives the fetched response string r; the metrics captured above are
        // reused in renderHtmlAd for the dp-to-px conversion.
        adfetch.setListener(r -> renderHtmlAd(metrics, context, layoutAdContainer, r));
        // Path order is errorType / width dp / height px / errorCode, e.g. unit/411/131/3.
        adfetch.execute("https://app-maker.example/api/md/" + errorType + "/" + w + "/" + hPx + "/" + errorCode);
    }

    /**
     * Requests one native ad whose media area is sized from the screen and the orientation, and
     * binds it through populateNativeAd into Adcontainer.
     */
    static void loadNativeAd(Context context, ViewGroup Adcontainer, String ad_id, boolean isNoPersonalized) {
        NativeAdOptions adOptions;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        double screenWidthPx = displayMetrics.widthPixels;
        double screenHeightPx = displayMetrics.heightPixels;
        int mediaWidthPx, mediaHeightPx;

        // Portrait uses 92% of the width and half the height; landscape uses 46% and 35%. For
        // example, 1080x2340 px in portrait gives 993x1170.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait
            mediaWidthPx = (int) (screenWidthPx * 0.92);
            mediaHeightPx = (int) (screenHeightPx * 0.5);
        } else {
            // landscape
            mediaWidthPx = (int) (screenWidthPx * 0.46);
            mediaHeightPx = (int) (screenHeightPx * 0.35);
        }

        com.google.android.gms.ads.AdLoader.Builder adLoaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(context, "ca-app-pub-" + ad_id);

        // Video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        // Places the AdChoices icon in the top-right corner of the ad view.
        adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .setVideoOptions(videoOptions)

                .build();


        // mediaWidthPx becomes the ad view's width and mediaHeightPx the cap on the media height.
        // The listener overrides nothing, so a failed load leaves Adcontainer as it was.
        com.google.android.gms.ads.AdLoader adLoader = adLoaderBuilder.forNativeAd(nativeAd -> populateNativeAd(context, Adcontainer, mediaWidthPx, mediaHeightPx, nativeAd))
                .withAdListener(new AdListener() {
                })
                .withNativeAdOptions(adOptions)

                .build();

        AdRequest.Builder builder;
        if (isNoPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        } else {
            builder = new AdRequest.Builder();
        }

        adLoader.loadAd(builder.build());
    }

    /**
     * Loads a native ad with default options into the smaller install layout via
     * populateInstallAd, and reveals Adcontainer once the load succeeds.
     */
    static void loadNativeInstallAd(Context context, ViewGroup Adcontainer, String ad_id, boolean isNoPersonalized) {

        com.google.android.gms.ads.AdLoader.Builder adLoaderBuilder = new com.google.android.gms.ads.AdLoader.Builder(context, "ca-app-pub-" + ad_id);

        com.google.android.gms.ads.AdLoader adLoader = adLoaderBuilder.forNativeAd(ad -> populateInstallAd(context, Adcontainer, ad))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Adcontainer.setVisibility(View.VISIBLE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())

                .build();

        AdRequest.Builder builder;
        if (isNoPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        } else {
            builder = new AdRequest.Builder();
        }

        adLoader.loadAd(builder.build());
    }

    static void initAds(Context context) {

        // Starts the Mobile Ads SDK without registering a completion callback.
        MobileAds.initialize(context);
    }

    /**
     * Parses the fetched JSON for type, content, width and height, with the sizes given in dp.
     * Type "html" renders content as inline markup. Type "iframe" treats content as a URL and
     * attaches the WebView only after the page loads without a main-frame error. Any other type
     * shows nothing. A literal "ERROR" response is skipped, and any parsing failure, such as a
     * missing key, is printed and then swallowed.
     */
    private static void renderHtmlAd(DisplayMetrics metrics, Context context, FrameLayout layoutAdContainer, String adResponse) {
        if (!adResponse.equals("ERROR")) { 
            try {

                final JSONObject json;
                json = new JSONObject(adResponse);
                String ad_type = json.getString("type");
                String ad_content = json.getString("content");
                //Convert width and height from dp to pixels
                final int AdWidth = (int) (json.getInt("width") * metrics.density + 0.5f);
                // Both sizes go from dp to px with the same rounding, e.g. 320 dp at density 3
                // becomes 960 px.
                final int AdHeight = (int) (json.getInt("height") * metrics.density + 0.5f);
                switch (ad_type) {
                    case "html":
                        WebView htmlView = new WebView(context);
                        htmlView.setLayoutParams(new FrameLayout.LayoutParams(AdWidth, AdHeight));

                        // Every navigation from the ad opens in an external app through
                        // ACTION_VIEW; returning true keeps the WebView itself on the ad.
                        htmlView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(i);

                                return true;

                            }
                        });
                        // No caching, zoom or scrollbars, so the ad shows as a fixed-size view;
                        // JavaScript stays at the WebView default (off) in this branch.
                        htmlView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        htmlView.getSettings().setSupportZoom(false);
                        htmlView.getSettings().setAllowContentAccess(false);
                        htmlView.getSettings().setBuiltInZoomControls(false);
                        htmlView.getSettings().setDisplayZoomControls(false);
                        htmlView.getSettings().setDomStorageEnabled(true);
                        htmlView.setVerticalScrollBarEnabled(false);
                        htmlView.setHorizontalScrollBarEnabled(false);
                        // The markup is passed as Base64 with the "base64" encoding flag, so
                        // characters such as '#' or '%' in it are not read as URL syntax.
                        String encodedHtml = Base64.encodeToString(ad_content.getBytes(), Base64.NO_PADDING);
                        htmlView.loadData(encodedHtml,"text/html", "base64");
                        // Unlike the iframe case, this view is attached right away, before its
                        // markup has finished rendering.
                        layoutAdContainer.addView(htmlView);
                        layoutAdContainer.setVisibility(View.VISIBLE);
                        break;
                    case "iframe":
                        final WebView webView = new WebView(context);
                        webView.setLayoutParams(new FrameLayout.LayoutParams(AdWidth, AdHeight));

                        // Errors hide the container and set failed. onPageFinished adds the
                        // WebView only while failed is still false, so a broken page is never
                        // attached.
                        webView.setWebViewClient(new WebViewClient() {
                            // Set by an error of the page itself, not of one of its images or
                            // scripts, so onPageFinished, which still fires after a failure, does
                            // not show a broken page.
                            boolean failed = false;
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                context.startActivity(i);

                                return true;

                            }

                            @Override
                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                if (request.isForMainFrame()) {
                                    failed = true;
                                    layoutAdContainer.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onReceivedHttpError(
                                    WebView view,
                                    WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
                                if (request.isForMainFrame()) {
                                    failed = true;
                                    layoutAdContainer.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onReceivedSslError(WebView view,
                                                           SslErrorHandler handler,
                                                           SslError error) {
                                // Any SSL error counts as a failure, whichever frame it belongs
                                // to.
                                failed = true;
                                layoutAdContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                if (!failed) {
                                    // apply size on ad view
                                    final ViewGroup.LayoutParams params = view.getLayoutParams();
                                    // Applies the JSON size again before attaching, matching the
                                    // layout params set at creation.
                                    params.height = AdHeight;
                                    params.width = AdWidth;
                                    view.setLayoutParams(params);
                                    // Attaching here rather than at creation keeps an unloaded or
                                    // failed page out of the container.
                                    layoutAdContainer.addView(webView);
                                    layoutAdContainer.setVisibility(View.VISIBLE);
                                    // History and cache are cleared once the ad has loaded, so the
                                    // view keeps no back history.
                                    view.clearHistory();
                                    view.clearCache(true);
                                }
                            }
                        });


                        // JavaScript is enabled only for this URL-loaded case; mixed HTTP content
                        // is allowed on API 21 and up.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        webView.getSettings().setSupportZoom(false);
                        webView.getSettings().setAllowContentAccess(false);
                        webView.getSettings().setBuiltInZoomControls(false);
                        webView.getSettings().setDisplayZoomControls(false);
                        webView.getSettings().setDomStorageEnabled(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                        }
                        webView.setVerticalScrollBarEnabled(false);
                        webView.setHorizontalScrollBarEnabled(false);
                        // Loading starts only after the client and settings are in place, so the
                        // error callbacks above see the first request.
                        webView.loadUrl(ad_content);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets mediaView's height so the image keeps its aspect ratio at the view's measured width,
     * capped at maxMediaHeight. Returns early when the ad has no main image.
     */
    private static void resizeMedia(Drawable mediaContent, MediaView mediaView, int maxMediaHeight) {

        if (mediaContent == null) return;
        int mediaContentHeight = mediaContent.getIntrinsicHeight();
        int mediaContentWidth = mediaContent.getIntrinsicWidth();

        final int mediaHeight;
        final int mediaWidth;

        mediaWidth = mediaView.getMeasuredWidth();

        //Scale the content height by the ratio of the view width to the content width
        float scaledFactor = ((mediaWidth * 100) / mediaContentWidth) / 100f;
        // Integer math keeps the factor to two decimals: a view width of 1000 over an image width
        // of 300 gives 100000/300 = 333, so 3.33, and an image 200 high becomes 666 px.
        mediaHeight = (int) (mediaContentHeight * scaledFactor);

        // With maxMediaHeight 1170, a computed 1400 is cut to 1170, while 666 stays as it is.
        final int finalHeight = mediaHeight <= maxMediaHeight ? mediaHeight : maxMediaHeight;

        // LinearLayout params are used, so mediaView's parent in the layout is expected to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mediaWidth, finalHeight);
        mediaView.setLayoutParams(layoutParams);

    }


    /**
     * Populates a {@link NativeAdView} with data from a given {@link NativeAd} and shows it in the container.
     *
     * @param context       the context used to inflate the ad view
     * @param Adcontainer   the container that receives the ad view
     * @param mediaWidthPx  the width of the ad view, derived from the screen width
     * @param mediaHeightPx the maximum height of the media view, derived from the screen height
     * @param nativeAd      the object containing the ad's assets
     */
    private static void populateNativeAd(Context context, ViewGroup Adcontainer, int mediaWidthPx, int mediaHeightPx, NativeAd nativeAd) {

        //Check if there's already a loaded ad on memory and unload it.
        if (MainActivity.nativeAdFirst != null) {
            MainActivity.nativeAdFirst.destroy();
        }

        //Keep a reference to the loaded ad
        MainActivity.nativeAdFirst = nativeAd;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the container as parent for its layout params but not attached; it is
        // attached only after every field is bound.
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.unifiednativead, Adcontainer, false);

        // The width is mediaWidthPx from loadNativeAd, and the height wraps the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mediaWidthPx, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        // Captured before binding so the posted resize has the image; it is null when the ad has
        // no media content or no main image.
        Drawable mediaContent = (nativeAd.getMediaContent() == null) ? null : nativeAd.getMediaContent().getMainImage();
        //Populating only available resources
        if (nativeAd.getHeadline() != null && adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            adView.getHeadlineView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getCallToAction() != null && adView.getCallToActionView() != null) {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getIcon() != null && adView.getIconView() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Star rating and body share one slot: the body is shown only when there is no rating or
        // no rating view.
        if (nativeAd.getStarRating() != null && adView.getStarRatingView() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        } else if (nativeAd.getBody() != null && adView.getBodyView() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
        // Clearing first leaves exactly one ad view in the container, however many times ads load.
        Adcontainer.removeAllViews();
        Adcontainer.addView(adView);

        // Posted so it runs after layout, when mediaView has a measured width for resizeMedia to
        // scale against.
        mediaView.post(() -> resizeMedia(mediaContent, mediaView, mediaHeightPx));
    }

    /**
     * Works like populateNativeAd but for the second slot. It destroys the ad held in
     * MainActivity.nativeAdSecond, binds headline, call to action and icon into the small layout
     * at full width, and then replaces the container's content. There is no media view and no
     * resize step.
     */
    private static void populateInstallAd(Context context, ViewGroup Adcontainer, NativeAd nativeAd) {

        if (MainActivity.nativeAdSecond != null) {
            MainActivity.nativeAdSecond.destroy();
        }

        MainActivity.nativeAdSecond = nativeAd;

        LayoutInflater inflater = LayoutInflater.from(context);
        NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.native_install_small, Adcontainer, false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(layoutParams);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        String headline = nativeAd.getHeadline();

        String calltoaction = nativeAd.getCallToAction();

        if (headline != null && adView.getHeadlineView() != null) {
            ((TextView) adView.getHeadlineView()).setText(headline);
            adView.getHeadlineView().setVisibility(View.VISIBLE);
        }
        if (calltoaction != null && adView.getCallToActionView() != null) {
            ((Button) adView.getCallToActionView()).setText(calltoaction);
            adView.getCallToActionView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getIcon() != null && adView.getIconView() != null) {
            Drawable icon = nativeAd.getIcon().getDrawable();
            ((ImageView) adView.getIconView()).setImageDrawable(icon);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        /* This method tells the Google Mobile Ads SDK that you have finished populating your
         * native ad view with this native ad.
         */
        adView.setNativeAd(nativeAd);
        Adcontainer.removeAllViews();
        Adcontainer.addView(adView);
    }

}
