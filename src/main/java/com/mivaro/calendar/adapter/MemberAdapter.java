/*
 * Lists calendar participants in a ListView, labelling each row with the employee name and id.
 * Rows whose employee id is in the selected map show a check icon. The map is held by reference,
 * so once the caller changes it and notifies the adapter, the rows show the new selection.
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
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<CalendarParticipantEntity> mEntities;
    /**
     * Keys are employee ids; a null map means no row shows as selected.
     */
    private HashMap<String, CalendarParticipantEntity> mSelectedMap;

    public MemberAdapter(Context context, ArrayList<CalendarParticipantEntity> entities, HashMap<String, CalendarParticipantEntity> selectedMap) {
        mContext = context;
        mEntities = entities;
        mSelectedMap = selectedMap;
    }

    @Override
    public int getCount() {
        return mEntities == null ? 0 : mEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mEntities == null ? null : mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse; otherwise the holder stored as
        // its tag supplies the views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.calendar_member_item_layout, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name_text);
            holder.checkIcon = convertView.findViewById(R.id.check_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CalendarParticipantEntity item = mEntities.get(position);
        String employeeName = item.getEmployeeName();
        String employeeId = item.getEmployeeId();
        // The label is the name followed by the id in brackets, e.g. name "Sam" and id "1024" give
        // "Sam(1024)"; a null field appears as "null".
        holder.name.setText(employeeName + "(" + employeeId + ")");
        // Both branches set the icon's visibility, so a recycled row never keeps an earlier row's
        // check mark.
        if (mSelectedMap != null && mSelectedMap.containsKey(item.getEmployeeId())) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public IconTextView checkIcon;

        private ViewHolder() {}
    }
}
