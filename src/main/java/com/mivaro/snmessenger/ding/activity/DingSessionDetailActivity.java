/*
 * Shows one ding message in full as a list header (creator, body by type, pictures, files,
 * receivers and unconfirmed count) with its replies in a ListView below. The user can reply by
 * text with @ mentions, by hold-to-talk voice, or with camera and gallery pictures. Replies are
 * fetched a page at a time on a private HandlerThread by SyncDingReplyRunnable. The result comes
 * back to InnerHandler on the main thread, and refreshList and mergeRepliesToUI merge it using the
 * mLastSeq cursor and the mAsc direction. EventBus handlers keep the list, the sequence counters,
 * confirmations and names current while the screen is open. Picture and voice files go through
 * UploadManager before the reply that carries them is sent with DingReplySender.
 */
package com.mivaro.snmessenger.ding.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.ext.ding.ApprovalDingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ding.AudioDingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ding.DingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ding.TextDingMessageJex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DingAtReplyBean;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.resolver.DingMessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DingMessageStorage;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.DingEvents;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.DingMessageFactory;
import com.mivaro.logic.sender.DingReceiptSender;
import com.mivaro.logic.sender.DingReplySender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.StaffUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.PermissionResultAction;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.browser.BrowserActivity;
import com.mivaro.snmessenger.businessunit.DingAtCleanRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.ding.DingSessionScrollListener;
import com.mivaro.snmessenger.ding.SyncDingReplyRunnable;
import com.mivaro.snmessenger.ding.adapter.DingGridViewAdapter;
import com.mivaro.snmessenger.ding.adapter.DingSessionReplyAdapter;
import com.mivaro.snmessenger.ding.widget.DingAudioLayout;
import com.mivaro.snmessenger.ding.widget.DingFileLayout;
import com.mivaro.snmessenger.ding.widget.DingSessionInputBar;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.entity.DingRecordEntity;
import com.mivaro.snmessenger.entity.DingReplyItemEntity;
import com.mivaro.snmessenger.entity.DingSessionItemEntity;
import com.mivaro.snmessenger.memberinfor.ContactInfoActivity;
import com.mivaro.snmessenger.memberinfor.SaasStaffInfoActivity;
import com.mivaro.snmessenger.memberinfor.StrangerInfoActivity;
import com.mivaro.snmessenger.picture.browser.Image;
import com.mivaro.snmessenger.picture.browser.MediaPreviewActivity;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.session.AtContent;
import com.mivaro.snmessenger.session.ImageViewActivity;
import com.mivaro.snmessenger.session.listener.ListenerFactory.DingAudioClickListener;
import com.mivaro.snmessenger.session.listener.ListenerFactory.DingFileClickListener;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.Utility;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.NotificationUtil;
import com.mivaro.snmessenger.util.PlayerManager;
import com.mivaro.snmessenger.util.RecordServiceUtil;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PictureGridView;
import com.mivaro.snmessenger.widget.PopMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc: 钉消息详情，列表样式
 */

public class DingSessionDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        DingSessionScrollListener.DingSessionScrollCallBack, DingSessionInputBar.InputBarCallBack {
    private static final String TAG = DingSessionDetailActivity.class.getSimpleName();
    /**
     * Message code for InnerHandler's forward failure, sent from the background
     * forward-to-operator task; it sits beside the 709 and 397 codes handled in the same switch.
     */
    private static final int MSG_ADD_RECEIVER_FAIL = 1;

    /**
     * Scroll listener that asks for more pages and holds the in-flight pulling flag that
     * pullHistory checks and sets and InnerHandler clears; it is created in showData, so anything
     * touching it must run after showData.
     */
    private DingSessionScrollListener mDingSessionScrollListener;

    /**
     * Subscriber object registered on the default EventBus in onCreate and unregistered in
     * onDestroy; all of its handlers run on the main thread.
     */
    private EventBusHandler mEventBusHandler;

    private String mMyJid;

    /**
     * Ding session being shown, taken either from the @ reply bean or from the plain session id
     * extra; the session-scoped event handlers compare incoming ids against it.
     */
    private String mSessionId;
    private View mLoadingProgressLayout;

    /* headerView */
    private ImageView mCreatorPortrait;
    private TextView mCreatorName;
    private TextView mCreateTime;
    private TextView mTextContent;
    private DingAudioLayout mAudioLayout;
    private PictureGridView mGridView;
    private LinearLayout mFileLayout;
    private LinearLayout mCheckDetailLayout;
    private TextView mCheckDetail;
    private TextView mForwardToOperator;
    /**
     * Approval detail URL from an approval-type ding; the check-detail row that opens it in
     * BrowserActivity is only made visible when this is non-empty.
     */
    private String mLinkUrl;
    private TextView mNotConfirmText;
    private TextView mReplyCountText;
    private LinearLayout mSortLayout;
    private View mReceiverLayout;
    private TextView mReceiverName;

    /**
     * Receivers of the ding, replaced whenever AddOrUpdateDingMessageEvent arrives;
     * refreshReceiverName sorts it in place and doAfterGetVCard overwrites nick names in it.
     */
    private ArrayList<DingMemberBean> mMemberBeans;

    /**
     * True until the first refreshList after opening or after a sort switch; while it is set,
     * refreshList does not shift the selection by jumpCount, so a fresh first page keeps its
     * natural position.
     */
    private boolean mIsInitialPullingHistory = true;
    /**
     * Reply order: false lists newest first and pages downward from the highest seq, true lists
     * oldest first and pages upward from seq 0.
     */
    private boolean mAsc = false;
    private TextView mRecordText;// 录音动画文字
    /* listView */
    private ListView mReplyListView;
    private DingSessionReplyAdapter mReplyAdapter;
    /**
     * Reply rows keyed by reply id and kept in display order; the adapter and the scroll listener
     * get this same instance, and it is only changed from main-thread code here, followed by
     * notifyDataSetChanged.
     */
    private HashList<String, DingReplyItemEntity> mListData = new HashList<>();
    /**
     * Number of replies requested per page by pullHistory(); pullHistory(long) computes its own
     * size instead.
     */
    private int SYNC_DING_REPLY_PAGE_SIZE=18;

    /* inputBar */
    private DingSessionInputBar mAttachmentBar;
    private IconText mAddElement;
    private LinearLayout mEditTextLayout;
    private EditText mInputMessage;
    private IconText mRecord;
    private Button mPressSpeak;
    private IconText mSendMessage;
    private IconText mExpression;
    private EmojiView mEmojiView;
    private InputMethodManager mInputMethodManager;
    private LinearLayout mRecordAnimLayout;// 录音动画布局
    private ImageView mRecordImage;
    private AnimationDrawable mRecordAnim;// 录音动画
    /**
     * True while the voice panel is shown or a recording is in progress; the record button,
     * touches on press_speak and the record timers flip it.
     */
    private boolean mIsCurrentRecord = false;
    /**
     * Raw screen coordinates of the ACTION_DOWN on press_speak; ACTION_MOVE measures drag distance
     * from here to decide between sending and cancelling.
     */
    private float mStartX = 0;
    private float mStartY = 0;
    /**
     * Whether the recording that ends next should be uploaded; set false once the finger slides
     * out of the send zone and read by RecordReceiver when the duration broadcast arrives.
     */
    private boolean mIsSendRecord = true;
    /**
     * Set when the countdown stops a recording at its limit, so the next duration broadcast is
     * sent as 60 seconds; cleared once used.
     */
    private boolean mIsMaxTimeOfAudio = false;
    /**
     * Target file handed to the camera app; on result 1009 it is either opened in the preview or
     * deleted.
     */
    private File mCameraFileSource;
    private BroadcastReceiver mRecordReceiver;

    private PlayerManager mPlayerManager;

    /**
     * Paging cursor of reply seqs. Newest-first it starts at maxSeq + 1 and falls to the lowest
     * seq merged; oldest-first it starts at 0 and rises to the highest. mergeRepliesToUI only
     * accepts a reply adjacent to it, and every pull starts from it.
     */
    private long mLastSeq;

    /**
     * Reply the user came here for through an @ notification; refreshList scrolls to it, then
     * clears this so later refreshes don't jump back.
     */
    private DingAtReplyBean mAtReplyBean;

    /**
     * Private thread that runs SyncDingReplyRunnable so the reply query stays off the main thread;
     * started first thing in onCreate, and its looper is quit in onDestroy.
     */
    private final HandlerThread mWorkerThread = new HandlerThread(TAG);
    private Handler mWorker = null;

    /**
     * Created during field initialisation on the main thread, so it runs on the main looper;
     * background tasks report sync results, vCard completion and forward failure through it.
     */
    public Handler mHandler = new InnerHandler();

    private String mDingCreatorJid;
    private DingSessionBean mDingSessionBean;

    /**
     * True when the current user created this ding; it is passed along with every
     * DingReplySender.send call.
     */
    private boolean mIsMyDingSession;
    private DingMessageBx mDingMessageBx;
    /**
     * Count of receivers not yet confirmed; recounted from zero on message updates and decremented
     * on each new confirmation.
     */
    private int mUnread = 0;

    private TextWatcher mInputTextWatcher = new InputTextWatcher();

    /**
     * @ mentions chosen for the text being composed; filled when the picker returns and emptied by
     * sendTextMessageImpl on each send.
     */
    private final ArrayList<AtEntity> mAtEntities = new ArrayList<>();

