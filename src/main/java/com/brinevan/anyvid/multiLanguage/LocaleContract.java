/*
 * Supplies the Locale for each language the app offers. Most come from java.util.Locale constants.
 * Spanish and Portuguese have no such constant, so they are built from language codes alone.
 */
package com.brinevan.anyvid.multiLanguage;

import java.util.Locale;

/**
 * The languages the app offers.
 */
public class LocaleContract {

    public static Locale getEnglishLocale() {
        return Locale.ENGLISH;
    }

    public static Locale getGermanLocale() {
        return Locale.GERMAN;
    }

    public static Locale getFrenchLocale() {
        return Locale.FRENCH;
    }

    public static Locale getSpainLocale() {
        // A new instance on every call, with a language and no country.
        return new Locale("es");
    }

    public static Locale getItalianLocale() {
        return Locale.ITALIAN;
    }

    public static Locale getPortugalLocale() {
        return new Locale("pt");
    }

    public static Locale getSimplifiedChineseLocale() {
        return Locale.SIMPLIFIED_CHINESE;
    }

    public static Locale getTraditionalChineseLocale() {
        return Locale.TRADITIONAL_CHINESE;
    }
}
