/*
 * Stores the chosen language index in private preferences and builds a context whose configuration
 * uses that locale. ActivityBase wraps each screen's base context through setLocale.
 */
package com.evdavik.lenorman.Localization;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

// Keeps the chosen language (0 Russian, the default; 1 English) and applies it to a context
public class LocaleManager {
    static final String[] LANGUAGES = {"ru", "en"};
    private static final String PREFERENCES = "lenormanPrefs";
    private static final String LANGUAGE = "language";

    public static Context setLocale(Context context) {
        Locale locale = new Locale(LANGUAGES[getLanguage(context)]);
        // Also changes the JVM default locale, so locale-sensitive formatting outside this context
        // follows the choice.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static Context setNewLocale(Context context, int language) {
        // commit writes synchronously, so setLocale on the next line already reads the new index.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(LANGUAGE, language).commit();
        return setLocale(context);
    }

    static int getLanguage(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getInt(LANGUAGE, 0);
    }
}
