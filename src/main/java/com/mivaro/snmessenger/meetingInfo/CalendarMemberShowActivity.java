/*
 * Shows and edits a list of meeting members in one of two modes chosen by an intent flag. In
 * co-host mode the list starts from the passed co-hosts, additions come from
 * SimpleSelectMemberActivity and co-host jids are returned in the result intent. In participant
 * mode additions come from the member-select screen and the shown list is posted through
 * MemberSelectEventManager on exit. An optional remote load runs LoadParticipantRunnable on the
 * thread pool, handing it mHandler, while a non-cancelable progress dialog is shown. Members added
 * during that load are kept in mPendingAddedMembers and merged into the loaded list. Additions
 * arrive through EventBus subscribers on the main thread and are sorted with CalendarComparator,
 * while long-press removal deletes rows from the shown list.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.calendar.CalendarComparator;
import com.mivaro.calendar.businessunit.LoadParticipantRunnable;
import com.mivaro.calendar.fragment.CalendarProgressBarDialog;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarMemberShowActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = CalendarMemberShowActivity.class.getSimpleName();

    /**
     * Backing list of mAdapter; every change to it is followed by notifyDataSetChanged, and
     * handler case 162 or 165 replaces its whole contents.
     */
    private ArrayList<SmallStaffBean> mShowMembers = new ArrayList<SmallStaffBean>();
    private ArrayList<SmallStaffBean> mDeletedMembers = new ArrayList<SmallStaffBean>();
    private SimpleMemberShowAdapter mAdapter;
    /**
     * Participants passed in the intent plus members added later; in co-host mode it is the
     * candidate list handed to the co-host picker.
     */
    private ArrayList<SmallStaffBean> mParticipantStaffList = new ArrayList<SmallStaffBean>();
    /**
     * Jids of the current co-hosts. They are excluded in the co-host picker, set its remaining
     * quota and are returned as the result in co-host mode.
     */
    private ArrayList<String> mCoHostJids = new ArrayList<String>();
    /**
     * Read once from the logged-in account when the activity is constructed and given to every
     * CalendarComparator.
     */
    private String mMyJid = LoginAccountManager.getAccount().getUid();
    private boolean mIsFromMeetingSettings = false;
    private boolean mLoadFromRemote = false;
    private int mTotalCount = 0;
    private int mCalendarId = 0;
    /**
     * Non-null from the start of the remote load until handler case 161, 162 or 165 dismisses it;
     * addMemberResult uses that to tell a load is still pending.
     */
    private CalendarProgressBarDialog mProgressDialog;
    /**
     * The co-host picker's limit is this value minus the current co-host count, e.g. 3 co-hosts
     * leave room for 7 more.
     */
    private static int CO_HOST_NUMBER_MAX_COUNT = 10;

    private EventBusHandler mEventBusHandler;
    /**
     * Stays 25 unless participant mode reads a type from the intent; addMembers uses 23 and 24 to
     * pick the audio or video member limit.
     */
    private int mMeetingLocalType = 25;
    /**
     * Filled only while the progress dialog exists, and emptied once case 162 merges it into the
     * loaded list.
     */
    private ArrayList<SmallStaffBean> mPendingAddedMembers = new ArrayList<SmallStaffBean>();

    /**
     * Messages arriving after the activity is finishing are dropped. 162 and 165 both replace the
     * whole shown list with the ArrayList in msg.obj; 162 also keeps members added while loading.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 161:
                    dismissProgressDialog();
                    Toast.makeText(CalendarMemberShowActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 162:
                case 165:
                    dismissProgressDialog();
                    mShowMembers.clear();
                    mShowMembers.addAll((ArrayList<SmallStaffBean>) msg.obj);
                    // The clear above discarded members that addMemberResult added during the
                    // load; re-adding them from mPendingAddedMembers and sorting keeps them in the
                    // new list. Case 165 skips this because its list was already sorted off the
                    // main thread.
                    if (msg.what == 162 && !mPendingAddedMembers.isEmpty()) {
                        mShowMembers.addAll(mPendingAddedMembers);
                        mPendingAddedMembers.clear();
                        Collections.sort(mShowMembers, new CalendarComparator(mMyJid));
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends to both the participant list and the shown list without checking for jids already
     * present; addMembers relies on the picker excluding shown jids.
     */
    private void addMemberResult(ArrayList<SmallStaffBean> addList) {
        if (addList == null || addList.isEmpty()) return;
        // The members are merged into the shown list and sorted on the main thread, so the list
        // the adapter shows is never touched off the main thread.
        for (SmallStaffBean smallStaffBean : addList) {
            mParticipantStaffList.add(smallStaffBean);
            mShowMembers.add(smallStaffBean);
        }
        if (mProgressDialog != null) {
            // The remote load is still running; its result is merged with these members.
            mPendingAddedMembers.addAll(addList);
        }

        CalendarComparator comparator = new CalendarComparator(mMyJid);
        Collections.sort(mShowMembers, comparator);
        mAdapter.notifyDataSetChanged();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * A tap anywhere on the menu view removes the row at the position captured at long-press time.
     * Removing a jid that is not a co-host leaves mCoHostJids unchanged.
     */
    private void showLongClickMenu(final int position, View parent) {
        PopupWindow popupWindow = new PopupWindow(this);
        View popMenuView = LayoutInflater.from(this).inflate(R.layout.calender_member_longclick_pop_menu, null);
        popMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mCoHostJids.remove(mShowMembers.get(position).getJid());
                mDeletedMembers.add(mShowMembers.get(position));
                mShowMembers.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        popupWindow.setWidth(getResources().getDimensionPixelSize(R.dimen.snim_longclick_view_popup_menu_width));
        popupWindow.setHeight(getResources().getDimensionPixelOffset(R.dimen.calendar_pop_up_height));
        // A non-null background is set so that, together with setOutsideTouchable, a touch outside
        // the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        popupWindow.setContentView(popMenuView);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        popMenuView.startAnimation(animation);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * Returns early if a dialog is already shown, so at most one exists. It is non-cancelable, so
     * the user cannot dismiss it before the load reports back.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) return;
        mProgressDialog = CalendarProgressBarDialog.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Shown jids become the picker's exclusions, and its maximum is the meeting limit minus the
     * shown count. For example, a limit of 50 with 12 shown allows 38 more. Picked members come
     * back as a MemberSelectEvents.SelectEvent handled by onMemberSelectEvent.
     */
    public void addMembers() {
        ArrayList<String> nameExceptions = new ArrayList<String>();
        for (SmallStaffBean smallStaffBean : mShowMembers) {
            nameExceptions.add(smallStaffBean.getJid());
        }

        int maxNumber;
        if (mMeetingLocalType == 23) {
            maxNumber = MeetingTools.getAudioMeetingMaxMemberSize();
        } else if (mMeetingLocalType == 24) {
            maxNumber = MeetingTools.getVideoMeetingMaxMemberSize();
        } else {
            //其它类型的会议暂不限制成员数
            maxNumber = 10000;
        }

        // When the shown count is already at or above the limit, the picker is not opened.
        if (nameExceptions.size() >= maxNumber) {
            Toast.makeText(this, R.string.selected_reached_upper_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<String> exceptions = new ArrayList<String>();
        exceptions.addAll(nameExceptions);

        //初始化入口参数
        SelectParamsEntity entity = new SelectParamsEntity.Builder()
                .setTitle(getString(R.string.select_members))
                .setMaxCount(maxNumber - exceptions.size())
                .setExceptJids(exceptions)
                .setShowChooseGroupChatView(true)
                .create();

        Intent requestIntent = MemberSelectIntentFactory.create(CalendarMemberShowActivity.this, entity);
        // Tags the request with the simple class name, the only source onMemberSelectEvent
        // accepts.
        MemberSelectEventManager.getInstance().setSelectFrom(CalendarMemberShowActivity.class.getSimpleName());

        startActivity(requestIntent);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button in onClick. In participant mode the posted selection is tagged
        // with the fully qualified class name, while onMemberSelectEvent accepts only the simple
        // name. The result intent carries no extra in that mode.
        Intent data = new Intent();
        if (mIsFromMeetingSettings) {
            data.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_LIST", mCoHostJids);
        } else {
            MemberSelectEventManager.getInstance().setSelectFrom(CalendarMemberShowActivity.class.getName());
            MemberSelectEventManager.getInstance().setSelectedList(mShowMembers).post();
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In co-host mode the picker offers participants, excludes current co-hosts and caps new
        // picks at the remaining co-host quota. onSimpleSelectMemberEvent is the shown handler
        // that adds picked co-hosts to the list.
        if (id == R.id.bottom_opt) {//添加参会人
            if (mIsFromMeetingSettings) {
                Intent intent = new Intent(this, SimpleSelectMemberActivity.class);
                intent.putExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, CO_HOST_NUMBER_MAX_COUNT - mCoHostJids.size());
                intent.putExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW, mParticipantStaffList);
                intent.putExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS, mCoHostJids);
                intent.putExtra(EventUtils.EXTRA_EMPTY_TEXT, getString(R.string.no_participant));
                startActivityForResult(intent, 1014);
            } else {
                addMembers();
            }

        } else if (id == R.id.back) {//返回
            Intent data = new Intent();
            if (mIsFromMeetingSettings) {
                data.putExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_LIST", mCoHostJids);
            } else {
                MemberSelectEventManager.getInstance().setSelectFrom(CalendarMemberShowActivity.class.getName());
                MemberSelectEventManager.getInstance().setSelectedList(mShowMembers).post();
            }
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_member_show);

        ListView listView = (ListView) findViewById(R.id.member_list_view);
        TextView bottomOpt = (TextView) findViewById(R.id.bottom_opt);
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        bottomOpt.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        Intent intent = getIntent();
        ArrayList<SmallStaffBean> participantList = getIntent().getParcelableArrayListExtra("com.mivaro.calendar.intent.extra.SCHEDULE_PARTICIPANT_STAFF_LIST");
        if (participantList != null) {
            mParticipantStaffList.addAll(participantList);
        }
        mIsFromMeetingSettings = intent.getBooleanExtra("com.mivaro.calendar.intent.extra.FROM_MEETING_SETTINGS", false);
        mLoadFromRemote = intent.getBooleanExtra("com.mivaro.calendar.intent.extra.LOAD_FROM_REMOTE", false);
        mTotalCount = intent.getIntExtra("com.mivaro.calendar.intent.extra.TOTAL_COUNT", 0);
        mCalendarId = intent.getIntExtra("com.mivaro.calendar.intent.extra.CALENDAR_ID", 0);

        // In co-host mode the shown list starts as the passed co-hosts, and their jids seed
        // mCoHostJids.
        if (mIsFromMeetingSettings) {
            ArrayList<SmallStaffBean> coHostList = intent.getParcelableArrayListExtra("com.mivaro.calendar.intent.extra.SCHEDULE_CO_HOST_STAFF_LIST");
            if (coHostList != null) {
                mShowMembers.addAll(coHostList);
                for (SmallStaffBean smallStaffBean : coHostList) {
                    mCoHostJids.add(smallStaffBean.getJid());
                }
            }
            bottomOpt.setText(getString(R.string.add_co_hosts));
            titleView.setText(getString(R.string.co_host));
            emptyView.setText(R.string.no_co_host);
        } else {
            titleView.setText(R.string.participant);
            bottomOpt.setText(getString(R.string.add_inviter));
            // The meeting type is read only in participant mode, the only mode in which addMembers
            // is called.
            mMeetingLocalType = getIntent().getIntExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", 25);
            emptyView.setText(getString(R.string.no_participant));
        }

        // The load starts before mAdapter is assigned below, but mHandler was created on the main
        // thread, so its messages are handled only after onCreate returns and the adapter exists.
        if (mLoadFromRemote) {
            showProgressDialog();
            ThreadPoolManager.execute(new LoadParticipantRunnable(mHandler, mCalendarId, mTotalCount));
        }

        mAdapter = new SimpleMemberShowAdapter(this, mShowMembers);
        listView.setAdapter(mAdapter);
        // Query-only mode hides the add button and sets no long-press listener, so members can be
        // neither added nor removed.
        if (intent.getBooleanExtra("com.mivaro.calendar.intent.extra.QUERY_ONLY", false)) {
            bottomOpt.setVisibility(View.GONE);
        } else {
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // In participant mode the row at position 0 cannot be removed; in co-host mode
                    // any row can be.
                    if (position != 0 || mIsFromMeetingSettings) {
                        showLongClickMenu(position, view);
                    }
                    // Returning true consumes the long press even when no menu is shown.
                    return true;
                }
            });
        }
        listView.setEmptyView(emptyView);
        mEventBusHandler = new EventBusHandler();
        // Registration comes last, so a sticky participant event delivered during registration
        // finds mAdapter already created.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mEventBusHandler) {
            // The sticky participant event is removed so a later instance of this screen does not
            // receive it again on registration and re-add the same members.
            LogicEvents.CalendarParticipantEvent event = EventBus.getDefault().getStickyEvent(LogicEvents.CalendarParticipantEvent.class);
            if (null != event) {
                EventBus.getDefault().removeStickyEvent(event);
            }

            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * Being sticky, it also receives the latest participant event posted before this handler
         * was registered.
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void onCalendarParticipantEvent(LogicEvents.CalendarParticipantEvent event) {
            addMemberResult(event.getParticipantStaffs());
        }

        //回调
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            if (!TextUtils.equals(event.getSelectFrom(), CalendarMemberShowActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> data = event.getList();
            if (data == null || data.isEmpty()) {
                return;
            }

            addMemberResult(data);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSimpleSelectMemberEvent(LogicEvents.SimpleSelectMemberEvent event) {
            ArrayList<SmallStaffBean> data = event.getStaffBeans();
            if (data == null || data.isEmpty()) return;

            // The copy is sorted on a pool thread so mShowMembers is never touched off the main
            // thread; message 165 then puts the sorted copy in its place. Co-host jids are added
            // at once, on the main thread.
            final ArrayList<SmallStaffBean> staffBeans = new ArrayList<SmallStaffBean>(mShowMembers);
            for (SmallStaffBean smallStaffBean : data) {
                mCoHostJids.add(smallStaffBean.getJid());
            }
            staffBeans.addAll(data);

            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {
                    CalendarComparator comparator = new CalendarComparator(mMyJid);
                    Collections.sort(staffBeans, comparator);
                    Message msgNotify = mHandler.obtainMessage();
                    msgNotify.what = 165;
                    msgNotify.obj = staffBeans;
                    mHandler.sendMessage(msgNotify);
                }
            });
        }
    }
}
