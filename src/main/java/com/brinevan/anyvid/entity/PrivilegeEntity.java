package com.brinevan.anyvid.entity;

/**
 * One Pro privilege line: two sentences and their text colours (colour ints, not resource ids).
 */
public class PrivilegeEntity {

    private String firstTip;
    private String secondTip;
    private int firstColor;
    private int secondColor;

    public String getFirstTip() {
        return firstTip;
    }

    public String getSecondTip() {
        return secondTip;
    }

    public int getFirstColor() {
        return firstColor;
    }

    public int getSecondColor() {
        return secondColor;
    }
}
