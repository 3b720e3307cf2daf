/*
 * Shows the user's chat sessions as a list and reacts to cache, contact, room-notice, connection
 * and ding events to keep that list, the title and two floating banners current. The rows are
 * built on a pool thread from SessionCache by getSessionListEntity. Folded service sessions
 * collapse into one row, and sessions that belong to a session group are gathered into one group
 * row. The result is swapped into mSessionList on the main thread by refreshSessionList, which
 * also runs extra refresh requests one after another. On pads the screen is split: secondary lists
 * and open sessions run as child activities under a LocalActivityManager inside two FrameLayouts,
 * so the open, select and close methods must tear children down in a fixed order. A pull-down
 * header lists recent workbench apps, and EventBus subscribers plus a broadcast receiver,
 * registered in onCreate and released in onDestroy, drive most updates.
 */
package com.mivaro.snmessenger.session;

import android.Manifest;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.BuildProperties;
import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.http.GetDeepSeekUrlEntity;
import com.mivaro.imengine.entity.http.ReminderEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.ext.ding.DingMessageJex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.DingAtReplyBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.resolver.DingMessageResolver;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionGroupCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.entity.EntityTranslator;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.events.WorkbenchAppEvents;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.manager.RecentAppManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.logreporting.LogReportingManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.HomeActivity;
import com.mivaro.snmessenger.IRequestPermission;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.RemindPage;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.TabActivityCallBack;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.DeleteSessionGroupSessionRunnable;
import com.mivaro.snmessenger.businessunit.DeleteSessionRunnable;
import com.mivaro.snmessenger.businessunit.GetAndUpdateRecentAppRunnable;
import com.mivaro.snmessenger.businessunit.GetDeepSeekUrlRunnable;
import com.mivaro.snmessenger.businessunit.GetRemindCardListRunnable;
import com.mivaro.snmessenger.businessunit.GetRemindersRunnable;
import com.mivaro.snmessenger.businessunit.GetUnReadMessageRunnable;
import com.mivaro.snmessenger.businessunit.SetSettingRunnable;
import com.mivaro.snmessenger.businessunit.UpdateSessionGroupRunnable;
import com.mivaro.snmessenger.contacts.CreateRoomActivity;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contacts.activity.SelectMethodAddFriendActivity;
import com.mivaro.snmessenger.ding.activity.CreateAndSendDingMessageActivity;
import com.mivaro.snmessenger.ding.activity.DingSessionDetailActivity;
import com.mivaro.snmessenger.downloader.LoadBitmapCallback;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.downloader.UiLoadEventCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.entity.SessionListItemEntity;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.friendcircle.ui.sendstate.DynamicStateSendActivity;
import com.mivaro.snmessenger.friendcircle.ui.statedetails.WrapSpannableString;
import com.mivaro.snmessenger.meetingcall.activity.MeetingMainActivity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.quickresponsecode.CaptureActivity;
import com.mivaro.snmessenger.receiver.ImConnectionStatusEventBusHandler;
import com.mivaro.snmessenger.screencast.ScreenCastUtil;
import com.mivaro.snmessenger.screencast.ScreenMeetingListActivity;
import com.mivaro.snmessenger.session.group.SessionGroupManagerActivity;
import com.mivaro.snmessenger.session.group.SessionListSessionGroupItemEntity;
import com.mivaro.snmessenger.session.pullextend.ExtendListHeader;
import com.mivaro.snmessenger.session.pullextend.IExtendLayout;
import com.mivaro.snmessenger.session.pullextend.PullExtendLayout;
import com.mivaro.snmessenger.setting.DeleteHistoryMessageDialogFragment;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.UiUtils;
import com.mivaro.snmessenger.widget.AutoAlignHorizontalSideView;
import com.mivaro.snmessenger.widget.CommonMenuPopupWindow;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.OnPreventQuickItemClickListener;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionListActivity extends BaseActivity implements View.OnClickListener, TabActivityCallBack,
        SessionListActivityCallback, SplitParentActivityCallback {

    public static final String TAG = SessionListActivity.class.getSimpleName();
    /**
     * Fixed LocalActivityManager id for the child shown in the right pane. Because the id never
     * changes, at most one session activity lives there at a time.
     */
    private static final String SESSION_ACTIVITY_TAG = SessionActivity.class.getSimpleName();
    /**
     * Fixed LocalActivityManager id for the child secondary list laid over the session list in the
     * left pane.
     */
    private static final String SECONDARY_SESSION_LIST_TAG = SecondarySessionListActivity.class.getSimpleName();

    /**
     * Two taps on the title bar that land within this many milliseconds of each other scroll the
     * list to its first row.
     */
    private static final int DOUBLE_TAP_TIMEOUT = 500;
    /**
     * Delay before a refresh that was requested while another refresh was running is started. Any
     * number of requests that arrive during one run produce just one follow-up run.
     */
    private static final long UI_REFRESH_INTERVAL_MILLIS = 700L;

    /** The session list while it is in front (between onResume and onPause), else null. */
    private static WeakReference<SessionListActivity> sActivateActivity = new WeakReference<>(null);

    /**
     * Returns null whenever no instance is resumed, or when the last resumed instance has been
     * collected.
     */
    public static SessionListActivity getActivateActivity() {
        return sActivateActivity.get();
    }

    /**
     * Rows the adapter draws, in display order. The list is cleared and refilled on the main
     * thread, and click handlers index it with the ListView position minus the header count. A
     * copy-on-write list lets the adapter iterate it while a refill is in progress.
     */
    private final CopyOnWriteArrayList<SessionListDataItem> mSessionList = new CopyOnWriteArrayList<SessionListDataItem>();
    /**
     * Progress dialog shown by the delete and link-fetch actions. It is set back to null after
     * each dismiss, so a non-null value means a dialog is on screen and the next action reuses it
     * instead of stacking another.
     */
    private ProgressBarDialogFragment mDialog;
    private ProgressBarDialogFragment mWaitDialogFragment;
    private SessionListAdapter mSessionListAdapter = null;
    private TextView mTitleTextView;
    private IconText mTabAdd;
    private IconText mTabSearch;
    private View mTitleBar;
    private ListView mListView;
    private EventBusHandler mEventBusHandler;
    private Button mBtnDelete;
    private AutoAlignHorizontalSideView mDragView;
    private FrameLayout mSplitScreenPart1;
    private FrameLayout mSplitScreenPart2;
    /**
     * Ding session shown in the ding banner. It is replaced only by a session with a later create
     * time, and set to null when the banner closes.
     */
    private DingSessionBean mPopDingSession;
    private ReminderEntity mReminderEntity;
    private LongClickPopUpMenu mLongClickPopUpMenu;
    /**
     * Session open in the right pane, read by others through getSelectedSessionId. Only
     * onSessionSelected sets it, so it stays null on phones, and the adapter is notified each time
     * it changes.
     */
    private String mSelectedSessionId;

    /**
     * Link opened by goToDeepSeek. It is fetched on the first tap and kept for later taps.
     */
    private String mDeepSeekUrl;

    /**
     * At/reply items waiting to be shown, keyed by reply id and kept sorted newest first by
     * DingAtReplyComparator. The banner always shows element 0.
     */
    private HashList<String, DingAtReplyBean> mPopDingAtReplies = new HashList<>();
    /**
     * Reply currently in the at/reply banner. It is compared by reference with the head of
     * mPopDingAtReplies to skip redrawing the same item.
     */
    private DingAtReplyBean mPopDingAtBean;
    /**
     * Makes onResume read the connection status and set the title only on the first resume.
     */
    private boolean mFirstEnter = true;
    private final Handler mRefreshHandler = new RefreshHandler();
    /**
     * Last connection status received. refreshTitle shows the connecting text instead of the
     * unread count when this is 6.
     */
    private int mConnectionStatus = 0;
    /**
     * These three id sets are handed to the adapter's constructor once and afterwards are only
     * cleared and refilled in place, so the adapter keeps seeing the same objects.
     */
    private Set<String> mAtMeSessionIds = new HashSet<String>();
    private Set<String> mSpecialAtSessionIds = new HashSet<String>();
    private Set<String> mUnreadRoomNoticeRoomIds = new HashSet<String>();
    /**
     * Set when refreshSessionList is called while a run is in progress; the finishing run then
     * schedules one more.
     */
    private boolean mHasPendingRefreshListView = false;
    /**
     * Non-null while a list refresh is running or waiting to run again. refreshSessionList uses it
     * as its busy flag.
     */
    private BusinessRunnable mRefreshSessionListRunnable = null;
    /**
     * Positions in mSessionList of rows with unread messages, in ascending order. A double tap on
     * the session tab scrolls to the head position and moves it to the tail, so repeated taps
     * cycle through the unread rows.
     */
    private Queue<Integer> mUnreadPositionQueue = new LinkedList<>();
    /**
     * Title-bar taps counted within the double-tap window. mDoubleTapUnsetRunnable resets it to 0.
     */
    private int mTapCount = 0;
    private SharedPreferences mSharedPreferences;

    /**
     * Backing list of RecentAppsAdapter. It is only cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private ArrayList<WorkbenchAppBean> mRecentAppList = new ArrayList<>();
    private PullExtendLayout mPullExtendLayout;
    private RecentAppsAdapter mRecentAppsAdapter;
    /**
     * Workbench app parsed by updateDragView from account preferences. A tap on the drag view
     * opens it.
     */
    private WorkbenchAppBean mEventAppBean;
    private ImageView mEventAppImage;

    /**
     * True between onPause and onResume. Recent-app events that arrive while paused only set
     * mIsNeedRefreshRecent, and onResume does the refresh.
     */
    private boolean mIsPause = false;
    private boolean mIsNeedRefreshRecent = false;

    /**
     * Hosts the child activities shown inside the split panes. It is created in onCreate with
     * single mode, which keeps at most one child resumed.
     */
    private LocalActivityManager mActivityManager = null;

    /**
     * Decor view of the embedded secondary list, kept so onBackFromSplitScreenPart1 can remove
     * exactly that view.
     */
    private View mSecondarySessionListDecor = null;

    /**
     * Callbacks of the embedded children. Non-null means a child is live in that pane, and
     * lifecycle, key and result calls are passed to it.
     */
    private ChildActivityCallback mSplitScreenPart1Callback;
    private ChildActivityCallback mSplitScreenPart2Callback;

    /**
     * FrameLayout that holds the ding and at/reply banners. The child added last is drawn on top.
     */
    private ViewGroup mFloatViewContainer;
    private View mDingFloatView;
    private View mDingAtReplyFloatView;

    /**
     * Read once, when the instance is built. It decides between embedding children in panes and
     * starting them as normal activities.
     */
    private final boolean mIsPad = DisplayUtils.isPad();
    /**
     * Row whose long-press menu is open. The delete item of that menu reads this field when it is
     * clicked.
     */
    private SessionListItemEntity mLongClickItem;
    private CommonMenuPopupWindow mPopupWindow;

    private ExtendListHeader mExtendListHeader;
    private MyBroadcastReceiver mReceiver;

    /**
     * Ends the double-tap window. The title click listener posts it with DOUBLE_TAP_TIMEOUT and
     * removes it on each tap.
     */
    private final Runnable mDoubleTapUnsetRunnable = new Runnable() {
        @Override
        public void run() {
            mTapCount = 0;
        }
    };

    /**
     * Icons of the add menu, paired by index with mMenuTexts. Both arrays must keep the same
     * length and order.
     */
    private int[] mMenuIcons = {
            R.string.ttf_add_chat, R.string.ttf_scan_qrcode,
            R.string.ttf_create_ding, R.string.ttf_edit_publish,
            R.string.ttf_board_name, R.string.ttf_add_member,
            R.string.ttf_screen_cast
    };

    /**
     * Texts of the add menu. initPopupWindow filters entries by these ids, and its click listener
     * dispatches on the same ids.
     */
    private int[] mMenuTexts = {
            R.string.initiate_chat, R.string.scan,
            R.string.reported_message, R.string.publish_dynamics,
            R.string.grouping_management, R.string.add_friend,
            R.string.screen_projecting
    };

    /**
     * Running recent-apps fetch. refreshRecentApps starts a new one only when this is null or no
     * longer running, and onDestroy cancels it.
     */
    private GetAndUpdateRecentAppRunnable mGetAndUpdateRecentAppRunnable = null;

    /**
     * Main-thread handler that takes results posted by pool runnables, keyed by msg.what. Messages
     * that arrive after the activity started finishing are dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Dismisses the wait dialog if there is one and tells the user the network failed.
                case 100:
                    if (mWaitDialogFragment != null) {
                        mWaitDialogFragment.dismiss();
                    }
                    Toast.makeText(SessionListActivity.this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                // When a reminder list arrives, the request time is stored so requestRemindPage
                // skips new requests for three hours. When msg.obj is null, the reminder kept from
                // an earlier call is shown again.
                case 426:
                    LogX.i(TAG, "mHandler.handleMessage() ---- MSG_CODE_GET_REMINDER_SUCCESS");
                    ArrayList entityList = (ArrayList) msg.obj;
                    if (entityList != null) {
                        mReminderEntity = UiUtils.getRemindEntity(SessionListActivity.this, entityList);
                        SharedPreferences.Editor editor = mSharedPreferences.edit();
                        editor.putLong("get_remind_page_timestamp", System.currentTimeMillis());
                        editor.apply();
                    }
                    // Nothing to show: no list has ever produced a reminder.
                    if (mReminderEntity == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(SessionListActivity.this, RemindPage.class);
                    intent.putExtra(EventUtils.EXTRA_REMINDER, mReminderEntity);
                    startActivity(intent);

                    break;
                case 427:
                    LogX.i(TAG, "mHandler.handleMessage() ---- MSG_CODE_GET_REMINDER_FAIL");

                    break;

                // Result of the link fetch started by the title-bar button. It depends on that
                // button having set mDialog first, then caches the mobile link and opens it.
                case 1646:
                    mDialog.dismiss();
                    mDialog = null;
                    mDeepSeekUrl = ((GetDeepSeekUrlEntity) msg.obj).getMobileLink();
                    goToDeepSeek();
                    break;

                // Failure of the same fetch. It closes the dialog that the button opened and
                // leaves mDeepSeekUrl empty, so the next tap fetches again.
                case 1647:
                    mDialog.dismiss();
                    mDialog = null;
                    Toast.makeText(SessionListActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Removes the first row whose session id matches, then closes the right pane if that session
     * was open there. Type 1 and type 3 rows are skipped, so a session inside a group row is not
     * removed here. The folded service row carries the id of its first folded session, so that id
     * removes the whole folded row.
     */
    private void deleteListItem(String sessionId) {
        int size = mSessionList.size();
        for (int i = 0; i < size; i++) {
            SessionListDataItem item = mSessionList.get(i);
            if (item.getType() == 1 || item.getType() == 3) {
                continue;
            }
            SessionListItemEntity sessionListEntity = (SessionListItemEntity) item;
            if (TextUtils.equals(sessionId, sessionListEntity.getCacheItem().getSessionId())) {
                // Removing by index is followed at once by break, so the loop never reads past the
                // shrunken list.
                mSessionList.remove(i);
                break;
            }
        }

        // 如果被删除项是正在被查看的，则关闭二级界面
        if (TextUtils.equals(sessionId, mSelectedSessionId)) {
            onBackFromSplitScreenPart2();
        }
    }

    /**
     * Removes the ding banner and clears its session, so the next ding session shows no matter its
     * create time.
     */
    private void dismissDingFloatView() {
        mFloatViewContainer.removeView(mDingFloatView);
        mDingFloatView = null;
        mPopDingSession = null;
    }

    /**
     * Starts or reuses the child activity registered under id and returns its window's decor view
     * for a caller to add to a pane. Returns null when the id or intent is missing.
     */
    private View getDecorView(String id, Intent intent) {
        if (TextUtils.isEmpty(id) || intent == null) {
            return null;
        }
        final Window window = mActivityManager.startActivity(id, intent);
        return window.getDecorView();
    }

    /** Session id to the id of the cached session group that holds it. */
    private static HashMap<String, String> sessionGroupIds() {
        HashMap<String, String> ids = new HashMap<>();
        HashMap<String, SessionGroupBean> groups = SessionGroupCache.getSessionGroups();
        if (groups == null) {
            return ids;
        }
        for (String groupId : groups.keySet()) {
            java.util.List<com.mivaro.logic.cache.SessionGroupSessionItem> items = SessionGroupCache.getSessionItemsByGroupId(groupId);
            if (items == null) {
                continue;
            }
            for (com.mivaro.logic.cache.SessionGroupSessionItem it : items) {
                if (it != null && it.getSessionId() != null) {
                    ids.put(it.getSessionId(), groupId);
                }
            }
        }
        return ids;
    }

    /**
     * Turns the cache's ordered sessions into display rows and gathers folded service sessions and
     * grouped sessions into single rows. Example with groups on: cache order A, S1 (folded), B
     * (group g), S2 (folded), C (group g) gives rows [service row for S1 and S2, A, group g
     * holding B and C], and the group row is then moved to its sorted place.
     */
    private ArrayList<SessionListDataItem> getSessionListEntity(HashList<String, SessionListCacheItem> sessionList) {
        // Session groups are on unless the account preference "open_session_group" is explicitly
        // false. When they are off, the sessions are re-sorted (pinned first, then newest last
        // message first) before any row is made.
        boolean isOpenSessionGroup = mSharedPreferences.getBoolean("open_session_group", true);
        // The cache's thread changes the list under the cache's lock while this runs on a pool
        // thread, so the rows are made from a copy taken under that lock.
        ArrayList<SessionListCacheItem> items;
        synchronized (SessionCache.class) {
            if (!isOpenSessionGroup) {
                sessionList.sort(new SessionListCacheItem.SessionListCacheItemComparator());
            }
            items = new ArrayList<>(sessionList.list);
        }

        // Ids of every folded type-2 session, later stored on the single service row so clicking
        // it can list them all.
        ArrayList<SessionListDataItem> dataList = new ArrayList<>();
        ArrayList<String> serviceSessionIdList = new ArrayList<>();
        HashMap<String, SessionListSessionGroupItemEntity> sessionGroupEntityMap = new HashMap<>();
        // With groups off this map stays empty, so no session is taken into a group row.
        HashMap<String, String> groupIdBySession = isOpenSessionGroup ? sessionGroupIds() : new HashMap<String, String>();

        SessionListItemEntity sessionListEntity = null;
        int unreadCountSum = 0;
        boolean hasSessionGroup = false;

        for (SessionListCacheItem item : items) {
            String sessionId = item.getSessionId();
            int type = ProtocolUtils.getSessionTypeBySessionId(sessionId);
            // A folded type-2 session either creates the service row, if it is the first one seen,
            // or only adds to its ids and unread sum. The row sits where the first folded session
            // falls in cache order.
            if (item.getLastBean().isFolding() && (2 == type)) {
                if (serviceSessionIdList.isEmpty()) {
                    SessionListCacheItem servicSessionItem = new SessionListCacheItem();
                    sessionListEntity = new SessionListItemEntity(servicSessionItem);
                    servicSessionItem.sessionName = getString(R.string.service_number);
                    servicSessionItem.sessionId = sessionId;
                    MessageBean lastBean = item.getLastBean();
                    servicSessionItem.setLastBean(lastBean);
                    String displayMessage = item.getDisplayMessage();
                    // Messages with direction 0 and any type other than 2 get the source session's
                    // name in front. For example, name N and text T show as "N:T".
                    if ((lastBean.getDirection() == 0) && lastBean.getMsgType() != 2) {
                        if (!TextUtils.isEmpty(item.getSessionName())) {
                            displayMessage = item.getSessionName() + ":" + displayMessage;
                        }
                    }
                    servicSessionItem.displayMessage = displayMessage;
                    servicSessionItem.displayTime = item.getDisplayTime();
                    dataList.add(sessionListEntity);
                }
                serviceSessionIdList.add(item.getSessionId());
                // Only folded sessions that notify add to the service row's unread count. For
                // example, S1 with 3 unread (notify) and S2 with 2 unread (muted) show 3.
                if (item.isNotify()) {
                    unreadCountSum += item.getUnreadCount();
                }
            } else {
                String sessionGroupId = groupIdBySession.get(sessionId);
                if (isOpenSessionGroup && !TextUtils.isEmpty(sessionGroupId)) {
                    hasSessionGroup = true;
                    SessionListSessionGroupItemEntity sessionGroupEntity = sessionGroupEntityMap.get(sessionGroupId);
                    // The first member of a group creates the group row, and later members join
                    // it. When the group is missing from SessionGroupCache, no entry is stored, so
                    // each of its members falls back to a plain row.
                    if (sessionGroupEntity == null) {
                        SessionGroupBean sessionGroup = SessionGroupCache.getSessionGroup(sessionGroupId);
                        if (sessionGroup != null) {
                            sessionGroupEntity = new SessionListSessionGroupItemEntity(sessionGroup);
                            sessionGroupEntityMap.put(sessionGroupId, sessionGroupEntity);
                            sessionGroupEntity.addSessionListCacheItem(item);
                        } else {
                            dataList.add(new SessionListItemEntity(item));
                        }
                    } else {
                        sessionGroupEntity.addSessionListCacheItem(item);
                    }
                } else {
                    dataList.add(new SessionListItemEntity(item));
                }
            }
        }

        // sessionListEntity is assigned only in the folded branch, so it is non-null exactly when
        // a service row was created.
        if (sessionListEntity != null) {
            sessionListEntity.setSecondarySessionIds(serviceSessionIdList);
            sessionListEntity.getCacheItem().unreadCount = unreadCountSum;
        }

        // Each group row goes before the first row that has the same top flag and a last-message
        // time at or below the group's. A top group instead goes before the first non-top row it
        // meets first. Example: non-top group with time 70 against [T1 top 100, N1 90, N2 50]
        // skips T1 and N1 and lands before N2. Rows of neither class are passed over, and with no
        // match the group is appended.
        if (hasSessionGroup) {
            // 会话组重新排序，将会话组排序结果整合到dataList中
            for (Map.Entry<String, SessionListSessionGroupItemEntity> entry : sessionGroupEntityMap.entrySet()) {
                SessionListSessionGroupItemEntity entity = entry.getValue();
                SessionGroupBean sessionGroup = entity.getSessionGroup();
                boolean sgIsTop = sessionGroup.isTop();
                // A group is ordered by the last message of its head session.
                long sgTime = entity.getHeadSessionListCacheItem().getLastBean().getTimestamp();
                int index = dataList.size();
                for (int i = 0, len = dataList.size(); i < len; i++) {
                    SessionListDataItem item = dataList.get(i);
                    boolean itemIsTop;
                    long itemTime;
                    if (item instanceof SessionListSessionGroupItemEntity) {
                        SessionListSessionGroupItemEntity itemEntity = (SessionListSessionGroupItemEntity) item;
                        itemIsTop = itemEntity.getSessionGroup().isTop();
                        itemTime = itemEntity.getHeadSessionListCacheItem().getLastBean().getTimestamp();
                    } else if (item instanceof SessionListItemEntity) {
                        SessionListItemEntity itemEntity = (SessionListItemEntity) item;
                        itemIsTop = itemEntity.getCacheItem().isSetTop();
                        itemTime = itemEntity.getCacheItem().getLastBean().getTimestamp();
                    } else {
                        continue;
                    }

                    if (sgIsTop == itemIsTop) {
                        if (sgTime >= itemTime) {
                            index = i;
                            break;
                        }
                    } else if (sgIsTop) {
                        index = i;
                        break;
                    }
                }

                dataList.add(index, (SessionListDataItem) entity);
            }
        }

        return dataList;
    }

    /**
     * Opens mDeepSeekUrl in the in-app browser. Callers make sure the link has been fetched.
     */
    private void goToDeepSeek() {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra(EventUtils.EXTRA_LINK_URL, mDeepSeekUrl);
        startActivity(intent);
    }

    /**
     * Switches the recent-apps header between its empty text and its grid, then redraws. The
     * column count follows the number of apps, and is 0 when the list is empty.
     */
    private void handleRefreshRecentApps() {
        if (mRecentAppList.isEmpty()) {
            mExtendListHeader.showEmptyTextView();
            // With the IAPP feature on, the empty text invites a tap that switches the
            // HomeActivity host to its workbench tab. With the feature off, the text and listener
            // are cleared.
            if (FunctionManager.isFunctionEnabled("IAPP")) {
                mExtendListHeader.setEmptyText(R.string.recent_apps_empty_tip);
                mExtendListHeader.setEmptyTextOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Activity activity = getParent();
                        if (activity != null && activity instanceof HomeActivity) {
                            ((HomeActivity) activity).setCurrentItem("workbench_tab");
                        }
                    }
                });
            } else {
                mExtendListHeader.setEmptyText(null);
                mExtendListHeader.setEmptyTextOnClickListener(null);
            }
        } else {
            mExtendListHeader.showContentView();
        }
        mExtendListHeader.setContentNumColumns(mRecentAppList.size());
        mRecentAppsAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the add menu each time it opens, so feature flags, whitelist and screen-cast
     * support are read afresh. An entry whose condition fails is skipped, together with its icon
     * at the same index.
     */
    private void initPopupWindow() {
        List<PopMenuItem> menuItems = new ArrayList<PopMenuItem>();

        for (int i = 0; i < mMenuTexts.length; i++) {
            if (mMenuTexts[i] == R.string.publish_dynamics && !FunctionManager.isFunctionEnabled("WEIBO_MOMENT")) {
                continue;
            }
            if (mMenuTexts[i] == R.string.audio_meeting && (!FunctionManager.isFunctionEnabled("PP-VOICE-CONFERENCE") || !FunctionManager.isFunctionEnabled("VOICE_CAT"))) {
                continue;
            }
            if (mMenuTexts[i] == R.string.reported_message && (!FunctionManager.isFunctionEnabled("BIU_MSG") || !LoginAccountManager.getAccount().isInBiuMsgWhiteList())) {
                continue;
            }
            if (mMenuTexts[i] == R.string.screen_projecting && !ScreenCastUtil.isSupportScreenCast()) {
                continue;
            }
            if (mMenuTexts[i] == R.string.add_friend && BuildProperties.SERVER_TYPE == BuildProperties.ServerType.PDE) {
                continue;
            }

            PopMenuItem popMenuItem = new PopMenuItem(mMenuIcons[i], mMenuTexts[i]);
            menuItems.add(popMenuItem);
        }

        mPopupWindow = new CommonMenuPopupWindow(this, menuItems);
        mPopupWindow.setBackground(R.drawable.pop_menu_right_bg);

        // The branches compare the item id with the text resource ids, so the menu must report
        // each item's text id as its item id.
        mPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id == R.string.initiate_chat) {
                    LogReportingManager.getInstance().setCustomClickEvent("3_2_2");
                    // The user's own uid is excluded from the picker. The select-from tag makes
                    // onMemberSelectEvent act only on selections that started here.
                    ArrayList<String> exceptJids = new ArrayList<>();
                    exceptJids.add(LoginAccountManager.getAccount().getUid());
                    SelectParamsEntity entity = new SelectParamsEntity.Builder().
                            setTitle(getString(R.string.initiate_chat)).
                            setMaxCount(1499).
                            setShowSelectRoom(true).
                            setExceptJids(exceptJids).
                            create();
                    Intent intent = MemberSelectIntentFactory.create(SessionListActivity.this, entity);
                    MemberSelectEventManager.getInstance().setSelectFrom(SessionListActivity.class.getSimpleName());
                    // When embedded in a host activity, the picker is started from the parent so
                    // it sits on the parent's task stack.
                    if (getParent() != null) {
                        getParent().startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                } else if (id == R.string.reported_message) {
                    LogReportingManager.getInstance().setCustomClickEvent("3_2_5");
                    Intent intent = new Intent();
                    intent.setClass(SessionListActivity.this, CreateAndSendDingMessageActivity.class);
                    startActivity(intent);
                } else if (id == R.string.publish_dynamics) {
                    Intent intent = new Intent();
                    intent.setClass(SessionListActivity.this, DynamicStateSendActivity.class);
                    startActivity(intent);
                } else if (id == R.string.scan) {
                    LogReportingManager.getInstance().setCustomClickEvent("3_2_4");
                    // The camera permission is requested through whichever of parent or self is
                    // present, and that activity must implement IRequestPermission. The scanner
                    // opens only when the permission is granted.
                    Activity parentActivity = (getParent() == null) ? SessionListActivity.this : getParent();
                    ((IRequestPermission) parentActivity).requestPermissionsIfNecessary(
                            new String[]{Manifest.permission.CAMERA},
                            new PermissionResultAction() {
                                @Override
                                public void onDenied() {
                                    LogX.d(TAG, "permission denied");
                                }

                                @Override
                                public void onGranted() {
                                    startScanIntent();
                                }
                            }
                    );
                } else if (id == R.string.grouping_management) {
                    // Request code 1031 comes back through onActivityResult, directly or forwarded
                    // by the host through onTabActivityResult, and RESULT_OK triggers a list
                    // refresh.
                    LogReportingManager.getInstance().setCustomClickEvent("3_2_6");
                    Intent intent = new Intent(SessionListActivity.this, SessionGroupManagerActivity.class);
                    if (getParent() != null) {
                        getParent().startActivityForResult(intent, 1031);
                    } else {
                        startActivityForResult(intent, 1031);
                    }
                } else if (id == R.string.add_friend) {
                    LogReportingManager.getInstance().setCustomClickEvent("3_2_7");
                    Intent intent = new Intent(SessionListActivity.this, SelectMethodAddFriendActivity.class);
                    startActivity(intent);
                } else if (id == R.string.screen_projecting) {
                    LogReportingManager.getInstance().setCustomClickEvent("3_2_9");
                    Intent intent = new Intent(SessionListActivity.this, ScreenMeetingListActivity.class);
                    startActivity(intent);
                } else if (id == R.string.gao_guan_can_ting) {
                    Intent intent = new Intent(SessionListActivity.this, BrowserActivity.class);
                    intent.putExtra(EventUtils.EXTRA_LINK_URL, HttpConstants.URL_GAO_GUAN_CAN_TING);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Looks up the views and wires their listeners. It must run before the adapter is made in
     * onCreate, because it sets mListView and the header fields.
     */
    private void initView() {
        mSplitScreenPart1 = (FrameLayout) findViewById(R.id.first_part);
        ViewGroup.LayoutParams layoutParams = mSplitScreenPart1.getLayoutParams();
        // Only pads inflate the right pane from its ViewStub, so mSplitScreenPart2 stays null on
        // phones.
        if (mIsPad) {
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.snim_pad_screen_part1_width);
            mSplitScreenPart2 = (FrameLayout) ((ViewStub) findViewById(R.id.second_part)).inflate();
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        mExtendListHeader = (ExtendListHeader) findViewById(R.id.extend_header);
        mPullExtendLayout = (PullExtendLayout) findViewById(R.id.pull_extend);
        mPullExtendLayout.setHeaderVisibilityChangeListener(new PullExtendLayout.HeaderVisibilityChangeListener() {
            @Override
            public void openHeader() {
                //打开“常用应用”页面
                LogReportingManager.getInstance().setCustomClickEvent("3_6_1");
            }

            @Override
            public void closeHeader() {

            }

        });
        // The pull-down header can be opened only when the IAPP feature is on.
        mPullExtendLayout.setPullRefreshEnabled(FunctionManager.isFunctionEnabled("IAPP"));
        mRecentAppsAdapter = new RecentAppsAdapter(this, mRecentAppList);
        mExtendListHeader.setContentViewAdapter(mRecentAppsAdapter);
        mRecentAppsAdapter.setOnItemClickListener(new RecentAppsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Guards against clicks delivered with stale positions before the list is read.
                if (position < 0 || position > mRecentAppList.size()) {
                    return;
                }
                LogReportingManager.getInstance().setCustomClickEvent("3_6_2");
                WorkbenchAppBaseBean appBaseBean = mRecentAppList.get(position);
                if (appBaseBean instanceof WorkbenchAppBean) {
                    WorkbenchAppTools.enterApp(SessionListActivity.this, (WorkbenchAppBean) appBaseBean, null, "agsuVm1aab", "0UrAvJ2");
                }
            }
        });
        mRecentAppsAdapter.setOnItemLongClickListener(new RecentAppsAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Long press shows a small delete popup next to the app. Example: a 90×120 item
                // places the popup 60 px right and 140 px above the drop-down anchor. Removing
                // calls RecentAppManager.remove only, and this list changes when a
                // RemoveRecentAppEvent arrives.
                final WorkbenchAppBaseBean appBaseBean = mRecentAppList.get(position);
                if (appBaseBean instanceof WorkbenchAppBean) {
                    View contentView = LayoutInflater.from(SessionListActivity.this).inflate(R.layout.common_delete_popup_window, null);
                    final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setFocusable(true);
                    popupWindow.update();

                    contentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogReportingManager.getInstance().setCustomClickEvent("3_6_3");
                            RecentAppManager.remove(((WorkbenchAppBean) appBaseBean).getAppCode());
                            popupWindow.dismiss();
                        }
                    });

                    int popupWidth = view.getWidth();
                    int popupHeight = view.getHeight();
                    popupWindow.showAsDropDown(view, popupWidth - popupWidth / 3, -popupHeight - popupHeight / 6);
                }
            }
        });

        mFloatViewContainer = (ViewGroup) findViewById(R.id.container);

        mDragView = (AutoAlignHorizontalSideView) findViewById(R.id.drag_view);
        mEventAppImage = (ImageView) findViewById(R.id.event_app_img);
        mDragView.setOnClickListener(this);

        mTitleBar = findViewById(R.id.tabLayout);
        View meetingJoin = findViewById(R.id.meeting_join);
        meetingJoin.setVisibility(View.VISIBLE);
        // Counts taps. The first tap arms the reset runnable, and a second tap before it fires
        // scrolls to row 0 and resets the count.
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshHandler.removeCallbacks(mDoubleTapUnsetRunnable);
                mTapCount += 1;
                if (mTapCount < 2) {
                    mRefreshHandler.postDelayed(mDoubleTapUnsetRunnable, DOUBLE_TAP_TIMEOUT);
                } else {
                    mTapCount = 0;
                    mListView.setSelection(0);
                }
            }
        });

        mTitleTextView = (TextView) mTitleBar.findViewById(R.id.title_text);
        mTabSearch = (IconText) mTitleBar.findViewById(R.id.title_search);
        mTabSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("3_1_1");
                Intent intent = new Intent();
                intent.setClass(v.getContext(), GlobalSearchActivity.class);
                startActivity(intent);
            }
        });
        mTabAdd = (IconText) mTitleBar.findViewById(R.id.title_add);
        mTabAdd.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.session_list);
        View noSessionView = findViewById(R.id.no_session_layout);
        mListView.setEmptyView(noSessionView);
        // The drag view hides while the finger scrolls and comes back when scrolling stops.
        // onScroll tells the pull layout whether the list is at its top, so the header opens only
        // from there.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        if (mDragView.getVisibility() == View.VISIBLE) {
                            mDragView.hide(true);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (mDragView.getVisibility() == View.VISIBLE) {
                            mDragView.show(true);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mPullExtendLayout.setTopReached(isTopReached());
            }
        });

        IconText meetingJoinIcon = (IconText) findViewById(R.id.meeting_join);
        meetingJoinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportingManager.getInstance().setCustomClickEvent("3_2_1");
                Intent intent = new Intent(SessionListActivity.this, MeetingMainActivity.class);
                SessionListActivity.this.startActivity(intent);
            }
        });

        IconText aiEntrance = (IconText) mTitleBar.findViewById(R.id.ai_entrance);

        // The AI entrance is shown only for accounts whose company code equals "sn".
        if (LoginAccountManager.getAccount().getCompanyCode().equals("sn")) {
            aiEntrance.setVisibility(View.VISIBLE);
        } else {
            aiEntrance.setVisibility(View.GONE);
        }
        aiEntrance.setOnClickListener(v -> {
            LogReportingManager.getInstance().setCustomClickEvent("3_2_10");
            Intent intent = new Intent();
            // The AI chat session id is the AI service code, an underscore and the user's uid.
            intent.putExtra("sid", ServiceCache.AI_SERVICE_CODE + "_" + LoginAccountManager.getAccount().getUid());
            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, ServiceCache.AI_SERVICE_CODE);
            intent.setClass(this, SessionActivity.class);
            startActivity(intent);
        });

        IconText deepSeek = mTitleBar.findViewById(R.id.deep_seek);

        if (FunctionManager.isFunctionEnabled("DEEP_SEEK")) {
            deepSeek.setVisibility(View.VISIBLE);
        } else {
            deepSeek.setVisibility(View.GONE);
        }
        // The first tap shows a progress dialog that cannot be cancelled and fetches the link.
        // mHandler then handles code 1646 or 1647, and later taps open the cached link directly.
        deepSeek.setOnClickListener(v -> {
            LogReportingManager.getInstance().setCustomClickEvent("3_2_11");

            if (TextUtils.isEmpty(mDeepSeekUrl)) {
                mDialog = ProgressBarDialogFragment.getInstance(this);
                mDialog.setCancelable(false);
                mDialog.show(getFragmentManager(), null);
                ThreadPoolManager.execute(new GetDeepSeekUrlRunnable(mHandler));
            } else {
                goToDeepSeek();
            }
        });
    }

    /**
     * True when the list has no rows, or when row 0 is the first visible row and its top is not
     * above the list's top padding.
     */
    private boolean isTopReached() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        } else if (mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0) != null
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop()) {
            return true;
        }
        return false;
    }

    /**
     * Offers two clears. Clearing roaming and local messages asks for confirmation first, while
     * clearing local messages starts at once. Both run DeleteSessionRunnable with mRefreshHandler,
     * whose case 124 removes the row and closes the dialog.
     */
    private void onDeleteSession(final SessionListItemEntity entity) {
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, getResources()
                        .getColor(R.color.snim_three_level_text_color),
                R.dimen.snim_three_level_sp, getString(R.string.delete_all_messages_warning), null)
                .setEnabled(false);

        menu.addChild(IMMenu.ChildStyle.MID, getResources()
                        .getColor(R.color.snim_red_warning_color),
                R.string.clear_roaming_local_message, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showClearHistoryDialog(entity);
                    }
                });
        menu.addChild(IMMenu.ChildStyle.DOWN, R.string.clear_local_message,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // An existing progress dialog is reused, so quick repeated choices do not
                        // stack dialogs.
                        if (mDialog == null) {
                            mDialog = ProgressBarDialogFragment.getInstance(SessionListActivity.this);
                            mDialog.setMessage(R.string.clearing_and_waiting);
                            mDialog.setCancelable(false);
                            mDialog.show(getFragmentManager(), null);
                        }
                        ThreadPoolManager.execute(new DeleteSessionRunnable(mRefreshHandler, entity,
                                false));
                    }
                });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources()
                        .getColor(R.color.snim_one_level_text_color), R.string.cancel,
                null);
        menu.show();
    }

    /**
     * Same menu for a group row. These runnables get no handler and no progress dialog is shown,
     * so this screen changes only through later cache events.
     */
    private void onDeleteSessionGroupSession(final SessionListSessionGroupItemEntity sgsEntity) {
        IMMenu menu = new IMMenu(this);
        menu.addChild(IMMenu.ChildStyle.UP, getResources()
                .getColor(R.color.snim_three_level_text_color), R.dimen.snim_three_level_sp,
                getString(R.string.delete_all_messages_warning), null).setEnabled(false);
        menu.addChild(IMMenu.ChildStyle.MID, getResources()
                        .getColor(R.color.snim_red_warning_color),
                R.string.clear_roaming_local_message, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 漫游消息清理
                        DeleteHistoryMessageDialogFragment dialogFragment = DeleteHistoryMessageDialogFragment.newInstance();
                        dialogFragment.setButtonClickListener(DialogInterface.BUTTON_POSITIVE, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThreadPoolManager.execute(new DeleteSessionGroupSessionRunnable(sgsEntity, true));
                            }
                        });
                        dialogFragment.show(getFragmentManager(), null);
                    }
                });
        menu.addChild(IMMenu.ChildStyle.DOWN, getResources()
                        .getColor(R.color.snim_one_level_text_color),
                R.string.clear_local_message, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 本地消息清理
                        ThreadPoolManager.execute(new DeleteSessionGroupSessionRunnable(sgsEntity, false));
                    }
                });
        menu.addChild(IMMenu.ChildStyle.ALONE, getResources()
                .getColor(R.color.snim_one_level_text_color), R.string.cancel, null);
        menu.show();
    }

    /**
     * On pads the secondary list is started under its fixed id and its decor is added over the
     * session list in the left pane. Its callback is then resumed by hand, because the
     * LocalActivityManager does not follow this activity's lifecycle by itself. Phones start it as
     * a normal activity.
     */
    private void onSecondarySessionListStarted(Intent intent) {
        if (intent == null) {
            return;
        }
        if (mIsPad) {
            // With FLAG_ACTIVITY_CLEAR_TOP the LocalActivityManager finishes any child already
            // under this id and starts a new one, so the pane never holds a stale list.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mSecondarySessionListDecor = getDecorView(SECONDARY_SESSION_LIST_TAG, intent);
            mSplitScreenPart1.addView(mSecondarySessionListDecor);
            mSplitScreenPart1Callback = (ChildActivityCallback) mActivityManager.getActivity(SECONDARY_SESSION_LIST_TAG);
            mSplitScreenPart1Callback.onActivityResume();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Clears the pending flag and starts a fetch unless one is still running. The result comes
     * back to mRefreshHandler as code 695.
     */
    private void refreshRecentApps() {
        mIsNeedRefreshRecent = false;
        if (mGetAndUpdateRecentAppRunnable == null || !mGetAndUpdateRecentAppRunnable.isExisting()) {
            mGetAndUpdateRecentAppRunnable = new GetAndUpdateRecentAppRunnable(mRefreshHandler);
            ThreadPoolManager.execute(mGetAndUpdateRecentAppRunnable);
        }
    }

    /**
     * Runs one list rebuild at a time. A call during a run only sets mHasPendingRefreshListView.
     * When the run finishes with that flag set, the same runnable runs again after 700 ms;
     * otherwise the busy reference is cleared. Example: five cache events during one run cause
     * exactly one more run.
     */
    private void refreshSessionList() {
        if (mRefreshSessionListRunnable != null) {
            mHasPendingRefreshListView = true;
            return;
        }

        mRefreshSessionListRunnable = new BusinessRunnable() {
            @Override
            public void run() {
                // Built on a pool thread. Views and the id sets are touched only in the posted
                // main-thread block.
                final ArrayList<SessionListDataItem> sessionListEntity = getSessionListEntity(SessionCache.getSessionList());
                mRefreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogX.i(TAG, "mRefreshHandler ---- refreshSessionList().");
                        if (isFinishing()) {
                            return;
                        }
                        mAtMeSessionIds.clear();
                        HashSet<String> atMeSessions = AtMeManager.getAtMeSessions();
                        if (atMeSessions != null) {
                            mAtMeSessionIds.addAll(atMeSessions);
                        }
                        mSpecialAtSessionIds.clear();
                        HashSet<String> specialAtSessions = AtMeManager.getSpecialAtSessions();
                        if (specialAtSessions != null) {
                            mSpecialAtSessionIds.addAll(specialAtSessions);
                        }

                        // The list is swapped, the unread queue rebuilt and the adapter notified
                        // together on the main thread, so queue positions match the rows just
                        // shown.
                        mSessionList.clear();
                        if (sessionListEntity != null) {
                            mSessionList.addAll(sessionListEntity);
                        }
                        updateUnreadPositionQueue();
                        mSessionListAdapter.notifyDataSetChanged();

                        if (mHasPendingRefreshListView) {
                            mRefreshHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogX.i(TAG, "mRefreshHandler ---- refreshSessionList() again.");
                                    if (isFinishing()) {
                                        return;
                                    }

                                    // The flag is cleared before the rerun, so requests that
                                    // arrive during the rerun schedule one more.
                                    mHasPendingRefreshListView = false;
                                    ThreadPoolManager.execute(mRefreshSessionListRunnable);
                                }
                            }, UI_REFRESH_INTERVAL_MILLIS);
                        } else {
                            // Clearing the reference ends the busy state and lets the next
                            // refreshSessionList start a new run.
                            mRefreshSessionListRunnable = null;
                        }
                    }
                });
            }
        };

        ThreadPoolManager.execute(mRefreshSessionListRunnable);
    }

    @Override
    public String getSelectedSessionId() {
        return mSelectedSessionId;
    }

    /**
     * The right-pane child sees results first, because activities it started report through this
     * host. Code 1031 with RESULT_OK then rebuilds the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSplitScreenPart2Callback != null) {
            mSplitScreenPart2Callback.onChildActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1031) {
            if (resultCode == RESULT_OK) {
                refreshSessionList();
            }
        }
    }

    /**
     * Closes the embedded secondary list: remove its view, pause it, let it clean up, then destroy
     * it by id. Does nothing when no list is open.
     */
    @Override
    public void onBackFromSplitScreenPart1() {
        if (mSplitScreenPart1Callback != null) {
            mSplitScreenPart1.removeView(mSecondarySessionListDecor);
            mSplitScreenPart1Callback.onActivityPause();
            mSplitScreenPart1Callback.onActivityPreDestroy();
            mActivityManager.destroyActivity(SECONDARY_SESSION_LIST_TAG, true);
            mSecondarySessionListDecor = null;
            mSplitScreenPart1Callback = null;
        }
    }

    /**
     * Pad-only. It tears down the open session the same way, shows the empty placeholder and
     * clears the selection so the adapter drops its highlight. An open secondary list is told the
     * session closed, so that child must also implement SecondarySessionListActivityCallback.
     */
    @Override
    public void onBackFromSplitScreenPart2() {
        mSplitScreenPart2.removeAllViews();
        if (mSplitScreenPart2Callback != null) {
            mSplitScreenPart2Callback.onActivityPause();
            mSplitScreenPart2Callback.onActivityPreDestroy();
            mActivityManager.destroyActivity(SESSION_ACTIVITY_TAG, true);
            mSplitScreenPart2Callback = null;
        }
        View emptyView = LayoutInflater.from(this).inflate(R.layout.second_part_empty_view_content, mSplitScreenPart2, false);
        mSplitScreenPart2.addView(emptyView);
        mSelectedSessionId = null;
        mSessionListAdapter.notifyDataSetChanged();
        if (mSplitScreenPart1Callback != null) {
            ((SecondarySessionListActivityCallback) mSplitScreenPart1Callback).onSessionClosed();
        }
    }

    /**
     * The add button toggles the menu, rebuilding it on each open. The drag view opens the
     * workbench app parsed by updateDragView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_add) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                initPopupWindow();
                mPopupWindow.show(v, CommonMenuPopupWindow.Location.RIGHT);
            }
        } else if (id == R.id.drag_view) {
            WorkbenchAppTools.enterApp(this, mEventAppBean, null, "agsuVm1aab", "1emxwq1");
        }
    }

    /**
     * Order matters here. Preferences must be read before getSessionListEntity uses them, initView
     * must run before the adapter uses mListView, and mSessionList and the id sets are filled
     * before the adapter is built from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogX.i(TAG, "onCreate()");
        setContentView(R.layout.session_list);
        /* 界面初始状态为隐藏软键盘*/
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(this);
        mActivityManager = new LocalActivityManager(this, true);
        // Gives the child-activity manager the saved state so embedded children follow this
        // activity's creation.
        mActivityManager.dispatchCreate(savedInstanceState);

        initView();

        //获取会话列表
        ArrayList<SessionListDataItem> sessionListEntity = getSessionListEntity(SessionCache.getSessionList());
        if (sessionListEntity != null) {
            mSessionList.addAll(sessionListEntity);
        }
        updateUnreadPositionQueue();

        //初始化At/回复气泡
        ArrayList<DingAtReplyBean> unhandledDingAtReplies = DingMessageStorage.getUnhandledDingAtReplies();
        // Unhandled at/replies are loaded from storage, sorted newest first and shown without
        // bringing the banner to the front.
        if (unhandledDingAtReplies != null && !unhandledDingAtReplies.isEmpty()) {
            for (DingAtReplyBean bean : unhandledDingAtReplies) {
                mPopDingAtReplies.add(bean.getId(), bean);
            }
            mPopDingAtReplies.sort(new DingAtReplyComparator());
            showDingAtReplyFloatView(false);
        }
        HashSet<String> atMeSessions = AtMeManager.getAtMeSessions();
        if (atMeSessions != null) {
            mAtMeSessionIds.addAll(atMeSessions);
        }
        HashSet<String> specialAtSessions = AtMeManager.getSpecialAtSessions();
        if (specialAtSessions != null) {
            mSpecialAtSessionIds.addAll(specialAtSessions);
        }
        //未读群通知
        List<RoomNoticeBean> allRoomNotices = RoomStorage.getAllRoomNotices();
        if (allRoomNotices != null) {
            for (RoomNoticeBean bean : allRoomNotices) {
                // Rooms with at least one unread notice; the adapter reads this set by room id.
                if (!bean.getReadStatus()) {
                    mUnreadRoomNoticeRoomIds.add(bean.getRoomId());
                }
            }
        }

        mSessionListAdapter = new SessionListAdapter(this, mSessionList, mAtMeSessionIds, mSpecialAtSessionIds, mUnreadRoomNoticeRoomIds, this);
        mListView.setAdapter(mSessionListAdapter);
        // Positions include the list's header views, so rows are read at position minus the header
        // count, and positions outside the adapter's rows are ignored.
        mListView.setOnItemClickListener(new OnPreventQuickItemClickListener() {
            @Override
            public void OnPreventQuickItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {

                final int headerCount = mListView.getHeaderViewsCount();
                if ((position >= headerCount)
                        && position < (mSessionListAdapter.getCount() + headerCount)) {
                    final SessionListDataItem item = mSessionList.get(position - headerCount);
                    if (item == null) {
                        LogX.w(TAG, "onItemClick() --- item is null.");
                        return;
                    }
                    // A group row opens the secondary list for that group's id.
                    if (item.getType() == 3) {
                        Intent intent = new Intent(SessionListActivity.this, SecondarySessionListActivity.class);
                        intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_ID,
                                ((SessionListSessionGroupItemEntity) item).getSessionGroup().getGroupId());
                        onSecondarySessionListStarted(intent);
                        return;
                    }

                    final SessionListItemEntity entity = (SessionListItemEntity) item;
                    final SessionListCacheItem cacheItem = entity.getCacheItem();
                    String sessionId = cacheItem.getSessionId();

                    // Session ids containing "isrvCard" are not opened. Every sequence from 1 to
                    // maxSeq is marked read on a pool thread (maxSeq 42 gives region 1..42, and
                    // maxSeq 0 writes nothing), and then the host switches to a fixed tab.
                    if (sessionId.contains("isrvCard")) {
                        final String mMyJid = LoginAccountManager.getAccount().getUid();
                        ThreadPoolManager.execute(new BusinessRunnable() {
                            @Override
                            public void run() {
                                SessionListCacheItem sessionListCacheItem = SessionCache.getSessionList().get(sessionId);
                                if (sessionListCacheItem != null) {
                                    long maxSeq = sessionListCacheItem.getMaxSeq();
                                    if (maxSeq > 0) {
                                        LogicUtils.mergeLocalReadRegionToDb(sessionId,
                                                mMyJid, new SequenceRegion(1, maxSeq).toString());
                                    }
                                }
                            }
                        });

                        Activity activity = getParent();
                        if (activity != null && activity instanceof HomeActivity) {
                            ((HomeActivity) activity).setCurrentItem("suning_portal_tab");
                        }
                        return;
                    }

                    Intent intent = new Intent();
                    // Only phones ask the opened screen to return to home.
                    intent.putExtra(EventUtils.EXTRA_BACK_TO_HOME, !mIsPad);
                    // Only the folded service row carries secondary ids, so it opens a secondary
                    // list of all folded sessions.
                    if (entity.getSecondarySessionIds() != null) {
                        intent.putStringArrayListExtra(EventUtils.EXTRA_SESSION_ENTITY_LIST,
                                entity.getSecondarySessionIds());
                        intent.putExtra("sid", sessionId);
                        intent.setClass(SessionListActivity.this, SecondarySessionListActivity.class);
                        onSecondarySessionListStarted(intent);
                    } else {
                        LogX.d(TAG, "onItemClick() ---- sessionId=" + sessionId);
                        // Agent sessions open AgentSessionActivity with the channel id taken from
                        // the session id, embedded on pads.
                        if (ProtocolUtils.isAgentChatSession(sessionId)) {
                            String channelId = ProtocolUtils.getJidBySessionId(sessionId);
                            intent.setClass(SessionListActivity.this, AgentSessionActivity.class);
                            intent.putExtra(EventUtils.EXTRA_CHANNEL_ID, channelId);

                            if (mIsPad) {
                                onSessionSelected(sessionId, intent);
                            } else {
                                startActivity(intent);
                            }
                            return;
                        }

                        String name = cacheItem.getSessionName();
                        String entityJidOrRoomJid = ProtocolUtils.getJidBySessionId(sessionId);
                        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, name);
                        intent.putExtra("sid", sessionId);

                        // Service sessions and the special bean jid are opened by service code,
                        // group jids by room id, and everything else by jid.
                        if (ProtocolUtils.isServiceChatSession(sessionId) || TextUtils.equals(entityJidOrRoomJid, SpecialContacts.BEAN_JID_NODE)) {
                            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, entityJidOrRoomJid);
                        } else {
                            if (ProtocolUtils.isGroupChatJid(entityJidOrRoomJid)) {
                                intent.putExtra(EventUtils.EXTRA_ROOM_ID, entityJidOrRoomJid);
                            } else {
                                intent.putExtra(EventUtils.EXTRA_JID, entityJidOrRoomJid);
                            }
                        }
                        intent.setClass(SessionListActivity.this, SessionActivity.class);
                        if (mIsPad) {
                            onSessionSelected(sessionId, intent);
                        } else {
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final int headerViewsCount = mListView.getHeaderViewsCount();
                if ((position >= headerViewsCount)
                        && position < (mSessionListAdapter.getCount() + headerViewsCount)) {
                    position -= headerViewsCount;
                    if (mBtnDelete != null) {
                        mBtnDelete.setVisibility(View.GONE);
                        mBtnDelete = null;
                    } else {
                        SessionListDataItem item = mSessionList.get(position);
                        if (item == null) {
                            LogX.w(TAG, "onItemLongClick() ---- longClickItem is null.");
                            return false;
                        }
                        // Type 1 rows consume the long press without showing a menu.
                        if (item.getType() == 1) {
                            return true;
                        }

                        List<PopMenuItem> menuItems = new ArrayList<PopMenuItem>();
                        // A group row offers a top toggle for the whole group and deletion of its
                        // sessions.
                        if (item.getType() == 3) {
                            SessionListSessionGroupItemEntity sgsEntity = (SessionListSessionGroupItemEntity) item;
                            final SessionGroupBean sessionGroupBean = sgsEntity.getSessionGroup();
                            int resId = sessionGroupBean.isTop() ? R.string.ttf_cancel_set_top_solid : R.string.ttf_set_top_solid;
                            PopMenuItem sessionGroupMenuItem = new PopMenuItem(resId, sessionGroupBean.isTop() ? R.string.cancel_topping : R.string.set_session_top, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (sessionGroupBean.isTop()) {
                                        LogReportingManager.getInstance().setCustomClickEvent("3_5_6");
                                    } else {
                                        LogReportingManager.getInstance().setCustomClickEvent("3_5_5");
                                    }
                                    ThreadPoolManager.execute(new UpdateSessionGroupRunnable(mHandler, sessionGroupBean.getGroupId(), !sessionGroupBean.isTop()));
                                }
                            });
                            menuItems.add(sessionGroupMenuItem);

                            PopMenuItem menuItem = new PopMenuItem(R.string.ttf_trash_solid, R.string.delete_from_session, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onDeleteSessionGroupSession(sgsEntity);
                                }
                            });
                            menuItems.add(menuItem);

                            mLongClickPopUpMenu = new LongClickPopUpMenu(SessionListActivity.this, menuItems);

                            // On pads the menu is shifted by gap = navigation bar height + half
                            // the left pane width − half the display width. Example: 48 + 180 −
                            // 600 = −372 px.
                            if (mIsPad) {
                                int navHeight = getResources().getDimensionPixelSize(R.dimen.snim_navigation_bar_height);
                                int part1Width = getResources().getDimensionPixelSize(R.dimen.snim_pad_screen_part1_width);
                                int gap = navHeight + part1Width / 2 - DisplayUtils.getDisplayWidth() / 2;
                                mLongClickPopUpMenu.show(view, gap);
                            } else {
                                mLongClickPopUpMenu.show(view);
                            }
                            return true;
                        }

                        mLongClickItem = (SessionListItemEntity) item;
                        final SessionListCacheItem cacheItem = mLongClickItem.getCacheItem();
                        int sessionType = ProtocolUtils.getSessionTypeBySessionId(cacheItem.getSessionId());
                        // Session types 0 and 1 get "move to" when groups are on, then fall
                        // through to the top toggle of type 2. Type 2 gets only the toggle, and
                        // every other type only the delete item added below.
                        switch (sessionType) {
                            case 0:
                            case 1:
                                boolean openSessionGroup = mSharedPreferences.getBoolean("open_session_group", true);
                                if (openSessionGroup) {
                                    PopMenuItem moveToItem = new PopMenuItem(
                                            R.string.ttf_move_to_solid, R.string.move_to,
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    LogReportingManager.getInstance().setCustomClickEvent("3_5_3");
                                                    Intent intent = new Intent(SessionListActivity.this, SessionGroupManagerActivity.class);
                                                    intent.putExtra(EventUtils.EXTRA_SESSION_GROUP_MANAGER_MODE, 1);
                                                    intent.putExtra("sid", cacheItem.getSessionId());
                                                    startActivity(intent);
                                                }
                                            });
                                    menuItems.add(moveToItem);
                                }
                                // 继续添加置顶项
                            case 2:
                                int setTopResId = cacheItem.isSetTop() ? R.string.ttf_cancel_set_top_solid : R.string.ttf_set_top_solid;
                                PopMenuItem setTopItem = new PopMenuItem(setTopResId, cacheItem.isSetTop() ? R.string.cancel_topping : R.string.set_session_top, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (cacheItem.isSetTop()) {
                                            LogReportingManager.getInstance().setCustomClickEvent("3_5_2");
                                        } else {
                                            LogReportingManager.getInstance().setCustomClickEvent("3_5_1");
                                        }
                                        ThreadPoolManager.execute(new SetSettingRunnable(mHandler, cacheItem
                                                .getSessionId(), 0, !cacheItem.isSetTop()));
                                    }
                                });
                                menuItems.add(setTopItem);
                                break;
                            default:
                                break;
                        }
                        // Added for every session row, whatever its type.
                        PopMenuItem popMenuItem = new PopMenuItem(R.string.ttf_trash_solid, R.string.delete_from_session, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogReportingManager.getInstance().setCustomClickEvent("3_5_13");
                                onDeleteSession(mLongClickItem);
                            }
                        });
                        menuItems.add(popMenuItem);
                        mLongClickPopUpMenu = new LongClickPopUpMenu(SessionListActivity.this, menuItems);

                        if (mIsPad) {
                            int navHeight = getResources().getDimensionPixelSize(R.dimen.snim_navigation_bar_height);
                            int part1Width = getResources().getDimensionPixelSize(R.dimen.snim_pad_screen_part1_width);
                            int gap = navHeight + part1Width / 2 - DisplayUtils.getDisplayWidth() / 2;
                            mLongClickPopUpMenu.show(view, gap);
                        } else {
                            mLongClickPopUpMenu.show(view);
                        }
                    }
                }

                return true;
            }
        });
        mReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EventUtils.ACTION_DOUBLE_CLICK_SESSION_TAB);
        filter.addAction(EventUtils.ACTION_ONE_CLICK_SESSION_TAB);
        filter.addAction(EventUtils.ACTION_SEND_MSG_MULTI);
        filter.addAction(EventUtils.ACTION_SEND_DRAFT_MESSAGE);
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        // Loads recent apps, the drag-view app, a throttled reminder request, unread messages and
        // the first 20 reminder cards once at creation.
        refreshRecentApps();
        updateDragView();

        LogX.i(TAG, "onCreate() exit");

        requestRemindPage();

        ThreadPoolManager.execute(new GetUnReadMessageRunnable());
        ThreadPoolManager.execute(new GetRemindCardListRunnable("1", "20"));
    }

    /**
     * Three hours, that is 10,800,000 ms, between reminder requests.
     */
    private static final long GET_REMIND_PAGE_INTERVAL = 3 * 60 * 60 * 1000;

    private GetRemindersRunnable mGetRemindersRunnable;

    /**
     * Skips when a request succeeded less than three hours ago; a stored 0 means never, so the
     * request goes ahead. The time is written only on success in mHandler, so failures retry on
     * the next call. Example: last success at T, a call at T+2h returns, a call at T+4h requests.
     */
    private void requestRemindPage() {
        long currentTimeMillis = System.currentTimeMillis();
        long lastRequestTimeMillis = mSharedPreferences.getLong("get_remind_page_timestamp", 0);
        if (0 < lastRequestTimeMillis && GET_REMIND_PAGE_INTERVAL > currentTimeMillis - lastRequestTimeMillis) {
            return;
        }
        // At most one reminder runnable runs at a time.
        if (mGetRemindersRunnable == null || !mGetRemindersRunnable.isExisting()) {
            mGetRemindersRunnable = new GetRemindersRunnable(mHandler);
            ThreadPoolManager.execute(mGetRemindersRunnable);
        }
    }

    /**
     * Confirmation for clearing roaming and local messages. Confirming shows or reuses the
     * progress dialog and runs the delete, whose result reaches mRefreshHandler.
     */
    private void showClearHistoryDialog(final SessionListItemEntity entity) {
        DeleteHistoryMessageDialogFragment fragment = DeleteHistoryMessageDialogFragment.newInstance();
        fragment.setButtonClickListener(DialogInterface.BUTTON_POSITIVE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog == null) {
                    mDialog = ProgressBarDialogFragment.getInstance(SessionListActivity.this);
                    mDialog.setMessage(R.string.clearing_and_waiting);
                    mDialog.setCancelable(false);
                    mDialog.show(getFragmentManager(), null);
                }
                ThreadPoolManager.execute(new DeleteSessionRunnable(mRefreshHandler, entity, true));
            }
        });
        fragment.show(getFragmentManager(), null);
    }

    /**
     * Undoes what onCreate registered, cancels a running recent-apps fetch and destroys any child
     * still embedded in a pane. Main-thread results that arrive later are dropped by the
     * isFinishing checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.d(TAG, "onDestroy()");

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }

        if (mGetAndUpdateRecentAppRunnable != null && mGetAndUpdateRecentAppRunnable.isExisting()) {
            ThreadPoolManager.cancel(mGetAndUpdateRecentAppRunnable);
            mGetAndUpdateRecentAppRunnable = null;
        }

        if (mSplitScreenPart1Callback != null) {
            mActivityManager.destroyActivity(SECONDARY_SESSION_LIST_TAG, true);
        }
        if (mSplitScreenPart2Callback != null) {
            mActivityManager.destroyActivity(SESSION_ACTIVITY_TAG, true);
        }
    }

    /**
     * While a session is open in the right pane, that child gets every key event and its answer is
     * returned. Otherwise Back returns false without reaching super, so this activity does not
     * finish itself on Back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mSplitScreenPart2Callback != null) {
            return mSplitScreenPart2Callback.onChildActivityKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears the static reference only when it still points to this instance. It closes a fully
     * opened header, then pauses embedded children after this activity's own pause.
     */
    @Override
    public void onPause() {
        mIsPause = true;
        if (sActivateActivity.get() == this) {
            sActivateActivity = new WeakReference<>(null);
        }
        if (mExtendListHeader.getState() == IExtendLayout.State.ARRIVED_LIST_HEIGHT) {
            mPullExtendLayout.closeExtendHeader();
        }
        super.onPause();
        if (mSplitScreenPart1Callback != null) {
            mSplitScreenPart1Callback.onActivityPause();
        }
        if (mSplitScreenPart2Callback != null) {
            mSplitScreenPart2Callback.onActivityPause();
        }
    }

    /**
     * Publishes this instance as the front one. The first resume posts a read of the current
     * connection status and a title refresh, and a pending recent-apps refresh is done now.
     */
    @Override
    public void onResume() {
        LogX.d(TAG, "onResume()");
        mIsPause = false;
        super.onResume();
        sActivateActivity = new WeakReference<>(this);
        if (mFirstEnter) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ImConnectionStatusEventBusHandler handler = ImConnectionStatusEventBusHandler.getInstance();
                    mConnectionStatus = handler.getImConnectionStatus();
                    refreshTitle();
                }
            });
            mFirstEnter = false;
        }
        if (mIsNeedRefreshRecent) {
            refreshRecentApps();
        }
        if (mListView != null) {
            mListView.requestFocus();
            // A list detached while its tab was hidden heard none of the changes made meanwhile and
            // may still stand hidden behind its empty view; told again once attached, it shows its rows.
            if (mSessionListAdapter != null) {
                mListView.post(mSessionListAdapter::notifyDataSetChanged);
            }
        }

        if (mSplitScreenPart1Callback != null) {
            mSplitScreenPart1Callback.onActivityResume();
        }
        if (mSplitScreenPart2Callback != null) {
            mSplitScreenPart2Callback.onActivityResume();
        }
        // Unread messages are fetched again on every resume.
        ThreadPoolManager.execute(new GetUnReadMessageRunnable());
    }

    /**
     * Pad-only. It records and highlights the session, pauses and releases the old right-pane
     * child, then starts the new one under the same id. With CLEAR_TOP that replaces the old one,
     * and the new child is resumed by hand.
     */
    @Override
    public void onSessionSelected(String sessionId, Intent intent) {
        mSelectedSessionId = sessionId;
        mSessionListAdapter.notifyDataSetChanged();

        mSplitScreenPart2.removeAllViews();
        if (mSplitScreenPart2Callback != null) {
            mSplitScreenPart2Callback.onActivityPause();
            mSplitScreenPart2Callback.onActivityPreDestroy();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        View decorView = getDecorView(SESSION_ACTIVITY_TAG, intent);
        mSplitScreenPart2.addView(decorView);
        mSplitScreenPart2Callback = (ChildActivityCallback) mActivityManager.getActivity(SESSION_ACTIVITY_TAG);
        mSplitScreenPart2Callback.onActivityResume();
    }

    @Override
    public void onTabActivityDestroy() {
        onDestroy();
    }

    @Override
    public void onTabActivityPause() {
        onPause();
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabActivityResume() {
        onResume();
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        mSessionListAdapter.notifyDataSetChanged();
    }

    @Override
    public int getStatusBarType() {
        return 1002;
    }

    /**
     * Reloads only the at-me set; the special-at set is refreshed only by the list refresh.
     */
    private void updateAtMeSessions() {
        mAtMeSessionIds.clear();
        HashSet<String> atMeSessions = AtMeManager.getAtMeSessions();
        if (atMeSessions != null) {
            mAtMeSessionIds.addAll(atMeSessions);
        }
        mSessionListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the creator's display name from the staff cache, or the raw creator id when the cache
     * has none. Requires the at/reply banner to exist.
     */
    private void updateDingAtReplyFloatCreator(String creator) {
        TextView nameTv = (TextView) mDingAtReplyFloatView.findViewById(R.id.ding_creator_name);
        SmallStaffBean smallStaffBean = SmallStaffCache.get(creator);
        String name = smallStaffBean != null ? smallStaffBean.getDisplayName() : creator;
        nameTv.setText(name);
    }

    /**
     * Same as above for the ding banner, which must exist.
     */
    private void updateDingFloatCreator(String creator) {
        TextView nameTv = (TextView) mDingFloatView.findViewById(R.id.ding_creator_name);
        SmallStaffBean smallStaffBean = SmallStaffCache.get(creator);
        String name = smallStaffBean != null ? smallStaffBean.getDisplayName() : creator;
        nameTv.setText(name);
    }

    /**
     * Reads a JSON app from account preferences and keeps the version for the current workbench
     * role. The drag view stays hidden until the icon loads. A missing string, no app for the
     * role, an empty icon or a failed load all hide it.
     */
    private void updateDragView() {
        LogX.d(TAG, "updateDragView()");
        SharedPreferences sharedPrefs = SharedPreferencesManager.getAccountSharedPreferences(ProtocolEngine.getContext());
        String eventAppStr = sharedPrefs.getString("workbench_event_app", null);
        if (TextUtils.isEmpty(eventAppStr)) {
            mDragView.setVisibility(View.GONE);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(eventAppStr);
            final String currentRoleId = WorkbenchAppTools.getCurrentRoleId();
            mEventAppBean = HttpEntityResolver.parseRoleWorkbenchAppBean(jsonObject, currentRoleId);
            if (mEventAppBean == null) {
                mDragView.setVisibility(View.GONE);
                return;
            }
            LogX.d(TAG, "mEventAppBean: " + mEventAppBean.toString());

            String portraitUrl = mEventAppBean.getIcon();
            if (TextUtils.isEmpty(portraitUrl)) {
                mDragView.setVisibility(View.GONE);
                mEventAppImage.setImageResource(R.drawable.portrait_server);
            } else {
                Drawable waitDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
                Drawable failDrawable = SnApp.getAppContext().getResources().getDrawable(R.drawable.portrait_server);
                PictureDisplayer.displayPortrait(mEventAppImage, portraitUrl, "permanent", DownloaderConstant.PictureSize.THUM500X500, waitDrawable, failDrawable, new LoadBitmapCallback<>(new UiLoadEventCallback() {
                    @Override
                    public void onLoadStarted(String url) {

                    }

                    @Override
                    public void onPreLoad(String url) {

                    }

                    @Override
                    public void onLoading(String url, long total, long loaded) {

                    }

                    @Override
                    public void onLoadBitmapCompleted(String url) {
                        mDragView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadGifCompleted(String url) {
                        mDragView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(String url) {
                        mDragView.setVisibility(View.GONE);
                    }
                }));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the queue in row order. Type 2 rows count when they have unread messages, and group
     * rows when either of their counts is above 0. Example: [plain 0, group 0/2, plain 5] gives
     * [1, 2].
     */
    private void updateUnreadPositionQueue() {
        mUnreadPositionQueue.clear();
        int count = mSessionList.size();
        for (int i = 0; i < count; i++) {
            SessionListDataItem item = mSessionList.get(i);
            switch (item.getType()) {
                case 2:
                    if (((SessionListItemEntity) item).getCacheItem().getUnreadCount() > 0) {
                        mUnreadPositionQueue.add(i);
                    }
                    break;

                case 3:
                    SessionListSessionGroupItemEntity entity = (SessionListSessionGroupItemEntity) item;
                    if (entity.getUnreadCount() > 0 || entity.getNotRemindUnreadCount() > 0) {
                        mUnreadPositionQueue.add(i);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Main-thread handler for recent-app and delete results and for the delayed list refresh. Like
     * mHandler, it drops messages once the activity is finishing.
     */
    public class RefreshHandler extends Handler {

        private RefreshHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Replaces the recent apps in place with the fetched list, or with none when the
                // result is null or empty, then redraws the header.
                case 695:
                    mRecentAppList.clear();
                    ArrayList<WorkbenchAppBean> appList = (ArrayList<WorkbenchAppBean>) msg.obj;
                    if (appList != null && !appList.isEmpty()) {
                        mRecentAppList.addAll(appList);
                    }
                    handleRefreshRecentApps();
                    break;

                // A deleted session's id: remove its row, rebuild the unread queue, redraw and
                // close the progress dialog.
                case 124:
                    String sessionId = (String) msg.obj;
                    deleteListItem(sessionId);
                    updateUnreadPositionQueue();
                    mSessionListAdapter.notifyDataSetChanged();
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                default:
                    break;
            }
        }

    }

    /**
     * EventBus subscriber registered in onCreate. Every method runs on the main thread, the same
     * thread as the refresh posts and click handlers that touch these fields.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAllGroupsEvent(WorkbenchAppEvents.AddAllGroupsEvent event) {
            LogX.d(TAG, "onAddAllGroupsEvent()");
            // The flag is set even while paused, so onResume catches up on changes that arrived in
            // the background.
            mIsNeedRefreshRecent = true;
            if (!mIsPause) {
                refreshRecentApps();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrSynRecentAppEvent(WorkbenchAppEvents.AddOrUpdateRecentAppEvent event) {
            LogX.d(TAG, "onAddRecentAppEvent()");
            mIsNeedRefreshRecent = true;
            if (!mIsPause) {
                refreshRecentApps();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRecentAppEvent(WorkbenchAppEvents.RemoveRecentAppEvent event) {
            LogX.d(TAG, "onRemoveRecentAppEvent()");
            mIsNeedRefreshRecent = true;
            if (!mIsPause) {
                refreshRecentApps();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onGetEventInfoEvent(UiEvents.GetEventInfoEvent e) {
            LogX.d(TAG, "onGetEventInfoEvent()");
            updateDragView();
        }

        /**
         * Only the user's own confirmations matter. They close the ding banner when it shows that
         * session.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onConfirmDingMessageEvent(DingEvents.ConfirmDingMessageEvent e) {
            LogX.i(TAG, "onConfirmDingMessageEvent()");
            // ack状态不是自己发送的消息，按照简化处理不做任何处理
            if (!e.isIsMyself()) {
                return;
            }
            if (mPopDingSession == null) {
                return;
            }
            String sessionId = e.getSessionId();
            if (TextUtils.equals(sessionId, mPopDingSession.getSessionId())) {
                dismissDingFloatView();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent e) {
            mConnectionStatus = e.getStatus();
            refreshTitle();
            // Status 5 also asks for reminders, still subject to the three-hour throttle.
            if (mConnectionStatus == 5) {
                requestRemindPage();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewAtDingRepliesEvent(DingEvents.NewAtDingRepliesEvent e) {
            LogX.i(TAG, "onNewAtDingRepliesEvent()");
            ArrayList<DingReplyEntity> replies = e.getReplies();
            if (replies == null || replies.isEmpty()) {
                return;
            }

            boolean isNewReply = false;
            for (DingReplyEntity entity : replies) {
                DingAtReplyBean bean = EntityTranslator.getDingAtMeReply(entity);
                // add returns true only for a reply id not yet present. The list is sorted and the
                // banner brought forward only when at least one reply was new.
                boolean flag = mPopDingAtReplies.add(bean.getId(), bean);
                isNewReply = isNewReply || flag;
            }

            if (isNewReply) {
                mPopDingAtReplies.sort(new DingAtReplyComparator());
                showDingAtReplyFloatView(true);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewAtDingReplyEvent(DingEvents.NewAtDingReplyEvent e) {
            LogX.i(TAG, "onNewAtDingReplyEvent()");
            DingAtReplyBean reply = e.getDingAtReply();
            if (reply == null) {
                return;
            }
            if (mPopDingAtReplies.add(reply.getId(), reply)) {
                mPopDingAtReplies.sort(new DingAtReplyComparator());
                showDingAtReplyFloatView(true);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewDingSessionNotifyBaseEvent(DingEvents.NewDingSessionNotifyBaseEvent e) {
            LogX.i(TAG, "onNewDingSessionNotifyBaseEvent()");
            DingSessionBean session = e.getSession();
            // showDingFloatView ignores null sessions and sessions no newer than the one shown.
            showDingFloatView(session);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionListCacheEvent(CacheEvents.UpdateSessionListCacheEvent e) {
            LogX.i(TAG, "onUpdateSessionListCacheEvent()");
            // The title's unread count is recomputed along with the rows.
            refreshTitle();
            refreshSessionList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionGroupNameEvent(CacheEvents.UpdateSessionGroupNameEvent e) {
            LogX.i(TAG, "onUpdateSessionGroupNameEvent()");
            refreshSessionList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionGroupSetTopEvent(CacheEvents.UpdateSessionGroupSetTopEvent e) {
            LogX.i(TAG, "onUpdateSessionGroupSetTopEvent()");
            refreshSessionList();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent e) {
            LogX.i(TAG, "onUpdateSmallStaffEvent()");
            SmallStaffBean staff = e.getStaff();
            if (staff == null) {
                return;
            }
            final String jid = staff.getJid();
            // A staff update renames the creator on whichever banner shows that person.
            if (mPopDingSession != null) {
                String creator = mPopDingSession.getCreator();
                if (TextUtils.equals(jid, creator)) {
                    updateDingFloatCreator(creator);
                }
            }
            if (mPopDingAtBean != null) {
                final String creator = mPopDingAtBean.getCreator();
                if (TextUtils.equals(jid, creator)) {
                    updateDingAtReplyFloatCreator(creator);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllAtMeSessionEvent(LogicEvents.UpdateAllAtMeSessionEvent e) {
            updateAtMeSessions();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveAtMeSessionEvent(LogicEvents.RemoveAtMeSessionEvent e) {
            updateAtMeSessions();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveDingAtRepliesBySessionIdEvent(DingEvents.RemoveDingAtRepliesBySessionIdEvent e) {
            if (mPopDingAtReplies.isEmpty()) {
                return;
            }
            // Ids are collected first and removed afterwards, so the list is not changed while it
            // is being iterated. The banner then moves to the new head or disappears, without
            // being brought forward.
            String sessionId = e.getSessionId();
            ArrayList<String> replyIds = new ArrayList<>();
            for (DingAtReplyBean reply : mPopDingAtReplies) {
                if (TextUtils.equals(reply.getSessionId(), sessionId)) {
                    replyIds.add(reply.getId());
                }
            }
            if (!replyIds.isEmpty()) {
                for (String id : replyIds) {
                    mPopDingAtReplies.remove(id);
                }
                showDingAtReplyFloatView(false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomNoticeEvent(RoomEvents.RemoveRoomNoticeEvent e) {
            LogX.i(TAG, "onRemoveRoomNoticeEvent()");
            mUnreadRoomNoticeRoomIds.remove(e.getRoomJid());
            mSessionListAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReplaceRoomNoticeEvent(RoomEvents.ReplaceRoomNoticeEvent e) {
            LogX.i(TAG, "onReplaceRoomNoticeEvent()");
            RoomNoticeBean bean = e.getNotice();
            // A replaced notice marks its room unread only when it is unread; a read replacement
            // leaves the set unchanged.
            if (bean != null && !bean.getReadStatus()) {
                mUnreadRoomNoticeRoomIds.add(bean.getRoomId());
            }
            mSessionListAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllRoomNoticesEvent(RoomEvents.UpdateAllRoomNoticesEvent e) {
            LogX.i(TAG, "onUpdateAllRoomNoticesEvent()");
            List<RoomNoticeBean> notices = e.getNotices();
            // Replaces the whole unread set with the rooms of the unread notices in the event; a
            // null list empties it.
            mUnreadRoomNoticeRoomIds.clear();
            if (notices != null) {
                for (RoomNoticeBean bean : notices) {
                    if (!bean.getReadStatus()) {
                        mUnreadRoomNoticeRoomIds.add(bean.getRoomId());
                    }
                }
            }
            mSessionListAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomNoticeReadStatusEvent(RoomEvents.UpdateRoomNoticeReadStatusEvent e) {
            LogX.i(TAG, "onUpdateRoomNoticeReadStatusEvent()");
            mUnreadRoomNoticeRoomIds.remove(e.getRoomJid());
            mSessionListAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent e) {
            // Ignores selections started from other screens; the add-menu chat action sets this
            // tag.
            if (!TextUtils.equals(e.getSelectFrom(), SessionListActivity.class.getSimpleName())) {
                return;
            }

            ArrayList<SmallStaffBean> selectedList = e.getList();
            if (selectedList != null && !selectedList.isEmpty()) {
                // One person opens a chat directly. Two or more open room creation with the
                // selected jids, and an empty jid list stops there.
                if (selectedList.size() == 1) {
                    SmallStaffBean staff = selectedList.get(0);
                    Jumper.jump2SessionActivity(SessionListActivity.this, staff);
                } else {
                    ArrayList<String> selectedJids = e.getSelectedJids();
                    if (selectedJids == null || selectedJids.isEmpty()) {
                        return;
                    }
                    Intent intent = new Intent(SessionListActivity.this, CreateRoomActivity.class);
                    intent.putStringArrayListExtra(EventUtils.EXTRA_ROOM_MEMBER, selectedJids);
                    startActivityForResult(intent, 1030);
                }
            }
        }
    }

    /**
     * Sorts at/replies newest first by create time. Example: times 5 and 9 order the 9 reply
     * ahead.
     */
    public class DingAtReplyComparator implements Comparator<DingAtReplyBean> {

        private DingAtReplyComparator() {
        }

        @Override
        public int compare(DingAtReplyBean o1, DingAtReplyBean o2) {
            if (o1 == o2) {
                return 0;
            }
            Long t1 = o1.getCreateTime();
            Long t2 = o2.getCreateTime();
            return t2.compareTo(t1);
        }
    }

    /**
     * Receives the session-tab click broadcasts and the forward and draft broadcasts registered in
     * onCreate, on the main thread.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        private MyBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogX.d(TAG, "onReceive() ---- " + action);
            if (action.equals(EventUtils.ACTION_DOUBLE_CLICK_SESSION_TAB)) {
                if (mUnreadPositionQueue.isEmpty()) {
                    return;
                }
                if (mExtendListHeader.getState() == IExtendLayout.State.ARRIVED_LIST_HEIGHT) {
                    mPullExtendLayout.closeExtendHeader();
                }
                // Rotates the queue so each double tap lands on the next unread row. Example: [3,
                // 7, 12] scrolls to 3 and leaves [7, 12, 3]; the next tap goes to 7. A fully
                // opened header is closed first so the list is visible.
                int pos = mUnreadPositionQueue.poll();
                mUnreadPositionQueue.add(pos);
                mListView.setSelection(pos);
            } else if (action.equals(EventUtils.ACTION_ONE_CLICK_SESSION_TAB)) {
                if (mListView.getFirstVisiblePosition() != 0) {
                    mListView.setSelection(0);
                }
            } else if (action.equals(EventUtils.ACTION_SEND_MSG_MULTI)) {
                Bundle bundle = intent.getBundleExtra(EventUtils.EXTRA_FWD_MSG);
                if (bundle == null) {
                    return;
                }
                ArrayList<SmallStaffBean> beans = bundle.getParcelableArrayList(EventUtils.EXTRA_MSG_FRIENDS);
                if (beans.isEmpty()) {
                    return;
                }
                // Each selected friend gets both the forwarded messages and the forwarded
                // attachments in the session derived from that friend's jid.
                for (SmallStaffBean bean : beans) {
                    String sessionId = ProtocolUtils.getSessionIdByJid(bean.getJid());
                    SessionTool.sendForwardMessages(sessionId,
                            SessionTools.createForwardMessages(bundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_MSG_BEANS)));

                    SessionTool.sendForwardAttachments(sessionId,
                            SessionTools.createForwardMessages(bundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_ATTACH_MSG_BEANS)));
                }
            } else if (EventUtils.ACTION_SEND_DRAFT_MESSAGE.equals(action)) {
                // A draft change only needs the rows redrawn.
                mSessionListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the title from the message string. When the status is not 6 it adds "(n)" for n
     * unread, or nothing for 0. Status 6 adds the connecting text in parentheses. Example: 12
     * unread gives "<message> (12)".
     */
    private void refreshTitle() {
        if (mTitleTextView == null) {
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String title = getResources().getString(R.string.message);
        stringBuilder.append(title);
        if (mConnectionStatus != 6) {
            int unreadCount = UiUtils.calcUnreadCount();
            if (unreadCount > 0) {
                stringBuilder.append(" (").append(unreadCount).append(')');
            }
        } else {
            stringBuilder.append(" (").append(getString(R.string.connecting)).append(')');
        }
        mTitleTextView.setText(stringBuilder.toString());
    }

    /**
     * Shows a ding session in the banner only when no banner is up or it is newer. Example: shown
     * time 1000, incoming 900 is ignored. The view is inflated and wired once. Later sessions
     * re-add it so it is drawn above the at/reply banner.
     */
    private void showDingFloatView(DingSessionBean session) {
        if (session == null) {
            LogX.w(TAG, "showDingFloatView fail, DingSessionBean is null.");
            return;
        }

        if (mPopDingSession != null
                && session.getCreateTime() <= mPopDingSession.getCreateTime()) {
            return;
        }
        mPopDingSession = session;

        if (mDingFloatView == null) {
            mDingFloatView = LayoutInflater.from(this).inflate(R.layout.ding_float_view_layout, null);
            mDingFloatView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mFloatViewContainer.addView(mDingFloatView);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id != R.id.close_float) {
                        Intent intent = new Intent(SessionListActivity.this, DingSessionDetailActivity.class);
                        // The listener reads mPopDingSession when it fires, so it opens whichever
                        // session the banner shows by then.
                        intent.putExtra(EventUtils.EXTRA_DING_SESSION_ID, mPopDingSession.getSessionId());
                        startActivity(intent);
                        dismissDingFloatView();
                    } else {
                        dismissDingFloatView();
                    }
                }
            };
            mDingFloatView.findViewById(R.id.close_float).setOnClickListener(clickListener);
            mDingFloatView.findViewById(R.id.checkout).setOnClickListener(clickListener);
            mDingFloatView.setOnClickListener(clickListener);
        } else {
            mFloatViewContainer.removeView(mDingFloatView);
            mFloatViewContainer.addView(mDingFloatView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        String creator = mPopDingSession.getCreator();
        updateDingFloatCreator(creator);
        TextView contentTv = (TextView) mDingFloatView.findViewById(R.id.content);
        DingMessageJex jex = DingMessageResolver.parseDingMessageJex(mPopDingSession);
        // A session whose content cannot be parsed shows the unsupported-type tip instead of a
        // digest.
        String content = (jex == null) ? ProtocolEngine.getContext().getString(R.string.unsupported_ding_type_tip)
                : jex.getMessageDigest();
        contentTv.setText(content);
    }

    /**
     * Shows the newest pending reply, or removes the banner when none are left. The same head
     * object returns at once. isRefresh re-adds an existing view so it is drawn on top, as new
     * replies do.
     */
    private void showDingAtReplyFloatView(boolean isRefresh) {
        if (mPopDingAtReplies.isEmpty()) {
            if (mDingAtReplyFloatView != null) {
                mFloatViewContainer.removeView(mDingAtReplyFloatView);
                mDingAtReplyFloatView = null;
                mPopDingAtBean = null;
            }
            return;
        }
        DingAtReplyBean atBean = mPopDingAtReplies.get(0);
        if (mPopDingAtBean == atBean) {
            return;
        }
        mPopDingAtBean = atBean;

        if (mDingAtReplyFloatView == null) {
            mDingAtReplyFloatView = LayoutInflater.from(this).inflate(R.layout.ding_at_reply_float_view_layout, null);
            mDingAtReplyFloatView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mFloatViewContainer.addView(mDingAtReplyFloatView);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id != R.id.close_float) {
                        Intent intent = new Intent(SessionListActivity.this, DingSessionDetailActivity.class);
                        // The listener reads mPopDingAtBean when tapped, so it opens the reply
                        // shown at that moment. Opening does not remove it from the queue.
                        intent.putExtra(EventUtils.EXTRA_DING_SESSION_AT_REPLY_BEAN, mPopDingAtBean);
                        intent.putExtra(EventUtils.EXTRA_DING_SESSION_ID, mPopDingAtBean.getSessionId());
                        startActivity(intent);
                    } else {
                        showNextAtReplyOrDismiss();
                    }
                }
            };
            mDingAtReplyFloatView.findViewById(R.id.close_float).setOnClickListener(clickListener);
            mDingAtReplyFloatView.findViewById(R.id.checkout).setOnClickListener(clickListener);
            mDingAtReplyFloatView.setOnClickListener(clickListener);
        } else if (isRefresh) {
            mFloatViewContainer.removeView(mDingAtReplyFloatView);
            mFloatViewContainer.addView(mDingAtReplyFloatView, FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        updateDingAtReplyFloatCreator(atBean.getCreator());

        TextView contentTv = (TextView) mDingAtReplyFloatView.findViewById(R.id.content);
        String body = atBean.getBody();
        String content = body;

        // The link color for the view's current state, or 0 when none matches, colours the @
        // mentions.
        int color = contentTv.getLinkTextColors().getColorForState(contentTv.getDrawableState(), 0);
        WrapSpannableString wrap = new WrapSpannableString();
        wrap.setActivity(this);
        wrap.setContent(content);
        wrap.setSpannableColor(color);

        contentTv.setText(EmojiSwitcher.replaceTextWithGif(wrap.getAtSpannableString(), contentTv));
    }

    /**
     * Drops the reply on display and shows the next one, or removes the banner when none are left.
     */
    private void showNextAtReplyOrDismiss() {
        if (!mPopDingAtReplies.isEmpty()) {
            String id = mPopDingAtBean.getId();
            mPopDingAtReplies.remove(id);
        }

        if (mPopDingAtReplies.isEmpty()) {
            mFloatViewContainer.removeView(mDingAtReplyFloatView);
            mDingAtReplyFloatView = null;
            mPopDingAtBean = null;
        } else {
            showDingAtReplyFloatView(false);
        }
    }

    /**
     * Reached only through onGranted after the camera permission is granted.
     */
    private void startScanIntent() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        startActivity(intent);
    }

}
