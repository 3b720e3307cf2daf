package com.mivaro.mobile.epa.mpc.view.ui.picker.widget;

/**
 * Items of a wheel as plain strings (AdapterWheel turns them into views).
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);
}
