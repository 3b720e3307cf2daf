/*
 * Shows the user's meeting rooms in two tabs, in progress and history, and starts, joins,
 * re-invites or deletes meetings from them. Each tab is loaded a page at a time by a
 * GetMyVideoRoomListRunnable on the thread pool, and every background result comes back as a
 * Message to mHandler, which updates that tab's list, adapter, footer and empty-state text. Paging
 * uses the timestamp the server returns: a request sent with 0 replaces a tab's list, and a
 * request sent with the stored timestamp appends to it. The app code in the launching intent sets
 * the title, the request type, which controls are visible and which create-meeting flow runs. An
 * EventBus subscriber reloads the selected tab from its first page.
 */
package com.mivaro.snmessenger.videoconference.activity;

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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetMyVideoRoomListEntity;
import com.mivaro.imengine.entity.http.VideoConferenceEntity;
import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.DeleteMyVideoRoomRunnable;
import com.mivaro.snmessenger.businessunit.GetMyVideoRoomListRunnable;
import com.mivaro.snmessenger.businessunit.GetPermissionInfoRunnable;
import com.mivaro.snmessenger.businessunit.GetVideoRoomJoinedListRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingCreateActivity;
import com.mivaro.snmessenger.videoconference.adapter.VideoConferenceHistoryAdapter;
import com.mivaro.snmessenger.videoconference.adapter.VideoConferenceInProgressAdapter;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频会议列表界面（进行中 / 历史记录）
 */
public class VideoConferenceListActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemLongClickListener {
    /**
     * Number of rooms asked for per request. A page that comes back this full is taken to mean
     * more pages may exist.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Derived once from the app code in onCreate and passed as the last argument of every list
     * request.
     */
    private int mRequestType;
    private String mAppCode;
    private String mMyJid;
    /**
     * Server meeting type of the history entry last picked for "initiate again". It is set before
     * the member fetch starts, so that messages 308 and 309 can map it to a local meeting type.
     */
    private int mGlobalMeetingType;
    private RadioGroup mCategoryGroupView;
    private ListView mConferenceListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mNoDataText;
    private VideoConferenceInProgressAdapter mInProgressAdapter;
    private VideoConferenceHistoryAdapter mHistoryAdapter;
    /**
     * Backing lists owned by the two adapters. They are changed in place and followed by
     * notifyDataSetChanged, so the adapters keep the same list instances.
     */
    private ArrayList<VideoConferenceEntity> mInProgressConferences = new ArrayList<>();
    private ArrayList<VideoConferenceEntity> mHistoryConferences = new ArrayList<>();
    /**
     * Footer row added to the list. It is visible only while the shown tab's hasMore flag is set,
     * and tapping it requests the next page.
     */
    private View mLoadMoreView;
    private boolean mProgressConferenceHasMore;
    private boolean mHistoryConferenceHasMore;
    /**
     * Paging cursors, one per tab, holding the timestamp the server sent with the last page. A
     * value of 0 means the next request is treated as a first load, which clears the list.
     */
    private long mInProgressTimestamp = 0;
    private long mHistoryTimestamp = 0;
    /**
     * EventBus subscriber kept in a field so that onDestroy can unregister the same instance that
     * onCreate registered.
     */
    private EventBusHandler mEventBusHandler;
    private Button mMeetingCreateBtn;
    /**
     * Non-null only while the wait dialog is on screen. The show and dismiss helpers below rely on
     * this.
     */
    private ProgressBarDialogFragment mWaitDialogFragment;

