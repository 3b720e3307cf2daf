package com.mivaro.mobile.epa.redpacket.view.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list adapters backed by one items list: subclasses supply getView, while this class
 * provides the count, item lookup, position ids and list edits. None of the edit methods calls
 * notifyDataSetChanged, so a bound list view sees changes only after that is called.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    public final List<T> items = new ArrayList<T>();

    public boolean addAll(List<? extends T> data) {
        return items.addAll(data);
    }

    public void addItem(int index, T item) {
        items.add(index, item);
    }

    public T remove(int position) {
        return items.remove(position);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEmpty() {
        return items == null ? true : items.isEmpty();
    }

}
