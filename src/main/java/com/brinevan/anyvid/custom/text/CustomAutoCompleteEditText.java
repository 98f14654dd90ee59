/*
 * Gives the input a threshold of one character and an adapter whose Filter narrows a shared entry
 * list. AutoAdapter holds the caller's list as mAll and the current matches as mShown.
 * performFiltering runs on the filter's worker thread and reads mAll under a lock on it.
 * publishResults, on the UI thread, replaces mShown and notifies the popup. A row's remove button
 * deletes its entry from both lists and then calls notifyListener.
 */
package com.brinevan.anyvid.custom.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An input with a drop-down of earlier entries (AutoAdapter). Suggestions start from the first
 * typed character.
 */
public class CustomAutoCompleteEditText extends AppCompatAutoCompleteTextView {

    public CustomAutoCompleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    /**
     * Suggestion rows from an item layout: its first TextView shows the entry and its first
     * ImageView, if any, removes it. Entries match when they contain the typed text, ignoring
     * case. Removing an entry takes it out of the given list and tells the listener.
     */
    public static class AutoAdapter extends BaseAdapter implements Filterable {
        private final Context mContext;
        private final int mLayoutRes;
        private final List<String> mAll;
        private final List<String> mShown = new ArrayList<>();
        private final notifyListener mListener;
        private final Filter mFilter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> matches = new ArrayList<>();
                // Null becomes the empty string, which every non-null entry contains; the rest is
                // trimmed and lowercased, so " Cat " matches "Concatenate".
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                // The lock matters because removeItem edits mAll on the UI thread while this loop
                // runs on the filter thread.
                synchronized (mAll) {
                    for (String item : mAll) {
                        if (item != null && item.toLowerCase().contains(typed)) {
                            matches.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mShown.clear();
                if (results != null && results.values != null) {
                    mShown.addAll((List<String>) results.values);
                }
                if (mShown.isEmpty()) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        public AutoAdapter(Context context, int layoutRes, List<String> data, notifyListener listener) {
            this.mContext = context;
            this.mLayoutRes = layoutRes;
            // The caller's list is kept, not copied, so removals show in it; null gets a private
            // empty list.
            this.mAll = data == null ? new ArrayList<String>() : data;
            this.mListener = listener;
            // Before any filtering, every entry is shown.
            mShown.addAll(mAll);
        }

        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public String getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids follow positions, so they shift whenever filtering or removal drops rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused row gets a new remove handler on each bind, so a click always removes the
            // entry the row shows now.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(mLayoutRes, parent, false);
            final String item = getItem(position);
            // findFirst searches depth-first in child order, and subclasses count: a Button would
            // be found as the TextView and an ImageButton as the ImageView.
            TextView text = findFirst(view, TextView.class);
            if (text != null) {
                text.setText(item);
            }
            ImageView remove = findFirst(view, ImageView.class);
            if (remove != null) {
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(item);
                    }
                });
            }
            return view;
        }

        private void removeItem(String item) {
            synchronized (mAll) {
                // remove(Object) drops only the first equal entry, so a duplicate stays in both
                // lists.
                mAll.remove(item);
            }
            mShown.remove(item);
            // mShown is edited directly rather than refiltered, so the row disappears at once.
            notifyDataSetChanged();
            if (mListener != null) {
                // The listener runs after both lists have changed.
                mListener.onDataRemove(item);
            }
        }

        private static <V extends View> V findFirst(View view, Class<V> type) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    V found = findFirst(group.getChildAt(i), type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        @Override
        public Filter getFilter() {
            return mFilter;
        }
    }

    public interface notifyListener {
        void onDataRemove(String keyWord);
    }
}
