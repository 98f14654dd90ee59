/*
 * Holds one language option: a display name, a Locale and two flags, mIsSystem and
 * mIsSystemSelect, set together by the constructor and changed one by one through setters.
 */
package com.brinevan.anyvid.entity;

import java.util.Locale;

public class LanguageEntity {

    private String languageName;
    private Locale countryLocale;
    private boolean mIsSystem;
    private boolean mIsSystemSelect;

    /**
     * Stores all four values as given with no checks, so a null name or Locale stays null until
     * its setter replaces it.
     */
    public LanguageEntity(String languageName, Locale countryLocale, boolean mIsSystem, boolean mIsSystemSelect) {
        this.languageName = languageName;
        this.countryLocale = countryLocale;
        this.mIsSystem = mIsSystem;
        this.mIsSystemSelect = mIsSystemSelect;
    }

    public Locale getCountryLocale() {
        return countryLocale;
    }

    public String getLanguageName() {
        return languageName;
    }

    public boolean ismIsSystem() {
        return mIsSystem;
    }

    public boolean ismIsSystemSelect() {
        return mIsSystemSelect;
    }

    public void setCountryLocale(Locale countryLocale) {
        this.countryLocale = countryLocale;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public void setmIsSystem(boolean mIsSystem) {
        this.mIsSystem = mIsSystem;
    }

    public void setmIsSystemSelect(boolean mIsSystemSelect) {
        this.mIsSystemSelect = mIsSystemSelect;
    }
}
