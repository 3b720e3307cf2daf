/*
 * Shows a long-press menu as a grid inside a PopupWindow. init sizes the grid to min(item count,
 * 6) columns of a fixed item width and attaches the adapter. show estimates the popup's size from
 * the item dimensions and places it above the anchor if there is room, otherwise below it,
 * otherwise centered. Clicking a cell runs that item's listener and dismisses the menu. The column
 * count and width are fixed at construction, so later list changes passed to notifyDataSetChanged
 * only change rows.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.List;

/**
 * 长按弹出的网格菜单
 */

public class LongClickGridViewPopupMenu {

    // 每行的最大数量
    private static final int MAX_COLUMN_NUM = 6;

    private Context mContext;

    private View    mContentView;

    private GridView mMenuGridView;

    private LongClickMenuAdapter mMenuAdapter;

    private PopupWindow mPopupWindow;

    /**
     * The same list reference is handed to the adapter, so edits made by the caller show up after
     * notifyDataSetChanged.
     */
    private List<PopMenuItem>     mList;

    public LongClickGridViewPopupMenu(Context context, List<PopMenuItem> menuList) {
        this.mContext = context;
        this.mList = menuList;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.longclick_grid_view_popup_menu, null);
        // A click that reaches the content view outside any cell closes the menu.
        mContentView.setOnClickListener((View v)->{   //点击菜单项以外的区域关闭
            dismiss();
        });
        mPopupWindow = new PopupWindow(mContext);
        mMenuGridView = (GridView) mContentView.findViewById(R.id.menu_list_view);

        ViewGroup.LayoutParams lp = mMenuGridView.getLayoutParams();
        int size = mList == null ? 0 : mList.size();
        // For example, 8 items give 6 columns and a width of six items, while an empty or null
        // list gives 0 columns and a width of 0.
        size = Math.min(size, MAX_COLUMN_NUM);

        int width = (int) (mContext.getResources().getDimension(R.dimen.snim_longclick_grid_view_popup_item_width) * size);

        // 计算宽度
        lp.width = width;
        mMenuGridView.setLayoutParams(lp);
        mMenuGridView.setNumColumns(size);
        mMenuAdapter = new LongClickMenuAdapter(mList);
        mMenuGridView.setAdapter(mMenuAdapter);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup does not interact with the soft keyboard.
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.update();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void notifyDataSetChanged(){
        mMenuAdapter.notifyDataSetChanged();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener l) {
        mPopupWindow.setOnDismissListener(l);
    }

    public void show(View parent) {
        show(parent, false);
    }