    /**
     * This Handler is built without a Looper argument, so it binds to the thread that creates the
     * activity. Runnable results are therefore handled on the UI thread, where views and adapter
     * lists can be touched. Each message first closes the wait dialog, whatever its code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, late results are dropped before any view or dialog
            // is touched.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialogFragment();
            switch (msg.what) {
                // Result of GetPermissionInfoRunnable. msg.obj is a Boolean that says whether the
                // user may create a meeting.
                case 778:
                    //获取权限结果
                    if ((Boolean) msg.obj) {
                        //有权限，进入创建会议流程
                        Intent intent = new Intent();
                        // Type 0 is the same value getRequestType returns for the "iapp107" code,
                        // and the only code whose startMeeting path reaches this permission check.
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, 0);
                        MeetingTools.createNetworkMeeting(VideoConferenceListActivity.this, intent);
                    } else {
                        Toast.makeText(VideoConferenceListActivity.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Generic network failure reported by a runnable. Only a toast is shown, and the
                // lists are left as they are.
                case 100:
                    Toast.makeText(VideoConferenceListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                // One page of rooms arrived. msg.arg1 selects the tab (1 for in progress, anything
                // else for history), and msg.obj is a Bundle holding the parsed entity and the
                // timestamp the request was sent with.
                case 306: {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Bundle bundle = (Bundle) msg.obj;
                    GetMyVideoRoomListEntity entity = bundle.getParcelable("BUNDLE_KEY_HTTP_ENTITY");
                    long clientTimestamp = bundle.getLong("BUNDLE_KEY_TIMESTAMP");
                    ArrayList<VideoConferenceEntity> conferences = entity.getRooms();
                    if (msg.arg1 == 1) {
                        //正在开会
                        if (clientTimestamp <= 0) {
                            // A request sent with timestamp 0 (first load, pull-to-refresh, or an
                            // event refresh) replaces the tab's list. A request sent with a stored
                            // cursor keeps the list and appends to it.
                            mInProgressConferences.clear();
                        }
                        // The server's timestamp becomes the cursor for the next "load more". It
                        // is stored even when the page is empty.
                        mInProgressTimestamp = entity.getTimestamp();
                        if (conferences != null && !conferences.isEmpty()) {
                            mInProgressConferences.addAll(conferences);
                            // A full page means more may follow. With PAGE_SIZE 10, a page of 10
                            // sets the flag and a page of 7 clears it. An empty or null page
                            // also clears it.
                            mProgressConferenceHasMore = conferences.size() >= PAGE_SIZE ? true : false;
                        } else {
                            mProgressConferenceHasMore = false;
                        }
                        // The empty check looks at the whole list, not this page. An empty
                        // follow-up page on a tab that already has rows therefore only hides the
                        // footer and keeps the rows.
                        if (mInProgressConferences.isEmpty()) {
                            onNoInProgressData();
                        }else {
                            onLoadData(mProgressConferenceHasMore);
                        }
                        mInProgressAdapter.notifyDataSetChanged();
                    } else {
                        //历史记录
                        if (clientTimestamp <= 0) {
                            mHistoryConferences.clear();
                        }
                        // The history tab follows the same replace-or-append and full-page rules
                        // as the in-progress tab, using its own cursor and flag.
                        mHistoryTimestamp = entity.getTimestamp();
                        if (conferences != null && !conferences.isEmpty()) {
                            mHistoryConferences.addAll(conferences);
                            mHistoryConferenceHasMore = conferences.size() >= PAGE_SIZE ? true : false;
                        } else {
                            mHistoryConferenceHasMore = false;
                        }
                        if (mHistoryConferences.isEmpty()) {
                            onNoHistoryData();
                        }else {
                            onLoadData(mHistoryConferenceHasMore);
                        }
                        mHistoryAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // Page load failed for the tab in msg.arg1. An empty tab shows the full retry
                // view, while a tab with rows keeps them and only shows a toast.
                case 307:
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (msg.arg1 == 1) {
                        if (mInProgressConferences.isEmpty()) {
                            onLoadDataFailed();
                        } else {
                            Toast.makeText(VideoConferenceListActivity.this,
                                    R.string.loading_failed_and_pls_try_again, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (mHistoryConferences.isEmpty()) {
                            onLoadDataFailed();
                        } else {
                            Toast.makeText(VideoConferenceListActivity.this,
                                    R.string.loading_failed_and_pls_try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Delete succeeded. msg.obj is the meeting id. The first history entry with that
                // id is removed, and the loop stops right away, because iterating on after
                // removing through the list itself would fail on the changed list.
                case 312:
                    String meetingId = (String) msg.obj;
                    Iterator<VideoConferenceEntity> iterator = mHistoryConferences.iterator();
                    while (iterator.hasNext()) {
                        VideoConferenceEntity conference = iterator.next();
                        if (TextUtils.equals(conference.getMeetingId(), meetingId)) {
                            mHistoryConferences.remove(conference);
                            mHistoryAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                // Delete failed. The history list is left as it was.
                case 313:
                    Toast.makeText(VideoConferenceListActivity.this, R.string.video_conference_delete_fail_tip, Toast.LENGTH_SHORT).show();
                    break;
                // Members of a past meeting, from GetVideoRoomJoinedListRunnable, used to
                // pre-select invitees for "initiate again". The cap on how many are taken depends
                // on the meeting type.
                case 308:
                    ArrayList<VideoConferenceMemberEntity> members = (ArrayList<VideoConferenceMemberEntity>) msg.obj;
                    ArrayList<SmallStaffBean> staffBeans = new ArrayList<>();

                    // The local type picks the cap. Types 10 and 13 use the audio limit, 22 the
                    // voice channel limit, 11 and 14 the video limit, and any other type the
                    // big-video limit. These are the same numbers the create menus below list for
                    // their entries.
                    int meetingType = MeetingTools.getLocalMeetingType(mGlobalMeetingType);
                    int maxSize;
                    if (meetingType == 10 ||
                            meetingType == 13) {
                        maxSize = MeetingTools.getAudioMeetingMaxMemberSize();
                    } else if (meetingType == 22) {
                        maxSize = MeetingTools.getVoiceSomoMaxUser();
                    } else if (meetingType == 11 ||
                            meetingType == 14) {
                        maxSize = MeetingTools.getVideoMeetingMaxMemberSize();
                    } else {
                        maxSize = MeetingTools.getBigVideoMeetingMaxMemberSize();
                    }

                    // The cap limits how many members are scanned, not how many are added. For
                    // example, with 30 members and a cap of 25, the first 25 are scanned, and if
                    // the current user is among them, 24 beans result.
                    int minSize = members.size() > maxSize ? maxSize : members.size();
                    for (int i = 0; i < minSize; i++) {
                        VideoConferenceMemberEntity memberEntity = members.get(i);
                        if (TextUtils.equals(memberEntity.getUserId(), mMyJid)) {
                            // 正在主动发起会议，邀请列表中不显示自己
                            continue;
                        }
                        SmallStaffBean bean = new SmallStaffBean();
                        bean.setJid(memberEntity.getUserId());
                        bean.setPortraitId(memberEntity.getHeadImage());
                        bean.setName(memberEntity.getNickName());
                        staffBeans.add(bean);
                    }

                    // Only the video group (11, 14) and the audio group (10, 13) open a create
                    // menu here, with the collected members passed as the pre-selection.
                    if (meetingType == 11||
                            meetingType == 14) {
                        showCreateVideoMeetingMenu(staffBeans);
                    } else if (meetingType == 10||
                            meetingType == 13) {
                        showCreateAudioMeetingMenu(staffBeans);
                    }
                    break;
                // Opens the meeting creation screen, passing the local type mapped from the last
                // chosen history meeting.
                case 309:
                    Intent intent = new Intent(VideoConferenceListActivity.this, VideoMeetingCreateActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.getLocalMeetingType(mGlobalMeetingType));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The app code, request type and own user id are read before init, because init sends the
     * first request with mRequestType and the member handling compares against mMyJid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference_list);
        mAppCode = getIntent().getStringExtra(EventUtils.EXTRA_APP_CODE);
        mRequestType = getRequestType(mAppCode);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mEventBusHandler = new EventBusHandler();
        // Registering here pairs with the unregister in onDestroy, so refresh events are only
        // delivered while the activity exists.
        EventBus.getDefault().register(mEventBusHandler);
        init();
    }

    /**
     * Unregisters the same subscriber instance registered in onCreate. The null check covers a
     * teardown that happens before registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * The first in-progress request is queued before the adapters exist. This works because its
     * result is posted to the main-thread Handler and cannot be handled until this method has
     * returned and the adapters are set.
     */
    private void init() {
        setupViews();
        showProgressDialogFragment();
        // Tab 1 with timestamp 0 loads the first page of meetings in progress.
        ThreadPoolManager.execute(
                new GetMyVideoRoomListRunnable(mHandler, 1, 0, PAGE_SIZE, true, mRequestType));
        mInProgressAdapter = new VideoConferenceInProgressAdapter(this, mInProgressConferences, VideoConferenceListActivity.this);
        mHistoryAdapter = new VideoConferenceHistoryAdapter(this, mHistoryConferences);
        mConferenceListView.setAdapter(mInProgressAdapter);
    }

