/*
 * Lists strings and shows a mark icon on each one whose value is in the shared selected set. Both
 * collections are held by reference. The caller changes the set and then notifies the adapter to
 * redraw the marks.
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

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 单选的适配器
 */
public class ReminderListViewAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<String> mDatas;

    /**
     * Selection is by value, so two equal strings in the list are marked together. The set must
     * not be null, because getView queries it for every row.
     */
    private HashSet<String> mSelectedData;

    public ReminderListViewAdapter(Context context, ArrayList<String> datas
            , HashSet<String> selectedData) {
        mContext = context;
        mDatas = datas;
        mSelectedData = selectedData;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        // The holder made above is kept only when a new view is inflated. For a recycled view it
        // is replaced by the one stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.repeat_group_item_layout, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.repeat_name);
            viewHolder.selectIcon = (IconTextView) convertView.findViewById(R.id.selected_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(mDatas.get(position));
        // Both branches set the icon's visibility, so a recycled row never keeps the mark of the
        // string it showed before.
        if (mSelectedData.contains(mDatas.get(position))) {
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public IconTextView selectIcon;

        private ViewHolder() {}
    }
}
