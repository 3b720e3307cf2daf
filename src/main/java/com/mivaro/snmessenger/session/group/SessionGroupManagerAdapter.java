/*
 * Adapter that shows session groups as rows of names with a divider line that is hidden on the
 * last row. Row views are cached in a ViewHolder kept in the view's tag. The list it reads is the
 * caller's own instance, so edits the caller makes show up after notifyDataSetChanged.
 */
package com.mivaro.snmessenger.session.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class SessionGroupManagerAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<SessionGroupBean> mSessionGroups;

    public SessionGroupManagerAdapter(Context context, ArrayList<SessionGroupBean> groups) {
        mContext = context;
        mSessionGroups = groups;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never called.
        return (mSessionGroups == null) ? 0 : mSessionGroups.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.session_group_manager_item_layout, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SessionGroupBean group = mSessionGroups.get(position);
        holder.nameView.setText(group.getGroupName());
        // Both states are set because rows are recycled. With 4 groups, only position 3 hides its
        // divider.
        holder.dividerLine.setVisibility(
                (position == (mSessionGroups.size() - 1)) ? View.GONE : View.VISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public View dividerLine;

        private ViewHolder() {}
    }
}
