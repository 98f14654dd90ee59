package com.brinevan.anyvid.entity;

/**
 * One user switch as the settings server stores it, e.g. option_key "home_adult" with
 * option_value "1" (on) or "0" (off).
 */
public class SettingAdultEntity {

    private String option_key;
    private String option_value;

    public String getOption_key() {
        return option_key;
    }

    public String getOption_value() {
        return option_value;
    }
}
