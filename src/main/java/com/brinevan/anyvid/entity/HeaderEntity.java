package com.brinevan.anyvid.entity;

/**
 * A section header row. The item type is the header kind the list chooses (e.g. 1 downloading,
 * 4 downloaded, 3 video), and size is the number of rows in its section, shown in the header.
 */
public class HeaderEntity extends BaseMultiEntity {

    private int size;

    public HeaderEntity(int itemType) {
        super(itemType);
    }

    public HeaderEntity(int itemType, int size) {
        super(itemType);
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
