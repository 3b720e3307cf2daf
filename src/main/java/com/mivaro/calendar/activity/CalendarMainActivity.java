/*
 * Runs the main calendar screen, which shows the user's schedules as a week-grouped list, a day
 * time line or a month grid over a window of whole years held in mStartTime and mEndTime. Loading
 * work goes to ThreadPoolManager as runnables that answer by sending numbered messages to the
 * main-thread Handler. MergeScheduleDataRunnable expands the fetched schedule beans into one row
 * per day, adds week header rows and, if enabled, device calendar events, then rebuilds the
 * day-keyed mScheduleMap and posts the list that replaces mInfos. The day and month views pull
 * their events back through the listener callbacks, which filter each item by its calendar's
 * visibility setting. A right drawer lists own and shared calendars, and tapping one sends a
 * visibility change behind a blocking progress dialog. Pull-to-refresh and scrolling to the end
 * widen the window by a year, within three years of the current year, and EventBus schedule events
 * reload it.
 */
package com.mivaro.calendar.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.CalendarPermissionChecker;
import com.mivaro.calendar.CalendarPermissionResultAction;
import com.mivaro.calendar.adapter.CalendarEventListAdapter;
import com.mivaro.calendar.adapter.SettingListAdapter;
import com.mivaro.calendar.businessunit.GetSchedulesRunnable;
import com.mivaro.calendar.businessunit.ListKalendarRunnable;
import com.mivaro.calendar.businessunit.ListTimeTableRunnable;
import com.mivaro.calendar.businessunit.QueryCalendarDaysRunnable;
import com.mivaro.calendar.businessunit.UpdateKalendarVisibilityRunnable;
import com.mivaro.calendar.customview.IconTextView;
import com.mivaro.calendar.customview.TimeLineDayView;
import com.mivaro.calendar.fragment.CalendarProgressBarDialog;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.listener.OnCalendarClickListener;
import com.mivaro.calendar.listener.OnLoadAllDayEventListener;
import com.mivaro.calendar.listener.OnLoadEventListener;
import com.mivaro.calendar.moudle.CalendarEventInfo;
import com.mivaro.calendar.schedule.ScheduleLayout;
import com.mivaro.calendar.schedule.ScheduleRecyclerView;
import com.mivaro.calendar.utils.CalendarJumper;
import com.mivaro.calendar.utils.CalendarSystemDbUtils;
import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.calendar.utils.CalendarUtils;
import com.mivaro.calendar.utils.ScheduleTools;
import com.mivaro.calendar.weekview.MonthLoader;
import com.mivaro.calendar.wiget.CalendarSettingManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.entity.http.ListKalendarEntity;
import com.mivaro.imengine.entity.http.QueryCalendarDaysEntity;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ScheduleEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarMainActivity extends CalendarBaseActivity implements OnCalendarClickListener, View.OnClickListener,
        MonthLoader.MonthChangeListener, TimeLineDayView.EventClickListener, OnLoadEventListener,
        OnLoadAllDayEventListener, TimeLineDayView.EmptyViewLongPressListener, TimeLineDayView.EmptyViewClickListener {
    /**
     * Number of years the window may reach before or after the current year; refreshData clamps
     * the start and refuses to extend the end beyond it.
     */
    private static final int MAX_YEAR_LIMIT = 3;

    private View mMonthTopView;

    private TextView mMonthTopText;

    private IconTextView mTodayIcon;

    /**
     * Start of the loaded window, first set to midnight of the first day of the current year;
     * refreshData moves it back one year at a time.
     */
    private long mStartTime;

    /**
     * End of the loaded window, first set to the last second of the current year; refreshData
     * moves it forward one year at a time.
     */
    private long mEndTime;

    private RelativeLayout mNoTaskView;

    private ScheduleRecyclerView mScheduleRecyclerView;

    private ScheduleLayout mScheduleLayout;

    private SwipeRefreshLayout mRefreshLayout;

    private DrawerLayout mDrawerLayout;

    private TextView mOperationList;

    private TextView mOperationDay;

    private TextView mOperationMonth;

    private IconTextView mOperationSetting;

    private TextView mCreateIcon;

    /**
     * Date most recently chosen in the calendar views, passed on as the selected time when a
     * schedule is created from the create button or the drawer.
     */
    private long mCurrentTimestamp;

    // 日历详情相关view
    private ListView mSettingSelfListView;

    private ListView mSettingOtherListView;

    private SettingListAdapter mSelfAdapter;

    private SettingListAdapter mOtherAdapter;

    /**
     * Calendars owned by the user, replaced on each message 131 and backing mSelfAdapter; the
     * first entry's id is the default calendar for a new schedule.
     */
    private ArrayList<KalendarEntity> mSelfDatas = new ArrayList<>();

    /**
     * Calendars shared with the user, backing mOtherAdapter; only those with share type 1 are
     * offered as targets when creating a schedule.
     */
    private ArrayList<KalendarEntity> mShareDatas = new ArrayList<>();

    private View mLocalCalendarSettingView;

    private IconTextView mLocalCalendarIcon;

    /**
     * Whether device calendar events are merged in, mirrored in the kalendar_local_view_show
     * preference by updateLocalShow.
     */
    private boolean mLocalShow;

    /**
     * Rows of the list view: week header rows (type 0) mixed with event rows. It is cleared and
     * refilled in place, keeping the same list object that onCreate handed to the list adapter.
     */
    private ArrayList<CalendarEventInfo> mInfos = new ArrayList<>();

    /**
     * Events grouped by their start day as yyyy-MM-dd. Worker threads build a new map and swap it
     * in while the main thread reads it in onLoadEvent and onLoadAllDayEvent, so the field is
     * volatile and never changed in place.
     */
    private volatile HashMap<String, ArrayList<CalendarEventInfo>> mScheduleMap = new HashMap<>();

    private CalendarEventListAdapter mAdapter;

    private CalendarProgressBarDialog mProgressDialog;

    /**
     * Calendar id of the pending visibility change; with mOperateKalendarShow it is applied
     * locally only when the success message 133 arrives.
     */
    private int mOperateKalendarId;

    private boolean mOperateKalendarShow;

    private EventBusHandler mEventHandler;

    /**
     * Created without a Looper argument during construction, so it is bound to the main thread and
     * every reply from the worker runnables is handled there, one at a time, in the order sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the user has left; touching views of a finishing activity
            // is skipped.
            if (isFinishing()) {
                return;
            }
            // Only the visibility change replies (100 when not logged in) close the progress
            // dialog, so the screen stays blocked until the pending change has been answered.
            if (msg.what == 100 || msg.what == 133 || msg.what == 134) {
                dismissProgressBar();
            }
            switch (msg.what) {
                // Fetched schedule beans are handed to the merge worker together with the current
                // window; local events are merged only when the toggle is on and both calendar
                // permissions are held.
                case 101: {
                    @SuppressWarnings("unchecked")
                    ArrayList<ScheduleBean> entities = (ArrayList<ScheduleBean>) msg.obj;
                    mergeScheduleDataReq(entities, mStartTime, mEndTime, checkNeedShowLocalView());
                    break;
                }
                // Starts a read of stored schedules for the current window on a worker thread; its
                // reply comes back through this same handler.
                case 102: {
                    getSchedulesFromDB(mStartTime, mEndTime);
                    break;
                }
                // Final merged list from MergeScheduleDataRunnable. After refilling mInfos the
                // refresh spinner stops and the footer goes to state 1, then the list scrolls back
                // to the selected day so a reload does not leave it at the top.
                case 151: {
                    @SuppressWarnings("unchecked")
                    ArrayList<CalendarEventInfo> mergedDatas = (ArrayList<CalendarEventInfo>) msg.obj;
                    mInfos.clear();
                    mInfos.addAll(mergedDatas);
                    mRefreshLayout.setRefreshing(false);
                    mAdapter.setFooterState(1);

                    mAdapter.notifyDataSetChanged();
                    goCurrentDatePosition();
                    mScheduleLayout.refreshMonthAndWeekView();
                    break;
                }
                case 152: {
                    @SuppressWarnings("unchecked")
                    ArrayList<ScheduleBean> beans = (ArrayList<ScheduleBean>) msg.obj;
                    mergeScheduleDataReq(beans, mStartTime, mEndTime, checkNeedShowLocalView());
                    break;
                }
                // Calendar list reply: both drawer lists are replaced, with a missing list treated
                // as empty.
                case 131: {
                    ListKalendarEntity entity = (ListKalendarEntity) msg.obj;
                    mSelfDatas.clear();

                    if (entity.getSelfKalendarList() != null) {
                        mSelfDatas.addAll(entity.getSelfKalendarList());
                    }
                    mSelfAdapter.notifyDataSetChanged();

                    mShareDatas.clear();
                    if (entity.getShareKalendarList() != null) {
                        mShareDatas.addAll(entity.getShareKalendarList());
                    }
                    mOtherAdapter.notifyDataSetChanged();

                    // Each calendar is pushed into CalendarSettingManager, which the visibility
                    // and colour lookups elsewhere in this class read, so the main list is redrawn
                    // afterwards.
                    for (KalendarEntity calendarEntity : mSelfDatas) {
                        CalendarSettingManager.getInstance().updateCalendarEntity(calendarEntity);
                    }
                    for (KalendarEntity calendarEntity : mShareDatas) {
                        CalendarSettingManager.getInstance().updateCalendarEntity(calendarEntity);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                // Days in the window that hold schedules; they are passed to the calendar views as
                // task hints.
                case 125: {
                    QueryCalendarDaysEntity entity = (QueryCalendarDaysEntity) msg.obj;
                    if (entity.getDateList() != null) {
                        mScheduleLayout.addTaskHints(entity.getDateList());
                    }
                    break;
                }
                // Visibility change accepted. The setting manager is updated first so that the
                // reload started next sees the new visibility, then the drawer entry with the
                // matching id, in either list, is updated.
                case 133: {
                    CalendarSettingManager.getInstance().updateCalendarEntity(mOperateKalendarId, mOperateKalendarShow);
                    listTimeTableReq(mStartTime, mEndTime);

                    for (KalendarEntity entity : mSelfDatas) {
                        if (entity.getId() == mOperateKalendarId) {
                            entity.setShowView(mOperateKalendarShow ? 1 : 0);
                            mSelfAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    for (KalendarEntity entity : mShareDatas) {
                        if (entity.getId() == mOperateKalendarId) {
                            entity.setShowView(mOperateKalendarShow ? 1 : 0);
                            mOtherAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                }
                // Visibility change refused; the drawer keeps its old state because nothing was
                // changed before the reply.
                case 134: {
                    Toast.makeText(CalendarMainActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
                // List with device events added by GetSystemScheduleDataRunnable; unlike 151 it
                // keeps the scroll position and leaves the spinner and footer alone.
                case 158: {
                    @SuppressWarnings("unchecked")
                    ArrayList<CalendarEventInfo> infos = (ArrayList<CalendarEventInfo>) msg.obj;
                    mInfos.clear();
                    mInfos.addAll(infos);

                    mAdapter.notifyDataSetChanged();
                    mScheduleLayout.refreshMonthAndWeekView();
                    break;
                }
            }
        }
    };

    /**
     * True only when local events are switched on and neither READ_CALENDAR nor WRITE_CALENDAR is
     * missing; if permission was withdrawn later, device events are silently left out.
     */
    private boolean checkNeedShowLocalView() {
        boolean ret = false;
        if (mLocalShow) {
            String[] permissions = { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, };
            String[] denyPermissions = CalendarPermissionChecker.lackPermissions(permissions);
            ret = denyPermissions.length == 0;
        }
        return ret;
    }

    /**
     * Clears the reference as well so that showProgressBar can create a new dialog for the next
     * request.
     */
    private void dismissProgressBar() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Builds the week header rows for the list: one type 0 row for every week of every year
     * touched by the window, kept only if the whole week lies inside it. Each row carries its
     * start time, month name and a label made from the week number and its first and last day.
     */
    private ArrayList<CalendarEventInfo> getBaseScheduleDatas(long startTimestamp, long endTimestamp) {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(startTimestamp);
        int firstYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(endTimestamp);
        int lastYear = calendar.get(Calendar.YEAR);
        ArrayList<CalendarEventInfo> results = new ArrayList<>();
        // Weeks are taken per year from CalendarUtils, so a window spanning two years walks both
        // years' week numbers in full.
        for (int i = firstYear; i <= lastYear; i++) {
            int maxWeekNumByYear = CalendarUtils.getWeekNumByYear(i);
            // Month of the previous week's start, used to flag the first week of each month; it
            // resets to 0 for every year.
            int lastMonth = 0;
            for (int j = 1; j <= maxWeekNumByYear; j++) {
                Calendar startCalendar = CalendarUtils.getYearWeekFirstDay(i, j);
                Calendar endCalendar = CalendarUtils.getYearWeekEndDay(i, j);
                // A week sticking out of the window on either side gets no header row; with a
                // window from the first to the last day of one year, a week that began in the
                // previous year is dropped.
                if (startCalendar.getTimeInMillis() >= startTimestamp
                        && endCalendar.getTimeInMillis() <= endTimestamp) {
                    CalendarEventInfo info = new CalendarEventInfo();
                    info.setStartTimestamp(startCalendar.getTimeInMillis());
                    // Week 1 always opens a month group; after that a week opens one when its
                    // start falls in a different month than the last flagged week, so a week
                    // starting in February after January weeks is marked.
                    if (j == 1 || lastMonth != startCalendar.get(Calendar.MONTH)) {

                        info.setFirstWeek(true);

                        lastMonth = startCalendar.get(Calendar.MONTH);

                    }
                    info.setMonth(getResources().getStringArray(R.array.months)[startCalendar.get(Calendar.MONTH)]);

                    // Dates of the current year use a shorter format than dates of other years, as
                    // chosen by the two string resources.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(getString(
                            (i == nowYear) ? R.string.current_year_date_format : R.string.not_current_year_date_format));
                    String weekStart = dateFormat.format(startCalendar.getTime());
                    String weekEnd = dateFormat.format(endCalendar.getTime());
                    String group = getString(R.string.week_group_format, j, weekStart, weekEnd);
                    info.setWeekGroup(group);
                    // 类型 0：周分组的基础数据
                    info.setType(0);
                    results.add(info);
                }
            }
        }
        return results;
    }

    /**
     * Last chosen view mode saved per account: 1 list, 2 day, 3 month, with 1 when nothing was
     * saved.
     */
    private int getDisplayMode() {
        SharedPreferences preferences = SharedPreferencesManager.getAccountSharedPreferences(this);

        int displayMode = preferences.getInt("kalendar_display_mode", 1);

        return displayMode;
    }

    /**
     * Only starts the worker; the result comes back to mHandler as a message.
     */
    private void getSchedulesFromDB(long startTimestamp, long endTimestamp) {
        ThreadPoolManager.execute(new GetSchedulesRunnable(mHandler, startTimestamp, endTimestamp));
    }

    /**
     * Turns stored schedules into per-day items for the views: full-day and multi-day one-off
     * schedules are split by ScheduleTools, same-day ones pass through unchanged and repeating
     * ones are expanded within the given window.
     */
    private ArrayList<ScheduleBean> getSplitScheduleBeans(ArrayList<ScheduleBean> beans, long startTimestamp,
            long endTimestamp) {
        // A null or empty input is returned as it is, not copied, so callers may get null back.
        if (beans == null || beans.isEmpty()) {
            return beans;
        }
        ArrayList<ScheduleBean> results = new ArrayList<>();
        for (ScheduleBean bean : beans) {
            // Repeat mode 0 marks a one-off schedule; any other value goes to the repeat
            // expansion.
            if (bean.getRepeatMode() == 0) {
                if (bean.isFullDay()) {// 全天日程
                    results.addAll(ScheduleTools.getFullDayScheduleBeans(bean));
                } else if (bean.isSpanDay() || !CalendarTools.isSameDay(bean.getStartTimestamp(),
                        bean.getEndTimestamp())) {// 跨天日程
                    results.addAll(ScheduleTools.getSpanDayScheduleBeans(bean));
                } else {// 非跨天的普通日程
                    results.add(bean);
                }
            } else {// 重复日程
                results.addAll(ScheduleTools.getRepeatScheduleBeans(bean, startTimestamp, endTimestamp));
            }
        }
        return results;
    }

    /**
     * Scrolls the list to the first row starting at or after midnight of the day selected in the
     * schedule layout. If no row does, position stays 0 and the list goes to the top.
     */
    private void goCurrentDatePosition() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(mScheduleLayout.getCurrentSelectYear(), mScheduleLayout.getCurrentSelectMonth(),
                mScheduleLayout.getCurrentSelectDay(), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long currentDateMillis = calendar.getTimeInMillis();

        int position = 0;

        // A linear scan that stops at the first match, so the result follows the order of mInfos.
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getStartTimestamp() >= currentDateMillis) {
                position = i;
                break;
            }
        }

        LinearLayoutManager manager = (LinearLayoutManager) mScheduleRecyclerView.getLayoutManager();
        manager.scrollToPositionWithOffset(position, 0);
        manager.setStackFromEnd(false);
    }

    /**
     * Regroups a merged list by start day and swaps the new map in at the end. Week header rows
     * are skipped, colours from the setting manager are copied onto each event, and type 1 events
     * take their visibility from the local toggle instead of the calendar setting.
     */
    private void initScheduleMap(ArrayList<CalendarEventInfo> datas) {
        if (datas == null) {
            return;
        }
        // built apart and then put in place: the screen reads the day map while a worker builds it
        HashMap<String, ArrayList<CalendarEventInfo>> scheduleMap = new HashMap<>();
        ArrayList<CalendarEventInfo> list;
        for (CalendarEventInfo info : datas) {
            // Type 0 rows are week headers, which belong only to the list view.
            if (info.getType() == 0) {
                continue;
            }

            boolean show = CalendarSettingManager.getInstance().getCalendarShow(info.getEmpKalendarId());
            // Type 1 items are device calendar events and have no server calendar visibility of
            // their own.
            if (info.getType() == 1) {
                show = isLocalShow();
            }
            String color = CalendarSettingManager.getInstance().getCalendarColor(info.getEmpKalendarId());
            if (!TextUtils.isEmpty(color)) {
                info.setKalendarColor(color);
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long startTimestamp = info.getStartTimestamp();

            String date = dateFormat.format(new Date(startTimestamp));
            // A day's list is only created by a visible event, which is also marked first of its
            // day. A hidden event met before that leaves the key mapped to null, while hidden
            // events after the list exists are added to it.
            list = scheduleMap.get(date);
            if (list == null) {
                if (show) {
                    info.setFirstDay(true);
                    list = new ArrayList<>();
                }
            }
            if (list != null) {
                list.add(info);
            }
            scheduleMap.put(date, list);
        }
        // Single reference write; readers on the main thread see either the old map or the
        // complete new one.
        mScheduleMap = scheduleMap;
    }

    /**
     * Reads the stored toggle each time rather than mLocalShow, so the view callbacks follow the
     * preference written by updateLocalShow.
     */
    private boolean isLocalShow() {
        return SharedPreferencesManager.getAccountSharedPreferences(this)
                .getBoolean("kalendar_local_view_show", false);
    }

    /**
     * Month is the zero-based Calendar.MONTH value, as produced by the calendar views.
     */
    private boolean isToday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        return nowYear == year && nowMonth == month && nowDay == day;
    }

    private void listKalendarReq() {
        ThreadPoolManager.execute(new ListKalendarRunnable(mHandler));
    }

    /**
     * Turns the refresh spinner on before the request; message 151 turns it off once the merged
     * list arrives.
     */
    private void listTimeTableReq(long startDatetime, long endDatetime) {
        mRefreshLayout.setRefreshing(true);
        ThreadPoolManager.execute(new ListTimeTableRunnable(mHandler, startDatetime, endDatetime));
    }

    /**
     * Adds device events to a copy of the current rows on a worker thread; the reply is message
     * 158.
     */
    private void mergeLocalScheduleDataReq(long startTimestamp, long endTimetamp) {
        ThreadPoolManager.execute(
                new GetSystemScheduleDataRunnable(mHandler, mInfos, startTimestamp, endTimetamp));
    }

    /**
     * Merging runs off the main thread because it expands repeats and may query the device
     * calendar database.
     */
    private void mergeScheduleDataReq(ArrayList<ScheduleBean> sourceBeans, long startTimestamp, long endTimetamp,
            boolean loadLocal) {
        ThreadPoolManager.execute(
                new MergeScheduleDataRunnable(mHandler, sourceBeans, startTimestamp, endTimetamp, loadLocal));
    }

    /**
     * Handles a date picked or paged to in the calendar views: it stores the timestamp, updates
     * the year and month title, scrolls the list to that day and shows the today button unless the
     * date is today.
     */
    private void onCurrentDateChange(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        mCurrentTimestamp = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.yyyy_year_MM_month));
        mMonthTopText.setText(dateFormat.format(calendar.getTime()));

        // This call resets the time of day on the calendar it is given, so the title and
        // mCurrentTimestamp are taken from it beforehand.
        setRecyclerViewPosition(calendar);

        boolean isToday = isToday(year, month, day);
        mTodayIcon.setVisibility(isToday ? View.GONE : View.VISIBLE);
    }

    /**
     * Turning local events off needs no permission and only redraws from what is loaded, with the
     * device events left in mInfos and hidden by the visibility checks. Turning them on first asks
     * for both calendar permissions and then reloads the window so the merge includes device
     * events.
     */
    private void onLocalSettingViewClick() {
        if (mLocalShow) {
            mLocalShow = !mLocalShow;
            updateLocalShow(mLocalShow);
            mLocalCalendarIcon.setText(
                    mLocalShow ? R.string.calendar_ttf_check_box_on : R.string.calendar_ttf_check_box_off);
            mAdapter.notifyDataSetChanged();
            mScheduleLayout.refreshMonthAndWeekView();
        } else {
            String[] permissions = { Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, };
            requestPermissionsIfNecessary(permissions, new CalendarPermissionResultAction() {
                @Override
                public void onGranted() {
                    mLocalShow = !mLocalShow;
                    updateLocalShow(mLocalShow);
                    mLocalCalendarIcon.setText(
                            mLocalShow ? R.string.calendar_ttf_check_box_on : R.string.calendar_ttf_check_box_off);
                    // A full reload is needed here because device events are only read while
                    // merging.
                    listTimeTableReq(mStartTime, mEndTime);
                }

                // When permission is refused the toggle and the preference stay off.
                @Override
                public void onDenied() {
                }
            });
        }
    }

    /**
     * Asks for the days in the window that have schedules, using the employee code of the
     * logged-in user from SmallStaffCache; the reply is message 125.
     */
    private void queryCalendarDaysReq() {
        SmallStaffBean smallStaffBean = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
        ThreadPoolManager.execute(
                new QueryCalendarDaysRunnable(mHandler, smallStaffBean.getEmployeeCode(), mStartTime, mEndTime));
    }

    /**
     * Widens the loaded window and reloads it. The top branch moves the start back a year only
     * when the list is scrolled to its top, and never below current year minus MAX_YEAR_LIMIT; the
     * bottom branch moves the end forward a year unless that would pass current year plus
     * MAX_YEAR_LIMIT.
     */
    private void refreshData(boolean isTop) {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);

        if (isTop) {
            // 下拉刷新
            calendar.setTimeInMillis(mStartTime);
            int startYear = calendar.get(Calendar.YEAR);
            if (mScheduleRecyclerView.isScrollTop()) {
                startYear--;
            }
            // Example with current year Y: start Y-3 at the top becomes Y-4, and Y-(Y-4)=4 > 3
            // clamps it back to Y-3, so the request reloads the same window.
            calendar.set(Calendar.YEAR, nowYear - startYear > MAX_YEAR_LIMIT ? nowYear - MAX_YEAR_LIMIT : startYear);
            mStartTime = calendar.getTimeInMillis();
            listTimeTableReq(mStartTime, mEndTime);
        } else {
            // 上拉加载
            calendar.setTimeInMillis(mEndTime);
            // Example: end Y+3 would become Y+4, 4 > 3, so the footer shows state 3 and nothing is
            // requested; end Y+2 becomes Y+3 and is loaded.
            int endYear = calendar.get(Calendar.YEAR) + 1;
            if (endYear - nowYear > MAX_YEAR_LIMIT) {
                mAdapter.setFooterState(3);
                mAdapter.notifyDataSetChanged();
                return;
            } else {
                calendar.set(Calendar.YEAR, endYear);
            }
            mEndTime = calendar.getTimeInMillis();
            listTimeTableReq(mStartTime, mEndTime);
        }

        // Task hints are requested for the widened window as well.
        queryCalendarDaysReq();
    }

    /**
     * Scrolls the list to the first row starting on or after the given day, changing the caller's
     * calendar to midnight on the way. If no row qualifies the list stays at its first visible
     * row.
     */
    private void setRecyclerViewPosition(Calendar setCalendar) {
        setCalendar.set(Calendar.HOUR_OF_DAY, 0);
        setCalendar.set(Calendar.MINUTE, 0);
        setCalendar.set(Calendar.SECOND, 0);
        setCalendar.set(Calendar.MILLISECOND, 0);
        long gotoCalendarTime = setCalendar.getTimeInMillis();

        int position = 0;

        LinearLayoutManager manager = (LinearLayoutManager) mScheduleRecyclerView.getLayoutManager();

        // Nothing to scroll to before the first merge has arrived.
        if (mInfos.size() == 0) {
            return;
        }

        // Default when the scan finds no match, so a date past the loaded rows leaves the list
        // where it is.
        position = manager.findFirstVisibleItemPosition();

        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getStartTimestamp() >= gotoCalendarTime) {
                position = i;
                break;
            }
        }

        manager.scrollToPositionWithOffset(position, 0);
        manager.setStackFromEnd(false);
    }

    /**
     * Does nothing while a dialog is already up, so repeated requests share one dialog. It cannot
     * be cancelled, so it stays until a reply message dismisses it.
     */
    private void showProgressBar() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = CalendarProgressBarDialog.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Separates beans with a non-zero parent id and a state other than 2 from the rest, expands
     * the rest into per-day items, and then lets ScheduleTools apply the separated beans to that
     * result. Null or empty input is returned unchanged.
     */
    private ArrayList<ScheduleBean> splitSchedule(ArrayList<ScheduleBean> beans, long startTimestamp,
            long endTimestamp) {
        if (beans == null || beans.isEmpty()) {
            return beans;
        }
        ArrayList<ScheduleBean> sourceBeans = new ArrayList<>();
        ArrayList<ScheduleBean> modifyBeans = new ArrayList<>();
        for (ScheduleBean bean : beans) {
            if (bean.getParentId() != 0 && bean.getState() != 2) {
                modifyBeans.add(bean);
            } else {
                sourceBeans.add(bean);
            }
        }
        ArrayList<ScheduleBean> results = getSplitScheduleBeans(sourceBeans, startTimestamp, endTimestamp);
        // When no bean was held back, the expanded list is returned without calling ScheduleTools.
        return modifyBeans.isEmpty() ? results :
                ScheduleTools.modifyAndReplaceSchedule(results, modifyBeans);
    }

    /**
     * Opens the create screen with the chosen calendar id, an optional time range (0 when none),
     * the selected date and the calendars it may be saved to: all own calendars plus shared ones
     * with share type 1.
     */
    private void startCreateScheduleActivity(int kalendarId, long startTimestamp, long endTimestamp, long currentTime) {
        ArrayList<KalendarEntity> datas = new ArrayList<>();
        datas.addAll(mSelfDatas);
        for (KalendarEntity entity : mShareDatas) {
            if (entity.getShareType() == 1) {
                datas.add(entity);
            }
        }
        Intent intent = new Intent(this, CreateScheduleActivity.class);
        intent.putExtra("com.mivaro.calendar.intent.extra.KALENDAR_ID", kalendarId);
        intent.putExtra("com.mivaro.calendar.intent.extra.CREATE_START_TIME", startTimestamp);
        intent.putExtra("com.mivaro.calendar.intent.extra.CREATE_END_TIME", endTimestamp);
        intent.putExtra("com.mivaro.calendar.intent.extra.CREATE_CALENDAR_ENTITY", datas);
        intent.putExtra("com.mivaro.calendar.intent.extra.KALENDAR_SELECTED_TIME", currentTime);
        startActivity(intent);
    }

    /**
     * Opens the share settings screen for the given calendar id.
     */
    private void startKalendarSettingActivity(int kalendarId) {
        Intent intent = new Intent(this, ShareCalendarActivity.class);
        intent.putExtra("com.mivaro.calendar.intent.extra.KALENDAR_ID", kalendarId);
        startActivity(intent);
    }

    /**
     * Each view switch saves its mode for the next start, switches the layout and marks only its
     * own tab as selected; the month title bar is shown only in month view.
     */
    private void switchDayView() {
        updateDisplayModePreference(2);
        mScheduleLayout.switchDayView();
        mMonthTopView.setVisibility(View.GONE);

        mOperationList.setSelected(false);
        mOperationMonth.setSelected(false);
        mOperationDay.setSelected(true);
    }

    private void switchEventList() {
        updateDisplayModePreference(1);
        mScheduleLayout.switchEventsListView();
        mMonthTopView.setVisibility(View.GONE);

        mOperationList.setSelected(true);
        mOperationMonth.setSelected(false);
        mOperationDay.setSelected(false);
    }

    private void swithMonthView() {
        updateDisplayModePreference(3);
        mScheduleLayout.switchMonthEventsView();
        mMonthTopView.setVisibility(View.VISIBLE);

        mOperationList.setSelected(false);
        mOperationMonth.setSelected(true);
        mOperationDay.setSelected(false);
    }

    /**
     * apply writes asynchronously, so the main thread does not wait on disk.
     */
    private void updateDisplayModePreference(int mode) {
        SharedPreferences sharedPreferences =
                SharedPreferencesManager.getAccountSharedPreferences(CalendarMainActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("kalendar_display_mode", mode);
        editor.apply();
    }

    /**
     * Remembers the requested change before starting the worker so the 133 reply knows which
     * calendar to update; the blocking dialog keeps a second toggle from overwriting these fields
     * while a reply is pending.
     */
    private void updateKalendarVisibilityReq(int kalendarId, boolean show) {
        showProgressBar();
        mOperateKalendarId = kalendarId;
        mOperateKalendarShow = show;
        ThreadPoolManager.execute(new UpdateKalendarVisibilityRunnable(mHandler, kalendarId, show));
    }

    /**
     * Saves the local events toggle for the current account; isLocalShow reads it back.
     */
    private void updateLocalShow(boolean show) {
        SharedPreferences sharedPreferences =
                SharedPreferencesManager.getAccountSharedPreferences(CalendarMainActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("kalendar_local_view_show", show);
        editor.apply();
    }

    /**
     * Back closes the right drawer if it is open instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.operation_list) {
            switchEventList();
        } else if (viewId == R.id.operation_day) {
            switchDayView();
        } else if (viewId == R.id.operation_month) {
            swithMonthView();
        } else if (viewId == R.id.operation_setting) {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        } else if (viewId == R.id.create_calendar) {
            LogReportingManager.getInstance().setCustomClickEvent("10_2_1");
            // With no own calendars loaded yet the id stays -1.
            int kalendarId = -1;
            if (mSelfDatas != null && !mSelfDatas.isEmpty()) {
                kalendarId = mSelfDatas.get(0).getId();
            }

            startCreateScheduleActivity(kalendarId, 0, 0, mCurrentTimestamp);

        } else if (viewId == R.id.today_icon) {
            mScheduleLayout.gotoTodayView();
        } else if (viewId == R.id.back) {
            finish();
        }
    }

    @Override
    public void onClickDate(int year, int month, int day) {
        onCurrentDateChange(year, month, day);
    }

    /**
     * Lets the schedule layout redo its calendar state after rotation or another configuration
     * change handled by this activity.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScheduleLayout.changeCalendarState();
    }

    /**
     * Wires all views and listeners, sets the window to the current year, then starts the three
     * initial requests: the schedules of the window, the calendar list and the task hint days.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_main);

        findViewById(R.id.back).setOnClickListener(this);
        mScheduleLayout = (ScheduleLayout) findViewById(R.id.slSchedule);
        mScheduleLayout.setOnCalendarClickListener(this);
        mScheduleRecyclerView = mScheduleLayout.getSchedulerRecyclerView();
        mScheduleLayout.getDayCalendarView().setEventClickListener(this);
        mScheduleLayout.getDayCalendarView().setMonthChangeListener(this);
        mScheduleLayout.getDayCalendarView().setLoadAllDayEventListener(this);
        mScheduleLayout.getDayCalendarView().setEmptyViewLongPressListener(this);
        mScheduleLayout.getDayCalendarView().setEmptyViewClickListener(this);
        mScheduleLayout.getMonthEventsCalendar().setLoadDataListener(this);
        mMonthTopView = findViewById(R.id.month_top_layout);
        mMonthTopText = (TextView) findViewById(R.id.month_top_text);

        Calendar calendar = Calendar.getInstance();
        mCurrentTimestamp = calendar.getTimeInMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.yyyy_year_MM_month));
        mMonthTopText.setText(dateFormat.format(calendar.getTime()));

        mTodayIcon = (IconTextView) findViewById(R.id.today_icon);
        mTodayIcon.setOnClickListener(this);

        mNoTaskView =
                (RelativeLayout) findViewById(R.id.rlNoTask);
        mNoTaskView.setVisibility(View.GONE);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        Calendar startCalendar = Calendar.getInstance();
        int year = startCalendar.get(Calendar.YEAR);

        // Minimum month and day give 1 January at 00:00:00.000 of the current year.
        startCalendar.set(year, startCalendar.getActualMinimum(Calendar.MONTH),
                startCalendar.getActualMinimum(Calendar.DAY_OF_MONTH), 0, 0, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        mStartTime = startCalendar.getTimeInMillis();

        // The maximum day is read while the calendar still holds January, giving 31, which is also
        // December's length, so this yields 31 December 23:59:59 with milliseconds set to 0.
        startCalendar.set(year, startCalendar.getActualMaximum(Calendar.MONTH),
                startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59);
        startCalendar.set(Calendar.MILLISECOND, 0);
        mEndTime = startCalendar.getTimeInMillis();

        mAdapter = new CalendarEventListAdapter(this, mInfos);
        mAdapter.setListener(new CalendarEventListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int id, long currentDateFirstStartTime, boolean deleted, int origin,
                    int kalendarId) {
                CalendarJumper.jump2scheduleDetailActivity(CalendarMainActivity.this, id, deleted, origin,
                        currentDateFirstStartTime, kalendarId);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mScheduleRecyclerView.setLayoutManager(manager);
        mScheduleRecyclerView.setAdapter(mAdapter);

        // Scrolling to the end switches the footer to state 2 and asks refreshData to extend the
        // window forward.
        mScheduleRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                mAdapter.setFooterState(2);
                mAdapter.notifyDataSetChanged();
                refreshData(false);
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeResources(R.color.worm_blue);
        // Pull-to-refresh extends the window backwards when the list is at its top, otherwise it
        // just reloads it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData(true);
            }
        });

        mOperationList = (TextView) findViewById(R.id.operation_list);
        mOperationDay = (TextView) findViewById(R.id.operation_day);
        mOperationMonth = (TextView) findViewById(R.id.operation_month);
        mOperationSetting = (IconTextView) findViewById(R.id.operation_setting);

        mOperationList.setOnClickListener(this);
        mOperationDay.setOnClickListener(this);
        mOperationMonth.setOnClickListener(this);
        mOperationSetting.setOnClickListener(this);

        mCreateIcon = (TextView) findViewById(R.id.create_calendar);
        mCreateIcon.setOnClickListener(this);

        // List mode is selected by default, so only modes 2 and 3 need a switch below.
        mOperationList.setSelected(true);
        mOperationDay.setSelected(false);
        mOperationMonth.setSelected(false);

        mLocalCalendarSettingView = findViewById(R.id.phone_schedule);
        mLocalCalendarIcon = (IconTextView) findViewById(R.id.local_phone_icon);
        // The toggle icon starts from the saved preference, not from the permission state.
        mLocalShow = isLocalShow();
        mLocalCalendarIcon
                .setText(mLocalShow ? R.string.calendar_ttf_check_box_on : R.string.calendar_ttf_check_box_off);
        mLocalCalendarSettingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("10_1_1");
                onLocalSettingViewClick();
            }
        });
        mSettingSelfListView = (ListView) findViewById(R.id.my_calendar_list_view);
        mSettingOtherListView = (ListView) findViewById(R.id.other_calendar_list_view);
        mSelfAdapter = new SettingListAdapter(CalendarMainActivity.this, mSelfDatas, false);
        mSelfAdapter.setListener(new SettingListAdapter.OnItemIconClickListener() {
            @Override
            public void onCreateIconClick(int position) {

                startCreateScheduleActivity(position, 0, 0, mCurrentTimestamp);
            }

            @Override
            public void onSettingIconClick(int position) {
                startKalendarSettingActivity(position);
            }
        });

        mOtherAdapter = new SettingListAdapter(CalendarMainActivity.this, mShareDatas, true);
        mOtherAdapter.setListener(new SettingListAdapter.OnItemIconClickListener() {
            @Override
            public void onCreateIconClick(int position) {
                startCreateScheduleActivity(position, 0, 0, mCurrentTimestamp);
            }

            @Override
            public void onSettingIconClick(int position) {

            }
        });

        mSettingSelfListView.setAdapter(mSelfAdapter);
        mSettingOtherListView.setAdapter(mOtherAdapter);

        // Tapping a calendar row requests the opposite of its current visibility, where show view
        // 1 means visible.
        mSettingSelfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                KalendarEntity entity = mSelfDatas.get(i);
                boolean show = entity.getShowView() == 1;
                updateKalendarVisibilityReq(entity.getId(), !show);
            }
        });

        mSettingOtherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                KalendarEntity entity = mShareDatas.get(i);
                boolean show = entity.getShowView() == 1;
                updateKalendarVisibilityReq(entity.getId(), !show);
            }
        });

        listTimeTableReq(mStartTime, mEndTime);
        listKalendarReq();
        //获取当年有日程的日期列表
        queryCalendarDaysReq();
        int mode = getDisplayMode();
        // 显示模式 1：列表，2：日视图，3：月视图
        switch (mode) {
        case 2:
            switchDayView();
            break;
        case 3:
            swithMonthView();
            break;
        }
        // Registered last, after the views these handlers use have been set up.
        mEventHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventHandler);
    }

    /**
     * Unregistering stops EventBus from calling into a destroyed activity and keeping it
     * referenced.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mEventHandler != null) {
            EventBus.getDefault().unregister(mEventHandler);
            mEventHandler = null;
        }


    }

    /**
     * Tapping an empty slot in the day view creates a schedule for that slot with no preset
     * calendar and no selected date.
     */
    @Override
    public void onEmptyViewClicked(Calendar calendar, Calendar calendarEnd) {
        startCreateScheduleActivity(-1, calendar.getTimeInMillis(), calendarEnd.getTimeInMillis(), 0);
    }

    @Override
    public void onEmptyViewLongPress(Calendar calendar) {
    }

    @Override
    public void onEventClick(CalendarEventInfo info, RectF rectF) {
        // The detail screen's deleted flag is set for type 1 items, the device calendar events.
        boolean deleted = info.getType() == 1;

        CalendarJumper.jump2scheduleDetailActivity(this, info.getId(), deleted, info.getOrigin(),
                info.getStartTimestamp(), info.getEmpKalendarId());
    }

    /**
     * Gives the day view the full-day events of one day from mScheduleMap. A missing or empty day
     * is returned as it is, so the caller may receive null.
     */
    @Override
    public ArrayList<CalendarEventInfo> onLoadAllDayEvent(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String key = dateFormat.format(calendar.getTime());
        ArrayList<CalendarEventInfo> infos = mScheduleMap.get(key);
        if (infos == null || infos.size() == 0) {
            return infos;
        }
        ArrayList<CalendarEventInfo> calendarEventInfos = new ArrayList<>();

        for (CalendarEventInfo info : infos) {
            boolean show = CalendarSettingManager.getInstance().getCalendarShow(info.getEmpKalendarId());
            boolean local = isLocalShow() && info.getType() == 1;
            // An event is kept if its calendar is visible, or if it is a device event and the
            // local toggle is on.
            if (info.isFullDay() && (show || local)) {
                calendarEventInfos.add(info);
            }
        }
        return calendarEventInfos;
    }

    @Override
    public ArrayList<CalendarEventInfo> onLoadEvent(long startTimestamp) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date(startTimestamp));
        ArrayList<CalendarEventInfo> infos = mScheduleMap.get(date);
        if (infos != null) {
            ArrayList<CalendarEventInfo> remoteInfos = new ArrayList<>();
            remoteInfos.addAll(infos);
            for (CalendarEventInfo info : infos) {
                // Type 1 events follow the local toggle and type 2 events follow their calendar's
                // visibility; any other type is kept.
                switch (info.getType()) {
                case 1:
                    // 本地日程
                    if (!isLocalShow()) {
                        remoteInfos.remove(info);
                    }
                    break;
                case 2:
                    // 服务端日程
                    boolean show =
                            CalendarSettingManager.getInstance().getCalendarShow(info.getEmpKalendarId());
                    if (!show) {
                        remoteInfos.remove(info);
                    }
                    break;
                }
            }
            return remoteInfos;
        }
        return infos;
    }

    /**
     * Gives the day view every timed event in mInfos, whatever year and month it asks for; week
     * headers and full-day events are left out.
     */
    @Override
    public List<CalendarEventInfo> onMonthChange(int year, int month) {
        ArrayList<CalendarEventInfo> datas = new ArrayList<>();
        for (CalendarEventInfo info : mInfos) {
            if (info.getType() != 0 && !info.isFullDay()) {
                // Device events need the local toggle on; all other events need their calendar to
                // be visible.
                boolean show = info.getType() == 1
                        || CalendarSettingManager.getInstance().getCalendarShow(info.getEmpKalendarId());
                boolean local = isLocalShow() || info.getType() != 1;
                if (show && local) {
                    datas.add(info);
                }
            }
        }
        return datas;
    }

    @Override
    public void onPageChange(int year, int month, int day) {
        onCurrentDateChange(year, month, day);
    }

    /**
     * Tracks the scroll direction from onScrolled and, when a scroll settles with the last item
     * fully visible after moving towards the end, calls onLoadMore. When a drag starts it syncs
     * the title, today button and calendar views with the first visible row.
     */
    public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        private boolean isSlidingUpward = false;

        private EndlessRecyclerOnScrollListener() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager manager = (LinearLayoutManager) mScheduleRecyclerView.getLayoutManager();
            // 开始拖动时
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                if (mInfos == null || mInfos.isEmpty()) {
                    return;
                }
                // The first visible row's start date stands for the date now being viewed.
                int position = manager.findFirstVisibleItemPosition();
                CalendarEventInfo bean = mInfos.get(position);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(bean.getStartTimestamp());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.yyyy_year_MM_month));
                mMonthTopText.setText(dateFormat.format(calendar.getTime()));

                boolean isToday = isToday(year, month, day);
                mTodayIcon.setVisibility(isToday ? View.GONE : View.VISIBLE);
                // Moves the calendar views to the date of the row at the top of the list.
                mScheduleLayout.resetAllViewBydate(year, month, day);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1)) {
                // A positive dy means the last movement went towards the end of the list, so
                // loading is not triggered when the user scrolls back.
                if (isSlidingUpward) {
                    onLoadMore();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            isSlidingUpward = dy > 0;
        }

        public abstract void onLoadMore();
    }

    /**
     * Reloads the whole window and its task hints when a schedule is added, updated or removed
     * elsewhere; MAIN thread mode runs these on the main thread, where the refresh spinner may be
     * touched.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateScheduleEvent(ScheduleEvents.AddOrUpdateScheduleEvent event) {
            listTimeTableReq(mStartTime, mEndTime);
            queryCalendarDaysReq();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveScheduleEvent(ScheduleEvents.RemoveScheduleEvent event) {
            listTimeTableReq(mStartTime, mEndTime);
            queryCalendarDaysReq();

        }
    }

    /**
     * Adds device calendar events for a time range to a copy of the given rows, sorts all by start
     * time, rebuilds the day map and posts message 158. When the device returns no events it stops
     * without posting, leaving the screen as it was.
     */
    public class GetSystemScheduleDataRunnable extends BusinessRunnable {

        private Handler mHandler;

        private long mStartTimestamp;

        private long mEndTimestamp;

        private ArrayList<CalendarEventInfo> mRemoteInfos = new ArrayList<>();

        public GetSystemScheduleDataRunnable(Handler handler, ArrayList<CalendarEventInfo> remoteInfos,
                long startTimestamp, long endTimetamp) {
            mHandler = handler;
            mStartTimestamp = startTimestamp;
            mEndTimestamp = endTimetamp;

            // Copied at construction on the calling thread, so later changes to mInfos do not
            // affect this run.
            mRemoteInfos.addAll(remoteInfos);
        }

        @Override
        public void run() {
            ArrayList<CalendarEventInfo> systemEvents = CalendarSystemDbUtils.queryCalendarEvents(CalendarMainActivity.this, mStartTimestamp, mEndTimestamp);
            if (systemEvents != null && !systemEvents.isEmpty()) {
                mRemoteInfos.addAll(systemEvents);
            } else {
                return;
            }
            // Orders by start timestamp ascending; equal starts compare as 0, so the stable sort
            // keeps their earlier order.
            Collections.sort(mRemoteInfos, new Comparator<CalendarEventInfo>() {
                @Override
                public int compare(CalendarEventInfo o1, CalendarEventInfo o2) {
                    if (o1.getStartTimestamp() > o2.getStartTimestamp()) {
                        return 1;
                    } else if (o1.getStartTimestamp() < o2.getStartTimestamp()) {
                        return -1;
                    }
                    return 0;
                }
            });
            // The map is rebuilt here on the worker thread before the list is posted, so both
            // describe the same data.
            initScheduleMap(mRemoteInfos);
            Message message = mHandler.obtainMessage();
            message.what = 158;
            message.obj = mRemoteInfos;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Builds the complete list for a window on a worker thread: week header rows, expanded
     * schedule beans and, when asked, device events are combined by ScheduleTools. It rebuilds the
     * day map and posts the result as message 151.
     */
    public class MergeScheduleDataRunnable extends BusinessRunnable {

        private ArrayList<ScheduleBean> mBeans;

        private Handler mHandler;

        private long mStartTimestamp;

        private long mEndTimestamp;

        private boolean mLoadLocal;

        public MergeScheduleDataRunnable(
                Handler handler, ArrayList<ScheduleBean> sourceBeans, long startTimestamp, long endTimestamp,
                boolean loadLocal) {
            mHandler = handler;
            mBeans = sourceBeans;
            mStartTimestamp = startTimestamp;
            mEndTimestamp = endTimestamp;
            mLoadLocal = loadLocal;
        }

        @Override
        public void run() {
            ArrayList<CalendarEventInfo> baseDatas =
                    getBaseScheduleDatas(mStartTimestamp, mEndTimestamp);

            ArrayList<ScheduleBean> splitedBeans =
                    splitSchedule(mBeans, mStartTimestamp, mEndTimestamp);

            ArrayList<CalendarEventInfo> systemEvents = null;

            // Device events are read only when the caller found the toggle on and the permissions
            // granted; otherwise null is passed to the merge.
            if (mLoadLocal) {
                systemEvents = CalendarSystemDbUtils.queryCalendarEvents(CalendarMainActivity.this, mStartTimestamp, mEndTimestamp);
            }
            ArrayList<CalendarEventInfo> results =
                    ScheduleTools.mergeAndSortScheduleData(splitedBeans, systemEvents, baseDatas);
            // Rebuilt before the message is sent, so the day and month views already see the new
            // events when message 151 refreshes them.
            initScheduleMap(results);

            Message msg = mHandler.obtainMessage();
            msg.what = 151;
            msg.obj = results;
            mHandler.sendMessage(msg);
        }
    }
}
