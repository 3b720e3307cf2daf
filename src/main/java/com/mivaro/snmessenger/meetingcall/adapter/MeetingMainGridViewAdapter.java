/*
 * Feeds a grid of meeting-start options, each identified by a string resource ID that getView maps
 * to a label and a matching icon drawable. The caller's list order sets the grid order, and
 * getItem hands back the raw resource ID.
 */
package com.mivaro.snmessenger.meetingcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

/**
 * 会议主页面GridView的展示
 */
public class MeetingMainGridViewAdapter extends BaseAdapter {
    /**
     * String resource IDs. Each entry is both the item key and the label shown, and only the four
     * IDs in getView's switch get text and an icon.
     */
    private ArrayList<Integer> mIconNames;

    public MeetingMainGridViewAdapter(ArrayList<Integer> iconNames) {
        this.mIconNames = iconNames;
    }

    @Override
    public int getCount() {
        return mIconNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mIconNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Context context = parent.getContext();
        if (convertView == null) {
            // Inflated without a parent, so the XML layout parameters of the item's root are not
            // resolved against the grid.
            convertView = LayoutInflater.from(context).inflate(R.layout.meeting_main_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The views are looked up again on every bind, recycled or not, so the holder always
        // points at the current convertView's children.
        holder.icon = (CircleView) convertView.findViewById(R.id.icon);
        holder.icon.setDrawRectangle(true);
        holder.iconName = (TextView) convertView.findViewById(R.id.name);
        // An ID outside these cases sets nothing, so a recycled cell keeps the label and icon it
        // showed before.
        switch (mIconNames.get(position)) {
            case R.string.audio_meeting:
                holder.iconName.setText(R.string.audio_meeting);
                holder.icon.setImageResource(R.drawable.conference_history_audio_icon);
                break;
            case R.string.screen_meeting:
                holder.iconName.setText(R.string.screen_meeting);
                holder.icon.setImageResource(R.drawable.conference_history_screen_icon);
                break;
            case R.string.video_meeting:
                holder.iconName.setText(R.string.video_meeting);
                holder.icon.setImageResource(R.drawable.conference_history_video_icon);
                break;
            case R.string.initiate_a_live_broadcast:
                holder.iconName.setText(R.string.initiate_a_live_broadcast);
                holder.icon.setImageResource(R.drawable.conference_history_living_icon);
                break;
        }
        return convertView;
    }

    public class ViewHolder {
        public CircleView icon;
        public TextView iconName;
    }
}
