/*
 * Shows a vertical list of picture-quality choices and tracks which one is selected. setData hands
 * the list to the inner adapter and rebinds every row. Each bind highlights the row whose position
 * equals selectIndex and shows the VIP tag when the bean says so. Tapping a row may move
 * selectIndex, rebinds all rows and then reports the tapped position to the ItemClickListener. The
 * view and the adapter share selectIndex, but setSelectIndex only stores it, so visible rows
 * change colour only after refreshView or the next rebind.
 */
package com.mivaro.mobile.mp.snview.svideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.mobile.mp.R;

import java.util.List;

public class LegibilityView extends FrameLayout {
    private RecyclerView rvLegibilitySelect;
    private ItemClickListener itemClickListener;
    /**
     * -1 means no row is highlighted, since adapter positions start at 0.
     */
    private int selectIndex = -1;

    private FtListAdapter ftListAdapter;

    public LegibilityView(Context context) {
        this(context, null);
    }

    public LegibilityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LegibilityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout directly to this FrameLayout, so the
        // returned view is this view and rv_legibility_select is looked up inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_legibility, this);
        rvLegibilitySelect = view.findViewById(R.id.rv_legibility_select);
        rvLegibilitySelect.setLayoutManager(new LinearLayoutManager(getContext()));
        ftListAdapter = new FtListAdapter(getContext());
        rvLegibilitySelect.setAdapter(ftListAdapter);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Repaints only the rows currently attached to the RecyclerView. It matches each row by its
     * holder's adapter position rather than its child index, because after scrolling child 0 may
     * hold, say, position 5. Rows off screen are painted when they are next bound.
     */
    public void refreshView() {
        RecyclerView.LayoutManager layoutManager = rvLegibilitySelect.getLayoutManager();
        int childCount = layoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = layoutManager.getChildAt(i);
            FtHolder holder = (FtHolder) rvLegibilitySelect.getChildViewHolder(childAt);
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == selectIndex) {
                holder.legibility.setTextColor(Color.parseColor("#FF8C4D"));
                holder.legibility.setBackground(getResources().getDrawable(R.drawable.bg_item_legibility));
            } else {
                holder.legibility.setTextColor(Color.parseColor("#EDEDED"));
                holder.legibility.setBackground(null);
            }
        }
    }

    /**
     * Replaces the list and rebinds all rows; selectIndex is left unchanged, so it points at the
     * same position in the new list.
     */
    public void setData(List<LegibilityBean> list) {
        ftListAdapter.setDataList(list);
        ftListAdapter.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public interface ItemClickListener {
        void onItemClick(int index);
    }

    public class FtListAdapter extends BaseRecyclerAdapter<LegibilityBean, FtHolder> {

        public FtListAdapter(Context context) {
            super(context);
        }

        @Override
        public FtHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FtHolder(inflater.inflate(R.layout.rv_item_legibility, parent, false));
        }

        @Override
        public void onBindViewHolder(FtHolder holder, final int position) {
            // position is captured as final for the click handler below. It stays correct because
            // every data change goes through notifyDataSetChanged, which rebinds all rows.
            final LegibilityBean bean = dataList.get(position);
            holder.legibility.setText(bean.getName());
            if (position == selectIndex) {
                holder.legibility.setTextColor(Color.parseColor("#FF8C4D"));
                holder.legibility.setBackground(getResources().getDrawable(R.drawable.bg_item_legibility));
            } else {
                holder.legibility.setTextColor(Color.parseColor("#EDEDED"));
                holder.legibility.setBackground(null);
            }
            if (bean.isVip()) {
                holder.tvVip.setVisibility(VISIBLE);
            } else {
                // INVISIBLE keeps the tag's space, so rows with and without the VIP tag line up.
                holder.tvVip.setVisibility(INVISIBLE);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows whose bean reports isWatch become selected. For other rows the
                    // highlight stays where it was, yet the listener below is still told about the
                    // tap.
                    if (bean.isWatch()) {
                        selectIndex = position;
                    }
                    // Rebinding every row clears the old highlight and paints the new one in one
                    // pass.
                    FtListAdapter.this.notifyDataSetChanged();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }

    public class FtHolder extends RecyclerView.ViewHolder {
        public TextView legibility;
        public TextView tvVip;

        public FtHolder(View itemView) {
            super(itemView);
            legibility = itemView.findViewById(R.id.tv_legibility);
            tvVip = itemView.findViewById(R.id.tv_vip);
        }
    }
}
