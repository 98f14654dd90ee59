/*
 * Holds a banner page whose root view must itself be a RecyclerView; the constructor casts
 * itemView to it.
 */
package com.brinevan.anyvid.view.banner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SearchWordsHolder extends RecyclerView.ViewHolder {
    public RecyclerView recyclerView;

    public SearchWordsHolder(View itemView) {
        super(itemView);
        recyclerView = (RecyclerView) itemView;
    }
}