    public void show(View parent, boolean isSplitMode) {
        if (parent == null) {
            return;
        }
        int size = mList == null ? 0 : mList.size();
        // Rows are ceil(size/6): 8 items give y=2 and b=2, 6 items give b=1, and 0 items give b=0.
        // The value a is the column count, as in init.
        int y = size % MAX_COLUMN_NUM;
        int b = size / MAX_COLUMN_NUM + (y > 0 ? 1 : 0);
        int a = mList == null ? 0 : Math.min(mList.size(), MAX_COLUMN_NUM);
        float shadowDimen = mContext.getResources().getDimension(R.dimen.snim_longclick_grid_view_popup_menu_shadow_size) * 2;  // 两侧阴影
        float lineDimen = mContext.getResources().getDimension(R.dimen.snim_longclick_grid_view_popup_menu_margin) * 2;   // 两侧边距

        // 计算弹窗的高度和宽度
        int desHeight = (int) (b * (mContext.getResources().getDimension(R.dimen.snim_longclick_grid_view_popup_item_height)) + shadowDimen);
        // Width is columns × item width plus the margins and shadows on both sides. Height is rows
        // × item height plus the shadows, with no margin term.
        int desWidth = (int) (a * mContext.getResources().getDimension(R.dimen.snim_longclick_grid_view_popup_item_width) + lineDimen + shadowDimen);
        int desHeightDimen = (int) (mContext.getResources().getDimension(R.dimen.snim_longclick_grid_view_popup_height_offset));
        int displayWidth = DisplayUtils.getDisplayWidth();

        // In split mode the usable width excludes the navigation bar and the first pane, and
        // horizontalPadding, their combined width, shifts the popup into the remaining pane.
        int windowWidth = isSplitMode ? displayWidth - mContext.getResources().getDimensionPixelSize(R.dimen.snim_navigation_bar_height)
                - mContext.getResources().getDimensionPixelSize(R.dimen.snim_pad_screen_part1_width) : displayWidth;
        int windowHeight = DisplayUtils.getDisplayHeight();

        // 获取锚点view在屏幕上的位置
        int screenHeight = parent.getHeight();
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int verticalPos = location[1] + screenHeight;

        int horizontalPadding = 0;
        if (isSplitMode) {
            horizontalPadding = displayWidth - windowWidth;
        }
        mContentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        // First choice is above the anchor. For example, with the anchor top at 900, desHeight 300
        // and offset 100, 600 > 100, so the popup's top goes at y=600, centered horizontally in
        // the usable width.
        if ((location[1] - desHeight) > desHeightDimen) {
            mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, ((windowWidth - desWidth) / 2) + horizontalPadding, location[1] - desHeight);
        } else if ((verticalPos + desHeight) < (windowHeight - desHeightDimen)) {
            // showAsDropDown measures x from the anchor's left edge, so subtracting location[0]
            // turns the centered screen x into that relative offset.
            mPopupWindow.showAsDropDown(parent, -location[0] + ((windowWidth - desWidth) / 2) + horizontalPadding, 0);
        } else {
            // Gravity.CENTER centers on the whole display. Shifting by half the padding moves the
            // center to padding + windowWidth/2, the middle of the usable pane.
            mPopupWindow.showAtLocation(parent, Gravity.CENTER, horizontalPadding / 2, 0);
        }
    }

    public class LongClickMenuAdapter extends BaseAdapter {
        private List<PopMenuItem> mList;

        public LongClickMenuAdapter(List<PopMenuItem> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList == null ? null : mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item's text resource id doubles as its row id.
            return mList == null ? 0 : mList.get(i).getTextId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final PopMenuItem menuItem = mList.get(i);
            ViewHolder holder;
            // Recycled cells reuse the holder stored in the tag, avoiding repeated findViewById
            // calls.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.longclick_grid_view_pop_menu_item, viewGroup, false);
                holder = new ViewHolder();
                holder.mLongClickIcon = (IconText) view.findViewById(R.id.long_click_icon);
                holder.mlongClickIv = view.findViewById(R.id.long_click_iv);
                holder.mLongClickMenu = (TextView) view.findViewById(R.id.long_click_menu);
                holder.mCutLine = view.findViewById(R.id.cut_line);
                view.setTag(holder);
            }
            // The image view is hidden first so a recycled cell does not keep the image from an
            // earlier item.
            holder.mlongClickIv.setVisibility(View.GONE);
            if (menuItem.getIvResId() != 0) {
                holder.mlongClickIv.setBackgroundResource(menuItem.getIvResId());
                holder.mlongClickIv.setVisibility(View.VISIBLE);
            } else if (menuItem.getIconId() != 0) {
                holder.mLongClickIcon.setVisibility(View.VISIBLE);
                holder.mLongClickIcon.setText(menuItem.getIconId());
                // A positive iconColor is used as a color resource id; any other value falls back
                // to the default dark color.
                if (menuItem.getIconColor() > 0) {
                    holder.mLongClickIcon.setTextColor(mContext.getResources().getColor(menuItem.getIconColor()));
                } else {
                    holder.mLongClickIcon.setTextColor(mContext.getResources().getColor(R.color.snim_black_121a2c));
                }
            } else {
                holder.mLongClickIcon.setVisibility(View.GONE);
            }
            // Same row count as in show. For example, 8 items give 2 rows, so positions 0–5 get
            // the divider and 6–7 don't.
            int size = getCount();
            int y = size % MAX_COLUMN_NUM;
            int b = size / MAX_COLUMN_NUM + (y > 0 ? 1 : 0);
            // The divider shows only when there is more than one row, on positions below
            // (rows−1)×MAX_COLUMN_NUM.
            if (b > 1 && i < (b - 1) * MAX_COLUMN_NUM) {
                holder.mCutLine.setVisibility(View.VISIBLE);
            } else {
                holder.mCutLine.setVisibility(View.GONE);
            }

            holder.mLongClickMenu.setText(menuItem.getTextId());
            if (menuItem.getTextColor() != 0) {
                holder.mLongClickMenu.setTextColor(mContext.getResources().getColor(menuItem.getTextColor()));
            }
            // The listener is replaced on every bind so it always refers to this position's item,
            // even in a recycled cell.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View param1) {
                    if (menuItem.getListener() != null) {
                        menuItem.getListener().onClick(param1);
                    }
                    dismiss();
                }
            });
            return view;
        }

        public class ViewHolder {
            private View mCutLine;
            private IconText mLongClickIcon;
            private ImageView mlongClickIv;
            private TextView mLongClickMenu;
        }
    }
}
