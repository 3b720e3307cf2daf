/*
 * Shows one row per jid, in list order. Each row has the staff member's display name and employee
 * code, looked up in the map, and a check glyph that shows whether the jid is in the selected
 * list. All three collections are held by reference, so the caller's selection changes appear once
 * the adapter is notified.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.calendar.customview.IconTextView;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 日历选择人员页面的适配器
 */
public class SelectedMemberAadpter extends BaseAdapter {
    private Context mContext;

    /**
     * getView calls methods straight on the lookup result, so every jid in mJids must have an
     * entry here.
     */
    private HashMap<String, SmallStaffBean> mStaffMap;

    private ArrayList<String> mJids;

    /**
     * May be null, in which case every row shows the unchecked glyph. Membership is tested with
     * ArrayList.contains, which scans the list for each row drawn.
     */
    private ArrayList<String> mSelectedJids;

    public SelectedMemberAadpter(Context context, ArrayList<String> jids,
                                 HashMap<String, SmallStaffBean> staffMap, ArrayList<String> selectedJids) {
        this.mContext = context;
        this.mJids = jids;
        this.mSelectedJids = selectedJids;
        this.mStaffMap = staffMap;
    }

    @Override
    public int getCount() {
        return mJids == null ? 0 : mJids.size();
    }

    @Override
    public Object getItem(int position) {
        return mJids == null ? null : mJids.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_member_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_text);
            viewHolder.departmentTv = (TextView) convertView.findViewById(R.id.department_text);
            viewHolder.checkIcon = (IconTextView) convertView.findViewById(R.id.check_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String jid = mJids.get(position);
        SmallStaffBean contact = mStaffMap.get(jid);
        viewHolder.nameTv.setText(contact.getDisplayName());
        viewHolder.departmentTv.setText(contact.getEmployeeCode());
        boolean isSeleted = false;
        if (mSelectedJids != null) {
            isSeleted = mSelectedJids.contains(jid);
        }
        // The checked state is drawn by switching the IconTextView's text between two glyph
        // strings, not by changing visibility. Both cases are set, so a recycled row always shows
        // the right glyph.
        viewHolder.checkIcon.setText(isSeleted ? R.string.calendar_ttf_check_box_on : R.string.calendar_ttf_check_box_off);
        return convertView;
    }

    public class ViewHolder {
        public TextView nameTv;
        public TextView departmentTv;
        public IconTextView checkIcon;

        private ViewHolder() {}
    }
}
