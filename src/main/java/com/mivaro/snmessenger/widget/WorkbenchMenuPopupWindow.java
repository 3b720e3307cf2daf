package com.mivaro.snmessenger.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.imengine.model.WorkbenchRoleBean;

import java.util.List;

/**
 * The workbench's role menu: a list of the user's roles dropping from the title; picking one
 * switches the workbench to it.
 */
public class WorkbenchMenuPopupWindow {

    private final Context mContext;
    private final List<WorkbenchRoleBean> mRoles;
    private final PopupWindow mPopupWindow;
    private final WrapListView mListView;
    private final RoleAdapter mAdapter = new RoleAdapter();

    public WorkbenchMenuPopupWindow(Context context, List<WorkbenchRoleBean> roles) {
        mContext = context;
        mRoles = roles;
        mListView = new WrapListView(context);
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setAdapter(mAdapter);
        mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /** Drops the menu below the anchor, centred on it. */
    public void show(View anchor) {
        mListView.setListWidth(anchor.getWidth());
        mPopupWindow.showAsDropDown(anchor, 0, 0, Gravity.CENTER_HORIZONTAL);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    private class RoleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRoles == null ? 0 : mRoles.size();
        }

        @Override
        public Object getItem(int position) {
            return mRoles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            view.setPadding(padding * 2, padding, padding * 2, padding);
            view.setText(mRoles.get(position).getRoleName());
            return view;
        }
    }
}
