/*
 * Lets a parent add plain child views to a RecyclerView. addView sends every child that lacks
 * RecyclerView.LayoutParams into a list, and the inner adapter shows each listed view inside its
 * own full-size LinearLayout row. All three constructors call init after super; init creates that
 * list, gives the same list to the adapter and installs the adapter. Binding takes the listed view
 * out of any parent it has before placing it in a row.
 */
package com.mivaro.mobile.mp.snview.slistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优化RecyclerView
 */
public class SRecyclerView extends RecyclerView {

    private MyAdapter myAdapter;

    /**
     * Shared by reference with myAdapter, so appending here is what changes getItemCount.
     */
    private List<View> mViews;

    public SRecyclerView(Context context) {
        super(context);
        init();
    }

    /**
     * Must run before any child reaches the else branch of addView, which uses both mViews and
     * myAdapter.
     */
    private void init() {
        mViews = new ArrayList<>();
        myAdapter = new MyAdapter(mViews);
        setAdapter(myAdapter);
    }

    @Override
    public void addView(View child, int index) {
        // Row containers that the layout manager adds already carry the list's LayoutParams and
        // join the view. Any other child is appended to the adapter's list, which is what
        // getItemCount counts, and a row shows it.
        if (child.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            super.addView(child, index);
        } else {
            mViews.add(child);
            // Reports the append at the new last index; after a third child the size is 3, so
            // position 2 is inserted.
            myAdapter.notifyItemInserted(mViews.size() - 1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public SRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private List<View> list;

        public MyAdapter(List list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            View view = list.get(position);
            // A recycled row may still hold the view it showed before, so it is emptied first.
            holder.view.removeAllViews();
            // A view that has a parent cannot be added elsewhere, so it is taken out of its
            // current parent, such as a row that showed it earlier.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.view.addView(view);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(layoutParams);
            MyViewHolder viewHolder = new MyViewHolder(linearLayout);
            return viewHolder;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout view;

            public MyViewHolder(LinearLayout view) {
                super(view);
                this.view = view;
            }
        }

    }

}
