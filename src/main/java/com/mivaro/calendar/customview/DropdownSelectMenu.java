/*
 * Shows a list of strings in a popup below an anchor view and reports the tapped string through
 * the callback given at construction. The popup and its list are built once in the constructor;
 * show and dissmiss only open and close it.
 */
package com.mivaro.calendar.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivaro.calendar.adapter.DropDownMenuAdapter;
import com.mivaro.calendar.library.R;

import java.util.ArrayList;

/**
 * 下拉选择弹窗
 */

public class DropdownSelectMenu {
    private Context mContext;
    private ArrayList<String> mDatas;
    private DropDownMenuAdapter mAdapter;
    private ListView mListView;
    private PopupWindow mPopWindow;
    private OnSelectCallBack mCallBack;

    public DropdownSelectMenu(Context context,
                              ArrayList<String> list,
                              OnSelectCallBack callBack) {
        mContext = context;
        mDatas = list;
        mCallBack = callBack;
        initPopWindow();
    }

    private void initPopWindow() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.drop_down_select_layout, null, false);
        // Full width and as tall as its content; the last argument makes the popup focusable, so
        // it takes input while open.
        mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(popView);
        mListView = popView.findViewById(R.id.menu_list);
        mAdapter = new DropDownMenuAdapter(mContext, mDatas);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallBack != null) {
                    // The position indexes mDatas, the same list given to the adapter, so the
                    // reported string is the tapped row; the popup closes afterwards even without
                    // a callback.
                    mCallBack.onSelectItem(mDatas.get(position));
                }
                dissmiss();
            }
        });
        mAdapter.notifyDataSetChanged();

    }

    public void dissmiss() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    public void show(View anchor) {
        if (mPopWindow != null) {
            // No x or y offset; Gravity.BOTTOM sets how the popup aligns to the anchor.
            mPopWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        }
    }

    public interface OnSelectCallBack {
        void onSelectItem(String content);
    }
}
