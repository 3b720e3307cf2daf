/*
 * Shows a grid of action buttons built from a list of Item entries. Callers append entries with
 * addData and then call notifyDataSetChange. The PadAdapter holds the very same list instance as
 * mDatas, so it sees every change to that list and turns each Item into an InputBarButton. Items
 * store resource ids, and the color ids are resolved to actual colors only when a button is bound.
 * clear empties the shared list but, like addData, leaves refreshing to the caller.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.ColorRes;

import com.mivaro.snmessenger.R;

import java.util.ArrayList;
import java.util.List;

public final class OperatePadGridView extends OneScreenNestedGridView {

    private PadAdapter mAdapter;
    /**
     * Field initializers run before the constructor bodies below, so this list already exists when
     * each constructor builds the adapter with it; replacing this reference later would leave the
     * adapter reading the old list.
     */
    private List<Item> mDatas = new ArrayList<>();
    private int[] mIconColors = {
            R.color.snim_indicate_icon_sky_blue_color, R.color.snim_indicate_icon_azure_color,
            R.color.snim_indicate_icon_red_color, R.color.snim_indicate_icon_grass_green_color,
            R.color.snim_indicate_icon_yellow_orange_color
    };

    /**
     * Every added item gets the same gray icon, white title and mask background; these are color
     * resource ids, resolved later in getView. Nothing is redrawn until notifyDataSetChange is
     * called.
     */
    public void addData(int icon, int title, OnClickListener listener){
        Item item = new Item();
        item.setIcon(icon);
        item.setIconColor(R.color.snim_mid_gray);
        item.setTitle(title);
        item.setTitleColor(R.color.snim_white);
        item.setIconLayoutColor(R.color.snim_mask_color);
        item.setOnClickListener(listener);
        mDatas.add(item);
    }

    /**
     * 清空操作面板的所有item
     */
    public void clear() {
        // Call notifyDataSetChange afterwards so the grid reflects the emptied list.
        mDatas.clear();
    }

    /**
     * mAdapter is assigned in all three constructors, so it is set by the time this can be called.
     */
    public void notifyDataSetChange() {
        mAdapter.notifyDataSetChanged();
    }

    public OperatePadGridView(Context context) {
        super(context);
        mAdapter = new PadAdapter(context, mDatas);
        setAdapter(mAdapter);
    }
    public OperatePadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new PadAdapter(context, mDatas);
        setAdapter(mAdapter);
    }
    public OperatePadGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAdapter = new PadAdapter(context, mDatas);
        setAdapter(mAdapter);
    }

    /**
     * All three color fields must hold color resource ids, because getView passes each one to
     * getResources().getColor. Being a non-static inner class, an Item can only be created through
     * an OperatePadGridView instance.
     */
    public class Item{
        private View.OnClickListener clickListener;
        private int icon;
        private int iconColor;
        private int iconLayoutColor;
        private int title;
        private int titleColor;

        public View.OnClickListener getClickListener() {
            return clickListener;
        }

        public int getIcon() {
            return icon;
        }

        public int getIconColor() {
            return iconColor;
        }

        public int getIconLayoutColor() {
            return iconLayoutColor;
        }

        public int getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setIconColor(@ColorRes int iconColor) {
            this.iconColor = iconColor;
        }

        public void setIconLayoutColor(int iconLayoutColor) {
            this.iconLayoutColor = iconLayoutColor;
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public void setTitleColor(@ColorRes int titleColor) {
            this.titleColor = titleColor;
        }
    }

    public class PadAdapter extends BaseAdapter {
        private Context context;
        private List<Item> datas;

        public PadAdapter(Context context, List<Item> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            // With the list passed in by this view, getCount simply returns the number of added
            // items, and 0 after clear.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id only identifies an item while the list
            // order stays the same.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InputBarButton btn;
            // Recycled views are cast back to InputBarButton, which holds because this adapter
            // creates no other view type.
            if (convertView == null){
                btn = new InputBarButton(context);
            } else {
                btn = (InputBarButton) convertView;
            }
            Item item = datas.get(position);
            btn.setIcon(item.getIcon());
            btn.setText(item.getTitle());
            // getColor throws Resources.NotFoundException for an id that is not a color resource,
            // such as an Item whose color was left at 0; items from addData always have all three
            // colors set.
            btn.setIconColor(context.getResources().getColor(item.getIconColor()));
            btn.setTitleColor(context.getResources().getColor(item.getTitleColor()));
            btn.setIconLayoutColor(context.getResources().getColor(item.getIconLayoutColor()));
            // The listener is set on every bind, so a recycled button never keeps the previous
            // item's listener; a null listener clears it.
            btn.setOnClickListener(item.getClickListener());
            return btn;
        }
    }
}
