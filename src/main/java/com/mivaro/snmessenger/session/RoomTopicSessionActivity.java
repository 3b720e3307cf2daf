/*
 * Shows one topic thread inside a group chat session and lets the user read it, page back through
 * its history, send text with @ mentions, recall messages and delete the topic. onCreate reads the
 * session id, title and topic id from the intent, loads the session's sequence regions, starts a
 * worker HandlerThread and registers the EventBus subscriber and broadcast receiver; init() then
 * builds the views, shows the messages passed in the intent or starts a history sync, and requests
 * the topic details. History sync results come back through mMessageHandler, topic detail and
 * delete results through mHandler, and live message, read, recall and room changes arrive as
 * main-thread EventBus events. Every displayed row lives in mListData, keyed by message id, and
 * each change ends by notifying mSessionAdapter. Read-only mode and the room's chat-disable state
 * decide whether the input bar is shown and whether it accepts input.
 */
package com.mivaro.snmessenger.session;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomInviteConfirmMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ApprovalSystemMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmApplyServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomTopicBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SessionCache;
import com.mivaro.logic.cache.SessionListCacheItem;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.MessageEvents;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.events.SessionEvents;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.sender.ReceiptSender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.AtSessionReceiptRunnable;
import com.mivaro.snmessenger.businessunit.AttentionSessionReceiptRunnable;
import com.mivaro.snmessenger.businessunit.DeleteRoomTopicRunnalbe;
import com.mivaro.snmessenger.businessunit.DeleteShareFileRunnable;
import com.mivaro.snmessenger.businessunit.GetAtReadCountRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.QueryRoomTopicDetailRunnable;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberListActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberListActivity;
import com.mivaro.snmessenger.session.listener.SessionScrollCallBack;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionAdapter;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.util.NotificationUtil;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
import com.mivaro.snmessenger.widget.IMMenu;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click, touch and gesture listener and also the callback for the message
 * adapter, the scroll listener and the download helper. Many adapter callbacks that serve other
 * session kinds have empty bodies here or return null or false.
 */
@SuppressLint("ClickableViewAccessibility")
public class RoomTopicSessionActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener, MessageCallBack, SessionScrollCallBack, SessionTools.IDownloadInterface {

    /**
     * Serves both as the log tag and as the name given to the worker HandlerThread.
     */
    private static final String TAG = RoomTopicSessionActivity.class.getSimpleName();

    /**
     * Read from the intent in onCreate and shown as the title text in init().
     */
    public String mSessionName;

    private IconText mPullDownSwitch;

    private ListView mListView;

    private IconText mRecord;

    private TextView mAddelement;

    private EditText mInputEditText;

    private LinearLayout mInputBottomLayout;

    private IconText mExpressionBtn;

    private EmojiView mEmojiView;

    private IconText mSend;

    /**
     * Extension panel of the input bar; it is hidden whenever the emoji panel opens, the list is
     * touched or the input field is clicked.
     */
    private SessionInputBar mExtendSive;

    /**
     * The right title icon, used as a trash button. refreshUIByRoomToicBean shows it only when the
     * current user created the topic.
     */
    private TextView mDeleteRoomTopic;

    /**
     * Reloaded from SessionStorage by refreshSessionProperty and again on every onResume.
     */
    private SessionBean mSession;

    /**
     * Taken from RoomCache in onCreate and can be null when the room is not cached. Several event
     * handlers write room name, type, admins and flags straight into this object.
     */
    private RoomBean mCurrentRoom;

    private TextWatcher mInputTextWatcher;

    /**
     * Posts the delayed emoji-panel and scroll-to-bottom runnables; its own handleMessage shows
     * remaining-time toasts.
     */
    private final Handler mUIHandler = new UIHandler();

    /**
     * Created on the first recallMessage call and dismissed and nulled by either the recall-region
     * event or the recall-error event, so only one dialog shows at a time.
     */
    private ProgressBarDialogFragment mRecallProgressDialog;

    private MyReceiver mReceiver;

    private EventBusHandler mEventBusHandler;

    /**
     * Receives the topic history sync result that SyncTopicHistoryMessageRunnable sends from the
     * worker thread.
     */
    public final Handler mMessageHandler = new MessageHandler();

    /**
     * These three views are looked up only for group chat sessions in init(), so mShowRoomTopic is
     * null-checked by the read-only mode methods.
     */
    private IconText mShowRoomTopic;
    private RoomTopicBar mRoomTopicBar;
    private TextView mRoomTopicDeleted;

    /**
     * Visible while a history sync is running; cleared when mMessageHandler handles the result.
     */
    private View mLoadingProgressLayout;

    private View mAtLayout;

    /**
     * Recreated in onConfigurationChanged when the orientation changes, so other code must always
     * use this field rather than a saved reference.
     */
    public SessionAdapter mSessionAdapter = null;

    /**
     * Rows of the list, addressable both by position and by message id. The id key is how merges
     * skip messages already shown and how events find rows to update or remove.
     */
    public final HashList<Integer, SessionItemEntity> mListData = new HashList<>();

    private TextView mTitleView;

    private ImageView mSessionBgView;

    /**
     * Last first-visible index reported by onScroll; onConfigurationChanged restores the list to
     * this position.
     */
    private int mFirstVisibleItem;
    private int mScreenHeight;

    private GestureDetector mGestureDetector;

    /**
     * Counter of title-bar touch downs used by onTouch to detect a double tap; reset to 0 after
     * the second tap or after 500 ms.
     */
    private int mCount = 0;

    /**
     * Time of the first title-bar tap, and below the second tap's time and the view id of the
     * first tap; all are reset together when a double-tap window closes.
     */
    private long mFirstClickTime = 0;
    private long mSecClickTime = 0;
    private View mTitleBar;
    private long mFirstId = 0;

    private InputMethodManager mInputMethodManger;

    /**
     * Started in onCreate and stopped by quitting its looper in onDestroy; history sync runnables
     * run on it.
     */
    private final HandlerThread mWorkerThread = new HandlerThread(TAG);

    /**
     * Bound to the worker looper in onCreate; it is null until then, so runOnWorkerThread must not
     * be called earlier.
     */
    private Handler mWorker = null;

    /**
     * When true, onResume refreshes the adapter once and sets it back to false.
     */
    private boolean mNeedRefresh = false;

    /**
     * mMode starts as unknown, so the first call to either enterReadOnlyMode or exitReadOnlyMode
     * always applies its view changes; later calls into the same mode return early.
     */
    private final static int MODE_UNKNOWN = 0;

    private final static int MODE_READ_ONLY = 1;

    private final static int MODE_NORMAL = 2;

    private int mMode = MODE_UNKNOWN;

    /**
     * Copied onto every outgoing message by sendMessage.
     */
    private boolean mFolding = false;

    /**
     * True between onPause and onResume; exposed through isOnPause.
     */
    private boolean mOnIsPause;

    private String mSessionId; // sid

    /**
     * The message whose recall is in flight. Recall-region and recall-error events are matched
     * against its seq and it is set back to null once either answers.
     */
    private MessageBean mRecallMessage;

    /**
     * Parsed recall region of the session; rows whose seq falls inside are marked as recalled. It
     * stays null until a stored session is found.
     */
    private TreeSet<SequenceRegion> mRecallSet = null;

    /**
     * Region set consulted in getSessionItemEntity for messages whose direction is 1.
     */
    private TreeSet<SequenceRegion> mUserReadSet = null;

    /**
     * Union of the delete, hidden, own-read and archived regions, built in refreshSessionProperty
     * and consulted for rows whose direction is not 1.
     */
    private TreeSet<SequenceRegion> mReadSet = null;

    /**
     * Also holds the pulling-history flag that stops a second history sync from starting while one
     * is running.
     */
    private NormalSessionScrollListener mNormalSessionScrollListener;

    /**
     * Archive sequence of the session. History pulls stop once the oldest row's seq is at or below
     * mArchSeq + 1, and seqs 1..mArchSeq count as read.
     */
    private long mArchSeq;

    /**
     * Set only when topic details arrive in mHandler. Sending is ignored while it is null, and the
     * delete menu reads its topic id.
     */
    private RoomTopicBean mRoomTopicBean;

    /**
     * Kept so that deleteRoomTopic and queryRoomTopicDetail can skip starting a new request while
     * the previous runnable reports isExisting().
     */
    private DeleteRoomTopicRunnalbe mDeleteRoomTopicRunnalbe;

    private QueryRoomTopicDetailRunnable mQueryRoomTopicDetailRunnable;

    /**
     * Sender jids whose vcards have been requested and not yet returned. checkAndGetVcard uses it
     * to avoid asking twice, and onAddOrUpdateSmallStaffsEvent removes jids as their data arrives.
     */
    private HashSet<String> mGetVcardJids = new HashSet<>();

    private static final int FLING_X_MIN_DISTANCE = DisplayUtils.dp2px(100F); // 横向滑动的阈值

    private static final int FLING_X_MAX_POSITION = DisplayUtils.dp2px(10F); // 横向滑动的阈值

    private TextView mBack;

    private String mRoomTopicId;

    /**
     * @ targets chosen since the last send. sendRoomTopicMessageImpl turns them into at-ids and
     * then clears them through resetAtInfo.
     */
    private final ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    /**
     * Set when an @ target with jid "all" is added; only used to show the at-all-disabled toast on
     * send.
     */
    private boolean mAtAll = false;

