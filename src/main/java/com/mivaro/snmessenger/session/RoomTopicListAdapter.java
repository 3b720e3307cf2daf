/*
 * Adapts a list of room topics to rows that show each topic's name and a line with the creator
 * name and formatted time. The adapter keeps the very list it is given, so the owner changes that
 * list and then calls notifyDataSetChanged. Rows are recycled through a ViewHolder stored in the
 * view's tag.
 */
package com.mivaro.snmessenger.session;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.RoomTopicBean;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.snmessenger.R;

import java.util.ArrayList;

public class RoomTopicListAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<RoomTopicBean> mDataList;

    public RoomTopicListAdapter(Context context, ArrayList<RoomTopicBean> dataList) {
        mContext = context;
        mDataList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows the shared list's current size. The list must be non-null, since
        // size is called on it directly.
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A row is inflated only when no recycled view is given; later binds reuse it through
            // its tag.
            view = mInflater.inflate(R.layout.room_topic_list_item, null);
            holder.mTitleView = (TextView) view.findViewById(R.id.title);
            holder.mCreateDetailView = (TextView) view.findViewById(R.id.createDetail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        RoomTopicBean topic = mDataList.get(position);

        holder.mTitleView.setText(topic.getTopicName());

        // Uses the same format string as RoomTopicBar, but formats the date with false instead of
        // true.
        holder.mCreateDetailView.setText(mContext.getString(R.string.topic_initiator_and_time_format, topic.getCreatorName(),
                SessionTool.formatDateString(topic.getTimestamp(),  false)));

        return view;
    }

    public class ViewHolder {
        private TextView mTitleView;
        private TextView mCreateDetailView;

        private ViewHolder() {}
    }
}
