/*
 * Shows the history screen for one live session passed in by intent. Static details are filled at
 * once, and the rest is loaded by background runnables that report back to mHandler. The session
 * status picks which requests run: statuses 3 and 5 fetch only pre-live guest info, and any other
 * status fetches reward totals, joined members and the replay list. mHandler switches on msg.what
 * and dismisses the wait dialog for every message. mExpiryDate is shared by the replay list, the
 * validity row and the date menu, and only the creator gets the replay-access switch and validity
 * controls.
 */
package com.mivaro.snmessenger.videoconference.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selterel.coreviews.lzpickerview.TimePickerView;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetLiveReplayListEntity;
import com.mivaro.imengine.entity.http.GetPreLiveInfoEntity;
import com.mivaro.imengine.entity.http.GetRewardSummaryEntity;
import com.mivaro.imengine.entity.http.PreInfoEntity;
import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.ChangeLiveReplayDateRunnable;
import com.mivaro.snmessenger.businessunit.ChangeLiveReplayEnableRunnable;
import com.mivaro.snmessenger.businessunit.GetLiveReplayListRunnable;
import com.mivaro.snmessenger.businessunit.GetPreLiveInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetRewardSummaryRunnable;
import com.mivaro.snmessenger.businessunit.GetVideoRoomJoinedListRunnable;
import com.mivaro.snmessenger.util.Time;
import com.mivaro.snmessenger.videoconference.adapter.LiveReplayAdapter;
import com.mivaro.snmessenger.videoconference.adapter.VideoConferenceParticipantsAdapter;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.NestListView;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * <>直播历史记录</>
 */

