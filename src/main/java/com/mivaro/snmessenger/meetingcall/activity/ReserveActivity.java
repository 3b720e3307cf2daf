/*
 * Collects the details of a scheduled video meeting or video training session and sends them as a
 * server request on a worker thread. onCreate reads the reserve type and the meeting type from the
 * launching intent, and initView adapts the form to them. onClick sends each tap to a time picker,
 * the reminder menu, the member tab or a settings fragment, and these all write into the
 * activity's shared fields. The reserve button checks the chosen times against each other and
 * against the clock, builds a PreLiveInfoEntity or PreMeetingInfoEntity, and runs
 * CreatePreLiveRunnable or CreatePreMeetingRunnable with mHandler. InnerHandler gets the result on
 * the main thread, closes the progress dialog, and then opens the matching details screen or shows
 * a toast. EventBusHandler passes the members picked in the selection screen into the member tab.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.CreatePreLiveEntity;
import com.mivaro.imengine.entity.http.CreatePreMeetingEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.CreatePreLiveRunnable;
import com.mivaro.snmessenger.businessunit.CreatePreMeetingRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.LiveRoomSettingFragment;
import com.mivaro.snmessenger.meetingcall.fragment.PreMeetingSettingFragment;
import com.mivaro.snmessenger.meetingcall.fragment.ReserveMemberTabFragment;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DateUtils;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.TimePickerPopupWindow;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reserve activity for video conference and video training
 */
