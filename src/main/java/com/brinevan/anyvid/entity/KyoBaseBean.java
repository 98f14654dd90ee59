/*
 * Serializable base bean that reports item type 0 to multi-item list adapters unless a subclass
 * overrides getItemType.
 */
package com.brinevan.anyvid.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class KyoBaseBean<T extends KyoBaseBean> implements Serializable, MultiItemEntity {

    protected static final long serialVersionUID = 1L;


    @Override
    public int getItemType() {
        return 0;
    }
}
