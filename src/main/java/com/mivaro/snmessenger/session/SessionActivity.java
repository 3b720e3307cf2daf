package com.mivaro.snmessenger.session;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.entity.tcp.RoomNoticeIdRspEntity;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomTopicMessageJex;
import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomInviteConfirmMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ApprovalSystemMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmApplyServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.EmojiPacketStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.events.MessageEvents;
import com.mivaro.logic.manager.AtMeManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.AddFriendRequestRunnable;
import com.mivaro.snmessenger.businessunit.AtSessionReceiptRunnable;
import com.mivaro.snmessenger.businessunit.ConfirmAddFriendRunnable;
import com.mivaro.snmessenger.businessunit.ConfirmApplyRunnable;
import com.mivaro.snmessenger.businessunit.ConfirmRoomInviteRunnable;
import com.mivaro.snmessenger.businessunit.GetRequestStatusRunnable;
import com.mivaro.snmessenger.businessunit.GetRoomNoticesByIdsRunnable;
import com.mivaro.snmessenger.businessunit.ServiceConfirmApplyRunnable;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.filemanager.LocalFileInfo;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberListActivity;
import com.mivaro.snmessenger.meetingInfo.RoomInfoActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberListActivity;
import com.mivaro.snmessenger.meetingcall.MeetingTools;
import com.mivaro.snmessenger.picture.browser.Media;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.servicenumber.ServiceParseUtils;
import com.mivaro.snmessenger.session.listener.SessionScrollCallBack;
import com.mivaro.snmessenger.session.roomtodo.RoomToDoDetailsActivity;
import com.mivaro.snmessenger.session.videorecord.CaptureVideoActivity;
import com.mivaro.snmessenger.session.viewprovider.MessageCallBack;
import com.mivaro.snmessenger.session.viewprovider.SessionAdapter;
import com.mivaro.snmessenger.util.EmojiPacketEntityUtil;
import com.mivaro.snmessenger.widget.ServiceMenuPopupWindow;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chat screen of one session: a single chat, a group chat or a service number. The intent
 * carries the session id ("sid"), its name, and the jid under EXTRA_JID, EXTRA_ROOM_ID or
 * EXTRA_SERVICE_CODE. Stored messages are listed oldest first and kept up to date from the
 * message events; text, pictures, videos and locations are sent from the input bar.
 */
