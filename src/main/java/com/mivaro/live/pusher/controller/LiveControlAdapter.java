/*
 * Binds each control entry to one grid cell, showing the entry's name in the text view and its
 * current icon in the image view.
 */
package com.mivaro.live.pusher.controller;

import android.content.Context;

import com.selterel.coreviews.recyclerview.adapter.BaseRcvAdapterHelper;
import com.selterel.coreviews.recyclerview.adapter.QuickRcvAdapter;
import com.mivaro.live.pusher.R;

public class LiveControlAdapter extends QuickRcvAdapter<ControlSets> {

    public LiveControlAdapter(Context context) {
        super(context, R.layout.pusher_item_live_control);
    }

    @Override
    public void onBindItem(BaseRcvAdapterHelper holder, int position, ControlSets data) {
        holder.getTextView(R.id.name).setText(data.getName());
        holder.getImageView(R.id.icon).setImageResource(data.getIcon());
    }
}
