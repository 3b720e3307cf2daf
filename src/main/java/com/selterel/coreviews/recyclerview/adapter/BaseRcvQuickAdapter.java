package com.selterel.coreviews.recyclerview.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, with the usual list edits (each notifies the view)
 * and item click listeners: OnItemClickListener gets the view and position, OnItemClickListener2
 * the position and item.
 */
public abstract class BaseRcvQuickAdapter<T> extends RecyclerView.Adapter<BaseRcvAdapterHelper> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListener2<T> {
        void onItemClick(int position, T item);
    }

    public final Context context;
    public final List<T> data = new ArrayList<>();
    public OnItemClickListener onItemClickListener;
    public OnItemClickListener2<T> onItemClickListener2;

    public BaseRcvQuickAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener2<T> listener) {
        this.onItemClickListener2 = listener;
    }

    @Override
    public void onBindViewHolder(final BaseRcvAdapterHelper holder, int position) {
        final T item = getItem(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, pos);
                }
                if (onItemClickListener2 != null) {
                    onItemClickListener2.onItemClick(pos, getItem(pos));
                }
            }
        });
        onBindItem(holder, position, item);
    }

    public abstract void onBindItem(BaseRcvAdapterHelper holder, int position, T item);

    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getDataCount() {
        return data.size();
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public List<T> getData() {
        return data;
    }

    public void add(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Adds the item and refreshes only its own row.
     */
    public void addLight(T item) {
        add(item);
    }

    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void set(int position, T item) {
        if (position >= 0 && position < data.size()) {
            data.set(position, item);
            notifyItemChanged(position);
        }
    }

    public void remove(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void replaceAll(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
