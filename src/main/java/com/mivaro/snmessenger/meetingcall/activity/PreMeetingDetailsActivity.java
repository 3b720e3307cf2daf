/*
 * Shows one scheduled meeting and lets its creator switch the same screen into an edit mode to
 * change the subject, summary, start and end time, reminder, settings and invitees. The meeting
 * arrives either as a parcelable entity in the launching intent or is fetched by id on a pool
 * thread. Background runnables report back through InnerHandler using integer what codes, and the
 * handler either repaints everything via refreshUI or patches parts of the screen. A member-tab
 * fragment and a settings fragment share one container and are swapped by showFragment, with
 * mLastFragment tracking the visible one. Edits sit in activity fields and are copied into
 * mPreMeetingInfoEntity only when the finish button passes its checks, while member-picker results
 * return over EventBus, filtered by a selectFrom tag set before the picker starts.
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
import com.mivaro.imengine.entity.http.GetMeetingShareLinkEntity;
import com.mivaro.imengine.entity.http.GetPreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.CancelPreMeetingRunnable;
import com.mivaro.snmessenger.businessunit.GetMeetingRoomInviteMemberRunnable;
import com.mivaro.snmessenger.businessunit.GetMeetingShareLinkRunnable;
import com.mivaro.snmessenger.businessunit.GetPreMeetingInfoRunnable;
import com.mivaro.snmessenger.businessunit.UpdatePreMeetingRunnable;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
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
 * 预约会议详情页
 */
public class PreMeetingDetailsActivity extends BaseActivity implements View.OnClickListener {

    public static final int PAGE_INIT_NO = 1;
    /**
     * Page size sent with every invitee page request made by getInviteMember.
     */
    public static final int PAGE_SIZE = 20;
    private static final String TAG = PreMeetingDetailsActivity.class.getSimpleName();
    /** 5分钟 */
    public static final int REMIND_TIME_FIVE_MINUTE = 5;
    /** 15分钟 */
    public static final int REMIND_TIME_FIFTEEN_MINUTE = 15;
    /** 30分钟 */
    public static final int REMIND_TIME_THIRTY_MINUTE = 30;
    /** 1小时 */
    public static final int REMIND_TIME_ONE_HOUR = 1;

    /**
     * A separate subscriber object, so the activity itself is not registered; it is registered in
     * onCreate and unregistered and nulled in onDestroy.
     */
    private EventBusHandler mEventBusHandler;
    private FragmentManager mFragmentManager;
    /**
     * The fragment currently shown in the container, or null when none is. showFragment hides it
     * before showing another, the hide methods reset it to null, and onBackPressed uses it to
     * decide whether back closes a panel or the page.
     */
    private Fragment mLastFragment;

    private IconText mCancelIcon;
    private TextView mCancelEditTv;
    private TextView mTitleTv;
    private IconText mSettingsIcon;
    private IconText mShareIcon;
    private EditText mSubjectEt;
    private LinearLayout mStartTimeLayout;
    private TextView mReserveStatusTv;
    private TextView mBeginTimeTv;
    private TextView mBeginDateTv;
    private LinearLayout mEndTimeLayout;
    private TextView mEndTimeTv;
    private TextView mEndDateTv;
    private View mMeetingTypeLayout;
    private TextView mMeetingTypeText;
    private RelativeLayout mInviteMemberLayout;
    private TextView mMemberSizeTv;
    private TextView mCreatorNameTv;
    private TextView mMeetingNumberTv;
    private View mMeetingPasswordLayout;
    private TextView mMeetingPasswordTv;
    private RelativeLayout mSetReminderLayout;
    private TextView mReminderTimeTv;
    private IconText mToReminderIcon;
    private EditText mSummaryEditText;

    private Button mFinishUpdateBtn;
    private LinearLayout mEditBtnLayout;
    private Button mStartMeetingBtn;
    private Button mUpdatePreMeetingBtn;
    private Button mCancelPreMeetingBtn;

    /**
     * True while the edit layout is shown. It is written only at the end of refreshViewMode and
     * gates the time pickers, the reminder menu and the discard prompt on back.
     */
    private boolean mIsUpdateMode;
    /**
     * Created lazily on the first tap of the invitee row. The cancel-edit click nulls it, so the
     * next open builds a fresh instance without the pending add and delete lists.
     */
    private ReserveMemberTabFragment mMemberTabFragment;
    private PreMeetingSettingFragment mPreMeetingSettingFragment;
    //菜单项的值设置
    private boolean mWatermark = true;
    /**
     * Settings values start as true until refreshUI copies them from the entity. The settings
     * fragment callback then overwrites them, and the finish button writes them back to the
     * entity.
     */
    private boolean mNeedJoinPassword = true;
    /**
     * Null or empty means no join password; otherwise the password row is shown only to the
     * creator.
     */
    private String mPassword;
    /**
     * Derived in refreshUI from the meeting type and room type. It keeps its previous value,
     * initially 0, when the pair matches none of the four branches.
     */
    private int mMeetingLocalType;
    /**
     * Non-null exactly while a progress dialog is showing, so repeated showProgressDialog calls do
     * not stack dialogs.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * The logged-in account uid, compared with the entity's creator to decide who may edit,
     * cancel, share and see the password.
     */
    private String mMyJid;
    private PreMeetingInfoEntity mPreMeetingInfoEntity;
    /**
     * Null until refreshUI reads a positive begin date or the picker returns one; the finish
     * button requires this and mEndTime to be non-null.
     */
    private Calendar mStartTime;
    private Calendar mEndTime;
    /**
     * Reminder lead time in minutes: 0 for none, then 5, 15, 30 or 60.
     */
    private int mRemindTime;
    /**
     * Built during field initialisation on the main thread, so its default constructor binds to
     * the main looper and results posted by pool runnables are handled on the UI thread.
     */
    private Handler mHandler = new InnerHandler();


