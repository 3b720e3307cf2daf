/*
 * Drives a RecyclerView agenda of calendar entries followed by a single footer row that shows the
 * load-more state. Each entry is either a week-group header with an optional month label, or an
 * event row. An event row shows a colour bar, a status-decorated title, the weekday and day
 * number, the time range and a source label. Rows are hidden rather than removed when their
 * calendar, or local events as a whole, are switched off in settings. The caller moves the footer
 * through setFooterState and receives taps on event rows through setListener.
 */
package com.mivaro.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.library.R;
import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.calendar.utils.CalendarUtils;
import com.mivaro.calendar.wiget.CalendarSettingManager;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarEventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = CalendarEventListAdapter.class.getSimpleName();

    /**
     * Footer states set through setFooterState; each one maps to one prompt string when the footer
     * is bound.
     */
    public static final int FOOTER_STATE_NORMAL = 1;
    public static final int FOOTER_STATE_LOADING = 2;
    public static final int FOOTER_STATE_THE_END = 3;

    /**
     * View types from getItemViewType; onCreateViewHolder inflates the footer layout for
     * ITEM_TYPE_FOOTER and the event layout for anything else.
     */
    private static final int ITEM_TYPE_NORMAL = 1;
    private static final int ITEM_TYPE_FOOTER = 2;

    private int mFooterState = FOOTER_STATE_NORMAL;

    public interface OnItemClickListener {
        void onItemClick(int pos, int eventId, long start, boolean isLocalEvent, int origin, int kalendarId);
    }

    private Context mContext;

    /**
     * Held by reference; indexes 0 to size()-1 are entry rows and index size() is the footer.
     */
    private ArrayList<CalendarEventInfo> mData;

    private OnItemClickListener mListener;


    public CalendarEventListAdapter(Context context, ArrayList<CalendarEventInfo> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Read on every bind, so toggling the preference takes effect the next time rows are rebound.
     */
    private boolean isLocalShow() {
        return SharedPreferencesManager.getAccountSharedPreferences(mContext).getBoolean("kalendar_local_view_show", false);
    }

    public int getFooterState() {
        return mFooterState;
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer: 5 entries give 6 items, positions 0 to 4 for entries
        // and 5 for the footer. A null list gives 0, with no footer either.
        return mData == null ? 0 : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, e.g. position 5 when there are 5 entries.
        if (position == mData.size()) {
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the position, decides what is bound, matching the layout chosen
        // in onCreateViewHolder.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final CalendarEventInfo item = mData.get(position);

            boolean result = CalendarSettingManager.getInstance().getCalendarShow(item.getEmpKalendarId());
            final int type = item.getType();
            // type 0: week group header, type 1: local event
            if (type == 1 ? isLocalShow() : result) {
                viewHolder.mRootView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mRootView.setVisibility(View.GONE);
            }
            // On a week header only the group title shows; the date column is INVISIBLE rather
            // than GONE, so it still takes its space in the layout.
            if (type == 0) {
                viewHolder.mWeekGroupLayout.setVisibility(View.VISIBLE);
                viewHolder.mEventDetailLayout.setVisibility(View.GONE);
                viewHolder.mDateWeekLayout.setVisibility(View.INVISIBLE);

                viewHolder.mWeekGroupName.setText(item.getWeekGroup());
                // The month label shows only on the first week of a month.
                if (item.isFirstWeek()) {
                    viewHolder.mMonthName.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mMonthName.setVisibility(View.GONE);
                }
                viewHolder.mMonthName.setText(item.getMonth());
                // Header rows drop any listener left by an earlier event bind of the recycled
                // holder; otherwise a tap would report that old event.
                viewHolder.mRootView.setOnClickListener(null);
            } else {
                viewHolder.mWeekGroupLayout.setVisibility(View.GONE);
                viewHolder.mEventDetailLayout.setVisibility(View.VISIBLE);
                // Weekday and day number appear only on the first event of a day, so later events
                // of that day sit under it with the column blank.
                viewHolder.mDateWeekLayout.setVisibility(item.isFirstDay() ? View.VISIBLE : View.INVISIBLE);
                viewHolder.mMonthName.setVisibility(View.GONE);


                final int status = item.getStatus();
                String content = item.getContent();
                // Statuses 2 to 5 wrap the content in a format string: status 4 puts the
                // commission detail before it and status 5 the commission name. Other statuses
                // show the content as is.
                switch (status) {
                    case 2:
                        content = String.format(mContext.getResources().getString(R.string.has_confirmed_format), item.getContent());
                        break;
                    case 3:
                        content = String.format(mContext.getResources().getString(R.string.has_rejected_format), item.getContent());
                        break;
                    case 4:
                        content = String.format(mContext.getResources().getString(R.string.has_commission_format), item.getCommissionDetail(), item.getContent());
                        break;
                    case 5:
                        content = String.format(mContext.getResources().getString(R.string.has_been_commission_format), item.getCommissionName(), item.getContent());
                        break;
                    default:
                        break;
                }

                // Flags and colour are set in both branches because holders are recycled; without
                // the else, a row bound after a rejected event would keep the strike-through and
                // grey text.
                if (status == 3) {
                    viewHolder.mEventTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    viewHolder.mEventTitle.setTextColor(mContext.getResources().getColor(R.color.color_A9A9A9));
                } else {
                    viewHolder.mEventTitle.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                    viewHolder.mEventTitle.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                }
                viewHolder.mEventTitle.setText(content);

                String kalendarColorStr = item.getKalendarColor();
                // Same colour fallback as the other adapters: an empty or unparsable string gets
                // worm_blue, and the parse failure is logged.
                if (!TextUtils.isEmpty(kalendarColorStr)) {
                    try {
                        viewHolder.mColorSignView.setBackgroundColor(Color.parseColor(kalendarColorStr));
                    } catch (IllegalArgumentException e) {
                        LogX.e(TAG, "kalendarColor:" + kalendarColorStr, e);
                        viewHolder.mColorSignView.setBackgroundColor(mContext.getResources().getColor(R.color.worm_blue));
                    }
                } else {
                    viewHolder.mColorSignView.setBackgroundColor(mContext.getResources().getColor(R.color.worm_blue));
                }

                // Uses the default time zone; DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday
                // and is passed to CalendarUtils.getWeekName unchanged.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(item.getStartTimestamp());
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                viewHolder.mWeekName.setText(CalendarUtils.getWeekName(week));
                // Pads to two digits: day 7 shows "07", day 21 shows "21".
                viewHolder.mDayName.setText(day < 10 ? "0" + day : String.valueOf(day));

                if (item.isFullDay()) {
                    viewHolder.mEventDuration.setText(R.string.all_day);

                } else {
                    // Times are in 24-hour form in the default time zone, e.g. "09:00~10:30"; an
                    // event that ends on a later day still shows only the two clock times.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String start = sdf.format(new Date(item.getStartTimestamp()));
                    String end = sdf.format(new Date(item.getEndTimestamp()));
                    viewHolder.mEventDuration.setText(start + "~" + end);
                }

                // Only local events (type 1) show the source label; type 2 and any other type hide
                // it.
                switch (type) {
                    case 2:
                        viewHolder.mEventFromText.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewHolder.mEventFromText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        viewHolder.mEventFromText.setVisibility(View.GONE);
                        break;
                }

                // The position captured at bind time is passed back with the event's id, start
                // time, a local flag true for type 1, origin and calendar id.
                viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onItemClick(position, item.getId(), item.getStartTimestamp(), (type == 1), item.getOrigin(),item.getEmpKalendarId());
                        }
                    }
                });
            }
        } else if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            // A state other than the three constants leaves the footer text as it was.
            switch (mFooterState) {
                case FOOTER_STATE_NORMAL:
                    footHolder.footerText.setText(R.string.pull_load_more);
                    break;
                case FOOTER_STATE_LOADING:
                    footHolder.footerText.setText(R.string.loading_ellipsis);
                    break;
                case FOOTER_STATE_THE_END:
                    footHolder.footerText.setText(R.string.no_more_data);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_FOOTER) {
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.layout_event_footer_item, parent, false);
            return new FootViewHolder(footerView);
        } else {
            View root = LayoutInflater.from(mContext).inflate(R.layout.layout_event_item, parent, false);
            return new ViewHolder(root);
        }
    }

    /**
     * Only stores the state; the footer text changes when the footer row is next bound, for
     * example after the caller notifies the adapter.
     */
    public void setFooterState(int state) {
        if (mFooterState == state) {
            return;
        }
        mFooterState = state;
    }

    public void setListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public View mRootView;
        public TextView mMonthName;
        public RelativeLayout mDateWeekLayout;
        public TextView mWeekName;
        public TextView mDayName;
        public RelativeLayout mWeekGroupLayout;
        public TextView mWeekGroupName;
        public RelativeLayout mEventDetailLayout;
        public View mColorSignView;
        public TextView mEventTitle;
        public TextView mEventDuration;
        public TextView mEventFromText;

        public ViewHolder(View view) {
            super(view);
            this.mRootView = view.findViewById(R.id.root_view);
            this.mMonthName = view.findViewById(R.id.month_name);
            this.mDateWeekLayout = view.findViewById(R.id.date_week_layot);
            this.mWeekName = view.findViewById(R.id.week_name);
            this.mDayName = view.findViewById(R.id.day_name);
            this.mWeekGroupLayout = view.findViewById(R.id.week_group_layout);
            this.mWeekGroupName = view.findViewById(R.id.week_group_name);
            this.mEventDetailLayout = view.findViewById(R.id.event_detatil_layout);
            this.mColorSignView = view.findViewById(R.id.color_sign_view);
            this.mEventTitle = view.findViewById(R.id.event_title);
            this.mEventDuration = view.findViewById(R.id.event_duration);
            this.mEventFromText = view.findViewById(R.id.event_from_text);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {

        private TextView footerText;

        public FootViewHolder(View view) {
            super(view);
            footerText = view.findViewById(R.id.footer_tip_text);
        }
    }

}
