/*
 * Shows the user's meetings in three tabs (ongoing, to be started, history) and offers grid, menu
 * and popup entries to create, schedule, join, re-invite or delete meetings, each entry gated by
 * FunctionManager flags. Network work runs as runnables on ThreadPoolManager, which report back
 * through mHandler. Its handleMessage fills the per-tab lists, paging timestamps and has-more
 * flags, then updates the views. The single ListView, footer and empty layout always reflect the
 * tab in mTabType, so a reply for a hidden tab only updates data and its adapter. EventBus refresh
 * events mark every tab stale and reload the shown one.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.mivaro.calendar.activity.CreateScheduleActivity;
import com.mivaro.calendar.utils.CalendarJumper;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetMyVideoRoomListEntity;
import com.mivaro.imengine.entity.http.GetTimeTableByMeetingIdEntity;
import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.DeleteMyVideoRoomRunnable;
import com.mivaro.snmessenger.businessunit.GetMyVideoRoomListRunnable;
import com.mivaro.snmessenger.businessunit.GetPermissionInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetVideoRoomJoinedListRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingHistoryAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingInProgressAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingMainGridViewAdapter;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingToBeStartAdapter;
import com.mivaro.snmessenger.videoconference.activity.VideoConferenceSearchActivity;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 这是视频会议列表页面入口
 */
public class MeetingMainActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener {

    /**
     * Log tag passed to LogX.
     */
    private static final String TAG = MeetingMainActivity.class.getSimpleName();

    /**
     * Page length sent with every list request; handler case 306 compares the size of each
     * returned page against it to decide whether the load-more footer appears.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * The activity registers this separate object with EventBus rather than itself; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private EventBusHandler mEventBusHandler;

    /**
     * Row of create entries; initView gives it one column per entry in mNames.
     */
    private GridView mGridView;
    private MeetingMainGridViewAdapter mGridViewAdapter;
    /**
     * Holds three tabs built from mTitles; the selection listener finds the tab by its title text,
     * not its position.
     */
    private TabLayout mTabLayout;
    /**
     * The three adapters wrap the three list fields below, so each list change must be followed by
     * notifyDataSetChanged on the matching adapter.
     */
    private MeetingInProgressAdapter mInProgressAdapter;
    private MeetingToBeStartAdapter mToBeStartAdapter;
    private MeetingHistoryAdapter mHistoryAdapter;
    /**
     * Pull-to-refresh container; its spinner is stopped in handler cases 306 and 307.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * At most one dialog is kept: showProgressDialog dismisses any current one first, and
     * handleMessage dismisses it on every message it handles.
     */
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Single list view shared by all tabs; onTabSelected swaps its adapter.
     */
    private ListView mListView;
    /**
     * Footer row added to mListView; tapping it requests the next page of the current tab,
     * starting from that tab's cursor.
     */
    private View mLoadMoreView;
    /**
     * Shared empty and failure area; onNoData and onLoadDataFailed show it, onLoadData hides it.
     */
    private View mEmptyLayout;
    private TextView mNoDataText;

    /**
     * String resource ids of the create entries, in grid order; the grid click switch reads the id
     * at the clicked position, so entries and columns stay in step.
     */
    private ArrayList<Integer> mNames = new ArrayList<>();

    /**
     * Rows of the ongoing tab; the adapters hold these same list objects, so the handler clears
     * and appends in place and never assigns a new list.
     */
    private ArrayList<VideoConferenceEntity> mInProgressList = new ArrayList<>();
    private ArrayList<VideoConferenceEntity> mToBeStartList = new ArrayList<>();
    private ArrayList<VideoConferenceEntity> mHistoryList = new ArrayList<>();

    /**
     * Tab positions 0, 1 and 2 map to types 1, 3 and 2 because mTitles lists ongoing, to be
     * started, then history.
     */
    private int mTabType = 1; //1：进行中 2：历史记录 3：待开始
    // 分页相关参数
    private long mInProgressTimestamp = 0;
    /**
     * These three cursors hold the timestamp returned with the latest page of each tab and are
     * sent as the start value of that tab's next load-more request; 0 asks for the first page.
     */
    private long mToBeStartTimestamp = 0;
    private long mHistoryTimestamp = 0;

    /**
     * Set from the size of the last page received for each tab and read again on tab switch, so
     * the footer matches the shown tab.
     */
    private boolean mProgressConferenceHasMore;
    private boolean mToBeStartConferenceHasMore;
    private boolean mHistoryConferenceHasMore;

    /**
     * Tab titles, filled in initData before initView adds the tabs.
     */
    private String[] mTitles;
    /**
     * Current user's id, read in handler case 308 to drop the user from a re-invite member list.
     */
    private String mMyJid;

    //---------------------直播相关私有参数----------------------------//
    private boolean mIsReserve;

    /**
     * Type of the history entry chosen for initiate again; it is set in the popup click before the
     * member request starts and read when case 308 or 309 arrives.
     */
    private int mGlobalMeetingType;

    /**
     * Stale flags: the EventBus subscribers set all three and onRefresh sets the ongoing one;
     * selecting a tab reloads it when its flag is set, and the matching 306 reply clears it.
     */
    private boolean mInProgressNeedRefresh = false;
    private boolean mToBeStartNeedRefresh = false;
    private boolean mHistoryNeedRefresh = false;

