/*
 * Supplies the rows for a list of topic categories: each row shows a category name and only the
 * row at the selected index is highlighted. The adapter reads the caller's list on every call, and
 * setSelectedPosition only stores an index. The highlight therefore moves only when rows are bound
 * again, for example after notifyDataSetChanged.
 */
package com.mivaro.snmessenger.friendcircle.ui.topicsearch;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 话题分类
 */
class TopicClassifyAdaper extends BaseAdapter {
    /**
     * 话题分类列表
     */
    private List<TopicClassifyBean> mList;

    /**
     * Index of the highlighted row. It defaults to 0, so the first category is highlighted until
     * another index is set. An index outside the list highlights no row.
     */
    private int mSelectedPosition;

    /**
     * Keeps the caller's list by reference, so later edits to that list show through this adapter.
     * The list must not be null, because getCount calls size on it.
     */
    public TopicClassifyAdaper(List<TopicClassifyBean> list) {
        super();
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not follow its category when the list is
        // reordered.
        return position;
    }

    public void setSelectedPosition(int mSelectedPosition) {
        this.mSelectedPosition = mSelectedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicClassifyBean topicClassifyBean = mList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(SnApp.getAppContext()).inflate(
                    R.layout.topic_classify_item, null);

            holder.topicText = (TextView) convertView.findViewById(R.id.topic_text);
            holder.topicSign = convertView.findViewById(R.id.topic_selected_sign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = topicClassifyBean.getClassifyName();
        // An empty name skips setText, so a reused view keeps whatever text it last showed.
        if (!TextUtils.isEmpty(name)) {
            holder.topicText.setText(name);
        }

        // Both branches set both the colour and the sign, because a recycled view may still carry
        // the selected styling of another row.
        if (mSelectedPosition == position) {
            holder.topicText.setTextColor(
                    SnApp.getAppContext().getResources().getColor(R.color.main_theme_color));
            holder.topicSign.setVisibility(View.VISIBLE);
        } else {
            holder.topicText.setTextColor(
                    SnApp.getAppContext().getResources().getColor(R.color.mid_gray));
            holder.topicSign.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView topicText;
        private View topicSign;
    }
}