public class ReserveActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ReserveActivity.class.getSimpleName();

    /**
     * Read from the launch intent in onCreate; a missing extra gives PRE_TYPE_LIVE. It decides the
     * title, which settings fragment opens and which request the reserve button builds.
     */
    public static final int PRE_TYPE_MEETING = 0; //Reserve type: Video Meeting
    public static final int PRE_TYPE_LIVE = 1; //Reserve type: Video Training

    /**
     * Reminder lead times in minutes, except REMIND_TIME_ONE_HOUR, which counts hours and is
     * multiplied by 60 when picked. So mRemindTime always holds minutes: 0, 5, 15, 30 or 60.
     */
    public static final int REMIND_TIME_FIVE_MINUTE = 5; //Remind Time elements
    public static final int REMIND_TIME_FIFTEEN_MINUTE = 15;
    public static final int REMIND_TIME_THIRTY_MINUTE = 30;
    public static final int REMIND_TIME_ONE_HOUR = 1;

    private IconText mCancelIcon; //Cancel button
    private TextView mTitleText; //Control the title of this activity, according to mReserveType
    private IconText mSettingsIcon; //Setting button
    private EditText mSubjectEt; //Meeting or training subject
    private LinearLayout mStartTimeLayout;
    private TextView mBeginTimeTv; //Begin and end time
    private TextView mBeginDateTv;
    private LinearLayout mEndTimeLayout;
    private TextView mEndTimeTv;
    private TextView mEndDateTv;
    private View mMeetingTypeLayout; //Meeting type layout
    private TextView mMeetingTypeText; //The text view of meeting type
    private RelativeLayout mInviteMemberLayout; //Invite member or attendee
    private TextView mMemberSizeTv;
    private RelativeLayout mSetReminderLayout; //Set remind or reminder time
    private TextView mReminderTimeTv;
    private EditText mDetailEt; //Detail description
    private Button mReserveBtn;
    private FragmentManager mFragmentManager;
    /**
     * Created the first time its row is tapped and reused afterwards; it keeps its own member
     * list, which is copied out only when the tab is hidden.
     */
    private ReserveMemberTabFragment mMemberTabFragment;//Chosen member tab fragment
    private LiveRoomSettingFragment mLiveRoomSettingFragment;//Video room setting fragment
    private PreMeetingSettingFragment mPreMeetingSettingFragment;//Meeting setting fragment
    /**
     * Whichever of the three fragments is visible in fragment_container, or null when nothing
     * covers the form; onBackPressed uses it to decide what back should close.
     */
    private Fragment mLastFragment; //The last one fragment showing on the screen
    /**
     * Copy of the member tab's jids taken in hideMemberTabFragment; this copy, not the tab's own
     * list, becomes the guest list of the request.
     */
    private ArrayList<String> mMemberJids; //Jids of members invited
    /**
     * Null until picked; a picker stores a time only if it is not in the past at the moment of
     * picking.
     */
    private Calendar mStartTime; //Start time
    private Calendar mEndTime; //End time
    /**
     * Minutes before the start at which to remind; 0 means no reminder, and the entity's remind
     * time is then left unset.
     */
    private int mRemindTime; //Reminding time
    private int mReserveType; //Reserve type
    /**
     * Replaced in onCreate by the intent extra. It picks the type label, the member limit, the
     * default subject and the type and room type sent for meetings.
     */
    private int mMeetingLocalType = 0; //Meeting type, audio by default
    /**
     * Live room options, copied into the bundle of the first LiveRoomSettingFragment and into the
     * live request; changed through setLocked and the public setters.
     */
    private boolean mTurnOnCloudRecording = true; //Video room settings
    private boolean mSendMsgEnable = true;
    private boolean mRewardEnable = true;
    private boolean mQaEnable = true;
    private boolean mReplayEnable = false;
    private boolean mLocked = false;
    private String mMyJid;
    /**
     * Registered in onCreate and unregistered in onDestroy, so member selection events reach this
     * screen only while it exists.
     */
    private EventBusHandler mEventBusHandler;
    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so the runnables' results are handled on the main looper.
     */
    private Handler mHandler = new InnerHandler();
    /**
     * Set when a request starts and cleared when InnerHandler dismisses it, which lets
     * showProgressDialog avoid stacking a second dialog.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Meeting options, handed to PreMeetingSettingFragment when it is created and updated by its
     * result callback; mPassword is kept only while a join password is required.
     */
    private boolean mWatermark = true; //Meeting setting
    private boolean mNeedJoinPassword = true;
    private String mPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve);

        mFragmentManager = getFragmentManager();
        // The owner's jid; addMembers adds it to the exclusion list so the owner cannot be
        // invited.
        mMyJid = LoginAccountManager.getAccount().getUid();

        // Both extras must be read before initView, which uses them to set the title and whether
        // the type row shows.
        mReserveType = getIntent().getIntExtra(EventUtils.EXTRA_PRE_TYPE, PRE_TYPE_LIVE);
        mMeetingLocalType = getIntent().getIntExtra(EventUtils.EXTRA_MEETING_TYPE, 10);

        initView();

        // EventBus needs an object with @Subscribe methods; registering this separate inner object
        // keeps the activity itself off the bus.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    private void initView() {
        //Initialize views, click events and parameters
        mCancelIcon = (IconText) findViewById(R.id.back);
        mCancelIcon.setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.title);
        mSettingsIcon = (IconText) findViewById(R.id.operation);
        mSettingsIcon.setText(R.string.ttf_setting2);
        mSettingsIcon.setOnClickListener(this);
        mSubjectEt = (EditText) findViewById(R.id.et_theme);
        mStartTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        mStartTimeLayout.setOnClickListener(this);
        mBeginTimeTv = (TextView) findViewById(R.id.tv_start_time);
        mBeginDateTv = (TextView) findViewById(R.id.tv_start_date);
        mEndTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
        mEndTimeLayout.setOnClickListener(this);
        mEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
        mEndDateTv = (TextView) findViewById(R.id.tv_end_date);
        mMeetingTypeLayout = findViewById(R.id.type_layout);
        mMeetingTypeText = (TextView) findViewById(R.id.type_text);
        mInviteMemberLayout = (RelativeLayout) findViewById(R.id.rl_invite_members);
        mInviteMemberLayout.setOnClickListener(this);
        mMemberSizeTv = (TextView) findViewById(R.id.tv_member_size);
        mSetReminderLayout = (RelativeLayout) findViewById(R.id.rl_set_reminder);
        mSetReminderLayout.setOnClickListener(this);
        mReminderTimeTv = (TextView) findViewById(R.id.tv_reminder_time);
        mDetailEt = (EditText) findViewById(R.id.et_summary);
        mReserveBtn = (Button) findViewById(R.id.btn_start);
        mReserveBtn.setOnClickListener(this);

        // Only meetings show the type row. If the meeting type matches none of the four constants,
        // its label stays as laid out.
        if (mReserveType == ReserveActivity.PRE_TYPE_MEETING) {
            mTitleText.setText(R.string.schedule_meeting);
            mMeetingTypeLayout.setVisibility(View.VISIBLE);
            //Meeting type text view
            if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
                mMeetingTypeText.setText(R.string.audio_meeting);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                mMeetingTypeText.setText(R.string.important_voice_conference);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
                mMeetingTypeText.setText(R.string.video_meeting);
            } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                mMeetingTypeText.setText(R.string.important_video_conference);
            }
        } else {
            mTitleText.setText(R.string.schedule_live);
            mMeetingTypeLayout.setVisibility(View.GONE);
        }
    }

    //Adds the selected members to the member tab
    private void addMemberResult(ArrayList<SmallStaffBean> list) {
        // If the tab has not been created yet, the selected list is not used.
        if (mMemberTabFragment != null) {
            mMemberTabFragment.addMember(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            // Unregistering stops EventBus from holding the handler, and through it the activity,
            // after destruction.
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    public void setLocked(boolean mLocked) {
        this.mLocked = mLocked;
    }

    //Add member
    public void addMembers() {
        // Starts from an empty list, so the limit check and the exclusion list also work before
        // the member tab exists.
        ArrayList<String> memberJids = new ArrayList<String>();
        if (mMemberTabFragment != null) {
            memberJids = mMemberTabFragment.getMemberJids();
        }

        // Audio and video meeting types take their limits from MeetingTools; any other local type
        // gets 10000.
        int maxMemberSize; //Max member number
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
            maxMemberSize = MeetingTools.getAudioMeetingMaxMemberSize();
        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
            maxMemberSize = MeetingTools.getVideoMeetingMaxMemberSize();
        } else {
            maxMemberSize = 10000;
        }

        //Has the max number been reached
        if (memberJids.size() >= maxMemberSize - 1) {
            Toast.makeText(ReserveActivity.this, R.string.selected_reached_upper_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        // The owner takes one of the maxMemberSize places, which is why the check above compares
        // against maxMemberSize - 1 and why the owner is counted here. Example: with a limit of 10
        // and 3 invited members, the exclusion list holds 4 jids and the picker may add 6 more.
        // With 9 invited members the method already stopped at the toast.
        ArrayList<String> exceptMemberJids = new ArrayList<String>();
        exceptMemberJids.add(mMyJid); //Exclude owner
        exceptMemberJids.addAll(memberJids); //Exclude existing members

        Intent intent = MemberSelectIntentFactory.create(ReserveActivity.this, new SelectParamsEntity.Builder().setTitle(getString(R.string.select_members)).setMaxCount(maxMemberSize - exceptMemberJids.size()).setExceptJids(exceptMemberJids).create()); //Add member
        // Tags the coming selection with this class name; EventBusHandler ignores selection events
        // that carry any other origin.
        MemberSelectEventManager.getInstance().setSelectFrom(ReserveActivity.class.getSimpleName());
        startActivity(intent);
    }

    //Show the fragment
    private void showFragment(Fragment fragment) {
        // Nothing happens if the fragment is null or already the visible one.
        if (fragment != null && fragment != mLastFragment) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // A fragment is added on its first display and only shown after that, so its state
            // survives between openings.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment_container, fragment);
            } else if (fragment.isHidden()) {
                fragmentTransaction.show(fragment);
            }
            if (mLastFragment != null) {
                fragmentTransaction.hide(mLastFragment);
            }
            // commitAllowingStateLoss lets the switch run even after the activity state has been
            // saved; the change may then be lost if the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();
            mLastFragment = fragment;
        }
    }

    //Hide the fragment
    public void hideFragment() {
        // Clearing mLastFragment lets onBackPressed treat the form as uncovered again; with
        // nothing shown, the call does nothing.
        if (mLastFragment != null && !mLastFragment.isHidden()) {
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.hide(mLastFragment);
            fragmentTransaction.commitAllowingStateLoss();
            mLastFragment = null;
        }
    }

    //Hide the member layout
    public void hideMemberTabFragment() {
        if (mMemberTabFragment != null && !mMemberTabFragment.isHidden()) {

            // Closing the tab is what moves its selection into mMemberJids and the count label.
            // onBackPressed reads the label, and the reserve request reads mMemberJids.
            mMemberJids = mMemberTabFragment.getMemberJids();
            //Set the number of members
            if (mMemberJids != null && !mMemberJids.isEmpty()) {
                // For example, three members show 3 followed by the person string; an empty list
                // clears the label.
                mMemberSizeTv.setText(mMemberJids.size() + getResources().getString(R.string.person));
            } else {
                mMemberSizeTv.setText("");
            }
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.hide(mMemberTabFragment);
            fragmentTransaction.commitAllowingStateLoss();
            mLastFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While a fragment covers the form, back closes that fragment instead of leaving the
        // screen.
        if (mLastFragment != null) {
            if (mLastFragment == mPreMeetingSettingFragment) {
                // back() runs before hiding. If it leads into the settings callback, that callback
                // has already hidden the fragment, and hideFragment then finds mLastFragment null
                // and does nothing.
                mPreMeetingSettingFragment.back();
                hideFragment();
            } else if (mLastFragment == mMemberTabFragment) {
                hideMemberTabFragment();
            } else if (mLastFragment == mLiveRoomSettingFragment) {
                hideFragment();
            }
        } else if (TextUtils.isEmpty(mSubjectEt.getText().toString().trim()) && TextUtils.isEmpty(mDetailEt.getText().toString().trim()) && mStartTime == null && mEndTime == null && TextUtils.isEmpty(mMemberSizeTv.getText().toString()) && mRemindTime <= 0) {
            // Leaves without asking only when nothing was entered: empty subject and detail, no
            // times, an empty member count label and no reminder.
            finish();
        } else {
            //Shows the tips dialog
            String tips = getResources().getString(R.string.format_confirm_cancel, mTitleText.getText());
            showTipsDialog(tips);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed(); //Press back button
                break;
            case R.id.operation:
                //Settings
                if (mReserveType == ReserveActivity.PRE_TYPE_LIVE) {
                    // The bundle is built only once, so it carries the live options as they were
                    // when settings were first opened.
                    if (mLiveRoomSettingFragment == null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDetails", false);
                        bundle.putBoolean("turnOnCloudRecording", mTurnOnCloudRecording);
                        bundle.putBoolean("sendMsgEnable", mSendMsgEnable);
                        bundle.putBoolean("rewardEnable", mRewardEnable);
                        bundle.putBoolean("qaEnable", mQaEnable);
                        bundle.putBoolean("playbackEnable", mReplayEnable);
                        bundle.putBoolean("locked", mLocked);
                        mLiveRoomSettingFragment = LiveRoomSettingFragment.getInstance(bundle);
                    }
                    showFragment(mLiveRoomSettingFragment);
                } else {
                    if (mPreMeetingSettingFragment == null) {
                        // The callback copies the chosen values back, drops the password when none
                        // is required, and closes the fragment.
                        mPreMeetingSettingFragment = PreMeetingSettingFragment.getInstance(mWatermark, mNeedJoinPassword, mPassword);
                        mPreMeetingSettingFragment.setCallback(new PreMeetingSettingFragment.Callback() {
                            @Override
                            public void result(boolean watermark, boolean needJoinPassword, String password) {
                                mWatermark = watermark;
                                mNeedJoinPassword = needJoinPassword;
                                if (mNeedJoinPassword) {
                                    mPassword = password;
                                } else {
                                    mPassword = null;
                                }
                                hideFragment();
                            }
                        });
                    }
                    showFragment(mPreMeetingSettingFragment);
                }
                break;
            case R.id.ll_start_time:
                //Start time of meeting
                showTimePopupWindow(v, mStartTime, new TimePickerPopupWindow.TimePickerCallback() {
                    @Override
                    public void onPick(Calendar calendar) {
                        // A time earlier than now is refused with a toast, and the previous start
                        // stays. The order of start and end is not checked here but when
                        // reserving.
                        if (calendar.getTime().before(Calendar.getInstance().getTime())) {
                            Toast.makeText(ReserveActivity.this, R.string.start_time_greater_current_time, Toast.LENGTH_SHORT).show();
                        } else {
                            mStartTime = calendar;
                            long timestamp = calendar.getTimeInMillis();
                            mBeginTimeTv.setText(SessionTool.formatTimestamp2Date(timestamp, "HH:mm"));
                            StringBuffer startDate = new StringBuffer();
                            startDate.append(SessionTool.formatTimestamp2Date(timestamp, getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(timestamp));
                            mBeginDateTv.setText(startDate.toString());

                            // The reserve button becomes usable once both times are set. Picking
                            // either time again re-enables it after a failed check disabled it.
                            if (mEndTime != null) {
                                mReserveBtn.setEnabled(true);
                            }
                        }
                    }
                });
                break;
            case R.id.ll_end_time:
                //End time of meeting
                showTimePopupWindow(v, mEndTime, new TimePickerPopupWindow.TimePickerCallback() {
                    @Override
                    public void onPick(Calendar calendar) {
                        if (calendar.getTime().before(Calendar.getInstance().getTime())) {
                            Toast.makeText(ReserveActivity.this, R.string.end_time_greater_current_time, Toast.LENGTH_SHORT).show();
                        } else {
                            // Same handling as the start picker: only a future time is stored and
                            // shown, and the button is enabled once the start also exists.
                            mEndTime = calendar;
                            long timestamp = calendar.getTimeInMillis();
                            mEndTimeTv.setText(SessionTool.formatTimestamp2Date(timestamp, "HH:mm"));
                            StringBuffer endDate = new StringBuffer();
                            endDate.append(SessionTool.formatTimestamp2Date(timestamp, getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(timestamp));
                            mEndDateTv.setText(endDate.toString());
                            if (mStartTime != null) {
                                mReserveBtn.setEnabled(true);
                            }
                        }
                    }
                });
                break;
            case R.id.rl_invite_members:
                //Add member
                if (mMemberTabFragment == null) {
                    mMemberTabFragment = ReserveMemberTabFragment.newInstance(false);
                }
                showFragment(mMemberTabFragment);
                break;
            case R.id.rl_set_reminder:
                //Set remind
                final IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.no_remind), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mRemindTime = 0;
                        mReminderTimeTv.setText(getString(R.string.no_remind));
                    }
                });
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.x_minutes_ago, 5), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mRemindTime = REMIND_TIME_FIVE_MINUTE;
                        mReminderTimeTv.setText(getString(R.string.x_minutes_ago, 5));
                    }
                });
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.x_minutes_ago, 15), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mRemindTime = REMIND_TIME_FIFTEEN_MINUTE;
                        mReminderTimeTv.setText(getString(R.string.x_minutes_ago, 15));
                    }
                });
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.x_minutes_ago, 30), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mRemindTime = REMIND_TIME_THIRTY_MINUTE;
                        mReminderTimeTv.setText(getString(R.string.x_minutes_ago, 30));
                    }
                });
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.x_hours_ago, 1), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored as 60 minutes, so every later comparison and the request use one
                        // unit.
                        mRemindTime = REMIND_TIME_ONE_HOUR * 60;
                        mReminderTimeTv.setText(getString(R.string.x_hours_ago, 1));
                    }
                });
                menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                menu.show();
                break;
            case R.id.btn_start: //Reserve
                //The duration of the meeting can not be less than one minute
                Calendar calendarStart = Calendar.getInstance();
                // Reads both times directly, so this branch relies on both pickers having stored a
                // value. The end must be at least one minute after the start: for a 10:00 start,
                // an end of 10:00:30 is refused and 10:01 passes.
                calendarStart.setTimeInMillis(mStartTime.getTimeInMillis());
                calendarStart.add(Calendar.MINUTE, 1);
                if (mEndTime.getTime().before(calendarStart.getTime())) {
                    mReserveBtn.setEnabled(false);
                    Toast.makeText(ReserveActivity.this, R.string.end_time_must_be_greater_than_start_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                //The starting meeting time is earlier than current time
                if (mStartTime.getTime().before(Calendar.getInstance().getTime())) {
                    mReserveBtn.setEnabled(false);
                    Toast.makeText(ReserveActivity.this, R.string.start_time_greater_current_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                //No time to remind
                if (mRemindTime > 0) {
                    // The start must leave room for the reminder. With a 15-minute reminder at
                    // 10:00, a start of 10:10 falls before 10:15 and is refused. Unlike the other
                    // failed checks, this one leaves the button enabled.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, mRemindTime);
                    if (mStartTime.getTime().before(calendar.getTime())) {
                        // 60 minutes is worded as one hour; any other lead time is shown in
                        // minutes.
                        Toast.makeText(ReserveActivity.this, mRemindTime == 60 ? getString(R.string.format_the_hours_before_start_time, String.valueOf(1)) : getString(R.string.format_not_enought_time_to_start, String.valueOf(mRemindTime)), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //Meeting time cannot exceed 24 hours
                calendarStart = Calendar.getInstance();
                // Allows at most one calendar day plus one minute. For a 10:00 start, an end of
                // 10:01 the next day passes, and 10:02 is refused.
                calendarStart.setTimeInMillis(mStartTime.getTimeInMillis());
                calendarStart.add(Calendar.DAY_OF_MONTH, 1);
                calendarStart.add(Calendar.MINUTE, 1);
                if (calendarStart.getTime().before(mEndTime.getTime())) {
                    mReserveBtn.setEnabled(false);
                    StringBuffer tipsbuffer = new StringBuffer();
                    if (mReserveType == PRE_TYPE_LIVE) {
                        tipsbuffer.append(getString(R.string.live_meeting));
                    } else {
                        // The toast starts with the kind of schedule; a meeting type matching none
                        // of the four constants gets no prefix.
                        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                            tipsbuffer.append(getString(R.string.video_meeting));
                        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                            tipsbuffer.append(getString(R.string.audio_meeting));
                        }
                    }
                    tipsbuffer.append(getString(R.string.duration_cannot_exceed_24_hours));
                    Toast.makeText(ReserveActivity.this, tipsbuffer.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog stays up until InnerHandler receives the runnable's result.
                showProgressDialog();
                //Live meeting
                if (mReserveType == PRE_TYPE_LIVE) {
                    PreLiveInfoEntity entity = new PreLiveInfoEntity();
                    String jid = LoginAccountManager.getAccount().getUid();
                    // The creator's display name comes from SmallStaffCache and is also used for
                    // the default subject when none was typed.
                    String creatorName = SmallStaffCache.get(jid).getDisplayName();
                    entity.setCreator(jid);
                    entity.setCreatorName(creatorName);
                    String subject = mSubjectEt.getText().toString().trim();
                    if (TextUtils.isEmpty(subject)) {
                        subject = getString(R.string.format_video_training_default_subject, creatorName);
                    }
                    entity.setSubject(subject);
                    entity.setDetail(mDetailEt.getText().toString().trim());
                    entity.setBeginDate(mStartTime.getTimeInMillis());
                    entity.setEndDate(mEndTime.getTimeInMillis());
                    // An empty or missing member list leaves the guest list unset instead of
                    // sending an empty one.
                    if (mMemberJids != null && !mMemberJids.isEmpty()) {
                        entity.setGuestList(mMemberJids);
                    }
                    if (mRemindTime > 0) {
                        entity.setRemindTime(mRemindTime);
                    }
                    entity.setLock(mLocked);
                    entity.setVideoRecord(mTurnOnCloudRecording);
                    entity.setSendMsgEnable(mSendMsgEnable);
                    entity.setRewardEnable(mRewardEnable);
                    entity.setReplayEnable(mReplayEnable);
                    entity.setQaEnable(mQaEnable);
                    //Execute the runnable, create live
                    ThreadPoolManager.execute(new CreatePreLiveRunnable(mHandler, entity));
                } else {
                    // For meetings, the default subject depends on the meeting type; for a type
                    // outside the four constants, the subject stays empty.
                    String nicaName= SmallStaffCache.get(LoginAccountManager.getAccount().getUid()).getDisplayName();
                    PreMeetingInfoEntity entity = new PreMeetingInfoEntity();
                    String subject = mSubjectEt.getText().toString().trim();
                    if (TextUtils.isEmpty(subject)) {
                        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
                            subject = getString(R.string.format_video_meeting_default_subject, nicaName);
                        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                            subject = getString(R.string.format_important_video_meeting_default_subject, nicaName);
                        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
                            subject = getString(R.string.format_audio_meeting_default_subject, nicaName);
                        } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                            subject = getString(R.string.format_important_audio_meeting_default_subject, nicaName);
                        }
                    }
                    entity.setSubject(subject);
                    entity.setDetail(mDetailEt.getText().toString().trim());
                    entity.setBeginDate(mStartTime.getTimeInMillis());
                    entity.setEndDate(mEndTime.getTimeInMillis());
                    if (mMemberJids != null && !mMemberJids.isEmpty()) {
                        entity.setGuestList(mMemberJids);
                    }
                    if (mRemindTime > 0) {
                        entity.setRemindTime(mRemindTime);
                    }
                    // A required password that was never set is generated here and kept in
                    // mPassword, so a retry after a failed request sends the same password.
                    if (mNeedJoinPassword && TextUtils.isEmpty(mPassword)) {
                        mPassword = MeetingTools.randomMeetingPassword();
                    }
                    entity.setPassword(mPassword);
                    entity.setWatermark(mWatermark);
                    //Audio meetings use type 0, video meetings type 1; ordinary meetings use room type 0, important ones room type 2
                    entity.setType(mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO
                            || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO
                            ? 0 : 1);
                    // A local type outside the four constants falls through these conditions to
                    // type 1 and room type 2.
                    entity.setRoomType(mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO ? 0 : 2);
                    entity.setMode(0);
                    // The runnable reports to mHandler, and InnerHandler turns its message codes
                    // into screens and toasts.
                    ThreadPoolManager.execute(new CreatePreMeetingRunnable(mHandler, entity));
                }
                break;
        }
    }

    //Shows notice dialog if user need to confirm
    private void showTipsDialog(String tips) {
        // The confirming OK is wired as the negative button and closes the screen without saving;
        // the Cancel button gets no listener here.
        CustomDialogFragment fragment = new CustomDialogFragment.TwoButtonsBuilder(ReserveActivity.this)
                .setMessage(tips)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setPositiveButton(R.string.cancel, null)
                .create();
        fragment.show(getFragmentManager(), null);
        // Not cancelable, so back presses and outside touches do not close the dialog; only its
        // buttons do.
        fragment.setCancelable(false);
    }

    //Show the time picker popup window
    private void showTimePopupWindow(View anchor, Calendar initDate, TimePickerPopupWindow.TimePickerCallback callback) {
        // A new window is made each time, preset with the current value, which is null before the
        // first pick.
        TimePickerPopupWindow mWindow = new TimePickerPopupWindow(ReserveActivity.this, initDate);
        mWindow.setTimePickerCallback(callback);
        mWindow.showPopupWindow(anchor);
    }

    private void showProgressDialog() {
        // The guard keeps repeated calls from stacking progress dialogs while a request is
        // pending.
        if (null == mProgressDialog) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(ReserveActivity.this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        // Clearing the field lets the next reserve attempt show a new dialog.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Like setLocked, these setters store live room options that are read when the settings bundle
     * is first built and when the live request is built.
     */
    public void setTurnOnCloudRecording(boolean turnOnCloudRecording) {
        this.mTurnOnCloudRecording = turnOnCloudRecording;
    }

    public void setSendMsgEnable(boolean sendMsgEnable) {
        this.mSendMsgEnable = sendMsgEnable;
    }

    public void setRewardEnable(boolean rewardEnable) {
        this.mRewardEnable = rewardEnable;
    }

    public void setQaEnable(boolean qaEnable) {
        this.mQaEnable = qaEnable;
    }

    public void setReplayEnable(boolean replayEnable) {
        this.mReplayEnable = replayEnable;
    }


    /**
     * Only this object is registered with EventBus; the private constructor means only the
     * activity can create it.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * Runs on the main thread, so it may update the member tab directly. Events from other
         * selection origins and empty results are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent selectEvent) {
            if (!TextUtils.equals(selectEvent.getSelectFrom(), ReserveActivity.class.getSimpleName())) {
                return;
            }

            ArrayList<SmallStaffBean> list = selectEvent.getList();
            if (list == null || list.isEmpty()) {
                return;
            } else {
                addMemberResult(list);
            }
        }
    }

    /**
     * Receives the results of both create runnables: msg.what picks the outcome, and msg.obj
     * carries the created entity on success.
     */
    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the activity has started finishing is dropped, and the
            // progress dialog goes away with the activity.
            if (isFinishing()) {
                return;
            }
            // Dismissed for every code, including codes no case matches, so the form is usable
            // again after a failure.
            dismissProgressDialog();
            switch (msg.what) {
                case 979: //Create live successfully
                    Intent intentLiveDetails = new Intent(ReserveActivity.this, ReserveLiveDetailsActivity.class);
                    CreatePreLiveEntity liveEntity = (CreatePreLiveEntity) msg.obj;
                    // Without an entity, the details screen opens with no room id.
                    if (liveEntity != null) {
                        intentLiveDetails.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, liveEntity.getRoomId());
                    }
                    startActivity(intentLiveDetails); //Live details
                    // Asks the conference list to refresh, then finishes, so back from the details
                    // screen does not return to this form.
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    finish();
                    break;
                case 1056://Create meeting successfully
                    Intent intentMeetingDetails = new Intent(ReserveActivity.this, PreMeetingDetailsActivity.class);
                    CreatePreMeetingEntity entity = (CreatePreMeetingEntity) msg.obj;
                    intentMeetingDetails.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                    startActivity(intentMeetingDetails); //Meeting details
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    finish();
                    break;
                // On failure the form stays open with its entries, so the user can change them and
                // reserve again.
                case 100: //Network error, exception occurred
                    Toast.makeText(ReserveActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 978: //Cannot reserve
                case 1055:
                    Toast.makeText(ReserveActivity.this, R.string.reserve_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1001: //Live schedule limit reached
                case 1002:
                    Toast.makeText(ReserveActivity.this, R.string.number_of_live_scheduled_reached_limit, Toast.LENGTH_SHORT).show();
                    break;
                case 1063://Meeting schedule limit reached
                case 1064:
                    Toast.makeText(ReserveActivity.this, R.string.number_of_meeting_scheduled_reached_limit, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
