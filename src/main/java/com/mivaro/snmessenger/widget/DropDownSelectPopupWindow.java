/*
 * Displays a list of strings in a popup placed just below an anchor view, inside a card whose
 * width is given by the caller and whose height fits at most five rows. Tapping a row passes its
 * string to the registered OnItemClickListener and closes the popup; the caller's dismiss listener
 * runs whenever the popup closes. The constructor builds the whole popup, so show can be called
 * right away.
 */
package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class DropDownSelectPopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private MAdaper mAdapter;
    private List<String> mDatas = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private View mContentView = null;
    private ListView mListView;
    private int width;
    private CardView cardtView;
    /**
     * Height of one row in pixels, converted from 42 dp; the card height is a multiple of it.
     */
    private int itemHeight = DisplayUtils.dp2px(42);
    private DropDownSelectPopupWindow.OnItemClickListener listener;
    private PopupWindow.OnDismissListener dismissListener;

    /**
     * The list is kept by reference and shared with the adapter, so it must not be null; its size
     * when the constructor runs fixes the card height.
     */
    public DropDownSelectPopupWindow(Context context, List<String> datas, int width,
                                     PopupWindow.OnDismissListener dismissListener) {
        this.width = width;
        this.mContext = context;
        this.mDatas = datas;
        this.dismissListener = dismissListener;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dropdown_select_dialog, null);
        mListView = (ListView) mContentView.findViewById(R.id.listivew);
        cardtView = (CardView) mContentView.findViewById(R.id.cardtView);
        // The card is as tall as the rows up to five, with one row's space when the list is empty;
        // for example 3 items give 126 dp, 8 items are capped at 210 dp, and 0 items give 42 dp.
        int mListViewHeight;
        if (mDatas.size() >= 5) {
            mListViewHeight = itemHeight * 5;
        } else if (mDatas.size() == 0) {
            mListViewHeight = itemHeight;
        } else {
            mListViewHeight = itemHeight * mDatas.size();
        }
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, mListViewHeight);
        this.cardtView.setLayoutParams(para);
        mAdapter = new MAdaper(mDatas, mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The popup wraps its content, is focusable and outside-touchable and has a background, so
        // back presses and touches outside the popup close it.
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.update();
        mListView.setOnItemClickListener(this);
        mPopupWindow.setOnDismissListener(dismissListener);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.listener != null) {
            this.listener.onItemClick(mDatas.get(position));
            dismiss();
        }
    }

    /**
     * 设置菜单项点击监听
     */
    public void setOnItemClickListener(DropDownSelectPopupWindow.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Places the popup's top-left corner at the anchor's bottom-left corner in screen coordinates;
     * a null anchor shows nothing.
     */
    public void show(View view) {
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1] + view.getHeight();
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        }
    }

    public class MAdaper extends BaseAdapter {
        private List<String> dataList;
        private final Context mContext;
        private LayoutInflater inflater;

        public MAdaper(List<String> dataList, Context mContext) {
            super();
            this.dataList = dataList;
            this.mContext = mContext;
            this.inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views and caches the TextView in a ViewHolder tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dropdown_select_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(dataList.get(position));
            return convertView;
        }

        public class ViewHolder {
            private TextView text;
        }
    }


    /**
     * 菜单项点击监听事件
     */
    public interface OnItemClickListener {
        void onItemClick(String name);
    }
}