    /**
     * Wires the title bar, the tab switcher, pull-to-refresh, the load-more footer and the
     * empty-state text. Which title and extra entries appear depends on the app code.
     */
    private void setupViews() {
        findViewById(R.id.back).setOnClickListener(this);
        TextView titleText = findViewById(R.id.title_text);
        //根据app类型，显示不同的title
        if (TextUtils.equals(mAppCode, "iapp107")) {
            // "iapp107" shows the live-training title, "app45" the audio-meeting title, and every
            // other code the video-meeting title.
            titleText.setText(R.string.live_training);
        } else if (TextUtils.equals(mAppCode, "app45")) {
            titleText.setText(R.string.audio_meeting);
        } else {
            titleText.setText(R.string.video_meeting);
        }
        // The title-bar action and the search bar start hidden, and only the branch below for
        // codes other than "app45" and "app46" shows them.
        TextView titleOperateText = findViewById(R.id.title_operate_text);
        titleOperateText.setText(R.string.edit);
        RelativeLayout searchBar = findViewById(R.id.search_bar);
        searchBar.setVisibility(View.GONE);
        titleOperateText.setVisibility(View.GONE);
        //语音会议和视频会议不显示反馈入口和搜索栏
        if (!TextUtils.equals(mAppCode, "app45") &&
                !TextUtils.equals(mAppCode, "app46")) {
            // Codes other than "app45" and "app46", including "iapp107" and unknown codes, get
            // training wording, a visible create button, a feedback entry and a search entry.
            RadioButton historyButton = findViewById(R.id.radio_button_history);
            historyButton.setText(R.string.training_records);
            mMeetingCreateBtn = findViewById(R.id.meeting_create);
            mMeetingCreateBtn.setVisibility(View.VISIBLE);
            mMeetingCreateBtn.setText(R.string.launch_live_training);
            titleOperateText.setVisibility(View.VISIBLE);
            titleOperateText.setText(R.string.feedback_to);
            searchBar.setVisibility(View.VISIBLE);
            titleOperateText.setOnClickListener(this);
            searchBar.setOnClickListener(this);
        } else {
            // For "app45" and "app46" only the labels are set here, and the create button's
            // visibility is left as the layout defines it.
            RadioButton historyButton = findViewById(R.id.radio_button_history);
            historyButton.setText(R.string.meeting_records);
            mMeetingCreateBtn = findViewById(R.id.meeting_create);
            if (TextUtils.equals(mAppCode, "app45")) {
                mMeetingCreateBtn.setText(R.string.initiate_voice_conference);
            } else {
                mMeetingCreateBtn.setText(R.string.video_meeting_create);
            }
        }

        // Switching tabs swaps the adapter and the long-press handler. A tab is fetched only while
        // its list is empty, using that tab's stored cursor, so rows already loaded are kept
        // across switches.
        mCategoryGroupView = findViewById(R.id.video_conference_category_group);
        mCategoryGroupView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
                boolean hasMore;
                if (viewId == R.id.video_conference_in_progress) {
                    // Long press is removed on the in-progress tab, because onItemLongClick reads
                    // positions from the history list.
                    mConferenceListView.setOnItemLongClickListener(null);
                    mConferenceListView.setAdapter(mInProgressAdapter);
                    hasMore = mProgressConferenceHasMore;
                    if (mInProgressConferences.isEmpty()) {
                        ThreadPoolManager.execute(
                                new GetMyVideoRoomListRunnable(mHandler, 1, mInProgressTimestamp, PAGE_SIZE, true, mRequestType));
                        showProgressDialogFragment();
                    }
                } else {
                    // The long-press menu is attached whenever the history tab is selected.
                    mConferenceListView.setOnItemLongClickListener(VideoConferenceListActivity.this);
                    mConferenceListView.setAdapter(mHistoryAdapter);
                    hasMore = mHistoryConferenceHasMore;
                    if (mHistoryConferences.isEmpty()) {
                        ThreadPoolManager.execute(
                                new GetMyVideoRoomListRunnable(mHandler, 2, mHistoryTimestamp, PAGE_SIZE, true, mRequestType));
                        showProgressDialogFragment();
                    }
                }
                // Applies the newly shown tab's hasMore flag to the footer. It also hides the
                // empty-state text, even while a fetch for an empty tab is still pending.
                onLoadData(hasMore);
            }
        });
        // mMeetingCreateBtn was assigned in both branches above, so it is non-null here.
        mMeetingCreateBtn.setOnClickListener(this);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mConferenceListView = findViewById(R.id.conference_list);
        // Inflated with no parent. The footer becomes part of the list through addFooterView
        // below.
        mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_footer, null);
        mLoadMoreView.setVisibility(View.GONE);
        // "Load more" fetches the next page of whichever tab is checked, using that tab's cursor.
        // The handler then appends the rows because the cursor is non-zero.
        mLoadMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCategoryGroupView.getCheckedRadioButtonId() == R.id.video_conference_in_progress) {
                    ThreadPoolManager.execute(
                            new GetMyVideoRoomListRunnable(mHandler, 1, mInProgressTimestamp, PAGE_SIZE, true, mRequestType));
                    showProgressDialogFragment();
                } else {
                    ThreadPoolManager.execute(
                            new GetMyVideoRoomListRunnable(mHandler, 2, mHistoryTimestamp, PAGE_SIZE, true, mRequestType));
                    showProgressDialogFragment();
                }
            }
        });
        // The footer is added here, before init calls setAdapter. Older Android versions required
        // footers to be added before the adapter was set.
        mConferenceListView.addFooterView(mLoadMoreView);
        mNoDataText = findViewById(R.id.no_data_text);
        //去除点击文字时的高亮背景
        mNoDataText.setHighlightColor(0);
    }

    /**
     * Shows the empty-state text as a failure notice whose "retry" part is tappable. The retry
     * repeats the last request for the checked tab, using that tab's current cursor.
     */
    private void onLoadDataFailed() {
        mNoDataText.setVisibility(View.VISIBLE);
        Resources res = getResources();
        mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.no_data), null, null);
        String tipText = getString(R.string.loading_failed_and_pls_try_again);
        SpannableString spannableString = new SpannableString(tipText);
        String retryText = getString(R.string.retry);
        ClickableSpan spanClick = new MyClickableSpan() {
            @Override
            public void onClick(View view) {
                showProgressDialogFragment();
                int requestType = 2;
                if (mCategoryGroupView.getCheckedRadioButtonId() == R.id.video_conference_in_progress) {
                    requestType = 1;
                }
                ThreadPoolManager.execute(
                        new GetMyVideoRoomListRunnable(mHandler, requestType,
                                requestType == 1 ? mInProgressTimestamp : mHistoryTimestamp, PAGE_SIZE, true, mRequestType));
            }
        };
        // The span covers the last occurrence of the retry string inside the tip string, so the
        // tip resource must contain the retry resource text. Otherwise lastIndexOf returns -1 and
        // setSpan rejects the range.
        spannableString.setSpan(spanClick, tipText.lastIndexOf(retryText),
                tipText.lastIndexOf(retryText) + retryText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mNoDataText.setText(spannableString);
        // LinkMovementMethod is what lets a ClickableSpan receive taps inside a TextView.
        mNoDataText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called when a tab has rows: shows the list, hides the empty-state text, and shows the footer
     * only if hasMore is set.
     */
    private void onLoadData(boolean hasMore) {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mNoDataText.setVisibility(View.GONE);
        mLoadMoreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty state for the in-progress tab. It has plain text with no tappable part, and the
     * wording depends on whether the code is "iapp107".
     */
    private void onNoInProgressData() {
        mNoDataText.setVisibility(View.VISIBLE);
        Resources res = getResources();
        mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.bg_file_illustrate_lion_01_2x), null, null);
        if (TextUtils.equals(mAppCode, "iapp107")) {
            mNoDataText.setText(R.string.live_training_no_in_progress_data_tip);
        } else {
            mNoDataText.setText(R.string.video_meeting_no_in_progress_data_tip);
        }
    }

    /**
     * Empty state for the history tab. The part matching the "initiate" string is tappable and
     * starts the same create flow as the create button.
     */
    private void onNoHistoryData() {
        mNoDataText.setVisibility(View.VISIBLE);
        Resources res = getResources();
        mNoDataText.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.bg_file_illustrate_lion_01_2x), null, null);
        String noDataText = getString(R.string.video_conference_no_data_tip);
        SpannableString spannableString = new SpannableString(getString(R.string.video_conference_no_data_tip));
        String retryText = getString(R.string.initiate);
        ClickableSpan spanClick = new MyClickableSpan() {
            @Override
            public void onClick(View view) {
                startMeeting();
            }
        };
        // The same substring rule applies here: the "initiate" text must occur inside the no-data
        // tip, and the last occurrence is the one made tappable.
        spannableString.setSpan(spanClick, noDataText.lastIndexOf(retryText),
                noDataText.lastIndexOf(retryText) + retryText.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mNoDataText.setText(spannableString);
        mNoDataText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Subscriber object kept separate from the activity. ThreadMode.MAIN delivers refresh events
     * on the UI thread, where onRefresh can safely start a request.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onVideoConferenceListRefreshEvent(UiEvents.VideoConferenceListRefreshEvent event) {
            onRefresh();
        }
    }

    /**
     * Base for the tappable spans in the empty-state text. They are drawn in the link color
     * without an underline.
     */
    public abstract class MyClickableSpan extends ClickableSpan {
        private MyClickableSpan() {}

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

    }

    /**
     * Pull-to-refresh and the refresh event both reload the checked tab with timestamp 0, so the
     * handler replaces its list. The spinner, not the wait dialog, marks progress, and messages
     * 306 and 307 turn it off.
     */
    @Override
    public void onRefresh() {
        if (mCategoryGroupView.getCheckedRadioButtonId() == R.id.video_conference_in_progress) {
            ThreadPoolManager.execute(
                    new GetMyVideoRoomListRunnable(mHandler, 1, 0, PAGE_SIZE, true, mRequestType));
        } else {
            ThreadPoolManager.execute(
                    new GetMyVideoRoomListRunnable(mHandler, 2, 0, PAGE_SIZE, true, mRequestType));
        }
    }

    /**
     * Central click handler for the title bar, the search bar, the create button and the per-row
     * join buttons. The in-progress adapter receives this activity as its click listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_operate_text:
                Intent intent = new Intent(this, LiveRoomFeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.search_bar:
                Intent intentSearch = new Intent(this, VideoConferenceSearchActivity.class);
                startActivity(intentSearch);
                break;
            // Join buttons carry their VideoConferenceEntity as the view tag.
            case R.id.join_in:
                VideoConferenceEntity entity = (VideoConferenceEntity) view.getTag();
                joinInMeeting(entity);
                break;
            case R.id.meeting_create:
                startMeeting();
                break;
            default:
                break;
        }
    }

    /**
     * "iapp107" first asks the server for permission, and the answer arrives as message 778.
     * "app46" and "app45" open their create menus with no pre-selected members, and other codes do
     * nothing here.
     */
    private void startMeeting() {
        if (TextUtils.equals(mAppCode, "iapp107")) {
            showProgressDialogFragment();
            ThreadPoolManager.execute(
                    new GetPermissionInfoRunnable(mHandler));
        } else if (TextUtils.equals(mAppCode, "app46")) {
            showCreateVideoMeetingMenu(null);
        } else if (TextUtils.equals(mAppCode, "app45")) {
            showCreateAudioMeetingMenu(null);
        }
    }

    /**
     * Long press on a history row opens a menu with "initiate again" (only when allowed) and
     * "delete". Returning true consumes the press in every case.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View anchorView, final int position, long l) {
        List<PopMenuItem> rightMenuItems = new ArrayList<>();
        // A position at or past the adapter's count is the load-more footer, which has no history
        // entry.
        if (position >= mHistoryAdapter.getCount()) {
            return true;
        }

        // "Initiate again" is offered for "app45" only if a voice feature is enabled, and for
        // "app46" only if a video feature is enabled.
        boolean isOptional = TextUtils.equals(mAppCode, "app45")
                && (FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE")
                || FunctionManager.isFunctionEnabled("VOICE_CAT")
                || FunctionManager.isFunctionEnabled("IMPORTANT-VOICE"));

        boolean isOptionalV = TextUtils.equals(mAppCode, "app46")
                && (FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE")
                || FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE")
                || FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO"));

        if (isOptional || isOptionalV) {
            rightMenuItems.add(new PopMenuItem(R.string.ttf_cycle, R.string.initiate_again, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's server type is stored before the member fetch, because the 308
                    // handling reads mGlobalMeetingType to choose the member cap and which menu to
                    // show.
                    VideoConferenceEntity entity = mHistoryConferences.get(position);
                    mGlobalMeetingType = entity.getType();
                    meetingInviteAgain(position);
                }
            }));
        }

        rightMenuItems.add(new PopMenuItem(R.string.ttf_trash_solid, R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除该历史记录
                deleteHistoryItem(position);
            }
        }));
        new LongClickPopUpMenu(this, rightMenuItems).show(anchorView);
        return true;
    }

    /**
     * The wait dialog is shown and the meeting id is sent for deletion. The row is removed only
     * when message 312 arrives, matched by id rather than position, so a reload in between cannot
     * remove the wrong row.
     */
    private void deleteHistoryItem(final int position) {
        showProgressDialogFragment();
        VideoConferenceEntity entity = mHistoryConferences.get(position);
        ThreadPoolManager.execute(
                new DeleteMyVideoRoomRunnable(mHandler, entity.getMeetingId()));
    }

    /**
     * Fetches the members of the chosen past meeting, and the result arrives as message 308. The
     * meeting's type is sent along with its id.
     */
    private void meetingInviteAgain(int position) {
        showProgressDialogFragment();
        VideoConferenceEntity entity = mHistoryConferences.get(position);
        ThreadPoolManager.execute(
                new GetVideoRoomJoinedListRunnable(mHandler, entity.getMeetingId(), entity.getType()));
    }

    /**
     * Chooses how to enter a meeting from its type and room type. Type 0 joins by room id and
     * number. Types 11 and 10 join by meeting id with the join flag set, and room type 0 selects
     * the normal local type, 2 the important one, and any other value the SOMO audio type. Other
     * types do nothing.
     */
    private void joinInMeeting(VideoConferenceEntity entity) {
        if (entity.getType() == 0) {
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_ID, entity.getMeetingId());
            intent.putExtra(EventUtils.EXTRA_VIDEO_ROOM_NUMBER, entity.getRoomNumber());
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE,
                    0);
            MeetingTools.enterMeetingRoom(this, intent);
        } else if (entity.getType() == 11){
            if (entity.getRoomType() == 0){
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
                MeetingTools.enterMeetingRoom(this, intent);
            }else if (entity.getRoomType() == 2) {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO);
                MeetingTools.enterMeetingRoom(this, intent);
            }else{
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO);
                MeetingTools.enterMeetingRoom(this, intent);
            }
        } else if (entity.getType() == 10) {
            // 网络会议普通语音
            if (entity.getRoomType() == 0){
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_AUDIO);
                MeetingTools.enterMeetingRoom(this, intent);
            }else if (entity.getRoomType() == 2) {
            // 网络会议重点会议语音
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO);
                MeetingTools.enterMeetingRoom(this, intent);
            }else{
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_ID, entity.getMeetingId());
                intent.putExtra(EventUtils.EXTRA_NEED_JOIN, true);
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO);
                MeetingTools.enterMeetingRoom(this, intent);
            }
            
        }
    }

    /**
     * Maps the app code to the request type sent with list requests. "app45" gives 10, "app46"
     * gives 11, and "iapp107" and any unknown code give 0.
     */
    private int getRequestType(String appCode) {
        if (TextUtils.equals(appCode, "app45")) {
            //群语音会议
            return 10;
        } else if (TextUtils.equals(appCode, "app46")) {
            //群视频会议
            return 11;
        } else if (TextUtils.equals(appCode, "iapp107")) {
            //三方小程序视频会议
            return 0;
        }
        return 0;
    }

    /**
     * 显示创建群视频会议menu
     */
    private void showCreateVideoMeetingMenu(final ArrayList<SmallStaffBean> staffBeans) {
        // If none of the three video features is enabled, the user gets a toast and no menu is
        // built.
        if (!FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE")
                && !FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO")
                && !FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE")) {
            Toast.makeText(this, R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
            return;
        }
        // Collects the type number of each entry added to the menu. With exactly one entry the
        // menu is skipped. staffBeans may be null when the call comes from startMeeting.
        final List<Integer> mMeetingTypes = new ArrayList<>();
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, R.string.video_meeting_create, false);
        if (FunctionManager.isFunctionEnabled("PP-VIDEO-CONFERENCE")) {
            mMeetingTypes.add(11);
            menu.addChild(IMMenu.ChildStyle.MID, R.string.video_meeting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入创建普通视频会议流程
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, staffBeans);
                    MeetingTools.createNetworkMeeting(VideoConferenceListActivity.this, intent);
                }
            });
        }

        if (FunctionManager.isFunctionEnabled("IMPORTANT-VIDEO")) {
            mMeetingTypes.add(14);
            menu.addChild(IMMenu.ChildStyle.MID, R.string.important_video_conference, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入创建重点视频会议流程
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_VIDEO);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, staffBeans);
                    MeetingTools.createNetworkMeeting(VideoConferenceListActivity.this, intent);
                }
            });
        }

        if (FunctionManager.isFunctionEnabled("PP_VIDEO_MEETING_BIG_CREATE")) {
            mMeetingTypes.add(12);
            menu.addChild(IMMenu.ChildStyle.MID, R.string.video_conference_channel_two, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入创建大群视频会议流程
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_BIG_VIDEO);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, staffBeans);
                    MeetingTools.createNetworkMeeting(VideoConferenceListActivity.this, intent);
                }
            });
        }
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color),
                R.string.cancel, null);
        // For example, with only IMPORTANT-VIDEO enabled the list is [14], so creation starts at
        // once with 14 as the meeting type, and the menu built above is not shown.
        if (mMeetingTypes.size() == 1) {
            //只有一种会议类型可用时直接创建
            Intent intent = new Intent();
            intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingTypes.get(0));
            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, staffBeans);
            MeetingTools.createNetworkMeeting(VideoConferenceListActivity.this, intent);
        } else {
            menu.show();
        }
    }

    /**
     * 显示创建群语音会议菜单
     */
    private void showCreateAudioMeetingMenu(final ArrayList<SmallStaffBean> staffBeans) {
        // If none of the three voice features is enabled, the user gets a toast and no menu is
        // built.
        if (!FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE")
                && !FunctionManager.isFunctionEnabled("IMPORTANT-VOICE")
                && !FunctionManager.isFunctionEnabled("VOICE_CAT")) {
            Toast.makeText(this, R.string.feature_turn_off_prompt, Toast.LENGTH_SHORT).show();
            return;
        }
        final List<Integer> mMeetingTypes = new ArrayList<>();
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, R.string.initiate_voice_conference, false);
        if (FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE")) {
            mMeetingTypes.add(10);
            menu.addChild(IMMenu.ChildStyle.MID, R.string.audio_meeting, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入创建普通语音会议流程
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_AUDIO);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, staffBeans);
                    MeetingTools.createNetworkMeeting(VideoConferenceListActivity.this, intent);
                }
            });
        }

        if (FunctionManager.isFunctionEnabled("IMPORTANT-VOICE")) {
            mMeetingTypes.add(13);
            menu.addChild(IMMenu.ChildStyle.MID, R.string.important_voice_conference, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //进入创建重点语音会议流程
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_IMPORTANT_AUDIO);
                    intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, staffBeans);
                    MeetingTools.createNetworkMeeting(VideoConferenceListActivity.this, intent);
                }
            });
        }
        // The voice channel entry opens a confirmation dialog first, and creation starts only from
        // that dialog.
        if (FunctionManager.isFunctionEnabled("VOICE_CAT")) {
            mMeetingTypes.add(22);
            menu.addChild(IMMenu.ChildStyle.MID, R.string.voice_conference_channel_two, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //先弹出提示，再进入创建流程
                    showSomoTipDialog(VideoConferenceListActivity.this, staffBeans);
                }
            });
        }
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_red_warning_color),
                R.string.cancel, null);
        // With a single voice type the menu is skipped. Type 22 still goes through the
        // confirmation dialog, while 10 and 13 start creation directly with that number as the
        // type.
        if (mMeetingTypes.size() == 1) {
            //只有一种会议类型可用时直接创建
            if (mMeetingTypes.get(0) == 22) {
                showSomoTipDialog(this, staffBeans);
            } else {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, mMeetingTypes.get(0));
                intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, staffBeans);
                MeetingTools.createNetworkMeeting(VideoConferenceListActivity.this, intent);
            }
        } else {
            menu.show();
        }
    }

    /**
     * The field check stops a second dialog from stacking while one is shown. The next handler
     * message, whatever its code, closes it.
     */
    private void showProgressDialogFragment() {
        if (mWaitDialogFragment != null) {
            return;
        }
        mWaitDialogFragment = ProgressBarDialogFragment.getInstance(this);
        mWaitDialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Clearing the field lets the next showProgressDialogFragment create a new dialog.
     */
    private void dismissProgressDialogFragment() {
        if (mWaitDialogFragment != null) {
            mWaitDialogFragment.dismiss();
            mWaitDialogFragment = null;
        }
    }

    //语音会议频道二的提示对话框
    private static void showSomoTipDialog(final Context context, final ArrayList<SmallStaffBean> contacts) {
        // A Context that is not an Activity has no fragment manager to host the dialog, so the
        // call returns without showing anything.
        if (!(context instanceof Activity)) {
            return;
        }
        // The negative "go on" button starts SOMO audio creation with the given contacts, and the
        // positive "quit" button has no listener, so it only closes the dialog.
        CustomDialogFragment dialogFragment = new CustomDialogFragment.TwoButtonsBuilder(context)
                .setMessage(R.string.voice_conference_channel_two_tips)
                .setNegativeButton(R.string.go_on, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //进入创建会议流程
                        Intent intent = new Intent();
                        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, MeetingTools.LOCAL_MEETING_TYPE_SOMO_AUDIO);
                        intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, contacts);
                        MeetingTools.createNetworkMeeting(context, intent);
                    }
                })
                .setPositiveButton(R.string.quit, null)
                .create();
        // Not cancelable, so the dialog can only be closed with one of its two buttons.
        dialogFragment.setCancelable(false);
        dialogFragment.show(((Activity) context).getFragmentManager(), null);
    }
}
