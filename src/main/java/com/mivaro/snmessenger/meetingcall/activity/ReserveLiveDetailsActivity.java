/*
 * Shows one scheduled live broadcast and lets its creator switch into an edit mode to change the
 * subject, times, reminder, room flags and invitees, then send the update or a cancellation. The
 * reservation either arrives as a parcelable extra or is fetched by room id. Each network call
 * runs a runnable on ThreadPoolManager that replies through mHandler with a msg.what code, and the
 * handler redraws the form from mCurPreLiveInfoEntity. mIsUpdateMode is set only in
 * switchViewToCurMode and decides which fields are editable and what Back does. The settings and
 * member overlays are fragments shown one at a time in fragment_container, with mLastFragment
 * tracking the visible one, and member picks come back through an EventBus subscriber that lives
 * from onCreate to onDestroy.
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
import com.mivaro.imengine.entity.http.GetPreLiveInfoEntity;
import com.mivaro.imengine.entity.http.GetShareLinkEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.CancelPreLiveRunnable;
import com.mivaro.snmessenger.businessunit.GetLiveRoomInviteMemberRunnable;
import com.mivaro.snmessenger.businessunit.GetPreLiveInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetShareLinkRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.UpdatePreLiveRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.fragment.LiveRoomSettingFragment;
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
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 新预约直播详情。
 */
