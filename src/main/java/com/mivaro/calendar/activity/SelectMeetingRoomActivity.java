/*
 * Lets the user find a free meeting room and book a time range in it, then returns the booked room
 * to the caller. The city, area, floor and date filters are kept in fields and sent by
 * getMeetingInfoReq, which runs a request on ThreadPoolManager. The answer comes back as a Message
 * to mHandler, which refreshes the filter lists and the room list. Tapping a room opens a popup
 * time picker, and its confirmed range goes to lockMeetingRoomTimeReq. The handler's reply to that
 * either finishes with RESULT_OK and the room's id, location and times, or shows an error toast.
 * Cities are picked in ConferenceLocationActivity under request code 1007.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.adapter.SelectRoomRecyclerAdapter;
import com.mivaro.calendar.businessunit.MlosGetMeetingInfoRunnable;
import com.mivaro.calendar.businessunit.MlosLockMeetingRoomTimeRunnable;
import com.mivaro.calendar.customview.CalendarProgressBarDialogFragment;
import com.mivaro.calendar.customview.DropdownSelectMenu;
import com.mivaro.calendar.customview.VerticalTimeView;
import com.mivaro.calendar.library.R;
import com.mivaro.imengine.entity.http.MlosGetMeetingInfoEntity;
import com.mivaro.imengine.entity.http.MlosMeetingMessageEntity;
import com.mivaro.imengine.entity.http.MlosOccupyEntity;
import com.mivaro.logic.threadpool.ThreadPoolManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SelectMeetingRoomActivity extends CalendarBaseActivity implements View.OnClickListener {
    /**
     * Upper bound in whole hours, checked by isOverMaxMeetingHour; a selected span of this many
     * hours or more is refused.
     */
    private static final int MEETING_ROOM_MAX_HOURS = 4;
    private RecyclerView mMeetingRoomListView;
    private SelectRoomRecyclerAdapter mAdapter;
    private TextView mCityTv;
    private TextView mAreaTv;
    private TextView mFloorTv;
    private TextView mDateTv;
    private View mCityView;
    private View mAreaView;
    private View mFloorView;
    private View mDateView;
    private CalendarProgressBarDialogFragment mProgeressDialog;
    private ArrayList<MlosMeetingMessageEntity> mMeetingMessageEntities = new ArrayList<>();
    /**
     * Maps a city name to its area names; resetData fills it from a reply and uses it to preselect
     * the first area of the city.
     */
    public HashMap<String, ArrayList<String>> mAreaMap = new HashMap<>();
    /**
     * Maps an area name to its floor names; read whenever an area is chosen, by resetData or by
     * the area menu.
     */
    public HashMap<String, ArrayList<String>> mFloorMap = new HashMap<>();
    /**
     * Items offered by the area, floor and date dropdowns; mFloors is rebuilt each time an area is
     * chosen.
     */
    private ArrayList<String> mAreas = new ArrayList<>();
    private ArrayList<String> mFloors = new ArrayList<>();
    private ArrayList<String> mDates = new ArrayList<>();
    private ArrayList<String> mCityList = new ArrayList<>();
    /**
     * Filters sent with each info request; with no city set, a 145 reply whose result code is 1
     * sends the user to the city picker.
     */
    private String mCityName;
    private String mCityId;
    private String mFloorName;
    private String mDateName;
    private String mAreaName;
    /**
     * Day being viewed, set to midnight once a date is parsed; handed to the adapter and to the
     * occupancy picker.
     */
    private Calendar mCurrentCalendar;
    private String mReserveEmpId;
    /**
     * Query start for the info request: the moment the activity opened, then midnight of each
     * parsed date.
     */
    private long mStartTime;
    /**
     * Room and range of the pending lock request, kept so the handler can build the result intent
     * when the lock reply arrives.
     */
    private int mCurrentRoomId;
    private String mCurrentRoomName;
    private long mCurrentStartTime;
    private long mCurrentEndTime;
    private boolean mNeedReset = true; //重新加载地点需要默认填充地点
    private boolean mNeedResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_meeting_room);
        findViewById(R.id.back).setOnClickListener(this);

        // Employee for whom rooms are booked; passed to both background requests.
        mReserveEmpId = getIntent().getStringExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_RESERVE_EMP_ID");

        mStartTime = Calendar.getInstance().getTimeInMillis();
        mCityView = findViewById(R.id.city_layout);
        mCityTv = (TextView) findViewById(R.id.city_name);
        mAreaView = findViewById(R.id.area_layout);
        mAreaTv = (TextView) findViewById(R.id.area_name);
        mFloorView = findViewById(R.id.floor_layout);
        mFloorTv = (TextView) findViewById(R.id.floor_name);
        mDateView = findViewById(R.id.date_layout);
        mDateTv = (TextView) findViewById(R.id.date_name);

        mMeetingRoomListView = (RecyclerView) findViewById(R.id.meeting_room_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mMeetingRoomListView.setLayoutManager(layoutManager);

        mAdapter = new SelectRoomRecyclerAdapter(this, mMeetingMessageEntities);
        mMeetingRoomListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SelectRoomRecyclerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position, View view) {
                // Rows whose getCrState() is 1 ignore taps; other rows open the occupancy popup
                // with that room's bookings.
                MlosMeetingMessageEntity entity = mMeetingMessageEntities.get(position);
                if (entity.getCrState() == 1) {
                    return;
                }
                showOccupyWindow(entity.getRmId(), entity.getName(), entity.getMlosOccupyEntities());
            }
        });

        mAreaView.setVisibility(View.VISIBLE);
        mFloorView.setVisibility(View.VISIBLE);

        mCityView.setOnClickListener(this);
        mAreaView.setOnClickListener(this);
        mFloorView.setOnClickListener(this);
        mDateView.setOnClickListener(this);
        mCurrentCalendar = Calendar.getInstance();
        // The first load sends no city, area or floor, and mNeedReset starts true, so the reply's
        // city and lists set the defaults through resetData.
        getMeetingInfoReq();
    }

    /**
     * Receives the replies of both background runnables; a Handler made without a Looper binds to
     * the thread constructing the activity, so these view updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply arriving after finish() is dropped so no view or dialog is touched.
            if (isFinishing()) {
                return;
            }
            // The spinner is closed before the switch, so it goes away whatever code the reply
            // carries.
            dismissProgressDialog();
            switch (msg.what) {
                case 145:
                    MlosGetMeetingInfoEntity obj = (MlosGetMeetingInfoEntity) msg.obj;
                    // Code 145 empties the room list; if its result code is 1 and no city is set
                    // yet, the city picker opens and its answer returns through onActivityResult.
                    mMeetingMessageEntities.clear();
                    mAdapter.notifyDataSetChanged();

                    if (obj != null && obj.getResultCode() == 1
                            && TextUtils.isEmpty(mCityName)) {
                        Intent intent = new Intent(SelectMeetingRoomActivity.this, ConferenceLocationActivity.class);
                        intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_HISTORY_CITY", mCityName);
                        startActivityForResult(intent, 1007);
                    }
                    break;
                case 150:
                    Toast.makeText(SelectMeetingRoomActivity.this, R.string.operate_successfully, Toast.LENGTH_SHORT)
                            .show();
                    // Area, floor and room name are joined with no separator; the room fields were
                    // saved by lockMeetingRoomTimeReq.
                    String location = mAreaName + mFloorName + mCurrentRoomName;
                    Intent intent = new Intent();
                    intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_ID", mCurrentRoomId);
                    intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_LOCATION", location);
                    intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_START_TIME", mCurrentStartTime);
                    intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_END_TIME", mCurrentEndTime);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 149:
                    String error = (String) msg.obj;
                    // Text sent by the runnable, or a generic retry message when it is null or
                    // empty.
                    if (TextUtils.isEmpty(error)) {
                        error = getString(R.string.operate_failed_try_later);
                    }
                    Toast.makeText(SelectMeetingRoomActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
                case 146:
                    MlosGetMeetingInfoEntity result = (MlosGetMeetingInfoEntity) msg.obj;
                    // A null city list keeps the previous one.
                    if (result.getCitiesList() != null) {
                        mCityList.clear();
                        mCityList.addAll(result.getCitiesList());
                    }
                    // Defaults are applied only on the first reply after start or after a city
                    // change, so later area, floor or date picks are not overwritten.
                    if (mNeedReset) {
                        mNeedReset = false;
                        resetData(result);
                    }
                    mMeetingMessageEntities.clear();
                    if (result.getMlosMeetingMessageEntities() != null) {
                        mMeetingMessageEntities.addAll(result.getMlosMeetingMessageEntities());
                    }
                    // The adapter is told the viewed day before it redraws the rooms.
                    mAdapter.setCurrentTime(mCurrentCalendar.getTimeInMillis());
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Drops every area, floor and date choice and list after a city change; the city stays, so the
     * next request filters by city alone.
     */
    private void clearView() {
        mFloorName = "";
        mDateName = "";
        mAreaName = "";
        mFloorTv.setText("");
        mAreaTv.setText("");
        mDateTv.setText("");
        mFloorMap.clear();
        mFloors.clear();
        mAreaMap.clear();
        mAreas.clear();
        mDates.clear();
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog is up; nulling the field lets showProgressDialog open a new
        // one next time.
        if (mProgeressDialog == null) {
            return;
        }
        mProgeressDialog.dismiss();
        mProgeressDialog = null;
    }

    private void getMeetingInfoReq() {
        // Shows the spinner, then sends the current filters and mStartTime to a pool thread; the
        // answer reaches mHandler, which closes the spinner.
        showProgressDialog();
        ThreadPoolManager.execute(new MlosGetMeetingInfoRunnable(mHandler, "calendar", mReserveEmpId,
                mStartTime, mCityName, mAreaName, mFloorName));
    }

    /**
     * Compares only hour and minute of day, so the calendar dates are ignored. Example: 09:30 to
     * 13:15 gives |570 - 795| = 225 minutes, 3 whole hours, allowed; 09:00 to 13:00 gives 240
     * minutes, 4 hours, refused. A null start or end counts as over the limit.
     */
    private boolean isOverMaxMeetingHour(Calendar startTime, Calendar endtime) {
        if (startTime == null || endtime == null) {
            return true;
        }
        int minuteOffset = Math.abs(startTime.get(Calendar.HOUR_OF_DAY) * 60 + startTime.get(Calendar.MINUTE)
                - (endtime.get(Calendar.HOUR_OF_DAY) * 60 + endtime.get(Calendar.MINUTE)));
        int hours = minuteOffset / 60;
        if (hours >= MEETING_ROOM_MAX_HOURS) {
            return true;
        }
        return false;
    }

    private void lockMeetingRoomTimeReq(int roomId, String roomName, long startTime, long endTime) {
        showProgressDialog();
        // Saved before dispatch because the handler's 150 branch reads them to build the returned
        // intent.
        mCurrentRoomId = roomId;
        mCurrentRoomName = roomName;
        mCurrentStartTime = startTime;
        mCurrentEndTime = endTime;
        ThreadPoolManager.execute(new MlosLockMeetingRoomTimeRunnable(mHandler, mReserveEmpId, roomId, mCityName,
                startTime, endTime, mCityId));
    }

    /**
     * Applies an info reply: replaces the maps when present and takes the city from the reply. It
     * then preselects the first area of that city, the first floor of that area and the first
     * date. If the city has no areas, the area and floor fields are left as they were.
     */
    private void resetData(MlosGetMeetingInfoEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.getArea() != null) {
            mAreaMap.clear();
            mAreaMap.putAll(entity.getArea());
        }
        if (entity.getFloors() != null) {
            mFloorMap.clear();
            mFloorMap.putAll(entity.getFloors());
        }
        mCityName = entity.getCityName();
        mCityId = entity.getCityId();
        mCityTv.setText(mCityName);

        mAreas.clear();
        if (mAreaMap.get(mCityName) != null) {
            mAreas.addAll(mAreaMap.get(mCityName));
        }

        if (!mAreas.isEmpty()) {
            mAreaName = mAreas.get(0);
            mAreaTv.setText(mAreaName);
            mFloors.clear();
            // A first area with no entry in mFloorMap leaves the floor list empty.
            if (mFloorMap.get(mAreaName) != null) {
                mFloors.addAll(mFloorMap.get(mAreaName));
            }
            if (!mFloors.isEmpty()) {
                mFloorName = mFloors.get(0);
                mFloorTv.setText(mFloorName);
            }
        }
        mDates.clear();
        mDates.addAll(entity.getDateList());
        mDateName = mDates.get(0);
        // Parsing the first date also moves mStartTime to that day.
        updateCurrentCalendar(mDateName, "yyyy-MM-dd hh-mm-ss");
        mDateTv.setText(mDateName);
    }

    //会议室占用情况浮层
    private void showOccupyWindow(final int roomId, final String roomName,
            ArrayList<MlosOccupyEntity> mlosOccupyEntities) {
        // A full-width popup shown at the bottom of root_view; tapping its empty area closes it
        // without booking.
        View rootView = LayoutInflater.from(this).inflate(R.layout.meeting_room_occupy_layout, null, false);
        final PopupWindow window = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(rootView);
        View emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        final VerticalTimeView timeView = (VerticalTimeView) rootView.findViewById(R.id.time_view);
        // The picker shows the room's bookings against the day in mCurrentCalendar.
        timeView.bindData(mlosOccupyEntities, mCurrentCalendar);
        rootView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar selectStartd = timeView.getSelectedStartDate();
                Calendar selectEnd = timeView.getSelectedEndDate();
                // With neither end chosen the user is asked to pick; with only one end chosen,
                // isOverMaxMeetingHour gets a null and the over-limit message is shown instead.
                if (selectStartd == null && selectEnd == null) {
                    Toast.makeText(SelectMeetingRoomActivity.this, R.string.please_select_book_time, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (isOverMaxMeetingHour(selectStartd, selectEnd)) {
                    Toast.makeText(SelectMeetingRoomActivity.this, R.string.over_this_meeting_room_max_time,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The popup closes at once; the outcome of the lock arrives later through
                // mHandler.
                lockMeetingRoomTimeReq(roomId, roomName, selectStartd.getTimeInMillis(), selectEnd.getTimeInMillis());
                window.dismiss();
            }
        });
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0xB0000000));
        window.setOutsideTouchable(true);
        window.showAtLocation((View) this.findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showProgressDialog() {
        // Only one dialog exists at a time: a request made while one is shown reuses it, and the
        // next reply closes it.
        if (mProgeressDialog != null) {
            return;
        }
        mProgeressDialog = new CalendarProgressBarDialogFragment();
        mProgeressDialog.show(this.getFragmentManager(), null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick from ConferenceLocationActivity is handled; picking the same city
        // again changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1007) {
                String newCity = data
                        .getStringExtra(".intent.action.event.CALENDARS_CONFERENCE_LOCATION");
                if (TextUtils.equals(mCityName, newCity)) {
                    return;
                }
                // A new city sets mNeedReset, clears the old selections and refetches, so the
                // reply fills in defaults for that city.
                mNeedReset = true;
                mCityName = newCity;
                mCityTv.setText(newCity);
                clearView();
                getMeetingInfoReq();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.city_layout) {
            Intent intent = new Intent(this, ConferenceLocationActivity.class);
            intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_HISTORY_CITY", mCityName);
            startActivityForResult(intent, 1007);
        } else if (id == R.id.area_layout) {
            // The area menu lists mAreas; picking one refetches with the new area and its first
            // floor.
            DropdownSelectMenu menu = new DropdownSelectMenu(this, mAreas, new DropdownSelectMenu.OnSelectCallBack() {
                @Override
                public void onSelectItem(String text) {
                    mAreaName = text;
                    mAreaTv.setText(mAreaName);
                    mFloors.clear();
                    // Changing the area replaces the floor list and preselects its first floor, or
                    // "" if it has none or no entry in mFloorMap.
                    if (mFloorMap.get(text) != null) {
                        mFloors.addAll(mFloorMap.get(text));
                    }
                    mFloorName = mFloors.isEmpty() ? "" : mFloors.get(0);
                    mFloorTv.setText(mFloorName);
                    getMeetingInfoReq();
                }
            });
            menu.show(v);
        } else if (id == R.id.floor_layout) {
            // The floor menu changes only the floor and refetches.
            DropdownSelectMenu menu = new DropdownSelectMenu(this, mFloors, new DropdownSelectMenu.OnSelectCallBack() {
                @Override
                public void onSelectItem(String text) {
                    mFloorName = text;
                    mFloorTv.setText(mFloorName);
                    getMeetingInfoReq();
                }
            });
            menu.show(v);
        } else if (id == R.id.date_layout) {
            DropdownSelectMenu menu = new DropdownSelectMenu(this, mDates, new DropdownSelectMenu.OnSelectCallBack() {
                @Override
                public void onSelectItem(String text) {
                    mDateName = text;
                    mDateTv.setText(text);
                    // The date is parsed before the refetch so the request carries that day in
                    // mStartTime.
                    updateCurrentCalendar(text, "yyyy-MM-dd hh-mm-ss");
                    getMeetingInfoReq();
                }
            });
            menu.show(v);
        }
    }

    /**
     * Turns a date menu entry into midnight of that day in the current year by parsing "<year>-" +
     * time + " 00-00-00" with formatType; with the format used here, time has to be in MM-dd form.
     * Empty input points mCurrentCalendar at now but leaves mStartTime as it is. A parse failure
     * is printed and leaves both fields unchanged.
     */
    public void updateCurrentCalendar(String time, String formatType) {
        if (TextUtils.isEmpty(time)) {
            mCurrentCalendar = Calendar.getInstance();
        } else {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(formatType);
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateFormat.parse(cal.get(Calendar.YEAR) + "-" + time
                        + " 00-00-00"));
                mCurrentCalendar = (Calendar) cal.clone();
                mStartTime = mCurrentCalendar.getTimeInMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
