/*
 * Feeds a ListView with one row per calendar event, followed by one more row for adding an event.
 * Rows come from the event list held by reference. getView reuses one inflated layout and, by
 * position, shows either its event part or its add part. An event row shows a colour bar, a title
 * changed to suit the event's status, and either an all-day label or a start~end time range.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.calendar.library.R;
import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.imengine.util.LogX;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 日历二级页面弹窗Listview的适配器
 */
public class MonthEventsWindowListAdapter extends BaseAdapter {
    private static final String TAG = MonthEventsWindowListAdapter.class.getSimpleName();
    private Context mContext;

    /**
     * Held by reference, so the caller's later changes show after notifyDataSetChanged. Its size
     * is also the position of the add row.
     */
    private ArrayList<CalendarEventInfo> mEventInfos;

    public MonthEventsWindowListAdapter(Context context,
                                        ArrayList<CalendarEventInfo> eventInfos) {
        this.mContext = context;
        this.mEventInfos = eventInfos;
    }

    /**
     * An empty list still gives one row, the add row, while a null list gives none.
     */
    @Override
    public int getCount() {
        // 多一个添加事件的itemView
        return mEventInfos == null ? 0 : mEventInfos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (mEventInfos == null) {
            return null;
        }
        // The position equal to size is the add row, which has no event behind it, so null is
        // returned for it.
        if (position != mEventInfos.size()) {
            return mEventInfos.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A recycled view holds both parts of the layout, so each branch below sets the visibility
        // of both parts rather than relying on the last row drawn into it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.month_event_pop_window_item_layout, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.eventView = convertView.findViewById(R.id.event_layout);
            viewHolder.colorView = convertView.findViewById(R.id.color_sign_view);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.event_title);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.event_duration);
            viewHolder.createView = convertView.findViewById(R.id.create_schedule_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (position == mEventInfos.size()) {
            // 最后一个为添加日历事件view
           viewHolder.createView.setVisibility(View.VISIBLE);
            viewHolder.eventView.setVisibility(View.GONE);
        } else {

           CalendarEventInfo info = mEventInfos.get(position);
           viewHolder.createView.setVisibility(View.GONE);
            viewHolder.eventView.setVisibility(View.VISIBLE);
            // An empty colour string falls back to worm_blue. So does any string that
            // Color.parseColor rejects, and that rejected value is logged with the exception.
            String colorValue = info.getKalendarColor();
            if (!TextUtils.isEmpty(colorValue)) {
                try {
                    viewHolder.colorView.setBackgroundColor(Color.parseColor(colorValue));
                } catch (IllegalArgumentException e) {
                   LogX.e(TAG, "kalendarColor:" + colorValue, e);
                    viewHolder.colorView.setBackgroundColor(mContext.getResources().getColor(R.color.worm_blue));
                }
            } else {
               viewHolder.colorView.setBackgroundColor(mContext.getResources().getColor(R.color.worm_blue));
            }

            String title = info.getContent();
            int scheduleStatus = info.getStatus();

            // Statuses 2 to 5 each wrap the content in their own format string from resources. For
            // 4 and 5 the commission detail or the commission name goes in before the content. Any
            // other status shows the content unchanged.
            switch (scheduleStatus) {
                case 2:
                    title = String.format(mContext.getResources().getString(R.string.has_confirmed_format), info.getContent());
                    break;

                case 3:
                    title = String.format(mContext.getResources().getString(R.string.has_rejected_format), info.getContent());
                    break;

                case 4:
                    title = String.format(mContext.getResources().getString(R.string.has_commission_format), info.getCommissionDetail(), info.getContent());
                    break;

                case 5:
                    title = String.format(mContext.getResources().getString(R.string.has_been_commission_format), info.getCommissionName(), info.getContent());
                    break;

                default:
                    break;
            }

            // 已拒绝则在文本上加删除线
            if (scheduleStatus == 3) {
               // setFlags replaces all paint flags, so the else branch must reset them to
               // anti-alias only. Otherwise a recycled row from a status 3 event would keep the
               // strike-through and grey colour.
               viewHolder.titleTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
               viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.color_A9A9A9));
            } else {
               viewHolder.titleTv.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
               viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            }

           viewHolder.titleTv.setText(title);

            long startDate = info.getStartTimestamp();
            long endDate = info.getEndTimestamp();
            // 全天事件
            if (info.isFullDay()) {
               viewHolder.timeTv.setText(R.string.all_day);
            } else {
                // 非全天事件，显示具体事件的时间
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                // The timestamps are read as epoch milliseconds and formatted in the device's
                // default time zone with a 24-hour clock. For example, a start at 09:00 and an end
                // at 10:30 local time show "09:00~10:30". The date part is dropped.
                String startDateValue = dateFormat.format(new Date(startDate));
                String endDateValue = dateFormat.format(new Date(endDate));
               viewHolder.timeTv.setText(startDateValue + "~" + endDateValue);
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public View eventView;
        public View colorView;
        public TextView titleTv;
        public TextView timeTv;
        public View createView;

        private ViewHolder() {}
    }
}
