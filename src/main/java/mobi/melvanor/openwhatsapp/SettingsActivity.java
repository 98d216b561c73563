/*
 * Hosts the settings screen. It decides from the stored country code whether the
 * non-personalized-ads switch is shown, and it loads a single adaptive banner after the first
 * layout pass. It restarts itself when the language preference changes. Back and Up both bring
 * MainActivity to the front. The change listener lives in a static field, so the fragment can
 * re-register and unregister the same instance as it resumes and pauses.
 */
package mobi.melvanor.openwhatsapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import java.util.Arrays;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Static so SettingsFragment can register and unregister this same listener in its onResume
     * and onPause.
     */
    static SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener;
    /**
     * Set on the first banner load, so later layout passes do not load another banner.
     */
    private boolean adShown = false;
    /**
     * Returns the container's width in dp, or the full screen width when the container has no
     * width yet. For example, width 0 on a 1080 px screen at density 2.625 gives 411.
     */
    private int getScreenWidthDp(ViewGroup adContainer) {
        // Determine the screen width (less decorations) to use
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float widthPixels = adContainer.getWidth();
        // If the ad hasn't been laid out, default to the full screen width.
        if (widthPixels == 0) {
            widthPixels = outMetrics.widthPixels;
        }

        return (int) (widthPixels / density);
    }

    private void loadBannerAd(ViewGroup AdContainer, String app_id, String ad_id, boolean isNoPersonalized) {

        if(adShown)
            return;
        adShown = true;

        // The container serves both as banner host and as the HTML fallback target, so it must be
        // a FrameLayout; the two ids are joined with a slash for AdLoader to split later.
        AdLoader.loadBanner(this, AdContainer, null, null, app_id + "/" + ad_id, isNoPersonalized, (FrameLayout) AdContainer, getScreenWidthDp(AdContainer));
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A language change restarts the activity with the same intent, so onCreate applies the
        // new locale.
        if (key.equals("myLang")) {
            finish();
            startActivity(getIntent());
        }
    }

    @Override
    public void onBackPressed() {
        // Back brings the existing MainActivity forward instead of finishing this activity.
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.applyLocale(this);

        setContentView(R.layout.settings_activity);
        Context context = getApplicationContext();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The country code defaults to US when none has been stored.
        String countryCode = prefs.getString("CountryCode", "US");

        final String[] eeaCountries = getResources().getStringArray(R.array.EEA_Countries);
        // EEA membership means the stored code appears in the EEA_Countries array resource; the
        // result reaches the fragment as an argument.
        boolean isEEA = Arrays.asList(eeaCountries).contains(countryCode);

        Bundle args = new Bundle();
        args.putBoolean("isEEA", isEEA);

        Fragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        // On recreation the fragment manager restores the earlier fragment with its own arguments,
        // so a new fragment is added only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, fragment)
                    .commit();
        }


        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        boolean isNoPersonalized = prefs.getBoolean("isNoPersonalized", false);
        final ViewGroup AdContainer = findViewById(R.id.AdContainer2);

        ViewTreeObserver vto = AdContainer.getViewTreeObserver();
        // Global layout callbacks fire on every layout pass; the adShown flag makes all but the
        // first return at once, and by then the container has a width for getScreenWidthDp.
        vto.addOnGlobalLayoutListener(() -> {
            loadBannerAd(AdContainer, "ADMOB_PUBLISHER_ID", "ADMOB_AD_UNIT_ID", isNoPersonalized);
        });

        preferenceChangeListener = (prefs1, key) -> {
            onPreferenceChanged(prefs1, key);
        };
        prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up behaves like back, and every menu item is reported as handled.
        if (id == android.R.id.home) {
            Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }

        return true;
    }


    public static class SettingsFragment extends PreferenceFragmentCompat {


        /**
         * Opens the link in a browsable app, or shows a toast when no app can handle it or access
         * is denied.
         */
        private void openUrl(String url) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } catch (ActivityNotFoundException | SecurityException ex1) {
                Toast.makeText(getContext(), "No Supported Apps for this action!", Toast.LENGTH_SHORT).show();
            }

        }


        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            boolean isEEA = false;
            if (getArguments() != null) {
                isEEA = getArguments().getBoolean("isEEA");
            }

            // The switch is made visible only for EEA countries; otherwise it keeps the visibility
            // set in the preferences resource.
            if (isEEA) {
                SwitchPreferenceCompat NoPersonalizedPref = findPreference("isNoPersonalized");
                if (NoPersonalizedPref != null) {
                    NoPersonalizedPref.setVisible(true);
                }
            }
        }

        @Override
        public void onResume() {

            super.onResume();
            // Because this is the same instance the activity registered in onCreate, unregistering
            // it in onPause also removes that registration until the fragment resumes.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
        }

        @Override
        public void onPause() {

            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
            super.onPause();
        }

        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            String url = null;
            // Known keys map to a fixed link and consume the click; any other preference returns
            // false, leaving it to the default handling.
            switch (preference.getKey()) {
                case "website_url":
                    url = "https://app-maker.example/";
                    break;
                case "howto_url":
                    url = "https://app-maker.example/how-to-use-open-for-whatsapp-android/";
                    break;
                case "awesome_url":
                    url = "https://fontawesome.com/license";
                    break;
                case "opensource_url":
                    url = "http://www.apache.org/licenses/LICENSE-2.0";
                    break;
                case "privacy_url":
                    url = "https://app-maker.example/apps2/openwhatsapp/privacy.html";
                    break;
            }
            if (url != null) {
                openUrl(url);
                return true;
            }
            return false;
        }
    }

}
