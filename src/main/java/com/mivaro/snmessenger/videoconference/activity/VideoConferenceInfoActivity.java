/*
 * Shows the details and participant lists of a past video conference passed in through the
 * launching intent. onCreate reads the conference entity, fills the header views in initView,
 * shows a wait dialog and starts GetMeetingJoinedRecordRunnable on the thread pool with mHandler
 * as the reply target. mHandler receives the joined and absent member lists, sorts the joined list
 * with the creator first, and adds a tab for each non-empty list. Tab selection rebinds the
 * ListView to the chosen list and records it in mTabType, which onItemClick reads so that a tapped
 * row opens the matching user's profile.
 */
package com.mivaro.snmessenger.videoconference.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mivaro.imengine.entity.http.GetMeetingJoinedRecordEntity;
import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetMeetingJoinedRecordRunnable;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.Time;
import com.mivaro.snmessenger.videoconference.adapter.VideoConferenceParticipantsAdapter;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class VideoConferenceInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Conference read from the intent extra in onCreate and dereferenced immediately, so the extra
     * must be present; initView reads it for every header field.
     */
    private VideoConferenceEntity mEntity;

    private TextView mTopicView;
    private TextView mCreateTimeView;
    private TextView mDurationView;

    private ListView mListView;

    private TabLayout mTab;

    private static final int TAB_TYPE_JOIN = 0;
    private static final int TAB_TYPE_ABSENT = 1;

    /**
     * Which list the ListView is bound to; it starts at TAB_TYPE_JOIN and onItemClick uses it to
     * index into the same list the adapter shows.
     */
    private int mTabType;

    private VideoConferenceParticipantsAdapter mAdapter;

    /**
     * Both lists stay null until mHandler receives a response with that list non-empty.
     */
    private ArrayList<VideoConferenceMemberEntity> mMembers;
    private ArrayList<VideoConferenceMemberEntity> mAbsentMembers;

    /**
     * Shown in onCreate before the request starts and dismissed on whichever reply reaches
     * mHandler first.
     */
    private ProgressBarDialogFragment mWaitDialogFragment;

    private int mGlobalMeetingType;
    private String mCreator;

    /**
     * Created on the UI thread, so the background runnable's reply is handled on the main thread,
     * where views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the activity is finishing is dropped, so no views of a
            // closing screen are updated.
            if (isFinishing()) {
                return;
            }

            if (null != mWaitDialogFragment) {
                mWaitDialogFragment.dismiss();
            }

            int what = msg.what;
            // For 878, obj carries the GetMeetingJoinedRecordEntity with both lists; any other
            // code except 879 is ignored apart from the dialog dismissal above.
            if (what == 878) {
                GetMeetingJoinedRecordEntity entity = (GetMeetingJoinedRecordEntity) msg.obj;
                ArrayList<VideoConferenceMemberEntity> members = entity.getJoinedMembers();
                ArrayList<VideoConferenceMemberEntity> absentMembers = entity.getAbsentMembers();
                mTab.setVisibility(View.VISIBLE);
                // A tab is added only for a non-empty list. TabLayout selects the first tab added,
                // which fires onTabSelected and rebinds the adapter. If both lists are empty, the
                // tab bar is shown with no tabs.
                if (null != members && !members.isEmpty()) {
                    mMembers = members;
                    // Sorting happens before the adapter is built, so the creator's row is at
                    // position 0 and onItemClick positions match the displayed order.
                    Collections.sort(mMembers, new MyComparator(mCreator));
                    mAdapter = new VideoConferenceParticipantsAdapter(VideoConferenceInfoActivity.this,
                            mMembers, mCreator);
                    mListView.setAdapter(mAdapter);

                    mTab.addTab(mTab.newTab()
                            .setText(getString(R.string.join_members_format, String.valueOf(mMembers.size())))
                            .setTag(TAB_TYPE_JOIN));
                }

                // The absent tab is added second. When the joined list is empty it becomes the
                // only and selected tab, so mTabType switches to TAB_TYPE_ABSENT.
                if (null != absentMembers && !absentMembers.isEmpty()) {
                    mAbsentMembers = absentMembers;
                    mTab.addTab(mTab.newTab()
                            .setText(getString(R.string.absent_members_format,
                                    null == mAbsentMembers ? "0" : String.valueOf(mAbsentMembers.size())))
                            .setTag(TAB_TYPE_ABSENT));
                }
            } else if (what == 879) {
                // For 879 the tab bar is hidden and the list is left without an adapter.
                mTab.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Orders members with the creator first, then by compare key; two entries with the same user
     * id compare as equal.
     */
    public class MyComparator implements Comparator<VideoConferenceMemberEntity> {

        private String creator;

        public MyComparator(String creator) {
            this.creator = creator;
        }

        @Override
        public int compare(VideoConferenceMemberEntity m1, VideoConferenceMemberEntity m2) {
            if (m1 == m2) {
                return 0;
            }

            String userId1 = m1.getUserId();
            String userId2 = m2.getUserId();
            if (TextUtils.equals(userId1, userId2)) {
                return 0;
            }

            // Example: with creator "u1", comparing "u1" to "u2" returns -1 and "u2" to "u1"
            // returns 1, so the creator sorts ahead of everyone. An empty creator skips this rule.
            if (!TextUtils.isEmpty(creator)) {
                if (TextUtils.equals(creator, userId1)) {
                    return -1;
                } else if (TextUtils.equals(creator, userId2)) {
                    return 1;
                }
            }

            return m1.getCompareKey().compareTo(m2.getCompareKey());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference_info);

        // The order matters: mEntity and mCreator must be set before initView and before the
        // request, because both read them.
        mEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_VIDEO_CONFERENCE_ENTITY);
        String meetingId = mEntity.getMeetingId();
        mCreator = mEntity.getCreator();
        mGlobalMeetingType = mEntity.getType();

        initView();

        mWaitDialogFragment = ProgressBarDialogFragment.getInstance(this);
        mWaitDialogFragment.show(getFragmentManager(), null);

        // The request runs off the main thread and reports back only through mHandler; the meeting
        // type is passed along with the id.
        ThreadPoolManager.execute(new GetMeetingJoinedRecordRunnable(mHandler, meetingId, mGlobalMeetingType));
    }

    /**
     * Fills the header from mEntity, registers the tab listener and binds the list's click
     * handler; it must run after mEntity is assigned.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.meeting_records);

        TextView subjectText = (TextView) findViewById(R.id.tv_subject);
        LinearLayout layoutConfTime = (LinearLayout) findViewById(R.id.ll_conf_time);
        LinearLayout layoutDuration = (LinearLayout) findViewById(R.id.ll_duration);
        mTopicView = (TextView) findViewById(R.id.conference_topic);
        mCreateTimeView = (TextView) findViewById(R.id.conference_start_time);
        mDurationView = (TextView) findViewById(R.id.conference_duration);

        ((TextView) findViewById(R.id.room_number)).setText(mEntity.getRoomNumber());

        LinearLayout layoutStatus = (LinearLayout)findViewById(R.id.ll_status);
        TextView statusText = (TextView)findViewById(R.id.tv_status);
        LinearLayout layoutStartTime = (LinearLayout)findViewById(R.id.ll_start_time);
        TextView textStartTime = (TextView)findViewById(R.id.tv_start_time);
        LinearLayout layoutEndTime =(LinearLayout)findViewById(R.id.ll_end_time);
        TextView textEndTime = (TextView)findViewById(R.id.tv_end_time);
        LinearLayout layoutCreatorName =(LinearLayout)findViewById(R.id.ll_creator_name);
        TextView textCreatorName = (TextView)findViewById(R.id.tv_creator_name);
        // Only statuses 3 and 5 show the status, start, end and creator rows and hide the
        // conference-time and duration rows; the two branches differ in status text, colour and
        // start-time precision.
        int status = mEntity.getStatus();
        if (3 == status) {//状态为已取消
            subjectText.setText(R.string.meeting_subject);
            layoutConfTime.setVisibility(View.GONE);
            layoutDuration.setVisibility(View.GONE);
            layoutStatus.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.cancelled));
            statusText.setTextColor(getResources().getColor(R.color.snim_mid_gray));
            layoutStartTime.setVisibility(View.VISIBLE);
            // The cancelled case shows the start time to the minute, while the auto-ended case
            // below shows it to the second.
            textStartTime.setText(SessionTool.formatTimestamp2Date(mEntity.getBeginDate(),"yyyy/MM/dd HH:mm"));
            // The end-time row appears only for a positive end date, so 0 or a negative value
            // hides it.
            if (mEntity.getEndDate()>0) {
                layoutEndTime.setVisibility(View.VISIBLE);
                textEndTime.setText(SessionTool.formatTimestamp2Date(mEntity.getEndDate(),"yyyy/MM/dd HH:mm"));
            } else {
                layoutEndTime.setVisibility(View.GONE);
            }
            layoutCreatorName.setVisibility(View.VISIBLE);
            textCreatorName.setText(mEntity.getCreatorName());
        } else if (5 == status) {//状态为自动结束
            subjectText.setText(R.string.meeting_subject);
            layoutConfTime.setVisibility(View.GONE);
            layoutDuration.setVisibility(View.GONE);
            layoutStatus.setVisibility(View.VISIBLE);
            statusText.setText(getString(R.string.ended_automatically));
            statusText.setTextColor(getResources().getColor(R.color.snim_fee_yellow));
            layoutStartTime.setVisibility(View.VISIBLE);
            textStartTime.setText(SessionTool.formatTimestamp2Date(mEntity.getBeginDate(),"yyyy/MM/dd HH:mm:ss"));
            if (mEntity.getEndDate()>0) {
                layoutEndTime.setVisibility(View.VISIBLE);
                textEndTime.setText(SessionTool.formatTimestamp2Date(mEntity.getEndDate(),"yyyy/MM/dd HH:mm"));
            } else {
                layoutEndTime.setVisibility(View.GONE);
            }
            layoutCreatorName.setVisibility(View.VISIBLE);
            textCreatorName.setText(mEntity.getCreatorName());
        }else {
            layoutStatus.setVisibility(View.GONE);
            layoutStartTime.setVisibility(View.GONE);
            layoutEndTime.setVisibility(View.GONE);
            layoutCreatorName.setVisibility(View.GONE);
        }

        mTopicView.setText(mEntity.getSubject());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The create time is treated as epoch milliseconds and formatted in the device's default
        // time zone.
        Date date = new Date(mEntity.getCreateTime());
        mCreateTimeView.setText(simpleDateFormat.format(date));

        long duration = mEntity.getDuration();
        String formatDuration = "";
        // A duration of 0 or less leaves the duration text empty instead of formatting it.
        if (duration > 0) {
            formatDuration = new Time(duration).getFormatTime(new int[]{2, 1, 0},
                    getString(R.string.conference_duration_form));

        }
        mDurationView.setText(formatDuration);


        mTab = (TabLayout) findViewById(R.id.tab);
        mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the Integer set when the tab was created, so every tab must carry
                // one, or unboxing fails.
                int tag = (int) tab.getTag();
                if (tag == TAB_TYPE_JOIN) {
                    mTabType = TAB_TYPE_JOIN;
                    mAdapter = new VideoConferenceParticipantsAdapter(VideoConferenceInfoActivity.this,
                            mMembers, mCreator);
                    mListView.setAdapter(mAdapter);
                } else {
                    mTabType = TAB_TYPE_ABSENT;
                    mAdapter = new VideoConferenceParticipantsAdapter(VideoConferenceInfoActivity.this,
                            mAbsentMembers, mCreator);
                    mListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Assigned after the tab listener is registered; this works because tabs are only added
        // later by mHandler, after initView has returned.
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the list selected by mTabType, which is the same list the current
        // adapter was built from.
        String userId = "";
        if (mTabType == TAB_TYPE_JOIN) {
            userId = mMembers.get(position).getUserId();
        } else {
            userId = mAbsentMembers.get(position).getUserId();
        }
        Jumper.jump2UserInfoActivity(this, userId);
    }

}
