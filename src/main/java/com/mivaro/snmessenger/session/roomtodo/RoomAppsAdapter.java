/*
 * Supplies RoomAppEntity items to an AdapterView, showing each app's text icon, its color and its
 * name. getView follows the convertView pattern. A fresh row inflates room_apps_item and stores a
 * ViewHolder in the view's tag. A recycled row takes the holder back from that tag, so each row
 * view runs findViewById only once.
 */
package com.mivaro.snmessenger.session.roomtodo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.RoomAppEntity;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;

public class RoomAppsAdapter extends BaseAdapter {

    private ArrayList<RoomAppEntity> mRoomApps;

    public RoomAppsAdapter(ArrayList<RoomAppEntity> apps) {
        mRoomApps = apps;
    }

    @Override
    public int getCount() {
        // A null app list counts as empty, so the AdapterView shows no rows.
        return mRoomApps == null ? 0 : mRoomApps.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields a null item instead of failing.
        return mRoomApps == null ? null : mRoomApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids follow rows and not particular apps when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.room_apps_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mAppIcon = (IconText) convertView.findViewById(R.id.app_icon);
            viewHolder.mAppName = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(viewHolder);
        } else {
            // A recycled view always carries the holder set when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three fields are rebound on every call, so a recycled row never shows the previous
        // app's icon, color or name.
        RoomAppEntity roomAppEntity = mRoomApps.get(position);
        viewHolder.mAppIcon.setText(roomAppEntity.getIconRes());
        viewHolder.mAppIcon.setTextColor(roomAppEntity.getIconTextColor());
        viewHolder.mAppName.setText(roomAppEntity.getName());

        return convertView;
    }

    public class ViewHolder {
        public IconText mAppIcon;
        public TextView mAppName;

    }
}
