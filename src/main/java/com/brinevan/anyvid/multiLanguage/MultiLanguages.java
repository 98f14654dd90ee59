package com.brinevan.anyvid.multiLanguage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app language. By default the app follows the system language; once the user picks one it
 * is kept in preferences and applied to every context through attach (activities, services and
 * the application call it from attachBaseContext).
 */
public class MultiLanguages {

    private static final String PREFS = "multi_languages";
    private static final String KEY_LANGUAGE = "app_language";

    /**
     * The context to use for base: base itself while the system language is followed, otherwise
     * a context whose configuration carries the chosen locale.
     */
    public static Context attach(Context base) {
        if (isSystemLanguage(base)) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getAppLanguage(base));
        return base.createConfigurationContext(config);
    }

    /**
     * The chosen language, or the system language when none was chosen.
     */
    public static Locale getAppLanguage(Context context) {
        String tag = getPrefs(context).getString(KEY_LANGUAGE, "");
        if (!TextUtils.isEmpty(tag)) {
            return Locale.forLanguageTag(tag);
        }
        return getSystemLanguage();
    }

    public static boolean isSystemLanguage(Context context) {
        return TextUtils.isEmpty(getPrefs(context).getString(KEY_LANGUAGE, ""));
    }

    /**
     * Makes locale the app language and applies it to context's resources. Returns true when the
     * language changed, so the caller restarts its screens; choosing the language already in use
     * returns false.
     */
    public static boolean setAppLanguage(Context context, Locale locale) {
        if (locale == null) return false;
        if (!isSystemLanguage(context) && locale.equals(getAppLanguage(context))) {
            return false;
        }
        getPrefs(context).edit().putString(KEY_LANGUAGE, locale.toLanguageTag()).commit();
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }

    /**
     * The string resId in the given language.
     */
    public static String getLanguageString(Context context, Locale locale, int resId) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config).getResources().getString(resId);
    }

    private static Locale getSystemLanguage() {
        Configuration config = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().isEmpty() ? Locale.getDefault() : config.getLocales().get(0);
        }
        return config.locale != null ? config.locale : Locale.getDefault();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