    /**
     * Passes staff picked in the member selector to the tab fragment as guests to add. If the
     * fragment was discarded in the meantime, for example by cancel edit, the selection is
     * dropped.
     */
    private void addMemberResult(ArrayList<SmallStaffBean> arrayList) {
        if (mMemberTabFragment != null) {
            mMemberTabFragment.setAddGuestList(arrayList);
        }
    }

    /**
     * Nulling after dismiss lets the next showProgressDialog create a new dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Binds every view and registers this activity as the click listener for the clickable ones.
     * It must run after setContentView and before refreshUI or refreshViewMode touch any view.
     */
    private void initView() {
        mCancelIcon = (IconText) findViewById(R.id.icon_cancel);
        mCancelIcon.setOnClickListener(this);
        mCancelEditTv = (TextView) findViewById(R.id.tv_cancel_edit);
        mCancelEditTv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mSettingsIcon = (IconText) findViewById(R.id.icon_settings);
        mSettingsIcon.setOnClickListener(this);
        mShareIcon = (IconText) findViewById(R.id.icon_share);
        mShareIcon.setOnClickListener(this);
        mSubjectEt = (EditText) findViewById(R.id.edit_subject);
        mStartTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
        mStartTimeLayout.setOnClickListener(this);
        mReserveStatusTv = (TextView) findViewById(R.id.tv_status);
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
        mCreatorNameTv = (TextView) findViewById(R.id.tv_creator_name);
        mMeetingNumberTv = (TextView) findViewById(R.id.tv_meeting_number);
        mMeetingPasswordLayout = findViewById(R.id.rl_meeting_password);
        mMeetingPasswordTv = (TextView) findViewById(R.id.tv_meeting_password);
        mSetReminderLayout = (RelativeLayout) findViewById(R.id.rl_set_reminder);
        mSetReminderLayout.setOnClickListener(this);
        mReminderTimeTv = (TextView) findViewById(R.id.tv_reminder_time);
        mToReminderIcon = (IconText) findViewById(R.id.to_set_reminder);
        mSummaryEditText = (EditText) findViewById(R.id.et_summary);

        mFinishUpdateBtn = (Button) findViewById(R.id.btn_finish_update);
        mFinishUpdateBtn.setOnClickListener(this);
        mEditBtnLayout = (LinearLayout) findViewById(R.id.ll_edit_btn);
        mStartMeetingBtn = (Button) findViewById(R.id.btn_start_meeting);
        mStartMeetingBtn.setOnClickListener(this);
        mUpdatePreMeetingBtn = (Button) findViewById(R.id.btn_update_meeting);
        mUpdatePreMeetingBtn.setOnClickListener(this);
        mCancelPreMeetingBtn = (Button) findViewById(R.id.btn_cancel_meeting);
        mCancelPreMeetingBtn.setOnClickListener(this);
    }

    private boolean isCreator() {
        // False while no entity is loaded, so creator-only controls stay hidden until data
        // arrives.
        return mPreMeetingInfoEntity != null && TextUtils.equals(mMyJid, mPreMeetingInfoEntity.getCreator());
    }

