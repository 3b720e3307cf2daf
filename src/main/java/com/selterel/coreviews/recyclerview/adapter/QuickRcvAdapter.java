package com.selterel.coreviews.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A BaseRcvQuickAdapter whose rows all come from one layout.
 */
public abstract class QuickRcvAdapter<T> extends BaseRcvQuickAdapter<T> {

    public final int layoutResId;

    public QuickRcvAdapter(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public BaseRcvAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        BaseRcvAdapterHelper helper = new BaseRcvAdapterHelper(view);
        helper.viewGroup = parent;
        return helper;
    }
}
