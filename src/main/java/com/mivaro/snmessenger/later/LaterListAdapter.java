/*
 * Renders a HashList of to-do entries as one-line rows (no reminder time) or two-line rows
 * (content plus reminder time). Each row may show a section title, decided by comparing it with
 * the row above: the start of a run of untimed rows, or a change between expired and unexpired
 * timed rows. In search mode every section title is hidden. Reads the list by position and never
 * changes it.
 */
package com.mivaro.snmessenger.later;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;

public class LaterListAdapter extends BaseAdapter {
    private Context mContext;
    private static final int TYPE_ONE_LINE = 0;
    private static final int TYPE_TWO_LINE = 1;
    private static final int TYPE_ITEM_COUNT = 2;
    private boolean mIsSearchActivity = false;
    /**
     * Shared with the owning activity, which edits it and then calls notifyDataSetChanged.
     */
    private HashList<String, LaterEntity> mLaterMap;

    public LaterListAdapter(Context context, HashList<String, LaterEntity> mLaterMap,
            boolean isSearchActivity) {
        mContext = context;
        this.mLaterMap = mLaterMap;
        mIsSearchActivity = isSearchActivity;
    }

    @Override
    public int getCount() {
        // A null map gives an empty list instead of failing.
        return this.mLaterMap == null ? 0 : this.mLaterMap.size();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        LaterEntity item = this.mLaterMap.get(position);
        // A timestamp of zero or below means no reminder time, so the row uses the layout without
        // a time line.
        if (item.getTimestamp() <= 0) {
            return TYPE_ONE_LINE;
        } else {
            return TYPE_TWO_LINE;
        }
    }

    @Override
    public Object getItem(int position) {
        return (this.mLaterMap == null) ? null : this.mLaterMap.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LaterEntity item = this.mLaterMap.get(position);
        long time = item.getTimestamp();
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ONE_LINE:
                OneLinesHolder oneLinesHolder;
                // Since getViewTypeCount is 2 and getItemViewType splits rows by timestamp, the
                // ListView only passes back a recycled view of the same type, so its tag holds the
                // matching holder.
                if (convertView == null) {
                    oneLinesHolder = new OneLinesHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.later_list_one_line_item,
                            parent, false);
                    oneLinesHolder.mTitle = (TextView) view.findViewById(R.id.list_title);
                    oneLinesHolder.mRemindContent = (TextView) view
                            .findViewById(R.id.remind_content);
                    view.setTag(oneLinesHolder);
                } else {
                    oneLinesHolder = (OneLinesHolder) convertView.getTag();
                    view = convertView;
                }
                // For untimed rows not in status "1", the title appears on the first row or when
                // the row above has a time, marking where the untimed run begins.
                if (!item.getStatus().equals("1")) {
                    if (position == 0) {
                        oneLinesHolder.mTitle.setVisibility(View.VISIBLE);
                    } else {
                        LaterEntity last = this.mLaterMap.get(position - 1);
                        if (last.getTimestamp() > 0) {
                            oneLinesHolder.mTitle.setVisibility(View.VISIBLE);
                        } else {
                            oneLinesHolder.mTitle.setVisibility(View.GONE);
                        }
                    }
                } else {
                    oneLinesHolder.mTitle.setVisibility(View.GONE);
                }

                if (mIsSearchActivity) {
                    oneLinesHolder.mTitle.setVisibility(View.GONE);
                }
                oneLinesHolder.mRemindContent.setText(item.getContent());
                break;
            case TYPE_TWO_LINE:
                TwoLineHolder twoLineHolder;
                if (convertView == null) {
                    twoLineHolder = new TwoLineHolder();
                    view = LayoutInflater.from(mContext).inflate(R.layout.later_list_two_lines_item,
                            parent, false);
                    twoLineHolder.mTitle = (TextView) view.findViewById(R.id.list_title);
                    twoLineHolder.mRemindContent = (TextView) view
                            .findViewById(R.id.remind_content);
                    twoLineHolder.mRemindTime = (TextView) view.findViewById(R.id.remind_time);
                    view.setTag(twoLineHolder);
                } else {
                    twoLineHolder = (TwoLineHolder) convertView.getTag();
                    view = convertView;
                }

                // For timed rows not in status "1", the title appears on the first row or when the
                // expired flag differs from the row above, e.g. the first unexpired row after
                // overdue ones.
                if (!item.getStatus().equals("1")) {
                    if (position == 0) {
                        twoLineHolder.mTitle.setVisibility(View.VISIBLE);
                    } else {
                        LaterEntity last = this.mLaterMap.get(position - 1);
                        if (last.isExpire() != item.isExpire()) {
                            twoLineHolder.mTitle.setVisibility(View.VISIBLE);
                        } else {
                            twoLineHolder.mTitle.setVisibility(View.GONE);
                        }
                    }
                } else {
                    twoLineHolder.mTitle.setVisibility(View.GONE);
                }

                if (mIsSearchActivity) {
                    twoLineHolder.mTitle.setVisibility(View.GONE);
                }
                twoLineHolder.mRemindContent.setText(item.getContent());
                String timeString;
                // Times falling today get the SessionTool.TODAY prefix before the formatted date.
                if (SessionTool.isToday(time)) {
                    timeString = SessionTool.TODAY
                            + SessionTool.formatDateString(time, false);
                } else {
                    timeString = SessionTool.formatDateString(time, false);
                }
                twoLineHolder.mRemindTime.setText(timeString);
                // Expired rows get the overdue title, and their time is shown in red unless the
                // status is "1"; unexpired rows always use the secondary color.
                if (item.isExpire()) {
                    twoLineHolder.mTitle.setText(R.string.overdue);
                    if (!item.getStatus().equals("1")) {
                        twoLineHolder.mRemindTime.setTextColor(mContext.getResources().getColor(
                                R.color.snim_red_warning_color));
                    } else {
                        twoLineHolder.mRemindTime.setTextColor(mContext.getResources().getColor(
                                R.color.snim_two_level_text_color));
                    }

                } else {
                    twoLineHolder.mTitle.setText(R.string.unexpired);
                    twoLineHolder.mRemindTime.setTextColor(mContext.getResources().getColor(
                            R.color.snim_two_level_text_color));
                }
                break;
            default:
                // Unreachable in practice, as getItemViewType only returns the two handled types.
                return convertView;
        }
        return view;
    }

    public class OneLinesHolder {
        private TextView mTitle;
        private TextView mRemindContent;

        private OneLinesHolder() {}
    }

    public class TwoLineHolder {
        private TextView mTitle;
        private TextView mRemindTime;
        private TextView mRemindContent;

        private TwoLineHolder() {}
    }
}
