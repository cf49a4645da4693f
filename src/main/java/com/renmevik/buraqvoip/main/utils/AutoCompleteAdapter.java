/*
 * An adapter for an auto-complete field. The full list stays fixed in items, while shown holds the
 * current filter result that getCount, getItem and getView read. The filter builds a fresh match
 * list on Android's filter worker thread, and publishResults swaps it in on the UI thread.
 */
package com.renmevik.buraqvoip.main.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Country suggestions: keeps the items whose name starts with the typed text (any case) and
 * shows each name in the row's text view. Picking a row puts the name into the field.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final int layout;
    private final int textViewId;
    private final List<AutoCompleteItem> items;
    /**
     * Starts as the same list as items. After the first filtering it is the filter's own list, so
     * items itself is not changed.
     */
    private List<AutoCompleteItem> shown;

    public AutoCompleteAdapter(Context context, int layout, int textViewId, List<AutoCompleteItem> items) {
        this.context = context;
        this.layout = layout;
        this.textViewId = textViewId;
        this.items = items;
        this.shown = items;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public AutoCompleteItem getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused when one is given; only a missing row is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        TextView name = (TextView) view.findViewById(textViewId);
        name.setText(getItem(position).name);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<AutoCompleteItem> matches = new ArrayList<>();
                // A null constraint yields an empty match list rather than every item.
                if (constraint != null) {
                    String typed = constraint.toString().toLowerCase(Locale.getDefault());
                    for (AutoCompleteItem item : items) {
                        // Both sides are lower-cased before a prefix test, so typing "uni" keeps
                        // "United Kingdom" but drops "Tunisia".
                        if (item.name.toLowerCase(Locale.getDefault()).startsWith(typed)) {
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
                shown = (List<AutoCompleteItem>) results.values;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a row puts the country name into the field instead of the item's
                // toString.
                return ((AutoCompleteItem) resultValue).name;
            }
        };
    }
}
