package com.brinevan.anyvid.entity;

/**
 * Base of every row in a multi-type list. itemType picks the row layout in the multi-item
 * adapters; data carries an optional payload for rows that have no model class of their own
 * (e.g. a list of records or titles). selected and expand hold the row's check and fold state.
 */
public class BaseMultiEntity extends KyoBaseBean {

    protected int itemType;
    private transient Object data;
    private boolean selected;
    private boolean expand;

    public BaseMultiEntity() {
    }

    public BaseMultiEntity(int itemType) {
        this.itemType = itemType;
    }

    public BaseMultiEntity(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