public class ReserveLiveDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ReserveLiveDetailsActivity.class.getSimpleName();
    /**
     * Page length sent with every invitee request in getInviteMember.
     */
    public static final int PAGE_SIZE = 20;
    public static final int PAGE_INIT_NO = 1;
    /**
     * Reminder choices in minutes; the same value is stored in mRemindTime, sent to the server and
     * used as the number in the menu and label text.
     */
    public static final int REMIND_TIME_FIVE_MINUTE = 5;
    public static final int REMIND_TIME_FIFTEEN_MINUTE = 15;
    public static final int REMIND_TIME_THIRTY_MINUTE = 30;
    /**
     * Used only as the number in the hour label; the one-hour choice stores 60 in mRemindTime, and
     * setCurPreInfo matches 60, not this constant.
     */
    public static final int REMIND_TIME_ONE_HOUR = 1;

    private TextView mCancelEditTv;
    private TextView mTitleTv;
    private EditText mSubjectEt;
    private TextView mReserveStatusTv;
    private TextView mBeginTimeTv;
    private TextView mBeginDateTv;
    private LinearLayout mStartTimeLayout;
    private LinearLayout mEndTimeLayout;
    private TextView mEndTimeTv;
    private TextView mEndDateTv;
    private TextView mMemberSizeTv;
    private RelativeLayout mInviteMemberLayout;
    private RelativeLayout mCreatorNameLayout;
    private TextView mCreatorNameTv;
    private RelativeLayout mLiveNumberLayout;
    private TextView mLiveNumberTv;
    private RelativeLayout mSetReminderLayout;
    private TextView mReminderTimeTv;
    private IconText mToReminderIcon;
    private EditText mDetailEt;
    private IconText mCancelIcon;
    private IconText mSettingsIcon;
    private Button mFinishUpdateBtn;
    private IconText mShareIcon;
    private LinearLayout mEditBtnLayout;
    private Button mStartLiveBtn;
    private Button mUpdateReserveBtn;
    private Button mCancelReserveBtn;

    private LiveRoomSettingFragment mSettingFragment;
    private ReserveMemberTabFragment mMemberTabFragment;
    /**
     * Null until setCurPreInfo loads a positive begin date or the user picks a time in edit mode;
     * the finish button does nothing while this or mEndTime is null.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    /**
     * The reservation on screen; edits are written into this same object before the update
     * request, and a 983 reply replaces it with a fresh copy.
     */
    private PreLiveInfoEntity mCurPreLiveInfoEntity;
    private String mMyJid;
    /**
     * True while the form is in edit mode; only switchViewToCurMode assigns it, after it has
     * changed the views.
     */
    private boolean mIsUpdateMode;
    /**
     * Non-null exactly while a progress dialog is shown, so showProgressDialog never stacks a
     * second one and dismissProgressDialog is a no-op when none is open.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private FragmentManager mFragmentManager;

    /**
     * Reminder lead time in minutes, 0 meaning no reminder; onBackPressed treats 0 or less as
     * unset.
     */
    private int mRemindTime;
    /**
     * Room flags that setCurPreInfo loads for the creator, that the settings bundle carries, and
     * that the finish button copies back into the entity; for a non-creator these defaults stay as
     * they are.
     */
    private boolean mTurnOnCloudRecording = true;
    private boolean mSendMsgEnable = true;
    private boolean mRewardEnable = true;
    private boolean mQaEnable = true;
    private boolean mReplayEnable = false;
    private boolean mLocked = false;
    /**
     * Overlay fragment now visible, or null while the main form shows; showFragment hides it when
     * another opens, and onBackPressed closes it before anything else.
     */
    private Fragment mLastFragment;
    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_details);
        mFragmentManager = getFragmentManager();
        // The signed-in uid is compared with the reservation creator to decide which controls and
        // fields appear.
        mMyJid = LoginAccountManager.getAccount().getUid();
        initView();
        mEventBusHandler = new EventBusHandler();
        // Registered before any request goes out so member-selection events are not missed; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(mEventBusHandler);

        Intent intent = getIntent();
        // A passed entity is drawn at once in details mode; otherwise the reservation is fetched
        // by room id and drawn when the 983 reply arrives.
        if (intent.getParcelableExtra(EventUtils.EXTRA_PRE_INFO_ENTITY) != null) {
            mCurPreLiveInfoEntity = intent.getParcelableExtra(EventUtils.EXTRA_PRE_INFO_ENTITY);
            switchViewToCurMode(false);
            setCurPreInfo();
        } else {
            String meetingRoomId = getIntent().getStringExtra(EventUtils.EXTRA_VIDEO_ROOM_ID);
            if (TextUtils.isEmpty(meetingRoomId)) {
                // With neither an entity nor a room id nothing is loaded, and the form stays as
                // the layout left it.
                return;
            }
            showProgressDialog();
            ThreadPoolManager.execute(new GetPreLiveInfoRunnable(mHandler, meetingRoomId));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1100: request code of sharing to chat
        if (RESULT_OK == resultCode && null != data && requestCode == 1100) {
            // Only a successful share started from the share menu, which uses request code 1100,
            // shows the toast; every other result is ignored.
            Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // An open overlay takes Back first and is hidden instead of closing the activity.
        if (mLastFragment != null) {
            if (mLastFragment == mSettingFragment) {
                hideSettingFragment();
            } else if (mLastFragment == mMemberTabFragment) {
                hideMemberTabFragment();
            }
        } else {
            if (!mIsUpdateMode) {
                finish();
            } else {
                // In edit mode the screen closes without asking only when subject, detail, both
                // times, member count text and reminder are all empty or unset; anything filled
                // brings up the confirm dialog, whose OK finishes.
                if (TextUtils.isEmpty(mSubjectEt.getText().toString().trim()) &&
                        TextUtils.isEmpty(mDetailEt.getText().toString().trim()) &&
                        mStartTime == null &&
                        mEndTime == null &&
                        TextUtils.isEmpty(mMemberSizeTv.getText().toString()) &&
                        mRemindTime <= 0) {
                    finish();
                } else {
                    showTipsDialog(getResources().getString(R.string.confirm_cancel_modify_reservation));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_cancel:
                onBackPressed();
                break;

            case R.id.tv_cancel_edit:
                // Dropping both fragments makes the next open build new ones from the reloaded
                // reservation; the 983 reply then returns the form to details mode, discarding
                // unsent edits.
                mMemberTabFragment = null;
                mSettingFragment = null;
                ThreadPoolManager.execute(new GetPreLiveInfoRunnable(mHandler, mCurPreLiveInfoEntity.getRoomId()));
                break;

            case R.id.icon_settings:
                if (mSettingFragment == null) {
                    Bundle bundle = new Bundle();
                    // isDetails is the inverse of edit mode. The bundle is built only on first
                    // open, so later mode changes reach this fragment through setIsDetails in
                    // switchViewToCurMode.
                    bundle.putBoolean("isDetails", !mIsUpdateMode);

                    bundle.putBoolean("turnOnCloudRecording", mTurnOnCloudRecording);
                    bundle.putBoolean("sendMsgEnable", mSendMsgEnable);
                    bundle.putBoolean("rewardEnable", mRewardEnable);
                    bundle.putBoolean("qaEnable", mQaEnable);
                    bundle.putBoolean("playbackEnable", mReplayEnable);
                    bundle.putBoolean("locked", mLocked);

                    mSettingFragment = LiveRoomSettingFragment.getInstance(bundle);
                }
                showFragment(mSettingFragment);
                break;

            case R.id.icon_share:
                IMMenu shareIMMenu = new IMMenu(this);
                shareIMMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.share_to_chat), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Wraps the reservation in a chat message and opens the forward screen;
                        // 1100 is the request code onActivityResult checks.
                        Intent intent = ForwardMessageIntentFactory.createForwardMessage(ReserveLiveDetailsActivity.this, MessageFactory.createMessageByPreLiveInfoEntity(mCurPreLiveInfoEntity), true);
                        startActivityForResult(intent, 1100);
                    }
                });
                shareIMMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.copy_link_to_share), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The link comes back as 987, which builds the clipboard text, or 986,
                        // which shows a failure toast.
                        ThreadPoolManager.execute(new GetShareLinkRunnable(mHandler, mCurPreLiveInfoEntity.getRoomId()));
                    }
                });
                shareIMMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.view_qr_code), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ReserveLiveDetailsActivity.this, ViewQrCodeActivity.class);
                        // The QR screen gets only the room id.
                        intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, mCurPreLiveInfoEntity.getRoomId());
                        startActivity(intent);
                    }
                });
                shareIMMenu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                shareIMMenu.show();
                break;

            case R.id.ll_start_time:
                // Outside edit mode the time rows are display-only.
                if (!mIsUpdateMode) {
                    return;
                }
                showTimePopupWindow(v, mStartTime, new TimePickerPopupWindow.TimePickerCallback() {

                    @Override
                    public void onPick(Calendar currentTime) {
                        // The picked Calendar is kept as is; the time row shows HH:mm, e.g. 14:30,
                        // and the date row shows the month/day format plus the weekday.
                        mStartTime = currentTime;
                        long beginTime = mStartTime.getTimeInMillis();
                        mBeginTimeTv.setText(SessionTool.formatTimestamp2Date(beginTime, "HH:mm"));
                        mBeginDateTv.setText(new StringBuffer(SessionTool.formatTimestamp2Date(beginTime, getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(beginTime)).toString());
                        // The finish button is enabled once both ends are set; the range checks
                        // run only when it is pressed.
                        if (mEndTime != null) {
                            mFinishUpdateBtn.setEnabled(true);
                        }
                    }
                });
                break;

            case R.id.ll_end_time:
                if (!mIsUpdateMode) {
                    return;
                }
                showTimePopupWindow(v, mEndTime, new TimePickerPopupWindow.TimePickerCallback() {
                    @Override
                    public void onPick(Calendar currentTime) {
                        // An end earlier than now is refused and mEndTime keeps its previous
                        // value, so the labels do not change.
                        if (currentTime.getTime().before(Calendar.getInstance().getTime())) {
                            Toast.makeText(ReserveLiveDetailsActivity.this, R.string.end_time_greater_current_time, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mEndTime = currentTime;
                        long endTime = mEndTime.getTimeInMillis();
                        mEndTimeTv.setText(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
                        mEndDateTv.setText(new StringBuffer(SessionTool.formatTimestamp2Date(endTime, getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(endTime)).toString());
                        if (mStartTime != null) {
                            mFinishUpdateBtn.setEnabled(true);
                        }
                    }
                });
                break;

            case R.id.rl_invite_members:
                if (mMemberTabFragment == null) {
                    // Created read-only or editable to match the mode at first open; later mode
                    // changes are pushed through setIsDetails.
                    mMemberTabFragment = ReserveMemberTabFragment.newInstance(!mIsUpdateMode);
                }
                showFragment(mMemberTabFragment);
                break;

            case R.id.rl_set_reminder:
                // The reminder menu opens only in edit mode.
                if (!mIsUpdateMode) {
                    return;
                }
                IMMenu reminderMenu = new IMMenu(this);
                reminderMenu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                    getString(R.string.no_remind), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each choice sets the stored minutes and the label together, so the two
                        // stay in step.
                        mRemindTime = 0;
                        mReminderTimeTv.setText(getString(R.string.no_remind));
                    }
                });
                reminderMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                    getString(R.string.x_minutes_ago, REMIND_TIME_FIVE_MINUTE), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mRemindTime = REMIND_TIME_FIVE_MINUTE;
                        mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_FIVE_MINUTE));
                    }
                });
                reminderMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                    getString(R.string.x_minutes_ago, REMIND_TIME_FIFTEEN_MINUTE), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mRemindTime = REMIND_TIME_FIFTEEN_MINUTE;
                        mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_FIFTEEN_MINUTE));
                    }
                });
                reminderMenu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                    getString(R.string.x_minutes_ago, REMIND_TIME_THIRTY_MINUTE), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mRemindTime = REMIND_TIME_THIRTY_MINUTE;
                        mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_THIRTY_MINUTE));
                    }
                });
                reminderMenu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                    getString(R.string.x_hours_ago, REMIND_TIME_ONE_HOUR), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stored as 60 minutes, while the label passes REMIND_TIME_ONE_HOUR as the
                        // hour count.
                        mRemindTime = 60;
                        mReminderTimeTv.setText(getString(R.string.x_hours_ago, REMIND_TIME_ONE_HOUR));
                    }
                });
                reminderMenu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                reminderMenu.show();
                break;

            case R.id.btn_finish_update:
                // Stops here when the feature check fails; the check is what shows any prompt.
                if (!MeetingTools.checkIsSupportFunctionAndPrompt("DIRECT_BROADCAST_ORDER")) {
                    return;
                }
                if (mStartTime == null || mEndTime == null) {
                    return;
                }

                // 判断选择结束时间是否大于开始时间
                Calendar tomorrowStartTime = Calendar.getInstance();
                // Lower bound is start plus one minute: with a start of 10:00 an end of 10:00 is
                // refused and 10:01 passes. The button is disabled until another time is picked.
                tomorrowStartTime.setTimeInMillis(mStartTime.getTimeInMillis());
                tomorrowStartTime.add(Calendar.MINUTE, 1);
                if (mEndTime.getTime().before(tomorrowStartTime.getTime())) {
                    mFinishUpdateBtn.setEnabled(false);
                    Toast.makeText(ReserveLiveDetailsActivity.this, R.string.end_time_must_be_greater_than_start_time,
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                // 判断选择结束时间是否时长超过24小时，并提示
                Calendar tomorrowEndTime = Calendar.getInstance();
                // Upper bound is start plus one day plus one minute: with a start of 10:00 an end
                // of 10:01 the next day passes, while 10:02 the next day is refused.
                tomorrowEndTime.setTimeInMillis(mStartTime.getTimeInMillis());
                tomorrowEndTime.add(Calendar.DATE, 1);
                tomorrowEndTime.add(Calendar.MINUTE, 1);
                if (tomorrowEndTime.getTime().before(mEndTime.getTime())) {
                    mFinishUpdateBtn.setEnabled(false);
                    StringBuffer tips = new StringBuffer();
                    tips.append(getString(R.string.live_meeting)).append(getString(R.string.duration_cannot_exceed_24_hours));
                    Toast.makeText(ReserveLiveDetailsActivity.this, tips.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 调用更新接口
                SmallStaffBean creator = SmallStaffCache.get(LoginAccountManager.getAccount().getUid());
                String creatorName = creator.getDisplayName();
                String subject = mSubjectEt.getText().toString().trim();
                // A blank or whitespace-only subject falls back to the default subject formatted
                // with the signed-in user's display name.
                subject = TextUtils.isEmpty(subject) ? getString(R.string.format_video_training_default_subject, creatorName) : subject;
                // All edits go into the shared entity before the request, so after a failed update
                // (980) it holds the edited values while the form stays in edit mode.
                mCurPreLiveInfoEntity.setSubject(subject);
                mCurPreLiveInfoEntity.setDetail(mDetailEt.getText().toString().trim());
                mCurPreLiveInfoEntity.setBeginDate(mStartTime.getTimeInMillis());
                mCurPreLiveInfoEntity.setEndDate(mEndTime.getTimeInMillis());
                mCurPreLiveInfoEntity.setRemindTime(mRemindTime);
                mCurPreLiveInfoEntity.setLock(mLocked);
                mCurPreLiveInfoEntity.setVideoRecord(mTurnOnCloudRecording);
                mCurPreLiveInfoEntity.setSendMsgEnable(mSendMsgEnable);
                mCurPreLiveInfoEntity.setRewardEnable(mRewardEnable);
                mCurPreLiveInfoEntity.setReplayEnable(mReplayEnable);
                mCurPreLiveInfoEntity.setQaEnable(mQaEnable);
                updatePreLive();
                break;

            case R.id.btn_start_live:
                // Hands the whole reservation to MeetingTools to start the broadcast.
                MeetingTools.createPreMeeting(this, mCurPreLiveInfoEntity);
                break;

            case R.id.btn_update_live:
                // Only switches the views to edit mode; nothing is sent until the finish button.
                switchViewToCurMode(true);
                break;

            case R.id.btn_cancel_live:
                if (mCurPreLiveInfoEntity == null) {
                    return;
                } else {
                    // 取消预约直播提醒
                    CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(ReserveLiveDetailsActivity.this)
                            .setMessage(R.string.confirm_cancellation_of_the_live)
                            .setNegativeButton(R.string.ok, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showProgressDialog();
                                    ThreadPoolManager.execute(new CancelPreLiveRunnable(mHandler, mCurPreLiveInfoEntity.getRoomId()));
                                }
                            }).setPositiveButton(R.string.cancel, null).create();
                    dialog.show(getFragmentManager(), null);
                    // Not cancelable, so Back or an outside tap cannot close the confirmation.
                    dialog.setCancelable(false);
                }
                break;

            default:
                break;
        }
    }

    private void initView() {
        // Binds every view and wires the clickable ones to onClick; this must run before
        // switchViewToCurMode or setCurPreInfo touch any of them.
        mCancelIcon = (IconText) findViewById(R.id.icon_cancel);
        mCancelIcon.setOnClickListener(this);
        mCancelEditTv = (TextView) findViewById(R.id.tv_cancel_edit);
        mCancelEditTv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mSettingsIcon = (IconText) findViewById(R.id.icon_settings);
        mSettingsIcon.setOnClickListener(this);
        mShareIcon = (IconText) findViewById(R.id.icon_share);
        mShareIcon.setOnClickListener(this);

        mSubjectEt = (EditText) findViewById(R.id.et_theme);
        mStartTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        mStartTimeLayout.setOnClickListener(this);
        mReserveStatusTv = (TextView) findViewById(R.id.tv_status);
        mBeginTimeTv = (TextView) findViewById(R.id.tv_start_time);
        mBeginDateTv = (TextView) findViewById(R.id.tv_start_date);
        mEndTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
        mEndTimeLayout.setOnClickListener(this);
        mEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
        mEndDateTv = (TextView) findViewById(R.id.tv_end_date);
        mInviteMemberLayout = (RelativeLayout) findViewById(R.id.rl_invite_members);
        mInviteMemberLayout.setOnClickListener(this);
        mMemberSizeTv = (TextView) findViewById(R.id.tv_member_size);
        mCreatorNameLayout = (RelativeLayout) findViewById(R.id.rl_creator_name);
        mCreatorNameTv = (TextView) findViewById(R.id.tv_creator_name);
        mLiveNumberLayout = (RelativeLayout) findViewById(R.id.rl_live_number);
        mLiveNumberTv = (TextView) findViewById(R.id.tv_live_number);
        mSetReminderLayout = (RelativeLayout) findViewById(R.id.rl_set_reminder);
        mSetReminderLayout.setOnClickListener(this);
        mReminderTimeTv = (TextView) findViewById(R.id.tv_reminder_time);
        mToReminderIcon = (IconText) findViewById(R.id.to_set_reminder);
        mDetailEt = (EditText) findViewById(R.id.et_summary);
        mFinishUpdateBtn = (Button) findViewById(R.id.btn_finish_update);
        mFinishUpdateBtn.setOnClickListener(this);
        mEditBtnLayout = (LinearLayout) findViewById(R.id.ll_edit_btn);
        mStartLiveBtn = (Button) findViewById(R.id.btn_start_live);
        mStartLiveBtn.setOnClickListener(this);
        mUpdateReserveBtn = (Button) findViewById(R.id.btn_update_live);
        mUpdateReserveBtn.setOnClickListener(this);
        mCancelReserveBtn = (Button) findViewById(R.id.btn_cancel_live);
        mCancelReserveBtn.setOnClickListener(this);
    }

    /**
     * Redraws the form for edit mode or details mode. The details branch reads
     * mCurPreLiveInfoEntity, so creator controls appear only once the reservation is known.
     */
    private void switchViewToCurMode(boolean update) {
        if (update) {
            mCancelIcon.setVisibility(View.GONE);
            mCancelEditTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(getString(R.string.modify_appointment));
            mSettingsIcon.setVisibility(View.VISIBLE);
            mShareIcon.setVisibility(View.GONE);
            mSubjectEt.setEnabled(true);
            mSubjectEt.setHint(getString(R.string.please_enter_theme_within_20_character));
            // Placeholder labels fill only empty time rows, so times already loaded are kept.
            if (TextUtils.isEmpty(mBeginTimeTv.getText())) {
                mBeginTimeTv.setText(getString(R.string.begin_time));
                mBeginDateTv.setText(getString(R.string.please_choose));
            }
            if (TextUtils.isEmpty(mEndTimeTv.getText())) {
                mEndTimeTv.setText(getString(R.string.end_time));
                mEndDateTv.setText(getString(R.string.please_choose));
            }
            mReserveStatusTv.setVisibility(View.INVISIBLE);
            mInviteMemberLayout.setVisibility(View.VISIBLE);
            mSetReminderLayout.setVisibility(View.VISIBLE);
            mToReminderIcon.setVisibility(View.VISIBLE);
            mCreatorNameLayout.setVisibility(View.GONE);
            mLiveNumberLayout.setVisibility(View.VISIBLE);
            mDetailEt.setEnabled(true);
            mDetailEt.setHint(getString(R.string.please_enter_summary_within_50_character));
            mFinishUpdateBtn.setVisibility(View.VISIBLE);
            mEditBtnLayout.setVisibility(View.GONE);
        } else {
            mCancelIcon.setVisibility(View.VISIBLE);
            mCancelEditTv.setVisibility(View.GONE);
            mTitleTv.setText(getString(R.string.live_details));
            mSubjectEt.setEnabled(false);
            mSubjectEt.setHint("");
            mReserveStatusTv.setVisibility(View.VISIBLE);
            // A non-creator, or a form with no entity yet, gets the creator-name row and no edit
            // buttons; settings, share and member rows keep whatever visibility they had.
            if (mCurPreLiveInfoEntity != null && TextUtils.equals(mCurPreLiveInfoEntity.getCreator(), mMyJid)) {
                mSettingsIcon.setVisibility(View.VISIBLE);
                // status 3: cancelled
                if (mCurPreLiveInfoEntity.isLock() || 3 == mCurPreLiveInfoEntity.getStatus()) {
                    mShareIcon.setVisibility(View.GONE);
                } else {
                    mShareIcon.setVisibility(View.VISIBLE);
                }
                mInviteMemberLayout.setVisibility(View.VISIBLE);
                mSetReminderLayout.setVisibility(View.VISIBLE);
                mToReminderIcon.setVisibility(View.GONE);
                mFinishUpdateBtn.setVisibility(View.GONE);

                // A status 3 reservation shows no edit buttons at all.
                if (3 == mCurPreLiveInfoEntity.getStatus()) {
                    mEditBtnLayout.setVisibility(View.GONE);
                } else {
                    mEditBtnLayout.setVisibility(View.VISIBLE);
                    // Update and cancel appear only for source 0; for other sources only the start
                    // button remains in the layout.
                    if (mCurPreLiveInfoEntity.getSource() == 0) {
                        mUpdateReserveBtn.setVisibility(View.VISIBLE);
                        mCancelReserveBtn.setVisibility(View.VISIBLE);
                    } else {
                        mUpdateReserveBtn.setVisibility(View.GONE);
                        mCancelReserveBtn.setVisibility(View.GONE);
                    }
                }
            } else {
                mCreatorNameLayout.setVisibility(View.VISIBLE);
                mEditBtnLayout.setVisibility(View.GONE);
            }
            mLiveNumberLayout.setVisibility(View.VISIBLE);
            mDetailEt.setEnabled(false);
            mDetailEt.setHint("");
        }
        // Fragments that already exist receive the new read-only flag here, since their creation
        // bundle fixed only the first value.
        mIsUpdateMode = update;
        if (mSettingFragment != null) {
            mSettingFragment.setIsDetails(!update);
        }
        if (mMemberTabFragment != null) {
            mMemberTabFragment.setIsDetails(!update);
        }
    }

    /**
     * Not cancelable so the user cannot dismiss it while a request runs; mHandler dismisses it on
     * every reply.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * defaultTime is null before any time is set or loaded, and is passed to the picker as is.
     */
    private void showTimePopupWindow(View v, Calendar defaultTime, TimePickerPopupWindow.TimePickerCallback callback) {
        TimePickerPopupWindow popupWindow = new TimePickerPopupWindow(this, defaultTime);
        popupWindow.setTimePickerCallback(callback);
        popupWindow.showPopupWindow(v);
    }

    /**
     * Sends the entity with the invitee additions and removals; both lists are null when the
     * member tab was never opened. The reply is 981 on success or 980.
     */
    private void updatePreLive() {
        showProgressDialog();
        ArrayList<String> addList = mMemberTabFragment != null ? mMemberTabFragment.getAddGuestList() : null;
        ArrayList<String> delList = mMemberTabFragment != null ? mMemberTabFragment.getDelGuestList() : null;
        ThreadPoolManager.execute(new UpdatePreLiveRunnable(mHandler, mCurPreLiveInfoEntity, addList, delList));
    }

    /**
     * Fills the form from mCurPreLiveInfoEntity. Status 0, 1 and 3 set the status label; 2, 4 and
     * 5 open the meeting room through MeetingTools, and the rest of the form is still filled
     * afterwards.
     */
    private void setCurPreInfo() {
        int status = mCurPreLiveInfoEntity.getStatus();
        if (status == 0) {
            mReserveStatusTv.setText(getResources().getString(R.string.not_start));
            mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_fee_yellow));
        } else if (1 == status) {
            mReserveStatusTv.setText(getResources().getString(R.string.time_to_start));
            mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_fee_yellow));
        } else if (3 == status) {
            mReserveStatusTv.setText(getResources().getString(R.string.cancelled));
            mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_mid_gray));
        } else if (2 == status || 4 == status || 5 == status) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, mCurPreLiveInfoEntity.getRoomId());
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
            MeetingTools.enterMeetingRoom(ReserveLiveDetailsActivity.this, intent);
        }

        mSubjectEt.setText(mCurPreLiveInfoEntity.getSubject());
        long beginDate = mCurPreLiveInfoEntity.getBeginDate();
        // A begin date of 0 or less leaves mStartTime as it was and blanks both labels, so a later
        // switch to edit mode shows the placeholders.
        if (beginDate > 0) {
            mStartTime = Calendar.getInstance();
            mStartTime.setTimeInMillis(beginDate);
        }
        mBeginTimeTv.setText(beginDate > 0 ? SessionTool.formatTimestamp2Date(beginDate, "HH:mm") : "");
        mBeginDateTv.setText(beginDate > 0 ? new StringBuffer(SessionTool.formatTimestamp2Date(beginDate, getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(beginDate)).toString() : "");

        long endDate = mCurPreLiveInfoEntity.getEndDate();
        if (endDate > 0) {
            mEndTime = Calendar.getInstance();
            mEndTime.setTimeInMillis(endDate);
        }
        mEndTimeTv.setText(endDate > 0 ? SessionTool.formatTimestamp2Date(endDate, "HH:mm") : "");
        mEndDateTv.setText(endDate > 0 ? new StringBuffer(SessionTool.formatTimestamp2Date(endDate, getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(endDate)).toString() : "");

        mLiveNumberTv.setText(mCurPreLiveInfoEntity.getRoomNumber());
        mDetailEt.setText(mCurPreLiveInfoEntity.getDetail());
        // Member count, reminder and room flags load only for the creator; everyone else gets just
        // the creator name.
        if (TextUtils.equals(mCurPreLiveInfoEntity.getCreator(), mMyJid)) {
            // With 3 guests the row shows 3 followed by the person string; 0 leaves it blank,
            // which onBackPressed counts as empty.
            if (mCurPreLiveInfoEntity.getGuestCount() > 0) {
                mMemberSizeTv.setText(mCurPreLiveInfoEntity.getGuestCount() + getResources().getString(R.string.person));
            } else {
                mMemberSizeTv.setText("");
            }
            mRemindTime = mCurPreLiveInfoEntity.getRemindTime();
            // A stored value other than 0, 5, 15, 30 or 60 leaves the reminder label as it was.
            if (mRemindTime == 0) {
                mReminderTimeTv.setText(getString(R.string.no_remind));
            } else if (mRemindTime == REMIND_TIME_FIVE_MINUTE) {
                mReminderTimeTv.setText(getString(R.string.x_minutes_ago,
                    REMIND_TIME_FIVE_MINUTE));
            } else if (mRemindTime == REMIND_TIME_FIFTEEN_MINUTE) {
                mReminderTimeTv.setText(getString(R.string.x_minutes_ago,
                    REMIND_TIME_FIFTEEN_MINUTE));
            } else if (mRemindTime == REMIND_TIME_THIRTY_MINUTE) {
                mReminderTimeTv.setText(getString(R.string.x_minutes_ago,
                    REMIND_TIME_THIRTY_MINUTE));
            } else if (mRemindTime == 60) {
                mReminderTimeTv.setText(getString(R.string.x_hours_ago,
                    REMIND_TIME_ONE_HOUR));
            }

            // Seeds the flag fields that the settings bundle and the update request later read.
            setTurnOnCloudRecording(mCurPreLiveInfoEntity.isVideoRecord());
            setSendMsgEnable(mCurPreLiveInfoEntity.isSendMsgEnable());
            setRewardEnable(mCurPreLiveInfoEntity.isRewardEnable());
            setReplayEnable(mCurPreLiveInfoEntity.isReplayEnable());
            setQaEnable(mCurPreLiveInfoEntity.isQaEnable());
            setLocked(mCurPreLiveInfoEntity.isLock());
        } else {
            mCreatorNameTv.setText(mCurPreLiveInfoEntity.getCreatorName());
        }
    }

    /**
     * Confirms leaving edit mode: OK finishes the activity, cancel returns to the form.
     */
    private void showTipsDialog(String tips) {
        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(tips)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                .setPositiveButton(R.string.cancel,
                    null)
                .create();
        dialog.show(getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    /**
     * Opens the member picker, excluding the user's own jid and everyone already listed. It
     * refuses when the list already holds 9999 or more, and each pick is capped at 1999. The
     * select-from tag set here is what onMemberSelectEvent checks, so only replies meant for this
     * screen are taken.
     */
    public void addMembers() {
        // Stays empty when the member tab is absent, so the limit check passes and only the user's
        // own jid is excluded.
        ArrayList<String> memberJids = new ArrayList<>();
        if (mMemberTabFragment != null) {
            memberJids = mMemberTabFragment.getMemberJids();
        }
        if (memberJids.size() >= 9999) {
            Toast.makeText(this,
                R.string.selected_reached_upper_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        // 创建者自身存在的情况下，不能通过搜索再进行选择
        ArrayList<String> excludeJids = new ArrayList<>();
        excludeJids.add(mMyJid);
        excludeJids.addAll(memberJids);
        Intent memberSelectIntent = MemberSelectIntentFactory.create(this,
            new SelectParamsEntity.Builder().setTitle(getString(R.string.select_members)).setMaxCount(1999).setExceptJids(excludeJids).create());
        MemberSelectEventManager.getInstance().setSelectFrom(ReserveLiveDetailsActivity.class.getSimpleName());
        startActivity(memberSelectIntent);
    }

    /**
     * The picked members go to the member tab; they are dropped when the tab fragment does not
     * exist.
     */
    private void addMemberResult(ArrayList<SmallStaffBean> list) {
        if (mMemberTabFragment != null) {
            mMemberTabFragment.setAddGuestList(list);
        }
    }

    /**
     * Requests one page of invitees for the current room; the list arrives as 1004 and is passed
     * to the tab, and 1003 passes null instead.
     */
    public void getInviteMember(int page) {
        ThreadPoolManager.execute(new GetLiveRoomInviteMemberRunnable(
            mHandler, mCurPreLiveInfoEntity.getRoomId(), page, PAGE_SIZE));
    }

    /**
     * Queues a vcard fetch for each jid not yet flagged as synced, paired with its cached version
     * or -1 when it is not cached. For example, [a, b] with a synced and b uncached gives {b: -1}.
     * Null or empty input, or all jids synced, sends nothing.
     */
    private void syncVCards(ArrayList<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Map<String, Long> jidVersionMap = new HashMap<>();
        for (String jid : list) {
            if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(jid)) {
                SmallStaffBean staffBean = SmallStaffCache.get(jid);
                long smallVersion = staffBean == null ? -1 : staffBean.getVersion();
                jidVersionMap.put(jid, smallVersion);
            }
        }
        if (jidVersionMap.isEmpty()) {
            return;
        }
        ThreadPoolManager.execute(new GetVcardsRunnable(jidVersionMap));
    }

    /**
     * Shows one overlay and hides the previous one; calling it for the overlay already visible
     * does nothing. The first show adds the fragment to fragment_container, later shows only
     * unhide it.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null || fragment == mLastFragment) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_container, fragment);
        } else if (fragment.isHidden()) {
            transaction.show(fragment);
        }
        if (mLastFragment != null) {
            transaction.hide(mLastFragment);
        }
        // commitAllowingStateLoss lets the change go through even after the activity state has
        // been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
        mLastFragment = fragment;
    }

    /**
     * No-op when the fragment is null or already hidden; clearing mLastFragment makes the next
     * Back act on the form itself.
     */
    public void hideSettingFragment() {
        if (mSettingFragment == null || mSettingFragment.isHidden()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.hide(mSettingFragment);
        transaction.commitAllowingStateLoss();
        mLastFragment = null;
    }

    public void hideMemberTabFragment() {
        if (mMemberTabFragment == null || mMemberTabFragment.isHidden()) {
            return;
        }
        ArrayList<String> addGuestList = mMemberTabFragment.getAddGuestList();
        ArrayList<String> delGuestList = mMemberTabFragment.getDelGuestList();
        // Display count only: 4 stored guests, 2 added and 1 removed shows 5. The entity's guest
        // count changes only when the 981 reply arrives.
        int guestCount = mCurPreLiveInfoEntity.getGuestCount() + addGuestList.size() - delGuestList.size();
        if (guestCount > 0) {
            mMemberSizeTv.setText(guestCount + getResources().getString(R.string.person));
        } else {
            mMemberSizeTv.setText("");
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.hide(mMemberTabFragment);
        transaction.commitAllowingStateLoss();
        mLastFragment = null;
    }

    /**
     * Replies that arrive after the activity starts finishing are dropped; every other reply first
     * dismisses the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                    // 100 shows the network error toast and leaves the form as it is.
                    Toast.makeText(ReserveLiveDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;

                case 1004:
                    // The raw list is handed to the member tab as is.
                    ArrayList members = (ArrayList) msg.obj;
                    if (mMemberTabFragment != null) {
                        mMemberTabFragment.setInviteMemberResult(members);
                    }
                    break;

                case 1003:
                    if (mMemberTabFragment != null) {
                        mMemberTabFragment.setInviteMemberResult(null);
                    }
                    break;

                case 985:
                    // 985 marks the reservation cancelled on screen, hides edit, settings and
                    // share, and posts a list refresh; the entity's own status field is not
                    // changed here.
                    mReserveStatusTv.setText(getResources().getString(R.string.cancelled));
                    mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_mid_gray));
                    mEditBtnLayout.setVisibility(View.GONE);
                    mSettingsIcon.setVisibility(View.GONE);
                    mShareIcon.setVisibility(View.GONE);
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    break;

                case 984:
                    Toast.makeText(ReserveLiveDetailsActivity.this, R.string.cancel_reserve_failed, Toast.LENGTH_SHORT).show();
                    break;

                case 981:
                    // 981 returns to details mode and folds the pending invitee changes into the
                    // guest count, clearing both lists so a later update does not send them again;
                    // the refetch below redraws the form through 983.
                    switchViewToCurMode(false);
                    if (mMemberTabFragment != null) {
                        ArrayList<String> addGuestList = mMemberTabFragment.getAddGuestList();
                        ArrayList<String> delGuestList = mMemberTabFragment.getDelGuestList();
                        int guestCount = mCurPreLiveInfoEntity.getGuestCount() + addGuestList.size() - delGuestList.size();
                        mCurPreLiveInfoEntity.setGuestCount(guestCount);
                        addGuestList.clear();
                        delGuestList.clear();
                    }
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    // This refetch runs without a progress dialog.
                    ThreadPoolManager.execute(new GetPreLiveInfoRunnable(mHandler, mCurPreLiveInfoEntity.getRoomId()));
                    break;

                case 980:
                    Toast.makeText(ReserveLiveDetailsActivity.this, R.string.fail_to_modify, Toast.LENGTH_SHORT).show();
                    break;

                case 983:
                    GetPreLiveInfoEntity getPreLiveInfoEntity = (GetPreLiveInfoEntity) msg.obj;
                    // A missing body or missing info returns without redrawing; the dialog has
                    // already been dismissed above.
                    if (getPreLiveInfoEntity == null || getPreLiveInfoEntity.getPreLiveInfo() == null) {
                        return;
                    }
                    mCurPreLiveInfoEntity = getPreLiveInfoEntity.getPreLiveInfo();
                    switchViewToCurMode(false);
                    setCurPreInfo();
                    break;

                case 982:
                    Toast.makeText(ReserveLiveDetailsActivity.this, R.string.obtain_message_fail, Toast.LENGTH_SHORT).show();
                    // 982 shows a toast and closes the screen.
                    finish();
                    break;

                case 1417:
                    Toast.makeText(ReserveLiveDetailsActivity.this, R.string.pre_meeting_error_tips, Toast.LENGTH_SHORT).show();
                    break;

                case 987:
                    GetShareLinkEntity shareLinkEntity = (GetShareLinkEntity) msg.obj;
                    // Builds the clipboard invitation; the end part of the time is added only when
                    // endDate is positive.
                    long startDate = shareLinkEntity.getBeginDate();
                    long endDate = shareLinkEntity.getEndDate();

                    StringBuffer timeSb = new StringBuffer();
                    timeSb.append(SessionTool.formatTimestamp2Date(startDate, "yyyy/MM/dd"))
                            .append(" ").append(SessionTool.formatTimestamp2Date(startDate, "HH:mm"));
                    if (endDate > 0) {
                        // Start and end on the same day show the end as HH:mm only, e.g.
                        // 09:00-10:30 after the date; on different days the end carries its full
                        // yyyy/MM/dd HH:mm.
                        if (TextUtils.equals(SessionTool.formatTimestamp2Date(startDate, "yyyy/MM/dd"),
                            SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd"))) {
                            timeSb.append("-").append(SessionTool.formatTimestamp2Date(endDate, "HH:mm"));
                        } else {
                            timeSb.append("-").append(SessionTool.formatTimestamp2Date(endDate, "yyyy/MM/dd HH:mm"));
                        }
                    }
                    StringBuffer sb = new StringBuffer();
                    String creatorName = "";
                    sb.append(getString(R.string.format_invite_you_watch_live, creatorName)).append("\n")
                            .append(getString(R.string.format_subject, shareLinkEntity.getSubject())).append("\n")
                            .append(getString(R.string.format_time, timeSb)).append("\n")
                            .append(getString(R.string.format_live_room_number, shareLinkEntity.getRoomNumber())).append("\n")
                            .append(getString(R.string.click_link_to_join_live)).append("：").append("\n")
                            .append(shareLinkEntity.getLinkUrl());
                    // The copied text has one line each for the invitation, subject, time, room
                    // number and link prompt, then the link URL.
                    SysApplication.copyToClipboard(sb.toString());
                    Toast.makeText(ReserveLiveDetailsActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                    break;

                case 986:
                    Toast.makeText(ReserveLiveDetailsActivity.this, R.string.failed_to_get_link, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * These public setters let other code change the room flags between the settings bundle being
     * built and the update being sent.
     */
    public void setTurnOnCloudRecording(boolean turnOnCloudRecording) {
        mTurnOnCloudRecording = turnOnCloudRecording;
    }

    public void setSendMsgEnable(boolean sendMsgEnable) {
        mSendMsgEnable = sendMsgEnable;
    }

    public void setRewardEnable(boolean rewardEnable) {
        mRewardEnable = rewardEnable;
    }

    public void setQaEnable(boolean qaEnable) {
        mQaEnable = qaEnable;
    }

    public void setReplayEnable(boolean replayEnable) {
        mReplayEnable = replayEnable;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    /**
     * Description: {@link MemberSelectEvents.SelectEvent }
     */
    public class EventBusHandler {
        /**
         * Only the enclosing activity builds the subscriber, in onCreate; both handlers run on the
         * main thread.
         */
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFinishPreInfoActivityEvent(UiEvents.FinishPreDetailsActivityEvent event) {
            // Any posted FinishPreDetailsActivityEvent closes this screen.
            finish();
        }

        /**
         * 处理群内成员选择到直播成员页面
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Selections started from other screens are ignored; the tag compared here is the one
            // addMembers sets.
            if (!TextUtils.equals(event.getSelectFrom(), ReserveLiveDetailsActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> memberJids = event.getList();
            // A null or empty selection changes nothing.
            if (memberJids == null || memberJids.isEmpty()) {
                return;
            }
            addMemberResult(memberJids);
        }
    }

}