    /**
     * Base for the retry link in onLoadDataFailed; the constructor is private, so only code inside
     * this activity, such as that anonymous subclass, can extend it.
     */
    public abstract class MyClickableSpan extends ClickableSpan {
        private MyClickableSpan() {
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span in the paint's link color without underline, so the retry word looks
            // like a link inside plain text.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter animation before the layout is inflated.
        overridePendingTransition(R.anim.in_from_down, R.anim.fade_out);
        setContentView(R.layout.activity_meeting_main_layout);
        mEventBusHandler = new EventBusHandler();
        // Registration happens before initData so a refresh event posted while the activity opens
        // is not lost.
        EventBus.getDefault().register(mEventBusHandler);
        // initData must precede initView: initView sizes the grid from mNames and builds tabs from
        // mTitles. The first list request started in initData replies through mHandler, whose
        // messages cannot run until onCreate returns on the main thread, so the views exist by
        // then.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        // The null check covers an onCreate that stopped before the handler object was made.
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    private void initData() {
        // Grid entries are added in the fixed order audio, video, live, screen, each when any of
        // its flags is on. Example: with only VOICE_CAT and PPTV-SCREEN-CREATE on, mNames holds
        // audio_meeting then screen_meeting and the grid gets two columns.
        if (FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE")
                || FunctionManager.isFunctionEnabled("VOICE_CAT")
                || FunctionManager.isFunctionEnabled("IMPORTANT-VOICE")) {
            mNames.add(R.string.audio_meeting);
        }

        if (FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE")
                || FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE")
                || FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO")) {
            mNames.add(R.string.video_meeting);
        }

        if (FunctionManager.isFunctionEnabled("DIRECT_BROADCAST")) {
            mNames.add(R.string.initiate_a_live_broadcast);
        }

        if (FunctionManager.isFunctionEnabled("PPTV-SCREEN-CREATE")) {
            mNames.add(R.string.screen_meeting);
        }

        // The order here fixes the tab order and so the position-to-type mapping noted on
        // mTabType.
        mTitles = new String[]{getString(R.string.ongoing), getString(R.string.to_be_started), getString(R.string.history_record)};
        // Loads the first page of the ongoing tab, which is the tab shown first because mTabType
        // starts at 1.
        requestProgressAndHistory(1);
        mMyJid = LoginAccountManager.getAccount().getUid();
    }

    private void showProgressDialog() {
        // Dismisses the current dialog first so repeated requests never stack dialogs.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);

        // Not cancelable, so the user cannot close it with back; only dismissProgressDialog closes
        // it, which the handler calls on every reply.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Requests the first page (start timestamp 0) of the given list type behind a modal dialog;
     * the reply arrives in handler case 306 or 307 with the type in arg1.
     */
    private void requestProgressAndHistory(int queryType) {
        showProgressDialog();
        ThreadPoolManager.execute(new GetMyVideoRoomListRunnable(mHandler, queryType, 0, PAGE_SIZE, true, 2));
    }

    private void initView() {
        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        TextView searchText = (TextView) findViewById(R.id.search_text);
        findViewById(R.id.search_bar).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);

        // The search bar only starts VideoConferenceSearchActivity; the hint and title are set
        // here rather than in the layout.
        searchText.setHint(R.string.input_live_number_or_meeting_number_and_join);
        title.setText(R.string.douya_meeting);

        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mListView = (ListView) findViewById(R.id.list_view);

        mInProgressAdapter = new MeetingInProgressAdapter(mInProgressList, this);
        mToBeStartAdapter = new MeetingToBeStartAdapter(mToBeStartList, this, mHandler);
        mHistoryAdapter = new MeetingHistoryAdapter(mHistoryList, this);

        // The ongoing adapter is shown first, matching the initial mTabType of 1.
        mListView.setAdapter(mInProgressAdapter);

        for (int i = 0; i < mTitles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[i]));
        }

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stays false when no title matches, which hides the footer.
                boolean hasMore = false;
                // Compares the displayed text with the string resource, so the three titles must
                // stay distinct for the branches to work.
                if (TextUtils.equals(tab.getText(), getString(R.string.ongoing))) {
                    LogReportingManager.getInstance().setCustomClickEvent("9_2_1");
                    hasMore = mProgressConferenceHasMore;
                    mListView.setAdapter(mInProgressAdapter);
                    mTabType = 1;

                    // Reloads only when the tab has no rows or is marked stale; otherwise the
                    // cached rows are shown without a request.
                    if (mInProgressList.isEmpty() || mInProgressNeedRefresh) {
                        requestProgressAndHistory(1);
                    }

                } else if (TextUtils.equals(tab.getText(), getString(R.string.to_be_started))) {
                    LogReportingManager.getInstance().setCustomClickEvent("9_2_2");
                    hasMore = mToBeStartConferenceHasMore;
                    mListView.setAdapter(mToBeStartAdapter);
                    mTabType = 3;

                    if (mToBeStartList.isEmpty() || mToBeStartNeedRefresh) {
                        requestProgressAndHistory(3);
                    }

                } else if (TextUtils.equals(tab.getText(), getString(R.string.history_record))) {
                    LogReportingManager.getInstance().setCustomClickEvent("9_2_3");
                    // Attached the first time the history tab is selected and never removed;
                    // onItemLongClick ignores presses on other tabs by checking mTabType.
                    mListView.setOnItemLongClickListener(MeetingMainActivity.this);
                    mListView.setAdapter(mHistoryAdapter);
                    hasMore = mHistoryConferenceHasMore;
                    mTabType = 2;

                    if (mHistoryList.isEmpty() || mHistoryNeedRefresh) {
                        requestProgressAndHistory(2);
                    }
                }

