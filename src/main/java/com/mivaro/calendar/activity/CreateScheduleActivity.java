/*
 * Runs a form that either creates a new calendar schedule or edits an existing one, depending on
 * the mode extra read in onCreate. onCreate reads the intent extras, binds the views, requests the
 * schedule-type list and fills the form through initViewData or initEditViewData. The user then
 * edits fields directly or through sub-activities, whose answers return in onActivityResult; the
 * chosen participants arrive instead through an EventBus subscriber. Form state lives in member
 * fields, and the time pickers and relabeling go through setStartOrEndTimeLable, which stores
 * mStartTime and mEndTime. On finish, createScheduleReq or modifyTimeTableReq validates the
 * fields, builds a ScheduleBean with its participant lists and queues it on the thread pool. Every
 * background runnable answers through mHandler, which closes the progress dialog and applies the
 * result by message code.
 */
package com.mivaro.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selterel.coreviews.lzpickerview.OptionsPickerView;
import com.selterel.coreviews.lzpickerview.TimePickerView;
import com.mivaro.calendar.CalendarBaseActivity;
import com.mivaro.calendar.businessunit.CreateTimeTableRunnable;
import com.mivaro.calendar.businessunit.ListKalendarRunnable;
import com.mivaro.calendar.businessunit.MlosUnLockMeetingRoomTimeRunnable;
import com.mivaro.calendar.businessunit.ModifyTimeTableRunnable;
import com.mivaro.calendar.businessunit.QueryCalendarTypeShowRunnable;
import com.mivaro.calendar.customview.CalendarCustomDialogFragment;
import com.mivaro.calendar.fragment.CalendarProgressBarDialog;
import com.mivaro.calendar.library.R;
import com.mivaro.calendar.utils.CalendarTools;
import com.mivaro.calendar.utils.CalendarUtils;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.CalendarFileEntity;
import com.mivaro.imengine.entity.http.CalendarParticipantEntity;
import com.mivaro.imengine.entity.http.CalendarTypeShowEntity;
import com.mivaro.imengine.entity.http.GetTimeTableEntity;
import com.mivaro.imengine.entity.http.KalendarEntity;
import com.mivaro.imengine.entity.http.ListKalendarEntity;
import com.mivaro.imengine.entity.http.QueryCalendarTypeShowEntity;
import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener itself, so every plain clickable row bound in initView shares
 * the one onClick dispatch.
 */
public class CreateScheduleActivity extends CalendarBaseActivity implements View.OnClickListener {