    /**
     * Approval operators who are not already receivers; sent to addDingMembers when the forward
     * button is pressed.
     */
    private ArrayList<String> mOperatorJidList = new ArrayList<>();// 转发给操作人
    /**
     * 获取成员信息后才可以能读取成员信息跳转成员信息页面
     */
    private boolean mIsGetVCardFinish = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_detail);
        // The worker thread must be started before getLooper, which returns null for a thread that
        // is not alive; the Handler bound to it is what runOnWorkerThread posts to.
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());

        mMyJid = LoginAccountManager.getAccount().getUid();
        Intent intent = getIntent();
        // An @ reply bean takes precedence over a plain session id; with neither there is nothing
        // to show, and the screen closes at once.
        if (intent.hasExtra(EventUtils.EXTRA_DING_SESSION_AT_REPLY_BEAN)) {
            mAtReplyBean = intent.getParcelableExtra(EventUtils.EXTRA_DING_SESSION_AT_REPLY_BEAN);
            mSessionId = mAtReplyBean.getSessionId();
        } else if (intent.hasExtra(EventUtils.EXTRA_DING_SESSION_ID)) {
            mSessionId = intent.getStringExtra(EventUtils.EXTRA_DING_SESSION_ID);
        } else {
            finish();
            Toast.makeText(this, R.string.ding_message_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        // Needs mSessionId, so it must follow the extras; the work runs on the shared thread pool.
        clearDingAt();
        // Loaded from local storage on the main thread; a missing record closes the screen with a
        // toast.
        mDingMessageBx = DingMessageStorage.getDingMessage(mSessionId);
        if (mDingMessageBx == null) {
            finish();
            Toast.makeText(this, R.string.ding_message_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        mDingSessionBean = mDingMessageBx.getSession();
        mIsMyDingSession = TextUtils.equals(mMyJid, mDingSessionBean.getCreator());
        // Sends this user's confirmation receipt on open when the session is not confirmed yet.
        if (!mDingSessionBean.isConfirm()) {
            DingReceiptSender.sendConfirm(mDingSessionBean.getSessionId());
        }

        // Newest-first paging starts just above the highest seq so the first page includes the
        // latest reply; e.g. maxSeq 40 gives cursor 41, and mergeRepliesToUI then accepts seq 40
        // first.
        mLastSeq=mDingSessionBean.getMaxSeq()+1;

        // setupViews must run before showData, which fills those views and creates the scroll
        // listener that pullHistory uses.
        setupViews();
        showData();

        // When the @ reply lies more than one page below the cursor, one larger page is requested
        // to reach it; e.g. cursor 41 and @ seq 10 are 31 apart, more than 18, so pullHistory(10)
        // asks for 32 replies.
        if (mAtReplyBean!=null&&(mLastSeq-mAtReplyBean.getSeq())>SYNC_DING_REPLY_PAGE_SIZE){
            pullHistory(mAtReplyBean.getSeq());
        }else {
            pullHistory();
        }

        mPlayerManager = PlayerManager.getManager();
        mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // 注册事件监听
        mEventBusHandler = new EventBusHandler();
        // Registered after the first pull is queued; sync results reach the screen through
        // mHandler, not EventBus.
        EventBus.getDefault().register(mEventBusHandler);
        // 录音广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(EventUtils.ACTION_RECORD_TIME);
        mFilter.addAction(EventUtils.ACTION_RECORD_CLOCK);
        mRecordReceiver = new RecordReceiver();
        // Receives the recorder's duration and time-limit broadcasts; unregistered in onDestroy.
        registerReceiver(mRecordReceiver, mFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper drops any sync request still queued on the worker thread.
        stopWorkerThread();
        // These fields stay null when onCreate returned early for a missing ding, hence the
        // checks.
        if (mRecordReceiver != null) {
            unregisterReceiver(mRecordReceiver);
        }
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        if (mPlayerManager != null) {
            mPlayerManager.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerManager != null) {
            // Stops any ding voice that is playing when the screen leaves the foreground; the
            // player is released only in onDestroy.
            mPlayerManager.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the system notification for this session each time the screen comes to the front.
        NotificationUtil.cancelMessageNotification(mSessionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1009: {
                // 拍照返回
                if (resultCode == RESULT_OK) {
                    // Reached only after getPic created mCameraFileSource; toPreview returns
                    // silently if the camera wrote no file.
                    toPreview();
                } else {
                    if (mCameraFileSource != null) {
                        // Removes the pre-named target file when the capture did not succeed.
                        mCameraFileSource.delete();
                    }
                }
                break;
            }
            case 1010: {
                // 拍照预览返回
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<MediaSendEntity> list = data.getExtras().getParcelableArrayList(
                            EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    if (list != null) {
                        // The preview returns the photos the user kept; they are uploaded and sent
                        // together as one reply.
                        uploadAndSendImage(list);
                    }
                }
                break;
            }
            case 1001: {
                // 选择图片返回
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<MediaSendEntity> newPictures = data.getExtras().getParcelableArrayList(
                            EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    // uploadAndSendImage checks for a null or empty list itself.
                    uploadAndSendImage(newPictures);
                }
                break;
            }
            case 1024: {
                // @选人返回
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<SmallStaffBean> list = data
                            .getParcelableArrayListExtra(EventUtils.EXTRA_DING_NOTIFY_STAFFS);
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                    // Starts from the current text, so the chosen names are added where the user
                    // typed '@'.
                    StringBuilder builder = new StringBuilder(mInputMessage.getText());
                    for (int i = 0; i < list.size(); i++) {
                        SmallStaffBean staff = list.get(i);
                        String name = null;
                        String nickName = null;
                        if (staff != null) {
                            name = staff.getName();
                            nickName = staff.getDisplayName();

                        }
                        AtEntity atContent = new AtEntity(staff.getJid(), name,nickName);
                        mAtEntities.add(atContent);

                        // Each pick replaces a trailing '@' when the text ends with one, otherwise
                        // it is appended; e.g. with 'hi @' and one pick, the '@' becomes that
                        // pick's show string.
                        if (builder.toString().endsWith("@")) {
                            builder.replace(builder.length() - 1, builder.length(), atContent.toShowString());
                        } else {
                            builder.append(atContent.toShowString());
                        }
                    }
                    // Emoji codes are turned into images, and setting the text runs
                    // InputTextWatcher again, which updates the send and add keys.
                    mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(builder));
                    // 设置光标位置
                    Editable editable = mInputMessage.getText();
                    // The cursor moves to the end so typing continues after the inserted names.
                    Selection.setSelection(editable, editable.length());
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 更新接收人名称
     */
    private void refreshReceiverName() {
        // Sorting mutates mMemberBeans in place, oldest receiver first, so the names kept for
        // display are the most recently added ones.
        StringBuffer receiverName = new StringBuffer();
        int size = mMemberBeans.size();
        Collections.sort(mMemberBeans, new ComparatorMember());
        for (int i = 0; i < size; i++) {
            // 成员多于三个时只显示最后三个成员的名称
            if (size > 3 && i < size - 3) {
                continue;
            }
            DingMemberBean dingMemberBean = mMemberBeans.get(i);
            // Name precedence: the cached staff display name, then the member's nick name, then
            // empty text.
            SmallStaffBean staff = SmallStaffCache.get(dingMemberBean.getJid());
            String receiver = null;
            if (staff!=null){
                receiver =staff.getDisplayName();
            }
            if (TextUtils.isEmpty(receiver)) {
                receiver = dingMemberBean.getNickName();
            }
            if (receiver == null) {
                receiver = "";
            }
            receiverName.append(receiver);
            // The divider follows every shown name except the last; with five members, indices 2,
            // 3 and 4 show as C, divider, D, divider, E.
            if (i < size - 1) {
                receiverName.append(getString(R.string.receiver_divider));
            }
        }
        // With more than three receivers, the format string also gets the full count, e.g. the
        // last three names and 5.
        if (size > 3) {
            mReceiverName.setText(getString(R.string.receiver_name_format, receiverName.toString(),
                    mMemberBeans.size()));
        } else {
            mReceiverName.setText(receiverName.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
            case R.id.check_detail_layout: {
                // 跳转到后台webView对应的审批详情页面
                Intent intent = new Intent(DingSessionDetailActivity.this, BrowserActivity.class);
                intent.putExtra(EventUtils.EXTRA_LINK_URL, mLinkUrl);
                startActivity(intent);
            }
            break;
            case R.id.ding_not_confirm_count: {
                // 跳转到未确认详情
                Intent intent = new Intent(DingSessionDetailActivity.this, DingConfirmDetailActivity.class);
                intent.putExtra(EventUtils.EXTRA_DING_SESSION_ID, mSessionId);
                startActivity(intent);

            }
            break;
            case R.id.time_sort_layout: {
                // 切换排序
                if (mDingSessionScrollListener.isPullingHistory()) {
                    return;
                }
                // Resets the cursor to the start of the new direction: 0 for oldest-first, maxSeq
                // + 1 for newest-first.
                mAsc = !mAsc;
                if (mAsc) {
                    mLastSeq = 0;
                } else {
                    mLastSeq = mDingSessionBean.getMaxSeq() + 1;
                }
                mDingSessionScrollListener.setAsc(mAsc);
                // A disabled sort layout marks a switch in progress: refreshList clears the list
                // before merging the next page, onNewDingReplyEvent drops live replies, and
                // InnerHandler enables the layout again when the page arrives.
                mSortLayout.setEnabled(false);
                pullHistory();
            }
            break;
            case R.id.receive_member: {
                // The receiver screen opens only once vCards are ready.
                if (!mIsGetVCardFinish) {
                    return;
                }
                Intent intent = new Intent(this, DingSessionReceiverActivity.class);
                intent.putExtra(EventUtils.EXTRA_DING_CREATOR, mDingCreatorJid);
                intent.putExtra(EventUtils.EXTRA_DING_MEMBER_BEANS, mMemberBeans);
                intent.putExtra(EventUtils.EXTRA_DING_SESSION_ID, mSessionId);
                // This click passes mode 0, while the @ picker in InputTextWatcher passes mode 1
                // and waits for a result.
                intent.putExtra(EventUtils.EXTRA_DING_RECEIVER_MODE, 0);
                startActivity(intent);
            }
            break;
            case R.id.forward_to_operator: {
                // 转发给审批操作人
                ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
                // When offline, shows a network error and leaves the button visible.
                if (!SnApp.getApplication().isLoginOK()) {
                    Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is hidden before the request; if the request fails, a toast appears
                // but the button stays hidden.
                mForwardToOperator.setVisibility(View.GONE);
                ThreadPoolManager.execute(new BusinessRunnable() {
                    @Override
                    public void run() {
                        // addDingMembers runs on the thread pool, and a false result is passed
                        // back to the main thread through mHandler.
                        if (!conn.addDingMembers(mSessionId, mOperatorJidList)) {
                            mHandler.sendEmptyMessage(MSG_ADD_RECEIVER_FAIL);
                        }
                    }
                });
            }
            break;
            case R.id.record: {
                // Switching to the voice panel first needs the audio permission; when it is
                // denied, nothing changes apart from a log line.
                requestPermissionsIfNecessary(new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionResultAction() {
                        @Override
                        public void onGranted() {
                            // mIsCurrentRecord doubles as the panel mode here: when it is set, the
                            // hold-to-talk button is showing, so a tap goes back to the keyboard.
                            if (mIsCurrentRecord) {
                                mIsCurrentRecord = false;
                                showKeyboard();
                            } else {
                                mIsCurrentRecord = true;
                                showRecord();
                            }
                        }

                        @Override
                        public void onDenied() {
                            LogX.d(TAG, "permission denied");
                        }
                    });
            }
            break;
            case R.id.edit_text_layout:
            case R.id.input_message: {
                // Tapping the text area brings the keyboard back and closes both the attachment
                // bar and the emoji panel.
                mInputMethodManager.showSoftInput(getCurrentFocus(), 0);
                mInputMessage.requestFocus();
                mAttachmentBar.setVisibility(View.GONE);
                mExpression.setText(R.string.ttf_expression);
                mEmojiView.setVisibility(View.GONE);
            }
            break;
            case R.id.addElement: {
                mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                // If voice mode was active, the text field is restored first.
                if (mEditTextLayout.getVisibility() == View.GONE) {
                    mPressSpeak.setVisibility(View.GONE);
                    mEditTextLayout.setVisibility(View.VISIBLE);
                    mInputMessage.requestFocus();
                    mRecord.setText(R.string.ttf_record);
                }
                // Three cases: if the emoji panel is open, switch to attachments; if only the
                // attachment bar is open, close it; otherwise open the attachment bar.
                if (mAttachmentBar.getVisibility() == View.GONE && mEmojiView.getVisibility() == View.VISIBLE) {
                    mEmojiView.setVisibility(View.GONE);
                    mAttachmentBar.setVisibility(View.VISIBLE);
                    mExpression.setText(R.string.ttf_expression);
                } else if (mAttachmentBar.getVisibility() == View.VISIBLE && mEmojiView.getVisibility() == View.GONE) {
                    mAttachmentBar.setVisibility(View.GONE);
                } else {
                    mAttachmentBar.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.insert_mode: {
                // The emoji key also leaves voice mode.
                mIsCurrentRecord = false;
                showOrHideEmojiView();
            }
            break;
            case R.id.send_message: {
                // The text is cleared at once; onDingReplySentSuccessEvent clears it again when
                // the send succeeds.
                sendTextMessage(mInputMessage.getText().toString());
                mInputMessage.setText("");
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.press_speak) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mStartX = event.getRawX();
                mStartY = event.getRawY();

                // Without mounted external storage no recording starts, though ACTION_UP still
                // asks the service to stop.
                if (!FileUtil.isSDCARDMounted()) {
                    Toast.makeText(this, R.string.plug_out_sdcard, Toast.LENGTH_SHORT).show();
                } else {
                    mIsSendRecord = true;

                    mRecordText.setText(R.string.slide_up_to_cancel);

                    // Recording runs in a service; RecordReceiver listens for the broadcasts that
                    // report its duration and time limit.
                    RecordServiceUtil.startRecordService(this, "ding_session_id");

                    mRecordAnimLayout.setVisibility(View.VISIBLE);
                    mIsCurrentRecord = true;
                    mRecordImage.setBackgroundResource(R.drawable.speak_animation);
                    mRecordAnim = (AnimationDrawable) mRecordImage.getBackground();
                    mRecordAnim.start();
                }
            } else if (MotionEvent.ACTION_UP == event.getAction()) {
                // Lifting the finger only stops the service; whether the clip is sent is decided
                // by mIsSendRecord when the duration broadcast comes in.
                mRecordAnimLayout.setVisibility(View.GONE);
                mIsCurrentRecord = false;
                RecordServiceUtil.stopRecordService(this);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float tempX = event.getRawX();
                float tempY = event.getRawY();
                // Both deltas are positive when the finger has moved up or left of where it went
                // down.
                float deltaX = mStartX - tempX;
                float deltaY = mStartY - tempY;

                // Send zone: less than half the button height upward and less than two thirds of
                // its width leftward. E.g. on a 100 px tall button, a 60 px slide up is not below
                // 50, so the clip is marked to cancel. The halving is integer division done before
                // the cast.
                if (deltaY < (float) (mPressSpeak.getHeight() / 2) && deltaX < (float) (mPressSpeak.getWidth() * 2 / 3)) {
                    // The drawable and animation are reset only when the label actually changes,
                    // so repeated MOVE events don't restart the animation.
                    if (!TextUtils.equals(mRecordText.getText(), getString(R.string.slide_up_to_cancel))) {
                        mRecordImage.setBackgroundResource(R.drawable.speak_animation);
                        mRecordText.setText(R.string.slide_up_to_cancel);
                        mRecordAnim = (AnimationDrawable) mRecordImage.getBackground();
                        mRecordAnim.start();
                    }
                    mIsSendRecord = true;
                } else {
                    if (!TextUtils.equals(mRecordText.getText(), getString(R.string.release_to_cancel_delivery))) {
                        mRecordImage.setBackgroundResource(R.drawable.g_send_cancel);
                        mRecordText.setText(R.string.release_to_cancel_delivery);
                    }

                    mIsSendRecord = false;
                }
            }
        }
        // Returning false keeps the Button's own touch handling, so its pressed state still
        // follows the finger; RecordReceiver reads isPressed.
        return false;
    }

    @Override
    public void getPic(int type) {
        switch (type) {
            case 1009: {
                // 拍照
                if (FileUtil.isSDCARDMounted()) {
                    try {
                        // The camera is probed before any file is prepared, so an unusable camera
                        // leaves nothing behind.
                        if (!Utility.isCameraCanUse()) {
                            Toast.makeText(this, R.string.get_camera_fail, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File file = new File(FileUtil.CAMERA_FILE_PATH);
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                Toast.makeText(this, R.string.create_directory_fail, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // The name is the capture time to the second, in the form
                        // IMG_yyyyMMdd_HHmmss.jpg, so two captures within one second map to the
                        // same file.
                        String name = String.format("IMG_%s.jpg", DateFormat.format("yyyyMMdd_HHmmss",
                                Calendar.getInstance(Locale.CHINA)));
                        mCameraFileSource = new File(file, name);
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                        // The camera writes to this file Uri, so the handling of result 1009 works
                        // from mCameraFileSource rather than from the returned Intent.
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFileSource));
                        openCameraIntent.putExtra("orientation", 0);
                        startActivityForResult(openCameraIntent, 1009);
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.no_photos, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first, then the attachment bar, and leaves the screen only
        // when neither is open.
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            hideEmojiView();
        } else if (mAttachmentBar.getVisibility() == View.VISIBLE) {
            mAttachmentBar.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void setupViews() {
        this.findViewById(R.id.back).setOnClickListener(this);
        TextView textViewTitle = (TextView) this.findViewById(R.id.title);
        textViewTitle.setText(R.string.message_details);

        mReplyListView = (ListView) this.findViewById(R.id.ding_reply_list_view);
        View ding_detail_content = LayoutInflater.from(this).inflate(R.layout.ding_detail_content, null);
        // The ding body is a non-selectable header, which shifts every reply's list position by
        // getHeaderViewsCount(); scroll targets elsewhere add that count.
        mReplyListView.addHeaderView(ding_detail_content, null, false);
        mLoadingProgressLayout = this.findViewById(R.id.loading_progress_layout);
        // Touching the reply list closes an open emoji panel or attachment bar; returning false
        // lets the list still scroll.
        mReplyListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mEmojiView.getVisibility() == View.VISIBLE) {
                    hideEmojiView();
                } else if (mAttachmentBar.getVisibility() == View.VISIBLE) {
                    mAttachmentBar.setVisibility(View.GONE);
                }
                return false;
            }
        });
        /* 初始化headerView */
        mCreatorPortrait = (ImageView) ding_detail_content.findViewById(R.id.creator_portrait);
        mCreatorName = (TextView) ding_detail_content.findViewById(R.id.creator_name);
        mCreateTime = (TextView) ding_detail_content.findViewById(R.id.create_time);
        mTextContent = (TextView) ding_detail_content.findViewById(R.id.text_content);
        // A long press offers a single copy action that puts the shown text on the clipboard.
        mTextContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                List<PopMenuItem> menuItemList = new ArrayList<>();
                menuItemList.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SysApplication.copyToClipboard(mTextContent.getText().toString());
                        Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                    }
                }));

                LongClickPopUpMenu longClickPopUpMenu = new LongClickPopUpMenu(DingSessionDetailActivity.this,menuItemList);
                longClickPopUpMenu.show(v);
                return true;
            }
        });
        mAudioLayout = (DingAudioLayout) ding_detail_content.findViewById(R.id.audio_layout);
        mGridView = (PictureGridView) ding_detail_content.findViewById(R.id.picture_grid_view);
        mFileLayout = (LinearLayout) ding_detail_content.findViewById(R.id.ding_file_layout);
        mCheckDetailLayout = (LinearLayout) ding_detail_content.findViewById(R.id.check_detail_layout);
        mCheckDetail = (TextView) ding_detail_content.findViewById(R.id.check_detail);
        mCheckDetailLayout.setOnClickListener(this);
        // The forward button is found in the activity layout, not in the header view.
        mForwardToOperator = (TextView) this.findViewById(R.id.forward_to_operator);
        mForwardToOperator.setOnClickListener(this);
        mNotConfirmText = (TextView) ding_detail_content.findViewById(R.id.ding_not_confirm_count);
        mNotConfirmText.setOnClickListener(this);
        mReplyCountText = (TextView) ding_detail_content.findViewById(R.id.ding_reply_count);
        mSortLayout = (LinearLayout) ding_detail_content.findViewById(R.id.time_sort_layout);
        mSortLayout.setOnClickListener(this);
        mReceiverLayout = ding_detail_content.findViewById(R.id.receive_member);
        mReceiverLayout.setOnClickListener(this);
        mReceiverName = (TextView) ding_detail_content.findViewById(R.id.member_name);

        // bottom inputbar

        // 录音键盘
        mRecord = (IconText) this.findViewById(R.id.record);
        mRecord.setText(R.string.ttf_record);
        mRecord.setOnClickListener(this);
        mEditTextLayout = (LinearLayout) this.findViewById(R.id.edit_text_layout);
        mEditTextLayout.setOnClickListener(this);
        mInputMessage = (EditText) this.findViewById(R.id.input_message);
        mInputMessage.addTextChangedListener(mInputTextWatcher);
        mInputMessage.setOnClickListener(this);
        mInputMessage.setOnKeyListener(new DelAtEditTextOnKeyListener());
        mPressSpeak = (Button) this.findViewById(R.id.press_speak);
        // Voice and send controls start hidden; InputTextWatcher shows the send key once there is
        // text.
        mPressSpeak.setVisibility(View.GONE);
        mPressSpeak.setOnTouchListener(this);

        mRecordAnimLayout = (LinearLayout) this.findViewById(R.id.speak_record_anim_layout);
        mRecordText = (TextView) this.findViewById(R.id.record_text);
        mRecordImage = (ImageView) this.findViewById(R.id.speak_anim_image);
        mRecordImage.setBackgroundResource(R.drawable.speak_animation);
        mRecordAnim = (AnimationDrawable) mRecordImage.getBackground();

        mExpression = (IconText) this.findViewById(R.id.insert_mode);
        mExpression.setOnClickListener(this);

        mAddElement = (IconText) this.findViewById(R.id.addElement);
        mAddElement.setOnClickListener(this);
        mSendMessage = (IconText) this.findViewById(R.id.send_message);
        mSendMessage.setOnClickListener(this);
        mSendMessage.setVisibility(View.GONE);
        mAttachmentBar = (DingSessionInputBar) this.findViewById(R.id.input_bar_add_attachment);
        mAttachmentBar.changeLayout();
        mEmojiView = (EmojiView) this.findViewById(R.id.emoji);
        // Emoji picks are inserted into mInputMessage through this callback.
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
    }

    private void stopWorkerThread() {
        // HandlerThread.getLooper returns null when the thread is no longer alive, hence the
        // check.
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Handles the recorder broadcasts on the main thread and turns a finished recording into an
     * uploaded voice reply.
     */
    public class RecordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, EventUtils.ACTION_RECORD_TIME)) {
                // The extra read here is used as the recorded file's path and as the upload file
                // name.
                String recordPath = intent.getStringExtra(EventUtils.EXTRA_RECORD_DURATION);
                int time = intent.getIntExtra(EventUtils.EXTRA_DURATION_TIME, 0);
                // Clips under one second are dropped: the warning state is set and the panel
                // hidden again within the same call, and nothing is uploaded.
                if (time < 1) {
                    mRecordAnimLayout.setVisibility(View.VISIBLE);
                    mIsCurrentRecord = true;
                    mRecordImage.setBackgroundResource(R.drawable.g_send_wainning);
                    mRecordText.setText(R.string.under_time);
                    mRecordAnimLayout.setVisibility(View.GONE);
                    mIsCurrentRecord = false;
                    return;
                }

                // A clip cancelled by sliding away is discarded, and the press button is enabled
                // again.
                if (!mIsSendRecord) {
                    mPressSpeak.setEnabled(true);
                    return;
                }

                // After the countdown stop, the duration is sent as 60 whatever value was
                // broadcast.
                if (mIsMaxTimeOfAudio) {
                    time = 60;
                    mIsMaxTimeOfAudio = false;
                }

                // With no file, the broadcast is ignored.
                File file = FileUtil.newAudioFile(recordPath);
                if (file == null) {
                    return;
                }
                DingRecordEntity dingRecordEntity = new DingRecordEntity();
                dingRecordEntity.setPath(file.getAbsolutePath());
                AudioDingMessageJex audioDingMessageJex = new AudioDingMessageJex();
                // Duration, size and name travel in the audio payload; the file id is filled in
                // after the upload.
                audioDingMessageJex.setDuration(time);
                audioDingMessageJex.setFileSize(file.length());
                audioDingMessageJex.setFileName(recordPath);
                dingRecordEntity.setAudioDingMessageJex(audioDingMessageJex);
                uploadAndSendAudio(dingRecordEntity);

            } else if (TextUtils.equals(action, EventUtils.ACTION_RECORD_CLOCK)) {
                // The limit warning is shown only while the user still holds the button or the
                // recording panel is up.
                if (mPressSpeak.isPressed()||mRecordAnimLayout.getVisibility()!=View.GONE) {
                    // Ticks once a second, each toasting millisUntilFinished / 1000, so the
                    // numbers count down from about 5. On finish it stops the service and sets
                    // mIsMaxTimeOfAudio, so the next duration broadcast is sent as 60 seconds.
                    new CountDownTimer(5 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Toast.makeText(DingSessionDetailActivity.this,
                                    getString(R.string.record_remaining_time, millisUntilFinished / 1000), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            RecordServiceUtil.stopRecordService(DingSessionDetailActivity.this);
                            mIsMaxTimeOfAudio = true;
                            mRecordAnimLayout.setVisibility(View.GONE);
                            mIsCurrentRecord = false;
                            // Clears the pressed state, so a later limit broadcast no longer sees
                            // the button held.
                            mPressSpeak.setPressed(false);
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Voice mode: the hold-to-talk button replaces the text field, the other panels close, the
     * keyboard hides, and the record key shows a keyboard icon.
     */
    private void showRecord() {
        mRecord.setText(R.string.ttf_keyboard);
        mAttachmentBar.setVisibility(View.GONE);
        mEmojiView.setVisibility(View.GONE);
        mPressSpeak.setVisibility(View.VISIBLE);
        mEditTextLayout.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_expression);
        mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
    }

    /**
     * Back to text mode; toggleSoftInput shows the keyboard when it is hidden and hides it when it
     * is shown.
     */
    private void showKeyboard() {
        mRecord.setText(R.string.ttf_record);
        mAttachmentBar.setVisibility(View.GONE);
        mEmojiView.setVisibility(View.GONE);
        mPressSpeak.setVisibility(View.GONE);
        mEditTextLayout.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_expression);
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {// 隐藏
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * Hides the keyboard first and shows the panel 100 ms later through mHandler; the emoji key
     * then shows a keyboard icon.
     */
    private void showEmojiView() {
        mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEmojiView.setVisibility(View.VISIBLE);
                mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
                mRecord.setText(R.string.ttf_record);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mInputMessage.requestFocus();
                mAttachmentBar.setVisibility(View.GONE);
                mPressSpeak.setVisibility(View.GONE);
                mExpression.setText(R.string.ttf_keyboard);
            }
        }, 100L);
    }

    /**
     * Closing the emoji panel toggles the keyboard, returning to typing.
     */
    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_expression);
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showData() {
        // Jids whose vCards may need fetching: all receivers, the creator, and for approvals the
        // operators who are not receivers.
        HashSet<String> noVcards = new HashSet<>();
        mMemberBeans = mDingMessageBx.getMembers();
        if (mMemberBeans != null && !mMemberBeans.isEmpty()) {
            refreshReceiverName();
            for (int i = 0; i < mMemberBeans.size(); i++) {
                DingMemberBean dingMemberBean = mMemberBeans.get(i);
                noVcards.add(dingMemberBean.getJid());
                // Initial unconfirmed count; the EventBus handlers keep it up to date afterwards.
                if (!dingMemberBean.isConfirm()) {
                    mUnread++;
                }
            }
            // When everyone has confirmed, the text keeps its layout default here; the event
            // handlers are what set the all-read text.
            if (mUnread > 0) {
                mNotConfirmText.setText(this.getString(R.string.ding_not_confirm_count_formatter, mUnread));
            }
        }
        mDingCreatorJid = mDingSessionBean.getCreator();
        noVcards.add(mDingCreatorJid);
        // Creator name: the cached display name, or the nick stored on the session when the staff
        // is not cached or its name is empty.
        SmallStaffBean staff = SmallStaffCache.get(mDingCreatorJid);
        String creatorName, creatorAvatar = null;
        if (staff == null) {
            creatorName = mDingSessionBean.getCreatorNick();
        } else {
            creatorName = staff.getDisplayName();
            if (TextUtils.isEmpty(creatorName)) {
                creatorName = mDingSessionBean.getCreatorNick();
            }
            creatorAvatar = staff.getPortraitId();
        }
        mCreatorName.setText(creatorName);
        // The portrait loads through PictureDisplayer, using the default image both as placeholder
        // and on failure; with no portrait id, the default image is set directly.
        if (!TextUtils.isEmpty(creatorAvatar)) {
            Resources resources = this.getResources();
            Drawable defaultAvatar = resources.getDrawable(R.drawable.portrait_default);
            Drawable failureAvatar = resources.getDrawable(R.drawable.portrait_default);
            PictureDisplayer.displayPortrait(mCreatorPortrait, creatorAvatar, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultAvatar, failureAvatar, null);
        } else {
            mCreatorPortrait.setImageResource(R.drawable.portrait_default);
        }
        mCreateTime.setText(SessionTool.formatDateString(mDingSessionBean.getCreateTime(), true));
        // staff is the cache lookup made when the screen opened; later vCard updates refresh the
        // portrait but not which screen this click opens.
        mCreatorPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Non-partners with a group id go to ContactInfoActivity, other non-partners to
                // StrangerInfoActivity, and partners to SaasStaffInfoActivity; each gets the
                // creator's jid.
                if (StaffUtils.notPartner(staff)) {
                    if (staff != null && !TextUtils.isEmpty(staff.getGroupId())) {
                        intent.setClass(DingSessionDetailActivity.this, ContactInfoActivity.class);
                    } else {
                        intent.setClass(DingSessionDetailActivity.this, StrangerInfoActivity.class);
                    }
                } else {
                    intent.setClass(DingSessionDetailActivity.this, SaasStaffInfoActivity.class);
                }
                intent.putExtra(EventUtils.EXTRA_FRIEND_JID, mDingCreatorJid);
                DingSessionDetailActivity.this.startActivity(intent);
            }
        });
        //根据不同的类型加载不同的视图
        switch (mDingSessionBean.getType()) {
            case 0: {
                // 文本
                mTextContent.setAutoLinkMask(Linkify.ALL);// 自动检测链接
                // Emoji codes in the body are shown as animated images, and links are detected by
                // the auto-link mask.
                mTextContent.setText(EmojiSwitcher.replaceTextWithGif(mDingSessionBean.getBody(), mTextContent));
                mTextContent.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                // 语音
                AudioDingMessageJex audioDingMessageJex = (AudioDingMessageJex) DingMessageResolver
                        .parseDingMessageJex(mDingSessionBean);
                // The audio payload is wrapped in a session item entity so the shared audio click
                // listener can play it.
                DingSessionItemEntity dingReplyItemEntity = new DingSessionItemEntity();
                dingReplyItemEntity.setDingSessionBean(mDingSessionBean);
                dingReplyItemEntity.setDingMessageJex(audioDingMessageJex);
                dingReplyItemEntity.setAudioId(audioDingMessageJex.getId());
                dingReplyItemEntity.setSessionId(mDingSessionBean.getSessionId());
                mAudioLayout.setContent(audioDingMessageJex);
                mAudioLayout.setOnClickListener(new DingAudioClickListener(this, dingReplyItemEntity));
                mAudioLayout.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                // 审批
                ApprovalDingMessageJex approvalDingMessageJex = (ApprovalDingMessageJex) DingMessageResolver
                        .parseDingMessageJex(mDingSessionBean);
                // The check-detail row appears only when the approval carries a link.
                mLinkUrl = approvalDingMessageJex.getMLink();
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    mCheckDetailLayout.setVisibility(View.VISIBLE);
                }
                String title = approvalDingMessageJex.getText();
                if (!TextUtils.isEmpty(title)) {
                    mTextContent.setText(title);
                    mTextContent.setVisibility(View.VISIBLE);
                }
                // Operators arrive as a list string and become a set; those already receiving the
                // ding are removed, and any left enable the forward button and join the vCard
                // fetch. E.g. operators A and B with receivers B and C leave A.
                HashSet<String> set = CommonUtils.getStringHashSetByListString(approvalDingMessageJex.getOperator());
                if (set != null) {
                    for (DingMemberBean dingMemberBean : mMemberBeans) {//移除已经是接收人的审批人
                        if (set.contains(dingMemberBean.getJid())) {
                            set.remove(dingMemberBean.getJid());
                        }
                    }
                    if (!set.isEmpty()) {
                        mOperatorJidList.addAll(set);
                        mForwardToOperator.setVisibility(View.VISIBLE);
                        noVcards.addAll(set);
                    }
                }
            }
            break;
            default: {
                LogX.w(TAG, "Unsupported dingSession type.type = " + mDingSessionBean.getType());
                mTextContent.setText(ProtocolEngine.getContext().getString(R.string.unsupported_ding_type_tip));
                mTextContent.setVisibility(View.VISIBLE);
            }
            break;
        }
        // Pictures show in a grid; tapping one opens ImageViewActivity with that file's id,
        // session id and name.
        ArrayList<DingFileBean> pics = mDingMessageBx.getPictures();
        if (pics != null && !pics.isEmpty()) {
            mGridView.setVisibility(View.VISIBLE);
            final DingGridViewAdapter adapter = new DingGridViewAdapter(this, pics);
            mGridView.setAdapter(adapter);
            mGridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    DingFileBean dingFileBean = pics.get(pos);
                    Intent imageIntent = new Intent();
                    imageIntent.setClass(DingSessionDetailActivity.this, ImageViewActivity.class);
                    imageIntent.putExtra(EventUtils.EXTRA_PHOTO_URI, dingFileBean.getId());
                    imageIntent.putExtra("sid", dingFileBean.getSessionId());
                    imageIntent.putExtra(EventUtils.EXTRA_FILE_NAME, dingFileBean.getName());
                    DingSessionDetailActivity.this.startActivity(imageIntent);
                }
            });
        }

        // One DingFileLayout per attachment, each with a click listener bound to the file and the
        // ding's creator.
        ArrayList<DingFileBean> files = mDingMessageBx.getFiles();
        if (files != null && !files.isEmpty()) {
            mFileLayout.setVisibility(View.VISIBLE);
            for (DingFileBean dingFileBean : files) {
                DingFileLayout fileLayout = new DingFileLayout(mFileLayout.getContext());
                fileLayout.setContent(dingFileBean);
                fileLayout.setOnClickListener(new DingFileClickListener(mFileLayout.getContext(), dingFileBean, mDingSessionBean.getCreator()));
                mFileLayout.addView(fileLayout);
            }
        }

        long maxSeq = mDingSessionBean.getMaxSeq();
        // The reply total shown is maxSeq itself, e.g. maxSeq 12 shows 12 replies; zero shows the
        // no-reply text.
        mReplyCountText.setText(maxSeq>0?getString(R.string.ding_reply_count_formatter, maxSeq):getString(R.string.ding_no_reply));
        // mListData is still empty here, so the sort control starts hidden until the first page
        // merges.
        mSortLayout.setVisibility(mListData.size() > 0 ? View.VISIBLE : View.GONE);
        mReplyAdapter = new DingSessionReplyAdapter(this, mListData);
        mReplyListView.setAdapter(mReplyAdapter);
        // The scroll listener shares mListData and the session bean and calls back into
        // pullHistory when more pages are needed.
        mDingSessionScrollListener = new DingSessionScrollListener(this, this, mDingSessionBean, mListData);
        mDingSessionScrollListener.setAsc(mAsc);
        mReplyListView.setOnScrollListener(mDingSessionScrollListener);
        // Runs last, so every jid gathered above is included.
        checkAndGetVCard(noVcards);
    }

    /**
     * 检查并获取VCard
     */
    private void checkAndGetVCard(HashSet<String> noVcards) {
        // When offline, nothing is fetched and mIsGetVCardFinish stays false, which keeps the
        // receiver screen and @ picker closed until doAfterGetVCard updates a member.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        if (noVcards == null || noVcards.isEmpty()) {
            return;
        }
        final ArrayList<String> needSyncJids = new ArrayList();
        Map<String, Long> currentVersionMap = new HashMap<>();
        UserDataSyncFlags syncFlags = UserDataSyncFlags.getInstance();
        // Skips empty jids, jids already synced, and the user's own jid.
        for (String jid : noVcards) {
            if (TextUtils.isEmpty(jid)) {
                continue;
            }
            if (syncFlags.hasSyncedSmallVcard(jid)) {
                continue;
            }
            if (ProtocolUtils.isMyJid(jid)) {//不同步自己的vCard
                continue;
            }
            needSyncJids.add(jid);
            // -1 marks a jid with no stored vCard; jids found in ContactStorage get their stored
            // version instead.
            currentVersionMap.put(jid, -1L);
        }
        // When nothing needs syncing, member info is already available, so the flag is set at
        // once.
        if (needSyncJids.isEmpty()) {
            mIsGetVCardFinish = true;
            return;
        }
        ArrayList<SmallStaffBean> staffBeans = ContactStorage.getSmallStaffBeans(needSyncJids);
        if (staffBeans != null && !staffBeans.isEmpty()) {
            for (SmallStaffBean smallStaffBean : staffBeans) {
                currentVersionMap.put(smallStaffBean.getJid(), smallStaffBean.getVersion());
            }
        }
        // Runs on the thread pool with mHandler, whose 709 case marks the vCards fetched.
        GetVcardsRunnable runnable = new GetVcardsRunnable(mHandler, currentVersionMap);
        ThreadPoolManager.execute(runnable);
    }

    /**
     * 成员列表按照时间升序排列
     */
    public class ComparatorMember implements Comparator<DingMemberBean> {

        private ComparatorMember() {

        }

        @Override
        public int compare(DingMemberBean lhs, DingMemberBean rhs) {
            // Null members sort first; the rest sort by createTime ascending, with ties equal.
            if (lhs == rhs) {
                return 0;
            } else if (lhs == null) {
                return -1;
            } else if (rhs == null) {
                return 1;
            }
            if (lhs.getCreateTime() == rhs.getCreateTime()) {
                return 0;
            } else if (lhs.getCreateTime() > rhs.getCreateTime()) {
                return 1;
            } else {
                return -1;
            }
        }
    }

    /**
     * 拍照后预览
     */
    private void toPreview() {
        // Returns quietly when the camera wrote nothing.
        if (mCameraFileSource == null || !mCameraFileSource.exists()) {
            return;
        }

        if (mCameraFileSource.getAbsolutePath() != null) {
            // Builds a single Image from the captured file's name, path and size; the preview
            // returns its result under request 1010.
            Image image = new Image(0, null, mCameraFileSource.getName(), null, mCameraFileSource.getAbsolutePath(),
                    mCameraFileSource.length(), 0);
            Intent mediaPreviewIntent = new Intent();
            ArrayList<Image> list = new ArrayList<>();
            list.add(image);
            mediaPreviewIntent.putExtra(EventUtils.EXTRA_CAMERA_PREVIEW_URI, list);
            mediaPreviewIntent.setClass(this, MediaPreviewActivity.class);
            startActivityForResult(mediaPreviewIntent, 1010);
            // Scanning the new photo makes it visible to other gallery apps.
            MediaScannerConnection.scanFile(this, new String[] { mCameraFileSource.getAbsolutePath() }, null, null);
        } else {
            LogX.e(TAG, LogX.getConstrainedString(LogX.getStackTrace()), null);
        }
    }

    /**
     * 发布文本消息
     */
    private void sendTextMessage(String body) {
        // Whitespace-only text is rejected, but other text is sent untrimmed.
        if (TextUtils.isEmpty(body.trim())) {
            Toast.makeText(this, R.string.can_not_send_empty_message, Toast.LENGTH_LONG).show();
        } else {
            splitMessageAndSend(body);
        }
    }

    private void uploadAndSendImage(final ArrayList<MediaSendEntity> newPictures) {
        if (newPictures != null && !newPictures.isEmpty()) {
            // handleImages skips empty paths; if none remain, nothing is uploaded.
            final ArrayList<DingFileBean> pics = new ArrayList<DingFileBean>();
            for (MediaSendEntity mediaSendEntity : newPictures) {
                DingFileBean bean = handleImages(mediaSendEntity.getPath());
                if (bean != null) {
                    pics.add(bean);
                }
            }
            if (pics.isEmpty()) {
                return;
            }
            // Pending upload keys shared by every callback. Each success removes its own key, and
            // the success that empties the set sends one reply with all the pictures and empty
            // text. A failed upload only toasts and its key stays, so that batch is not sent.
            HashSet<UploadKey> keyHashSet = new HashSet<>();
            for (final DingFileBean bean : pics) {
                UploadKey key = UploadKey.generate(bean.getLocalPath());
                keyHashSet.add(key);
                UploadManager.start(key, bean.getLocalPath(), "temporary", mMyJid, mSessionId, new BaseHttpTask.UploadCallBack() {
                    @Override
                    public void onSuccess(String fileId, Object tag) {
                        // The server file id goes into the bean sent in the reply, and a download
                        // record pointing at the local path is stored under that id.
                        bean.setId(fileId);

                        FileDownloadBean fileDownloadBean = new FileDownloadBean();
                        fileDownloadBean.setFileId(fileId);
                        fileDownloadBean.setFileName(bean.getName());
                        fileDownloadBean.setFileSize(bean.getSize());
                        fileDownloadBean.setLocalPath(bean.getLocalPath());
                        FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
                        keyHashSet.remove(key);
                        if (keyHashSet.isEmpty()) {
                            TextDingMessageJex textDingMessageJex = new TextDingMessageJex();
                            textDingMessageJex.setText("");
                            DingReplySender.send(DingMessageFactory.createDingReplyEntity(mSessionId, textDingMessageJex, pics,
                                    null), mIsMyDingSession);
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        Toast.makeText(DingSessionDetailActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                    }
                }, null);
            }
        }
    }

    /**
     * Builds an attachment bean from a local path, taking size and name from the file and setting
     * type 1000; returns null for an empty path.
     */
    private DingFileBean handleImages(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        DingFileBean bean = new DingFileBean();
        bean.setSessionId(mSessionId);
        bean.setLocalPath(path);
        bean.setSize(file.length());
        bean.setName(file.getName());
        bean.setType(1000);
        return bean;
    }

    /**
     * Uploads the clip, stores a download record for it, and sends a reply carrying the audio
     * payload with its new file id; a failure only shows a toast.
     */
    private void uploadAndSendAudio(final DingRecordEntity dingRecordEntity) {
        if (dingRecordEntity != null){
            UploadManager.start(UploadKey.generate(dingRecordEntity.getPath()), dingRecordEntity.getPath(),
                    "temporary", mMyJid, mSessionId, new BaseHttpTask.UploadCallBack() {
                        @Override
                        public void onSuccess(String fileId, Object tag) {
                            AudioDingMessageJex audioDingMessageJex = dingRecordEntity.getAudioDingMessageJex();
                            audioDingMessageJex.setId(fileId);
                            FileDownloadBean fileDownloadBean = new FileDownloadBean();
                            fileDownloadBean.setFileId(fileId);
                            fileDownloadBean.setFileName(audioDingMessageJex.getFileName());
                            fileDownloadBean.setFileSize(audioDingMessageJex.getFileSize());
                            fileDownloadBean.setLocalPath(dingRecordEntity.getPath());
                            FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
                            DingReplySender.send(DingMessageFactory.createDingReplyEntity(mSessionId,audioDingMessageJex,null,null),
                                    mIsMyDingSession);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Toast.makeText(DingSessionDetailActivity.this, R.string.fail_to_send,  Toast.LENGTH_SHORT).show();
                        }
                    },null);
        }
    }

    private void splitMessageAndSend(String body) {
        // getOneMessageLength returns -1 when the body fits in one message, otherwise the split
        // point, and the rest is handled by recursion; a body needing three pieces sends three
        // replies in order.
        int length = SessionTool.getOneMessageLength(body);
        if (length == -1) {
            sendTextMessageImpl(body);
        } else {
            sendTextMessageImpl(body.substring(0, length));
            splitMessageAndSend(body.substring(length));
        }
    }

    private void sendTextMessageImpl(String text) {
        // Mentions are translated and cleared with the first piece, so the later pieces of a split
        // message carry no @ jids.
        AtContent atContent = AtContent.translateSendContent(mAtEntities,text);
        mAtEntities.clear();
        TextDingMessageJex jex = new TextDingMessageJex();
        jex.setText(atContent.getContent());
        DingReplySender.send(DingMessageFactory.createDingReplyEntity(mSessionId, jex, null, atContent.getJids()), mIsMyDingSession);
    }

    /**
     * 清除钉消息的at状态
     */
    private void clearDingAt() {
        // Clears this session's @ state on the thread pool; called on open and whenever an @ reply
        // arrives while the screen is showing.
        ThreadPoolManager.execute(new DingAtCleanRunnable(this.mSessionId));
    }

    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Empty text shows the add-attachment key, and any text shows send instead. A trailing '@'
         * opens the receiver picker for a result under 1024, but only once vCards are ready;
         * before that the '@' stays plain text.
         */
        @Override
        public void afterTextChanged(Editable s) {
            int editLength = s.length();
            if (s.length() == 0) {
                mSendMessage.setVisibility(View.GONE);
                mAddElement.setVisibility(View.VISIBLE);
            } else {
                mSendMessage.setVisibility(View.VISIBLE);
                mAddElement.setVisibility(View.GONE);
                String tail = String.valueOf(s.charAt(editLength - 1));
                //添加接收人，获取VCARD完成后方可跳转至选人界面
                if (TextUtils.equals(tail, "@")) {
                    if (!mIsGetVCardFinish) {
                        return;
                    }
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent(DingSessionDetailActivity.this,
                            DingSessionReceiverActivity.class);
                    intent.putExtra(EventUtils.EXTRA_DING_CREATOR, mDingCreatorJid);
                    intent.putExtra(EventUtils.EXTRA_DING_MEMBER_BEANS, mMemberBeans);
                    intent.putExtra(EventUtils.EXTRA_DING_SESSION_ID, mSessionId);
                    intent.putExtra(EventUtils.EXTRA_DING_RECEIVER_MODE, 1);
                    DingSessionDetailActivity.this.startActivityForResult(intent, 1024);

                }


            }
        }
    }

    public class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Messages that reach a finishing activity are dropped.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 709: {
                    // 获取VCard完成
                    mIsGetVCardFinish = true;
                    break;
                }

                case 397: {
                    // 同步回复完成
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ArrayList<DingReplyEntity> replies = bundle.getParcelableArrayList(EventUtils.EXTRA_DING_REPLY_LIST);
                        if (replies != null) {
                            refreshList(replies);
                        }
                    }
                    mLoadingProgressLayout.setVisibility(View.GONE);
                    mDingSessionScrollListener.setPullingHistory(false);
                    mSortLayout.setEnabled(true);
                    break;
                }

                case MSG_ADD_RECEIVER_FAIL: {
                    Toast.makeText(DingSessionDetailActivity.this, R.string.forward_to_operator_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                    break;
            }

        }
    }

    /**
     * 钉消息记录排序
     */
    public static class AscTimestampComparator implements Comparator<DingReplyEntity> {

        private AscTimestampComparator() {

        }

        @Override
        public int compare(DingReplyEntity lhs, DingReplyEntity rhs) {
            if (lhs == rhs) {
                return 0;
            }
            long lht = lhs.getCreateTime();
            long rht = rhs.getCreateTime();
            if (lht > rht) {
                return 1;
            }

            if (lht < rht) {
                return -1;
            }

            return 0;
        }

    }

    public static class DescTimestampComparator implements Comparator<DingReplyEntity> {

        private DescTimestampComparator() {

        }

        @Override
        public int compare(DingReplyEntity lhs, DingReplyEntity rhs) {

            // Mirror of the ascending comparator, putting the newest createTime first.
            if (lhs == rhs) {
                return 0;
            }

            long leftTimestamp = lhs.getCreateTime();
            long rightTimestamp = rhs.getCreateTime();

            if (leftTimestamp > rightTimestamp) {
                return -1;
            }

            if (leftTimestamp < rightTimestamp) {
                return 1;
            }

            return 0;
        }
    }

    /**
     * Most handlers ignore events for other ding sessions; the connection status and staff update
     * handlers act on every event.
     */
    public class EventBusHandler {
        private EventBusHandler() {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateDingMessageEvent(DingEvents.AddOrUpdateDingMessageEvent event) {
            DingSessionBean dingSessionBean = event.getDingMessage().getSession();
            if (!TextUtils.equals(mSessionId, dingSessionBean.getSessionId())) {
                return;
            }
            // Takes the whole updated message, recounts unconfirmed receivers from zero and
            // refreshes names; unlike showData, it sets the all-read text when none are left.
            mDingMessageBx = event.getDingMessage();
            mMemberBeans = mDingMessageBx.getMembers();
            refreshReceiverName();
            mUnread = 0;
            for (int i = 0; i < mMemberBeans.size(); i++) {
                DingMemberBean dingMemberBean = mMemberBeans.get(i);
                if (!dingMemberBean.isConfirm()) {
                    mUnread++;
                }
            }
            if (mUnread <= 0) {
                mNotConfirmText.setText(R.string.all_read);
            } else {
                mNotConfirmText.setText(getString(R.string.ding_not_confirm_count_formatter, mUnread));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDingReplySentSuccessEvent(DingEvents.DingReplySentSuccessEvent event) {
            DingReplyEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            if (!TextUtils.equals(mSessionId, sessionId)) {
                return;
            }
            // A successful send clears the input again and raises both read and max seq to this
            // reply's seq when it is higher.
            mInputMessage.setText("");
            long seq = entity.getSeq();
            if (seq > mDingSessionBean.getReadSeq()) {
                mDingSessionBean.setReadSeq(seq);
            }
            if (seq > mDingSessionBean.getMaxSeq()) {
                mDingSessionBean.setMaxSeq(seq);
            }
            ArrayList<DingReplyEntity> list = new ArrayList<>();
            list.add(entity);

            // When the reply was merged, the list scrolls to where new replies sit: the first row
            // under the header when newest-first, the last row when oldest-first.
            if (refreshList(list)) {
                if (!mAsc) {
                    mReplyListView.setSelection(mReplyListView.getHeaderViewsCount());
                } else {
                    mReplyListView.setSelection(mListData.size() - 1 + mReplyListView.getHeaderViewsCount());
                }
            }
            // Read seq was just raised to this reply, so a read receipt goes out only if replies
            // beyond it are still unread.
            if (mDingSessionBean.getMaxSeq() > mDingSessionBean.getReadSeq()) {
                DingSessionDetailActivity.this.updateReplyRead();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewDingReplyEvent(DingEvents.NewDingReplyEvent event) {
            // Live replies are dropped during a sort switch, since refreshList clears the list
            // when the next page arrives.
            if (!mSortLayout.isEnabled()) {
                return;
            }
            DingReplyEntity replyEntity = event.getReply();
            String sessionId = replyEntity.getSessionId();
            if (!TextUtils.equals(mSessionId, sessionId)) {
                return;
            }
            long seq = replyEntity.getSeq();
            String creator = replyEntity.getCreator();
            // The user's own replies count as read; replies from others only raise maxSeq.
            if (TextUtils.equals(mMyJid, creator)) {
                if (seq > mDingSessionBean.getReadSeq()) {
                    mDingSessionBean.setReadSeq(seq);
                }
                if (seq > mDingSessionBean.getMaxSeq()) {
                    mDingSessionBean.setMaxSeq(seq);
                }
            } else {
                if (seq > mDingSessionBean.getMaxSeq()) {
                    mDingSessionBean.setMaxSeq(seq);
                }
            }
            ArrayList<DingReplyEntity> list = new ArrayList<>();
            list.add(replyEntity);
            // Added only if it passes mergeRepliesToUI's check: adjacent to the cursor, or equal
            // to maxSeq when newest-first.
            refreshList(list);
            // An @ reply that arrives while the screen is open clears the @ state again.
            if (event instanceof DingEvents.NewAtDingReplyEvent) {
                clearDingAt();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            int status = event.getStatus();
            // Statuses 4 and 2 each get their own toast; any status event, with or without a
            // toast, closes the screen.
            if (status == 4) {
                Toast.makeText(DingSessionDetailActivity.this, R.string.tab_session_offline, Toast.LENGTH_SHORT).show();
            } else if (status == 2) {
                Toast.makeText(DingSessionDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
            DingSessionDetailActivity.this.finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDingReplySentFailureEvent(DingEvents.DingReplySentFailureEvent event) {
            DingReplyEntity entity = event.getEntity();
            String sessionId = entity.getSessionId();
            if (!TextUtils.equals(mSessionId, sessionId)) {
                return;
            }
            // Failure only toasts; the input was already cleared when sending.
            Toast.makeText(DingSessionDetailActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onConfirmDingMessageEvent(DingEvents.ConfirmDingMessageEvent event) {

            String sessionId = event.getSessionId();
            if (!TextUtils.equals(mSessionId, sessionId)) {
                return;
            }
            if (mMemberBeans != null && !mMemberBeans.isEmpty()) {
                // Marks the first member with the event's jid as confirmed and decrements the
                // count only if it was unconfirmed, so a repeated event for the same jid changes
                // nothing.
                for (DingMemberBean bean : mMemberBeans) {
                    if (TextUtils.equals(bean.getJid(), event.getJid())) {
                        if (!bean.isConfirm()) {
                            bean.setConfirm(true);
                            mUnread--;
                        }
                        break;
                    }
                }
            }
            // E.g. with two unconfirmed, one event leaves 1 in the count text; the last one
            // switches to the all-read text.
            if (mUnread <= 0) {
                mNotConfirmText.setText(R.string.all_read);
            } else {
                mNotConfirmText.setText(getString(R.string.ding_not_confirm_count_formatter, mUnread));
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            LogX.i(TAG,"onAddOrUpdateSmallStaffsEvent()");
            List<SmallStaffBean> staffs = event.getStaffs();
            doAfterGetVCard(staffs);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            // A single-staff update is wrapped in a list so both staff events share
            // doAfterGetVCard.
            SmallStaffBean staff = event.getStaff();
            if (staff == null) {
                return;
            }
            ArrayList<SmallStaffBean> staffs = new ArrayList<>();
            staffs.add(staff);
            doAfterGetVCard(staffs);
        }
    }

    private void doAfterGetVCard(List<SmallStaffBean> staffs) {
        boolean isUpdate = false;
        if (staffs != null && !staffs.isEmpty()) {
            for (SmallStaffBean staff : staffs) {
                String mSmallStaffBeanjid = staff.getJid();
                // A creator update only reloads the portrait and leaves the name text unchanged;
                // continue skips the member search for it.
                if (TextUtils.equals(mSmallStaffBeanjid, mDingCreatorJid)) {
                    String creatorAvatar = staff.getPortraitId();
                    if (!TextUtils.isEmpty(creatorAvatar)) {
                        Resources resources = this.getResources();
                        Drawable defaultAvatar = resources.getDrawable(R.drawable.portrait_default);
                        Drawable failureAvatar = resources.getDrawable(R.drawable.portrait_default);
                        PictureDisplayer.displayPortrait(mCreatorPortrait, creatorAvatar, "permanent", DownloaderConstant.PictureSize.THUM120X120, defaultAvatar, failureAvatar, null);
                    }
                    continue;
                }
                // The first matching member takes the display name as its nick name.
                for (DingMemberBean member : mMemberBeans) {
                    if (TextUtils.equals(mSmallStaffBeanjid, member.getJid())) {
                        member.setNickName(staff.getDisplayName());
                        isUpdate = true;
                        break;
                    }
                }
            }
            // A member update also marks vCards ready, which unlocks the receiver screen and @
            // picker, then redraws names and reply rows.
            if (isUpdate) {
                mIsGetVCardFinish = true;
                refreshReceiverName();
                mReplyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Merges a batch into mListData and returns how many rows landed at or above the first visible
     * row. The batch is sorted into display order, each reply is placed at an insertion point that
     * only moves forward, and a reply is accepted only if its seq continues the mLastSeq cursor.
     */
    private int mergeRepliesToUI(List<DingReplyEntity> replyEntityList) {
        LogX.d(TAG,"mergeRepliesToUI()");
        int jumpCount = 0;
        if (replyEntityList == null || replyEntityList.isEmpty()) {
            return jumpCount;
        }
        // Sorting the batch into display order lets the insertion index carry over from one reply
        // to the next instead of restarting at 0.
        if (mAsc) {
            Collections.sort(replyEntityList, new AscTimestampComparator());
        } else {
            Collections.sort(replyEntityList, new DescTimestampComparator());
        }
        int firstVisibleItem = mReplyListView.getFirstVisiblePosition();
        int index = 0;
        for (DingReplyEntity replyEntity : replyEntityList) {
            String replyId = replyEntity.getId();
            // A reply already in the list is skipped entirely, including the cursor update below.
            if (mListData.containsKey(replyId)) {
                continue;
            }
            long time = replyEntity.getCreateTime();
            // Oldest-first stops before the first row newer than this reply; newest-first stops
            // before the first row older than it, passing rows whose createTime is 0 or less.
            for (; index < mListData.size(); index++) {
                DingReplyEntity temp = mListData.get(index).getDingReplyEntity();
                if (mAsc) {
                    if (time < temp.getCreateTime()) {
                        break;
                    }
                } else {
                    if (time > temp.getCreateTime() && temp.getCreateTime() > 0) {
                        break;
                    }
                }
            }

            long currentSeq = replyEntity.getSeq();
            // Continuity check: newest-first accepts the seq just below the cursor or the
            // session's maxSeq, oldest-first the seq just above. E.g. cursor 41 and batch 40, 39,
            // 38: 40 matches 41 - 1 and moves the cursor to 40, then 39 and 38 follow. After a
            // gap, seq 37 against cursor 39 is not added, but the cursor still moves to 37.
            if ((!mAsc && (currentSeq == mLastSeq - 1 || currentSeq == mDingSessionBean.getMaxSeq()))
                    || (mAsc && replyEntity.getSeq() == mLastSeq + 1)) {
                DingReplyItemEntity itemEntity = getDingReplyItemEntity(replyEntity);
                mListData.add(index, replyId, itemEntity);
                // Counted only for inserted rows, at their list position after the header. Rows
                // landing at or above the first visible row push the visible content down.
                // refreshList shifts the selection by this count.
                if (index + mReplyListView.getHeaderViewsCount() <= firstVisibleItem) {
                    jumpCount++;
                }
            }
            // The cursor follows the furthest seq seen in the paging direction, whether or not
            // that reply was added, so the next pull starts from there.
            if ((!mAsc && replyEntity.getSeq() < mLastSeq) || (mAsc && replyEntity.getSeq() > mLastSeq)) {
                mLastSeq = replyEntity.getSeq();
            }
        }
        return jumpCount;
    }

    /**
     * Applies a batch to the list and returns true when at least one row was added;
     * onDingReplySentSuccessEvent uses that to decide whether to scroll.
     */
    private boolean refreshList(ArrayList<DingReplyEntity> replyEntityList) {
        if (replyEntityList == null || replyEntityList.isEmpty()) {
            LogX.w(TAG,"refreshList() ---- list is empty.");
            return false;
        }
        LogX.d(TAG,"refreshList()");
        if (!mSortLayout.isEnabled()) {// 正在切换排序，清空列表后重新加载
            mListData.clear();
            mIsInitialPullingHistory = true;
        }
        int oldSize = mListData.size();
        int jumpCount = mergeRepliesToUI(replyEntityList);
        boolean hasContinuous = mListData.size() > oldSize;

        mReplyAdapter.notifyDataSetChanged();

        mReplyCountText.setText(mDingSessionBean.getMaxSeq()>0?getString(R.string.ding_reply_count_formatter, mDingSessionBean.getMaxSeq()):getString(R.string.ding_no_reply));
        mSortLayout.setVisibility(mListData.size() > 0 ? View.VISIBLE : View.GONE);
        // The @ target is looked up by id on the first refresh after opening; if that batch lacks
        // it, the bean is still cleared and no later refresh scrolls to it.
        if (mAtReplyBean != null) {
            DingReplyItemEntity dingReplyItemEntity = mListData.get(mAtReplyBean.getId());
            int index = mListData.indexOf(dingReplyItemEntity);
            if (index >= 0) {
                mReplyListView.setSelection(index + mReplyListView.getHeaderViewsCount());
            }
            mAtReplyBean = null;
        } else {// 若跳转到指定reply则不进行跳转效验
            // Keeps the reader's rows in view: rows inserted above them push content down, so the
            // selection moves by jumpCount, e.g. first visible 5 plus two rows above gives 7. This
            // is skipped on an initial load.
            if (jumpCount > 0 && !mIsInitialPullingHistory) {
                mReplyListView.setSelection(mReplyListView.getFirstVisiblePosition() + jumpCount);
            }
        }
        // Only the first refresh after opening or a sort switch counts as initial.
        mIsInitialPullingHistory = false;
        return hasContinuous;
    }

    private DingReplyItemEntity getDingReplyItemEntity(DingReplyEntity replyEntity) {
        // Parses the reply body into its typed payload; audio replies also store the audio file id
        // on the row for playback.
        DingMessageJex dingMessageJex = DingMessageResolver.parseDingMessageJex(replyEntity);
        DingReplyItemEntity itemEntity = new DingReplyItemEntity();
        itemEntity.setDingReplyEntity(replyEntity);
        itemEntity.setDingMessageJex(dingMessageJex);
        itemEntity.setSessionId(replyEntity.getSessionId());
        if (dingMessageJex instanceof AudioDingMessageJex) {
            itemEntity.setAudioId(((AudioDingMessageJex) dingMessageJex).getId());
        }
        return itemEntity;
    }

    private void updateReplyRead() {
        long maxSeq = mDingSessionBean.getMaxSeq();
        long readSeq = mDingSessionBean.getReadSeq();
        // Nothing to report when all replies up to maxSeq are read; otherwise it sends a read
        // receipt for maxSeq and marks that seq read locally, so the receipt is not repeated.
        if (maxSeq <= readSeq) {
            return;
        }
        LogX.d(TAG,"updateReplyRead() ---- mMaxSeq=" + maxSeq);
        DingReceiptSender.sendRead(mDingSessionBean.getSessionId(), maxSeq);
        mDingSessionBean.setReadSeq(maxSeq);
    }

    @Override
    public void pullHistory() {
        LogX.d(TAG,"pullHistory()");
        // Skipped while finishing or while a page is already loading; InnerHandler clears the
        // pulling flag when the page arrives.
        if (this.isFinishing()) {
            return;
        }
        if (mDingSessionScrollListener.isPullingHistory()) {
            LogX.d(TAG,"pullHistory() ---- isPullingHistory return.");
            return;
        }
        // Reads a fixed page of 18 from the cursor in the current direction; the spinner stays up
        // until the result message.
        runOnWorkerThread(new SyncDingReplyRunnable(mHandler, mSessionId, mLastSeq, SYNC_DING_REPLY_PAGE_SIZE
                , mAsc));
        mDingSessionScrollListener.setPullingHistory(true);
        mLoadingProgressLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Variant used on open to reach a specific @ reply in a single request.
     */
    public void pullHistory(long seq) {
        LogX.d(TAG, "pullHistory()");
        if (this.isFinishing()) {
            return;
        }
        if (mDingSessionScrollListener.isPullingHistory()) {
            LogX.d(TAG, "pullHistory() ---- isPullingHistory return.");
            return;
        }
        // The page size reaches from the cursor to seq inclusive: newest-first, cursor 41 and seq
        // 10 give 32; oldest-first, cursor 0 and seq 10 give 11. A target on the wrong side gives
        // 0 or less, and no request is made.
        int pageSize;
        if (mAsc) {
            pageSize = (int) (seq - mLastSeq + 1);
        } else {
            pageSize = (int) (mLastSeq - seq + 1);
        }
        if (pageSize<=0){
            LogX.w(TAG, "pullHistory()----pageSize<=0");
            return;
        }
        runOnWorkerThread(new SyncDingReplyRunnable(mHandler, mSessionId, mLastSeq, pageSize
                , mAsc));
        mDingSessionScrollListener.setPullingHistory(true);
        mLoadingProgressLayout.setVisibility(View.VISIBLE);
    }

    private void runOnWorkerThread(Runnable runnable) {
        // Runs directly when already on the worker thread, otherwise posts to it; once onDestroy
        // has quit the looper, posted work does not run.
        if (mWorkerThread.getThreadId() == android.os.Process.myTid()) {
            runnable.run();
        } else {
            mWorker.post(runnable);
        }
    }
}