public class LiveRecordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replay-access switch shown only to the creator; its checked state is sent as the requested
     * value, and the handler rolls it back when the change fails or is rejected.
     */
    private ToggleButton mAllowWatchBtn;
    private TextView mLikeNumber;
    private TextView mValidityTv;
    private ListView mMemberLv;
    private TextView mMemberSizeTv;
    /**
     * Progress dialog shown in onCreate, on a switch tap and by setValidityDate; mHandler
     * dismisses it on every message it handles.
     */
    private ProgressBarDialogFragment mWaitDialogFragment;
    /**
     * Session read from the intent extra; its creator id, meeting id and status drive both the
     * layout and every request.
     */
    private VideoConferenceEntity mEntity;
    private NestListView mReplayLv;
    private TextView mNoReplayTv;
    private LinearLayout mPlaybackLayout;
    private TextView mRewardNumber;
    private TextView mInviteMemberSizeTv;
    /**
     * Replay expiry time in milliseconds, filled from the replay list response or a successful
     * date change; zero or less means the replay never expires.
     */
    private long mExpiryDate;

    /**
     * Example: setValidityDate(-1) succeeds, case 1093 stores -1, and this shows the permanent
     * string; a stored millisecond time shows as year/month/day.
     */
    private void refreshValidityUI() {
        if (mExpiryDate > 0) {
            mValidityTv.setText(SessionTool.formatTimestamp2Date(mExpiryDate, "yyyy/MM/dd"));
        } else {
            mValidityTv.setText(getString(R.string.permanent));
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so results posted from
     * ThreadPoolManager workers are handled on the UI thread, where views may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the user closes the screen; skipping them keeps the dialog
            // and views of a finishing activity untouched.
            if (isFinishing()) {
                return;
            }
            // Dismissed for every message, even those whose case returns early, because all
            // requests share this one dialog.
            mWaitDialogFragment.dismiss();
            switch (msg.what) {
                case 308: { // joined member list
                    ArrayList<VideoConferenceMemberEntity> entityList = (ArrayList<VideoConferenceMemberEntity>)msg.obj;
                    String creator = mEntity.getCreator();
                    // Puts the creator first, then the rest by compare key; e.g. creator u1 with
                    // members u3, u1, u2 gives u1 first, followed by u3 and u2 in compare-key
                    // order.
                    Collections.sort(entityList, new MyComparator(creator));
                    VideoConferenceParticipantsAdapter adapter = new VideoConferenceParticipantsAdapter(LiveRecordActivity.this, entityList, creator);
                    mMemberLv.setAdapter(adapter);
                    // An empty list clears the count label rather than showing zero persons.
                    if (entityList.size() > 0) {
                        mMemberSizeTv.setText(entityList.size() + getResources().getString(R.string.person));
                    } else {
                        mMemberSizeTv.setText("");
                    }
                    break;
                }
                case 1095: { // replay list
                    GetLiveReplayListEntity entity = (GetLiveReplayListEntity)msg.obj;
                    if (entity == null) {
                        return;
                    }
                    // Stored for every viewer, because the replay click listener below checks it
                    // even when the validity row is hidden.
                    mExpiryDate = entity.getExpiryDate();
                    // Creator: show the validity and mirror the server's replay flag on the
                    // switch, then list the replays even when replay is disabled. Others: a
                    // disabled replay hides the whole playback section and stops here.
                    if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), mEntity.getCreator())) {
                        refreshValidityUI();
                        if (entity.isReplayEnable()) {
                            mAllowWatchBtn.setChecked(true);
                        } else {
                            mAllowWatchBtn.setChecked(false);
                        }
                    } else if (!entity.isReplayEnable()) {
                        mPlaybackLayout.setVisibility(View.GONE);
                        return;
                    }
                    // Raw list; the click listener casts each item to Parcelable to pass it to the
                    // playback screen, so every item must be parcelable.
                    final ArrayList entityList = entity.getReplayList();
                    if (entityList == null || entityList.isEmpty()) {
                        mNoReplayTv.setVisibility(View.VISIBLE);
                        mReplayLv.setVisibility(View.GONE);
                    } else {
                        mNoReplayTv.setVisibility(View.GONE);
                        mReplayLv.setVisibility(View.VISIBLE);
                        LiveReplayAdapter adapter = new LiveReplayAdapter(LiveRecordActivity.this, entityList);
                        mReplayLv.setAdapter(adapter);
                        mReplayLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Checked at click time rather than when the list loads, so a
                                // replay that expires while the screen is open is still blocked; a
                                // permanent value (zero or less) skips the check.
                                if (mExpiryDate > 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(mExpiryDate);
                                    if (calendar.getTime().before(Calendar.getInstance().getTime())) {
                                        Toast.makeText(LiveRecordActivity.this, R.string.video_has_expired_please_contact_administrator, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                Intent intent = new Intent(LiveRecordActivity.this, LivePlaybackActivity.class);
                                intent.putExtra(EventUtils.EXTRA_REPLAY_ENTITY, (Parcelable) entityList.get(position));
                                startActivity(intent);
                            }
                        });
                    }
                    break;
                }
                case 1099: { // replay enable change failed, network error
                    // msg.obj carries the state that was requested; setting its opposite puts the
                    // switch back where it was before the tap.
                    boolean isChecked = (Boolean)msg.obj;
                    mAllowWatchBtn.setChecked(!isChecked);
                    Toast.makeText(LiveRecordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1098: { // replay enable change rejected
                    // Same rollback as the network-error case, but without a toast.
                    boolean isChecked = (Boolean)msg.obj;
                    mAllowWatchBtn.setChecked(!isChecked);
                    break;
                }
                case 1094: { // expiry date change failed
                    Toast.makeText(LiveRecordActivity.this, R.string.operate_failed_try_later, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1093: { // expiry date changed
                    // msg.obj is the value that was sent, so -1 after choosing permanent makes
                    // refreshValidityUI show the permanent label.
                    mExpiryDate = (Long)msg.obj;
                    refreshValidityUI();
                    break;
                }
                case 789: { // reward summary
                    GetRewardSummaryEntity entity = (GetRewardSummaryEntity)msg.obj;
                    mLikeNumber.setText(String.valueOf(entity.getGiveLikeSum()));
                    mRewardNumber.setText(String.valueOf(entity.getGiveRewardSum()));
                    break;
                }
                case 983: { // pre-live info
                    GetPreLiveInfoEntity entity = (GetPreLiveInfoEntity)msg.obj;
                    // Returning here skips the label update; the wait dialog was already dismissed
                    // above.
                    if (entity == null || entity.getPreLiveInfo() == null) {
                        return;
                    }
                    PreInfoEntity preInfoEntity = entity.getPreLiveInfo();
                    // Zero guests clears the label, like the member count.
                    if (preInfoEntity.getGuestCount() > 0) {
                        mInviteMemberSizeTv.setText(preInfoEntity.getGuestCount() + getResources().getString(R.string.person));
                    } else {
                        mInviteMemberSizeTv.setText("");
                    }
                    break;
                }
                case 100: // network error
                    Toast.makeText(LiveRecordActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_record);
        mEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_VIDEO_CONFERENCE_ENTITY);
        // Without a session entity the screen stays as the bare layout, with no listeners, no
        // dialog and no requests.
        if (mEntity == null) {
            return;
        }
        // Shown before the requests start; the first handled message dismisses it.
        mWaitDialogFragment = ProgressBarDialogFragment.getInstance(this);
        mWaitDialogFragment.show(getFragmentManager(), null);
        findViewById(R.id.icon_cancel).setOnClickListener(this);
        TextView feedbackTv = (TextView)findViewById(R.id.tv_feedback);
        feedbackTv.setOnClickListener(this);
        TextView topicTv = (TextView)findViewById(R.id.conference_topic);
        topicTv.setText(mEntity.getSubject());
        LinearLayout statusLayout = (LinearLayout)findViewById(R.id.ll_status);
        TextView statusTv = (TextView)findViewById(R.id.tv_status);
        LinearLayout startTimeLayout = (LinearLayout)findViewById(R.id.ll_start_time);
        TextView startTimeTv = (TextView)findViewById(R.id.tv_start_time);
        // Start time is always filled; end time is filled only in the status 3 and 5 branches
        // below.
        startTimeTv.setText(SessionTool.formatTimestamp2Date(mEntity.getBeginDate(), "yyyy/MM/dd HH:mm"));
        LinearLayout endTimeLayout = (LinearLayout)findViewById(R.id.ll_end_time);
        TextView endTimeTv = (TextView)findViewById(R.id.tv_end_time);
        LinearLayout inviteMembersLayout = (LinearLayout)findViewById(R.id.ll_invite_members);
        mInviteMemberSizeTv = (TextView)findViewById(R.id.tv_invite_members);
        LinearLayout durationLayout = (LinearLayout)findViewById(R.id.ll_duration);
        TextView durationTv = (TextView)findViewById(R.id.conference_duration);
        TextView numberTv = (TextView)findViewById(R.id.room_number);
        numberTv.setText(mEntity.getRoomNumber());
        LinearLayout creatorLayout = (LinearLayout)findViewById(R.id.ll_creator_name);
        TextView creatorTv = (TextView)findViewById(R.id.tv_creator_name);
        LinearLayout likeLayout = (LinearLayout)findViewById(R.id.like_layout);
        mLikeNumber = (TextView)findViewById(R.id.like_sum);
        LinearLayout giveRewardLayout = (LinearLayout)findViewById(R.id.reward_layout);
        mRewardNumber = (TextView)findViewById(R.id.reward_sum);
        mPlaybackLayout = (LinearLayout)findViewById(R.id.ll_playback);
        LinearLayout membersLayout = (LinearLayout)findViewById(R.id.ll_members);
        LinearLayout allowWatchLayout = (LinearLayout)findViewById(R.id.ll_allow_watch);
        mAllowWatchBtn = (ToggleButton)findViewById(R.id.allow_watch);
        mAllowWatchBtn.setOnClickListener(this);
        LinearLayout validityLayout = (LinearLayout)findViewById(R.id.ll_view_validity);
        validityLayout.setOnClickListener(this);
        mValidityTv = (TextView)findViewById(R.id.tv_validity);
        mNoReplayTv = (TextView)findViewById(R.id.tv_no_playback);
        mReplayLv = (NestListView)findViewById(R.id.lv_playback_video);
        mMemberSizeTv = (TextView)findViewById(R.id.tv_member_size);
        mMemberLv = (ListView)findViewById(R.id.gv_members);
        // Meeting id used as the room id for every request below.
        String roomId = mEntity.getMeetingId();
        int roomStatus = mEntity.getStatus();
        // cancelled live
        if (3 == roomStatus) {
            // Only the guest count is loaded here; likes, rewards, members and replays are never
            // requested, and their sections are hidden.
            ThreadPoolManager.execute(new GetPreLiveInfoRunnable(mHandler, roomId));
            feedbackTv.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusTv.setText(getString(R.string.cancelled));
            statusTv.setTextColor(getResources().getColor(R.color.snim_mid_gray));
            startTimeLayout.setVisibility(View.VISIBLE);
            // An end date of zero or less hides the end-time row.
            if (mEntity.getEndDate() > 0) {
                endTimeLayout.setVisibility(View.VISIBLE);
                endTimeTv.setText(SessionTool.formatTimestamp2Date(mEntity.getEndDate(), "yyyy/MM/dd HH:mm"));
            } else {
                endTimeLayout.setVisibility(View.GONE);
            }
            inviteMembersLayout.setVisibility(View.VISIBLE);
            durationLayout.setVisibility(View.GONE);
            creatorLayout.setVisibility(View.VISIBLE);
            creatorTv.setText(mEntity.getCreatorName());
            likeLayout.setVisibility(View.GONE);
            giveRewardLayout.setVisibility(View.GONE);
            mPlaybackLayout.setVisibility(View.GONE);
            membersLayout.setVisibility(View.GONE);
        } else if (5 == roomStatus) { // automatically ended live
            // Same layout as the cancelled branch apart from the status text and colour.
            ThreadPoolManager.execute(new GetPreLiveInfoRunnable(mHandler, roomId));
            feedbackTv.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            statusTv.setText(getString(R.string.ended_automatically));
            statusTv.setTextColor(getResources().getColor(R.color.snim_fee_yellow));
            startTimeLayout.setVisibility(View.VISIBLE);
            if (mEntity.getEndDate() > 0) {
                endTimeLayout.setVisibility(View.VISIBLE);
                endTimeTv.setText(SessionTool.formatTimestamp2Date(mEntity.getEndDate(), "yyyy/MM/dd HH:mm"));
            } else {
                endTimeLayout.setVisibility(View.GONE);
            }
            inviteMembersLayout.setVisibility(View.VISIBLE);
            durationLayout.setVisibility(View.GONE);
            creatorLayout.setVisibility(View.VISIBLE);
            creatorTv.setText(mEntity.getCreatorName());
            likeLayout.setVisibility(View.GONE);
            giveRewardLayout.setVisibility(View.GONE);
            mPlaybackLayout.setVisibility(View.GONE);
            membersLayout.setVisibility(View.GONE);
        } else {
            // Three independent requests whose answers may arrive in any order; each is handled by
            // its own case in mHandler.
            ThreadPoolManager.execute(new GetRewardSummaryRunnable(mHandler, roomId));
            ThreadPoolManager.execute(new GetVideoRoomJoinedListRunnable(mHandler, roomId, 0));
            ThreadPoolManager.execute(new GetLiveReplayListRunnable(mHandler, roomId));
            long time = mEntity.getDuration();
            // A duration of zero or less leaves the field blank.
            if (time <= 0) {
                durationTv.setText("");
            } else {
                Time dTime = new Time(time);
                String conferenceDuration = dTime.getFormatTime(new int[]{2, 1, 0}, getString(R.string.conference_duration_form));
                durationTv.setText(conferenceDuration);
            }
            // Creator-only controls; for other users these rows keep the visibility set in the
            // layout.
            if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), mEntity.getCreator())) {
                allowWatchLayout.setVisibility(View.VISIBLE);
                validityLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dispatches the close button, the validity row, the replay switch and the feedback link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_cancel:
                finish();
                break;
            case R.id.ll_view_validity:
                // Menu offers permanent, a custom date, or cancel; the cancel entry has no
                // listener and only closes the menu.
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, R.string.permanent, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CharSequence text = mValidityTv.getText();
                        // Compares the text on screen, so picking permanent when it is already
                        // permanent sends no request.
                        if (TextUtils.equals(text.toString(), getString(R.string.permanent))) {
                            return;
                        }
                        setValidityDate(-1);
                    }
                });
                menu.addChild(IMMenu.ChildStyle.DOWN, R.string.custom_date, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar instance = Calendar.getInstance();
                        // The picker opens on the current expiry date, or on today when the replay
                        // is permanent.
                        if (mExpiryDate > 0) {
                            instance.setTimeInMillis(mExpiryDate);
                        }
                        TimePickerView build = new TimePickerView.Builder(LiveRecordActivity.this, new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // Moves the chosen day to 23:59:59, so choosing today is accepted
                                // and the replay stays valid through the end of that day; only
                                // past days fail the check below.
                                calendar.set(Calendar.HOUR_OF_DAY, 23);
                                calendar.set(Calendar.MINUTE, 59);
                                calendar.set(Calendar.SECOND, 59);
                                if (calendar.getTime().before(Calendar.getInstance().getTime())) {
                                    Toast.makeText(LiveRecordActivity.this, R.string.validity_period_must_greater_current_time, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                setValidityDate(calendar.getTimeInMillis());
                            }
                        }).setDate(instance).setLabel("", "", "", "", "", "").setType(new boolean[]{true, true, true, false, false, false})
                          .isCenterLabel(false).setSubmitColor(getResources().getColor(R.color.snim_worm_blue)).setCancelColor(getResources().getColor(R.color.snim_worm_blue))
                                .setLineSpacingMultiplier(1.5f).build();
                        build.show();
                    }
                });
                menu.addChild(IMMenu.ChildStyle.ALONE, R.string.cancel, null);
                menu.show();
                break;
            case R.id.allow_watch:
                // isChecked already reports the new state here, because a ToggleButton flips
                // before calling its click listener; the handler reverts it if the request fails.
                mWaitDialogFragment.show(getFragmentManager(), null);
                ThreadPoolManager.execute(new ChangeLiveReplayEnableRunnable(mHandler, mEntity.getMeetingId(), mAllowWatchBtn.isChecked()));
                break;
            case R.id.tv_feedback:
                startActivity(new Intent(this, LiveRoomFeedbackActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the wait dialog and sends the new expiry: -1 asks for permanent, and any other value
     * is an end-of-day time in milliseconds. The result comes back as case 1093 or 1094.
     */
    private void setValidityDate(long expiryDate) {
        mWaitDialogFragment.show(getFragmentManager(), null);
        ThreadPoolManager.execute(new ChangeLiveReplayDateRunnable(mHandler, mEntity.getMeetingId(), expiryDate));
    }

    /**
     * 创建者排在最前，其余按照 compare key 排序
     */

    public class MyComparator implements Comparator<VideoConferenceMemberEntity> {
        private String creator;

        /**
         * The creator id may be null or empty, in which case no member is moved to the front.
         */
        public MyComparator(String creator) {
            this.creator = creator;
        }

        /**
         * The same object or the same user id compares equal before the creator rule applies.
         * Otherwise the creator's id returns -1 when it is first and 1 when it is second, and all
         * other pairs fall back to compareTo on getCompareKey.
         */
        @Override
        public int compare(VideoConferenceMemberEntity o1, VideoConferenceMemberEntity o2) {
            if (o1 == o2) {
                return 0;
            }
            String id1 = o1.getUserId();
            String id2 = o2.getUserId();
            if (TextUtils.equals(id1, id2)) {
                return 0;
            }
            if (!TextUtils.isEmpty(creator)) {
                if (TextUtils.equals(creator, id1)) {
                    return -1;
                } else if (TextUtils.equals(creator, id2)) {
                    return 1;
                }
            }
            return o1.getCompareKey().compareTo(o2.getCompareKey());
        }
    }
}
