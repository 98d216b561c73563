/*
 * Checks that LocaleHelper.wrap picks the string resources for the language stored under "myLang",
 * and returns the same context when none is stored.
 */
package mobi.melvanor.openwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void wrapReadsTheChosenLanguage() {
        // commit writes synchronously, so wrap sees "es" at once. Preferences start empty in each
        // test, which is why the second test finds no language.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("myLang", "es").commit();

        assertEquals("Cancelar", LocaleHelper.wrap(context).getString(R.string.cancel));
    }

    @Test
    public void withNoLanguageChosenTheDevicesStays() {
        assertSame(context, LocaleHelper.wrap(context));
        assertEquals("Cancel", LocaleHelper.wrap(context).getString(R.string.cancel));
    }
}
