package mobi.melvanor.openwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m1.e_2;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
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

        AdLoader.loadBanner(context, banner, null, null, "pub-1/unit-2", false, houseAd, 360);
        idle();

        assertEquals(1, banner.getChildCount());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, houseAd.getVisibility());
    }

    @Test
    public void aNativeAdShowsItsAssetsAndTheNextOneDestroysIt() {
        NativeAd rated = new NativeAd("Rated app", "Install", "Body", new ColorDrawable(0xFF2E7D32), new ColorDrawable(0xFF1565C0), 4.5);
        e_2.serveNext(rated);
        AdLoader.loadNativeAd(context, container, "pub-1/unit-3", true);
        idle();

        assertEquals("Rated app", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.ad_headline));
        assertEquals(View.VISIBLE, visibility(R.id.ad_call_to_action));
        assertEquals(View.VISIBLE, visibility(R.id.ad_app_icon));
        assertEquals(View.VISIBLE, visibility(R.id.ad_stars));
        assertEquals(View.GONE, visibility(R.id.ad_body));

        e_2.serveNext(new NativeAd("Unrated app", "Open", "Its body", null, null, null));
        AdLoader.loadNativeAd(context, container, "pub-1/unit-3", false);
        idle();

        assertTrue(rated.isDestroyed());
        assertEquals(1, container.getChildCount());
        assertEquals("Its body", ((TextView) container.findViewById(R.id.ad_body)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.ad_body));
        assertEquals(View.GONE, visibility(R.id.ad_stars));
    }

    @Test
    public void anInstallAdShowsItsAssetsInItsContainer() {
        container.setVisibility(View.GONE);
        e_2.serveNext(new NativeAd("Small app", "Get", null, new ColorDrawable(0xFFC62828), null, null));
        AdLoader.loadNativeInstallAd(context, container, "pub-1/unit-4", false);
        idle();

        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Small app", ((TextView) container.findViewById(R.id.appinstall_headline)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.appinstall_headline));
        assertEquals(View.VISIBLE, visibility(R.id.appinstall_call_to_action));
        assertEquals(View.VISIBLE, visibility(R.id.appinstall_app_icon));
    }
}