    /**
     * Participant count above which addMemberResult makes the group-chat toggle unclickable, and
     * in create mode also unchecks it. With 1501 participants the toggle locks; with exactly 1500
     * it stays usable.
     */
    private static final int MAX_CREATE_GROUP_MEMBER_COUNT = 1500; // 创建讨论组成员参与人上限
    /**
     * Enforced in two places: the toggle listener refuses to turn the group on below it, and
     * addMemberResult turns the group off whenever the local list drops below it.
     */
    private static final int MIN_CREATE_GROUP_MEMBER_COUNT = 3; // 创建讨论组人数下限
    /**
     * Caps the subject field through an InputFilter in initView, and caps the cursor position when
     * the edit form restores a saved subject.
     */
    private static final int MAX_INPUT_LENGTH = 30;
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000). It is compared against
     * SystemClock.elapsedRealtime, which keeps counting during device sleep, so a booking made 11
     * minutes earlier counts as expired even if the screen was off meanwhile.
     */
    private static final long MAX_BOOK_ROOM_OVER_TIME = 10 * 60 * 1000; // 会议室预定超时时间

    /**
     * Values of the mode extra. onCreate and the finish button treat any value other than
     * MODE_CREATE as modify.
     */
    public static final int MODE_CREATE = 0;
    public static final int MODE_MODIFY = 1;
    
    private int mMode = MODE_CREATE;
    private GetTimeTableEntity mTimeTableEntity;
    /**
     * Set once the member picker has returned a list. After that the local list counts as
     * complete, and the picker is no longer told to load participants from the server.
     */
    private boolean mHasEditParticipant = false;
    /**
     * Modify-type extra, -1 when absent. It is passed unchanged to ModifyTimeTableRunnable, and
     * when it is 0 on a repeating schedule the edit form locks the repeat and type rows.
     */
    private int mModifyMode;
    /**
     * Selected schedule type code; -1 means none is chosen, and both submit paths then stop with a
     * prompt. Code 0 is handled as the personal type throughout. Codes 23, 24 and 25 get the
     * meeting-settings row and the 15-minute start rule.
     */
    private int mTimeTableType = -1;
    /**
     * Id of the calendar the schedule goes into. It stays -1 until an intent extra, the loaded
     * schedule or updateDefaultParticipant sets it, and submitting is refused while it is -1.
     */
    private int mKalendarId;
    private boolean mCreateGroup;
    private String mAddress;
    private String mSubject;
    private int mReminderType;
    private String mReminderContent;
    private int mRepeatType;
    private String mRepeatContent;
    private String mRepeatWeekContent;
    private long mRepeatEndDate;
    private boolean mIsAllDay;
    /**
     * Date of the occurrence being viewed, read only in modify mode. It places a repeating
     * schedule's labels on that date, and it is cut to midnight before being sent with a modify
     * request.
     */
    private long mCurrentTimestamp;
    /**
     * Epoch milliseconds. For an all-day schedule the end is midnight after the last day, which is
     * why the end label subtracts one second for display.
     */
    private long mStartTime;
    private long mEndTime;
    private String mOwnerId;
    private String mOwnerCompanyCode;
    private String mOwnerName;
    private String mDescription;
    private String mMeetingRoomId;
    private String mMeetingPassword; // 密码
    private ArrayList<String> mCoHostsJids = new ArrayList<>(); // 联席主持人
    private EditText mSubjectEdit;
    private EditText mLocationEdit;
    private ToggleButton mCreateGroupChat;
    private ToggleButton mAllDayToggle;
    private TextView mRepeatText;
    private TextView mJoinedMembersText;
    private TextView mTimeTableTypeText;
    private TextView mReminderText;
    private TextView mCreatorTextView;
    private TextView mCalendarTypeText;
    private EventBusHandler mEventBusHandler;
    private View mTableTypeLayout;// 日程类型
    private View mStartTimeView;
    private TextView mStartDayText;
    private TextView mStartMinuteText;
    private View mEndTimeView;
    private TextView mEndDayText;
    private TextView mEndMinuteText;
    private View mBottomFileView;
    private View mBottomRepeatView;
    private View mBottomMeetingRoomView;
    private View mFileView;
    private View mRepeatView;
    private View mFinishCreate;
    private View mAllDaySwitch;
    private View mCreatorOperationView;
    private View mOriginalOperationView;
    private View mCalendarTypeView;
    private TextView mTitleText;
    private TextView mFileCountText;
    private CalendarTypeShowEntity mPersonalEntity; // 个人日程实体
    /**
     * Local participants, with index 0 holding the calendar owner's entry managed by
     * updateDefaultParticipant. In modify mode this list can hold fewer entries than the server's
     * participant count.
     */
    private ArrayList<SmallStaffBean> mParticipantStaffs = new ArrayList<>();
    private ArrayList<CalendarTypeShowEntity> mTypeShowEntities = new ArrayList<>();
    /**
     * Attachment ids sent with the request, alongside the entities shown in the attachment row.
     * The attachment screen's result replaces both lists together.
     */
    private ArrayList<String> mTableFileIds = new ArrayList<>();
    private ArrayList<CalendarFileEntity> mLoaclUploadImages = new ArrayList<>();
    private ArrayList<KalendarEntity> mKalendarEntities = new ArrayList<>();
    /**
     * Key of the participant currently inserted as calendar owner, built as company code followed
     * by employee id. It is used to find and replace that entry when another calendar is chosen.
     */
    private String mDefaultJid;
    private String mMyJid;
    private long mSelectedTimestamp;  // 创建日程选中日期
    private CalendarProgressBarDialog mProgressDialog;
    /**
     * Elapsed-realtime stamp of the last meeting-room booking made on this screen, or -1 if there
     * was none. It starts the MAX_BOOK_ROOM_OVER_TIME countdown that createScheduleReq checks.
     */
    private long mRoomBookTime = -1;
    private InputMethodManager mInputManager;
    private boolean mLockMeeting = false; // 锁定
    private TextView mMeetingBeforeSettingsTv;
    private View mMeetingSettingsView;
    /**
     * Maximum participants allowed by the chosen type, passed on to the member picker. It is 0
     * until a type is matched in the type-list response or picked from the menu.
     */
    private int mParticipantLimit = 0;

    /**
     * Built as a field initializer on the main thread, so this no-argument Handler binds to the
     * main looper and every runnable's reply is handled on the UI thread. By the types cast from
     * msg.obj, code 123 carries the type list and code 131 the calendar list.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply can arrive after the user has left the screen; returning here avoids toasts
            // and view updates on a closing activity.
            if(isFinishing()) {
                return;
            }

            // Runs for every code, including the type and calendar list replies, so one shared
            // dialog is closed by whichever reply comes first.
            dismissProgressBar();

            switch (msg.what){
                case 100:
                    Toast.makeText(CreateScheduleActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    // Submit was disabled when the request went out. Each failure code enables it
                    // again so the user can correct the form and retry.
                    mFinishCreate.setEnabled(true);
                    break;
                case 167: // 已经开始，不能修改取消
                    Toast.makeText(CreateScheduleActivity.this,R.string.in_meeting_or_live_can_not_be_modify_or_cancel,
                            Toast.LENGTH_SHORT).show();
                    mFinishCreate.setEnabled(true);
                    break;
                case 164: // 会议中或直播中不可编辑
                    Toast.makeText(CreateScheduleActivity.this, R.string.meeting_has_started_not_editable,
                            Toast.LENGTH_SHORT).show();
                    mFinishCreate.setEnabled(true);
                    break;
                case 163 : //不能创建开始时间是在当前时间之前的日程
                    Toast.makeText(CreateScheduleActivity.this, R.string
                            .can_not_create_schedule_start_before_current, Toast.LENGTH_SHORT).show();
                    mFinishCreate.setEnabled(true);
                    break;
                case 104:
                    Toast.makeText(CreateScheduleActivity.this, R.string.failed_to_create_schedule,
                            Toast.LENGTH_SHORT).show();
                    mFinishCreate.setEnabled(true);
                    break;
                case 130:
                    Toast.makeText(CreateScheduleActivity.this, R.string.failed_to_modify_the_schedule,
                            Toast.LENGTH_SHORT).show();
                    mFinishCreate.setEnabled(true);
                    break;
                // Both success codes show the same toast, close the screen and post a reminder
                // event so that listeners elsewhere can refresh. finish() only schedules the
                // close, so the event post below still runs in this call.
                case 103:
                case 129:
                    Toast.makeText(CreateScheduleActivity.this, R.string.operate_successfully, Toast.LENGTH_SHORT).show();
                    finish();

                    EventManager.postEvent(new LogicEvents.CalenderRemindEvent());
                    break;

                case 124:
                    Toast.makeText(CreateScheduleActivity.this, R.string.request_calendar_type_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 123: // 日程分类
                    QueryCalendarTypeShowEntity calendarTypeShowEntity = (QueryCalendarTypeShowEntity) msg.obj;
                    ArrayList<CalendarTypeShowEntity> typeShowEntities = calendarTypeShowEntity.getCalendarTypeShowEntityList();
                    if (typeShowEntities != null) {
                        // In modify mode, types 23, 24 and 25 are left out of the menu, so an
                        // existing schedule cannot be switched into them. A schedule that already
                        // has one of these types keeps the label set by initEditViewData.
                        if(mMode == MODE_MODIFY) {
                            for (CalendarTypeShowEntity typeShowEntity : typeShowEntities) {
                                // 修改的时候新建会议的选项不显示
                                if (typeShowEntity.getTypeCode() != 23
                                        && typeShowEntity.getTypeCode() != 24
                                        && typeShowEntity.getTypeCode() != 25) {
                                    mTypeShowEntities.add(typeShowEntity);
                                }
                            }
                        } else {
                            mTypeShowEntities.addAll(calendarTypeShowEntity
                                    .getCalendarTypeShowEntityList());
                        }
                    }

                    // Drops the types flagged as not shown. In the same pass it sets the label and
                    // participant limit for the current type and records the personal type. Both
                    // of those checks run for every entity, including one just removed, so a
                    // hidden current type still sets the label and limit, and a hidden code-0
                    // entity still becomes mPersonalEntity.
                    Iterator<CalendarTypeShowEntity> iterator = mTypeShowEntities.iterator();
                    while (iterator.hasNext()) {
                        CalendarTypeShowEntity showEntity = iterator.next();
                        if(!showEntity.isShow()) {
                            iterator.remove();
                        }

                        if(showEntity.getTypeCode() == mTimeTableType) {
                            mTimeTableTypeText.setText(showEntity.getTypeName());
                            mParticipantLimit = showEntity.getParticipantLimit();
                        }

                        if(showEntity.getTypeCode() == 0) {
                            mPersonalEntity = showEntity;
                        }
                    }

                    break;
                case 132:
                    // A failed calendar-list request empties the choices and hides the calendar
                    // row, leaving mKalendarId and the owner as they were.
                    mKalendarEntities.clear();
                    mCalendarTypeView.setVisibility(View.GONE);
                    break;
                case 131:
                    ListKalendarEntity listKalendarEntity = (ListKalendarEntity) msg.obj;

                    // Own calendars come first, followed by shared calendars with share type 1.
                    // The first entry of this combined list becomes the default calendar and
                    // owner.
                    ArrayList<KalendarEntity> endList = new ArrayList<>();
                    // 自有日程列表
                    if (listKalendarEntity.getSelfKalendarList() != null) {
                        endList.addAll(listKalendarEntity.getSelfKalendarList());
                    }

                    // 共享的可读写日历
                    if (listKalendarEntity.getShareKalendarList() != null) {
                        for (KalendarEntity kalendarEntity : listKalendarEntity.getShareKalendarList()) {
                            if(kalendarEntity.getShareType() == 1) { // 可读写
                                endList.add(kalendarEntity);
                            }
                        }
                    }

                    mKalendarEntities.clear();
                    mKalendarEntities.addAll(endList);
                    // An empty result hides the row and leaves the current owner and calendar id
                    // unchanged.
                    if(mKalendarEntities.isEmpty()) {
                        mCalendarTypeView.setVisibility(View.GONE);
                    } else {
                        mCalendarTypeView.setVisibility(View.VISIBLE);
                        updateDefaultParticipant(mKalendarEntities.get(0));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Extras are read before initView, and initView must run before either init method because
     * both write to the bound views. The type query starts before the form is filled so its
     * progress dialog covers loading, and the EventBus subscriber is registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_schedule);

        // In modify mode a schedule bean extra is expected; without it initEditViewData returns at
        // once and the form stays at its defaults.
        mMode = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.OPERATE_SCHEDULE_MODE", MODE_CREATE);
        mTimeTableEntity = getIntent().getParcelableExtra("com.mivaro.calendar.intent.extra.SCHEDULE_BEAN");
        mModifyMode = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.MODIFY_TYPE", -1);
        mKalendarId = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.KALENDAR_ID", -1);
        mSelectedTimestamp = getIntent().getLongExtra("com.mivaro.calendar.intent.extra.KALENDAR_SELECTED_TIME", 0);
        mStartTime = getIntent().getLongExtra("com.mivaro.calendar.intent.extra.CREATE_START_TIME", 0);
        mEndTime = getIntent().getLongExtra("com.mivaro.calendar.intent.extra.CREATE_END_TIME", 0);

        // Calendars passed in by the caller. When present, updateCalendarTypeView uses them and
        // skips the calendar-list request.
        ArrayList<KalendarEntity> mKalendarEntityList = getIntent()
                .getParcelableArrayListExtra("com.mivaro.calendar.intent.extra.CREATE_CALENDAR_ENTITY");
        if (mKalendarEntityList != null) {
            mKalendarEntities.addAll(mKalendarEntityList);
        }
        mInputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initView();
        // Queued before either init method, so the type reply can arrive while the form is still
        // being filled; mTimeTableType is compared against the list only when the reply is
        // handled.
        calendarTypeShowReq();

        if (mMode == MODE_CREATE) {
            initViewData();
        } else {
            initEditViewData();
        }

        // Registered after the form is filled, so a member-select event cannot reach
        // addMemberResult before the participant list has its initial entries.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that member-select events posted later never reach a destroyed activity.
        // Nulling the field makes a second call do nothing.
        if(mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    /*************************************** event start *****************************************/

    public class EventBusHandler{

        /**
         * Private constructor: only the enclosing activity creates the one subscriber it registers
         * and unregisters.
         */
        private EventBusHandler() {
        }

        /**
         * Runs on the main thread. Only events whose source string names the member picker opened
         * by startSelectMemberActivity are taken, and a null or empty list is ignored so the
         * current participants stay.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            if(!TextUtils.equals(event.getSelectFrom(),
                    "com.mivaro.snmessenger.meetingInfo.CalendarMemberShowActivity")) {
                return;
            }

            ArrayList<SmallStaffBean> staffs = event.getList();
            if(staffs == null || staffs.isEmpty()) {
                return;
            }

            addMemberResult(staffs);
        }
    }

    /*************************************** event end ****************************************/




    /**
     * 创建日程
     * */
    private void createScheduleReq() {
        // The checks run in a fixed order: type, calendar, non-empty subject, the same-day rule
        // for repeating schedules, the 15-minute lead for types 23 to 25, the room-booking age and
        // the one-month window. Each failure shows a toast and returns before the progress dialog
        // or the button change, so nothing is sent. After that the method normalizes all-day
        // times, builds the bean and lists, and queues the request; mHandler reports the outcome.
        if(mTimeTableType == -1) {
            Toast.makeText(this, R.string.select_schedule_type, Toast.LENGTH_SHORT).show();
            return;
        }

        if(mKalendarId == -1) {
            Toast.makeText(this, R.string.select_calendar_type, Toast.LENGTH_SHORT).show();
            return;
        }

        // Read from the fields here because typing is not mirrored into mSubject and mAddress.
        mSubject = mSubjectEdit.getText().toString();
        mAddress = mLocationEdit.getText().toString();
        if(TextUtils.isEmpty(mSubject)) {
            Toast.makeText(this, R.string.subject_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // 重复日程不能跨天
        if(checkSpanDay(mEndTime)) {
            Toast.makeText(this, R.string.repeat_schedule_not_support_spanday, Toast.LENGTH_SHORT).show();
            return;
        }

        if(checkBefore15Min(mStartTime)
                && (mTimeTableType == 25
                || mTimeTableType == 23
                || mTimeTableType == 24)) {
            // 会议直播开始日期前15分钟内不能创建日程
            Toast.makeText(this, R.string.can_not_create_schedule_start_in_15_min, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a room booked on this screen is timed. After ten minutes the booking is dropped
        // locally, clearing the room id and location, and the user must book again. For example, a
        // booking stamped at 1,000,000 ms elapsed expires once elapsed time reaches 1,600,000.
        if(mRoomBookTime != -1 && !TextUtils.isEmpty(mMeetingRoomId)) { // 已预订会议室超时
            if(SystemClock.elapsedRealtime() - mRoomBookTime >= MAX_BOOK_ROOM_OVER_TIME) {
                Toast.makeText(this, R.string.meeting_room_timeout, Toast.LENGTH_SHORT).show();
                // 清除预定结果
                mLocationEdit.setText("");
                mMeetingRoomId = "";
                return;
            }
        }

        // The start must be strictly before the same moment one month from now. On January 31,
        // Calendar.add clamps that limit to the last day of February.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        if (mStartTime >= calendar.getTimeInMillis()) {
            Toast.makeText(CreateScheduleActivity.this, R.string
                    .meeting_be_reserved_for_recent_month, Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown only after every check has passed; the handler dismisses it on whatever reply
        // comes back.
        showProgressBar();

        // The start moves to midnight of its day. Setting HOUR_OF_DAY to 24 on the default lenient
        // Calendar rolls over to midnight of the next day, so an end of 15:30 on the 10th becomes
        // 00:00 on the 11th, an exclusive end.
        if(mIsAllDay) {
            // 全天
            Calendar startTimeCalendar = Calendar.getInstance();
            startTimeCalendar.setTimeInMillis(mStartTime);
            startTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
            startTimeCalendar.set(Calendar.MINUTE, 0);
            startTimeCalendar.set(Calendar.SECOND, 0);
            startTimeCalendar.set(Calendar.MILLISECOND, 0);
            mStartTime = startTimeCalendar.getTimeInMillis();

            startTimeCalendar.setTimeInMillis(mEndTime);
            startTimeCalendar.set(Calendar.HOUR_OF_DAY, 24);
            startTimeCalendar.set(Calendar.MINUTE, 0);
            startTimeCalendar.set(Calendar.SECOND, 0);
            startTimeCalendar.set(Calendar.MILLISECOND, 0);
            mEndTime = startTimeCalendar.getTimeInMillis();
        }

        // Week content is cleared for every repeat type except 3, so a stale value from an earlier
        // choice is not sent.
        if(mRepeatType != 3) {
            mRepeatWeekContent = ""; // 只有周重复才需要
        }

        ScheduleBean scheduleBean = new ScheduleBean();
        scheduleBean.setTimeTableType(mTimeTableType);
        scheduleBean.setKalendarId(mKalendarId);
        scheduleBean.setAddress(mAddress);
        scheduleBean.setContent(mSubject);
        scheduleBean.setRemindType(mReminderType);
        scheduleBean.setRepeatMode(mRepeatType);
        scheduleBean.setRepeatTime(mRepeatWeekContent);
        scheduleBean.setOwnerId(mOwnerId);
        scheduleBean.setStartTimestamp(mStartTime);
        scheduleBean.setEndTimestamp(mEndTime);
        scheduleBean.setOverTimestamp(mRepeatEndDate);
        scheduleBean.setOwnerCompanyCode(mOwnerCompanyCode);
        scheduleBean.setOwnerName(mOwnerName);
        scheduleBean.setFullDay(mIsAllDay);
        scheduleBean.setDescription(mDescription);
        scheduleBean.setMeetingRoomId(mMeetingRoomId);

        // 联席主持人
        ArrayList<CalendarParticipantEntity> onlmHosts = new ArrayList<>();
        // One entry is added for every co-host JID, but its fields are filled only when a
        // participant with that JID exists; otherwise an empty entity is added. If several
        // participants match, the inner loop keeps the last one.
        for (String coHostJid : mCoHostsJids) {
            CalendarParticipantEntity entity = new CalendarParticipantEntity();
            for(SmallStaffBean staffBean : mParticipantStaffs) {
                if(TextUtils.equals(staffBean.getJid(), coHostJid)) {
                    entity.setUid(coHostJid);
                    entity.setCompanyCode(staffBean.getCompanyCode());
                    entity.setEmployeeId(staffBean.getEmployeeCode());
                    entity.setEmployeeName(staffBean.getDisplayName());
                }
            }
            onlmHosts.add(entity);
        }

        // Every local participant is sent, including the owner entry that updateDefaultParticipant
        // placed at index 0.
        ArrayList<CalendarParticipantEntity> entities = new ArrayList<>();
        for(SmallStaffBean staffBean : mParticipantStaffs) {
            CalendarParticipantEntity participantEntity = new CalendarParticipantEntity();
            participantEntity.setEmployeeName(staffBean.getDisplayName());
            participantEntity.setEmployeeId(staffBean.getEmployeeCode());
            participantEntity.setCompanyCode(staffBean.getCompanyCode());
            participantEntity.setUid(staffBean.getJid());
            entities.add(participantEntity);
        }

        // 提交数据
        ThreadPoolManager.execute(new CreateTimeTableRunnable(mHandler, scheduleBean, mCreateGroup, entities,
                mTableFileIds, onlmHosts, mMeetingPassword, mLockMeeting));
        // Blocks a second submit while the request runs. The handler enables the button again on
        // failure codes and closes the screen on success.
        mFinishCreate.setEnabled(false);
    }

    /**
     * 修改日程
     * */
    private void modifyTimeTableReq() {
        // Runs the same checks as create, plus two more: the end must come after the start, and
        // type 0 is only allowed when the owner's employee code matches the signed-in user's.
        // There is no room-booking timeout check on this path. The method then cuts
        // mCurrentTimestamp to midnight and submits along with mModifyMode.
        if(mTimeTableType == -1) {
            Toast.makeText(this, R.string.select_schedule_type, Toast.LENGTH_SHORT).show();
            return;
        }

        if(mKalendarId == -1) {
            Toast.makeText(this, R.string.select_calendar_type, Toast.LENGTH_SHORT).show();
            return;
        }

        mSubject = mSubjectEdit.getText().toString();
        mAddress = mLocationEdit.getText().toString();

        if(TextUtils.isEmpty(mSubject)) {
            Toast.makeText(this, R.string.subject_not_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Equal times also fail, so a zero-length schedule cannot be saved through edit.
        if(mStartTime >= mEndTime) {
            Toast.makeText(this, R.string.start_time_later_end_time, Toast.LENGTH_SHORT).show();
            return;
        }

        // 重复日程不能跨天
        if(checkSpanDay(mEndTime)) {
            Toast.makeText(this, R.string.repeat_schedule_not_support_spanday, Toast.LENGTH_SHORT).show();
            return;
        }

        if(checkBefore15Min(mStartTime)
                && (mTimeTableType == 25
                || mTimeTableType == 23
                || mTimeTableType == 24)) {
            // 会议直播开始日期前15分钟内不能创建日程
            Toast.makeText(this, R.string.can_not_create_schedule_start_in_15_min, Toast.LENGTH_SHORT).show();
            return;
        }

        // 个人日程只能本人才能创建
        String myJid =  LoginAccountManager.getAccount().getUid();
        if(mTimeTableType == 0 && !TextUtils.equals(mOwnerId, SmallStaffCache
                .get(myJid).getEmployeeCode())) {
            Toast.makeText(this, R.string.personal_schedule_can_only_be_created_by_myself, Toast.LENGTH_SHORT).show();
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        if (mStartTime >= calendar.getTimeInMillis()) {
            Toast.makeText(CreateScheduleActivity.this, R.string.meeting_be_reserved_for_recent_month,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressBar();

        // Cuts the viewed occurrence date to midnight; for example, the 10th at 14:30 becomes the
        // 10th at 00:00. The result is passed to ModifyTimeTableRunnable.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(mCurrentTimestamp);
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        mCurrentTimestamp = calendar1.getTimeInMillis();

        if(mIsAllDay) {
            calendar1.setTimeInMillis(mStartTime);
            calendar1.set(Calendar.HOUR_OF_DAY, 0);
            calendar1.set(Calendar.MINUTE, 0);
            calendar1.set(Calendar.SECOND, 0);
            calendar1.set(Calendar.MILLISECOND, 0);
            mStartTime = calendar1.getTimeInMillis();

            // Steps back one second before rounding so that an end already at midnight stays where
            // it is: the 11th at 00:00:00 becomes the 10th at 23:59:59, which then rounds to the
            // 11th at 00:00. Without this step, each save of an all-day schedule would push the
            // end to the following midnight.
            calendar1.setTimeInMillis(mEndTime - 1000);
            calendar1.set(Calendar.HOUR_OF_DAY, 24);
            calendar1.set(Calendar.MINUTE, 0);
            calendar1.set(Calendar.SECOND, 0);
            calendar1.set(Calendar.MILLISECOND, 0);
            mEndTime = calendar1.getTimeInMillis();
        }

        if(mRepeatType != 3) {
            mRepeatWeekContent = ""; // 只有周重复才需要
        }

        // Starts from a bean built from the loaded schedule, so fields not set below come from it;
        // the form's edited fields then overwrite their counterparts.
        ScheduleBean scheduleBean = new ScheduleBean(mTimeTableEntity.getScheduleBean());
        scheduleBean.setTimeTableType(mTimeTableType);
        scheduleBean.setKalendarId(mKalendarId);
        scheduleBean.setAddress(mAddress);
        scheduleBean.setContent(mSubject);
        scheduleBean.setRemindType(mReminderType);
        scheduleBean.setRepeatMode(mRepeatType);
        scheduleBean.setRepeatTime(mRepeatWeekContent);
        scheduleBean.setOwnerId(mOwnerId);
        scheduleBean.setStartTimestamp(mStartTime);
        scheduleBean.setEndTimestamp(mEndTime);
        scheduleBean.setOverTimestamp(mRepeatEndDate);
        scheduleBean.setOwnerCompanyCode(mOwnerCompanyCode);
        scheduleBean.setOwnerName(mOwnerName);
        scheduleBean.setDescription(mDescription);
        scheduleBean.setMeetingRoomId(mMeetingRoomId);
        scheduleBean.setFullDay(mIsAllDay);

        ArrayList<CalendarParticipantEntity> onlmHosts = new ArrayList<>();
        for (String coHostJid : mCoHostsJids) {
            CalendarParticipantEntity entity = new CalendarParticipantEntity();
            for(SmallStaffBean staffBean : mParticipantStaffs) {
                if(TextUtils.equals(staffBean.getJid(), coHostJid)) {
                    entity.setUid(coHostJid);
                    entity.setCompanyCode(staffBean.getCompanyCode());
                    entity.setEmployeeId(staffBean.getEmployeeCode());
                    entity.setEmployeeName(staffBean.getDisplayName());
                }
            }
            onlmHosts.add(entity);
        }

        ArrayList<CalendarParticipantEntity> entities = new ArrayList<>();
        for(SmallStaffBean staffBean : mParticipantStaffs) {
            CalendarParticipantEntity participantEntity = new CalendarParticipantEntity();
            participantEntity.setEmployeeName(staffBean.getDisplayName());
            participantEntity.setEmployeeId(staffBean.getEmployeeCode());
            participantEntity.setCompanyCode(staffBean.getCompanyCode());
            participantEntity.setUid(staffBean.getJid());
            entities.add(participantEntity);
        }

        // Receives the same kind of participant and co-host lists as create, together with
        // mModifyMode and the midnight-cut mCurrentTimestamp.
        ThreadPoolManager.execute(new ModifyTimeTableRunnable(mHandler, scheduleBean, mCreateGroup, entities,
                mTableFileIds, mModifyMode, mCurrentTimestamp, onlmHosts, mMeetingPassword, mLockMeeting));
        mFinishCreate.setEnabled(false);
    }


    /**
     * Answers through mHandler; the calendar list is handled under code 131 and an empty outcome
     * under 132.
     */
    private void listKalendarReq() {
        ThreadPoolManager.execute(new ListKalendarRunnable(mHandler));
    }

    /**
     * 获取日程类型
     * */
    private void calendarTypeShowReq() {
        // Shows the dialog after queueing the request; the reply closes it through the handler.
        ThreadPoolManager.execute(new QueryCalendarTypeShowRunnable(mHandler));
        showProgressBar();
    }

    /**
     * 取消预定会议室
     * */
    private void mlosUnLockMeetingRoomReq() {
        // Sends the owner id with the fixed source string "calendar". The reply goes to mHandler,
        // which also closes any progress dialog that is showing.
        ThreadPoolManager.execute(new MlosUnLockMeetingRoomTimeRunnable(mHandler, mOwnerId,
                "calendar"));
    }

    /**
     * 修改场景下初始化数据
     * */
    private void initEditViewData() {
        // Copies the loaded schedule into the fields, then rebuilds the participants, attachments,
        // labels and toggles. The calendar row is shown but its click listener is removed, so the
        // calendar cannot be changed while editing.
        if(mTimeTableEntity == null) {
            return;
        }

        mCurrentTimestamp = getIntent().getLongExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CURRENT_TIME", 0);

        mTitleText.setText(R.string.modify_schedule);
        ScheduleBean scheduleBean = mTimeTableEntity.getScheduleBean();

        mTimeTableType = scheduleBean.getTimeTableType();
        mKalendarId = scheduleBean.getKalendarId();
        mAddress = scheduleBean.getAddress();
        mSubject = scheduleBean.getContent();
        mReminderType = scheduleBean.getRemindType();
        mRepeatType = scheduleBean.getRepeatMode();
        mRepeatEndDate = scheduleBean.getOverTimestamp();
        mRepeatWeekContent = scheduleBean.getRepeatTime();
        mOwnerId = scheduleBean.getOwnerId();
        mStartTime = scheduleBean.getStartTimestamp();
        mEndTime = scheduleBean.getEndTimestamp();
        mOwnerCompanyCode = scheduleBean.getOwnerCompanyCode();
        mOwnerName = scheduleBean.getOwnerName();
        mDescription = scheduleBean.getDescription();
        mMeetingRoomId = scheduleBean.getMeetingRoomId();
        mIsAllDay = scheduleBean.isFullDay();

        mCalendarTypeView.setVisibility(View.VISIBLE);
        mCalendarTypeView.setOnClickListener(null);
        mCalendarTypeText.setText(mTimeTableEntity.getEmpKalendarName());


        // init participants
        if(mTimeTableEntity.getCalendarParticipantEntities() != null) {
            for(CalendarParticipantEntity entity : mTimeTableEntity.getCalendarParticipantEntities()) {
                // A cached staff entry is preferred. Otherwise a bean is built from the
                // participant entry, using the participant's name as the compare key as well.
                SmallStaffBean bean = SmallStaffCache.get(entity.getUid());
                if(bean == null) {
                    bean = new SmallStaffBean();
                    bean.setJid(entity.getUid());
                    bean.setCompanyCode(entity.getCompanyCode());
                    bean.setEmployeeCode(entity.getEmployeeId());
                    bean.setName(entity.getEmployeeName());
                    bean.setCompareKey(entity.getEmployeeName());
                }
                mParticipantStaffs.add(bean);
            }
        }

        // init file
        if(mTimeTableEntity.getFileList() != null) {
            mLoaclUploadImages.addAll(mTimeTableEntity.getFileList());
            for(CalendarFileEntity entity : mLoaclUploadImages) {
                // The ids sent back on save start from the loaded attachment entities, so
                // attachments the user leaves untouched are kept.
                mTableFileIds.add(String.valueOf(entity.getId()));
            }
        }

        if(mLoaclUploadImages.size() > 0) {
            mBottomFileView.setVisibility(View.GONE);
            mFileView.setVisibility(View.VISIBLE);
            mFileCountText.setText(String.valueOf(mLoaclUploadImages.size()));
        } else {
            mBottomFileView.setVisibility(View.VISIBLE);
            mFileView.setVisibility(View.GONE);
            mFileCountText.setText(mLoaclUploadImages.size() + "");
        }

        String subject = scheduleBean.getContent();
        mSubjectEdit.setText(subject);
        // Places the cursor after the restored subject, capped at MAX_INPUT_LENGTH to match the
        // length filter; an empty subject gives position 0.
        mSubjectEdit.setSelection(TextUtils.isEmpty(subject) ? 0 : Math.min(subject.length(), MAX_INPUT_LENGTH));

        mAllDayToggle.setChecked(scheduleBean.isFullDay());

        // A repeating schedule is labelled on the occurrence date being viewed rather than on the
        // series start.
        setTimeLableWithCurrentTime(scheduleBean.getStartTimestamp(), scheduleBean.getEndTimestamp(),
                scheduleBean.isFullDay(), mRepeatType != 0);

        // The repetition end date is formatted in every case but appears in the repeat text only
        // when the repeat type is not 0.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mRepeatEndDate));
        mRepeatContent = CalendarTools.getRepeatContent(mRepeatType, mRepeatWeekContent);
        if(mRepeatType == 0) {
            mRepeatText.setText(mRepeatContent);
            mBottomRepeatView.setVisibility(View.VISIBLE);
            mRepeatView.setVisibility(View.GONE);
        } else {
            mRepeatText.setText(getString(R.string.repeat_format, mRepeatContent, date));
            mBottomRepeatView.setVisibility(View.GONE);
            mRepeatView.setVisibility(View.VISIBLE);
        }

        // On a repeating schedule, modify type 0 disables both repeat rows and the type row.
        if(mModifyMode == 0 && mRepeatType != 0) {
            mBottomRepeatView.setEnabled(false);
            mRepeatView.setEnabled(false);
            mTableTypeLayout.setEnabled(false);
        }

        if(mTimeTableType == 25
                || mTimeTableType == 23
                || mTimeTableType == 24) {
            mTableTypeLayout.setEnabled(false);
            refreshItem();
        }

        // mMode is modify here, so the label shows the server's participant count, which can
        // exceed the local list.
        mJoinedMembersText.setText(getString(R.string.joined_members_count_format, mMode == MODE_CREATE ?
                mParticipantStaffs.size() : mTimeTableEntity.getParticipantCount()));

        mLocationEdit.setText(mAddress);
        mCreatorTextView.setText(mOwnerName);

        mReminderContent = CalendarTools.getReminderContent(mReminderType);
        mReminderText.setText(mReminderContent);

        mTimeTableTypeText.setText(mTimeTableEntity.getTimeTableTypeName());

        // A schedule that already has a room id keeps its group: the toggle is forced on and made
        // unclickable.
        if(!TextUtils.isEmpty(scheduleBean.getRoomId())) {
            mCreateGroup = true;
            mCreateGroupChat.setChecked(true);
            mCreateGroupChat.setClickable(false);
        } else {
            mCreateGroup = false;
            mCreateGroupChat.setChecked(false);
            mCreateGroupChat.setClickable(true);
        }

        mLockMeeting = mTimeTableEntity.isOnlmMeetingLocked();
        mMeetingPassword = mTimeTableEntity.getOnlmPwd();
        ArrayList<CalendarParticipantEntity> hostList = mTimeTableEntity.getOnlmHostList();
        // This is the last step, so returning early skips nothing else when there are no co-hosts.
        if (hostList == null || hostList.isEmpty()) {
            return;
        }

        for (CalendarParticipantEntity entity : hostList) {
            mCoHostsJids.add(entity.getUid());
        }
    }

    /**
     * 新建场景初始化数据
     * */
    private void initViewData() {
        // Defaults the owner to the signed-in user, then lets updateCalendarTypeView replace the
        // owner with the chosen calendar's owner. Times come from the extras when either of them
        // is non-zero; otherwise they are based on the next full hour. The reminder defaults to
        // type 2 and the repeat to 0.
        mTitleText.setText(R.string.new_schedule);
        mMyJid = LoginAccountManager.getAccount().getUid();
        SmallStaffBean user = SmallStaffCache.get(mMyJid);

        mOwnerId = user.getEmployeeCode();
        mOwnerCompanyCode = user.getCompanyCode();
        mOwnerName = user.getDisplayName();
        mCreatorTextView.setText(mOwnerName);
        updateCalendarTypeView();

        // Both extras at 0 mean there is no preset range. Example: at 14:20 on the 5th, with the
        // 9th selected, the start becomes 15:00 and the end 16:00 on the 9th; the selected
        // timestamp supplies only the year, month and day. At 23:20 the added hour rolls the start
        // into the next day.
        if(mStartTime == 0 && mEndTime == 0) {
            // 新建
            Calendar calendar = Calendar.getInstance();
            if(mSelectedTimestamp != 0) { // 在选中的日期上创建日程
                Calendar selectCalendar = (Calendar) calendar.clone();
                selectCalendar.setTimeInMillis(mSelectedTimestamp);
                calendar.set(selectCalendar.get(Calendar.YEAR), selectCalendar.get(Calendar.MONTH),
                        selectCalendar.get(Calendar.DAY_OF_MONTH));
            }
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            setStartOrEndTimeLable(true, calendar, mIsAllDay);
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            setStartOrEndTimeLable(false, calendar, mIsAllDay);
        } else {
            // 使用传入的开始结束时间
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartTime);
            setStartOrEndTimeLable(true, calendar, mIsAllDay);
            calendar.setTimeInMillis(mEndTime);
            setStartOrEndTimeLable(false, calendar, mIsAllDay);
        }

        mReminderType = 2;
        mReminderContent = getString(R.string.reminder_15_minutes_before);
        mReminderText.setText(mReminderContent);

        mRepeatType = 0;
        mRepeatContent = getString(R.string.repeat_never);
        mRepeatText.setText(mRepeatContent);

        mJoinedMembersText.setText(getString(R.string.joined_members_count_format, mMode == MODE_CREATE ?
                mParticipantStaffs.size() : mTimeTableEntity.getParticipantCount()));

        // Only positive type codes are preset and lock the type row, so a preset of 0 is not
        // applied here.
        int createType = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", -1);
        if(createType > 0 ) {
            mTimeTableType = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", -1);
            refreshItem();
            mTableTypeLayout.setEnabled(false);
        }
    }

    /**
     * Keeps a single dialog: a call while one is showing does nothing, and dismissProgressBar
     * clears the field so that the next call can create a new one.
     */
    private void showProgressBar() {
        if(mProgressDialog != null) {
            return;
        }

        mProgressDialog = CalendarProgressBarDialog.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressBar() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
    
    /**
     * 隐藏键盘
     * */
    private void hideSoftInput() {
        // The subject field's window token stands for the whole window, so this hides the keyboard
        // whichever field has focus.
        if(mInputManager != null && mInputManager.isActive()) {
            mInputManager.hideSoftInputFromWindow(mSubjectEdit.getWindowToken(), 0);
        }
    }

    /**
     * 开始时间距现在不足15分钟
     * */
    private boolean checkBefore15Min(long startTime) {
        // True when the start is less than 15 minutes (900000 ms) ahead, which includes any start
        // already in the past. At 10:00, a start of 10:10 gives 600000 < 900000 and returns true,
        // while a start of 10:15 returns false.
        long currentTime = System.currentTimeMillis();
        return startTime - currentTime < 15 * 60 * 1000;
    }

    /**
     * 重复日程不能跨天
     * */
    private boolean checkSpanDay(long endTime) {
        // Always false for non-repeating schedules. Both callers pass mEndTime, so the second
        // comparison checks mEndTime against itself, and the result turns on whether start and end
        // fall on the same day.
        return mRepeatType != 0
                && (!CalendarTools.isSameDay(mStartTime, endTime)
                || !CalendarTools.isSameDay(endTime, mEndTime));
    }

    /**
     * Binds every view field, so it must run before anything else touches them. Both toggles get
     * listeners that check conditions before accepting a change; every other clickable row is
     * routed to onClick.
     */
    private void initView() {
        mSubjectEdit = (EditText) findViewById(R.id.edit_subject);
        mAllDayToggle = (ToggleButton) findViewById(R.id.all_day_toggle);
        mStartTimeView = findViewById(R.id.start_time);
        mStartDayText = (TextView) findViewById(R.id.start_time_day_text);
        mStartMinuteText = (TextView) findViewById(R.id.start_time_minute_text);
        mEndTimeView = findViewById(R.id.end_time);
        mEndDayText = (TextView) findViewById(R.id.end_time_day_text);
        mEndMinuteText = (TextView) findViewById(R.id.end_time_minute_text);
        mReminderText = (TextView) findViewById(R.id.reminder_text);
        mLocationEdit = (EditText) findViewById(R.id.location_edit);
        mCreatorOperationView = findViewById(R.id.meeting_opt_layout);
        mOriginalOperationView = findViewById(R.id.ordinary_layout);
        mRepeatText = (TextView) findViewById(R.id.repeat_text);
        mJoinedMembersText = (TextView) findViewById(R.id.joined_members_text);
        mTimeTableTypeText = (TextView) findViewById(R.id.time_table_text);
        mCreateGroupChat = (ToggleButton) findViewById(R.id.create_session_group);
        mCreatorTextView = (TextView) findViewById(R.id.creator_text);
        mCalendarTypeView = findViewById(R.id.calendar_type_layout);
        mCalendarTypeText = (TextView) findViewById(R.id.calendar_name_text);
        mRepeatView = findViewById(R.id.repeat_item_layout);
        mFileView = findViewById(R.id.attachment_layout);
        mBottomRepeatView = findViewById(R.id.repeat_layout);
        mBottomFileView = findViewById(R.id.file_layout);
        mFileCountText = (TextView) findViewById(R.id.file_count_text);
        mTitleText = (TextView) findViewById(R.id.title);
        mMeetingSettingsView = findViewById(R.id.meeting_settings);
        mMeetingBeforeSettingsTv = (TextView) findViewById(R.id.meeting_before_settings_content);
        mAllDaySwitch = findViewById(R.id.all_day_switch_view);
        mTableTypeLayout = findViewById(R.id.table_type_layout);
        mFinishCreate = findViewById(R.id.finish);
        mBottomMeetingRoomView = findViewById(R.id.meeting_room_layout);

        mSubjectEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_LENGTH)});
        
        mAllDayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a change the user actually pressed opens the dialog. setChecked calls from
                // code, such as the reset in onActivityResult and the dialog's cancel button,
                // therefore do not loop back here.
                if(!compoundButton.isPressed()) {
                    return;
                }
                showHasReservedRoomDialog(false, true, isChecked);
            }
        });

        mCreateGroupChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Personal schedules never get a group. Otherwise the three-participant minimum
                // blocks the switch when the local list is below three and, for a loaded schedule,
                // its count is also below three.
                if(mTimeTableType == 0) {
                    // Reverting to mCreateGroup keeps the toggle and the field in agreement; the
                    // field changes only in the final branch.
                    mCreateGroupChat.setChecked(mCreateGroup);
                    Toast.makeText(CreateScheduleActivity.this,R.string.personal_schedule_not_support_create_group,
                            Toast.LENGTH_SHORT).show();
                } else if( mParticipantStaffs.size() < MIN_CREATE_GROUP_MEMBER_COUNT
                        && (mTimeTableEntity == null || mTimeTableEntity.getParticipantCount() <
                        MIN_CREATE_GROUP_MEMBER_COUNT)){
                    // The second condition is an AND, so in modify mode a loaded schedule whose
                    // server count reaches 3 passes even if the local list is shorter.
                    mCreateGroupChat.setChecked(mCreateGroup);
                    Toast.makeText(CreateScheduleActivity.this,R.string
                            .three_or_more_participants_can_create_a_group_chat, Toast.LENGTH_SHORT).show();
                } else {
                    mCreateGroup = isChecked;
                }
            }
        });

        mStartTimeView.setOnClickListener(this);
        mEndTimeView.setOnClickListener(this);
        mCalendarTypeView.setOnClickListener(this);
        mBottomRepeatView.setOnClickListener(this);
        mBottomFileView.setOnClickListener(this);
        mFileView.setOnClickListener(this);
        mRepeatView.setOnClickListener(this);
        mTableTypeLayout.setOnClickListener(this);
        mMeetingSettingsView.setOnClickListener(this);
        mFinishCreate.setOnClickListener(this);
        mBottomMeetingRoomView.setOnClickListener(this);

        findViewById(R.id.check_busy).setOnClickListener(this);
        findViewById(R.id.joined_members_layout).setOnClickListener(this);
        findViewById(R.id.reminder_layout).setOnClickListener(this);
        findViewById(R.id.description_layout).setOnClickListener(this);
        findViewById(R.id.edit_schedule).setOnClickListener(this);
        findViewById(R.id.delete_schedule).setOnClickListener(this);
        findViewById(R.id.join).setOnClickListener(this);
        findViewById(R.id.refuse).setOnClickListener(this);
        findViewById(R.id.delegate_others).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }
    
    private void showHasReservedRoomDialog(boolean isStart) {
        showHasReservedRoomDialog(isStart, false, false);
    }

    /**
     * When a room is booked, any time or all-day change first asks whether to give up the room;
     * without a booking the change proceeds straight to the picker or the all-day switch. isAllDay
     * selects which of the two follows, and isChecked carries the requested toggle state.
     */
    private void showHasReservedRoomDialog(final boolean isStart, final boolean isAllDay, final boolean isChecked) {
        if(!TextUtils.isEmpty(mMeetingRoomId)) {
            CalendarCustomDialogFragment customDialogFragment = new CalendarCustomDialogFragment
                    .TwoButtonsBuilder(this)
                    .setMessage(R.string.have_reserved_meeting_will_cancel_the_meeting_room_reservation)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling an all-day change turns the toggle off and sets mIsAllDay
                            // to false, whatever state was requested.
                            if(isAllDay) {
                                mIsAllDay = false;
                                mAllDayToggle.setChecked(mIsAllDay);
                            }
                        }
                    })
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Releases the room locally and through the unlock request before the
                            // change goes ahead, as the dialog message warns.
                            mMeetingRoomId = "";
                            mLocationEdit.setText("");
                            mlosUnLockMeetingRoomReq();

                            if(!isAllDay) {
                                showTimePickerView(isStart);
                            } else {
                                switchAlldayOperation(isChecked);
                            }
                        }
                    }).create();
            customDialogFragment.setCancelable(false);
            customDialogFragment.show(getFragmentManager(), null);
        } else {
            if(!isAllDay) {
                showTimePickerView(isStart);
            } else {
                switchAlldayOperation(isChecked);
            }
        }
    }

    /**
     * Opens the picker on the current start or end. Choosing a start also moves the end to one
     * hour after it, so a single start pick keeps the range valid; choosing an end changes only
     * the end.
     */
    private void showTimePickerView(final boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(isStart ? mStartTime : mEndTime);

        TimePickerView pvTime = new TimePickerView.Builder(CreateScheduleActivity.this, new
                TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // For types 23, 24 and 25, a start less than 15 minutes ahead is rejected and
                // nothing changes.
                if(isStart && (mTimeTableType == 25
                        || mTimeTableType == 23
                        || mTimeTableType == 24)
                        && checkBefore15Min(date.getTime())) {
                    Toast.makeText(CreateScheduleActivity.this, R.string.can_not_create_schedule_start_in_15_min,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // An end before the start is refused. An equal end is accepted here, but
                // modifyTimeTableReq rejects it later.
                if(date.getTime() < mStartTime && !isStart) {
                    Toast.makeText(CreateScheduleActivity.this, R.string.start_time_later_end_time, Toast
                            .LENGTH_SHORT).show();
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // In all-day mode, one second is added to a picked end. setStartOrEndTimeLable
                // subtracts that second for display, so the label shows the day that was picked.
                if(mIsAllDay && !isStart) {
                    calendar.add(Calendar.SECOND, 1);
                }
                setStartOrEndTimeLable(isStart, calendar, mIsAllDay);

                // Example: picking a start of 09:30 sets the end to 10:30, replacing any later end
                // the user had chosen.
                if(isStart) { // 结束日期默认+1小时
                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    setStartOrEndTimeLable(false, calendar, mIsAllDay);
                }
            }
        }).setDate(calendar).setLabel("", "", "", "", "", "")
                .setType(new boolean[]{true, true, true, !mIsAllDay, !mIsAllDay, false})
                .isCenterLabel(false)
                .setSubmitColor(getResources().getColor(R.color.worm_blue))
                .setCancelColor(getResources().getColor(R.color.worm_blue))
                .setLineSpacingMultiplier(1.5f)
                .build();
        pvTime.show();
    }

    /**
     * Labels a loaded schedule. A negative duration leaves the labels and the time fields as they
     * are.
     */
    private void setTimeLableWithCurrentTime(long startTimeMillis, long endTimeMillis,
                                             boolean isAllDay, boolean isRepeat) {
        long diff_value = endTimeMillis - startTimeMillis;
        // 纠错
        if(diff_value < 0) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTimeMillis);
        Calendar startCalendar = (Calendar) calendar.clone();
        // Example: a series running 09:00–10:00 from the 3rd, viewed on the 10th, is labelled as
        // starting on the 10th at 09:00. The milliseconds are taken from mCurrentTimestamp.
        if(isRepeat) { // 重复日程，日期取当前查看的日期
            startCalendar.setTimeInMillis(mCurrentTimestamp);
            startCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            startCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            startCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        }
        setStartOrEndTimeLable(true, startCalendar, isAllDay);

        calendar.setTimeInMillis(endTimeMillis);
        // The end is placed by adding the original duration to the shown start, and its clock time
        // is then copied from the original end. A 09:00–10:00 slot shown on the 10th therefore
        // ends at 10:00 on the 10th.
        startCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + diff_value);
        startCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        startCalendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        startCalendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        setStartOrEndTimeLable(false, startCalendar, isAllDay);
    }

    /**
     * Formats one side of the range and stores its timestamp in mStartTime or mEndTime, which is
     * how pickers and relabeling change the saved times. The stored value is the calendar's time
     * before any display adjustment.
     */
    private void setStartOrEndTimeLable(boolean isStart, Calendar calendar, boolean isAllday) {
        // selYear holds the current year and thisYear the passed time's year; only a time in
        // another year gets the year in its label. thisYear is read before the one-second shift
        // below.
        int selYear = Calendar.getInstance().get(Calendar.YEAR);
        long selectTime = calendar.getTimeInMillis();
        int thisYear = calendar.get(Calendar.YEAR);
        // The passed Calendar is changed in place here, so a caller that reuses it afterwards sees
        // the shifted time.
        if(isAllday && !isStart) {
            // 全天的结束时间为次日00:00:00，显示时减一秒，保证和开始时间处于同一天
            calendar.setTimeInMillis(selectTime - 1000L);
        }
        int week = calendar.get(Calendar.DAY_OF_WEEK);

        Date date = calendar.getTime();
        String dayString = "";
        if (thisYear == selYear) {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            if(isAllday) {
                dayString = format.format(date);
            } else {
                dayString = getString(R.string.select_time_format, format.format(date), CalendarUtils.getWeekName
                        (week));
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            dayString = format.format(date);
        }

        SimpleDateFormat hourAndMinute = new SimpleDateFormat("HH:mm");
        // All-day labels show the weekday in the time slot instead of HH:mm.
        String timeString = isAllday ? CalendarUtils.getWeekName(week) : hourAndMinute.format(date);

        if(isStart) {
            mStartTime = selectTime;
            mStartDayText.setText(dayString);
            mStartMinuteText.setText(timeString);
        } else {
            mEndTime = selectTime;
            mEndDayText.setText(dayString);
            mEndMinuteText.setText(timeString);
        }
    }

    /**
     * Replaces the participants with the picker's list and drops co-hosts who are no longer in it;
     * for example, co-hosts [a, b] with a new list [b, c] leave [b]. Fewer than 3 participants
     * turns the group off, and going over the 1500 cap locks the toggle.
     */
    private void addMemberResult(ArrayList<SmallStaffBean> beans) {
        if (beans != null) {
            mParticipantStaffs.clear();

            ArrayList<String> onlmHosts = new ArrayList<>();
            for (SmallStaffBean staffBean : beans) {
                if (mCoHostsJids.contains(staffBean.getJid())) {
                    onlmHosts.add(staffBean.getJid());
                }
            }
            mCoHostsJids.clear();
            mCoHostsJids.addAll(onlmHosts);

            mParticipantStaffs.addAll(beans);
        }

        // Sets both the field and the toggle. The toggle's listener then sees fewer than 3
        // participants and applies false again.
        if (mParticipantStaffs.size() < 3) {
            mCreateGroup = false;
            mCreateGroupChat.setChecked(false);
        }

        mJoinedMembersText.setText(getString(R.string.joined_members_count_format, mParticipantStaffs.size()));
        // Marks the local list as complete, so later picker launches hand it over directly instead
        // of loading from the server.
        mHasEditParticipant = true;

        // In modify mode the toggle is neither unchecked nor enabled again here, so an existing
        // group setting is left as it is.
        if (mParticipantStaffs.size() > MAX_CREATE_GROUP_MEMBER_COUNT) {
            if (mMode == MODE_CREATE) { // 只有新建才重置操作
                mCreateGroupChat.setChecked(false);
            }
            mCreateGroupChat.setClickable(false);
        } else {
            if (mMode == MODE_CREATE) { // 只有新建才重置操作
                mCreateGroupChat.setClickable(true);
            }
        }
    }

    /**
     * Ignores cancelled results and results without data. The request codes match the start
     * methods below. Member selection, started with 1004, is delivered through EventBusHandler
     * instead and so has no case here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data == null || resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1002:
                mReminderContent = data.getStringExtra("com.mivaro.calendar.intent.extra.REMINDER_CONTENT");
                // The reminder type is derived from the display text that the reminder screen
                // returned.
                mReminderType = CalendarTools.getReminderType(mReminderContent);
                mReminderText.setText(mReminderContent);
                break;

            case 1003:
                mRepeatType = data.getIntExtra("com.mivaro.calendar.intent.extra.REPEAT_TYPE", 0);
                mRepeatWeekContent = data.getStringExtra("com.mivaro.calendar.intent.extra.REPEAT_WEEK_CONTENT");
                mRepeatEndDate = data.getLongExtra("com.mivaro.calendar.intent.extra.REPEAT_END_DATE", 0);
                mRepeatContent = data.getStringExtra("com.mivaro.calendar.intent.extra.REPEAT_CONTENT");
                // The repetition end date, formatted only for the repeat label.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(mRepeatEndDate));

                if (mRepeatType == 0) {
                    mRepeatText.setText(mRepeatContent);
                    mBottomRepeatView.setVisibility(View.VISIBLE);
                    mRepeatView.setVisibility(View.GONE);
                } else {
                    mBottomRepeatView.setVisibility(View.GONE);
                    mRepeatView.setVisibility(View.VISIBLE);
                    mRepeatText.setText(getString(R.string.repeat_format, mRepeatContent, date));
                }
                break;

            case 1006:
                int meetingRoomId = data.getIntExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_ID", -1);
                String meetingRoomLocation = data.getStringExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_LOCATION");

                // Booking a room replaces the schedule's times with the room's slot and turns
                // all-day off. Calling setChecked from code does not open the reservation dialog,
                // because that listener ignores changes that were not pressed.
                mStartTime = data.getLongExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_START_TIME", 0);
                mEndTime = data.getLongExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_END_TIME", 0);
                mIsAllDay = false;
                mAllDayToggle.setChecked(false);
                updateSelectedTime(mIsAllDay);
                mLocationEdit.setText(meetingRoomLocation);

                // -1 means the screen returned no room id; a previous room id is then kept while
                // the location text is still replaced.
                if(meetingRoomId != -1){
                    mMeetingRoomId = String.valueOf(meetingRoomId);
                }

                // Starts the booking timeout that createScheduleReq checks.
                mRoomBookTime = SystemClock.elapsedRealtime();
                break;
            case 1010:
                ArrayList<String> tableFileIds = data.getStringArrayListExtra("com.mivaro.calendar.intent.extra.TABLE_FILE_LIST");
                ArrayList<CalendarFileEntity> loaclUploadImages = data
                        .getParcelableArrayListExtra("com.mivaro.calendar.intent.extra.UPLOAD_FILE_LIST");

                // A null list in the result keeps the current one. The row then switches between
                // the add-file entry and the counter according to the size.
                if(tableFileIds != null) {
                    mTableFileIds.clear();
                    mTableFileIds.addAll(tableFileIds);
                }

                if(loaclUploadImages != null) {
                    mLoaclUploadImages.clear();
                    mLoaclUploadImages.addAll(loaclUploadImages);
                }

                if(mLoaclUploadImages.size() > 0) {
                    mBottomFileView.setVisibility(View.GONE);
                    mFileView.setVisibility(View.VISIBLE);
                    mFileCountText.setText(String.valueOf(mLoaclUploadImages.size()));
                } else {
                    mBottomFileView.setVisibility(View.VISIBLE);
                    mFileView.setVisibility(View.GONE);
                    mFileCountText.setText(mLoaclUploadImages.size() + "");
                }
                break;

            case 1013:
                mDescription = data.getStringExtra("com.mivaro.calendar.intent.extra.SCHEDULE_DESCRIPTION");
                break;
            case 1020:
                // 会议设置
                boolean lockMeeting = data.getBooleanExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_LOCK_MEETING",
                        false);
                String meetingPwd = data.getStringExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_PASSWORD");
                ArrayList<String> coHostJids = data
                        .getStringArrayListExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_LIST");

                // The co-host list is replaced as a whole, and a missing list leaves it empty.
                mLockMeeting = lockMeeting;
                mMeetingPassword = meetingPwd;
                mCoHostsJids.clear();
                if (coHostJids != null) {
                    mCoHostsJids.addAll(coHostJids);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the view id. Most rows hide the keyboard before opening a picker or a
     * sub-activity.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            // Only a new schedule releases its room when the screen is left; in modify mode a
            // booked room stays booked.
            if(!TextUtils.isEmpty(mMeetingRoomId) && mMode ==  MODE_CREATE) {
                mlosUnLockMeetingRoomReq(); // 如果是新建，取消预定会议室
            }
            finish();
        } else if (id == R.id.table_type_layout) {
            hideSoftInput();
            showTimeTableSelectMenu();
        } else if (id == R.id.repeat_layout) {
            LogReportingManager.getInstance().setCustomClickEvent("10_2_2");
            hideSoftInput();
            startSelectRepeatActivity();
        } else if (id == R.id.check_busy) {
            hideSoftInput();
            startCheckBusyActivity();
        } else if (id == R.id.joined_members_layout) {
            hideSoftInput();
            startSelectMemberActivity();
        } else if (id == R.id.reminder_layout) {
            hideSoftInput();
            startSelectReminderActivity();
        } else if (id == R.id.meeting_room_layout) {
            LogReportingManager.getInstance().setCustomClickEvent("10_2_3");
            startSelectMeetingRoomActivity();
        } else if (id == R.id.file_layout) {
            LogReportingManager.getInstance().setCustomClickEvent("10_2_4");
            startAttachmentActivity();
        } else if (id == R.id.description_layout) {
            LogReportingManager.getInstance().setCustomClickEvent("10_2_5");
            startDescriptionActivity();
        } else if (id == R.id.start_time) {
            hideSoftInput();
            showHasReservedRoomDialog(true);
        } else if (id == R.id.end_time) {
            hideSoftInput();
            showHasReservedRoomDialog(false);
        } else if (id == R.id.finish) {
            if(mMode == MODE_CREATE) {
                createScheduleReq();
            } else {
                modifyTimeTableReq();
            }
        } else if (id == R.id.calendar_type_layout) {
            hideSoftInput();
            showSelectCalendarTypeMenu();
        } else if (id == R.id.repeat_item_layout) {
            hideSoftInput();
            startSelectRepeatActivity();
        } else if (id == R.id.attachment_layout) {
            hideSoftInput();
            startAttachmentActivity();
        } else if (id == R.id.meeting_settings) {
            // The settings screen receives the type, the current participants, the co-hosts, the
            // lock flag and the password, and returns them under request code 1020.
            Intent meetingSettingsIntent = new Intent(this, MeetingBeforeSettingsActivity.class);
            meetingSettingsIntent.putExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", mTimeTableType);
            meetingSettingsIntent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_PARTICIPANT_STAFF_LIST",
                    mParticipantStaffs);
            meetingSettingsIntent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_LIST", mCoHostsJids);
            meetingSettingsIntent.putExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_LOCK_MEETING", mLockMeeting);
            meetingSettingsIntent.putExtra("com.mivaro.calendar.intent.extra.MEETING_SETTINGS_PASSWORD", mMeetingPassword);
            startActivityForResult(meetingSettingsIntent, 1020);
        }
    }
    
    /**
     * Passes the all-day flag and the current reminder text; the answer comes back under 1002.
     */
    private void startSelectReminderActivity() {
        Intent intent = new Intent(this, SelectReminderActivity.class);
        intent.putExtra("com.mivaro.calendar.intent.extra.CALENDAR_ALLDAY", mIsAllDay);
        intent.putExtra("com.mivaro.calendar.intent.extra.REMINDER_CONTENT", mReminderContent);
        startActivityForResult(intent, 1002);
    }

    /**
     * Repetition is refused when a room is booked or when start and end fall on different days.
     * The screen receives mRepeatContent under the week-content key and mEndTime under the
     * start-date key, and answers under 1003.
     */
    private void startSelectRepeatActivity() {
        if (!TextUtils.isEmpty(mMeetingRoomId)) {
            Toast.makeText(this, R.string.schedule_of_the_reserved_not_support_setting_repeat_rules,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if(!CalendarTools.isSameDay(mStartTime, mEndTime)) {
            Toast.makeText(this, R.string.repeat_schedule_not_support_spanday, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, SelecteRepeatActivity.class);
        intent.putExtra("com.mivaro.calendar.intent.extra.REPEAT_WEEK_CONTENT", mRepeatContent);
        intent.putExtra("com.mivaro.calendar.intent.extra.REPEAT_TYPE", mRepeatType);
        intent.putExtra("com.mivaro.calendar.intent.extra.REPEAT_END_DATE", mRepeatEndDate);
        intent.putExtra("com.mivaro.calendar.intent.extra.REPEAT_START_DATE", mEndTime);
        startActivityForResult(intent, 1003);
    }
    
    /**
     * Rooms cannot be booked for personal (type 0) or repeating schedules. Otherwise the room
     * screen gets the owner's employee id and answers under 1006.
     */
    private void startSelectMeetingRoomActivity() {
        if (mTimeTableType == 0) {
            Toast.makeText(this, R.string.personal_schedule_not_support_book_meeting_room,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if(mRepeatType != 0) {
            Toast.makeText(this, R.string.not_support_book_meeting_room, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(this, SelectMeetingRoomActivity.class);
        intent.putExtra("com.mivaro.calendar.intent.extra.MEETING_ROOM_RESERVE_EMP_ID", mOwnerId);
        startActivityForResult(intent, 1006);
    }

    private void startSelectMemberActivity() {
        if(mTimeTableType == 0) {
            Toast.makeText(this, R.string.personal_schedule_not_support_select_participants,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The picker is looked up by class name; if that class is absent, the exception is printed
        // and nothing opens.
        try {
            Intent intent = new Intent(this, Class.forName("com.mivaro.snmessenger." +
                    "meetingInfo.CalendarMemberShowActivity"));

            intent.putExtra("com.mivaro.calendar.intent.extra.FROM_MEETING_SETTINGS", false);
            // In modify mode, before any local edit, a local list whose size differs from the
            // server count makes the picker load from the server by schedule id. Otherwise the
            // current list is handed over as a sticky event for the picker to read.
            if (mMode != MODE_CREATE && !mHasEditParticipant
                    && mParticipantStaffs.size() != mTimeTableEntity.getParticipantCount()) { // 本地参与人不完整，从远端加载
                intent.putExtra("com.mivaro.calendar.intent.extra.LOAD_FROM_REMOTE", true);
                intent.putExtra("com.mivaro.calendar.intent.extra.TOTAL_COUNT", mTimeTableEntity.getParticipantCount());
                intent.putExtra("com.mivaro.calendar.intent.extra.CALENDAR_ID", mTimeTableEntity.getScheduleBean().getId());
            } else {
                EventBus.getDefault().postSticky(new LogicEvents.CalendarParticipantEvent
                        (mParticipantStaffs));
            }
            // mParticipantLimit is 0 until a type has set it.
            intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, mParticipantLimit);
            intent.putExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", mTimeTableType);
            startActivityForResult(intent, 1004);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends employee codes, not JIDs, under the member-JID key, passed through
     * getNoRepeatListString, together with the current start and end.
     */
    private void startCheckBusyActivity() {
        ArrayList<String> jid_list = new ArrayList<>();
        for(SmallStaffBean bean : mParticipantStaffs) {
            jid_list.add(bean.getEmployeeCode());
        }

        Intent intent = new Intent(this, CheckBusyStatusActivity.class);
        intent.putExtra("com.mivaro.calendar.intent.extra.MEMBER_JIDS", CommonUtils.getNoRepeatListString(jid_list));
        intent.putExtra("com.mivaro.calendar.intent.extra.START_TIME", mStartTime);
        intent.putExtra("com.mivaro.calendar.intent.extra.END_TIME", mEndTime);
        startActivity(intent);
    }

    private void startDescriptionActivity() {
        Intent intent = new Intent(this, DescriptionActivity.class);
        intent.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_DESCRIPTION", mDescription);
        startActivityForResult(intent, 1013);
    }

    /**
     * Hands over the current ids and entities; the screen's result under 1010 replaces both.
     */
    private void startAttachmentActivity() {
        Intent intent = new Intent(this, CheckAttachmentActivity.class);
        intent.putExtra("com.mivaro.calendar.intent.extra.TABLE_FILE_LIST", mTableFileIds);
        intent.putExtra("com.mivaro.calendar.intent.extra.UPLOAD_FILE_LIST", mLoaclUploadImages);
        intent.putExtra("com.mivaro.calendar.intent.extra.TABLE_FILE_NEED_UPLOAD", true);
        startActivityForResult(intent, 1010);
    }

    /**
     * 选择日程类型
     * */
    private void showTimeTableSelectMenu() {
        // An empty list means the type query failed or returned no shown types, so the user is
        // asked to re-enter.
        if(mTypeShowEntities.isEmpty()) {
            Toast.makeText(this, R.string.data_exception_reenter, Toast.LENGTH_SHORT).show();
            return;
        }

        // Adjusts mTypeShowEntities before the names are collected, so picker indexes match the
        // list as it stands when the menu opens.
        checkPersonalTypeEnable(); // 个人日程权限
        OptionsPickerView timeTablePicker = new OptionsPickerView.Builder(CreateScheduleActivity.this, new
                OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                CalendarTypeShowEntity entity = mTypeShowEntities.get(options1);

                // 成员个数超过限度，不可选择
                if(mParticipantStaffs.size() > entity.getParticipantLimit()) {
                    // The limit is checked against the local participants: with 5 people listed,
                    // choosing a type whose limit is 1 is refused and the type stays unchanged.
                    Toast.makeText(CreateScheduleActivity.this, getString(R.string.participant_over_limit, entity
                            .getTypeName(), entity.getParticipantLimit()), Toast.LENGTH_SHORT).show();
                    return;
                }

                // refreshItem then shows or hides the rows that depend on the type.
                mTimeTableTypeText.setText(entity.getTypeName());
                mTimeTableType = entity.getTypeCode();
                mParticipantLimit = entity.getParticipantLimit();
                refreshItem();
            }
        }).setSubmitColor(getResources().getColor(R.color.worm_blue))
                .setCancelColor(getResources().getColor(R.color.worm_blue)).build();
        ArrayList<String> select_timetable_list = new ArrayList<>();
        for (CalendarTypeShowEntity entity : mTypeShowEntities) {
            select_timetable_list.add(entity.getTypeName());
        }
        timeTablePicker.setPicker(select_timetable_list);
        timeTablePicker.show();
    }

    /**
     * 主日历、参与人不超过一人、不建群且未预定会议室时个人日程可用，否则不可用
     * */
    private void checkPersonalTypeEnable() {
        // Removes the personal type from the menu list or restores it. Nothing changes when no
        // calendars are known. The current calendar counts as main only when it is found in
        // mKalendarEntities and flagged as main.
        if(mTypeShowEntities.isEmpty()) {
            return;
        }

        if(mKalendarEntities == null || mKalendarEntities.isEmpty()) {
            return;
        }

        boolean isMainKalendar = false;
        for (KalendarEntity entity : mKalendarEntities) {
            if (entity.getId() == mKalendarId) {
                isMainKalendar = entity.isMain();
                break;
            }
        }

        // Any blocking condition removes the personal entry. Removing a null mPersonalEntity, or
        // one already absent, has no effect.
        if(!isMainKalendar || mParticipantStaffs.size() > 1 || mCreateGroup
                || !TextUtils.isEmpty(mMeetingRoomId)) {
            mTypeShowEntities.remove(mPersonalEntity);
            return;
        }

        // A restored personal entry goes to the end of the list, so its position in the menu can
        // change between openings.
        if(!mTypeShowEntities.contains(mPersonalEntity) && mPersonalEntity != null) {
            mTypeShowEntities.add(mPersonalEntity);
        }
    }

    /**
     * Lists the calendars by name. With type 0 selected, only the current calendar can be picked.
     * Choosing a calendar whose owner key matches the current default returns early and changes
     * nothing.
     */
    private void showSelectCalendarTypeMenu() {
        OptionsPickerView calendarTypePicker = new OptionsPickerView.Builder(CreateScheduleActivity.this, new
                OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                KalendarEntity entity = mKalendarEntities.get(options1);
                if(mTimeTableType == 0) {
                    if(entity.getId() != mKalendarId) {
                        Toast.makeText(CreateScheduleActivity.this, R.string
                                .not_support_creating_personal_schedules_for_others, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Built in the same form as in updateDefaultParticipant, so it can be compared
                // with mDefaultJid.
                String jid = entity.getCompanyCode() + entity.getEmployeeId();
                if (TextUtils.equals(jid, mDefaultJid)) {
                    return;
                }
                updateDefaultParticipant(entity);
            }
        }).setSubmitColor(getResources().getColor(R.color.worm_blue))
                .setCancelColor(getResources().getColor(R.color.worm_blue)).build();

        ArrayList<String> types = new ArrayList<>();
        for (KalendarEntity entity : mKalendarEntities) {
            types.add(entity.getCalendarName());
        }
        calendarTypePicker.setPicker(types);
        calendarTypePicker.show();
    }

    /**
     * Without known calendars, the row is hidden and, if no calendar id is set yet, the list is
     * requested; code 131 later shows the row and sets the default. With calendars, the one
     * matching mKalendarId becomes the default, otherwise the first one.
     */
    private void updateCalendarTypeView() {
        if(mKalendarEntities == null || mKalendarEntities.isEmpty()) {
            if(mKalendarId == -1) {
                listKalendarReq();
            }
            mCalendarTypeView.setVisibility(View.GONE);
            return;
        }

        mCalendarTypeView.setVisibility(View.VISIBLE);
        // If mKalendarId is set but not found in the list, no default participant is inserted.
        if(mKalendarId != -1) {
            for (KalendarEntity entity : mKalendarEntities) {
                if (entity.getId() == mKalendarId) {
                    updateDefaultParticipant(entity);
                    break;
                }
            }
        } else {
            updateDefaultParticipant(mKalendarEntities.get(0));
        }
    }

    /**
     * Makes the calendar's owner the schedule owner and puts that person first in the participant
     * list, replacing the previous default entry.
     */
    private void updateDefaultParticipant(KalendarEntity entity) {
        if(entity == null) {
            return;
        }

        mKalendarId = entity.getId();
        mCalendarTypeText.setText(entity.getCalendarName());

        // When the concatenated key is empty, the signed-in user is used instead, taken from the
        // cache if present and otherwise left as an empty bean.
        String jid = entity.getCompanyCode() + entity.getEmployeeId();
        SmallStaffBean staffBean = new SmallStaffBean();
        if (TextUtils.isEmpty(jid)) {
            jid = mMyJid;
            SmallStaffBean existStaff = SmallStaffCache.get(jid);
            if (existStaff != null) {
                staffBean = existStaff;
            }
        } else {
            staffBean.setEmployeeCode(entity.getEmployeeId());
            staffBean.setCompanyCode(entity.getCompanyCode());
            staffBean.setName(entity.getEmployeeName());
        }

        // Removes only the first participant whose JID equals the previous default. Breaking right
        // after the remove keeps the for-each loop from throwing a
        // ConcurrentModificationException.
        for(SmallStaffBean participantBean : mParticipantStaffs) {
            String eachJid = participantBean.getJid();
            if(TextUtils.equals(mDefaultJid, eachJid)) {
                mParticipantStaffs.remove(participantBean);
                break;
            }
        }

        // The new owner always goes to index 0, even when the same person is also listed further
        // on.
        mParticipantStaffs.add(0, staffBean);
        mDefaultJid = jid;

        mJoinedMembersText.setText(getString(R.string.joined_members_count_format, mMode == MODE_CREATE ?
                mParticipantStaffs.size() : mTimeTableEntity.getParticipantCount()));
        mOwnerId = staffBean.getEmployeeCode();
        mOwnerCompanyCode = staffBean.getCompanyCode();
        mOwnerName = staffBean.getName();
        mCreatorTextView.setText(mOwnerName);
    }

    /**
     * Types 23 and 24 show meeting settings, hide the all-day and repeat rows and keep the room
     * row. Type 25 shows the live settings text and hides the room row as well. Every other type
     * shows the all-day, repeat and room rows and hides the settings.
     */
    private void refreshItem() {
        if (mTimeTableType != 24
                && mTimeTableType != 23) {
            if (mTimeTableType == 25) {
                mMeetingBeforeSettingsTv.setText(getString(R.string.live_before_settings_strings));
                mMeetingSettingsView.setVisibility(View.VISIBLE);
                mAllDaySwitch.setVisibility(View.GONE);
                mBottomRepeatView.setVisibility(View.GONE);
                mBottomMeetingRoomView.setVisibility(View.GONE);
            } else {
                mMeetingSettingsView.setVisibility(View.GONE);
                mAllDaySwitch.setVisibility(View.VISIBLE);
                mBottomRepeatView.setVisibility(View.VISIBLE);
                mBottomMeetingRoomView.setVisibility(View.VISIBLE);
            }
        } else {
            mMeetingBeforeSettingsTv.setText(getString(R.string.meeting_before_settings_strings));
            mMeetingSettingsView.setVisibility(View.VISIBLE);
            mAllDaySwitch.setVisibility(View.GONE);
            mBottomRepeatView.setVisibility(View.GONE);
            mBottomMeetingRoomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Relabels both times in the new mode and resets the reminder to type 6 for all-day or type 2
     * otherwise, replacing any reminder chosen earlier.
     */
    private void switchAlldayOperation(boolean checked) {
        mIsAllDay = checked;
        updateSelectedTime(mIsAllDay);
        if(mIsAllDay) {
            mReminderType = 6;
            mReminderContent = getString(R.string.reminder_day_nine);
            mReminderText.setText(mReminderContent);
        } else {
            mReminderType = 2;
            mReminderContent = getString(R.string.reminder_15_minutes_before);
            mReminderText.setText(mReminderContent);
        }
    }

    /**
     * Relabels from the stored times without changing them; with isAllDay set, an end of 00:00 on
     * the 11th is shown as the 10th.
     */
    private void updateSelectedTime(boolean isAllDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mStartTime);
        setStartOrEndTimeLable(true, calendar, isAllDay);
        calendar.setTimeInMillis(mEndTime);
        setStartOrEndTimeLable(false, calendar, isAllDay);
    }
}
