package com.mivaro.mobile.epa.mpc.view.ui.picker.widget;

import android.content.Context;

/**
 * Wheel adapter that get items from an adapter.
 */
public class AdapterWheel extends AbstractWheelTextAdapter {

    // Adapter
    public WheelAdapter adapter;

    /**
     * Constructor
     *
     * @param context        the current context
     * @param wheelViewAdapter the wheelViewAdapter to get items from
     */
    public AdapterWheel(Context context, WheelAdapter wheelViewAdapter) {
        // Text and count come straight from the wrapped WheelAdapter, so index bounds are whatever
        // it accepts.
        super(context);
        this.adapter = wheelViewAdapter;
    }

    public WheelAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public CharSequence getItemText(int index) {
        return this.adapter.getItem(index);
    }

    @Override
    public int getItemsCount() {
        return this.adapter.getItemsCount();
    }
}