                // Shows the list with the cached has-more flag right away, even while a reload is
                // in flight; the reply calls onNoData or onLoadData again if this tab is still
                // shown.
                onLoadData(hasMore);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab only logs; it does not reload.
                LogX.i(TAG, "onTabReselected()");
            }
        });

        mGridView = (GridView) findViewById(R.id.gridView);
        // One column per entry, so the entries fill a single row.
        mGridView.setNumColumns(mNames.size());
        mGridView.setVisibility(View.GONE);
        // Uses a wider set of flags than initData, including the ORDER flags, which add no grid
        // entry, so the grid can be visible while holding no entries.
        if (FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE")
                || FunctionManager.isFunctionEnabled("VOICE_CAT")
                || FunctionManager.isFunctionEnabled("IMPORTANT-VOICE")

                || FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE")
                || FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO")

                || FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE")
                || FunctionManager.isFunctionEnabled("DIRECT_BROADCAST")

                || FunctionManager.isFunctionEnabled("DIRECT_BROADCAST_ORDER")
                || FunctionManager.isFunctionEnabled("IMPORTANT-VOICE-ORDER")
                || FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO-ORDER")
                || FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE-ORDER")
                || FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE-ORDER")) {
            mGridView.setVisibility(View.VISIBLE);
        }

        mGridViewAdapter = new MeetingMainGridViewAdapter(mNames);

        // Sets the same ongoing adapter again; the list keeps showing the ongoing tab.
        mListView.setAdapter(mInProgressAdapter);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switches on the resource id stored at the position; the four cases match the
                // four ids initData can add.
                switch (mNames.get(position)) {
                    case R.string.audio_meeting:
                        // A null member list opens the create flow with no preselected members,
                        // unlike the re-invite path in case 308.
                        showCreateAudioMeetingMenu(null);
                        break;
                    case R.string.video_meeting:
                        showCreateVideoMeetingMenu(null);
                        break;
                    case R.string.screen_meeting:
                        LogReportingManager.getInstance().setCustomClickEvent("6_1_14");
                        Intent intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SCREEN);
                        // Screen meetings have a single kind, so creation starts directly without
                        // a menu.
                        MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
                        break;
                    case R.string.initiate_a_live_broadcast:
                        LogReportingManager.getInstance().setCustomClickEvent("9_5_2");
                        // Clearing the flag makes case 778 create a live meeting instead of
                        // opening the schedule screen.
                        mIsReserve = false;
                        // Creation waits for the permission reply handled in case 778.
                        ThreadPoolManager.execute(new GetPermissionInfoRunnable(mHandler));
                        break;
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null);
        // Hidden until a full page arrives for the shown tab.
        mLoadMoreView.setVisibility(View.GONE);
        mLoadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads the next page from the shown tab's cursor; case 306 clears the list only
                // when the bundle's timestamp is zero or less, so a nonzero cursor appends the new
                // rows.
                showProgressDialog();
                if (mTabType == 1) {
                    ThreadPoolManager.execute(new GetMyVideoRoomListRunnable(mHandler, 1,
                            mInProgressTimestamp, PAGE_SIZE, true, 2));
                } else if (mTabType == 3) {
                    ThreadPoolManager.execute(new GetMyVideoRoomListRunnable(mHandler, 3,
                            mToBeStartTimestamp, PAGE_SIZE, true, 2));
                } else {
                    ThreadPoolManager.execute(new GetMyVideoRoomListRunnable(mHandler, 2,
                            mHistoryTimestamp, PAGE_SIZE, true, 2));
                }
            }
        });

        // The footer counts as a list row, so a long press on it gives a position equal to the
        // adapter count, which onItemLongClick handles.
        mListView.addFooterView(mLoadMoreView);

        mEmptyLayout = findViewById(R.id.empty_layout);
        mNoDataText = (TextView) findViewById(R.id.no_data_text);

        // A highlight color of 0 is fully transparent, so tapping the retry span leaves no colored
        // background.
        mNoDataText.setHighlightColor(0);
        TextView reserve = (TextView) findViewById(R.id.tv_reserve);
        // The schedule button appears only when at least one of the five ORDER flags is on; each
        // of these flags adds one entry in showCreateReserveMenu, so that menu is never empty when
        // the button is tapped.
        boolean reserveForbidden = !FunctionManager.isFunctionEnabled("DIRECT_BROADCAST_ORDER")
                && !FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE-ORDER")
                && !FunctionManager.isFunctionEnabled("IMPORTANT-VOICE-ORDER")
                && !FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE-ORDER")
                && !FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO-ORDER");
        if (reserveForbidden) {
            reserve.setVisibility(View.GONE);
        } else {
            reserve.setVisibility(View.VISIBLE);
            reserve.setOnClickListener(this);
        }
    }

    /**
     * Shows the list, hides both empty views and shows the footer only when the shown tab reported
     * a full last page.
     */
    private void onLoadData(boolean hasMore) {
        mListView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mEmptyLayout.setVisibility(View.GONE);
        mNoDataText.setVisibility(View.GONE);
        mLoadMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the list and footer with a failure message in which only the retry word is a link;
     * without LinkMovementMethod the ClickableSpan would never get taps.
     */
    private void onLoadDataFailed() {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mNoDataText.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.no_data), null, null);
        String noDataStr = getString(R.string.loading_failed_and_pls_try_again);
        SpannableString spannableString = new SpannableString(noDataStr);
        String targetStr = getString(R.string.retry);
        // The span runs from the last occurrence of the retry text to its end inside the failure
        // message.
        spannableString.setSpan(new MyClickableSpan() {
            @Override
            public void onClick(View v) {
                // 点击了"重试"
                showProgressDialog();
                // Maps 1 to 1, 3 to 3 and anything else to 2, which for the three tab types equals
                // mTabType; it reloads from timestamp 0.
                int queryType = mTabType == 1 ? 1 : (mTabType == 3 ? 3 : 2);
                ThreadPoolManager.execute(new GetMyVideoRoomListRunnable(mHandler, queryType, 0, PAGE_SIZE, true, 2));
            }
        }, noDataStr.lastIndexOf(targetStr), noDataStr.lastIndexOf(targetStr) + targetStr.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mNoDataText.setText(spannableString);
        mNoDataText.setMovementMethod(LinkMovementMethod.getInstance());
        mLoadMoreView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Shows the empty message for the given list type but leaves the list view visible, now with
     * no rows, and hides the footer.
     */
    private void onNoData(int queryType) {
        mEmptyLayout.setVisibility(View.VISIBLE);
        mNoDataText.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.no_data), null, null);
        if (queryType == 2) {
            mNoDataText.setText(R.string.no_meeting_yet);
        } else if (queryType == 3) {
            // The to-be-started case clears the text, leaving only the drawable above it.
            mNoDataText.setText("");
        } else {
            mNoDataText.setText(R.string.there_are_no_ongoing_meetings);
        }
        mLoadMoreView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Shared click handler for the cancel, search, schedule and join views.
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.search_bar:
                Intent intent = new Intent(this, VideoConferenceSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_reserve:
                showCreateReserveMenu(view);
                break;
            case R.id.button_join:
                // The join button carries its VideoConferenceEntity in the view tag; joinInMeeting
                // picks the room screen from it.
                joinInMeeting((VideoConferenceEntity) view.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Swipe refresh reloads the first page of the shown tab without the modal dialog, since the
     * swipe spinner is already showing; cases 306 and 307 stop the spinner.
     */
    @Override
    public void onRefresh() {
        if (mTabType == 1) {
            ThreadPoolManager.execute(new GetMyVideoRoomListRunnable(mHandler, 1, 0,
                    PAGE_SIZE, true, 2));
            // Marks the ongoing tab stale until its reply arrives and clears the flag in case 306.
            mInProgressNeedRefresh = true;
        } else if (mTabType == 3) {
            ThreadPoolManager.execute(new GetMyVideoRoomListRunnable(mHandler, 3, 0,
                    PAGE_SIZE, true, 2));
        } else {
            ThreadPoolManager.execute(new GetMyVideoRoomListRunnable(mHandler, 2, 0,
                    PAGE_SIZE, true, 2));
        }
    }

    /**
     * 进入房间
     */
    private void joinInMeeting(VideoConferenceEntity entity) {
        // Chooses the room screen from the entity's type and room type; types other than 0, 10, 11
        // and 12 match no branch and nothing opens.
        int type = entity.getType();

        // Type 0 passes the room id under EXTRA_VIDEO_ROOM_ID with meeting type 0 and, unlike the
        // other branches, sets no EXTRA_NEED_JOIN.
        if (type == 0) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, entity.getMeetingId());
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
            MeetingTools.enterMeetingRoom(this, intent);

        } else if (type == 11) {
            // Room type 0 needs a meeting info lookup first; the returned mode picks the screen, 0
            // giving the video type and any other mode the big video type.
            if (entity.getRoomType() == 0) {
                MeetingTools.meetingInfoReq(entity.getMeetingId(), new MeetingTools.MeetingInfoReqListener() {
                    @Override
                    public void onSuccess(MeetingInfoEntity entity) {
                        if (entity.getMode() == 0) {
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
                            MeetingTools.enterMeetingRoom(MeetingMainActivity.this, intent);

                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO);
                            MeetingTools.enterMeetingRoom(MeetingMainActivity.this, intent);
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });

            } else if (entity.getRoomType() == 2) {
                // Room type 2 with type 11 opens the important video room directly.
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO);
                MeetingTools.enterMeetingRoom(this, intent);
            } else {
                // Any other room type with type 11 opens with LOCAL_MEETING_TYPE_SOMO_AUDIO.
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO);
                MeetingTools.enterMeetingRoom(this, intent);
            }
        } else if (type == 10) {
            // Type 10 maps room type 0 to the audio type, 2 to the important audio type and any
            // other room type to LOCAL_MEETING_TYPE_SOMO_AUDIO. Example: type 10 with room type 2
            // opens with LOCAL_MEETING_TYPE_IMPORTANT_AUDIO.
            if (entity.getRoomType() == 0) {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_AUDIO);
                MeetingTools.enterMeetingRoom(this, intent);
            } else if (entity.getRoomType() == 2) {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO);

                MeetingTools.enterMeetingRoom(this, intent);
            } else {

                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO);
                MeetingTools.enterMeetingRoom(this, intent);
            }

        } else if (type == 12) {
            // Type 12 always opens the screen meeting type, whatever its room type.
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
            intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SCREEN);
            MeetingTools.enterMeetingRoom(this, intent);
        }
    }

    // 外部消息事件处理
    public class EventBusHandler {

        /**
         * Private so only the activity creates it, in onCreate.
         */
        private EventBusHandler() {
        }

        /**
         * ThreadMode.MAIN delivers on the main thread, so the flags and views can be touched
         * directly. All three tabs are marked stale, only the shown one reloads now, and the
         * others reload when next selected.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVideoConferenceListRefreshEvent(UiEvents.VideoConferenceListRefreshEvent event) {
            mInProgressNeedRefresh = true;
            mToBeStartNeedRefresh = true;
            mHistoryNeedRefresh = true;
            onRefresh();
        }

        /**
         * Same method name, different event type: EventBus picks the subscriber by parameter type,
         * so both events trigger the same full refresh.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVideoConferenceListRefreshEvent(LogicEvents.CalenderRemindEvent event) {
            mInProgressNeedRefresh = true;
            mToBeStartNeedRefresh = true;
            mHistoryNeedRefresh = true;
            onRefresh();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 长按菜单只用于历史记录列表
        if (mTabType != 2) {
            // Returning false leaves the long press unhandled on the ongoing and to-be-started
            // tabs.
            return false;
        }
        List<PopMenuItem> popMenuItems = new ArrayList<>();
        // A position at or past the adapter count is the load-more footer; returning true consumes
        // the press without showing a menu.
        if (position >= mHistoryAdapter.getCount()) {
            return true;
        }
        final VideoConferenceEntity entity = mHistoryList.get(position);
        int type = entity.getType();

        // && binds tighter than ||, so each type is paired only with its own flags. Example: a
        // type 12 entry with PPTV-SCREEN-CREATE off gets only the Delete item.
        if (type == 10 && (FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE") || FunctionManager.isFunctionEnabled("VOICE_CAT") || FunctionManager.isFunctionEnabled("IMPORTANT-VOICE"))
                || type == 11
                && (FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE") || FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE") || FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO"))
                || type == 12 && FunctionManager.isFunctionEnabled("PPTV-SCREEN-CREATE")) {
            popMenuItems.add(new PopMenuItem(R.string.ttf_cycle, R.string.initiate_again, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the type before the async member request, because the reply in case
                    // 308 uses it to choose the create flow.
                    mGlobalMeetingType = entity.getType();
                    meetingInviteAgain(entity);
                }
            }));
        }

        popMenuItems.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by the pressed position; the list row itself is removed later in case
                // 312 by matching the meeting id.
                deleteHistoryItem(position);
            }
        }));

        LongClickPopUpMenu popUpMenu = new LongClickPopUpMenu(MeetingMainActivity.this, popMenuItems);
        popUpMenu.show(view);
        return true;
    }

    //----------------------相关的私有事件方法------------------------//
    private void showCreateReserveMenu(View v) {
        // Builds one schedule entry per enabled ORDER flag, in order audio, important audio,
        // video, important video, live.
        IMMenu menu = new IMMenu(this);
        ArrayList<IMMenu.ChildMenu> childMenus = new ArrayList<>();

        if (FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE-ORDER")) {
            childMenus.add(new IMMenu.ChildMenu()
                    .setText(getString(R.string.format_schedule, getString(R.string.audio_meeting)))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_3_1");

                            // With CALENDAR-FUSE on, scheduling goes to the calendar's create
                            // screen preset to now with create type 23; otherwise ReserveActivity
                            // opens with pre type 0 and the audio meeting type.
                            if (FunctionManager.isFunctionEnabled("CALENDAR-FUSE")) {
                                Calendar calendar = Calendar.getInstance();
                                Intent intent = new Intent(MeetingMainActivity.this, CreateScheduleActivity.class);

                                intent.putExtra("com.mivaro.calendar.intent.extra.KALENDAR_SELECTED_TIME", calendar.getTimeInMillis());
                                intent.putExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", 23);

                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MeetingMainActivity.this, ReserveActivity.class);
                                intent.putExtra(EventUtils.EXTRA_PRE_TYPE, 0);
                                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_AUDIO);
                                startActivity(intent);
                            }
                        }
                    }));
        }

        if (FunctionManager.isFunctionEnabled("IMPORTANT-VOICE-ORDER")) {
            childMenus.add(new IMMenu.ChildMenu()
                    .setText(getString(R.string.format_schedule, getString(R.string.important_voice_conference)))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_3_2");
                            Intent intent = new Intent(MeetingMainActivity.this, ReserveActivity.class);
                            intent.putExtra(EventUtils.EXTRA_PRE_TYPE, 0);
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO);
                            startActivity(intent);
                        }
                    }));
        }

        if (FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE-ORDER")) {
            childMenus.add(new IMMenu.ChildMenu()
                    .setText(getString(R.string.format_schedule, getString(R.string.video_meeting)))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_4_1");

                            // Same routing as the audio entry, with create type 24 and the video
                            // meeting type.
                            if (FunctionManager.isFunctionEnabled("CALENDAR-FUSE")) {
                                Calendar calendar = Calendar.getInstance();
                                Intent intent = new Intent(MeetingMainActivity.this, CreateScheduleActivity.class);

                                intent.putExtra("com.mivaro.calendar.intent.extra.KALENDAR_SELECTED_TIME", calendar.getTimeInMillis());
                                intent.putExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", 24);

                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MeetingMainActivity.this, ReserveActivity.class);
                                intent.putExtra(EventUtils.EXTRA_PRE_TYPE, 0);
                                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
                                startActivity(intent);
                            }
                        }
                    }));
        }

        if (FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO-ORDER")) {
            childMenus.add(new IMMenu.ChildMenu()
                    .setText(getString(R.string.format_schedule, getString(R.string.important_video_conference)))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_4_2");
                            Intent intent = new Intent(MeetingMainActivity.this, ReserveActivity.class);
                            intent.putExtra(EventUtils.EXTRA_PRE_TYPE, 0);
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO);
                            startActivity(intent);
                        }
                    }));
        }

        if (FunctionManager.isFunctionEnabled("DIRECT_BROADCAST_ORDER")) {
            childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.schedule_live))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_5_1");
                            // Marks the request as a reservation so case 778 opens the schedule
                            // screen, or shows the reserve-denied toast.
                            mIsReserve = true;
                            ThreadPoolManager.execute(new GetPermissionInfoRunnable(mHandler));
                        }
                    }));
        }

        // With more than one entry a cancel row is added and the menu is shown; with exactly one,
        // that entry's listener runs at once with the tapped view. Example: only
        // DIRECT_BROADCAST_ORDER on goes straight to the permission request.
        if (childMenus.size() > 1) {
            childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.cancel))
                    .setTextColor(getResources().getColor(R.color.snim_red_warning_color)).setClickListener(null));
            menu.addChildren(childMenus);
            menu.show();
        } else {
            IMMenu.ChildMenu childMenu = childMenus.get(0);
            childMenu.getClickListener().onClick(v);
        }
    }

    /**
     * selectJids is null from the grid and the filtered member list from case 308; it is passed as
     * the selected members to whichever creation runs.
     */
    private void showCreateVideoMeetingMenu(final ArrayList<SmallStaffBean> selectJids) {
        // Shows a toast and returns when no video flag is on, which can happen on the re-invite
        // path.
        if (!FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE")
                && !FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO")
                && !FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE")) {
            Toast.makeText(this, R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
            return;
        }

        List<Integer> types = new ArrayList<>();
        IMMenu menu = new IMMenu(this);
        ArrayList<IMMenu.ChildMenu> childMenus = new ArrayList<>();
        // The first row is a title that cannot be clicked.
        childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.video_meeting_create))
                .setTextSize(R.dimen.snim_three_level_sp)
                .setTextColor(getResources().getColor(R.color.snim_three_level_text_color)).setClickListener(null).setEnableClick(false));

        // Each enabled flag adds both a menu row and a type number to types; the numbers are used
        // only when exactly one is collected.
        if (FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE")) {
            types.add(11);
            childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.video_meeting))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_4_3");
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
                            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectJids);
                            MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
                        }
                    }));
        }

        if (FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO")) {
            types.add(14);
            childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.important_video_conference))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_4_4");
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO);
                            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectJids);
                            MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
                        }
                    }));
        }

        if (FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE")) {
            types.add(12);
            childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.video_conference_channel_two))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_4_5");
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO);
                            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectJids);
                            MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
                        }
                    }));
        }

        childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.cancel))
                .setTextColor(getResources().getColor(R.color.snim_red_warning_color)).setClickListener(null));
        menu.addChildren(childMenus);

        // With one type the meeting is created at once with that number as the meeting type, and
        // the built menu is never shown. Example: only IMPORTANT-VIDEO on gives types [14]. The
        // menu rows' click events are not logged on this path.
        if (types.size() == 1) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, types.get(0));
            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectJids);
            MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
        } else {
            menu.show();
        }
    }

    /**
     * Audio counterpart of showCreateVideoMeetingMenu with types 10, 13 and 22; type 22 goes
     * through a tip dialog before creating.
     */
    private void showCreateAudioMeetingMenu(final ArrayList<SmallStaffBean> selectBeans) {
        if (!FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE")
                && !FunctionManager.isFunctionEnabled("IMPORTANT-VOICE")
                && !FunctionManager.isFunctionEnabled("VOICE_CAT")) {
            Toast.makeText(this, R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
            return;
        }

        List<Integer> types = new ArrayList<>();
        IMMenu menu = new IMMenu(this);
        ArrayList<IMMenu.ChildMenu> childMenus = new ArrayList<>();
        childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.initiate_voice_conference))
                .setTextSize(R.dimen.snim_three_level_sp)
                .setTextColor(getResources().getColor(R.color.snim_three_level_text_color)).setClickListener(null));

        if (FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE")) {
            types.add(10);
            childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.audio_meeting))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_3_3");
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_AUDIO);
                            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectBeans);
                            MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
                        }
                    }));
        }

        if (FunctionManager.isFunctionEnabled("IMPORTANT-VOICE")) {
            types.add(13);
            childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.important_voice_conference))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO);
                            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectBeans);

                            MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
                        }
                    }));
        }

        if (FunctionManager.isFunctionEnabled("VOICE_CAT")) {
            types.add(22);
            childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.voice_conference_channel_two))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("9_3_4");
                            showSomoTipDialog(MeetingMainActivity.this, selectBeans);
                        }
                    }));
        }

        childMenus.add(new IMMenu.ChildMenu().setText(getString(R.string.cancel))
                .setTextColor(getResources().getColor(R.color.snim_red_warning_color)).setClickListener(null));
        menu.addChildren(childMenus);

        if (types.size() == 1) {

            // When VOICE_CAT is the only audio flag, the tip dialog is shown instead of creating
            // directly.
            if (types.get(0) == 22) {
                showSomoTipDialog(MeetingMainActivity.this, selectBeans);

            } else {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, types.get(0));
                intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectBeans);
                MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
            }
        } else {
            menu.show();
        }
    }

    /**
     * Sends only the meeting id; case 312 removes the row by that id and case 313 reports failure.
     */
    private void deleteHistoryItem(final int position) {
        showProgressDialog();
        VideoConferenceEntity entity = mHistoryList.get(position);
        ThreadPoolManager.execute(new DeleteMyVideoRoomRunnable(mHandler, entity.getMeetingId()));
    }

    /**
     * Fetches the members of a past meeting; case 308 turns them into the preselected members of a
     * new meeting of the type stored in mGlobalMeetingType.
     */
    private void meetingInviteAgain(VideoConferenceEntity entity) {
        showProgressDialog();
        ThreadPoolManager.execute(new GetVideoRoomJoinedListRunnable(mHandler, entity.getMeetingId(), entity.getType()));
    }

    /**
     * Static and given the context; it returns silently unless the context is an Activity, because
     * the dialog needs that Activity's fragment manager.
     */
    private static void showSomoTipDialog(final Context context, final ArrayList<SmallStaffBean> selectJids) {
        if (!(context instanceof Activity)) {
            return;
        }

        CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(context).setMessage(R.string.voice_conference_channel_two_tips)
                .setNegativeButton(R.string.go_on, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO);
                        intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, selectJids);
                        MeetingTools.createNetworkMeeting(context, intent);
                    }
                }).setPositiveButton(R.string.quit, null).create();

        // Not cancelable, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show(((Activity) context).getFragmentManager(), null);
    }

    /**
     * A field initializer, so it exists before onCreate calls initData; the no-argument Handler
     * binds to the looper of the constructing thread, the main thread, so handleMessage runs
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops replies once the activity is finishing, so no views or dialogs are touched
            // after that point.
            if (isFinishing()) {
                return;
            }
            // Every reply closes the modal dialog, including replies to requests that did not open
            // one.
            dismissProgressDialog();
            switch (msg.what) {
                case 100:
                case 1427:
                    Toast.makeText(MeetingMainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;

                // 会议列表获取成功
                case 306: {
                    // List reply: arg1 holds the list type and obj a Bundle carrying the page
                    // entity and the timestamp of the request.
                    mSwipeRefreshLayout.setRefreshing(false);
                    Bundle bundle = (Bundle) msg.obj;
                    GetMyVideoRoomListEntity entity = bundle.getParcelable("BUNDLE_KEY_HTTP_ENTITY");
                    long timestamp = bundle.getLong("BUNDLE_KEY_TIMESTAMP");
                    ArrayList<VideoConferenceEntity> rooms = entity.getRooms();
                    int queryType = msg.arg1;

                    if (queryType == 1) {
                        // A timestamp of zero or less means a first page, which replaces the rows;
                        // otherwise the page is appended. The entity's timestamp becomes the
                        // cursor for the next load-more.
                        if (timestamp <= 0) {
                            mInProgressList.clear();
                        }
                        mInProgressTimestamp = entity.getTimestamp();
                        if (rooms != null && !rooms.isEmpty()) {
                            mInProgressList.addAll(rooms);
                            // A full page means there may be more. With PAGE_SIZE 10, 10 rooms
                            // shows the footer and 7 hides it. An empty or null page hides it.
                            mProgressConferenceHasMore = rooms.size() >= PAGE_SIZE;
                        } else {
                            mProgressConferenceHasMore = false;
                        }

                        // Views change only when this tab is shown; data and adapter are updated
                        // either way, so a hidden tab is current when selected.
                        if (mTabType == 1) {
                            if (mInProgressList.isEmpty()) {
                                onNoData(1);
                            } else {
                                onLoadData(mProgressConferenceHasMore);
                            }
                        }

                        mInProgressAdapter.notifyDataSetChanged();
                        // Clears the stale flag so selecting the tab again uses the cached rows.
                        mInProgressNeedRefresh = false;
                    } else if (queryType == 3) {
                        // Same replace-or-append and cursor logic as the ongoing branch, for the
                        // to-be-started list.
                        if (timestamp <= 0) {
                            mToBeStartList.clear();
                        }
                        mToBeStartTimestamp = entity.getTimestamp();
                        if (rooms != null && !rooms.isEmpty()) {
                            mToBeStartList.addAll(rooms);
                            mToBeStartConferenceHasMore = rooms.size() >= PAGE_SIZE;
                        } else {
                            mToBeStartConferenceHasMore = false;
                        }

                        if (mTabType == 3) {
                            if (mToBeStartList.isEmpty()) {
                                onNoData(3);
                            } else {
                                onLoadData(mToBeStartConferenceHasMore);
                            }
                        }

                        mToBeStartAdapter.notifyDataSetChanged();
                        mToBeStartNeedRefresh = false;
                    } else {
                        // The else branch handles every other list type as history.
                        if (timestamp <= 0) {
                            mHistoryList.clear();
                        }
                        mHistoryTimestamp = entity.getTimestamp();
                        if (rooms != null && !rooms.isEmpty()) {
                            mHistoryList.addAll(rooms);
                            mHistoryConferenceHasMore = rooms.size() >= PAGE_SIZE;
                        } else {
                            mHistoryConferenceHasMore = false;
                        }
                        if (mTabType == 2) {
                            if (mHistoryList.isEmpty()) {
                                onNoData(2);
                            } else {
                                onLoadData(mHistoryConferenceHasMore);
                            }
                        }
                        mHistoryAdapter.notifyDataSetChanged();
                        mHistoryNeedRefresh = false;
                    }
                    break;
                }

                // 会议列表获取失败
                case 307: {
                    // Stops the swipe spinner for the failed list request whose type is in arg1.
                    mSwipeRefreshLayout.setRefreshing(false);
                    int queryType = msg.arg1;
                    // A failure only replaces the screen with the retry view when the tab is the
                    // one shown and has nothing to show. Otherwise a toast keeps the rows visible.
                    if (queryType == 1) {
                        if (mTabType == 1 && mInProgressList.isEmpty()) {
                            onLoadDataFailed();
                        } else {
                            Toast.makeText(MeetingMainActivity.this, R.string.loading_failed_and_pls_try_again,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (queryType == 3) {
                        if (mTabType == 3 && mToBeStartList.isEmpty()) {
                            onLoadDataFailed();
                        } else {
                            Toast.makeText(MeetingMainActivity.this, R.string.loading_failed_and_pls_try_again,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mTabType == 2 && mHistoryList.isEmpty()) {
                            onLoadDataFailed();
                        } else {
                            Toast.makeText(MeetingMainActivity.this, R.string.loading_failed_and_pls_try_again,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                // 删除失败
                case 313:
                    // The history row stays in place when deletion fails.
                    Toast.makeText(MeetingMainActivity.this, R.string.video_conference_delete_fail_tip, Toast.LENGTH_SHORT)
                            .show();
                    break;

                // 删除成功
                case 312: {
                    // obj holds the deleted meeting's id; only the first matching row is removed,
                    // and the break is needed because continuing a for-each after remove would
                    // throw ConcurrentModificationException.
                    String meetingId = (String) msg.obj;
                    for (VideoConferenceEntity entity : mHistoryList) {
                        if (TextUtils.equals(entity.getMeetingId(), meetingId)) {
                            mHistoryList.remove(entity);
                            mHistoryAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                }
                // 再次发起：获取到参会人列表
                case 308: {
                    // obj holds the member list of the meeting chosen for initiate again.
                    ArrayList<VideoConferenceMemberEntity> data = (ArrayList<VideoConferenceMemberEntity>) msg.obj;
                    ArrayList<SmallStaffBean> list = new ArrayList<>();
                    int maxSize = 0;

                    // Maps the stored type to a local type and picks that type's member limit;
                    // local types not listed leave maxSize 0, which means no cap.
                    int localMeetingType = MeetingTools.getLocalMeetingType(mGlobalMeetingType);
                    if (localMeetingType == 10
                            || localMeetingType == 13) {
                        maxSize = MeetingTools.getAudioMeetingMaxMemberSize();
                    } else if (localMeetingType == 11
                            || localMeetingType == 14) {
                        maxSize = MeetingTools.getVideoMeetingMaxMemberSize();
                    } else if (localMeetingType == 12) {
                        maxSize = MeetingTools.getBigVideoMeetingMaxMemberSize();
                    } else if (localMeetingType == 30) {
                        maxSize = MeetingTools.getScreenMeetingMaxMemberSize();
                    } else if (localMeetingType == 22) {
                        maxSize = MeetingTools.getVoiceSomoMaxUser();
                    }

                    int size = data.size();
                    // Caps the members examined, not the members kept. Example: maxSize 5 and 8
                    // members give a loop over the first 5; if the current user is among them, 4
                    // are preselected.
                    if (maxSize > 0 && size > maxSize) {
                        size = maxSize;
                    }

                    for (int i = 0; i < size; i++) {
                        VideoConferenceMemberEntity entity = data.get(i);
                        // Leaves the current user out so the user is not invited to the user's own
                        // meeting.
                        if (!TextUtils.equals(entity.getUserId(), mMyJid)) {
                            SmallStaffBean bean = new SmallStaffBean();
                            bean.setJid(entity.getUserId());
                            bean.setPortraitId(entity.getHeadImage());
                            bean.setName(entity.getNickName());
                            list.add(bean);
                        }
                    }

                    // Types other than video, audio and screen match no branch and nothing opens.
                    if (mGlobalMeetingType == MeetingTools.GLOBAL_MEETING_TYPE_VIDEO) {
                        showCreateVideoMeetingMenu(list);
                    } else if (mGlobalMeetingType == MeetingTools.GLOBAL_MEETING_TYPE_AUDIO) {
                        showCreateAudioMeetingMenu(list);
                    } else if (mGlobalMeetingType == MeetingTools.GLOBAL_MEETING_TYPE_SCREEN) {
                        Intent intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SCREEN);
                        intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, list);
                        MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
                    }
                    break;
                }
                case 309: {
                    // Opens VideoMeetingCreateActivity with the local type derived from the stored
                    // meeting type.
                    Intent intent = new Intent(MeetingMainActivity.this, VideoMeetingCreateActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE,
                            MeetingTools.getLocalMeetingType(mGlobalMeetingType));
                    startActivity(intent);
                    break;
                }

                // 获取到日程信息，跳转日程详情
                case 1428: {
                    // The table, origin and calendar ids arrive as strings; Integer.valueOf throws
                    // NumberFormatException if any is not numeric.
                    GetTimeTableByMeetingIdEntity entity = (GetTimeTableByMeetingIdEntity) msg.obj;

                    CalendarJumper.jump2scheduleDetailActivity(MeetingMainActivity.this,
                            Integer.valueOf(entity.getTimeTableId()), false, Integer.valueOf(entity.getOrigin()), 0L,
                            Integer.valueOf(entity.getKalendarId()));
                    break;
                }
                // 直播权限信息获取成功
                case 778: {
                    // obj holds the permission result; mIsReserve, set by whichever entry
                    // requested it, decides between scheduling and creating a live meeting.
                    boolean isPermission = (boolean) msg.obj;
                    if (isPermission) {
                        if (mIsReserve) {
                            // With CALENDAR-FUSE on, the live meeting is scheduled through the
                            // calendar's create screen with create type 25; otherwise
                            // ReserveActivity opens with pre type 1.
                            if (FunctionManager.isFunctionEnabled("CALENDAR-FUSE")) {
                                Calendar calendar = Calendar.getInstance();

                                Intent intent = new Intent(MeetingMainActivity.this, CreateScheduleActivity.class);
                                intent.putExtra("com.mivaro.calendar.intent.extra.KALENDAR_SELECTED_TIME", calendar.getTimeInMillis());
                                intent.putExtra("com.mivaro.calendar.intent.extra.CREATE_TYPE", 25);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MeetingMainActivity.this, ReserveActivity.class);
                                intent.putExtra(EventUtils.EXTRA_PRE_TYPE, 1);
                                startActivity(intent);
                            }
                        } else {
                            // Creates the live meeting with meeting type 0.
                            Intent intent = new Intent();
                            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
                            MeetingTools.createNetworkMeeting(MeetingMainActivity.this, intent);
                        }
                    } else {
                        // The denial toast names the action that was requested.
                        if (mIsReserve) {
                            Toast.makeText(MeetingMainActivity.this, R.string.no_permission_to_reserve_live_broadcast,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MeetingMainActivity.this, R.string.no_permission_to_initiate_live_broadcast,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    LogX.i(TAG, "get permission info success");
                    break;
                }
            }
        }
    };
}
