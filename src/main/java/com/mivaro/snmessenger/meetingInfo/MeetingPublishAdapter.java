/*
 * Feeds a list widget with announcement rows, each showing the formatted time, title, content and
 * writer of one MeetingPublish. Views are reused through a ViewHolder kept in each row's tag, and
 * updateList swaps the whole list and asks the widget to redraw. The detail screen also calls
 * millsToDate to format the same timestamps.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.snmessenger.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class MeetingPublishAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference, so the constructor and updateList replace it rather
     * than copy it.
     */
    private List<MeetingPublish> list = new ArrayList<MeetingPublish>();
    private final LayoutInflater mInflater;

    public MeetingPublishAdapter(List<MeetingPublish> mlist, MeetingPublishList mContext) {
        this.list = mlist;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int postion) {
        // Returns null when the list is empty instead of indexing into it.
        return list.size() > 0 ? list.get(postion) : null;
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeetingPublish meetingPb = null;
        if (list.size() > 0) {
            meetingPb = list.get(position);
        }
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag from the else branch below, so
        // the four TextViews are not looked up again.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.metting_publish_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.time = (TextView) convertView.findViewById(R.id.pb_time);
            viewHolder.pbTitle = (TextView) convertView.findViewById(R.id.pb_title);
            viewHolder.pbContent = (TextView) convertView.findViewById(R.id.pb_content);
            viewHolder.pbWriter = (TextView) convertView.findViewById(R.id.pb_writer);
            convertView.setTag(viewHolder);
        }

        long time = meetingPb.getTime();
        viewHolder.time.setText(millsToDate(time));
        viewHolder.pbTitle.setText(meetingPb.getPbTitle());
        viewHolder.pbContent.setText(meetingPb.getPbContent());
        viewHolder.pbWriter.setText(meetingPb.getPbWriter());

        return convertView;
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone; for
     * example, 0 gives 1970-01-01 00:00:00 when that zone is UTC. Each call builds its own
     * formatter, so no formatter state is shared between calls.
     */
    public static String millsToDate(long time) {
        Date date = new Date(time);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return formatter.format(gc.getTime());
    }

    public void updateList(List<MeetingPublish> mlist) {
        list = mlist;
        // Makes the widget call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView time;
        TextView pbTitle;
        TextView pbContent;
        TextView pbWriter;

    }
}
