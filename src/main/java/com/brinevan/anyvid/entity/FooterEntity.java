/*
 * A list entry whose only state is the item type passed to its constructor.
 */
package com.brinevan.anyvid.entity;

public class FooterEntity extends BaseMultiEntity{

    public FooterEntity(int itemType) {
        this.itemType=itemType;
    }
}