    /**刷新预约状态*/
    private void refreshStatus(String meetingId, int status) {
        // Status codes follow the inline labels. Any value outside 0 to 5 leaves the status label
        // as it was.
        if (status == 0) { //0-待开始
            mReserveStatusTv.setText(getResources().getString(R.string.not_start));
            mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_fee_yellow));
        } else if (1 == status) { //1-时间到
            mReserveStatusTv.setText(getResources().getString(R.string.time_to_start));
            mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_fee_yellow));
        } else if (2 == status) { //2-待入会，直接进入会议室
            // Status 2 sets no label and opens the meeting room with the need-join flag. It reads
            // mMeetingLocalType, which refreshUI computes just before calling this method.
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_MEETING_ID, meetingId);
            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
            MeetingTools.enterMeetingRoom(this, intent);
        } else if (3 == status) { //3-取消
            mReserveStatusTv.setText(getResources().getString(R.string.cancelled));
            mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_mid_gray));
        } else if (4 == status) {//4-结束
            mReserveStatusTv.setText(getResources().getString(R.string.over));
            mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_mid_gray));
        } else if (5 == status) {//5-自动结束
            mReserveStatusTv.setText(getResources().getString(R.string.ended_automatically));
            mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_mid_gray));
        }
    }

    /**
     * Repaints the whole read-only screen from mPreMeetingInfoEntity and returns early while it is
     * null. It computes the local meeting type first, because refreshStatus may enter the room
     * with it, and it always leaves edit mode.
     */
    private void refreshUI() {
        if (mPreMeetingInfoEntity == null) {
            return;
        }
        int meetingType = mPreMeetingInfoEntity.getType();
        int roomType = mPreMeetingInfoEntity.getRoomType();
        // Maps the type and room-type pair to a local type. For example, type 1 with room type 2
        // gives the important video type; room type 1 or any other value leaves both the type and
        // its label unchanged.
        if (meetingType == 0) { // 音频
            if (roomType == 0) {
                mMeetingLocalType = MeetingTools.LOCAL_MEETING_TYPE_AUDIO; // 音频会议
                mMeetingTypeText.setText(R.string.audio_meeting);
            } else if (roomType == 2) {
                mMeetingLocalType = MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO; // 重要语音会议
                mMeetingTypeText.setText(R.string.important_voice_conference);
            }

        } else if (meetingType == 1) { // 视频
            if (roomType == 0) {
                mMeetingLocalType = MeetingTools.LOCAL_MEETING_TYPE_VIDEO; // 视频会议
                mMeetingTypeText.setText(R.string.video_meeting);
            }else if (roomType == 2) {
                mMeetingLocalType = MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO; // 重要视频会议
                mMeetingTypeText.setText(R.string.important_video_conference);
            }
        }
        // Forcing detail mode here is why a refetch after cancel edit or after a successful update
        // returns the page to its read-only layout.
        refreshViewMode(false);
        refreshStatus(mPreMeetingInfoEntity.getMeetingId(), mPreMeetingInfoEntity.getStatus());
        mSubjectEt.setText(mPreMeetingInfoEntity.getSubject());
        long beginDate = mPreMeetingInfoEntity.getBeginDate();
        // A zero begin date leaves mStartTime as it was and blanks the texts, so
        // refreshViewMode(true) later shows the choose-time placeholders.
        if (beginDate > 0L) {
            mStartTime = Calendar.getInstance();
            mStartTime.setTimeInMillis(beginDate);
        }
        mBeginTimeTv.setText(beginDate > 0 ? SessionTool.formatTimestamp2Date(beginDate, "HH:mm") : "");
        // The date line is the localized month-day pattern, two spaces, then the weekday from
        // DateUtils.
        mBeginDateTv.setText(beginDate > 0 ? new StringBuffer(SessionTool.formatTimestamp2Date(beginDate,
                getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(beginDate)).toString() : "");
        long endDate = mPreMeetingInfoEntity.getEndDate();
        if (endDate > 0L) {
            mEndTime = Calendar.getInstance();
            mEndTime.setTimeInMillis(endDate);
        }
        mEndTimeTv.setText(endDate > 0 ? SessionTool.formatTimestamp2Date(endDate, "HH:mm") : "");
        mEndDateTv.setText(endDate > 0 ? new StringBuffer(SessionTool.formatTimestamp2Date(endDate,
                getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(endDate)).toString() : "");
        mCreatorNameTv.setText(mPreMeetingInfoEntity.getCreatorName());
        mMeetingNumberTv.setText(mPreMeetingInfoEntity.getMeetingNumber());
        // Server values are copied into the fields the settings fragment and the finish button
        // read, so an edit starts from the stored state.
        mPassword = mPreMeetingInfoEntity.getPassword();
        mWatermark = mPreMeetingInfoEntity.isWatermark();
        // An empty password hides the row and clears the need-join flag. A non-empty one shows the
        // row, but only to the creator.
        if (TextUtils.isEmpty(mPassword)) {
            mMeetingPasswordLayout.setVisibility(View.GONE);
            mNeedJoinPassword = false;
        } else {
            mMeetingPasswordLayout.setVisibility(isCreator() ? View.VISIBLE : View.GONE);
            mMeetingPasswordTv.setText(mPassword);
            mNeedJoinPassword = true;
        }

        mSummaryEditText.setText(mPreMeetingInfoEntity.getDetail());

        // Only the creator sees the invitee count and the reminder row. For anyone else the
        // reminder row is hidden and the member count text is not touched here.
        if (TextUtils.equals(mPreMeetingInfoEntity.getCreator(), mMyJid)) {
            // For example, a guest count of 3 shows "3" followed by the person suffix. A count of
            // 0 shows empty text, which onBackPressed reads as "no members".
            if (mPreMeetingInfoEntity.getGuestCount() > 0) {
                mMemberSizeTv.setText(new StringBuffer().append(mPreMeetingInfoEntity.getGuestCount()).append(getResources().getString(R.string.person)).toString());
            } else {
                mMemberSizeTv.setText("");
            }

            mSetReminderLayout.setVisibility(View.VISIBLE);
            // Reminder is stored in minutes. 60 is shown with the hours string using
            // REMIND_TIME_ONE_HOUR, which is 1, as its count, and any other value leaves the text
            // unchanged.
            mRemindTime = mPreMeetingInfoEntity.getRemindTime();
            if (mRemindTime == 0) { // 不提醒
                mReminderTimeTv.setText(getString(R.string.no_remind));
            } else if (mRemindTime == REMIND_TIME_FIVE_MINUTE) {
                mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_FIVE_MINUTE));
            } else if (mRemindTime == REMIND_TIME_FIFTEEN_MINUTE) {
                mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_FIFTEEN_MINUTE));
            } else if (mRemindTime == REMIND_TIME_THIRTY_MINUTE) {
                mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_THIRTY_MINUTE));
            } else if (mRemindTime == 60) { // 提前1小时
                mReminderTimeTv.setText(getString(R.string.x_hours_ago, REMIND_TIME_ONE_HOUR));
            }
        } else {
            // The creator name is set again here exactly as above, so both branches show it.
            mSetReminderLayout.setVisibility(View.GONE);
            mCreatorNameTv.setText(mPreMeetingInfoEntity.getCreatorName());
        }
    }

    /**设置页面是否是编辑模式*/
    private void refreshViewMode(boolean isUpdateMode) {
        // Edit layout: the cancel text replaces the close icon, subject and summary become
        // editable with length hints, the status is hidden, and the finish button replaces the
        // action row.
        if (isUpdateMode) {
            mCancelIcon.setVisibility(View.GONE);
            mCancelEditTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(getString(R.string.modify_appointment));
            mSettingsIcon.setVisibility(View.VISIBLE);
            mShareIcon.setVisibility(View.GONE);
            mSubjectEt.setEnabled(true);
            mSubjectEt.setHint(getString(R.string.please_enter_theme_within_20_character));
            // Placeholders appear only when no time was loaded, so existing times stay visible
            // when editing starts.
            if (TextUtils.isEmpty(mBeginTimeTv.getText())) {
                mBeginTimeTv.setText(getString(R.string.begin_time));
                mBeginDateTv.setText(getString(R.string.please_choose));
            }
            if (TextUtils.isEmpty(mEndTimeTv.getText())) {
                mEndTimeTv.setText(getString(R.string.end_time));
                mEndDateTv.setText(getString(R.string.please_choose));
            }
            // INVISIBLE rather than GONE keeps the status slot's space so the time row does not
            // shift.
            mReserveStatusTv.setVisibility(View.INVISIBLE);
            mToReminderIcon.setVisibility(View.VISIBLE);
            mSummaryEditText.setEnabled(true);
            mSummaryEditText.setHint(getString(R.string.please_enter_summary_within_50_character));
            mFinishUpdateBtn.setVisibility(View.VISIBLE);
            mEditBtnLayout.setVisibility(View.GONE);

        } else {
            // Detail layout: read-only fields, status visible, and no finish button.
            mCancelIcon.setVisibility(View.VISIBLE);
            mCancelEditTv.setVisibility(View.GONE);
            mTitleTv.setText(getString(R.string.meeting_info_detail));
            mSubjectEt.setEnabled(false);
            mSubjectEt.setHint(null);
            mReserveStatusTv.setVisibility(View.VISIBLE);
            mToReminderIcon.setVisibility(View.GONE);
            mFinishUpdateBtn.setVisibility(View.GONE);

            // Settings and share icons appear only for the creator in detail mode. In edit mode
            // the settings icon shows for everyone who reaches edit mode, which only the creator's
            // update button does.
            if (isCreator()) {
                mSettingsIcon.setVisibility(View.VISIBLE);
                mShareIcon.setVisibility(View.VISIBLE);
            } else {
                mSettingsIcon.setVisibility(View.GONE);
                mShareIcon.setVisibility(View.GONE);
            }
            // Cancelled, ended or auto-ended meetings show no action row. Otherwise the row shows,
            // and update and cancel appear only for the creator when the source is 0, leaving the
            // start button for everyone.
            int status = mPreMeetingInfoEntity.getStatus();
            // 3-取消, 4-结束, 5-自动结束
            if (3 == status || 4 == status || 5 == status) {
                mEditBtnLayout.setVisibility(View.GONE);
            } else {
                mEditBtnLayout.setVisibility(View.VISIBLE);
                if (isCreator() && mPreMeetingInfoEntity.getSource() == 0) {
                    mUpdatePreMeetingBtn.setVisibility(View.VISIBLE);
                    mCancelPreMeetingBtn.setVisibility(View.VISIBLE);
                } else {

                    mUpdatePreMeetingBtn.setVisibility(View.GONE);
                    mCancelPreMeetingBtn.setVisibility(View.GONE);
                }
            }
            // The summary text is reset to the entity's detail, which discards unsaved summary
            // edits when leaving edit mode.
            mSummaryEditText.setEnabled(false);
            mSummaryEditText.setHint(null);
            mSummaryEditText.setText(mPreMeetingInfoEntity.getDetail());
        }

        //设置模式控制
        mIsUpdateMode = isUpdateMode;
        // Each fragment gets the inverted flag so it switches between read-only and editable
        // content together with the page.
        if (mPreMeetingSettingFragment != null) {
            mPreMeetingSettingFragment.setIsDetail(!isUpdateMode);
        }

        if (mMemberTabFragment != null) {
            mMemberTabFragment.setIsDetails(!isUpdateMode);
        }
    }

    /**
     * Does nothing for null or for the fragment already shown. It adds the fragment on first use,
     * shows it if hidden and hides the previous one in one transaction. Committing while allowing
     * state loss avoids an exception when this runs after onSaveInstanceState.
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
        transaction.commitAllowingStateLoss();
        mLastFragment = fragment;
    }

    private void showProgressDialog() {
        // Creates a dialog only when none is showing. It is non-cancelable, so the user waits
        // until InnerHandler dismisses it on the next result.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /** 调用时间选择弹框 */
    private void showTimePopupWindow(View anchorView, Calendar calendar, TimePickerPopupWindow.TimePickerCallback callback) {
        // The picker is seeded with the current selection, which is null when no time has been set
        // yet.
        TimePickerPopupWindow timePickerPopupWindow = new TimePickerPopupWindow(this, calendar);
        timePickerPopupWindow.setTimePickerCallback(callback);
        timePickerPopupWindow.showPopupWindow(anchorView);
    }

    /** 显示返回提醒弹窗 */
    private void showTipsDialog(String tips) {
        // The negative button, labelled OK, finishes the page and discards edits; the positive
        // button, labelled cancel, just closes the dialog so editing continues.
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
                .setMessage(tips)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setPositiveButton(R.string.cancel, null).create();
        dialogFragment.show(getFragmentManager(), null);
        dialogFragment.setCancelable(false);
    }

    private void updatePreMeeting() {
        // Sends the already-updated entity plus the add and delete lists, or null lists when the
        // tab fragment was never opened. The outcome comes back to InnerHandler as code 1057 or
        // 1058.
        showProgressDialog();
        ThreadPoolManager.execute(new UpdatePreMeetingRunnable(mHandler, mPreMeetingInfoEntity,
                mMemberTabFragment != null ? mMemberTabFragment.getAddGuestList() : null,
                mMemberTabFragment != null ? mMemberTabFragment.getDelGuestList() : null));
    }

    /** 进入选择界面添加参会者 */
    public void addMembers() {
        // Opens the member picker with a cap derived from the meeting kind. For example, an audio
        // maximum of 10 becomes 9 after reserving a seat for the creator; with 4 current members
        // the picker may add 5, and with 9 a toast stops it.
        ArrayList<String> currentList = new ArrayList<>();
        if (mMemberTabFragment != null) {
            currentList = mMemberTabFragment.getMemberJids();
        }
        int maxTotalSize;
        // 10-音频会议, 13-重要语音会议
        if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
            maxTotalSize = MeetingTools.getAudioMeetingMaxMemberSize();
        } else {
            maxTotalSize = MeetingTools.getVideoMeetingMaxMemberSize();
        }
        maxTotalSize = maxTotalSize - 1;
        if (currentList.size() >= maxTotalSize) {
            Toast.makeText(this, R.string.selected_reached_upper_limit, Toast.LENGTH_SHORT).show();
            return;
        }

        // 不包括自己
        ArrayList<String> list = new ArrayList<>();
        // The creator and everyone already listed are excluded from the picker so they cannot be
        // chosen twice.
        list.add(mMyJid);
        list.addAll(currentList);
        Intent intent = MemberSelectIntentFactory.create(this, new SelectParamsEntity.Builder().setTitle(getString(R.string.select_members)).setExceptJids(list).setMaxCount(maxTotalSize - currentList.size()).create());
        // The tag must be set before starting the picker, because onMemberSelectEvent ignores
        // results whose tag differs.
        MemberSelectEventManager.getInstance().setSelectFrom(PreMeetingDetailsActivity.class.getSimpleName());
        startActivity(intent);
    }

    /** 获取已邀请参会者列表 */
    public void getInviteMember(int pageNo) {
        // Requests one page of invitees. The result arrives as code 1066 with a list or 1065 on
        // failure, and the entity must already be loaded.
        ThreadPoolManager.execute(new GetMeetingRoomInviteMemberRunnable(mHandler, mPreMeetingInfoEntity.getMeetingId(),
                pageNo, PAGE_SIZE));
    }

    /**
     * 隐藏当前显示的界面
     */
    public void hideFragment() {
        // Hides the visible panel and clears the tracker, returning back presses to page level.
        if (mLastFragment != null && !mLastFragment.isHidden()) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.hide(mLastFragment);
            transaction.commitAllowingStateLoss();
            mLastFragment = null;
        }
    }

    /**
     * 隐藏已邀请成员显示列表
     */
    public void hideMemberTabFragment() {
        // Recomputes the count label from pending changes without touching the entity. For
        // example, 5 guests with 2 added and 1 removed shows 6; a result of 0 or less shows empty
        // text.
        if (mMemberTabFragment != null && !mMemberTabFragment.isHidden()) {
            //更新参会者数量
            ArrayList<String> addGuestList = mMemberTabFragment.getAddGuestList();
            ArrayList<String> delGuestList = mMemberTabFragment.getDelGuestList();
            int size = mPreMeetingInfoEntity.getGuestCount() + addGuestList.size() - delGuestList.size();
            if (size > 0) {
                mMemberSizeTv.setText(new StringBuffer().append(size).append(getResources().getString(R.string.person)).toString());
            } else {
                mMemberSizeTv.setText("");
            }
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.hide(mMemberTabFragment);
            transaction.commitAllowingStateLoss();
            mLastFragment = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1100, used by the share-to-chat option, produces a toast; any other
        // result, or a non-OK one, is ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1100: // 转发分享
                    Toast.makeText(this, R.string.share_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel: settings gets its own back handling and then hides,
        // while the member tab updates the count as it hides.
        if (mLastFragment != null) {
            if (mLastFragment == mPreMeetingSettingFragment) {
                mPreMeetingSettingFragment.back();
                hideFragment();
            } else if (mLastFragment == mMemberTabFragment) {
                hideMemberTabFragment();
            }
        } else {
            // With no panel open, detail mode simply closes. Edit mode closes silently only when
            // subject, summary, both times, member count and reminder are all empty or unset, and
            // otherwise asks for confirmation.
            if (!mIsUpdateMode) {
                finish();
            } else {
                if (TextUtils.isEmpty(mSubjectEt.getText().toString().trim())
                        && TextUtils.isEmpty(mSummaryEditText.getText().toString().trim()) && mStartTime == null
                        && mEndTime == null && TextUtils.isEmpty(mMemberSizeTv.getText().toString()) && mRemindTime <= 0) {
                    finish();
                } else {
                    showTipsDialog(getResources().getString(R.string.confirm_cancel_modify_pre_meeting));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close icon behaves exactly like the back key.
            case R.id.icon_cancel:
                onBackPressed();
                break;
            // Cancel edit drops both fragments so pending invitee and settings changes are
            // discarded, then refetches the meeting. The 1060 result runs refreshUI, which
            // restores detail mode; no progress dialog is shown for this request.
            case R.id.tv_cancel_edit:
                mMemberTabFragment = null;
                mPreMeetingSettingFragment = null;
                ThreadPoolManager.execute(new GetPreMeetingInfoRunnable(mHandler, mPreMeetingInfoEntity.getMeetingId()));
                break;
            case R.id.icon_settings:
                // The settings fragment is built once from the current values. Its callback writes
                // the choices back into the fields and refreshes the password row.
                if (mPreMeetingSettingFragment == null) {
                    mPreMeetingSettingFragment = PreMeetingSettingFragment.getInstance(mWatermark, mNeedJoinPassword, mPassword, !mIsUpdateMode);
                    mPreMeetingSettingFragment.setCallback(new PreMeetingSettingFragment.Callback() {

                        @Override
                        public void result(boolean watermark, boolean needPassword, String password) {
                            mWatermark = watermark;
                            mNeedJoinPassword = needPassword;
                            // The password is kept only when a password is required. For example,
                            // turning the requirement off sets mPassword to null, which hides the
                            // row.
                            if (mNeedJoinPassword) {
                                mPassword = password;
                            } else {
                                mPassword = null;
                            }
                            if (TextUtils.isEmpty(mPassword)) {
                                mMeetingPasswordLayout.setVisibility(View.GONE);
                            } else {
                                mMeetingPasswordLayout.setVisibility(isCreator() ? View.VISIBLE : View.GONE);
                                mMeetingPasswordTv.setText(mPassword);
                            }
                            hideFragment();
                        }
                    });
                }
                showFragment(mPreMeetingSettingFragment);
                break;
            case R.id.icon_share:
                // Share menu with three options: forward to a chat, fetch and copy an invitation
                // link, or open the QR code screen.
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color),
                        getString(R.string.share_to_chat), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = ForwardMessageIntentFactory.createForwardMessage(
                                        PreMeetingDetailsActivity.this,
                                        MessageFactory.createMessageByPreMeetingInfoEntity(mPreMeetingInfoEntity), true);
                                // Request code 1100 is matched in onActivityResult to show the
                                // share-success toast.
                                startActivityForResult(intent, 1100);
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                        getString(R.string.copy_link_to_share), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The link fetch returns as code 1073, where the invitation text
                                // is built and copied.
                                ThreadPoolManager.execute(new GetMeetingShareLinkRunnable(mHandler,
                                        mPreMeetingInfoEntity.getMeetingId()));
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                        getString(R.string.view_qr_code), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PreMeetingDetailsActivity.this, ViewQrCodeActivity.class);
                                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mPreMeetingInfoEntity.getMeetingId());
                                startActivity(intent);
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                menu.show();
                break;
            case R.id.ll_start_time:
                // Time rows only open pickers in edit mode.
                if (!mIsUpdateMode) {
                    break;
                }
                showTimePopupWindow(v, mStartTime, new TimePickerPopupWindow.TimePickerCallback() {
                    @Override
                    public void onPick(Calendar calendar) {
                        // The start time is accepted without a past-time check. The finish button
                        // is enabled only once an end time is also set.
                        mStartTime = calendar;
                        long timestamp = calendar.getTimeInMillis();
                        mBeginTimeTv.setText(SessionTool.formatTimestamp2Date(timestamp, "HH:mm"));
                        mBeginDateTv.setText(new StringBuffer(SessionTool.formatTimestamp2Date(timestamp,
                                getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(timestamp)).toString());
                        if (mEndTime != null) {
                            mFinishUpdateBtn.setEnabled(true);
                        }
                    }
                });
                break;
            case R.id.ll_end_time:
                if (!mIsUpdateMode) {
                    break;
                }
                showTimePopupWindow(v, mEndTime, new TimePickerPopupWindow.TimePickerCallback() {
                    @Override
                    public void onPick(Calendar calendar) {
                        // An end time earlier than now is rejected with a toast, and mEndTime is
                        // left unchanged.
                        if (calendar.getTime().before(Calendar.getInstance().getTime())) {
                            Toast.makeText(PreMeetingDetailsActivity.this, R.string.end_time_greater_current_time, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mEndTime = calendar;
                        long timestamp = calendar.getTimeInMillis();
                        mEndTimeTv.setText(SessionTool.formatTimestamp2Date(timestamp, "HH:mm"));
                        mEndDateTv.setText(new StringBuffer(SessionTool.formatTimestamp2Date(timestamp,
                                getString(R.string.format_MM_dd))).append("  ").append(DateUtils.timestamp2Week(timestamp)).toString());
                        if (mStartTime != null) {
                            mFinishUpdateBtn.setEnabled(true);
                        }
                    }
                });
                break;
            case R.id.rl_invite_members:
                if (mMemberTabFragment == null) {
                    // Created with the detail flag matching the current mode and the local meeting
                    // type.
                    mMemberTabFragment = ReserveMemberTabFragment.newInstance(!mIsUpdateMode, mMeetingLocalType);
                }
                showFragment(mMemberTabFragment);
                break;
            case R.id.rl_set_reminder:
                // The reminder menu only opens in edit mode. Each option sets mRemindTime in
                // minutes and its label; nothing is saved until finish.
                if (!mIsUpdateMode) {
                    break;
                }
                menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_one_level_text_color), getString(R.string.no_remind), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mRemindTime = 0;
                        mReminderTimeTv.setText(getString(R.string.no_remind));
                    }
                });
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                        getString(R.string.x_minutes_ago, REMIND_TIME_FIVE_MINUTE), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mRemindTime = REMIND_TIME_FIVE_MINUTE;
                                mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_FIVE_MINUTE));
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                        getString(R.string.x_minutes_ago, REMIND_TIME_FIFTEEN_MINUTE), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mRemindTime = REMIND_TIME_FIFTEEN_MINUTE;
                                mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_FIFTEEN_MINUTE));
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.MID, getResources().getColor(R.color.snim_one_level_text_color),
                        getString(R.string.x_minutes_ago, REMIND_TIME_THIRTY_MINUTE), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mRemindTime = REMIND_TIME_THIRTY_MINUTE;
                                mReminderTimeTv.setText(getString(R.string.x_minutes_ago, REMIND_TIME_THIRTY_MINUTE));
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                        getString(R.string.x_hours_ago, REMIND_TIME_ONE_HOUR), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The one-hour option stores 60 minutes, matching the 60 check in
                                // refreshUI.
                                mRemindTime = 60;
                                mReminderTimeTv.setText(getString(R.string.x_hours_ago, REMIND_TIME_ONE_HOUR));
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                menu.show();
                break;
            case R.id.btn_update_meeting:
                // Entering edit mode only changes the layout; no data is copied into the entity
                // until the finish button.
                refreshViewMode(true);
                break;
            case R.id.btn_cancel_meeting:
                // Confirmation uses a negative cancel button and a positive OK button. Only OK
                // starts the cancel request, whose result returns as code 1061 or 1062.
                if (mPreMeetingInfoEntity == null) {
                    break;
                }
                CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this).setMessage(R.string.confirm_cancel_this_pre_meeting).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showProgressDialog();
                        ThreadPoolManager.execute(new CancelPreMeetingRunnable(mHandler, mPreMeetingInfoEntity.getMeetingId()));
                    }
                }).create();
                dialogFragment.show(getFragmentManager(), null);
                dialogFragment.setCancelable(false);
                break;
            case R.id.btn_start_meeting:
                // Status 0 allows starting only on the calendar day of the scheduled start. For
                // example, a 23:00 start may be opened at 09:00 the same day, but not the day
                // before. Status 1 enters directly, and any other status does nothing.
                int status = mPreMeetingInfoEntity.getStatus();
                if (status == 0) { // 待开始
                    Calendar now = Calendar.getInstance();
                    if ((now.get(Calendar.YEAR) != mStartTime.get(Calendar.YEAR))
                            || (now.get(Calendar.DAY_OF_YEAR) != mStartTime.get(Calendar.DAY_OF_YEAR))) {
                        // 会议日期未到,不能提前开会
                        Toast.makeText(this, R.string.meeting_not_due, Toast.LENGTH_SHORT).show();
                        break;
                    }
                } else if (1 != status) { // 非时间到
                    break;
                }
                // Unlike the automatic entry for status 2, this intent carries no need-join extra.
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, mPreMeetingInfoEntity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingLocalType);
                MeetingTools.enterMeetingRoom(this, intent);
                break;
            case R.id.btn_finish_update:
                // Saving requires the feature check on the given key to pass; a false result ends
                // the click.
                if (!MeetingTools.checkIsSupportFunctionAndPrompt("DIRECT_BROADCAST_ORDER")) {
                    break;
                }
                if (mStartTime == null || mEndTime == null) {
                    break;
                }
                // The end must be at least one minute after the start. For example, a 10:00 start
                // with a 10:00:30 end is before 10:01 and is rejected. The button stays disabled
                // until a picker enables it again.
                Calendar compareCalendar = Calendar.getInstance();
                compareCalendar.setTimeInMillis(mStartTime.getTimeInMillis());
                compareCalendar.add(Calendar.MINUTE, 1);
                if (mEndTime.getTime().before(compareCalendar.getTime())) {
                    mFinishUpdateBtn.setEnabled(false);
                    Toast.makeText(this, R.string.end_time_must_be_greater_than_start_time, Toast.LENGTH_SHORT)
                            .show();
                    break;
                }

                // The end may be at most 24 hours and one minute after the start. For example,
                // with a 10:00 start, 10:01 the next day passes because it is not before the
                // limit, but 10:02 fails. The toast is prefixed with the meeting kind.
                compareCalendar = Calendar.getInstance();
                compareCalendar.setTimeInMillis(mStartTime.getTimeInMillis());
                compareCalendar.add(Calendar.DAY_OF_MONTH, 1);
                compareCalendar.add(Calendar.MINUTE, 1);
                if (compareCalendar.getTime().before(mEndTime.getTime())) {
                    mFinishUpdateBtn.setEnabled(false);
                    StringBuffer toast = new StringBuffer();
                    if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                        toast.append(getString(R.string.video_meeting));
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO || mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                        toast.append(getString(R.string.audio_meeting));
                    }
                    toast.append(getString(R.string.duration_cannot_exceed_24_hours));
                    Toast.makeText(this, toast.toString(), Toast.LENGTH_SHORT).show();
                    break;
                }

                // A blank subject is replaced by a type-specific default that includes the user's
                // display name from the staff cache.
                String myName = SmallStaffCache.get(LoginAccountManager.getAccount().getUid()).getDisplayName();
                String subjectText = mSubjectEt.getText().toString().trim();
                if (TextUtils.isEmpty(subjectText)) {
                    if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
                        subjectText = getString(R.string.format_video_meeting_default_subject, myName);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                        subjectText = getString(R.string.format_important_video_meeting_default_subject, myName);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
                        subjectText = getString(R.string.format_audio_meeting_default_subject, myName);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                        subjectText = getString(R.string.format_important_audio_meeting_default_subject, myName);
                    }
                }
                // The edits are written into the shared entity before sending, so the local entity
                // already holds them even if the server rejects the update.
                mPreMeetingInfoEntity.setSubject(subjectText);
                mPreMeetingInfoEntity.setDetail(mSummaryEditText.getText().toString().trim());

                mPreMeetingInfoEntity.setBeginDate(mStartTime.getTimeInMillis());
                mPreMeetingInfoEntity.setEndDate(mEndTime.getTimeInMillis());
                mPreMeetingInfoEntity.setRemindTime(mRemindTime);
                mPreMeetingInfoEntity.setWatermark(mWatermark);
                mPreMeetingInfoEntity.setPassword(mPassword);
                updatePreMeeting();
                break;
            default:
                break;
        }
    }

    /**
     * Setup order: bind the views, register for events, then read the intent. A meeting id takes
     * precedence and is fetched with a progress dialog; otherwise the passed entity is shown at
     * once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_meeting_details);
        mFragmentManager = getFragmentManager();
        mMyJid = LoginAccountManager.getAccount().getUid();
        initView();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        mPreMeetingInfoEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_PRE_INFO_ENTITY);
        String meetingId = getIntent().getStringExtra(EventUtils.EXTRA_MEETING_ID);
        // With neither an id nor an entity the page closes immediately. The event registration
        // made above is still undone in onDestroy.
        if (TextUtils.isEmpty(meetingId) && mPreMeetingInfoEntity == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(meetingId)) {
            showProgressDialog();
            ThreadPoolManager.execute(new GetPreMeetingInfoRunnable(mHandler, meetingId));
        } else if (mPreMeetingInfoEntity != null) {
            refreshUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and nulling keep the bus from delivering events to a destroyed page.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }
//EventBus消息的传递与处理
    public class EventBusHandler {
        /**
         * The private constructor means only the enclosing activity creates this subscriber.
         */
        private EventBusHandler() {
        }

        /**
         * Delivered on the main thread; closes this page whenever the event is posted.
         */
        @Subscribe(threadMode = ThreadMode.MAIN) //关闭预约详情页面
        public void onFinishPreInfoActivityEvent(UiEvents.FinishPreDetailsActivityEvent event) {
            finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN) //获取成员选择结果
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Only results tagged with this activity's name and containing at least one member are
            // passed to the member tab.
            String selectFrom = event.getSelectFrom();
            if (!TextUtils.equals(selectFrom, PreMeetingDetailsActivity.class.getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> selectedResult = event.getList();
            if (selectedResult == null || selectedResult.isEmpty()) {
                return;
            }
            addMemberResult(selectedResult);
        }
    }

    public class InnerHandler extends Handler {
        /**
         * The private constructor means only the enclosing activity's field initialiser creates
         * this handler.
         */
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results arriving after the page started finishing are ignored.
            if (isFinishing()) {
                return;
            }
            // Every message dismisses the progress dialog first, including results of requests
            // that never showed one.
            dismissProgressDialog();
            switch (msg.what) {
                // Failing to load closes the page, since there is nothing to display.
                case 1059: // 获取预约信息失败
                    Toast.makeText(PreMeetingDetailsActivity.this, R.string.obtain_message_fail,
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1060: // 获取预约信息成功
                    GetPreMeetingInfoEntity preInfoEntity = (GetPreMeetingInfoEntity) msg.obj;
                    // A success carrying no meeting info leaves the screen as it was.
                    if (preInfoEntity.getPreMeetingInfo() == null) {
                        break;
                    }
                    mPreMeetingInfoEntity = preInfoEntity.getPreMeetingInfo();
                    refreshUI();
                    break;
                case 1057: // 修改预约失败
                    Toast.makeText(PreMeetingDetailsActivity.this, R.string.fail_to_modify,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1058: // 修改预约成功
                    // After a successful update the page returns to detail mode and folds the
                    // pending invitee changes into the guest count. For example, 5 guests with 2
                    // added and 1 removed gives 6. The lists are cleared so they are not sent
                    // again, the meeting list is told to refresh, and the meeting is refetched.
                    refreshViewMode(false);
                    if (mMemberTabFragment != null) {
                        ArrayList<String> addGuestList = mMemberTabFragment.getAddGuestList();
                        ArrayList<String> delGuestList = mMemberTabFragment.getDelGuestList();
                        int size = mPreMeetingInfoEntity.getGuestCount() + addGuestList.size() - delGuestList.size();
                        mPreMeetingInfoEntity.setGuestCount(size);

                        addGuestList.clear();
                        delGuestList.clear();
                    }
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    ThreadPoolManager.execute(new GetPreMeetingInfoRunnable(mHandler, mPreMeetingInfoEntity.getMeetingId()));
                    break;
                case 1061: // 取消预约失败
                    Toast.makeText(PreMeetingDetailsActivity.this, R.string.cancel_reserve_failed, Toast.LENGTH_SHORT).show();
                    break;
                case 1062: // 取消预约成功
                    // A successful cancel updates the screen in place without refetching: it marks
                    // the meeting cancelled and hides the actions, settings and share controls.
                    mReserveStatusTv.setText(getResources().getString(R.string.cancelled));
                    mReserveStatusTv.setTextColor(getResources().getColor(R.color.snim_mid_gray));
                    mEditBtnLayout.setVisibility(View.GONE);
                    mSettingsIcon.setVisibility(View.GONE);
                    mShareIcon.setVisibility(View.GONE);
                    EventBus.getDefault().post(new UiEvents.VideoConferenceListRefreshEvent());
                    break;
                case 1073: // 获取分享链接成功，复制邀请信息
                    // Time text example: the same start and end day gives "yyyy/MM/dd
                    // HH:mm-HH:mm"; different days append the full end date and time; an end time
                    // of 0 shows only the start.
                    GetMeetingShareLinkEntity shareLinkEntity = (GetMeetingShareLinkEntity) msg.obj;
                    long beginTime = shareLinkEntity.getBeginDate();
                    long endTime = shareLinkEntity.getEndDate();
                    StringBuffer timeText = new StringBuffer(SessionTool.formatTimestamp2Date(beginTime, "yyyy/MM/dd"));
                    timeText.append(" ");
                    timeText.append(SessionTool.formatTimestamp2Date(beginTime, "HH:mm"));
                    if (endTime > 0) {
                        if (TextUtils.equals(SessionTool.formatTimestamp2Date(beginTime, "yyyy/MM/dd"),
                                SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd"))) {
                            timeText.append("-");
                            timeText.append(SessionTool.formatTimestamp2Date(endTime, "HH:mm"));
                        } else {
                            timeText.append("-");
                            timeText.append(SessionTool.formatTimestamp2Date(endTime, "yyyy/MM/dd HH:mm"));
                        }
                    }
                    // The type label comes from the local type and stays empty if none matches.
                    String meetingTypeStr = "";
                    if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_VIDEO) {
                        meetingTypeStr = getString(R.string.video_meeting);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO) {
                        meetingTypeStr = getString(R.string.important_video_conference);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_AUDIO) {
                        meetingTypeStr = getString(R.string.audio_meeting);
                    } else if (mMeetingLocalType == MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO) {
                        meetingTypeStr = getString(R.string.important_voice_conference);
                    }

                    // Invitation lines are joined with newlines: invitation, subject, time,
                    // meeting number, a join prompt, then the link on its own last line.
                    StringBuffer copyText = new StringBuffer()
                            .append(getString(R.string.format_invite_you_join_meeting, meetingTypeStr)).append("\n")
                            .append(getString(R.string.format_subject, shareLinkEntity.getSubject())).append("\n")
                            .append(getString(R.string.format_time, timeText)).append("\n")
                            .append(getString(R.string.format_meeting_number, shareLinkEntity.getMeetingNumber())).append("\n")
                            .append(getString(R.string.click_link_to_join_meeting)).append("：").append("\n")
                            .append(shareLinkEntity.getLinkUrl());
                    SysApplication.copyToClipboard(copyText.toString());
                    Toast.makeText(PreMeetingDetailsActivity.this, R.string.has_been_copied, Toast.LENGTH_SHORT).show();
                    break;
                case 100: // 网络错误
                    Toast.makeText(PreMeetingDetailsActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1417: // 预约会议出错
                    Toast.makeText(PreMeetingDetailsActivity.this, R.string.pre_meeting_error_tips, Toast.LENGTH_SHORT).show();
                    break;
                case 1066: // 获取已邀请成员成功
                    // The invitee page arrives as a list in msg.obj and is forwarded only if the
                    // tab fragment still exists.
                    ArrayList<SmallStaffBean> memberList = (ArrayList<SmallStaffBean>) msg.obj;
                    if (mMemberTabFragment != null) {
                        mMemberTabFragment.setInviteMemberResult(memberList);
                    }
                    break;
                case 1065: // 获取已邀请成员失败
                    // Failure passes null, so the fragment receives a result even when loading
                    // failed.
                    if (mMemberTabFragment != null) {
                        mMemberTabFragment.setInviteMemberResult(null);
                    }
                default:
                    break;
            }
        }
    }

}
