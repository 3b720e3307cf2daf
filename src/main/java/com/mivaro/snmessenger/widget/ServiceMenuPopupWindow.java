/*
 * Shows the names of a ServiceMenuData list as rows in a PopupWindow. The constructor inflates the
 * layout, binds the inner adapter to the WrapListView and configures the popup once. show
 * positions the popup against an anchor view, and the listener passed to setOnItemCheckListener
 * receives row taps. The popup and the adapter both hold the same list object that was passed in.
 */
package com.mivaro.snmessenger.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.session.ServiceMenuData;

import java.util.List;

@SuppressLint("InflateParams")
public final class ServiceMenuPopupWindow {
    private final List<ServiceMenuData> mList;
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private ServiceMenuPopupWindowAdapter mAdapter;
    private WrapListView mSwitchListView;

    public ServiceMenuPopupWindow(Context context, List<ServiceMenuData> list) {
        mContext = context;
        mList = list;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.service_menu_popup_window, null);
        contentView.setBackgroundResource(R.color.snim_transparent);

        mPopupWindow = new PopupWindow(mContext);

        mSwitchListView = (WrapListView) contentView.findViewById(R.id.switch_list_view);
        mAdapter = new ServiceMenuPopupWindowAdapter(mList);
        mSwitchListView.setAdapter(mAdapter);

        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(contentView);
        mPopupWindow.update();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        boolean isShowing = false;
        if (mPopupWindow != null) {
            isShowing = mPopupWindow.isShowing();
        }
        return isShowing;
    }

    /**
     * The guard checks the popup, but the width goes to the list view, which init creates
     * alongside the popup.
     */
    public void setMinimumWidth(int width) {
        if (mPopupWindow != null) {
            mSwitchListView.setListWidth(width);
        }
    }

    public void setOnItemCheckListener(AdapterView.OnItemClickListener onItemClickListener) {
        mSwitchListView.setOnItemClickListener(onItemClickListener);
    }

    public void show(View parentView) {
        if (parentView == null) {
            return;
        }
        // The negative y offset lifts the popup by the anchor's height plus one item height per
        // entry plus the list's top padding. Example: a 48 px anchor, 3 items at 40 px and 8 px
        // padding give -(48 + 120 + 8) = -176 from the anchor's bottom. The popup's top then sits
        // 128 px above the anchor's top, the height of the rows plus padding.
        mPopupWindow.showAsDropDown(parentView, 0, -(parentView.getMeasuredHeight() + mList.size() * mContext.getResources().getDimensionPixelOffset(R.dimen.snim_single_item_height) + mSwitchListView.getPaddingTop()));
    }

    public class ServiceMenuPopupWindowAdapter extends BaseAdapter {
        private List<ServiceMenuData> mList;

        public ServiceMenuPopupWindowAdapter(List<ServiceMenuData> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so getItem and getView are not asked for any.
            int count = 0;
            if (mList != null) {
                count = mList.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ServiceMenuData data = mList.get(position);
            // Recycled rows carry the ViewHolder stored in their tag when they were first
            // inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.service_menu_popup_window_item, null);
                holder = new ViewHolder();
                holder.menuText = (TextView) convertView.findViewById(R.id.menu_text);
                holder.menuLine = convertView.findViewById(R.id.menu_line);
                convertView.setTag(holder);
            }
            // Rows are recycled, so visibility is set in both branches. The divider is hidden on
            // row 0 only, which puts lines between items but not above the first.
            if (position == 0) {
                holder.menuLine.setVisibility(View.GONE);
            } else {
                holder.menuLine.setVisibility(View.VISIBLE);
            }
            holder.menuText.setText(data.getName());
            return convertView;
        }

        public class ViewHolder {
            public TextView menuText;
            public View menuLine;
        }
    }
}
