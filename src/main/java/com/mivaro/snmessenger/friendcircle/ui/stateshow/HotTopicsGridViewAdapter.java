/*
 * Shows topic names in a grid, wrapping every name except the last in '#'; for example, with three
 * topics "a", "b" and "c", the grid shows "#a#", "#b#" and "c".
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.snmessenger.R;

import java.util.List;

public class HotTopicsGridViewAdapter extends BaseAdapter {

    private List<TopicBean> mTopics;
    private Context mContext;

    public HotTopicsGridViewAdapter(Context context, List<TopicBean> topics) {
        mContext = context;
        mTopics = topics;
    }


    @Override
    public int getCount() {
        return mTopics.size();
    }

    @Override
    public Object getItem(int position) {
        return mTopics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicBean topicBean = mTopics.get(position);
        // The holder stored as the tag on first inflation is reused, so each recycled cell finds
        // its text view without another lookup.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_topic_gridview_item, null);
            viewHolder.mTopicName = (TextView) convertView.findViewById(R.id.topic_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The last position is shown without the '#' wrapping.
        if (position == mTopics.size() - 1) {
            viewHolder.mTopicName.setText(topicBean.getTopicName());
        } else {
            viewHolder.mTopicName.setText("#" + topicBean.getTopicName() + "#");
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView mTopicName;
    }
}
