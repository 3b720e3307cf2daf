package com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerAdapter for a pull-to-refresh list: footer rows stay below the content rows, and the
 * load-more view shows as the very last row while loading more is on.
 */
public class RefreshRecyclerAdapter extends RecyclerAdapter {

    private static final int TYPE_LOAD_MORE = -1;

    protected final List<Row> footers = new ArrayList<Row>();
    private View loadMoreView;
    private boolean loadMoreVisible;

    /** A footer row of the layout, kept below the content rows. */
    public void addFooter(int layout) {
        footers.add(new Row(layout, layout, null, null));
        notifyDataSetChanged();
    }

    /** The view shown as the last row while more can be loaded. */
    public void setCustomLoadMoreView(View view) {
        loadMoreView = view;
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return loadMoreView;
    }

    /** Shows or hides the load-more row (the refresh view switches it with pull loading). */
    public void setLoadMoreVisible(boolean visible) {
        if (loadMoreVisible != visible) {
            loadMoreVisible = visible;
            notifyDataSetChanged();
        }
    }

    /** Removes the content rows; the footers stay. */
    public void removeContents() {
        rows.clear();
        notifyDataSetChanged();
    }

    /** Removes the content and the footer rows. */
    @Override
    public void remove() {
        rows.clear();
        footers.clear();
        notifyDataSetChanged();
    }

    /** The content and footer rows, without the load-more row. */
    public int getAdapterItemCount() {
        return rows.size() + footers.size();
    }

    private boolean showsLoadMore() {
        return loadMoreVisible && loadMoreView != null;
    }

    @Override
    protected Row getRow(int position) {
        if (position < rows.size()) {
            return super.getRow(position);
        }
        int footer = position - rows.size();
        return footer < footers.size() ? footers.get(footer) : null;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (showsLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= getAdapterItemCount()) {
            return TYPE_LOAD_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            if (loadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadMoreView.getParent()).removeView(loadMoreView);
            }
            loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerViewHolder(loadMoreView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (position < getAdapterItemCount()) {
            onBindViewHolder(holder, position, true);
        }
    }

    /** Binds a content or footer row; isItem is true for those rows. */
    public void onBindViewHolder(RecyclerViewHolder holder, int position, boolean isItem) {
        bindRow(holder, getRow(position));
    }
}
