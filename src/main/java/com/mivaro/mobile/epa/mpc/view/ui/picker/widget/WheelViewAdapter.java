package com.mivaro.mobile.epa.mpc.view.ui.picker.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a WheelView, one view an item.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The view of the item at index; convertView may be reused. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** The view of a place above the first or below the last item, or null for a blank. */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