    /**
     * Starts undefined and is set in init(); onConfigurationChanged rebuilds the adapter only when
     * the orientation differs from it.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    private String mRoomJid;
    private String mMyJid;

    /**
     * Created with no looper argument, so it runs on the main thread that constructs the activity.
     * It receives results of the topic detail, topic delete and shared-file delete runnables.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results may arrive after finish(); dropping them avoids touching views of a closing
            // screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // topic detail loaded
                case 214:
                    mRoomTopicBean = (RoomTopicBean) msg.obj;
                    // A null bean leaves mRoomTopicBean null, so sending stays disabled and the
                    // title icons stay as they were.
                    if (mRoomTopicBean == null) {
                        return;
                    }
                    refreshUIByRoomToicBean(mRoomTopicBean);
                    mRoomTopicBar.refreshRoomTopicContent(mRoomTopicBean);
                    break;
                case 215:
                    Toast.makeText(RoomTopicSessionActivity.this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                // topic has been deleted
                case 216:
                    mRoomTopicDeleted.setVisibility(View.VISIBLE);
                    // mRoomTopicBean may still be null here; refreshUIByRoomToicBean then only
                    // hides the delete icon before switching to read-only.
                    refreshUIByRoomToicBean(mRoomTopicBean);
                    enterReadOnlyMode();
                    break;
                case 219:
                    Toast.makeText(RoomTopicSessionActivity.this, R.string.topic_room_authority,
                            Toast.LENGTH_SHORT).show();
                    refreshUIByRoomToicBean(mRoomTopicBean);
                    enterReadOnlyMode();
                    break;
                // topic deleted by this user
                case 217:
                    // The topic id goes back to the caller with RESULT_OK so it can drop the
                    // deleted topic before this screen closes.
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_ROOM_TOPIC_ID, mRoomTopicId);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 218:
                    Toast.makeText(RoomTopicSessionActivity.this, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                // Only forces the rows to redraw.
                case 113:
                    if (mSessionAdapter != null) {
                        mSessionAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles only what 437 carries, a list of topic history messages under "KEY_MESSAGES", and
     * ignores every other code.
     */
    public class MessageHandler extends Handler {

        private MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // topic history messages synced
                case 437:
                    if (isFinishing()) {
                        return;
                    }
                    ArrayList<MessageBean> messages =
                            msg.getData().getParcelableArrayList("KEY_MESSAGES");
                    // pivot is the count of rows inserted at or above the first visible row.
                    // Moving the selection down by that count keeps the row the user was reading
                    // on screen: with the first visible row at 0 and five older messages inserted
                    // above it, the selection moves to position 5.
                    int pivot = mergeMessagesToUI(messages);
                    mSessionAdapter.notifyDataSetChanged();
                    if (pivot > 0) {
                        mListView.setSelection(getPivotPositionOnUI() + pivot);
                    }
                    // Clearing the flag here is what lets the next pullHistory call start another
                    // sync.
                    mLoadingProgressLayout.setVisibility(View.GONE);
                    mNormalSessionScrollListener.setPullingHistory(false);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Makes the input usable and focused. It clears the hint, but any text already typed stays in
     * place.
     */
    private void chatEnableInputLayout() {
        mInputEditText.setVisibility(View.VISIBLE);
        mInputEditText.setClickable(true);
        mInputEditText.setEnabled(true);
        mExpressionBtn.setEnabled(true);
        mRecord.setEnabled(true);
        mSend.setEnabled(true);
        mInputEditText.setFocusable(true);
        mInputEditText.setFocusableInTouchMode(true);
        mInputEditText.requestFocus();
        mInputEditText.setHint(null);
    }

    /**
     * Leaves the field visible but unusable and swaps the text for a prohibited-speech hint; the
     * draft typed so far is discarded.
     */
    private void chatDisableInputLayout() {
        mInputEditText.setVisibility(View.VISIBLE);
        mInputEditText.setText("");
        mInputEditText.setClickable(false);
        mInputEditText.setEnabled(false);
        mExpressionBtn.setEnabled(false);
        mRecord.setEnabled(false);
        mSend.setEnabled(false);
        mInputEditText.setFocusable(false);
        mInputEditText.setFocusableInTouchMode(false);
        mInputEditText.setHint(R.string.prohibiting_speech);
    }

    /**
     * Registered in onCreate for rejoin and @-someone broadcasts; both are filtered to this room
     * and the at branch is ignored while chat is disabled.
     */
    public class MyReceiver extends BroadcastReceiver {

        private MyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogX.d(TAG, "onReceive() ---- " + action);
            if (TextUtils.equals(action, EventUtils.ACTION_NOTIFY_IS_REJOIN)) {
                String roomJid = intent.getStringExtra(EventUtils.EXTRA_ROOM_JID);
                // A rejoin of this room lifts read-only mode; rejoins of other rooms are ignored.
                if (TextUtils.equals(roomJid, mRoomJid)) {
                    exitReadOnlyMode();
                }
            } else if (TextUtils.equals(action, EventUtils.ACTION_NOTIFY_AT_SOMEONE)) {
                if (SessionTools.isCurrentRoomSessionChatDisable(mCurrentRoom)) {
                    return;
                }
                String atJid = intent.getStringExtra(EventUtils.EXTRA_AT_SOMEONE_JID);
                String atNickname = intent.getStringExtra(EventUtils.EXTRA_AT_SOMEONE_NICKNAME);
                // The room display name is resolved from the session, jid and nickname, so the
                // mention shows the member's room nick when one exists.
                String atRoomNick = SessionTools.getAtRoomMemberDisplayName(mSessionId, atJid, atNickname);
                AtEntity ae = new AtEntity(atJid, atNickname, atRoomNick);
                addAtEntity(ae);
                // The mention is appended at the end of the draft, not at the cursor, then the
                // whole text is re-run through the emoji converter and the cursor is placed at the
                // end.
                StringBuilder inputText = new StringBuilder(mInputEditText.getText())
                        .append(ae.toShowString());
                mInputEditText.setText((EmojiSwitcher.replaceTextWithPng(inputText)));
                Editable text = mInputEditText.getText();
                Selection.setSelection(text, text.length());
                // Resetting the flag lets the next typed '@' open the member picker again.
                mSessionAdapter.isAlreadyInput = false;
            }
        }
    }

    /**
     * A missing room, or a room whose type is -1 or -2, puts the screen into read-only mode; any
     * other type restores normal input.
     */
    private void refreshGroupChatStatus() {
        LogX.d(TAG, "refreshGroupChatStatus()");
        if (mCurrentRoom == null ||
                -1 == mCurrentRoom.getRoomType() ||
                -2 == mCurrentRoom.getRoomType()) {
            enterReadOnlyMode();
        } else {
            exitReadOnlyMode();
        }
    }

    /**
     * Rebuilds mRecallSet and mReadSet from storage. mReadSet merges the delete region, hidden
     * region, the user's own read region and, when mArchSeq > 1, the range 1..mArchSeq; for
     * mArchSeq 20 and an own read region covering 25 to 30, the set covers 1 to 20 and 25 to 30
     * plus any deleted or hidden seqs.
     */
    private void refreshSessionProperty() {
        mSession = SessionStorage.getSession(mSessionId);
        String recallRegion = null;
        String deleteRegion = null;
        String hiddenRegion = null;
        String readRegion = null;
        if (mSession != null) {
            deleteRegion = mSession.getDeleteRegion();
            hiddenRegion = mSession.getHiddenRegion();
            mArchSeq = mSession.getArchSeq();
            recallRegion = mSession.getRecallRegion();
            mRecallSet = SequenceRegion.getSeqRegionSet(recallRegion);
        }
        // With no session-list entry or no positive max seq the method returns before mReadSet is
        // rebuilt, so the previous set, possibly null, stays in use.
        SessionListCacheItem item = SessionCache.getSessionList().get(mSessionId);
        if (item == null) {
            return;
        }
        long maxSeq = item.getMaxSeq();
        if (maxSeq <= 0) {
            return;
        }
        SessionReadRegionBean srrb = SessionStorage.getSessionReadRegion(mSessionId, mMyJid);
        if (srrb != null) {
            readRegion = srrb.getReadRegion();
        }
        String readCancelRegion = SequenceRegion.mergeSeqRegion(deleteRegion, hiddenRegion);
        readRegion = SequenceRegion.mergeSeqRegion(readCancelRegion, readRegion);
        if (mArchSeq > 1) {
            SequenceRegion sr = new SequenceRegion(1, mArchSeq);
            readRegion = SequenceRegion.mergeSeqRegion(readRegion, sr.toString());
        }
        mReadSet = SequenceRegion.getSeqRegionSet(readRegion);
    }

