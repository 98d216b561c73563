package mobi.melvanor.openwhatsapp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language chosen in the settings ("myLang", a language code); with none chosen the
 * device's language stays.
 */
class LocaleHelper {

    private static Locale getChosenLocale(Context context) {
        String language = PreferenceManager.getDefaultSharedPreferences(context).getString("myLang", "");
        // A missing or empty setting means no choice; a code such as "es" gives a locale with no
        // country.
        return language == null || language.isEmpty() ? null : new Locale(language);
    }

    /**
     * Returns a context whose resources use the chosen language, or the given one unchanged.
     */
    static Context wrap(Context context) {
        Locale locale = getChosenLocale(context);
        if (locale == null) {
            return context;
        }
        // Copied, so the given context's own configuration stays untouched.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * Sets the chosen language, or the device's, on the context's own resources, so what it
     * inflates next uses it; the device's undoes a language applied earlier in this process.
     */
    @SuppressWarnings("deprecation")
    static void applyLocale(Context context) {
        Locale locale = getChosenLocale(context);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        // The system resources are not changed by updateConfiguration on the app's resources, so
        // they still carry the device's locale.
        config.setLocale(locale != null ? locale : Resources.getSystem().getConfiguration().locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