public class SessionActivity extends BaseActivity implements View.OnClickListener, MessageCallBack,
        SessionScrollCallBack, SessionTools.IDownloadInterface, SessionInputBar.InputBarCallBack {

    private static final String TAG = SessionActivity.class.getSimpleName();

    /** How many stored messages are listed at first and added by each pull of history. */
    private static final int PAGE_SIZE = 20;

    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CAMERA = 6;
    private static final int REQUEST_VIDEO = 7;
    /** The input bar's picture picker (util.PicUtil) and its camera (getPic(1009)). */
    private static final int REQUEST_MEDIA_SELECT = 1001;
    private static final int REQUEST_BAR_CAMERA = 1009;
    /** The input bar's location picker (LocationActivity) and file picker (FileManagerSelectionActivity). */
    private static final int REQUEST_LOCATION = 1002;
    private static final int REQUEST_FILE = 1003;
    /** The file picker's result code for local files chosen to send. */
    private static final int RESULT_FILES_SELECTED = 1209;
    /** Its result code for cloud files chosen to send. */
    private static final int RESULT_CLOUD_FILES_SELECTED = 1210;
    /** The input bar's business card picker (SingleChoiceContactActivity) and favourite picker. */
    private static final int REQUEST_VCARD = 1012;
    private static final int REQUEST_FAVORITE = 1056;
    /** The group's member picker, opened by an "@" typed in a group chat. */
    private static final int REQUEST_AT_MEMBERS = 1024;

    /** What kind of chat the screen shows; the input bar offers its entries by it. */
    public enum ChatMode {
        SingleChat,
        GroupChat,
        ServiceNumber
    }

    private static WeakReference<SessionActivity> sActivateActivity = new WeakReference<>(null);
    private static WeakReference<SessionActivity> sLastActivity = new WeakReference<>(null);

    /** The adapter of the message list. */
    public SessionAdapter mChatAdpater;

    protected String mSessionId;
    protected String mSessionName;
    protected String mFriendJid;
    protected ChatMode mChatMode = ChatMode.SingleChat;
    private RoomBean mCurrentRoom;

    private final HashList<Integer, SessionItemEntity> mListData = new HashList<>();
    private final ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private final Handler mResultHandler = new ResultHandler();
    /** The downloads of listed messages that this chat started, and the voice message waiting for its own to play. */
    private final HashSet<DownloadKey> mDownloadKeys = new HashSet<>();
    private SessionItemEntity mAudioToPlay;
    private final HashSet<Integer> mPlayedAudio = new HashSet<>();
    private final HashSet<String> mQueriedRequests = new HashSet<>();

    private ListView mListView;
    private EditText mInputEditText;
    private TextView mTitleView;
    private View mSend;
    private View mAddElement;
    private TextView mExpressionBtn;
    private EmojiView mEmojiView;
    private SessionInputBar mExtendSive;
    private InputMethodManager mInputMethodManager;
    private NormalSessionScrollListener mScrollListener;
    private EventBusHandler mEventBusHandler;

    /** The record button toggles the input between the text field and the hold-to-talk button. */
    private TextView mRecord;
    private android.widget.Button mPressSpeak;
    /** Whether the recording ends with a send (the finger was not slid off to cancel). */
    private boolean mIsSendRecord;
    /** Set when the recording was stopped at its 60 second limit. */
    private boolean mIsMaxTimeOfAudio;
    private float mStartX;
    private float mStartY;
    private RecordReceiver mRecordReceiver;
    /** Counts down the last seconds before the recording's limit, while the button is held. */
    private android.os.CountDownTimer mRecordTimer;

    /** The messages chosen in batch mode (Select more), by id; null out of batch mode. */
    private LinkedHashMap<Integer, SessionItemEntity> mCheckedItems;
    private View mBatchOperateLayout;

    /** The message that the next sent message quotes (Quote, or Reply in a group), or null. */
    private SessionItemEntity mQuoteEntity;

    /** Burn-after-reading ("bar") mode of a single chat. */
    private boolean mBarMode;
    private boolean mNeedRefresh;
    private boolean mPullingHistory;

    public static SessionActivity getActivateActivity() {
        return sActivateActivity.get();
    }

    public static SessionActivity getLastActivity() {
        return sLastActivity.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readIntent(getIntent())) {
            LogX.w(TAG, "onCreate() ---- no session id, finish.");
            finish();
            return;
        }
        sLastActivity = new WeakReference<>(this);
        // Opened, the chat's mentions are read, as in a topic's chat.
        if (AtMeManager.containsAtMeSession(mSessionId)) {
            ThreadPoolManager.execute(new AtSessionReceiptRunnable(null, mSessionId));
        }
        if (AtMeManager.containsSpecialAtSession(mSessionId)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(mSessionId);
            AtMeManager.removeAtSession(list);
        }
        setContentView(R.layout.session);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        // Heard before the stored messages are read: one stored in between comes as an event.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        loadStoredMessages();
        IntentFilter recordFilter = new IntentFilter(EventUtils.ACTION_RECORD_TIME);
        recordFilter.addAction(EventUtils.ACTION_RECORD_CLOCK);
        recordFilter.addAction(EventUtils.ACTION_NOTIFY_AT_SOMEONE);
        mRecordReceiver = new RecordReceiver();
        registerReceiver(mRecordReceiver, recordFilter);
        if (savedInstanceState == null) {
            forwardMessages(getIntent().getBundleExtra(EventUtils.EXTRA_FWD_MSG));
        }
    }

    /**
     * Opened to forward messages (the forward picker hands its bundle on): each message, or
     * attachment message, is sent into this session as a forwarded copy.
     */
    private void forwardMessages(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<MessageBean> messages = bundle.getParcelableArrayList(EventUtils.EXTRA_MSG_BEANS);
        MessageBean message = bundle.getParcelable(EventUtils.EXTRA_MSG_BEAN);
        if (message != null) {
            messages = messages == null ? new ArrayList<MessageBean>() : messages;
            messages.add(message);
        }
        if (messages != null && !messages.isEmpty()) {
            SessionTool.sendForwardMessages(mSessionId, SessionTools.createForwardMessages(messages));
        }
        ArrayList<MessageBean> attachments = bundle.getParcelableArrayList(EventUtils.EXTRA_ATTACHMENT_MSG_BEANS);
        MessageBean attachment = bundle.getParcelable(EventUtils.EXTRA_ATTACHMENT_MSG_BEAN);
        if (attachment != null) {
            attachments = attachments == null ? new ArrayList<MessageBean>() : attachments;
            attachments.add(attachment);
        }
        if (attachments != null && !attachments.isEmpty()) {
            SessionTool.sendForwardAttachments(mSessionId, SessionTools.createForwardMessages(attachments));
        }
    }

    /**
     * Reads the session from the intent; false when it names none.
     */
    protected boolean readIntent(Intent intent) {
        mSessionId = intent.getStringExtra("sid");
        mSessionName = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        String roomId = intent.getStringExtra(EventUtils.EXTRA_ROOM_ID);
        String serviceCode = intent.getStringExtra(EventUtils.EXTRA_SERVICE_CODE);
        String jid = intent.getStringExtra(EventUtils.EXTRA_JID);
        if (!TextUtils.isEmpty(roomId)) {
            mChatMode = ChatMode.GroupChat;
            mFriendJid = roomId;
            mCurrentRoom = RoomCache.get(roomId);
        } else if (!TextUtils.isEmpty(serviceCode)) {
            mChatMode = ChatMode.ServiceNumber;
            mFriendJid = serviceCode;
        } else {
            mChatMode = ChatMode.SingleChat;
            mFriendJid = jid;
        }
        if (TextUtils.isEmpty(mSessionId) && !TextUtils.isEmpty(mFriendJid)) {
            mSessionId = ProtocolUtils.getSessionIdByJid(mFriendJid);
        }
        if (TextUtils.isEmpty(mFriendJid) && !TextUtils.isEmpty(mSessionId)) {
            mFriendJid = ProtocolUtils.getJidBySessionId(mSessionId);
        }
        if (TextUtils.isEmpty(mSessionName) && mCurrentRoom != null) {
            mSessionName = mCurrentRoom.getDisplayName();
        }
        return !TextUtils.isEmpty(mSessionId);
    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.session_name);
        mTitleView.setText(mSessionName);
        findViewById(R.id.back).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list_view);
        SessionTools.setSessionBackgroundImage(findViewById(R.id.session_bg));
        mInputEditText = (EditText) findViewById(R.id.input_message);
        mInputEditText.setOnClickListener(this);
        mSend = findViewById(R.id.send_message);
        mSend.setOnClickListener(this);
        mAddElement = findViewById(R.id.addElement);
        mAddElement.setOnClickListener(this);
        mExpressionBtn = (TextView) findViewById(R.id.insert_mode);
        mExpressionBtn.setOnClickListener(this);
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        mEmojiView.setCallback(new StickerCallback(mInputEditText));
        mExtendSive = (SessionInputBar) findViewById(R.id.input_bar_add_btn_ex_selection);
        mExtendSive.setVisibility(View.GONE);
        mRecord = (TextView) findViewById(R.id.record);
        mRecord.setText(R.string.ttf_record);
        mRecord.setOnClickListener(this);
        mPressSpeak = (android.widget.Button) findViewById(R.id.press_speak);
        mPressSpeak.setOnTouchListener(new PressSpeakListener());
        mBatchOperateLayout = findViewById(R.id.batch_operate_layout);
        findViewById(R.id.batch_forward).setOnClickListener(this);
        findViewById(R.id.batch_favorite).setOnClickListener(this);
        findViewById(R.id.batch_delete).setOnClickListener(this);
        mExtendSive.setSessionId(mSessionId);
        // A group chat's title offers the group's info (members, name, leaving), a single chat's
        // the chat's settings (notifications, on top, history), a service number's its details.
        TextView roomInfo = (TextView) findViewById(R.id.right_icon);
        roomInfo.setText(R.string.ttf_more_solid);
        roomInfo.setVisibility(mChatMode == ChatMode.GroupChat && mCurrentRoom != null
                || mChatMode == ChatMode.SingleChat || mChatMode == ChatMode.ServiceNumber ? View.VISIBLE : View.GONE);
        roomInfo.setOnClickListener(this);
        // As in a topic's chat the title's pull-down stays hidden; a group's second icon opens its topics.
        findViewById(R.id.pull_down).setVisibility(View.GONE);
        TextView topics = (TextView) findViewById(R.id.right_second_icon);
        topics.setText(R.string.ttf_chat_topic);
        topics.setVisibility(mChatMode == ChatMode.GroupChat ? View.VISIBLE : View.GONE);
        topics.setOnClickListener(this);
        refreshInputBar();
        showServiceMenu();
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list still scrolls: the keyboard and the panels only close.
                hideKeyboard();
                mEmojiView.setVisibility(View.GONE);
                mExtendSive.setVisibility(View.GONE);
                return false;
            }
        });
        boolean isReceiveGroupCard = mCurrentRoom != null && mCurrentRoom.isGroupCardEnable();
        mChatAdpater = new SessionAdapter(this, mSessionId, mListData, this, false, isReceiveGroupCard, mCurrentRoom);
        mListView.setAdapter(mChatAdpater);
        mScrollListener = new NormalSessionScrollListener(this, mSessionId, mListData);
        mListView.setOnScrollListener(mScrollListener);
        String draft = SessionInfo.getSessionInputText(mSessionId);
        if (!TextUtils.isEmpty(draft)) {
            mInputEditText.setText(EmojiSwitcher.replaceTextWithPng(draft));
            mInputEditText.setSelection(mInputEditText.getText().length());
        }
        // As in a topic's chat: in a group an "@" typed at the end opens the member picker (attached
        // after the draft is restored, so a draft ending in "@" opens none).
        if (mChatMode == ChatMode.GroupChat) {
            mInputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (start >= 0 && count != 0 && !mChatAdpater.isAlreadyInput) {
                        try {
                            String editStr = String.valueOf(s.charAt(start + before));
                            String lastEditStr = String.valueOf(s.charAt(s.length() - 1));
                            if (TextUtils.equals(editStr, "@") && TextUtils.equals(lastEditStr, "@")) {
                                hideKeyboard();
                                Intent intent = new Intent(SessionActivity.this, ProtocolUtils.isLargeRoomLevel(mCurrentRoom)
                                        ? LargeRoomMemberListActivity.class : RoomMemberListActivity.class);
                                // member list opened for picking @ targets
                                intent.putExtra(EventUtils.EXTRA_MODE, 107);
                                intent.putExtra(EventUtils.EXTRA_ROOM_ID, mFriendJid);
                                startActivityForResult(intent, REQUEST_AT_MEMBERS);
                                mChatAdpater.isAlreadyInput = true;
                            }
                        } catch (Exception e) {
                            LogX.d(TAG, e.toString());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
        }
    }

    /**
     * Lists the newest stored page of the session, oldest first. Opened at a message's time (from
     * a search or a mention), it lists a page before and a page after that time instead and shows
     * the message there.
     */
    private void loadStoredMessages() {
        long timestamp = getIntent().getLongExtra(EventUtils.EXTRA_SESSION_TIMESTAMP, 0);
        long before = timestamp > 0 ? timestamp + 1 : Long.MAX_VALUE;
        ArrayList<MessageBean> messages = MessageStorage.getMessagesBeforeTimestamp(mSessionId, before, false, PAGE_SIZE);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        Collections.reverse(messages);
        if (timestamp > 0) {
            ArrayList<MessageBean> after = MessageStorage.getMessagesAfterTimestamp(mSessionId, timestamp, true, PAGE_SIZE);
            if (after != null) {
                messages.addAll(after);
            }
        }
        int target = -1;
        for (MessageBean message : messages) {
            Integer id = Integer.valueOf(message.getId());
            if (mListData.containsKey(id)) {
                continue;
            }
            if (target < 0 && timestamp > 0 && message.getTimestamp() == timestamp) {
                target = mListData.size();
            }
            mListData.add(id, getSessionItemEntity(message));
        }
        mChatAdpater.notifyDataSetChanged();
        queryRequestStatus(messages);
        // What the screen lists has been seen: the sender is told of the received ones.
        SessionTool.batchUpdateMessageRead(mSessionId, messages);
        if (target >= 0) {
            mListView.setSelection(target);
        } else {
            scrollToBottom();
        }
    }

    private SessionItemEntity getSessionItemEntity(MessageBean messageBean) {
        MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(messageBean);
        SessionItemEntity entity = new SessionItemEntity(mSessionId, messageBean, jex);
        entity.setFilePath(LogicUtils.getLocalPathByMessageJex(jex));
        return entity;
    }

    private void scrollToBottom() {
        if (mListView != null && mChatAdpater != null && mChatAdpater.getCount() > 0) {
            mListView.setSelection(mChatAdpater.getCount() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sActivateActivity = new WeakReference<>(this);
        // the emoji panel's tabs of the sticker albums the user added (an album may be added from a sticker's album page)
        mEmojiView.updateEmojiPacketEntities(getEmojiPacketEntityMap());
        if (mNeedRefresh) {
            mNeedRefresh = false;
            refreshMessages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sActivateActivity.get() == this) {
            sActivateActivity = new WeakReference<>(null);
        }
        if (mInputEditText != null) {
            SessionInfo.setSessionInputText(mSessionId, mInputEditText.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mRecordReceiver != null) {
            unregisterReceiver(mRecordReceiver);
        }
        if (sLastActivity.get() == this) {
            sLastActivity = new WeakReference<>(null);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back && mCheckedItems != null) {
            exitBatchOperate();
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.batch_forward || id == R.id.batch_favorite || id == R.id.batch_delete) {
            batchOperate(id);
        } else if (id == R.id.send_message) {
            sendText(mInputEditText.getText().toString());
        } else if (id == R.id.addElement) {
            hideKeyboard();
            mEmojiView.setVisibility(View.GONE);
            mExtendSive.setVisibility(mExtendSive.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.insert_mode) {
            if (mEmojiView.getVisibility() == View.VISIBLE) {
                mEmojiView.setVisibility(View.GONE);
                mExpressionBtn.setText(R.string.ttf_expression);
            } else {
                hideKeyboard();
                mExtendSive.setVisibility(View.GONE);
                mEmojiView.setVisibility(View.VISIBLE);
                mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
                mExpressionBtn.setText(R.string.ttf_keyboard);
            }
        } else if (id == R.id.right_icon && mChatMode == ChatMode.ServiceNumber) {
            startActivity(new Intent(this, ServiceNumberDetailActivity.class)
                    .putExtra(EventUtils.EXTRA_SERVICE_CODE, mFriendJid).putExtra("sid", mSessionId));
        } else if (id == R.id.right_icon && mChatMode == ChatMode.SingleChat) {
            startActivity(new Intent(this, SessionPropertyActivity.class).putExtra("sid", mSessionId)
                    .putExtra(EventUtils.EXTRA_SESSION_NAME, mSessionName).putExtra(EventUtils.EXTRA_START_MEETING, mFriendJid));
        } else if (id == R.id.right_icon) {
            // the room as the cache holds it now: the server's answers and the room's notices update the cached room
            mCurrentRoom = RoomCache.get(mFriendJid);
            startActivity(new Intent(this, RoomInfoActivity.class).putExtra(EventUtils.EXTRA_ROOM_INFO, mCurrentRoom)
                    .putExtra("sid", mSessionId));
        } else if (id == R.id.right_second_icon) {
            startActivity(new Intent(this, RoomTopicListActivity.class).putExtra(EventUtils.EXTRA_ROOM_ID, mFriendJid));
        } else if (id == R.id.record) {
            requestPermissionsIfNecessary(new String[]{android.Manifest.permission.RECORD_AUDIO},
                    new com.mivaro.snmessenger.PermissionResultAction() {
                        @Override
                        public void onGranted() {
                            showRecord(mPressSpeak.getVisibility() != View.VISIBLE);
                        }

                        @Override
                        public void onDenied() {
                            LogX.d(TAG, "record permission denied");
                        }
                    });
        } else if (id == R.id.input_message) {
            mExtendSive.setVisibility(View.GONE);
            mEmojiView.setVisibility(View.GONE);
            scrollToBottom();
        }
    }

    /** Shows the hold-to-talk button in place of the text field, or the text field again. */
    private void showRecord(boolean record) {
        mRecord.setText(record ? R.string.ttf_keyboard : R.string.ttf_record);
        mPressSpeak.setVisibility(record ? View.VISIBLE : View.GONE);
        mInputEditText.setVisibility(record ? View.GONE : View.VISIBLE);
        mEmojiView.setVisibility(View.GONE);
        mExtendSive.setVisibility(View.GONE);
        if (record) {
            hideKeyboard();
        } else {
            mInputEditText.requestFocus();
        }
    }

    /**
     * Holding the button records through RecordService; releasing it sends the recording, unless
     * the finger slid up or left off the button, which cancels it.
     */
    private class PressSpeakListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                if (!com.mivaro.snmessenger.util.FileUtil.isSDCARDMounted()) {
                    Toast.makeText(SessionActivity.this, R.string.plug_out_sdcard, Toast.LENGTH_SHORT).show();
                } else {
                    mIsSendRecord = true;
                    mPressSpeak.setText(R.string.slide_up_to_cancel);
                    com.mivaro.snmessenger.util.RecordServiceUtil.startRecordService(SessionActivity.this, mSessionId);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // The recording is sent or dropped when its time is broadcast.
                if (mRecordTimer != null) {
                    mRecordTimer.cancel();
                    mRecordTimer = null;
                }
                mPressSpeak.setText(R.string.hold_to_talk);
                com.mivaro.snmessenger.util.RecordServiceUtil.stopRecordService(SessionActivity.this);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float deltaX = mStartX - event.getRawX();
                float deltaY = mStartY - event.getRawY();
                mIsSendRecord = deltaY < (float) (mPressSpeak.getHeight() / 2)
                        && deltaX < (float) (mPressSpeak.getWidth() * 2 / 3);
                mPressSpeak.setText(mIsSendRecord ? R.string.slide_up_to_cancel : R.string.release_to_cancel_delivery);
            }
            return false;
        }
    }

    /**
     * Sends what RecordService recorded for this chat, and stops it at its time limit. In a group
     * chat it also puts the mention of a member whose portrait was long-pressed into the input.
     */
    private class RecordReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), EventUtils.ACTION_NOTIFY_AT_SOMEONE)) {
                if (mChatMode != ChatMode.GroupChat || SessionTools.isCurrentRoomSessionChatDisable(mCurrentRoom)) {
                    return;
                }
                String atJid = intent.getStringExtra(EventUtils.EXTRA_AT_SOMEONE_JID);
                String atNickname = intent.getStringExtra(EventUtils.EXTRA_AT_SOMEONE_NICKNAME);
                // (it follows the text)
                mInputEditText.setSelection(mInputEditText.length());
                pasteClickText(atJid, atNickname, SessionTools.getAtRoomMemberDisplayName(mSessionId, atJid, atNickname));
                mChatAdpater.isAlreadyInput = false;
                return;
            }
            if (!TextUtils.equals(intent.getStringExtra("sid"), mSessionId)) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), EventUtils.ACTION_RECORD_TIME)) {
                int time = intent.getIntExtra(EventUtils.EXTRA_DURATION_TIME, 0);
                // Recordings under one second are never sent.
                if (time < 1) {
                    Toast.makeText(SessionActivity.this, R.string.under_time, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!mIsSendRecord) {
                    return;
                }
                if (mIsMaxTimeOfAudio) {
                    time = 60;
                    mIsMaxTimeOfAudio = false;
                }
                File file = com.mivaro.snmessenger.util.FileUtil.newAudioFile(intent.getStringExtra(EventUtils.EXTRA_RECORD_DURATION));
                if (file != null) {
                    sendMessage(MessageFactory.createAudioMessage(time, file.getAbsolutePath(), file.length(), null));
                }
            } else if (mPressSpeak.isPressed()) {
                // Five seconds before the limit: the time left is counted down, then the recording stops.
                mRecordTimer = new android.os.CountDownTimer(5 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Toast.makeText(SessionActivity.this, getString(R.string.record_remaining_time,
                                millisUntilFinished / 1000), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        mIsMaxTimeOfAudio = true;
                        mPressSpeak.setPressed(false);
                        mPressSpeak.setText(R.string.hold_to_talk);
                        com.mivaro.snmessenger.util.RecordServiceUtil.stopRecordService(SessionActivity.this);
                    }
                }.start();
            }
        }
    }

    /**
     * Sends the typed text, split into several messages when it is too long for one. Blank text
     * is refused.
     */
    private void sendText(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            Toast.makeText(this, R.string.can_not_send_empty_message, Toast.LENGTH_LONG).show();
            return;
        }
        AtContent ac = AtContent.translateSendContent(mAtEntities, text, false);
        String atIds = LogicUtils.getNoRepeatListString(ac.getJids());
        mAtEntities.clear();
        String rest = ac.getContent();
        while (rest != null) {
            int first = SessionTool.getOneMessageLength(rest);
            String part = first == -1 ? rest : rest.substring(0, first);
            rest = first == -1 ? null : rest.substring(first);
            MessageBean message = MessageFactory.createTextMessage(part, atIds);
            // In burn-after-reading mode the text goes out as a burn message.
            message.setBurnMsg(mBarMode);
            sendMessage(message);
            // Only the first message carries the mentions.
            atIds = null;
        }
        mInputEditText.setText("");
    }

    /** The emoji panel's callback: emoji go into the input, and a sticker tapped (the user's own or an album's) is sent. */
    private class StickerCallback extends EmojiCallback implements EmojiView.SendImage {

        StickerCallback(EditText input) {
            super(input);
        }

        @Override
        public void send(String filePath, String thumbnailId, String originalId, int type) {
            send(filePath, thumbnailId, originalId, type, null);
        }

        @Override
        public void send(String filePath, String thumbnailId, String originalId, int type, String packetId) {
            sendMessage(MessageFactory.createImageMessage(filePath, thumbnailId, originalId, type, packetId));
        }
    }

    /** Hands the message to the sender and lists it as the newest row. */
    protected boolean sendMessage(MessageBean messageBean) {
        if (messageBean == null) {
            return false;
        }
        // A message with a local file (picture, voice, file, video) is sent once its upload is done.
        String localPath = messageBean.getLocalUploadPath();
        if (!TextUtils.isEmpty(localPath) && messageBean.getMsgType() == 7) {
            localPath = CommonUtils.getStringArrayListByListString(localPath).get(0);
        }
        if (mQuoteEntity != null) {
            messageBean.setReferenceContent(getQuoteContent(mQuoteEntity));
            messageBean.setReferenceSequenceId(mQuoteEntity.getMessage().getSeq());
        }
        boolean success = TextUtils.isEmpty(localPath) ? SessionTool.sendMessage(mSessionId, messageBean)
                : SessionTool.sendAttachment(mSessionId, messageBean, localPath);
        if (success) {
            mQuoteEntity = null;
            mInputEditText.setHint(null);
            SessionItemEntity entity = getSessionItemEntity(messageBean);
            entity.setFilePath(messageBean.getLocalUploadPath());
            mListData.add(Integer.valueOf(messageBean.getId()), entity);
            mChatAdpater.notifyDataSetChanged();
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 100);
        }
        return success;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE && resultCode == RESULT_FILES_SELECTED && data != null) {
            ArrayList<LocalFileInfo> files = data.getParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION);
            if (files != null) {
                for (LocalFileInfo file : files) {
                    ServerFileInfo info = new ServerFileInfo();
                    info.setName(file.name);
                    info.setSize(file.length);
                    info.setPath(file.path);
                    sendMessage(MessageFactory.createOfflineFileMessage(info, true));
                }
            }
            return;
        }
        if (requestCode == REQUEST_FILE && resultCode == RESULT_CLOUD_FILES_SELECTED && data != null) {
            ArrayList<CloudFileInfo> files = data.getParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION);
            for (int i = 0; files != null && i < files.size(); i++) {
                sendMessage(MessageFactory.createCloudFileMessage(files.get(i)));
            }
            return;
        }
        if (requestCode == REQUEST_VCARD && data != null) {
            // The contact picker hands the confirmed contact back with RESULT_OK.
            com.mivaro.imengine.entity.http.ContactsEntity contact = data.getParcelableExtra(EventUtils.EXTRA_SELECTED_CONTACT);
            SmallStaffBean staff = contact == null ? null : contact.getStaff();
            if (staff != null) {
                sendMessage(MessageFactory.createVcardMessage(staff,
                        com.mivaro.snmessenger.util.StaticPhotos.isSystemAvatar(staff.getPortraitId())));
            }
            return;
        }
        if (requestCode == REQUEST_AT_MEMBERS) {
            // The picked members (none: all members) replace the typed "@", or follow the text; a
            // cancelled picker only lets "@" open it again.
            if (resultCode == RESULT_OK) {
                List<SmallStaffBean> selectedBeans = data == null ? null
                        : data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
                Editable typed = mInputEditText.getText();
                if (typed.toString().endsWith("@")) {
                    typed.delete(typed.length() - 1, typed.length());
                }
                mInputEditText.setSelection(mInputEditText.length());
                if (selectedBeans == null) {
                    pasteClickText("all", getString(R.string.all_members), null);
                } else {
                    for (SmallStaffBean bean : selectedBeans) {
                        pasteClickText(bean.getJid(), bean.getName(),
                                SessionTool.getRoomNick(mSessionId, bean.getJid(), bean.getName()));
                    }
                }
            }
            mChatAdpater.isAlreadyInput = false;
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_FAVORITE:
                // the chosen favourite goes out as a forwarded copy
                if (data != null) {
                    sendMessage(SessionTools.createForwardMessage((MessageBean) data.getParcelableExtra(EventUtils.EXTRA_FWD_MSG)));
                }
                break;
            case 1004:
                // the vote made from the + panel (BaseInputBar) goes out as a vote message
                if (data != null) {
                    sendMessage(MessageFactory.createVoteMessage(data.getParcelableExtra(EventUtils.EXTRA_VOTE_ENTITY)));
                }
                break;
            case 1005:
                // the group topic typed from the + panel goes out as a new topic, as the topic list sends one
                if (data != null) {
                    CreateRoomTopicMessageJex topic = new CreateRoomTopicMessageJex();
                    topic.setId(CommonUtils.getUUID());
                    topic.setName(data.getStringExtra(EventUtils.EXTRA_EDIT_CONTENT));
                    MessageBean topicMessage = new MessageBean();
                    topicMessage.setMsgBody(topic.toJsonBody());
                    topicMessage.setMsgType(33);
                    topicMessage.setMessage(topic.getMessageDigest());
                    sendMessage(topicMessage);
                }
                break;
            case 1053:
                // the office location picked and confirmed goes out as its text
                if (data != null) {
                    com.mivaro.imengine.entity.http.OfficeLocationEntity office = data.getParcelableExtra(EventUtils.EXTRA_INFO);
                    sendMessage(MessageFactory.createTextMessage(
                            com.mivaro.snmessenger.location.LocationAdapter.describe(office), null));
                }
                break;
            case REQUEST_LOCATION:
                if (data != null) {
                    sendMessage(MessageFactory.createLocationMessage(data.getDoubleExtra(EventUtils.EXTRA_LOCATION_LAT, 0),
                            data.getDoubleExtra(EventUtils.EXTRA_LOCATION_LON, 0),
                            data.getStringExtra(EventUtils.EXTRA_LOCATION_INFO)));
                }
                break;
            case REQUEST_CAMERA:
                File photo = PicUtil.sCameraFileSource;
                if (photo != null && photo.isFile()) {
                    sendMessage(MessageFactory.createImageMessage(photo.getAbsolutePath(), photo.length()));
                }
                break;
            case REQUEST_ALBUM:
                if (data == null) {
                    break;
                }
                ArrayList<Media> medias = data.getParcelableArrayListExtra("com.mivaro.snmessenger.intent.extra.IMAGE_PATH");
                if (medias != null) {
                    for (Media media : medias) {
                        sendMessage(MessageFactory.createImageMessage(media.getPath(), media.getSize()));
                    }
                } else if (data.getData() != null && "file".equals(data.getData().getScheme())) {
                    File file = new File(data.getData().getPath());
                    sendMessage(MessageFactory.createImageMessage(file.getAbsolutePath(), file.length()));
                }
                break;
            case 1015:
                File barPhoto = com.mivaro.snmessenger.util.PicUtil.sCameraFileSource;
                if (barPhoto != null && barPhoto.isFile()) {
                    sendMessage(MessageFactory.createImageMessage(barPhoto.getAbsolutePath(), barPhoto.length()));
                }
                break;
            case REQUEST_MEDIA_SELECT:
                if (data == null) {
                    break;
                }
                ArrayList<MediaSendEntity> entities = data.getParcelableArrayListExtra(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                if (entities != null) {
                    for (MediaSendEntity entity : entities) {
                        sendMediaEntity(entity);
                    }
                }
                break;
            case REQUEST_VIDEO:
                if (data != null) {
                    String videoPath = data.getStringExtra(EventUtils.EXTRA_VIDEO_PATH);
                    String framePath = data.getStringExtra(EventUtils.EXTRA_FIRST_FRAME_PATH);
                    long duration = data.getLongExtra(EventUtils.EXTRA_MEDIA_DURATION, 0);
                    int rotate = data.getIntExtra(EventUtils.EXTRA_VIDEO_ROTATE, 0);
                    if (!TextUtils.isEmpty(videoPath)) {
                        sendMessage(MessageFactory.createVideoMessage(framePath, 0, videoPath, duration, rotate));
                    }
                }
                break;
            default:
                break;
        }
    }

    /** A picked picture or video goes out as an image or a video message. */
    private void sendMediaEntity(MediaSendEntity entity) {
        String path = entity.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        String mediaType = entity.getMediaType();
        if (mediaType != null && mediaType.startsWith("video")) {
            sendMessage(MessageFactory.createVideoMessage(entity.getFirstFramePath(), entity.getFrameOrientation(), path,
                    entity.getDuration(), entity.getRotate()));
        } else {
            sendMessage(MessageFactory.createImageMessage(path, new File(path).length()));
        }
    }

    public String getSessionId() {
        return mSessionId;
    }

    /** The jid of the other side: a person, a room or a service number. */
    public String getFriendJid() {
        return mFriendJid;
    }

    public ChatMode getChatMode() {
        return mChatMode;
    }

    public boolean getBarMode() {
        return mBarMode;
    }

    /** Switches burn-after-reading mode on or off, and tells the user which one is on. */
    public void showDialog() {
        mBarMode = !mBarMode;
        refreshInputBar();
        Toast.makeText(this, mBarMode ? R.string.burn_after_read_msg : R.string.normal_msg, Toast.LENGTH_SHORT).show();
    }

    /** Opens the camera; the photo comes back under the given request code. */
    @Override
    public void getPic(int requestCode) {
        if (requestCode == REQUEST_BAR_CAMERA) {
            com.mivaro.snmessenger.util.PicUtil.startTakePhotoForResult(this);
        } else {
            PicUtil.toCameraCaptureActivity(this);
        }
    }

    @Override
    public void toCaptureVideoActivity() {
        startActivityForResult(new Intent(this, CaptureVideoActivity.class), REQUEST_VIDEO);
    }

    /** Starts a voice call with the other side of a single chat. */
    public void voipCall() {
        if (TextUtils.isEmpty(mFriendJid)) {
            return;
        }
        MeetingTools.enterP2PCall(this, true, mFriendJid);
    }

    public void hideKeyboard() {
        if (mInputMethodManager != null && mInputEditText != null) {
            mInputMethodManager.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
        }
    }

    /** A picture could not be shown: the rows are drawn again with what they have. */
    public void setImageSource() {
        refreshMessages();
    }

    /** Refreshes the list when the screen comes back. */
    public void setNeedRefresh(boolean needRefresh) {
        mNeedRefresh = needRefresh;
    }

    /** Inserts a mention at the cursor. */
    public void pasteClickText(String atUid, String atRoomName, String atRoomNick) {
        AtEntity ae = new AtEntity(atUid, atRoomName, atRoomNick);
        mAtEntities.add(ae);
        int selectionStart = mInputEditText.getSelectionStart();
        Editable editable = mInputEditText.getText();
        editable.insert(Math.max(selectionStart, 0), ae.toShowString());
        int newSelection = mInputEditText.getSelectionStart();
        mInputEditText.setText(EmojiSwitcher.replaceTextWithPng(mInputEditText.getText().toString()));
        Selection.setSelection(mInputEditText.getText(), newSelection);
    }

    /**
     * Inserts a mention given in its sent form ({{@jid|name}}), as a tapped mention in a message
     * (AtSpannableString) hands it over.
     */
    public void pasteClickText(String atText, String name) {
        int start = atText.indexOf('@') + 1;
        int end = atText.indexOf('|');
        pasteClickText(end > start ? atText.substring(start, end) : atText, name, name);
    }

    /** Sends a failed message again, found by its id. */
    public void sendAgain(int msgId) {
        MessageBean message = MessageStorage.getMessageById(mSessionId, msgId);
        if (message != null) {
            resendMessage(message);
        }
    }

    /**
     * Lays out the input bar's buttons for this chat by the session's type (0 single, 1 group,
     * 2 service number, 3 agent).
     */
    private void refreshInputBar() {
        int type = ProtocolUtils.getSessionTypeBySessionId(mSessionId);
        mExtendSive.changeLayout(type, mChatMode == ChatMode.GroupChat, false);
        mExtendSive.changeBarMode(mBarMode);
    }

    /**
     * A service number's chat shows the service's menu (its menuList) above the input: one entry
     * per first-level item, sharing the width; an item with a submenu opens its entries above it.
     */
    private void showServiceMenu() {
        ServiceBx service = mChatMode == ChatMode.ServiceNumber ? ServiceCache.get(mFriendJid) : null;
        List<ServiceMenuData> menus = service == null || service.getServiceBean() == null ? null
                : ServiceParseUtils.parseServiceMenuList(service.getServiceBean().getMenuList());
        if (menus == null || menus.isEmpty()) {
            return;
        }
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.service_menu_layout);
        final ServiceMenuAdapter adapter = new ServiceMenuAdapter(this, menus);
        adapter.setListViewWidth(getResources().getDisplayMetrics().widthPixels);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View item = adapter.getView(i, null, menuLayout);
            final ServiceMenuData menu = adapter.getItem(i);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menu instanceof ExtensibleMenu) {
                        final List<ServiceMenuData> childs = ((ExtensibleMenu) menu).getChilds();
                        final ServiceMenuPopupWindow popup = new ServiceMenuPopupWindow(SessionActivity.this, childs);
                        popup.setMinimumWidth(item.getLayoutParams().width);
                        popup.setOnItemCheckListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                popup.dismiss();
                                onServiceMenu(childs.get(position));
                            }
                        });
                        popup.show(item);
                    } else {
                        onServiceMenu(menu);
                    }
                }
            });
            menuLayout.addView(item);
        }
        menuLayout.setVisibility(View.VISIBLE);
    }

    /** A menu entry does what its type says: sends its value into the chat, or opens its link. */
    private void onServiceMenu(ServiceMenuData menu) {
        if (!(menu instanceof NonExtensibleMenu)) {
            return;
        }
        NonExtensibleMenu entry = (NonExtensibleMenu) menu;
        if (entry.getType() == NonExtensibleMenu.LINK_MESSAGE_TYPE) {
            sendMessage(MessageFactory.createTextMessage(entry.getValue(), null));
        } else if (entry.getType() == NonExtensibleMenu.LINK_JUMP_TYPE && !TextUtils.isEmpty(entry.getMoLink())) {
            startActivity(new Intent(this, BrowserActivity.class).putExtra(EventUtils.EXTRA_LINK_URL, entry.getMoLink()));
        }
    }

    // ---- SessionInputBar.InputBarCallBack ----

    @Override
    public void changeBurnMode() {
        mBarMode = !mBarMode;
        refreshInputBar();
        Toast.makeText(this, mBarMode ? R.string.burn_after_read_msg : R.string.normal_msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isBurnAfterReadingMode() {
        return mBarMode;
    }

    @Override
    public boolean isAgentCommentAllowed() {
        return false;
    }

    @Override
    public void showAsrDialog() {
        com.mivaro.snmessenger.widget.AsrDialogFragment asrDialog =
                com.mivaro.snmessenger.widget.AsrDialogFragment.getInstance(this, mSessionName);
        // What the dialog recognized is sent as this chat's text.
        asrDialog.setAsrCallback(this::sendText);
        asrDialog.show(getFragmentManager(), null);
    }

    @Override
    public void p2pCall() {
        voipCall();
    }

    @Override
    public void audioMeetingCall() {
        startMeeting(MeetingTools.LOCAL_MEETING_TYPE_AUDIO);
    }

    @Override
    public void videoMeetingCall() {
        startMeeting(MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
    }

    @Override
    public void networkMeetingCall() {
        startMeeting(MeetingTools.LOCAL_MEETING_TYPE_VIDEO);
    }

    /**
     * Creates a meeting of the given type with the people of this chat: a group's members are
     * picked among the group's (its session id), the other side of a single chat comes chosen.
     */
    private void startMeeting(int meetingType) {
        Intent intent = new Intent();
        intent.putExtra(EventUtils.EXTRA_MEETING_TYPE, meetingType);
        if (mChatMode == ChatMode.GroupChat) {
            intent.putExtra("sid", mSessionId);
        } else {
            ArrayList<SmallStaffBean> friend = new ArrayList<>();
            friend.add(SmallStaffCache.get(mFriendJid));
            intent.putExtra(EventUtils.EXTRA_SELECTED_MEMBERS, friend);
        }
        intent.putExtra(EventUtils.EXTRA_JID, mFriendJid);
        MeetingTools.createNetworkMeeting(this, intent);
    }

    /** Writes a mail to the other side with the mail application. */
    @Override
    public void sendMail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, mSessionName);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /** Opens the calendar's new-event screen titled with the chat's name. */
    @Override
    public void createSchedule() {
        Intent intent = new Intent(Intent.ACTION_INSERT, android.provider.CalendarContract.Events.CONTENT_URI);
        intent.putExtra(android.provider.CalendarContract.Events.TITLE, mSessionName);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void commentAgent() {
    }

    /** Opens a new work report of this chat. */
    @Override
    public void onRoomReportClick() {
        onRoomReportClick(null);
    }

    // ---- SessionScrollCallBack ----

    /** Lists the stored page that comes before the oldest listed row. */
    @Override
    public void pullHistory() {
        if (mPullingHistory || mListData.size() == 0) {
            return;
        }
        mPullingHistory = true;
        long oldest = mListData.get(0).getMessage().getTimestamp();
        ArrayList<MessageBean> older = MessageStorage.getMessagesBeforeTimestamp(mSessionId, oldest, false, PAGE_SIZE);
        if (older != null && !older.isEmpty()) {
            int added = 0;
            for (MessageBean message : older) {
                if (!mListData.containsKey(message.getId())) {
                    mListData.add(0, Integer.valueOf(message.getId()), getSessionItemEntity(message));
                    added++;
                }
            }
            mChatAdpater.notifyDataSetChanged();
            mListView.setSelection(added);
        }
        mPullingHistory = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** A download of a listed message started (SessionTools.downloadAttachment): its progress shows in its bubble. */
    @Override
    public void onDownloadTaskStarted(DownloadKey downloadKey) {
        mDownloadKeys.add(downloadKey);
    }

    // ---- MessageCallBack ----

    /**
     * A voice message has played: the next received voice message below it that has not been
     * played on this screen yet plays on (once downloaded, when it is not yet). (A row's read flag
     * tells no more than that it was seen.)
     */
    @Override
    public void audioPlayComplete(SessionItemEntity item) {
        mPlayedAudio.add(item.getMessage().getId());
        SessionItemEntity listed = mListData.get(Integer.valueOf(item.getMessage().getId()));
        int index = listed == null ? -1 : mListData.indexOf(listed);
        for (int i = index + 1; index >= 0 && i < mListData.size(); i++) {
            SessionItemEntity next = mListData.get(i);
            MessageBean message = next.getMessage();
            if (message.getDirection() == 0 && (message.getMsgType() == 6 || message.getMsgType() == 17)
                    && !mPlayedAudio.contains(message.getId())) {
                mAudioToPlay = next;
                new SessionAudioPlayer(this, next, this).play(audioRow(i));
                return;
            }
        }
    }

    /** The shown row of a voice message at a position of the list, if it is shown. */
    private View audioRow(int position) {
        View row = position < 0 ? null
                : mListView.getChildAt(position + mListView.getHeaderViewsCount() - mListView.getFirstVisiblePosition());
        return row != null && row.findViewById(R.id.record_pic) != null ? row : null;
    }

    /**
     * The message is quoted by the next one sent: the input shows what is quoted (its sender and
     * digest) until then.
     */
    @Override
    public void quoteMessage(SessionItemEntity item) {
        mQuoteEntity = item;
        mInputEditText.setHint(getQuoteContent(item));
        mInputEditText.requestFocus();
    }

    /** What a quote shows of a message: its sender's name and its digest. */
    private String getQuoteContent(SessionItemEntity item) {
        MessageBean message = item.getMessage();
        String digest = item.getMessageJex() != null ? item.getMessageJex().getMessageDigest() : message.getMessage();
        return SessionTools.getMergedMessageSenderName(message, mSessionId) + ": " + digest;
    }

    /** A received group message is answered: its sender is mentioned and the message quoted. */
    @Override
    public void replyMessage(SessionItemEntity item) {
        String name = SessionTools.getMergedMessageSenderName(item.getMessage(), mSessionId);
        pasteClickText(item.getMessage().getSenderJid(), name, name);
        quoteMessage(item);
    }

    /** The upload of a message being sent from this chat, while it runs. */
    @Override
    public UploadDataEntity getUploadDataEntity(MessageBean item) {
        return UploadManager.getUploadDataEntity(UploadKey.generate(mSessionId, item));
    }

    /** The download of a message's file, while it runs. */
    @Override
    public DownloadDataEntity getDownloadDataEntity(MessageBean item) {
        MessageJex jex = MessageResolver.parseMessageJexFromMessageBean(item);
        if (!(jex instanceof ITransferFile) || TextUtils.isEmpty(((ITransferFile) jex).getObjectId())) {
            return null;
        }
        return DownloadManager.getDownloadDataEntity(DownloadKey.generateByFileId(((ITransferFile) jex).getObjectId()));
    }

    @Override
    public void resendMessage(MessageBean message) {
        if (SessionTool.resendMessage(this, mSessionId, message)) {
            mChatAdpater.notifyDataSetChanged();
        } else {
            // A failed resend is stored with seq -2 and taken off the sending list.
            message.setSeq(-2);
            MessageStorage.updateMessage(mSessionId, message);
            MessageStorage.removeSendingMessage(mSessionId, message.getId());
        }
    }

    @Override
    public void commentAgentByCloseMessage(MessageBean closeMsg) {
    }

    @Override
    public void postAgentForm() {
    }

    @Override
    public boolean isAgentForm() {
        return false;
    }

    @Override
    public void enterWorkgroup(WorkgroupBean group) {
    }

    @Override
    public void commentAgentByCommentRemindMessage() {
    }

    @Override
    public void beginAgent() {
    }

    @Override
    public void sendAgentRobotTextMsg(String text) {
    }

    /** Reads which of the listed rows are ticked now into the chosen messages. */
    @Override
    public void checkSessionItemEntities() {
        if (mCheckedItems == null) {
            return;
        }
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View row = mListView.getChildAt(i);
            Object holder = row.getTag();
            if (!(holder instanceof com.mivaro.snmessenger.session.viewprovider.SessionViewHolder)) {
                continue;
            }
            android.widget.CheckBox checkBox = ((com.mivaro.snmessenger.session.viewprovider.SessionViewHolder) holder).checkBox;
            int position = mListView.getPositionForView(row) - mListView.getHeaderViewsCount();
            if (checkBox == null || checkBox.getVisibility() != View.VISIBLE || position < 0 || position >= mListData.size()) {
                continue;
            }
            SessionItemEntity item = mListData.get(position);
            if (checkBox.isChecked()) {
                mCheckedItems.put(item.getMessage().getId(), item);
            } else {
                mCheckedItems.remove(item.getMessage().getId());
            }
        }
    }

    /**
     * Adds a picture (the copy at the path, of the size given) to the user's stickers: it is
     * uploaded, then added to the stickers that the server keeps for the user.
     */
    @Override
    public void addToEmoji(String emojiEntity, final int firstCategoryType, final int secondCategoryType) {
        final String fileName = new File(emojiEntity).getName();
        final String uid = LoginAccountManager.getAccount().getUid();
        com.mivaro.logic.manager.transfer.uploader.UploadManager.startEmojiUpload(
                com.mivaro.logic.manager.transfer.uploader.UploadKey.generate(emojiEntity), emojiEntity, "temporary", uid, null,
                new com.mivaro.imengine.http.task.BaseHttpTask.UploadCallBack() {
                    @Override
                    public void onSuccess(String result, Object type) {
                        com.mivaro.imengine.entity.http.EmojiEntity emoji = new com.mivaro.imengine.entity.http.EmojiEntity();
                        emoji.setWidth(String.valueOf(firstCategoryType));
                        emoji.setHeight(String.valueOf(secondCategoryType));
                        // The upload's result is the sticker's request id.
                        emoji.setRequestId(result);
                        emoji.setFileName(fileName);
                        ArrayList<com.mivaro.imengine.entity.http.EmojiEntity> emojis = new ArrayList<>();
                        emojis.add(emoji);
                        com.mivaro.logic.threadpool.ThreadPoolManager.execute(
                                new com.mivaro.snmessenger.businessunit.AddEmojiRunnable(mEmojiHandler, uid, emojis));
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(SessionActivity.this, R.string.upload_failed_attribute, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /** The outcome of adding a sticker: the user's sticker list takes it and its file is fetched. */
    private final Handler mEmojiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 735) {
                ArrayList<com.mivaro.imengine.entity.http.EmojiEntity> emojis =
                        ((com.mivaro.imengine.entity.http.AddEmojiEntity) msg.obj).getEmojis();
                if (com.mivaro.logic.manager.RoamingEmojiManager.getInstance().addEmoji(emojis)) {
                    com.mivaro.logic.manager.RoamingEmojiManager.getInstance().downloadWithEntities(emojis);
                    Toast.makeText(SessionActivity.this, R.string.added, Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 736) {
                Toast.makeText(SessionActivity.this, R.string.operate_failed, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void recallMessage(SessionItemEntity item) {
        ArrayList<MessageBean> messageBeans = new ArrayList<>();
        messageBeans.add(item.getMessage());
        com.mivaro.logic.sender.ReceiptSender.sendAmpStatus(item.getSessionId(), messageBeans, 4);
    }

    @Override
    public void reeditRecallMessage(String reEditContent, int messageType) {
        mInputEditText.setText(EmojiSwitcher.replaceTextWithPng(reEditContent));
        mInputEditText.setSelection(mInputEditText.getText().length());
    }

    @Override
    public void exitWorkgroup() {
    }

    /** Fetches the group notice of the id and opens it in full. */
    @Override
    public void viewRoomNoticeDetails(String entityId) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(entityId);
        ThreadPoolManager.execute(new GetRoomNoticesByIdsRunnable(mResultHandler, mFriendJid, ids));
    }

    /** Opens a new work report of this chat, titled with the text given (a message's), if any. */
    @Override
    public void onRoomReportClick(String entityId) {
        startActivity(new Intent(this, RoomReportActivity.class).putExtra("sid", mSessionId)
                .putExtra(EventUtils.EXTRA_SESSION_NAME, mSessionName).putExtra(EventUtils.EXTRA_TOPIC_NAME, entityId));
    }

    @Override
    public void replyRoomReport(SessionItemEntity si) {
    }

    /** Whether a message (by id) is chosen in batch mode. */
    @Override
    public boolean isChecked(int index) {
        return mCheckedItems != null && mCheckedItems.containsKey(index);
    }

    @Override
    public void refreshMessages() {
        if (mChatAdpater != null) {
            mChatAdpater.notifyDataSetChanged();
        }
    }

    /**
     * Select more: the rows get their tick boxes, the long-pressed message is chosen, and the
     * input row gives way to forwarding, favouriting or deleting the chosen messages.
     */
    @Override
    public void switchToBatchOperate(MessageBean si) {
        mCheckedItems = new LinkedHashMap<>();
        SessionItemEntity item = mListData.get(Integer.valueOf(si.getId()));
        if (item != null) {
            mCheckedItems.put(si.getId(), item);
        }
        hideKeyboard();
        mEmojiView.setVisibility(View.GONE);
        mExtendSive.setVisibility(View.GONE);
        findViewById(R.id.input_bottom_layout).setVisibility(View.GONE);
        mBatchOperateLayout.setVisibility(View.VISIBLE);
        mChatAdpater.setBatchOperate(true);
        mChatAdpater.notifyDataSetChanged();
    }

    private void exitBatchOperate() {
        mCheckedItems = null;
        mBatchOperateLayout.setVisibility(View.GONE);
        findViewById(R.id.input_bottom_layout).setVisibility(View.VISIBLE);
        mChatAdpater.setBatchOperate(false);
        mChatAdpater.notifyDataSetChanged();
    }

    /** Forwards, favourites or deletes (once confirmed) the chosen messages of the kinds that allow it. */
    private void batchOperate(int id) {
        final ArrayList<SessionItemEntity> items = new ArrayList<>();
        ArrayList<com.mivaro.imengine.entity.http.FavoriteEntity> favorites = new ArrayList<>();
        for (SessionItemEntity item : mCheckedItems.values()) {
            int type = item.getMessage().getMsgType();
            if (id == R.id.batch_forward ? SessionTools.isOneByOneForwardType(type)
                    : id == R.id.batch_favorite ? SessionTools.canFavoriteType(type) : SessionTools.canDeleteType(type)) {
                items.add(item);
                com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity favorite =
                        new com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity();
                favorite.setMessageBean(item.getMessage());
                favorites.add(favorite);
            }
        }
        if (items.isEmpty()) {
            return;
        }
        if (id == R.id.batch_forward) {
            com.mivaro.logic.threadpool.ThreadPoolManager.execute(
                    new com.mivaro.snmessenger.businessunit.GetForwardMessagesRunnable(mBatchHandler, items, mSessionId));
            exitBatchOperate();
        } else if (id == R.id.batch_favorite) {
            com.mivaro.logic.threadpool.ThreadPoolManager.execute(
                    new com.mivaro.snmessenger.businessunit.BatchAddFavoriteRunnable(mBatchHandler, favorites));
            exitBatchOperate();
        } else {
            new com.mivaro.snmessenger.widget.CustomDialogFragment.TwoButtonsBuilder(this)
                    .setTitle(R.string.delete_ensure)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.mivaro.logic.threadpool.ThreadPoolManager.execute(
                                    new com.mivaro.snmessenger.businessunit.BatchDeleteMessageRunnable(items, false));
                            for (SessionItemEntity item : items) {
                                mListData.remove(Integer.valueOf(item.getMessage().getId()));
                            }
                            exitBatchOperate();
                        }
                    }).create().show(getFragmentManager(), null);
        }
    }

    /** The results of the batch operations: the forward picker opens, or the favourites' outcome shows. */
    private final Handler mBatchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {
                return;
            }
            if (msg.what == 1086 && msg.obj != null) {
                Bundle bundle = (Bundle) msg.obj;
                startActivity(com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory.createBatch(
                        SessionActivity.this, bundle.<MessageBean>getParcelableArrayList(EventUtils.EXTRA_MSG_BEANS),
                        bundle.<MessageBean>getParcelableArrayList(EventUtils.EXTRA_ATTACHMENT_MSG_BEANS)));
            } else if (msg.what == 245) {
                Toast.makeText(SessionActivity.this, R.string.save_favorite_successfully, Toast.LENGTH_SHORT).show();
            } else if (msg.what == 246 || msg.what == 674) {
                Toast.makeText(SessionActivity.this, R.string.fail_to_save_favorite, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /** Opens the topic of the id (its messages listed here come along), where the reply is typed. */
    @Override
    public void replyRoomTopic(String entityId, String s) {
        startActivity(new Intent(this, RoomTopicSessionActivity.class)
                .putExtra(EventUtils.EXTRA_ROOM_TOPIC_ID, entityId)
                .putExtra(EventUtils.EXTRA_SESSION_NAME, getString(R.string.topic_details))
                .putParcelableArrayListExtra(EventUtils.EXTRA_SESSION_TOPIC_MESSAGES, getTopicMessages(entityId))
                .putExtra("sid", mSessionId));
    }

    @Override
    public boolean isRoomTopicSession() {
        return false;
    }

    /** The listed messages of a topic: the one that started it and those in it. */
    @Override
    public ArrayList<MessageBean> getTopicMessages(String requestId) {
        ArrayList<MessageBean> messages = new ArrayList<>();
        for (int i = 0; i < mListData.size(); i++) {
            MessageBean message = mListData.get(i).getMessage();
            MessageJex jex = mListData.get(i).getMessageJex();
            if (TextUtils.equals(requestId, message.getTopicId()) || jex instanceof CreateRoomTopicMessageJex
                    && TextUtils.equals(requestId, ((CreateRoomTopicMessageJex) jex).getId())) {
                messages.add(message);
            }
        }
        return messages;
    }

    /** Asks the sender to be friends, with the default reason. */
    @Override
    public void addFriendRequest(String fromJid) {
        ThreadPoolManager.execute(new AddFriendRequestRunnable(mResultHandler, fromJid, null));
    }

    @Override
    public String getSessionName() {
        return mSessionName;
    }

    /** Accepts the friend request of the message; its row shows it added once the server agrees. */
    @Override
    public void confirmAddFriend(MessageBean msg, FriendAddMessageJex jex, int msgPosition) {
        ThreadPoolManager.execute(new ConfirmAddFriendRunnable(mResultHandler, msg, jex,
                ConfirmAddFriendRunnable.CONFIRM_STATUS_PASS));
    }

    /** Agrees (1) to or refuses (2) the application of a service number's message. */
    @Override
    public void serviceConfirmApply(MessageBean sourceSi, ConfirmApplyServiceMessageSubJex jex, int position) {
        ThreadPoolManager.execute(new ServiceConfirmApplyRunnable(mResultHandler, sourceSi, jex, position));
    }

    /** Agrees (0) to or refuses (1) the application of an approval message. */
    @Override
    public void confirmApply(MessageBean sourceSi, ApprovalSystemMessageSubJex jex, int position) {
        ThreadPoolManager.execute(new ConfirmApplyRunnable(mResultHandler, sourceSi, jex, position));
    }

    /**
     * The red packets of this chat, as the Me tab opens the wallet: the user's wallet signature is
     * fetched first, then the wallet's red packets open for this session: the red packet entry
     * (false) to send one, a red packet (true, its id) to open it. Without the signature the
     * network error shows.
     */
    @Override
    public void startWalletSdk(final boolean needAsync, final String redirectUrl) {
        if (!com.mivaro.snmessenger.SnApp.getApplication().isLoginOK()) {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (isFinishing()) {
                    return;
                }
                if (msg.what != 232) {
                    Toast.makeText(SessionActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle data = (Bundle) msg.obj;
                java.util.HashMap<String, String> merchantInfo =
                        (java.util.HashMap<String, String>) data.getSerializable("merchantInfo");
                String uid = LoginAccountManager.getAccount().getUid();
                SmallStaffBean user = SmallStaffCache.get(uid);
                Bundle bundle = new Bundle();
                bundle.putString("senderUserId", uid);
                bundle.putBoolean("goMyRedPackets", false);
                bundle.putString("signKey", merchantInfo.get("sign"));
                bundle.putString("userImage", data.getString("imgUrl"));
                bundle.putString("userName", user == null ? null : user.getName());
                bundle.putString("netEnv", com.mivaro.imengine.IMConstants.RED_PACKET_SERVER_TYPE);
                bundle.putString("groupId", mSessionId);
                // a group chat's packet is shared by its members, a single chat's goes to one
                bundle.putInt("hbType", mChatMode == ChatMode.GroupChat ? 2 : 1);
                bundle.putInt("groupSize", mChatMode == ChatMode.GroupChat && mCurrentRoom != null
                        ? mCurrentRoom.getMembersNum() : 1);
                if (needAsync) {
                    bundle.putString("taskOrderNo", redirectUrl);
                }
                com.mivaro.epa_plugin.EPAFusionProxy.gotoEPAByAuthLoginWithParameters(SessionActivity.this, false,
                        com.mivaro.snmessenger.util.EPAUtil.FUNCTION_KEY_IM_RED_PACKET, merchantInfo, bundle,
                        new com.mivaro.epa_plugin.EPAFusionProxy.EPAFusionByAuthLoginListener() {
                            @Override
                            public String getFPToken() {
                                return com.mivaro.snmessenger.SnApp.getApplication().getToken();
                            }

                            @Override
                            public void callExternalFunction(Context context, String event, String param) {
                            }

                            @Override
                            public Bundle getLocationInfo() {
                                return null;
                            }

                            @Override
                            public void callExternalShare(Context context, int type, String title,
                                    String description, String path, android.graphics.Bitmap thumbBmp) {
                            }

                            @Override
                            public void callExternalSharePopupWindow(Context context, String title, String content,
                                    String webPageUrl, String messageType, String extParameter, int shareType,
                                    com.mivaro.epa_plugin.EPAFusionProxy.EPAExternalShareListener listener) {
                            }
                        });
            }
        };
        com.mivaro.logic.threadpool.ThreadPoolManager.execute(
                new com.mivaro.snmessenger.businessunit.GetWalletCallParametersRunnable(handler));
    }

    /** The emoji packets the user has added, by their id (a sticker's album shows whether its packet is among them). */
    @Override
    public LinkedHashMap<String, EmojiPacketEntity> getEmojiPacketEntityMap() {
        LinkedHashMap<String, EmojiPacketEntity> packets = new LinkedHashMap<>();
        // (the storage answers null when it holds none)
        ArrayList<EmojiPacketBean> stored = EmojiPacketStorage.getAllEmojiPackets();
        for (int i = 0; stored != null && i < stored.size(); i++) {
            packets.put(stored.get(i).getEmojiPacketId(), EmojiPacketEntityUtil.getEntityByPacketBean(stored.get(i)));
        }
        return packets;
    }

    /** Opens a new work task of this chat with the message's text as its content. */
    @Override
    public void onCreateWorkTaskClick(String sourceJid) {
        startActivity(new Intent(this, com.mivaro.snmessenger.workcard.actitivy.WorkTaskActivity.class)
                .putExtra("sid", mSessionId).putExtra(EventUtils.EXTRA_SESSION_NAME, mSessionName)
                .putExtra("EXTRA_WORK_TASK_CONTENT", sourceJid));
    }

    /** Opens the group's to-do of the id (a done to-do's message names it), fetched from the server. */
    @Override
    public void startRoomToDoDetails(String mRoomJid) {
        startActivity(new Intent(this, RoomToDoDetailsActivity.class).putExtra("sid", mSessionId).putExtra("tid", mRoomJid));
    }

    /** A voice message plays through the earpiece (the play mode set in the settings): the user is told. */
    @Override
    public void showSessionAudioMsgPlayModeRemindLayout(String sessionId) {
        Toast.makeText(this, R.string.hearing_mode, Toast.LENGTH_SHORT).show();
    }

    /**
     * The owner agrees (0) to or refuses (1, with the reason) an invitation into the group; the
     * message of the session (msgId) shows the result once the server has it.
     */
    @Override
    public void confirmRoomInvite(String msgId, MessageBean sourceSi, RoomInviteConfirmMessageJex jex, int position,
                                  String inviterJid) {
        ThreadPoolManager.execute(new ConfirmRoomInviteRunnable(mResultHandler, msgId, sourceSi, jex, position, inviterJid));
    }

    /**
     * A friend request carries no handling status of its own: the server tells whether each listed
     * one still waits (its button shows), was accepted or has expired; so does an approval message
     * (the server's answer to its application: waiting, agreed or refused). Each is asked once.
     */
    private void queryRequestStatus(List<MessageBean> messages) {
        HashMap<String, MessageBean> requests = new HashMap<>();
        HashMap<String, MessageBean> approvals = new HashMap<>();
        for (MessageBean message : messages) {
            if (message.getMsgType() == 45 && message.getDirection() == 0 && message.getHandlingStatus() <= 0) {
                String requestId = ((FriendAddMessageJex) MessageResolver.parseMessageJexFromMessageBean(message)).getReqId();
                if (!TextUtils.isEmpty(requestId) && mQueriedRequests.add(requestId)) {
                    requests.put(requestId, message);
                }
            } else if (message.getMsgType() == 68 && message.getDirection() == 0 && message.getHandlingStatus() < 0) {
                String requestId = ((ApprovalSystemMessageSubJex) ((com.mivaro.imengine.entity.tcp.ext.SystemMessageJex)
                        MessageResolver.parseMessageJexFromMessageBean(message)).getSubJex()).getReqId();
                if (!TextUtils.isEmpty(requestId) && mQueriedRequests.add(requestId)) {
                    approvals.put(requestId, message);
                }
            }
        }
        if (!requests.isEmpty()) {
            ThreadPoolManager.execute(new GetRequestStatusRunnable(mSessionId, requests));
        }
        if (!approvals.isEmpty()) {
            ThreadPoolManager.execute(new com.mivaro.snmessenger.businessunit.QuerySysMsgStatusRunnable(mSessionId, approvals));
        }
    }

    /** Answers of the runnables that a received message's buttons start. */
    private class ResultHandler extends Handler {

        ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            int text;
            switch (msg.what) {
                case 1562:
                    ArrayList<RoomNoticeBean> notices = ((RoomNoticeIdRspEntity) msg.obj).getRoomNoticeBeans();
                    if (notices != null && !notices.isEmpty()) {
                        startActivity(new Intent(SessionActivity.this, RoomNoticeDetailActivity.class)
                                .putExtra(EventUtils.EXTRA_ROOM_NOTICE_BEAN, notices.get(0)));
                        return;
                    }
                    text = R.string.fail_to_operate;
                    break;
                case 371:
                    text = R.string.add_request_send_success;
                    break;
                case 372:
                case 772:
                case 773:
                    text = R.string.add_request_send_fail;
                    break;
                case 389:
                case 391:
                    text = R.string.my_number_reach_limit;
                    break;
                case 390:
                case 392:
                    text = R.string.other_number_reach_limit;
                    break;
                case 393:
                    text = R.string.confirmed;
                    break;
                case 394:
                    text = R.string.already_in_black_list;
                    break;
                case 377:
                case 283:
                case 508:
                case 582:
                    text = R.string.operate_successfully;
                    break;
                case 510:
                case 584:
                    text = R.string.expired;
                    break;
                case 284:
                    if (msg.obj instanceof String) {
                        Toast.makeText(SessionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    text = R.string.fail_to_operate;
                    break;
                default:
                    text = R.string.fail_to_operate;
                    break;
            }
            Toast.makeText(SessionActivity.this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ArrayList<WorkgroupBean> getWorkgroupBeans() {
        return new ArrayList<>();
    }

    /** Keeps the list in step with the stored messages of this session. */
    public class EventBusHandler {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateMessageEvent(MessageEvents.AddOrUpdateMessageEvent event) {
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            List<MessageBean> messages = new ArrayList<>();
            messages.add(event.getMessage());
            addOrUpdateMessages(messages);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateMessagesEvent(MessageEvents.AddOrUpdateMessagesEvent event) {
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            addOrUpdateMessages(event.getMessages());
        }

        /** A sticker of the user's own is downloaded: the emoji panel, open at them, shows it. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRoamingEmojiChangedEvent(com.mivaro.logic.events.LogicEvents.RoamingEmojiChangedEvent event) {
            mEmojiView.refreshRoamingEmojiViewsIfNecessary();
        }

        /** A download of this chat goes on: its bubble shows the progress; a voice waiting for it plays. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadEvent(FileTransferEvent.DownloadEvent event) {
            if (!mDownloadKeys.contains(event.getKey())) {
                return;
            }
            int type = event.getEventType();
            if (type == FileTransferEvent.DownloadEvent.EVENT_TYPE_SUCCESS
                    || type == FileTransferEvent.DownloadEvent.EVENT_TYPE_FAILURE
                    || type == FileTransferEvent.DownloadEvent.EVENT_TYPE_CANCELLED) {
                mDownloadKeys.remove(event.getKey());
            }
            SessionItemEntity waiting = mAudioToPlay;
            if (type == FileTransferEvent.DownloadEvent.EVENT_TYPE_SUCCESS && waiting != null
                    && event.getKey().equals(DownloadKey.generateByFileId(((ITransferFile) waiting.getMessageJex()).getObjectId()))) {
                mAudioToPlay = null;
                new SessionAudioPlayer(SessionActivity.this, waiting, SessionActivity.this)
                        .play(audioRow(mListData.indexOf(waiting)));
            }
            mChatAdpater.notifyDataSetChanged();
        }

        /** An upload of a message of this chat goes on: its bubble shows the progress. */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUploadEvent(FileTransferEvent.UploadEvent event) {
            if (event.getCallbackObj() instanceof MessageBean
                    && mListData.containsKey(((MessageBean) event.getCallbackObj()).getId())) {
                mChatAdpater.notifyDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemoveMessageEvent(MessageEvents.RemoveMessageEvent event) {
            if (!TextUtils.equals(event.getSessionId(), mSessionId)) {
                return;
            }
            mListData.remove(event.getMessage().getId());
            mChatAdpater.notifyDataSetChanged();
        }
    }

    /** A listed message is replaced; a new one is added as the newest row. */
    private void addOrUpdateMessages(List<MessageBean> messages) {
        ArrayList<MessageBean> fresh = new ArrayList<>();
        boolean added = false;
        for (MessageBean message : messages) {
            Integer id = Integer.valueOf(message.getId());
            SessionItemEntity entity = getSessionItemEntity(message);
            if (mListData.containsKey(id)) {
                int index = mListData.indexOf(mListData.get(id));
                mListData.remove(id);
                mListData.add(index, id, entity);
            } else {
                mListData.add(id, entity);
                fresh.add(message);
                added = true;
            }
        }
        queryRequestStatus(fresh);
        if (sActivateActivity.get() == this) {
            // New messages that arrive while the chat is on screen are read.
            SessionTool.batchUpdateMessageRead(mSessionId, fresh);
        }
        mChatAdpater.notifyDataSetChanged();
        if (added) {
            scrollToBottom();
        }
    }
}
