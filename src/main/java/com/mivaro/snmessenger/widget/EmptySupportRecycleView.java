/*
 * Keeps a list and a separate empty view in opposite visibility states: while the attached adapter
 * reports zero items the empty view is VISIBLE and the list GONE, otherwise the reverse. One
 * observer moves from adapter to adapter in setAdapter, and both setAdapter and setEmptyView run
 * it at once so the views match the current count without waiting for a data change.
 */
package com.mivaro.snmessenger.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows an empty view instead of itself while the adapter has no items.
 */
public class EmptySupportRecycleView extends RecyclerView {
    private View mEmptyView;
    private Adapter mObservedAdapter;

    /**
     * Recomputes visibility only in onChanged, that is on notifyDataSetChanged or the direct calls
     * below; with no adapter or no empty view it leaves both visibilities as they are.
     */
    private AdapterDataObserver mEmptyObserver = new AdapterDataObserver() {
        @SuppressLint("LongLogTag")
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (adapter != null && mEmptyView != null) {
                if (adapter.getItemCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    EmptySupportRecycleView.this.setVisibility(View.GONE);
                }
                else {
                    mEmptyView.setVisibility(View.GONE);
                    EmptySupportRecycleView.this.setVisibility(View.VISIBLE);
                }

            }

        }
    };

    public EmptySupportRecycleView(Context context) {
        super(context);
    }

    public EmptySupportRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptySupportRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the previous adapter first so that adapter's later changes
        // cannot toggle this view.
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterAdapterDataObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mEmptyObserver);
        }
        mEmptyObserver.onChanged();
    }

    public void setEmptyView(View emptyView) {
        this.mEmptyView = emptyView;
        mEmptyObserver.onChanged();

    }
}
