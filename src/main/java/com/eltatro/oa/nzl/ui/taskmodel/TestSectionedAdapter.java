package com.eltatro.oa.nzl.ui.taskmodel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatro.oa.nzl.util.ui.taskmodel.SectionedBaseAdapter;

import java.util.List;

/**
 * The demo's adapter: one section per TaskModelBean (its group name as the header), its item
 * names as rows. It reads the activity's lists, so changes show after notifyDataSetChanged.
 */
public class TestSectionedAdapter extends SectionedBaseAdapter {
    private final Context context;
    private final List<TaskModelBean> beans;
    private final List<String> monthNames;
    private final ImageView headerView;

    public TestSectionedAdapter(Context context, List<TaskModelBean> beans, List<String> monthNames, ImageView headerView) {
        this.context = context;
        this.beans = beans;
        this.monthNames = monthNames;
        this.headerView = headerView;
    }

    @Override
    public Object getItem(int section, int position) {
        return beans.get(section).getItemName().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return ((long) section << 32) | position;
    }

    @Override
    public int getSectionCount() {
        return beans.size();
    }

    @Override
    public int getCountForSection(int section) {
        List<String> items = beans.get(section).getItemName();
        return items == null ? 0 : items.size();
    }

    private TextView textView(View convertView, int paddingDp) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp,
                context.getResources().getDisplayMetrics());
        tv.setPadding(pad * 2, pad, pad, pad);
        return tv;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        TextView tv = textView(convertView, 14);
        tv.setBackgroundColor(Color.WHITE);
        tv.setText(String.valueOf(getItem(section, position)));
        return tv;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView tv = textView(convertView, 6);
        tv.setBackgroundColor(0xFFEEEEEE);
        tv.setText(beans.get(section).getGroupName());
        return tv;
    }
}
