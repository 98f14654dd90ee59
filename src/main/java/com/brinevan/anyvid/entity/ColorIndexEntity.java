package com.brinevan.anyvid.entity;

/**
 * A span of text to colour: start inclusive, end exclusive.
 */
public class ColorIndexEntity {

    private int start;
    private int end;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
