/*
 * Checks the app's ad loader against the ad library classes in this build. Those classes answer a
 * banner load with no fill, and a native load with the ad queued by serveNext or, when none is
 * queued, with no fill. Every answer is posted to the main looper, so each test calls a loader
 * method and then idle() before asserting. The last test calls the private HTML renderer through
 * reflection. It finds the WebView that the renderer made through the LastWebView shadow, then
 * drives that WebView's client by hand.
 */
package mobi.melvanor.openwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Parent that the native-ad tests give the loader. findViewById through it reaches the
     * inflated asset views.
     */
    private final LinearLayout container = new LinearLayout(context);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int visibility(int id) {
        return container.findViewById(id).getVisibility();
    }

    @Test
    public void aBannerWithNoFillStaysHiddenAndAsksForAHouseAd() {
        FrameLayout banner = new FrameLayout(context);
        banner.setVisibility(View.GONE);
        FrameLayout houseAd = new FrameLayout(context);
        houseAd.setVisibility(View.GONE);

        // The banner's load fails with no fill, so the banner keeps its one child view but stays
        // GONE. No house-ad server answers here, so the house-ad frame stays GONE too.
        AdLoader.loadBanner(context, banner, null, null, "pub-1/unit-2", false, houseAd, 360);
        idle();

        assertEquals(1, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, houseAd.getVisibility());
    }

    @Test
    public void aNativeAdShowsItsAssetsAndTheNextOneDestroysIt() {
        NativeAd rated = new NativeAd("Rated app", "Install", "Body", new ColorDrawable(0xFF2E7D32), new ColorDrawable(0xFF1565C0), 4.5);
        // Queues this ad for the next native load. idle() then runs the posted onNativeAdLoaded.
        com.google.android.gms.ads.AdLoader.serveNext(rated);
        AdLoader.loadNativeAd(context, container, "pub-1/unit-3", true);
        idle();

        assertEquals("Rated app", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.ad_headline));
        assertEquals(View.VISIBLE, visibility(R.id.ad_call_to_action));
        assertEquals(View.VISIBLE, visibility(R.id.ad_app_icon));
        // With a rating present, the stars show and the body stays GONE even though this ad has
        // one. The unrated ad below shows its body and hides the stars instead.
        assertEquals(View.VISIBLE, visibility(R.id.ad_stars));
        assertEquals(View.GONE, visibility(R.id.ad_body));

        com.google.android.gms.ads.AdLoader.serveNext(new NativeAd("Unrated app", "Open", "Its body", null, null, null));
        AdLoader.loadNativeAd(context, container, "pub-1/unit-3", false);
        idle();

        // A second load into the same container destroys the earlier ad and replaces its view. The
        // container therefore keeps exactly one child.
        assertTrue(rated.isDestroyed());
        assertEquals(1, container.getChildCount());
        assertEquals("Its body", ((TextView) container.findViewById(R.id.ad_body)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.ad_body));
        assertEquals(View.GONE, visibility(R.id.ad_stars));
    }

    @Test
    public void anInstallAdShowsItsAssetsInItsContainer() {
        // Starts GONE so the assert below proves the loader itself makes the container visible
        // once an ad arrives.
        container.setVisibility(View.GONE);
        // This ad has no body, no second image and no rating. Its headline, call to action and
        // icon must still show.
        com.google.android.gms.ads.AdLoader.serveNext(new NativeAd("Small app", "Get", null, new ColorDrawable(0xFFC62828), null, null));
        AdLoader.loadNativeInstallAd(context, container, "pub-1/unit-4", false);
        idle();

        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Small app", ((TextView) container.findViewById(R.id.appinstall_headline)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.appinstall_headline));
        assertEquals(View.VISIBLE, visibility(R.id.appinstall_call_to_action));
        assertEquals(View.VISIBLE, visibility(R.id.appinstall_app_icon));
    }

    /** Keeps the last WebView that loaded a URL: the house ad joins its container only once loaded. */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * Static so the test can read it after the reflective call returns. On each loop round it
         * holds the WebView from the most recent loadUrl.
         */
        static WebView last;
        @RealObject WebView real;

        @Implementation
        protected void loadUrl(String url) {
            last = real;
            super.loadUrl(url);
        }
    }

    /**
     * Builds the smallest request that onReceivedHttpError needs. Only the URL and the main-frame
     * flag vary; the other answers are fixed.
     */
    private static WebResourceRequest request(String url, boolean forMainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return forMainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    @Config(shadows = LastWebView.class)
    public void anIframeHouseAdShowsDespiteAMissingImageButNotAMissingPage() throws Exception {
        // The house-ad server is not here, so its answer goes straight to the renderer.
        Method render = AdLoader.class.getDeclaredMethod("renderHtmlAd", DisplayMetrics.class, Context.class, FrameLayout.class, String.class);
        // renderHtmlAd is private, so it is made accessible. invoke passes null as the receiver
        // because the method is static.
        render.setAccessible(true);
        // The first round fails only a subresource that is not the main frame. The second round
        // fails the main-frame page itself.
        for (boolean pageMissing : new boolean[]{false, true}) {
            FrameLayout houseAd = new FrameLayout(context);
            houseAd.setVisibility(View.GONE);
            render.invoke(null, context.getResources().getDisplayMetrics(), context, houseAd,
                    "{\"type\":\"iframe\",\"content\":\"https://ads.test/page\",\"width\":320,\"height\":50}");
            WebView page = LastWebView.last;
            WebViewClient client = shadowOf(page).getWebViewClient();
            client.onReceivedHttpError(page, request(pageMissing ? "https://ads.test/page" : "https://ads.test/icon.png", pageMissing),
                    new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, null));
            // Page finish decides the outcome. After only a subresource error the WebView joins
            // the frame and the frame shows. After a main-frame error the frame stays empty and
            // GONE.
            client.onPageFinished(page, "https://ads.test/page");

            assertEquals(pageMissing ? View.GONE : View.VISIBLE, houseAd.getVisibility());
            assertEquals(pageMissing ? 0 : 1, houseAd.getChildCount());
        }
    }
}
