/*
 * Drives SettingsActivity and its preference fragment. It covers link entries, the personalisation
 * switch shown by country, restarting on a language change, and returning to the main screen.
 * start builds the activity through setup and idles the main looper before handing it back.
 * settingsOf finds the fragment in the R.id.settings container.
 */
package mobi.melvanor.openwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static SettingsActivity start(Intent intent) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Runs posted work, so the fragment and its preferences exist before a test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static PreferenceFragmentCompat settingsOf(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private boolean switchShownFor(String country) {
        // The country is written before the screen starts, so the fragment sees it when it builds
        // the switch.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("CountryCode", country).commit();
        SwitchPreferenceCompat npa = settingsOf(start(null)).findPreference("isNoPersonalized");
        return npa.isVisible();
    }

    @Test
    public void aLinkEntryOpensItsPageOrSaysNoAppCan() {
        SettingsActivity activity = start(null);
        settingsOf(activity).findPreference("privacy_url").performClick();

        // The click starts a VIEW intent carrying the page address. Robolectric records the intent
        // rather than opening anything.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://app-maker.example/apps2/openwhatsapp/privacy.html"), opened.getData());

        // After checkActivities(true), startActivity fails when no activity resolves the intent.
        // The screen shows a toast instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settingsOf(activity).findPreference("website_url").performClick();
        assertEquals("No Supported Apps for this action!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAdsSwitchShowsOnlyInTheEea() {
        // The switch shows for "DE" and hides for "US".
        assertTrue(switchShownFor("DE"));
        assertFalse(switchShownFor("US"));
    }

    @Test
    public void aLanguageChangeRestartsTheScreenInThatLanguage() {
        SettingsActivity activity = start(null);
        ((ListPreference) settingsOf(activity).findPreference("myLang")).setValue("es");

        // setValue saves the choice under "myLang", and the activity finishes so it can restart.
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(context).getString("myLang", null));
        assertTrue(activity.isFinishing());
        // Replaying the restart intent builds the new screen, whose titles now come from the
        // Spanish resources.
        SettingsActivity restarted = start(shadowOf(activity).getNextStartedActivity());
        assertEquals("Idioma", settingsOf(restarted).findPreference("myLang").getTitle().toString());

        ((ListPreference) settingsOf(restarted).findPreference("myLang")).setValue("");
        // An empty value means no language is chosen, so the restarted screen falls back to the
        // device's language.
        SettingsActivity again = start(shadowOf(restarted).getNextStartedActivity());
        assertEquals("Language", settingsOf(again).findPreference("myLang").getTitle().toString());
    }

    @Test
    public void upAndBackBringTheMainScreenToTheFront() {
        SettingsActivity activity = start(null);
        // Up and Back each start MainActivity with REORDER_TO_FRONT, bringing an existing instance
        // forward. The loop checks both intents in order.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        activity.onBackPressed();

        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }
}
