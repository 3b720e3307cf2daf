/*
 * Shows a dropdown list of icon-and-label entries below an anchor view and reports which entry was
 * picked. The constructor inflates the switch_popup_window layout and builds the PopupWindow at
 * once, so show, isShowing and dismiss work immediately. SwitchPopupWindowAdapter renders the same
 * list object that the outer class holds. A click passes the entry's position and text resource id
 * to the listener set with setOnSwitchItemCheckListener. The Context is held weakly and is looked
 * up again each time a view is inflated.
 */
package com.mivaro.snmessenger.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.tools.IconText;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("InflateParams")
public final class SwitchPopupWindow {
    private final WeakReference<Context> mContext;
    private final List<PopMenuItem> mList;
    private PopupWindow popupWindow;
    private ListView mSwitchListView;
    private SwitchPopupWindowAdapter mAdapter;
    private SwitchItemClickListener mItemClickListenr;

    /**
     * Vertical offset for showAsDropDown; zero puts the list directly under the anchor.
     */
    private static final int POPWINDOW_OFF_Y = 0;

    public SwitchPopupWindow(final Context context, final List<PopMenuItem> list) {
        mContext = new WeakReference<Context>(context);
        mList = list;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext.get()).inflate(R.layout.switch_popup_window, null);
        popupWindow = new PopupWindow(mContext.get());
        mSwitchListView = (ListView) view.findViewById(R.id.switch_listview);
        mAdapter = new SwitchPopupWindowAdapter(mList);
        mSwitchListView.setAdapter(mAdapter);
        mSwitchListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks are ignored while no listener is set. The listener is read on every
                // click, so it can be set or replaced at any time.
                if (mItemClickListenr != null) {
                    mItemClickListenr.onClick(position, mList.get(position).getTextId());
                }
            }
        });

        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.update();
    }

    public void show(View parent) {
        if (parent != null) {
            // The x offset moves the popup left by a fifth of the anchor width. For example, a 500
            // px wide anchor gives -500 / 5 = -100.
            popupWindow.showAsDropDown(parent, -parent.getWidth() / 5, POPWINDOW_OFF_Y);
        }
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setOnSwitchItemCheckListener(SwitchItemClickListener l) {
        mItemClickListenr = l;
    }

    class SwitchPopupWindowAdapter extends BaseAdapter {
        private List<PopMenuItem> mList;

        public SwitchPopupWindowAdapter(final List<PopMenuItem> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the ListView shows nothing.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the entry's text resource id, not its position.
            return mList.get(position).getTextId();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PopMenuItem menuItem = mList.get(position);
            final ViewHolder viewHolder;

            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a new row is inflated.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mContext.get()).inflate(R.layout.switch_popup_window_item, null);
                viewHolder = new ViewHolder();
                viewHolder.menuIcon = (IconText) convertView.findViewById(R.id.menu_icon);
                viewHolder.menuText = (TextView) convertView.findViewById(R.id.menu_text);

                convertView.setTag(viewHolder);
            }

            // Both values are resource ids from the PopMenuItem. They are set on every bind so
            // that a recycled row never keeps the previous entry's icon or label.
            viewHolder.menuIcon.setText(menuItem.getIconId());
            viewHolder.menuText.setText(menuItem.getTextId());
            return convertView;
        }

        class ViewHolder {
            private IconText menuIcon;
            private TextView menuText;
        }
    }

    /**
     * Receives the clicked row's position and that entry's text resource id, so callers can
     * identify the choice without holding the list.
     */
    public interface SwitchItemClickListener {
        void onClick(int position, int textId);
    }
}
