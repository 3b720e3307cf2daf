package com.mivaro.epa_plugin.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a plain list of items; subclasses make the rows.
 */
public abstract class GenericListAdapter extends BaseAdapter {
    protected List<Object> items = new ArrayList<>();

    /** Appends the items and refreshes the list. */
    public void addItems(Collection<?> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /** Replaces the items and refreshes the list. */
    public void setItems(Collection<?> newItems) {
        items.clear();
        addItems(newItems);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