    /**
     * Builds the views and wires listeners, then loads the first messages and creates the adapter.
     * The scroll listener must exist before initLoadData, which may set its pulling flag; the
     * adapter is created after the first merge, which only uses the list view's first visible
     * position.
     */
    private void init() {
        DisplayMetrics dm = new DisplayMetrics();
        Display d = getWindowManager().getDefaultDisplay();
        d.getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mSessionBgView = findViewById(R.id.session_bg);
        SessionTools.setSessionBackgroundImage(mSessionBgView);
        mTitleView = findViewById(R.id.session_name);
        mTitleView.setText(mSessionName);
        mTitleBar = findViewById(R.id.rl_layout);
        mTitleBar.setOnTouchListener(this);
        mPullDownSwitch = findViewById(R.id.pull_down);
        mLoadingProgressLayout = findViewById(R.id.loading_progress_layout);
        mListView = findViewById(R.id.list_view);
        mRecord = findViewById(R.id.record);
        mRecord.setVisibility(View.GONE);
        mAddelement = findViewById(R.id.addElement);
        mAddelement.setVisibility(View.GONE);
        mSend = findViewById(R.id.send_message);
        mSend.setOnClickListener(this);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        findViewById(R.id.friend_status).setVisibility(View.GONE);
        mDeleteRoomTopic = findViewById(R.id.right_icon);
        mDeleteRoomTopic.setVisibility(View.GONE);
        mDeleteRoomTopic.setText(getString(R.string.ttf_trash));
        mDeleteRoomTopic.setOnClickListener(this);
        mGestureDetector = new GestureDetector(this, this);

        mInputEditText = findViewById(R.id.input_message);
        // Opens the member picker when an '@' is typed at the end of the draft.
        mInputTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogX.d(TAG, "onTextChanged() ---- start=" + start + ", before=" + before + ", count=" + count);
                // For a plain insertion before is 0, so start + before is the first inserted
                // character. Typing '@' after "hi" gives start 2, count 1, text "hi@"; both that
                // character and the last character are '@', so the picker opens. An '@' typed
                // mid-text does not, because the last character differs.
                if (start >= 0 && count != 0) {
                    if (!mSessionAdapter.isAlreadyInput) {
                        try {
                            String editStr = String.valueOf(s.charAt(start + before));
                            int length = s.length();
                            String lastEditStr = String.valueOf(s.charAt(length - 1));
                            if (TextUtils.equals(editStr, "@") && TextUtils.equals(lastEditStr, "@")) {

                                // The keyboard is closed first so it does not cover the picker
                                // screen.
                                hideKeyboard();
                                Intent intent;
                                if (ProtocolUtils.isLargeRoomLevel(mCurrentRoom)) {
                                    intent = new Intent(RoomTopicSessionActivity.this, LargeRoomMemberListActivity.class);
                                } else {
                                    intent = new Intent(RoomTopicSessionActivity.this, RoomMemberListActivity.class);
                                }
                                // member list opened for picking @ targets
                                intent.putExtra(EventUtils.EXTRA_MODE, 107);
                                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mRoomJid);
                                startActivityForResult(intent, 1024);
                                // Set so further edits do not reopen the picker; onActivityResult
                                // resets it for both a pick and a cancel.
                                mSessionAdapter.isAlreadyInput = true;
                            }
                        } catch (Exception e) {
                            // Index errors from the character lookups end up here and only skip
                            // the picker.
                            LogX.d(TAG, e.toString());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When SysApplication.isSuningMessageDataFlag returns true for the edited text,
                // the whole input is cleared.
                if (SysApplication.isSuningMessageDataFlag(editable)) {
                    mInputEditText.setText("");
                }
            }
        };
        mInputBottomLayout = findViewById(R.id.input_bottom_layout);
        mInputEditText.setOnClickListener(this);
        mInputEditText.setOnKeyListener(new DelAtEditTextOnKeyListener());
        mExpressionBtn = findViewById(R.id.insert_mode);
        mExtendSive = findViewById(R.id.input_bar_add_btn_ex_selection);
        mExpressionBtn.setOnClickListener(this);
        mEmojiView = findViewById(R.id.emoji);
        // Emoji picked in the panel are written into mInputEditText by the callback.
        mEmojiView.setCallback(new EmojiCallback(mInputEditText));
        mEmojiView.hideCustomizeEmojiLayout();
        mAtLayout = findViewById(R.id.at_info);
        mAtLayout.setVisibility(View.GONE);
        IconText deleteAtInfo = findViewById(R.id.delete_at_info);
        deleteAtInfo.setOnClickListener(this);

        // Draft state saved for this session by back() and onKeyDown; restored after the adapter
        // is set.
        boolean inputFlag = SessionInfo.getSessionInputStatus(mSessionId);
        String inputText = SessionInfo.getSessionInputText(mSessionId);
        mPullDownSwitch.setVisibility(View.GONE);
        // Any touch on the list closes the keyboard, the emoji panel and the extension panel.
        // Returning false lets the list still scroll and handle the touch itself.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputMethodManger.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
                if (mEmojiView.getVisibility() == View.VISIBLE) {
                    mEmojiView.setVisibility(View.GONE);
                    mExpressionBtn.setText(R.string.ttf_expression);
                }
                mExtendSive.setVisibility(View.GONE);
                return false;
            }
        });
        mNormalSessionScrollListener = new NormalSessionScrollListener(this, mSessionId, mListData);
        mListView.setOnScrollListener(mNormalSessionScrollListener);

        // Messages passed in the intent are shown at once; without them initLoadData starts a
        // history sync from the newest stored seq.
        Intent intent = getIntent();
        ArrayList<MessageBean> messages = intent.getParcelableArrayListExtra(EventUtils.EXTRA_SESSION_TOPIC_MESSAGES);
        // -1 means no row should be selected; setListViewSelection ignores negative values.
        long seq = intent.getLongExtra(EventUtils.EXTRA_SESSION_TOPIC_SEQ, -1);
        initLoadData(messages);

        // The adapter is told whether the room uses group cards; a missing room counts as
        // disabled.
        boolean isReceiveGroupCard = mCurrentRoom != null && mCurrentRoom.isGroupCardEnable();
        int orientation = getResources().getConfiguration().orientation;
        mOrientation = orientation;
        mSessionAdapter = new SessionAdapter(this, mSessionId, mListData, this, false, isReceiveGroupCard);
        mListView.setAdapter(mSessionAdapter);
        // Runs after setAdapter because selection needs the adapter to know the row count.
        setListViewSelection(seq);
        if (inputFlag) {
            mInputEditText.setVisibility(View.GONE);
        } else {
            mInputEditText.setVisibility(View.VISIBLE);
            mInputEditText.setText(EmojiSwitcher.replaceTextWithPng(inputText));
            mInputEditText.setSelection(inputText.length());
        }
        // Added only after the draft is restored, so putting the saved text back does not trigger
        // '@' detection.
        mInputEditText.addTextChangedListener(mInputTextWatcher);
        // 讨论组会话特有属性
        if (ProtocolUtils.isGroupChatSession(mSessionId)) {
            // The topic bar and topic icons only exist in this branch, and the topic detail
            // request is sent once here.
            String roomJid = ProtocolUtils.getJidBySessionId(mSessionId);
            mShowRoomTopic = findViewById(R.id.right_second_icon);
            mShowRoomTopic.setText(getString(R.string.ttf_chat_topic));
            mShowRoomTopic.setVisibility(View.GONE);
            mShowRoomTopic.setOnClickListener(this);
            mRoomTopicBar = findViewById(R.id.room_topic_bar);
            mRoomTopicDeleted = findViewById(R.id.room_topic_deleted);
            queryRoomTopicDetail(roomJid, mRoomTopicId);
        }
    }

    /**
     * Adds the header count to the list view's first visible position; used with the merge offset
     * to restore scroll after a history merge.
     */
    private int getPivotPositionOnUI() {
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        return getViewPositionFromDataIndex(firstVisiblePosition);
    }

    /**
     * Converts a row index in mListData into a list position by adding the header count: with one
     * header, row 3 is position 4.
     */
    private int getViewPositionFromDataIndex(int dataIndex) {
        int headerViewCount = mListView.getHeaderViewsCount();
        return dataIndex + headerViewCount;
    }

    /**
     * Linear search for the row whose message has the target seq. A negative target or no matching
     * row leaves the selection unchanged.
     */
    private void setListViewSelection(long targetSeq) {
        if (targetSeq < 0) {
            return;
        }
        int size = mListData.size();
        for (int i = 0; i < size; i++) {
            if (mListData.get(i).getMessage().getSeq() == targetSeq) {
                mListView.setSelection(getViewPositionFromDataIndex(i));
                return;
            }
        }
    }

    /**
     * Fetches older topic messages starting from the oldest row's seq. It stops when finishing,
     * when a sync is already running, when there are no rows, or when the oldest seq is at the
     * archive head: with mArchSeq 20, an oldest seq of 21 stops, and 22 passes 22 to the sync
     * runnable.
     */
    @Override
    public void pullHistory() {
        LogX.d(TAG, "pullHistory()");
        if (isFinishing()) {
            return;
        }
        if (mNormalSessionScrollListener.isPullingHistory()) {
            LogX.d(TAG, "pullHistory() ---- isPullingHistory return.");
            return;
        }
        int itemCount = mListData.size();
        if (itemCount == 0) {
            LogX.d(TAG, "pullHistory() ---- ListData is empty return.");
            return;
        }
        MessageBean firstMessage = mListData.get(0).getMessage();
        if (firstMessage == null) {
            LogX.d(TAG, "pullHistory() ---- Valid seq doesn't exsit return.");
            return;
        }
        long seq = firstMessage.getSeq();
        if (seq <= 1 || seq <= mArchSeq + 1) {
            LogX.d(TAG, "pullHistory() ---- Reach seq head return.");
            return;
        }
        // The sync runs on the worker thread and replies to mMessageHandler; the pulling flag and
        // progress view stay on until that reply is handled.
        runOnWorkerThread(new SessionTools.SyncTopicHistoryMessageRunnable(
                mMessageHandler, mRoomJid, mRoomTopicId, seq));
        mNormalSessionScrollListener.setPullingHistory(true);
        mLoadingProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                back();
                break;
            case R.id.insert_mode:
                showOrHideEmojiView();
                break;
            case R.id.input_message:
                LogX.d("mInputEditText", "mInputEditText==========click");
                mExtendSive.setVisibility(View.GONE);
                mExpressionBtn.setText(R.string.ttf_expression);
                mEmojiView.setVisibility(View.GONE);
                // Jumping to the newest row keeps the last messages visible above the keyboard
                // that the click opens.
                scrollToBottom();
                break;
            case R.id.list_view:
                mInputMethodManger.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
                break;
            case R.id.send_message:
                String message = mInputEditText.getText().toString();
                // Before topic details load, mRoomTopicBean is null and pressing send does
                // nothing; the typed text stays.
                if (mRoomTopicBean != null) {
                    sendRoomTopicMessage(message, mRoomTopicBean.getTopicId(), mRoomTopicBean.getTopicName());
                }
                break;
            case R.id.right_second_icon:
                if (mRoomTopicBar != null) {
                    mRoomTopicBar.showOrHideTopic();
                }
                break;
            case R.id.right_icon:
                // Confirmation menu: the first entry is a disabled prompt line, OK deletes the
                // topic and Cancel only closes the menu.
                IMMenu menu = new IMMenu(this);
                menu.addChild(IMMenu.ChildStyle.UP, getResources().getColor(R.color.snim_three_level_text_color),
                        R.dimen.snim_three_level_sp, getString(R.string.delete_topic_remind), null)
                        .setEnabled(false);
                menu.addChild(IMMenu.ChildStyle.DOWN, getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.ok,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The trash icon is shown only after a topic bean has loaded and
                                // the user is its creator, which is what makes this dereference
                                // reachable.
                                deleteRoomTopic(mRoomJid, mRoomTopicBean.getTopicId());
                            }
                        });
                menu.addChild(IMMenu.ChildStyle.ALONE, getResources().getColor(R.color.snim_one_level_text_color),
                        R.string.cancel, null);
                menu.show();
                break;
            default:
                break;
        }
    }

    /**
     * Selects the last adapter position; with an empty adapter the position is -1.
     */
    private void scrollToBottom() {
        mListView.setSelection(mListView.getAdapter().getCount() - 1);
    }

    /**
     * Entities are appended even if the same jid was added before; sendRoomTopicMessageImpl
     * removes duplicate jids when it builds the at-id list.
     */
    private void addAtEntity(AtEntity ae) {
        mAtEntities.add(ae);
        if (TextUtils.equals(ae.getJid(), "all")) {
            mAtAll = true;
        }
    }

    /**
     * Only request 1024, the @ member picker, is handled. A null selection list, whether from null
     * data or a missing extra, is treated as choosing all members.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1024:
                if (resultCode == RESULT_OK) {
                    List<SmallStaffBean> selectedBeans = data == null ? null : data
                            .getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
                    if (selectedBeans == null) {
                        String roomName = getString(R.string.all_members);
                        AtEntity ae = new AtEntity("all", roomName);
                        addAtEntity(ae);
                        StringBuilder inputText = new StringBuilder(mInputEditText.getText());
                        // A trailing '@' typed to open the picker is replaced by the mention;
                        // otherwise the mention is appended. "hi @" with Bob selected becomes "hi
                        // " followed by Bob's show string.
                        if (inputText.toString().endsWith("@")) {
                            int fromIndex = inputText.length() - 1;
                            int toIndex = inputText.length();
                            inputText.replace(fromIndex, toIndex, ae.toShowString());
                        } else {
                            inputText.append(ae.toShowString());
                        }
                        mInputEditText.setText(EmojiSwitcher.replaceTextWithPng(inputText));
                        mSessionAdapter.isAlreadyInput = false;
                        Editable etext = mInputEditText.getText();
                        Selection.setSelection(etext, etext.length());
                    } else {
                        StringBuilder inputText = new StringBuilder(mInputEditText.getText());
                        // For several picks each mention replaces a trailing '@' if the text still
                        // ends with one and is appended otherwise; one emoji conversion and cursor
                        // move follow the loop.
                        for (int j = 0; j < selectedBeans.size(); j++) {
                            SmallStaffBean bean = selectedBeans.get(j);
                            String atJid = bean.getJid();
                            String atNickname = bean.getName();
                            String atRoomNick = SessionTool.getRoomNick(mSessionId, atJid, atNickname);
                            AtEntity ae = new AtEntity(atJid, atNickname, atRoomNick);
                            addAtEntity(ae);
                            if (inputText.toString().endsWith("@")) {
                                int fromIndex = inputText.length() - 1;
                                int toIndex = inputText.length();
                                inputText.replace(fromIndex, toIndex, ae.toShowString());
                            } else {
                                inputText.append(ae.toShowString());
                            }
                        }
                        mInputEditText.setText(EmojiSwitcher.replaceTextWithPng(inputText));
                        mSessionAdapter.isAlreadyInput = false;
                        Editable etext = mInputEditText.getText();
                        Selection.setSelection(etext, etext.length());
                    }
                } else {
                    // On cancel only the picker flag is reset, so the typed '@' stays in the
                    // draft.
                    mSessionAdapter.isAlreadyInput = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves whether the input is hidden and the draft text for this session before closing, so
     * init() can restore them next time.
     */
    public void back() {
        boolean isHide = mInputEditText.getVisibility() == View.GONE;
        String inputText = mInputEditText.getText().toString();
        SessionInfo.setSessionInputStat(mSessionId, isHide);
        SessionInfo.setSessionInputText(mSessionId, inputText);
        finish();
    }

    public boolean isOnPause() {
        return mOnIsPause;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void hideKeyboard() {
        mInputMethodManger.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * The keyboard hide request goes first and the panel appears 100 ms later through mUIHandler,
     * so keyboard and emoji panel are not shown at the same moment.
     */
    private void showEmojiView() {
        mInputMethodManger.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
        mUIHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mEmojiView.setVisibility(View.VISIBLE);
                mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
                mInputEditText.setVisibility(View.VISIBLE);
                mInputEditText.requestFocus();
                mExtendSive.setVisibility(View.GONE);
                mExpressionBtn.setText(R.string.ttf_keyboard);
            }
        }, 100);
    }

    /**
     * Toggling the soft input brings the keyboard back as the emoji panel closes.
     */
    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpressionBtn.setText(R.string.ttf_expression);
        mInputMethodManger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Only a real orientation change rebuilds the adapter, carrying over the @-picker flag and the
     * last first-visible row so the user stays where they were.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mOrientation == newConfig.orientation) {
            return;
        }
        mOrientation = newConfig.orientation;
        int first = mFirstVisibleItem;
        boolean isAtInput = mSessionAdapter.isAlreadyInput;
        boolean isReceiveGroupCard = mCurrentRoom.isGroupCardEnable();
        mSessionAdapter = new SessionAdapter(this, mSessionId, mListData, this, false, isReceiveGroupCard);
        mSessionAdapter.isAlreadyInput = isAtInput;
        mListView.setAdapter(mSessionAdapter);
        mListView.setSelection(first);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogX.d(TAG, "OnCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session);
        // The user's jid decides which read-region updates mark received messages as read.
        mMyJid = LoginAccountManager.getAccount().getUid();
        mInputMethodManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        mSessionId = intent.getStringExtra("sid");
        mSessionName = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        mRoomTopicId = intent.getStringExtra(EventUtils.EXTRA_ROOM_TOPIC_ID);
        mRoomJid = ProtocolUtils.getJidBySessionId(mSessionId);

        // Without a room jid the screen cannot work. finish() returns before the worker thread,
        // EventBus and receiver are set up, which is why onDestroy null-checks them.
        if (TextUtils.isEmpty(mRoomJid)) {
            finish();
            return;
        }

        mCurrentRoom = RoomCache.get(mRoomJid);

        // Opening the session sends receipts for pending @-me and attention marks on the thread
        // pool and clears any special @ mark for it.
        if (AtMeManager.containsAtMeSession(mSessionId)) {
            ThreadPoolManager.execute(new AtSessionReceiptRunnable(null, mSessionId));
        }

        if (AtMeManager.containsSpecialAtSession(mSessionId)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(mSessionId);
            AtMeManager.removeAtSession(list);
        }

        if (AttentionManager.containsAttentionSession(mSessionId)) {
            ThreadPoolManager.execute(new AttentionSessionReceiptRunnable(null, mSessionId));
        }

        // Must run before init(), because getSessionItemEntity reads mReadSet and mRecallSet to
        // mark the first rows.
        refreshSessionProperty();

        // The worker must be running before init(), since initLoadData may post a sync to mWorker.
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
        // Registered before init: the rows it builds start the vcard, @ read count and message
        // change requests, whose answers come only as events (on the main thread, after onCreate).
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        init();

        // Both need the input views created by init(). roomChatDisable sets whether input is
        // enabled; refreshGroupChatStatus sets whether it is shown at all.
        roomChatDisable();
        refreshGroupChatStatus();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EventUtils.ACTION_NOTIFY_IS_REJOIN);
        filter.addAction(EventUtils.ACTION_NOTIFY_AT_SOMEONE);
        filter.addAction(EventUtils.ACTION_FILE_HAS_BEEN_ROLLBACK);
        mReceiver = new MyReceiver();
        registerReceiver(mReceiver, filter);
    }

    /**
     * Runs the task at once when already on the worker thread and otherwise queues it on mWorker.
     */
    private void runOnWorkerThread(Runnable task) {
        if (mWorkerThread.getThreadId() == android.os.Process.myTid()) {
            task.run();
        } else {
            mWorker.post(task);
        }
    }

    /**
     * One placeholder item is added, while onMenuOpened below returns false, which keeps the menu
     * from opening.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Undoes onCreate: unregisters the receiver and subscriber, drops pending mHandler messages so
     * late results do nothing, and stops the worker looper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        mHandler.removeCallbacksAndMessages(null);
        stopWorkerThread();
    }

    /**
     * getLooper returns null when the thread was never started, as when onCreate finished early;
     * quit() drops tasks not yet run.
     */
    private void stopWorkerThread() {
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Shows a network toast and returns when not logged in, and does nothing while an earlier
     * query is still running. The runnable reports back to mHandler.
     */
    public void queryRoomTopicDetail(final String roomJid, String roomTopicId) {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(RoomTopicSessionActivity.this, R.string.network_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (mQueryRoomTopicDetailRunnable != null && mQueryRoomTopicDetailRunnable.isExisting()) {
            return;
        }
        mQueryRoomTopicDetailRunnable = new QueryRoomTopicDetailRunnable(mHandler, roomJid,
                roomTopicId);
        ThreadPoolManager.execute(mQueryRoomTopicDetailRunnable);
    }

    /**
     * Same guards as the detail query. Its outcome reaches mHandler, where a success finishes the
     * screen with the topic id as result.
     */
    public void deleteRoomTopic(final String roomJid, String topicId) {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(RoomTopicSessionActivity.this, R.string.network_error,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (mDeleteRoomTopicRunnalbe != null && mDeleteRoomTopicRunnalbe.isExisting()) {
            return;
        }
        mDeleteRoomTopicRunnalbe = new DeleteRoomTopicRunnalbe(mHandler, roomJid,
                topicId);
        ThreadPoolManager.execute(mDeleteRoomTopicRunnalbe);
    }

    /**
     * A null bean hides the delete icon and leaves the topic icon alone. Otherwise the topic icon
     * is shown and the delete icon only when the current user created the topic.
     */
    private void refreshUIByRoomToicBean(RoomTopicBean roomTopicBean) {
        if (roomTopicBean == null) {
            mDeleteRoomTopic.setVisibility(View.GONE);
            return;
        }
        mShowRoomTopic.setVisibility(View.VISIBLE);
        if (ProtocolUtils.isMyJid(roomTopicBean.getCreator())) {
            mDeleteRoomTopic.setVisibility(View.VISIBLE);
        } else {
            mDeleteRoomTopic.setVisibility(View.GONE);
        }
    }

    /**
     * A rightward swipe that starts within the left edge strip, covers at least
     * FLING_X_MIN_DISTANCE and beats the system minimum fling velocity acts like back(). It is
     * ignored while the emoji or extension panel is open. Every path returns false.
     */
    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX,
                           float velocityY) {
        if (downEvent != null && moveEvent != null && ((int) (moveEvent.getX() - downEvent.getX()))
                >= FLING_X_MIN_DISTANCE
                && velocityX > ViewConfiguration.get(this).getScaledMinimumFlingVelocity() && downEvent
                .getX() < FLING_X_MAX_POSITION) {
            if (mEmojiView.getVisibility() == View.VISIBLE) {
                return false;
            }
            if (mExtendSive.getVisibility() == View.VISIBLE) {
                return false;
            }
            back();
            return false;
        }
        return false;
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * Returning false keeps the options menu from opening.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    /**
     * Reloads the session and clears this session's message notification each time the screen
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        mOnIsPause = false;
        LogX.d(TAG, "onResume() begin--->");
        super.onResume();
        mSession = SessionStorage.getSession(mSessionId);
        NotificationUtil.cancelMessageNotification(mSessionId);
        if (mNeedRefresh) {
            mSessionAdapter.notifyDataSetChanged();
            mNeedRefresh = false;
        }
        LogX.d(TAG, "onResume() end--->");
    }

    @Override
    public void onPause() {
        mOnIsPause = true;
        super.onPause();
    }

    /**
     * Back saves the draft state first, then closes the extension panel, else the emoji panel, and
     * only finishes when neither is open. It always consumes the key; other keys return false
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                boolean isHide = mInputEditText.getVisibility() == View.GONE;
                SessionInfo.setSessionInputStat(mSessionId, isHide);
                String inputText = mInputEditText.getText().toString();
                SessionInfo.setSessionInputText(mSessionId, inputText);
                if (mExtendSive.getVisibility() == View.VISIBLE) {
                    mExtendSive.setVisibility(View.GONE);
                } else if (mEmojiView.getVisibility() == View.VISIBLE) {
                    mEmojiView.setVisibility(View.GONE);
                    mExpressionBtn.setText(R.string.ttf_expression);
                } else {
                    finish();
                }
                return true;
        }
        return false;
    }

    /**
     * This and the other empty or null-returning MessageCallBack methods below take no action for
     * a topic session.
     */
    @Override
    public void reeditRecallMessage(String content, int msgType) {
    }

    @Override
    public void onDownloadTaskStarted(DownloadKey mDownloadKey) {
    }

    @Override
    public void beginAgent() {
    }

    @Override
    public void postAgentForm() {
    }

    @Override
    public void sendAgentRobotTextMsg(String message) {
    }

    @Override
    public void enterWorkgroup(WorkgroupBean bean) {
    }

    @Override
    public void exitWorkgroup() {
    }

    @Override
    public ArrayList<WorkgroupBean> getWorkgroupBeans() {
        return null;
    }

    @Override
    public void commentAgentByCloseMessage(MessageBean message) {
    }

    @Override
    public boolean isAgentForm() {
        return false;
    }

    @Override
    public void onRoomReportClick(String roomSessionId) {
    }

    @Override
    public String getSessionName() {
        return null;
    }

    @Override
    public void onCreateWorkTaskClick(String url) {
    }

    @Override
    public UploadDataEntity getUploadDataEntity(MessageBean messageBean) {
        return null;
    }

    @Override
    public DownloadDataEntity getDownloadDataEntity(MessageBean message) {
        return null;
    }

    @Override
    public LinkedHashMap<String, EmojiPacketEntity> getEmojiPacketEntityMap() {
        return null;
    }

    @Override
    public void addToEmoji(String filePath, int width, int height) {
    }

    @Override
    public void quoteMessage(SessionItemEntity entity) {
    }

    @Override
    public void startWalletSdk(boolean isHongBao, String content) {

    }

    @Override
    public void serviceConfirmApply(MessageBean message,
                                    ConfirmApplyServiceMessageSubJex contentJex, int status) {
    }

    @Override
    public void confirmAddFriend(MessageBean message, FriendAddMessageJex jex, int status) {
    }

    @Override
    public void confirmApply(MessageBean message, ApprovalSystemMessageSubJex jex, int status) {
    }

    @Override
    public void confirmRoomInvite(String roomJid, MessageBean message, RoomInviteConfirmMessageJex jex, int status,
                                  String inviter) {
    }

    @Override
    public ArrayList<MessageBean> getTopicMessages(String topicId) {
        return null;
    }

    /**
     * On Honeycomb and later every touch that reaches the activity itself is consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Handles the title bar only. Two downs on it within 500 ms jump the list to the top: downs at
     * 1000 ms and 1300 ms select row 0, while a second down at 1700 ms first resets the counter
     * and starts a new pair. Returns false so the touch still goes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.rl_layout) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mFirstClickTime != 0 && mFirstId != 0) {
                    if (System.currentTimeMillis() - mFirstClickTime > 500) {
                        mCount = 0;
                        mFirstClickTime = 0;
                        mFirstId = 0;
                    }
                }
                mCount++;
                if (mCount == 1) {
                    mFirstClickTime = System.currentTimeMillis();
                    mFirstId = v.getId();
                } else if (mCount == 2) {
                    mSecClickTime = System.currentTimeMillis();
                    if (mSecClickTime - mFirstClickTime < 500) {
                        int viewId = v.getId();
                        if (viewId == mFirstId) {
                            mListView.setSelection(0);
                        }
                    }
                    mCount = 0;
                    mFirstClickTime = 0;
                    mSecClickTime = 0;
                    mFirstId = 0;
                }
                // A title-bar tap while the list is at its top also starts a history pull.
                if (mListView.getFirstVisiblePosition() == 0) {
                    pullHistory();
                }
            }
        }
        return false;
    }

    @Override
    public void refreshMessages() {
        if (mSessionAdapter != null) {
            mSessionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When resending fails the message's seq becomes -2, the change is stored and the message
     * leaves the sending list; on success the rows are only redrawn.
     */
    @Override
    public void resendMessage(MessageBean message) {
        if (SessionTool.resendMessage(this, mSessionId, message)) {
            mSessionAdapter.notifyDataSetChanged();
        } else {
            message.setSeq(-2);
            MessageStorage.updateMessage(mSessionId, message);
            MessageStorage.removeSendingMessage(mSessionId, message.getId());
        }
    }

    /**
     * Every event feeds the gesture detector first, so edge swipes reach onFling. A down inside
     * the left edge strip is consumed and not passed to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < FLING_X_MAX_POSITION) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Inserts a mention at the cursor, ignored while chat is disabled. The cursor after the
     * insertion is saved and reapplied because setText with the emoji-converted text resets it.
     */
    public void pasteClickText(String atUid, String atRoomName, String atRoomNick) {
        if (SessionTools.isCurrentRoomSessionChatDisable(mCurrentRoom)) {
            return;
        }
        AtEntity ae = new AtEntity(atUid, atRoomName, atRoomNick);
        addAtEntity(ae);
        int selectionStart = mInputEditText.getSelectionStart();
        Editable editable = mInputEditText.getText();
        editable.insert(selectionStart, ae.toShowString());
        int newSelection = mInputEditText.getSelectionStart();
        String newText = mInputEditText.getText().toString();
        mInputEditText.setText(EmojiSwitcher.replaceTextWithPng(newText));
        Editable newEditable = mInputEditText.getText();
        Selection.setSelection(newEditable, newSelection);
    }

    @Override
    public void switchToBatchOperate(MessageBean message) {

    }

    @Override
    public void commentAgentByCommentRemindMessage() {

    }

    @Override
    public void addFriendRequest(String jid) {

    }

    @Override
    public void viewRoomNoticeDetails(String roomSessionId) {

    }

    @Override
    public boolean isChecked(int position) {
        return false;
    }

    @Override
    public void checkSessionItemEntities() {

    }

    @Override
    public void replyMessage(SessionItemEntity entity) {

    }

    @Override
    public void audioPlayComplete(SessionItemEntity entity) {
    }

    /**
     * Records the first visible row so onConfigurationChanged can restore it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        mFirstVisibleItem = firstVisibleItem;
    }

    /**
     * Intent messages are merged directly. Otherwise, when logged in, a sync starts from the
     * newest stored seq unless that seq is 0 or less or at or below mArchSeq; with no stored
     * message nothing loads.
     */
    private void initLoadData(List<MessageBean> messages) {
        LogX.d(TAG, "begin initLoadData()");
        if (messages != null && !messages.isEmpty()) {
            mergeMessagesToUI(messages);
            return;
        }
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        MessageBean maxSeqMessage = MessageStorage.getMessageWithMaxSeq(mSessionId);
        if (maxSeqMessage == null) {
            return;
        }
        long maxSeq = maxSeqMessage.getSeq();
        if (maxSeq <= 0 || maxSeq <= mArchSeq) {
            LogX.d(TAG, "initLoadData() ---- Reach seq head return.");
            return;
        }
        runOnWorkerThread(new SessionTools.SyncTopicHistoryMessageRunnable(mMessageHandler, mRoomJid, mRoomTopicId,
                maxSeq));
        mNormalSessionScrollListener.setPullingHistory(true);
        mLoadingProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts fetched messages newest first. Each walks back from the previous insertion point to
     * the first row with a positive timestamp older than it and goes right after that row. Rows at
     * 10, 20, 30 with fetched 25 and 5: 25 lands between 20 and 30, then 5 goes to index 0.
     * Returns how many inserts were at or above the first visible row, here 1 when row 0 is first
     * visible.
     */
    private int mergeMessagesToUI(List<MessageBean> fetchedMessages) {
        LogX.d(TAG, "mergeMessagesToUI()");
        if (fetchedMessages == null || fetchedMessages.isEmpty()) {
            return 0;
        }
        int offset = 0;
        Collections.sort(fetchedMessages, new DescTimestampComparator());
        int ws = mListView.getFirstVisiblePosition();
        int size = mListData.size();
        ArrayList<MessageBean> atMessages = new ArrayList<>();
        ArrayList<MessageBean> changedMessages = new ArrayList<>();
        for (MessageBean message : fetchedMessages) {
            int id = message.getId();
            // Messages already shown are skipped, so repeated syncs do not duplicate rows.
            if (mListData.containsKey(id)) {
                continue;
            }
            long timestamp = message.getTimestamp();
            // newest first, so each search continues below the previous insertion point
            int index = size - 1;
            for (; index >= 0; index--) {
                MessageBean tempMsg = mListData.get(index).getMessage();
                long endTimestamp = tempMsg.getTimestamp();
                if (timestamp > endTimestamp && endTimestamp > 0) {
                    break;
                }
            }
            index++;
            if (index <= ws) {
                offset++;
            }
            mListData.add(index, Integer.valueOf(id), getSessionItemEntity(message));
            // The next, older message cannot belong after this one, so its search starts just
            // below this insertion point.
            size = index;
            if (!TextUtils.isEmpty(message.getAtIds())) {
                atMessages.add(message);
            }
            // Messages with service type 1 and handling status 0 are collected for a change sync.
            if (message.getSrvType() == 1
                    && message.getHandlingStatus() == 0) {
                changedMessages.add(message);
            }
        }
        // These follow-up requests go out only for the newly merged batch; each one filters out
        // seqs already requested.
        checkAndSyncMessageChange(changedMessages);
        checkAndGetAtReadCount(atMessages);
        checkAndGetVcard(fetchedMessages);
        return offset;
    }

    @Override
    public void showSessionAudioMsgPlayModeRemindLayout(String sessionId) {
    }

    /**
     * Builds a row for a message. A seq of 0 always counts as read; otherwise direction 1 is
     * checked against mUserReadSet and any other direction against mReadSet. Recalled state comes
     * from mRecallSet, and the file path from the parsed extension.
     */
    private SessionItemEntity getSessionItemEntity(MessageBean messageBean) {
        MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
        SessionItemEntity entity = new SessionItemEntity(mSessionId, messageBean, jex);
        if (messageBean.getDirection() == 1) {
            entity.setRead(messageBean.getSeq() == 0 || SequenceRegion.regionContains(mUserReadSet, messageBean.getSeq()));
        } else {
            entity.setRead(messageBean.getSeq() == 0 || SequenceRegion.regionContains(mReadSet, messageBean.getSeq()));
        }
        entity.setRecalled(SequenceRegion.regionContains(mRecallSet, messageBean.getSeq()));
        String localPath = LogicUtils.getLocalPathByMessageJex(jex);
        entity.setFilePath(localPath);
        return entity;
    }

    /**
     * Orders by ascending timestamp with equal timestamps comparing as 0; Collections.sort is
     * stable, so such messages keep their input order.
     */
    public static class AscTimestampComparator implements Comparator<MessageBean> {

        @Override
        public int compare(MessageBean first, MessageBean second) {
            if (first == second) {
                return 0;
            }
            long ts1 = first.getTimestamp();
            long ts2 = second.getTimestamp();
            if (ts1 > ts2) {
                return 1;
            }
            if (ts1 < ts2) {
                return -1;
            }
            return 0;
        }

    }

    /**
     * Mirror of the ascending comparator, putting the newest first; mergeMessagesToUI relies on
     * this order for its narrowing search.
     */
    public static class DescTimestampComparator implements Comparator<MessageBean> {

        @Override
        public int compare(MessageBean first, MessageBean second) {
            if (first == second) {
                return 0;
            }
            long ts1 = first.getTimestamp();
            long ts2 = second.getTimestamp();
            if (ts1 > ts2) {
                return -1;
            }
            if (ts1 < ts2) {
                return 1;
            }
            return 0;
        }

    }

    /**
     * Lets the adapter and other callers treat this screen as a topic thread.
     */
    @Override
    public boolean isRoomTopicSession() {
        return true;
    }

    @Override
    public void replyRoomTopic(String topic, String topicId) {
    }

    /**
     * Text that is empty after trimming is refused with a toast; otherwise the untrimmed text is
     * sent.
     */
    private void sendRoomTopicMessage(String message, String topicId, String topicName) {
        if (TextUtils.isEmpty(message.trim())) {
            Toast.makeText(this, R.string.can_not_send_empty_message, Toast.LENGTH_LONG).show();
            return;
        }
        splitRoomTopicMessageAndSend(message, topicId, topicName);
    }

    /**
     * SessionTool.getOneMessageLength gives -1 when the text fits one message, else the length of
     * the first part. That part is sent and the rest is handled recursively, so long text goes out
     * as several messages in order. @ entities are cleared by the first part's send, so only the
     * first part carries mentions.
     */
    private void splitRoomTopicMessageAndSend(String message, String topicId, String topicName) {
        int first = SessionTool.getOneMessageLength(message);
        // -1: the whole text fits into one message
        if (first == -1) {
            sendRoomTopicMessageImpl(message, topicId, topicName);
            return;
        }
        String message1 = message.substring(0, first);
        sendRoomTopicMessageImpl(message1, topicId, topicName);
        String message2 = message.substring(first);
        splitRoomTopicMessageAndSend(message2, topicId, topicName);
    }

    private void sendRoomTopicMessageImpl(String message, String topicId, String topicName) {
        LogX.d(TAG, "sendRoomTopicMessageImpl() ---- " + message);
        boolean atAllDisable = SessionTools.isCurrentRoomAtAllDisable(mCurrentRoom);
        if (atAllDisable && mAtAll) {
            Toast.makeText(this, R.string.room_member_at_all_disable_message, Toast.LENGTH_LONG).show();
        }
        AtContent ac = AtContent.translateSendContent(mAtEntities, message, atAllDisable);
        String content = ac.getContent();
        ArrayList<String> atJids = ac.getJids();
        String atIds = LogicUtils.getNoRepeatListString(atJids);
        resetAtInfo();
        MessageBean messageBean = MessageFactory.createRoomTopicTextMessage(content, atIds, topicId, topicName);
        sendMessage(messageBean);
    }

    /**
     * The row is appended only when SessionTool.sendMessage succeeds; on failure the draft text
     * stays in the input. After success the input is cleared and the scroll to bottom waits 100
     * ms.
     */
    private void sendMessage(MessageBean messageBean) {
        if (messageBean == null) {
            LogX.w(TAG, "sendMessage() ---- message is null!");
            return;
        }
        messageBean.setFolding(mFolding);
        boolean success = SessionTool.sendMessage(mSessionId, messageBean);
        if (success) {
            SessionItemEntity entity = getSessionItemEntity(messageBean);
            entity.setFilePath(messageBean.getLocalUploadPath());
            // Appended at the end without a timestamp search, since a newly sent message is the
            // newest row.
            mListData.add(Integer.valueOf(messageBean.getId()), entity);
            mSessionAdapter.notifyDataSetChanged();
            mInputEditText.setText("");
            mUIHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 100);
        }
    }

    private void resetAtInfo() {
        mAtEntities.clear();
        mAtAll = false;
    }

    /**
     * A dialog still shown by an earlier recall is reused. The request goes out as amp status 4,
     * and the dialog is closed later by the recall-region or recall-error event matching
     * mRecallMessage.
     */
    @Override
    public void recallMessage(SessionItemEntity entity) {
        if (mRecallProgressDialog == null) {
            mRecallProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mRecallProgressDialog.setMessage(R.string.recalling);
            mRecallProgressDialog.setCancelable(false);
            mRecallProgressDialog.show(getFragmentManager(), null);
        }
        ArrayList<MessageBean> messageBeans = new ArrayList<>();
        messageBeans.add(entity.getMessage());
        ReceiptSender.sendAmpStatus(entity.getSessionId(), messageBeans, 4);
        mRecallMessage = entity.getMessage();
    }

    @Override
    public void startRoomToDoDetails(String messageId) {

    }

    /**
     * Applies live message events. The list is copied and sorted oldest first. A known id has its
     * message and extension replaced; a message newer than the last row is appended; an older
     * unknown one is inserted only when isAdd is true and its seq is positive, and is dropped if
     * no slot is found.
     */
    private void addMessageOrUpdateMessages(List<MessageBean> messages, boolean isAdd) {
        messages = new ArrayList<>(messages);
        if (messages.isEmpty()) {
            LogX.w(TAG, "AddOrUpdateMessages() ---- No message return.");
            return;
        }
        Collections.sort(messages, new AscTimestampComparator());
        int size = mListData.size();
        long maxTimestamp = 0;
        if (size > 0) {
            MessageBean lastMessage = mListData.get(size - 1).getMessage();
            maxTimestamp = lastMessage.getTimestamp();
        }
        MessageBean firstMessage;
        boolean refresh = false;
        for (MessageBean message : messages) {
            long timestamp = message.getTimestamp();
            // maxTimestamp is 0 for an empty list, so every message with a positive timestamp is
            // appended in that case.
            if (mListData.containsKey(message.getId()) || timestamp <= maxTimestamp) {
                if (mListData.containsKey(message.getId())) {
                    SessionItemEntity entity = mListData.get(Integer.valueOf(message.getId()));
                    entity.setMessage(message);
                    MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(message);
                    entity.setMessageJex(jex);
                    refresh = true;
                } else {
                    if (isAdd && message.getSeq() > 0) {
                        int start = mListData.size() - 1;
                        int count = 0;
                        // only the last few items are checked for an insertion point
                        for (int i = start; i >= 0; i--) {
                            ++count;
                            if (count >= 13) {
                                break;
                            }
                            firstMessage = mListData.get(i).getMessage();
                            long endTimestamp = firstMessage.getTimestamp();
                            if (timestamp > endTimestamp && endTimestamp > 0) {
                                mListData.add(i + 1, Integer.valueOf(message.getId()), getSessionItemEntity(message));
                                refresh = true;
                                break;
                            }
                        }
                    }
                }
            } else {
                refresh = true;
                mListData.add(Integer.valueOf(message.getId()), getSessionItemEntity(message));
            }
        }
        if (refresh) {
            mSessionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * msg.what carries the number shown in the remaining-time text. One Toast is created and then
     * reused, with only its text updated.
     */
    public class UIHandler extends Handler {

        private Toast mToast = null;

        private UIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            if (mToast == null) {
                String text = makeText(msg.what);
                mToast = Toast.makeText(RoomTopicSessionActivity.this, text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(getString(R.string.record_remaining_time, msg.what));
            }
            mToast.show();
        }

        private String makeText(int msg) {
            String text = "";

            text += getString(R.string.record_remaining_time, msg);
            return text;
        }

    }

    /**
     * A separate object is registered with EventBus so the activity itself is not a subscriber.
     * All handlers run on the main thread and ignore events for other sessions or rooms.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * Any session add rebuilds the regions, whichever session it concerns.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddSessionsEvent(SessionEvents.AddSessionsEvent event) {
            refreshSessionProperty();
        }

        /**
         * Rows are marked read from the event's region first, then the stored regions are reparsed
         * for rows built later.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSessionReadRegionEvent(SessionEvents.AddOrUpdateSessionReadRegionEvent event) {
            LogX.i(TAG, "onAddOrUpdateSessionReadRegionEvent()");
            if (!TextUtils.equals(event.getBean().getSessionId(), mSessionId)) {
                return;
            }
            String jid = event.getBean().getJid();
            String readRegion = event.getBean().getReadRegion();
            updateMessagesRead(jid, readRegion);
            refreshSessionProperty();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateSessionsEvent(SessionEvents.UpdateSessionsEvent event) {
            refreshSessionProperty();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSessionReadRegionsEvent(SessionEvents.AddOrUpdateSessionReadRegionsEvent event) {
            LogX.i(TAG, "onAddOrUpdateSessionReadRegionsEvent()");
            List<SessionReadRegionBean> readRegions = event.getReadRegions();
            // Only entries for this session are applied; each rebuilds the stored regions again.
            for (SessionReadRegionBean bean : readRegions) {
                if (!TextUtils.equals(bean.getSessionId(), mSessionId)) {
                    continue;
                }
                String jid = bean.getJid();
                String readRegion = bean.getReadRegion();
                updateMessagesRead(jid, readRegion);
                refreshSessionProperty();
            }
        }

        /**
         * Acts only when the pending recall's seq lies in the new recall region; with no pending
         * recall the seq checked is -1.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSessionRecallRegionEvent(SessionEvents.AddOrUpdateSessionRecallRegionEvent event) {
            LogX.i(TAG, "onAddOrUpdateSessionRecallRegionEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            long recallMessageSeq = -1;
            if (mRecallMessage != null) {
                recallMessageSeq = mRecallMessage.getSeq();
            }
            if (!SequenceRegion.regionContains(event.getRecallRegion(), recallMessageSeq)) {
                return;
            }
            // a recalled shared file is deleted as well
            if (mRecallMessage.getMsgType() == 10) {
                ShareFileMessageJex mShareFileMessageJex = (ShareFileMessageJex) MessageResolver
                        .parseMessageJexFromMessageBean(mRecallMessage);
                ThreadPoolManager.execute(new DeleteShareFileRunnable(mHandler, mShareFileMessageJex.getObjectId()));
            }
            // Clearing the pending message and the dialog lets the next recall create a fresh
            // dialog.
            mRecallMessage = null;
            if (mRecallProgressDialog != null) {
                mRecallProgressDialog.dismiss();
                mRecallProgressDialog = null;
            }
        }

        /**
         * Chat-status changes for this room re-evaluate whether input is enabled.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceiveRoomMemberChatStatusSettingEvent(LogicEvents.ReceiveRoomMemberChatStatusSettingEvent event) {
            LogX.i(TAG, "onReceiveRoomMemberChatStatusSettingEvent()");
            if (event == null || mCurrentRoom == null) {
                return;
            }
            if (!TextUtils.equals(event.getRoomId(), mCurrentRoom.getRoomJid())) {
                return;
            }
            roomChatDisable();
        }

        /**
         * Matched the same way as a successful recall. Code 303 gets the could-not-be-recalled
         * text; every other code, listed or not, gets the generic failure text.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageRecallErrorEvent(LogicEvents.MessageRecallErrorEvent event) {
            LogX.i(TAG, "onMessageRecallErrorEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            long recallMessageSeq = -1;
            if (mRecallMessage != null) {
                recallMessageSeq = mRecallMessage.getSeq();
            }
            if (!SequenceRegion.regionContains(event.getSeqRegion(), recallMessageSeq)) {
                return;
            }
            mRecallMessage = null;
            if (mRecallProgressDialog != null) {
                mRecallProgressDialog.dismiss();
                mRecallProgressDialog = null;
            }
            int stringId;
            switch (event.getErrorCode()) {
                case -3:
                case -2:
                case -1:
                case 302:
                    stringId = R.string.recall_fail;
                    break;
                case 303:
                    stringId = R.string.message_could_not_be_recalled;
                    break;
                default:
                    stringId = R.string.recall_fail;
                    break;
            }
            Toast.makeText(RoomTopicSessionActivity.this, stringId, Toast.LENGTH_SHORT).show();
        }

        /**
         * Code 304 gets the topic-deleted text; every other code gets the server error text.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageSendErrorEvent(LogicEvents.MessageSendErrorEvent event) {
            LogX.i(TAG, "onMessageSendErrorEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            int stringId;
            if (event.getEntity().getCode() == 304) {
                stringId = R.string.message_send_failed_topic_has_delete;
            } else {
                stringId = R.string.server_handle_message_error;
            }
            Toast.makeText(RoomTopicSessionActivity.this, stringId, Toast.LENGTH_SHORT).show();
        }

        /**
         * Empty names or portrait ids in the event leave the cached room values unchanged.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomPortraitOrSubjectEvent(RoomEvents.UpdateRoomPortraitOrSubjectEvent event) {
            LogX.i(TAG, "onUpdateRoomPortraitOrSubjectEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(ProtocolUtils.getJidBySessionId(mSessionId), roomJid)) {
                return;
            }
            String roomName = event.getRoomName();
            if (!TextUtils.isEmpty(roomName)) {
                mCurrentRoom.setRoomName(roomName);
            }
            String portraitId = event.getPortraitId();
            if (!TextUtils.isEmpty(portraitId)) {
                mCurrentRoom.setPortraitId(portraitId);
            }
        }

        /**
         * Member list and nick changes only need the rows redrawn, since names are resolved when
         * rows are bound.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAllRoomMembersEvent(RoomEvents.UpdateAllRoomMembersEvent event) {
            LogX.i(TAG, "onUpdateAllRoomMembersEvent()");
            if (!TextUtils.equals(event.getRoomJid(), mRoomJid)) {
                return;
            }
            if (mSessionAdapter != null) {
                mSessionAdapter.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomMemberNickEvent(RoomEvents.UpdateRoomMemberNickEvent event) {
            LogX.i(TAG, "onUpdateRoomMemberNickEvent()");
            if (!TextUtils.equals(event.getMember().getRoomJid(), mRoomJid)) {
                return;
            }
            if (mSessionAdapter != null) {
                mSessionAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Stores the new type and applies the same -1/-2 rule as refreshGroupChatStatus.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomTypeEvent(RoomEvents.UpdateRoomTypeEvent event) {
            LogX.i(TAG, "onUpdateRoomTypeEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(ProtocolUtils.getJidBySessionId(mSessionId), roomJid)) {
                return;
            }
            int type = event.getType();
            mCurrentRoom.setRoomType(type);
            if (-1 == type
                    || -2 == type) {
                enterReadOnlyMode();
            } else {
                exitReadOnlyMode();
            }
        }

        /**
         * Admin changes can change whether the user may speak, so input enablement is
         * re-evaluated.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomAdminEvent(RoomEvents.UpdateRoomAdminEvent event) {
            LogX.i(TAG, "onUpdateRoomAdminEvent()");
            if (event == null || mCurrentRoom == null) {
                return;
            }
            if (!TextUtils.equals(event.getRoomJid(), mCurrentRoom.getRoomJid())) {
                return;
            }
            mCurrentRoom.setAdminJid(event.getAdminJid());
            roomChatDisable();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateRoomSubAdminEvent(RoomEvents.UpdateRoomSubAdminEvent event) {
            LogX.i(TAG, "onUpdateRoomSubAdminEvent()");
            if (event == null || mCurrentRoom == null) {
                return;
            }
            if (!TextUtils.equals(event.getRoomJid(), mCurrentRoom.getRoomJid())) {
                return;
            }
            mCurrentRoom.setSubAdminJidList(event.getSubAdmins());
            roomChatDisable();
        }

        /**
         * Leaving or losing the room makes the screen read-only and tells the user.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveRoomEvent(RoomEvents.RemoveRoomEvent event) {
            LogX.i(TAG, "onRemoveRoomEvent()");
            String roomJid = event.getRoomJid();
            if (TextUtils.equals(mRoomJid, roomJid)) {
                enterReadOnlyMode();
                Toast.makeText(RoomTopicSessionActivity.this, R.string.not_in_the_group, Toast.LENGTH_LONG).show();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateChatDisableEvent(RoomEvents.UpdateChatDisableEvent event) {
            LogX.i(TAG, "onUpdateChatDisableEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(ProtocolUtils.getJidBySessionId(mSessionId), roomJid)) {
                return;
            }
            boolean disable = event.isChatDisable();
            mCurrentRoom.setChatDisable(disable);
            roomChatDisable();
        }

        /**
         * Only stored on the room; it takes effect on the next send.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAtAllDisableEvent(RoomEvents.UpdateAtAllDisableEvent event) {
            LogX.i(TAG, "UpdateAtAllDisableEvent()");
            String roomJid = event.getRoomJid();
            if (!TextUtils.equals(ProtocolUtils.getJidBySessionId(mSessionId), roomJid)) {
                return;
            }
            boolean disable = event.isAtAllDisable();
            mCurrentRoom.setAtAllDisable(disable);
        }

        /**
         * Both the room and the live adapter are updated before redrawing.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateGroupCardEnableEvent(RoomEvents.UpdateGroupCardEnableEvent event) {
            if (TextUtils.equals(ProtocolUtils.getJidBySessionId(mSessionId), event.getRoomId())) {
                mCurrentRoom.setGroupCardEnable(event.isEnable());
                mSessionAdapter.setGroupCardEnable(event.isEnable());
                mSessionAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Returned jids are removed from the pending set so later messages from them are not
         * requested again. Nothing happens when no request is pending.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            LogX.i(TAG, "onAddOrUpdateSmallStaffsEvent()");
            if (mGetVcardJids.isEmpty()) {
                return;
            }
            List<SmallStaffBean> staffs = event.getStaffs();
            if (staffs == null || staffs.isEmpty()) {
                return;
            }
            for (SmallStaffBean bean : staffs) {
                String jidTemp = bean.getJid();
                if (mGetVcardJids.contains(jidTemp)) {
                    mGetVcardJids.remove(jidTemp);
                }
            }
            if (mSessionAdapter != null) {
                mSessionAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Removal by message id; an id not in the list is simply absent.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveMessageEvent(MessageEvents.RemoveMessageEvent event) {
            LogX.i(TAG, "onRemoveMessageEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            int messageId = event.getMessage().getId();
            mListData.remove(messageId);
            mSessionAdapter.notifyDataSetChanged();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveMessagesByIdsEvent(MessageEvents.RemoveMessagesByIdsEvent event) {
            LogX.i(TAG, "onRemoveMessagesByIdsEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            List<Integer> removeIds = event.getIds();
            for (int id : removeIds) {
                mListData.remove(id);
            }
            mSessionAdapter.notifyDataSetChanged();
        }

        /**
         * Rows are collected first and removed afterwards, so mListData is not changed while it is
         * being iterated.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveMessagesEvent(MessageEvents.RemoveMessagesEvent event) {
            LogX.i(TAG, "onRemoveMessagesEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            String removeSeqRegion = event.getRemoveSeqRegion();
            TreeSet<SequenceRegion> regions = SequenceRegion.getSeqRegionSet(removeSeqRegion);
            if (regions == null) {
                return;
            }
            ArrayList<SessionItemEntity> removeList = new ArrayList<>();
            for (SessionItemEntity entity : mListData) {
                MessageBean message = entity.getMessage();
                long seq = message.getSeq();
                if (SequenceRegion.regionContains(regions, seq)) {
                    removeList.add(entity);
                }
            }
            if (removeList.isEmpty()) {
                return;
            }
            for (SessionItemEntity entity : removeList) {
                MessageBean message = entity.getMessage();
                mListData.remove(message.getId());
            }
            mSessionAdapter.notifyDataSetChanged();
        }

        /**
         * Only a message of this topic is forwarded; otherwise the empty list makes
         * addMessageOrUpdateMessages return at once. The event's isAdd flag decides whether older
         * messages may be inserted.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateMessageEvent(MessageEvents.AddOrUpdateMessageEvent event) {
            LogX.i(TAG, "onAddOrUpdateMessageEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            List<MessageBean> messages = new ArrayList<>();
            if (TextUtils.equals(event.getMessage().getTopicId(), mRoomTopicId)) {
                messages.add(event.getMessage());
            }
            addMessageOrUpdateMessages(messages, event.isAdd());
        }

        /**
         * isAdd is false here, so messages older than the last row that are not already shown are
         * dropped.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateMessagesEvent(MessageEvents.AddOrUpdateMessagesEvent event) {
            LogX.i(TAG, "onAddOrUpdateMessagesEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            List<MessageBean> messages = new ArrayList<>();
            for (MessageBean message : event.getMessages()) {
                if (TextUtils.equals(message.getTopicId(), mRoomTopicId)) {
                    messages.add(message);
                }
            }
            addMessageOrUpdateMessages(messages, false);
        }

        /**
         * Only rows with at-ids and a positive seq look up a count. Seqs missing from the map keep
         * their old count, and the rows are redrawn once at the end.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateMessagesAtReadCountEvent(MessageEvents.UpdateMessagesAtReadCountEvent event) {
            LogX.i(TAG, "onUpdateMessagesAtReadCountEvent()");
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            Map<Long, Integer> countMap = event.getCountMap();
            for (SessionItemEntity entity : mListData) {
                if (entity.getMessage().getAtIds() == null) {
                    continue;
                }
                long seq = entity.getMessage().getSeq();
                if (seq <= 0) {
                    continue;
                }
                Integer readCount = countMap.get(seq);
                if (readCount == null) {
                    continue;
                }
                entity.getMessage().setAtReadCount(readCount);
            }
            mSessionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Marks unread rows as read when their seq is in the region. Rows already read stay read and
     * rows of the other direction are skipped. The adapter is refreshed in every case that gets
     * past the input checks; the return value tells whether any row changed.
     */
    private boolean updateMessagesRead(String jid, String readRegion) {
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(readRegion)) {
            return false;
        }
        TreeSet<SequenceRegion> regions = SequenceRegion.getSeqRegionSet(readRegion);
        if (regions == null) {
            return false;
        }
        int direction;
        boolean result = false;
        // our own read region marks received messages, anyone else's marks sent ones
        if (TextUtils.equals(jid, mMyJid)) {
            direction = 0;
        } else {
            direction = 1;
        }
        for (SessionItemEntity entity : mListData) {
            MessageBean message = entity.getMessage();
            if (entity.isRead() || message.getDirection() != direction) {
                continue;
            }
            long seq = entity.getMessage().getSeq();
            if (SequenceRegion.regionContains(regions, seq)) {
                entity.setRead(true);
                result = true;
            }
        }
        mSessionAdapter.notifyDataSetChanged();
        return result;
    }

    /**
     * Hides the whole input bar, pull switch and keyboard, and the topic icon when present.
     */
    private void enterReadOnlyMode() {
        if (mMode == MODE_READ_ONLY) {
            return;
        }
        mMode = MODE_READ_ONLY;
        mInputBottomLayout.setVisibility(View.GONE);
        mPullDownSwitch.setVisibility(View.GONE);
        hideKeyboard();
        if (mShowRoomTopic != null) {
            mShowRoomTopic.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the input bar again and the topic icon when present; the pull switch stays hidden in
     * both modes.
     */
    private void exitReadOnlyMode() {
        if (mMode == MODE_NORMAL) {
            return;
        }
        mMode = MODE_NORMAL;
        mInputBottomLayout.setVisibility(View.VISIBLE);
        mPullDownSwitch.setVisibility(View.GONE);
        if (mShowRoomTopic != null) {
            mShowRoomTopic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Independent of read-only mode: this only enables or disables the input controls inside the
     * bar.
     */
    private void roomChatDisable() {
        if (SessionTools.isCurrentRoomSessionChatDisable(mCurrentRoom)) {
            chatDisableInputLayout();
        } else {
            chatEnableInputLayout();
        }
    }

    /**
     * Each seq is flagged as synced before the request starts, so a later merge never asks for the
     * same seq again even if this request fails. The TreeSet removes duplicates and sorts the
     * seqs.
     */
    private void checkAndSyncMessageChange(ArrayList<MessageBean> messages) {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        if (messages == null || messages.isEmpty()) {
            return;
        }
        TreeSet<Long> seqSet = new TreeSet<>();
        UserDataSyncFlags flags = UserDataSyncFlags.getInstance();
        for (MessageBean message : messages) {
            long seq = message.getSeq();
            if (seq <= 0) {
                continue;
            }
            boolean synced = flags.hasSyncedMessageChange(mSessionId, seq);
            if (!synced) {
                seqSet.add(seq);
                flags.addSyncedMessageChange(mSessionId, seq);
            }
        }
        if (!seqSet.isEmpty()) {
            ThreadPoolManager.execute(new SessionTools.SyncAndUpdateMessageRunnable(mSessionId, seqSet));
        }
    }

    /**
     * Unlike change sync, the flag is only read here, so a seq can be requested again until
     * something else records it as synced.
     */
    private void checkAndGetAtReadCount(ArrayList<MessageBean> messages) {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        if (messages == null || messages.isEmpty()) {
            return;
        }
        ArrayList<Long> seqList = new ArrayList<>();
        UserDataSyncFlags flags = UserDataSyncFlags.getInstance();
        for (MessageBean message : messages) {
            long seq = message.getSeq();
            if (seq <= 0) {
                continue;
            }
            if (TextUtils.isEmpty(message.getAtIds())) {
                continue;
            }
            boolean synced = flags.hasSyncedAtReadCountKey(mSessionId, seq);
            if (!synced) {
                seqList.add(seq);
            }
        }
        if (!seqList.isEmpty()) {
            ThreadPoolManager.execute(new GetAtReadCountRunnable(mSessionId, seqList));
        }
    }

    /**
     * Collects senders without a synced vcard flag and not already pending. Each starts at version
     * -1 and takes the stored version when a local record exists. Repeated senders collapse to one
     * map key; all collected jids become pending before the request goes out.
     */
    private void checkAndGetVcard(List<MessageBean> messages) {
        ArrayList<String> jidList = new ArrayList<>();
        Map<String, Long> versionMap = new HashMap<>();
        UserDataSyncFlags flags = UserDataSyncFlags.getInstance();
        for (MessageBean message : messages) {
            String jid = message.getSenderJid();
            if (TextUtils.isEmpty(jid)) {
                continue;
            }
            boolean mark = flags.hasSyncedSmallVcard(jid);
            if (!mark &&
                    !mGetVcardJids.contains(jid)) {
                jidList.add(jid);
                // -1: no local vcard version
                versionMap.put(jid, -1L);
            }
        }
        if (jidList.isEmpty()) {
            return;
        }
        ArrayList<SmallStaffBean> staffList =
                ContactStorage.getSmallStaffBeans(jidList);
        if (staffList != null && !staffList.isEmpty()) {
            for (SmallStaffBean bean : staffList) {
                String jid = bean.getJid();
                long version = bean.getVersion();
                versionMap.put(jid, version);
            }
        }
        mGetVcardJids.addAll(jidList);
        ThreadPoolManager.execute(new GetVcardsRunnable(versionMap));
    }

    /**
     * Scans from the oldest row when isAsc is true, else from the newest, for the first message
     * with a positive seq. If none has one, the last row examined is returned; null or empty data
     * gives null.
     */
    private MessageBean findFirstMessageWithValidSeq(HashList<Integer, SessionItemEntity> data, boolean isAsc) {
        MessageBean result = null;
        if (data == null || data.isEmpty()) {
            return result;
        }
        int itemCount = data.size();
        if (isAsc) {
            for (int i = 0; i < itemCount; i++) {
                result = data.get(i).getMessage();
                if (result.getSeq() > 0) {
                    break;
                }
            }
        } else {
            for (int i = itemCount - 1; i >= 0; i--) {
                result = data.get(i).getMessage();
                if (result.getSeq() > 0) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Another callback that takes no action in a topic session.
     */
    @Override
    public void replyRoomReport(SessionItemEntity item) {
    }


}
