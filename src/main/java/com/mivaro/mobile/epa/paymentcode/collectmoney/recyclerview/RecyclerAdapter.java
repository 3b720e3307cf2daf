package com.mivaro.mobile.epa.paymentcode.collectmoney.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows, each from a layout and bound by a listener to one data item. Rows are added in
 * groups (one layout, one listener, a list of items) and carry a type so that groups can be
 * counted; a row added without a type has its layout as type.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /** Fills a row's views from its data item. */
    public interface OnBindDataListener<T> {
        void onBindData(RecyclerViewHolder holder, T data);
    }

    /** One row: its layout, type, binder and data item. */
    protected static class Row {
        final int layout;
        final int type;
        final OnBindDataListener<Object> binder;
        final Object data;

        @SuppressWarnings("unchecked")
        Row(int layout, int type, OnBindDataListener<?> binder, Object data) {
            this.layout = layout;
            this.type = type;
            this.binder = (OnBindDataListener<Object>) binder;
            this.data = data;
        }
    }

    protected final List<Row> rows = new ArrayList<Row>();

    /** A row of the layout alone. */
    public void add(int layout) {
        add(layout, layout);
    }

    /** A row of the layout alone, of that type. */
    public void add(int layout, int type) {
        rows.add(new Row(layout, type, null, null));
        notifyDataSetChanged();
    }

    /** One row bound with no data item. */
    public <T> void add(int layout, OnBindDataListener<T> binder) {
        rows.add(new Row(layout, layout, binder, null));
        notifyDataSetChanged();
    }

    /** One row for each item. */
    public <T> void add(int layout, OnBindDataListener<T> binder, List<T> data) {
        add(layout, layout, binder, data);
    }

    /** One row of that type for each item. */
    public <T> void add(int layout, int type, OnBindDataListener<T> binder, List<T> data) {
        insertRows(rows.size(), layout, type, binder, data);
        notifyDataSetChanged();
    }

    /** One row with no data item, at index (or last when index is past the end). */
    public <T> void insert(int index, int layout, int type, OnBindDataListener<T> binder) {
        rows.add(Math.max(0, Math.min(index, rows.size())), new Row(layout, type, binder, null));
        notifyDataSetChanged();
    }

    /** One row for each item, the first at index (or after the last row when index is past the end). */
    public <T> void insert(int index, int layout, int type, OnBindDataListener<T> binder, List<T> data) {
        insertRows(index, layout, type, binder, data);
        notifyDataSetChanged();
    }

    private <T> void insertRows(int index, int layout, int type, OnBindDataListener<T> binder, List<T> data) {
        int at = Math.max(0, Math.min(index, rows.size()));
        if (data != null) {
            for (T item : data) {
                rows.add(at++, new Row(layout, type, binder, item));
            }
        }
    }

    /** Removes every row. */
    public void remove() {
        rows.clear();
        notifyDataSetChanged();
    }

    /** The number of rows of that type. */
    public int getCount(int type) {
        int count = 0;
        for (Row row : rows) {
            if (row.type == type) {
                count++;
            }
        }
        return count;
    }

    /** The number of rows. */
    public int getContentCount() {
        return rows.size();
    }

    /** The row at position, or null past the rows. */
    protected Row getRow(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        Row row = getRow(position);
        return row == null ? 0 : row.layout;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindRow(holder, getRow(position));
    }

    protected void bindRow(RecyclerViewHolder holder, Row row) {
        if (row != null && row.binder != null) {
            row.binder.onBindData(holder, row.data);
        }
    }
}
