/*
 * Holds a subclass-filled items list with helpers to read, append to and clear it, and uses each
 * row's position as its id.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.adapter;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class SdkAdapter<T> extends BaseAdapter {

    public List<T> items;

    public List<T> getList() {
        return items;
    }

    public int getListSize() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public int getCount() {
        // Unlike getListSize, this reads items without a null check, so a subclass must assign
        // items before the adapter is attached.
        return items.size() > 0 ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items != null && items.size() > 0 ? items.get(position) : null;
    }

    public void addAll(List<T> list) {

        items.addAll(list);
    }

    public void addItem(T t) {
        items.add(t);
    }

    public void clearList() {
        if (items != null && items.size() > 0) {
            items.clear();
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
