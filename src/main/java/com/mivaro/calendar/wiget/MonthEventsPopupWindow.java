/*
 * Shows a day's events in a focusable, full-width popup. The constructor inflates the layout and
 * wires the list and the create button. setEventInfos fills the shared mInfos list behind the
 * adapter, and setCurrentTime records the selected time that both the detail jump and the create
 * screen receive. The popup is built with a height of 0, so callers size it through
 * setPopWindowSize before showAtLocation.
 */
package com.mivaro.calendar.wiget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivaro.calendar.activity.CreateScheduleActivity;
import com.mivaro.calendar.adapter.MonthEventsWindowListAdapter;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.calendar.utils.CalendarJumper;

import java.util.ArrayList;

public class MonthEventsPopupWindow {

    private View mNoEventView;
    private MonthEventsWindowListAdapter mAdapter;
    private ListView mEventList;
    private View mContentView;
    private Context mContext;
    private ArrayList<CalendarEventInfo> mInfos = new ArrayList<>();
    private PopupWindow mPopupWindow;
    private View mCreate;
    /**
     * Stays 0 until setCurrentTime is called. It is read only when a row or the create button is
     * clicked, so it can be set after the popup is shown.
     */
    private long mCurrentTimestamp;

    public MonthEventsPopupWindow(Context context) {
        mContext = context;
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.selected_pop_window_layout, null);
        mNoEventView = mContentView.findViewById(R.id.no_event_layout);
        mCreate = mContentView.findViewById(R.id.create_schedule);
        mEventList = (ListView) mContentView.findViewById(R.id.event_list);
        mAdapter = new MonthEventsWindowListAdapter(mContext, mInfos);
        mEventList.setAdapter(mAdapter);
        mEventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // A position equal to the event count, one past the last event, opens the create
                // screen. Every earlier position opens the detail screen for that event, with a
                // type of 1 passed as true. The popup is dismissed first in both branches.
                if (position == mInfos.size()) {
                    startCreateScheduleActivity();
                } else {
                    CalendarEventInfo eventInfo = mInfos.get(position);
                    CalendarJumper.jump2scheduleDetailActivity(mContext, eventInfo.getId(), eventInfo.getType() == 1, eventInfo.getOrigin(), mCurrentTimestamp, eventInfo.getEmpKalendarId());
                }
            }
        });
        mCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startCreateScheduleActivity();
            }
        });
        mPopupWindow = new PopupWindow(mContentView, LinearLayout.LayoutParams.MATCH_PARENT, 0, true);
    }

    private void startCreateScheduleActivity() {
        Intent createScheduleIntent = new Intent(mContext, CreateScheduleActivity.class);
        createScheduleIntent.putExtra("com.mivaro.calendar.intent.extra.KALENDAR_SELECTED_TIME", mCurrentTimestamp);
        mContext.startActivity(createScheduleIntent);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void setCurrentTime(long currentSelectedTimestamp) {
        mCurrentTimestamp = currentSelectedTimestamp;
    }

    public void setEventInfos(ArrayList<CalendarEventInfo> eventInfos) {
        // On null or empty input the old items stay in mInfos and the adapter, only hidden behind
        // the empty-state view. A later non-empty call replaces them whole.
        if (eventInfos == null || eventInfos.isEmpty()) {
            mEventList.setVisibility(View.GONE);
            mNoEventView.setVisibility(View.VISIBLE);
        } else {
            mEventList.setVisibility(View.VISIBLE);
            mNoEventView.setVisibility(View.GONE);
            mInfos.clear();
            mInfos.addAll(eventInfos);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Both sizes are in pixels and replace the height of 0 given at construction. A popup already
     * on screen keeps its old size until it is shown again or updated.
     */
    public void setPopWindowSize(int w, int h) {
        if (mPopupWindow != null) {
            mPopupWindow.setHeight(h);
            mPopupWindow.setWidth(w);
        }
    }
}
