/*
 * Shows a caller's list of views, one per row. getItemCount follows the list's size,
 * onCreateViewHolder makes an empty LinearLayout sized MATCH_PARENT both ways, and
 * onBindViewHolder moves the view at a position out of its current parent into that row.
 */
package com.mivaro.mobile.mp.snview.slistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SRecyclerViewAdapter extends RecyclerView.Adapter<SRecyclerViewAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so after changing it the caller must notify this
     * adapter.
     */
    private List<View> list;

    public SRecyclerViewAdapter(List list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        View view = list.get(position);
        // Emptying the row and detaching the view first let a view move between rows, since a view
        // that has a parent cannot be added again.
        holder.view.removeAllViews();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        holder.view.addView(view);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        MyViewHolder myViewHolder = new MyViewHolder(linearLayout);
        return myViewHolder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout view;

        public MyViewHolder(LinearLayout view) {
            super(view);
            this.view = view;
        }
    }

}
