/*
 * Adapts a list of RoomBean rooms to rows showing each room's portrait and name. Row views are
 * recycled, with a ViewHolder kept in each view's tag so lookups happen only on first inflation.
 */
package com.mivaro.snmessenger.contacts;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomBean;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.util.UiUtils;

import java.util.List;

public class GroupsAdapter extends BaseAdapter {

    private List<RoomBean> mDatas;

    private Context mContext;

    /**
     * The list is kept by reference, so changes to it appear after notifyDataSetChanged.
     */
    public GroupsAdapter(Activity context, List<RoomBean> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        RoomBean room = mDatas.get(position);

        // Recycled rows already carry their ViewHolder in the tag set when they were first
        // inflated.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.group_list_item, null);
            viewHolder.headIcon = (CircleView) convertView
                    .findViewById(R.id.item_header);
            viewHolder.tvName = (TextView) convertView
                    .findViewById(R.id.item_name);
            convertView.setTag(viewHolder);
        }

        // Set explicitly on every bind because the row view may be reused.
        viewHolder.headIcon.setGrayscaleMode(false);

        String portraitId = room.getPortraitId();

        UiUtils.viewRoomPhoto(viewHolder.headIcon, portraitId);


        viewHolder.tvName.setText(room.getRoomName());


        return convertView;
    }

    private class ViewHolder {
        private CircleView headIcon;

        private TextView tvName;
    }
}
