/*
 * Shows one duu message in full and lets the user reply to it. The creator, body, pictures, files,
 * receivers and action buttons sit in a list header, and the replies are listed below them.
 * onCreate loads the stored message by the session id in the intent, sends confirm and read
 * receipts, fills the header in initData and starts the first history pull. That pull runs
 * SyncDuuReplyRunnable on a private worker thread, and its results come back as mHandler messages.
 * mergeRepliesToUI then inserts them newest-first into mListData, the keyed list shared with the
 * reply adapter and the scroll listener. EventBusHandler, registered at the end of onCreate and
 * unregistered in onDestroy, applies live events to the same list and session bean: sent, incoming
 * and deleted replies, contact cards, member confirmations and apply-status changes.
 */
package com.mivaro.snmessenger.duu;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.ServiceApplyStatusNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.duu.AudioDuuMessageJex;
import com.mivaro.imengine.entity.tcp.ext.duu.DuuMessageJex;
import com.mivaro.imengine.entity.tcp.ext.duu.TextDuuMessageJex;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.DuuButtonBean;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.resolver.DuuMessageResolver;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.ServiceCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.CacheEvents;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.DuuMessageFactory;
import com.mivaro.logic.sender.DuuReceiptSender;
import com.mivaro.logic.sender.DuuReplySender;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.HashList;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.DuuConfirmApplyRunnable;
import com.mivaro.snmessenger.businessunit.DuuQueryConfirmApplyStatusRunnable;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.SendDuuSessionReplyDeleteReqRunnable;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.duu.adapter.DuuGridViewShowPictureAdapter;
import com.mivaro.snmessenger.duu.adapter.DuuSessionReplyAdapter;
import com.mivaro.snmessenger.duu.entity.DuuReplyItemEntity;
import com.mivaro.snmessenger.duu.widget.DuuFileClickListener;
import com.mivaro.snmessenger.duu.widget.DuuFileLayout;
import com.mivaro.snmessenger.duu.widget.DuuSessionInputBar;
import com.mivaro.snmessenger.duu.widget.DuuSessionScrollListener;
import com.mivaro.snmessenger.duu.widget.SyncDuuReplyRunnable;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.picture.browser.Image;
import com.mivaro.snmessenger.picture.browser.MediaPreviewActivity;
import com.mivaro.snmessenger.picture.browser.MediaSendEntity;
import com.mivaro.snmessenger.servicenumber.ServiceNumberDetailActivity;
import com.mivaro.snmessenger.session.AtContent;
import com.mivaro.snmessenger.session.ImageViewActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.tools.Utility;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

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
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 钉钉回话详情界面
 */
public class DuuSessionDetailActivity extends BaseActivity implements View.OnClickListener,
        DuuSessionScrollListener.DuuSessionScrollCallBack, DuuSessionInputBar.InputBarCallBack {
    /**
     * Used as the log tag and also as the name of the worker HandlerThread below.
     */
    private static final String TAG = DuuSessionDetailActivity.class.getSimpleName();
    private InputMethodManager mInputMethodManager;
    private IconText mExpression;
    private IconText mSendMessage;
    private EditText mInputMessage;
    private IconText mAddElement;
    private DuuSessionInputBar mAttachmentBar;
    private TextWatcher mInputTextWatcher;
    /**
     * Mentions picked from the @ picker or added by tapping a reply. sendTextMessageImpl turns
     * them into mention jids and then clears the list, so only the chunk sent first carries them.
     */
    private final ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    private EmojiView mEmojiView;
    private LinearLayout mEditTextLayout;

    /**
     * The stored message loaded in onCreate. It is the source of the session bean, members,
     * pictures, files and action buttons shown here.
     */
    private DuuMessageBx mDuuMessageBx;

    /**
     * Taken from mDuuMessageBx and changed in place as events arrive: readSeq, maxSeq, status and
     * delete region are all updated on this object.
     */
    private DuuSessionBean mDuuSessionBean;
    private String mSessionId;
    private String mCreator;
    /**
     * Lowest reply seq loaded so far. It starts one above maxSeq and is lowered by
     * mergeRepliesToUI. Each history pull passes it as its starting point.
     */
    private long mLastSeq;
    private String mMyJid;
    private ArrayList<DuuMemberBean> mMemberBeans;
    /**
     * Gates the receiver screen and the @ picker until contact cards are known. It becomes true
     * when no card is needed, on handler message 709, or when a contact event updated at least one
     * member.
     */
    private boolean mIsGetVCardFinish = false;
    /**
     * Number of replies requested by the no-argument pullHistory.
     */
    private int SYNC_DUU_REPLY_PAGE_SIZE = 18;

    //发钉钉的人
    private ImageView mCreatorPortrait;
    private TextView mCreatorName;
    private TextView mCreateTime;
    //钉钉接收人
    private View mReceiverLayout;
    private TextView mLevel;
    private TextView mTextContent;
    private GridView mPictureGridView;
    private LinearLayout mFileLayout;
    private TextView mReplyCountText;
    private TextView mNoReply;
    private TextView mReceiverName;
    /**
     * Posts to mWorkerThread's looper. It is created in onCreate once that thread is started.
     */
    private Handler mWorker = null;
    /**
     * Started in onCreate and stopped by quitting its looper in onDestroy.
     */
    private final HandlerThread mWorkerThread = new HandlerThread(TAG);

    private ListView mReplyListView;
    private DuuSessionReplyAdapter mReplyAdapter;
    /**
     * Replies keyed by reply id and kept ordered newest first by create time. The adapter and the
     * scroll listener read the same instance, so every change here is followed by
     * notifyDataSetChanged.
     */
    private HashList<String, DuuReplyItemEntity> mListData = new HashList<>();

    /**
     * True when the current user created the message. This value is passed to every
     * DuuReplySender.send call.
     */
    private boolean mIsMyDuuSession;
    /**
     * Holds one inflated view per DuuButtonBean, and is rebuilt by showOrUpdateConfirmApplyLayout.
     */
    private LinearLayout mConfirmApplyLayout;
    private TextView mReadNumber;

    private DuuSessionScrollListener mDuuSessionScrollListener;
    /**
     * Lets the first merge skip the scroll-position adjustment, so the list opens at its top. It
     * is cleared after any merge.
     */
    private boolean mIsInitialPullingHistory = true; //true表示首次进入

    /**
     * Created on the main thread, so its messages run there. Background runnables report results
     * to it, and showEmojiView also uses it for a delayed post.
     */
    public Handler mHandler = new InnerHandler();
    /**
     * Target file handed to the camera in getPic. It is deleted if the capture is cancelled, or
     * previewed in toPreview if it succeeds.
     */
    private File mCameraFileSource;
    private View mLoadingProgressLayout;
    /**
     * At most one dialog is kept. Any message handled by InnerHandler dismisses it.
     */
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Handled in InnerHandler with a failure toast.
     */
    private static final int MSG_ADD_RECEIVER_FAIL = 1;

    private EventBusHandler mEventBusHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duu_session_detail);
        // getLooper waits until the started thread has prepared its looper. Without start it would
        // return null and the Handler could not be built.
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EventUtils.EXTRA_DUU_SESSION_ID)) {
                mSessionId = intent.getStringExtra(EventUtils.EXTRA_DUU_SESSION_ID);
                // The quick-reply extra only focuses the input. Other cases leave focus where the
                // layout puts it.
                if (intent.hasExtra(EventUtils.EXTRA_DUU_SESSION_QUICKLY_REPLY) && intent.getBooleanExtra(EventUtils.EXTRA_DUU_SESSION_QUICKLY_REPLY, false)) {
                    mInputMessage.requestFocus();
                }
            } else {
                // Without a session id there is nothing to load, so the screen closes at once.
                Toast.makeText(this, R.string.duu_message_not_found, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        // The current account id is used throughout to tell the user's own replies, creator role
        // and membership apart.
        mMyJid = LoginAccountManager.getAccount().getUid();
        mDuuMessageBx = DuuMessageStorage.getDuuMessage(mSessionId);
        if (mDuuMessageBx == null) {
            Toast.makeText(this, R.string.duu_message_not_found, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        mDuuSessionBean = mDuuMessageBx.getSession();
        ArrayList<DuuMemberBean> members = mDuuMessageBx.getMembers();
        //如果自己是接收人，则发送确认消息
        if (members != null) {
            for (DuuMemberBean member : members) {
                // A confirmation is sent only when the user is a member who has not yet confirmed.
                // The loop stops at the first match, so at most one confirm goes out.
                if (mMyJid.equals(member.getJid()) && !member.isConfirm()) {
                    DuuReceiptSender.sendConfirm(mSessionId);
                    break;
                }
            }
        }
        // A read receipt up to maxSeq goes out whenever readSeq differs from it. For example,
        // readSeq 3 and maxSeq 7 send sendRead(sessionId, 7). The local readSeq is not changed
        // here.
        if (!(mDuuSessionBean.getReadSeq() == mDuuSessionBean.getMaxSeq())) {
            DuuReceiptSender.sendRead(mSessionId, mDuuSessionBean.getMaxSeq());
        }

        mIsMyDuuSession = TextUtils.equals(mMyJid, mDuuSessionBean.getCreator());

        // Starts one above the newest seq, so the first sync begins past every existing reply. For
        // example, maxSeq 20 gives 21.
        mLastSeq = mDuuSessionBean.getMaxSeq() + 1;
        initData();
        pullHistory();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mEventBusHandler = new EventBusHandler();
        // Registered after the first render, so events fired earlier are not seen by this screen.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        // Quitting the worker looper lets the thread end. Unregistering stops event delivery to
        // this finished instance.
        super.onDestroy();
        stopWorkerThread();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Only looks up views and wires listeners. It runs before the intent is read, so it must not
     * depend on session data.
     */
    private void initView() {
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);

        mReplyListView = findViewById(R.id.duu_reply_list_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.duu_detail_content, null);
        // The header holds the message itself and is added before setAdapter. It shifts list
        // positions by the header count, which is why item listeners below work from the row id
        // rather than the position.
        mReplyListView.addHeaderView(headView, null, false);

        mLoadingProgressLayout = findViewById(R.id.loading_progress_layout);
        // A touch on the list closes the emoji panel if it is showing, otherwise the attachment
        // bar. Returning false lets the list still scroll and handle clicks.
        mReplyListView.setOnTouchListener((v, event) -> {
            if(mEmojiView.getVisibility()==View.VISIBLE){
                hideEmojiView();
            }else{
                if(mAttachmentBar.getVisibility()==View.VISIBLE){
                    mAttachmentBar.setVisibility(View.GONE);
                }
            }
            return false;
        });

        mCreatorPortrait = headView.findViewById(R.id.creator_portrait);
        mCreatorName = headView.findViewById(R.id.creator_name);
        mCreateTime = headView.findViewById(R.id.create_time);
        mLevel = headView.findViewById(R.id.tv_level);
        mTextContent = headView.findViewById(R.id.text_content);
        // A long press on the message body offers a single copy action that puts the full text on
        // the clipboard.
        mTextContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                List<PopMenuItem> itemList = new ArrayList<>();
                itemList.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SysApplication.copyToClipboard(mTextContent.getText().toString());
                        Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
                    }
                }));
                LongClickPopUpMenu longClickPopUpMenu = new LongClickPopUpMenu(DuuSessionDetailActivity.this, itemList);
                longClickPopUpMenu.show(view);
                return true;
            }
        });
        mPictureGridView = headView.findViewById(R.id.picture_gridView);
        mFileLayout = headView.findViewById(R.id.duu_file_layout);
        mReplyCountText = headView.findViewById(R.id.ding_reply_count);
        mNoReply = headView.findViewById(R.id.tv_no_reply);
        mReceiverLayout = headView.findViewById(R.id.receive_member);
        mReceiverLayout.setOnClickListener(this);
        mReceiverName = headView.findViewById(R.id.member_name);

        mEditTextLayout = findViewById(R.id.edit_text_layout);
        mEditTextLayout.setOnClickListener(this);
        mInputMessage = findViewById(R.id.input_message);
        // The watcher swaps the send and add buttons and opens the @ picker, so it must be
        // attached before any text is set.
        mInputTextWatcher = new InputTextWatcher();
        mInputMessage.addTextChangedListener(mInputTextWatcher);
        mInputMessage.setOnClickListener(this);
        mInputMessage.setOnKeyListener(new DelAtEditTextOnKeyListener());

        mExpression = findViewById(R.id.insert_mode);
        mExpression.setOnClickListener(this);
        mAddElement = findViewById(R.id.addElement);
        mAddElement.setOnClickListener(this);
        mSendMessage = findViewById(R.id.send_message);
        mSendMessage.setOnClickListener(this);
        // Send stays hidden until the input has text. InputTextWatcher shows it again.
        mSendMessage.setVisibility(View.GONE);
        mAttachmentBar = findViewById(R.id.input_bar_add_attachment);
        mAttachmentBar.changeLayout();

        mEmojiView = findViewById(R.id.emoji);
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        mReadNumber = findViewById(R.id.tv_read_all);
        mConfirmApplyLayout = findViewById(R.id.confirm_apply);
    }

    private void initData() {
        HashSet<String> jids = new HashSet<>();

        // The member list is kept in a field, because the receiver and @ picker screens and the
        // contact events use it later.
        mMemberBeans = mDuuMessageBx.getMembers();
        if (mMemberBeans != null && !mMemberBeans.isEmpty()) {
            // refreshReceiverName iterates mMemberBeans, so it is only called once a non-empty
            // list is known.
            refreshReceiverName();
            for (int i = 0; i < mMemberBeans.size(); i++) {
                jids.add(mMemberBeans.get(i).getJid());
            }
        }
        mCreator = mDuuSessionBean.getCreator();

        String icon = null;
        Drawable defaultDrawable = null;
        Drawable loadingImgDrawable = null;
        String creatorNickname = mDuuSessionBean.getCreatorNick();
        // Service accounts get the service portrait and the service icon from ServiceCache. They
        // are not added to jids, so no contact card is requested for them.
        if (ProtocolUtils.isServiceChatCode(mCreator)) {
            defaultDrawable = this.getResources().getDrawable(R.drawable.portrait_service);
            loadingImgDrawable = this.getResources().getDrawable(R.drawable.portrait_service);
            ServiceBx serviceBx = ServiceCache.get(mCreator);
            if (serviceBx != null) {
                icon = serviceBx.getServiceBean().getIcon();
                // An empty icon string is turned into null before being handed to displayPortrait.
                if (TextUtils.isEmpty(icon)) {
                    icon = null;
                }
            }
        } else {
            // A person creator is added to the card request. The cached card, when present,
            // supplies both the portrait id and the display name.
            jids.add(mCreator);

            defaultDrawable = this.getResources().getDrawable(R.drawable.portrait_default);
            loadingImgDrawable = this.getResources().getDrawable(R.drawable.portrait_default);
            SmallStaffBean creatorVCard = SmallStaffCache.get(mCreator);
            if (creatorVCard != null) {
                icon = creatorVCard.getPortraitId();
                creatorNickname = creatorVCard.getDisplayName();
                if (TextUtils.isEmpty(icon)) {
                    icon = null;
                }
            }
        }
        PictureDisplayer.displayPortrait(mCreatorPortrait, icon, "permanent", DownloaderConstant.PictureSize.THUM120X120,
                defaultDrawable, loadingImgDrawable, null);

        // The creator name shows the localized "me" label when the user created the message.
        if (TextUtils.equals(mCreator, mMyJid)) {
            mCreatorName.setText(getString(R.string.me));
        } else {
            mCreatorName.setText(creatorNickname);
        }

        long createTime = mDuuSessionBean.getCreateTime();
        mCreateTime.setText(String.valueOf(SessionTool.formatDateString(createTime, true)));

        mCreatorPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2UserInfoBySession(mDuuSessionBean);
            }
        });
        // Only type 0 is rendered as text, with links detected and emoji replaced. Any other type
        // shows the unsupported tip instead.
        if (mDuuSessionBean.getType() != 0) {
            mTextContent.setText(ProtocolEngine.getContext().getString(R.string.unsupported_ding_type_tip));
            mTextContent.setVisibility(View.VISIBLE);
        } else {
            mTextContent.setAutoLinkMask(Linkify.ALL);
            mTextContent.setText(EmojiSwitcher.replaceTextWithGif(mDuuSessionBean.getBody(), mTextContent));
            mTextContent.setVisibility(View.VISIBLE);
        }

        ArrayList<DuuFileBean> pictures = mDuuMessageBx.getPictures();
        if (pictures != null && !pictures.isEmpty()) {
            mPictureGridView.setVisibility(View.VISIBLE);
            DuuGridViewShowPictureAdapter gridViewShowPictureAdapter = new DuuGridViewShowPictureAdapter(this, pictures);
            mPictureGridView.setAdapter(gridViewShowPictureAdapter);
            mPictureGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The grid has no header, so the tapped position indexes the captured pictures list
            // directly. The file id, session id and name are handed to the image viewer.
            mPictureGridView.setOnItemClickListener((parent, view, position, id) -> {
                DuuFileBean duuFileBean = pictures.get(position);
                Intent intent = new Intent();
                intent.setClass(DuuSessionDetailActivity.this, ImageViewActivity.class);
                intent.putExtra(EventUtils.EXTRA_PHOTO_URI, duuFileBean.getId());
                intent.putExtra("sid", duuFileBean.getSessionId());
                intent.putExtra(EventUtils.EXTRA_FILE_NAME, duuFileBean.getName());
                startActivity(intent);
            });
        }

        ArrayList<DuuFileBean> files = mDuuMessageBx.getFiles();
        if (files != null && !files.isEmpty()) {
            mFileLayout.setVisibility(View.VISIBLE);
            // Each file gets its own row view. Its click listener is also given the creator id.
            for (DuuFileBean duuFileBean : files) {
                DuuFileLayout duuFileLayout = new DuuFileLayout(mFileLayout.getContext());
                duuFileLayout.setContent(duuFileBean);
                duuFileLayout.setOnClickListener(
                        new DuuFileClickListener(mFileLayout.getContext(), duuFileBean, mDuuSessionBean.getCreator()));
                mFileLayout.addView(duuFileLayout);
            }
        }
        // Reply count is maxSeq minus the number of seqs inside the delete regions. For example,
        // maxSeq 10 with regions covering 3 seqs shows 7. A result of zero or less shows 0 and
        // reveals the no-reply label.
        String deleteRegion = mDuuSessionBean.getDeleteRegion();
        TreeSet<SequenceRegion> regionSet = SequenceRegion.getSeqRegionSet(deleteRegion);

        long deleteCount = 0;
        if (regionSet != null) {
            for (SequenceRegion region : regionSet) {
                deleteCount += region.getCount();
            }
        }
        long replyCount = mDuuSessionBean.getMaxSeq() - deleteCount;

        // The level tag is shown only for level 1.
        mLevel.setVisibility(mDuuSessionBean.getLevel() == 1 ? View.VISIBLE : View.GONE);
        String replyCountStr = replyCount > 0 ? getString(R.string.all_reply, replyCount)
                : getString(R.string.all_reply, 0);
        mReplyCountText.setText(replyCountStr);
        mNoReply.setVisibility(replyCount > 0 ? View.GONE : View.VISIBLE);

        mReplyAdapter = new DuuSessionReplyAdapter(this, mListData);
        // Taps on the text inside a reply go to the same handlers as taps on the whole row.
        mReplyAdapter.setTextClickListener(new DuuSessionReplyAdapter.TextClickListener() {
            @Override
            public void onClick(TextView textView, int position) {
                processReplyItemClick(position);
            }

            @Override
            public boolean onLongClicked(TextView textView, int position) {
                return processReplyItemLongClick(position, textView);
            }
        });

        mReplyListView.setAdapter(mReplyAdapter);
        mReplyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows report id -1 and are ignored. For other rows the id is used as the
                // index into mListData.
                if (id == -1) {
                    return false;
                }
                return processReplyItemLongClick((int) id, view);
            }
        });
        mReplyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id == -1) {
                    return;
                }
                processReplyItemClick((int) id);
            }
        });
        // The scroll listener reads the same session bean and mListData instance and calls back
        // into this activity.
        mDuuSessionScrollListener = new DuuSessionScrollListener(this, mDuuSessionBean, mListData);
        mReplyListView.setOnScrollListener(mDuuSessionScrollListener);

        // Requests missing cards for members and a person creator. The result comes back through
        // mHandler and the contact events.
        checkAndGetVCard(jids);

        // A non-zero status means the request is already decided, so the buttons are drawn from
        // it. Status 0 asks the server for the current status first.
        if (mDuuSessionBean.getStatus() != 0) {
            showOrUpdateConfirmApplyLayout();
        } else {
            queryConfirmApplyStatus();
        }
    }

    /**
     * Runs only when the message carries a request id and the client is logged in. The runnable
     * reports back through mHandler.
     */
    private void queryConfirmApplyStatus() {
        if (!TextUtils.isEmpty(mDuuSessionBean.getRequestId()) && SnApp.getApplication().isLoginOK()) {
            ThreadPoolManager.execute(new DuuQueryConfirmApplyStatusRunnable(mHandler, mSessionId,
                    mDuuSessionBean.getRequestId(), mDuuSessionBean.getStatus()));
        }
    }

    /**
     * Wraps a raw reply with its parsed body so the adapter can render it. Audio replies also
     * carry the audio id from the parsed body.
     */
    private DuuReplyItemEntity getDuuReplyItemEntity(DuuReplyEntity duuReplyEntity) {
        DuuMessageJex resovleDuuMessageJex = DuuMessageResolver.parseDuuMessageJex(duuReplyEntity);
        DuuReplyItemEntity duuReplyItemEntity = new DuuReplyItemEntity();
        duuReplyItemEntity.setDuuReplyEntity(duuReplyEntity);
        duuReplyItemEntity.setDuuMessageJex(resovleDuuMessageJex);
        duuReplyItemEntity.setSessionId(duuReplyEntity.getSessionId());
        if (resovleDuuMessageJex instanceof AudioDuuMessageJex) {
            duuReplyItemEntity.setAudioId(((AudioDuuMessageJex) resovleDuuMessageJex).getId());
        }
        return duuReplyItemEntity;
    }

    /**
     * Builds a map of jid to local card version for every jid still needing a card. Empty ids,
     * jids already synced and the user's own jid are skipped. A jid with a stored card sends its
     * stored version, and one without sends -1. For example, A stored at version 5 and unknown B
     * give {A=5, B=-1}.
     */
    private void checkAndGetVCard(HashSet<String> jids) {

        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        // 客户端没有vCard则请求获取
        if (jids == null || jids.isEmpty()) {
            return;
        }
        ArrayList<String> mRequestVCardJids = new ArrayList<>();
        Map<String, Long> versionMap = new HashMap<>();
        UserDataSyncFlags userDataSyncFlags = UserDataSyncFlags.getInstance();
        for (String jid : jids) {
            if (TextUtils.isEmpty(jid) || userDataSyncFlags.hasSyncedSmallVcard(jid) || ProtocolUtils.isMyJid(jid)) {
                continue;
            }
            mRequestVCardJids.add(jid);
            versionMap.put(jid, -1L);
        }
        // When nothing needs fetching, the flag is set at once, so the receiver and @ screens are
        // not blocked.
        if (mRequestVCardJids.isEmpty()) {
            mIsGetVCardFinish = true;
            return;
        }
        ArrayList<SmallStaffBean> staffBeans = ContactStorage.getSmallStaffBeans(mRequestVCardJids);
        if (staffBeans != null && !staffBeans.isEmpty()) {
            for (SmallStaffBean bean : staffBeans) {
                String jid = bean.getJid();
                Long version = bean.getVersion();
                versionMap.put(jid, version);
            }
        }
        ThreadPoolManager.execute(new GetVcardsRunnable(mHandler, versionMap));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 选择图片后发送
            case 1001:
                // The chosen media arrive as MediaSendEntity items in the result extras and are
                // uploaded and sent as one reply.
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    ArrayList<MediaSendEntity> medias = bundle.getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    uploadAndSendImage(medias);
                }
                break;
            // 拍照返回
            case 1009:
                if (resultCode == RESULT_OK) {
                    toPreview();
                } else {
                    if (null != mCameraFileSource) {
                        mCameraFileSource.delete();
                    }
                }
                break;
            // 拍照预览后发送
            case 1010:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    ArrayList<MediaSendEntity> medias = bundle.getParcelableArrayList(EventUtils.EXTRA_MEDIA_SEND_ENTITIES);
                    if (null != medias) {
                        uploadAndSendImage(medias);
                    }
                }
                break;
            // @某人返回
            case 1024:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<SmallStaffBean> smallStaffBeans = data.getParcelableArrayListExtra(EventUtils.EXTRA_DUU_NOTIFY_STAFFS);
                    if (smallStaffBeans == null || smallStaffBeans.isEmpty()) {
                        return;
                    }
                    StringBuilder stringBuilder = new StringBuilder(mInputMessage.getText());
                    for (int i = 0; i < smallStaffBeans.size(); i++) {
                        SmallStaffBean staffBean = smallStaffBeans.get(i);
                        String name = null;
                        String displayName = null;
                        if (staffBean != null) {
                            name = staffBean.getName();
                            displayName = staffBean.getDisplayName();
                        }
                        AtEntity atEntity = new AtEntity(staffBean.getJid(), name, displayName);
                        mAtEntities.add(atEntity);
                        if (stringBuilder.toString().endsWith("@")) {
                            stringBuilder.replace(stringBuilder.length() - 1, stringBuilder.length(),
                                    atEntity.toShowString());
                        } else {
                            stringBuilder.append(atEntity.toShowString());
                        }
                    }
                    // The text is set back with emoji rendered, and the caret is moved to the end
                    // so typing continues after the mentions.
                    mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(stringBuilder));
                    Editable ea = mInputMessage.getText();
                    Selection.setSelection(ea, ea.length());
                }
                break;
        }
    }

    /**
     * Does nothing unless the captured file exists. The photo is wrapped as a single Image and
     * sent to MediaPreviewActivity under request 1010.
     */
    private void toPreview() {
        if (null != mCameraFileSource && mCameraFileSource.exists()) {
            String outPath = mCameraFileSource.getAbsolutePath();
            if (outPath != null) {
                Image singleImage = new Image(0, null, mCameraFileSource.getName(), null, outPath, mCameraFileSource.length(), 0);
                Intent intent = new Intent();
                ArrayList<Image> imgs = new ArrayList<>();
                imgs.add(singleImage);
                intent.putExtra(EventUtils.EXTRA_CAMERA_PREVIEW_URI, imgs);
                intent.setClass(this, MediaPreviewActivity.class);
                this.startActivityForResult(intent, 1010);
                // Scanning the captured file makes the new photo show up in the media store.
                MediaScannerConnection.scanFile(this, new String[]{outPath}, null, null);
            } else {
                LogX.e(TAG, LogX.getConstrainedString(LogX.getStackTrace()), null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit_text_layout:
            case R.id.input_message:
                // Focusing the input brings up the keyboard and closes the attachment bar and
                // emoji panel. It also resets the toggle icon to the expression glyph.
                mInputMethodManager.showSoftInput(getCurrentFocus(), 0);
                mInputMessage.requestFocus();
                mAttachmentBar.setVisibility(View.GONE);
                mExpression.setText(R.string.ttf_expression);
                mEmojiView.setVisibility(View.GONE);
                break;

            case R.id.insert_mode:
                showOrHideEmojiView();
                break;

            case R.id.addElement:
                // The keyboard is hidden first. If the emoji panel is open, the bar replaces it.
                // If only the bar is open, it closes. In every other case the bar opens.
                mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                if (mEditTextLayout.getVisibility() == View.GONE) {
                    mEditTextLayout.setVisibility(View.VISIBLE);
                    mInputMessage.requestFocus();
                }
                if (mAttachmentBar.getVisibility() == View.GONE && (mEmojiView.getVisibility() == View.VISIBLE)) {
                    mEmojiView.setVisibility(View.GONE);
                    mAttachmentBar.setVisibility(View.VISIBLE);
                    mExpression.setText(R.string.ttf_expression);
                } else if (mAttachmentBar.getVisibility() == View.VISIBLE && (mEmojiView.getVisibility() == View.GONE)) {
                    mAttachmentBar.setVisibility(View.GONE);
                } else {
                    mAttachmentBar.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.send_message:
                // Clearing the input after sending makes the watcher swap the send button back to
                // the add button.
                sendTextMessage(mInputMessage.getText().toString());
                mInputMessage.setText("");
                break;

            case R.id.receive_member:
                // The receiver screen opens only after contact cards are known, so it can show
                // names.
                if (!mIsGetVCardFinish) {
                    return;
                }
                Intent intent = new Intent(this, DuuSessionReceiverActivity.class);
                intent.putExtra(EventUtils.EXTRA_DUU_CREATOR, mCreator);
                intent.putExtra(EventUtils.EXTRA_DUU_MEMBER_BEANS, mMemberBeans);
                intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, mSessionId);
                intent.putExtra(EventUtils.EXTRA_DUU_RECEIVER_MODE, 0);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * Rebuilds every button on each call, and removeAllViews keeps old ones from piling up. A
     * non-zero status disables all of them. The button whose value equals the status is selected
     * and shows its pressed name. For example, status 2 with values 1 and 2 disables both and
     * selects the second.
     */
    private void showOrUpdateConfirmApplyLayout() {
        ArrayList<DuuButtonBean> buttons = mDuuMessageBx.getButtons();
        if (buttons == null || buttons.isEmpty()) {
            mConfirmApplyLayout.setVisibility(View.GONE);
            return;
        }

        mConfirmApplyLayout.removeAllViews();
        mConfirmApplyLayout.setVisibility(View.VISIBLE);

        int status = mDuuSessionBean.getStatus();
        boolean isDone = status != 0;

        for (DuuButtonBean button : buttons) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.duu_confirm_apply_item,
                    mConfirmApplyLayout, false);
            mConfirmApplyLayout.addView(textView);
            if (isDone) {
                textView.setEnabled(false);
            }

            if (status == button.getValue()) {
                textView.setSelected(true);
                textView.setText(button.getPressName());
            } else {
                textView.setText(button.getName());
            }

            // Disabled views do not deliver clicks, so only an undecided request can trigger this.
            textView.setOnClickListener((View v) -> {
                handleDuuButtonClick(button);
            });
        }
    }

    /**
     * The dialog stays until the next InnerHandler message, which is where the runnable's result
     * arrives.
     */
    private void handleDuuButtonClick(DuuButtonBean button) {
        showProgressDialog(R.string.handling);
        ThreadPoolManager.execute(
                new DuuConfirmApplyRunnable(mHandler, mDuuSessionBean.getRequestId(),
                        button));
    }

    /**
     * Requests every seq from startSeq up to mLastSeq. For example, mLastSeq 40 and startSeq 31
     * give a page of 10. A page of zero or less is logged and skipped.
     */
    public void pullHistory(long startSeq) {
        LogX.d(TAG, "pullHistory()");
        if (isFinishing()) {
            return;
        }
        // Only one pull runs at a time. The flag is cleared when message 1105 or 1210 arrives.
        if (mDuuSessionScrollListener.isPullingHistory()) {
            LogX.d(TAG, "pullHistory() ---- isPullingHistory return.");
            return;
        }

        int pageSize = (int) (mLastSeq - startSeq + 1);
        if (pageSize <= 0) {
            LogX.w(TAG, "pullHistory()----pageSize<=0");
            return;
        }
        // The sync runs on the worker thread and posts its result to mHandler. The flag and the
        // loading view are set right after posting.
        runOnWorkerThread(new SyncDuuReplyRunnable(mHandler, mSessionId, mLastSeq, pageSize, false));
        mDuuSessionScrollListener.setPullingHistory(true);
        mLoadingProgressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void pullHistory() {
        LogX.d(TAG, "pullHistory()");
        if (isFinishing()) {
            return;
        }
        if (mDuuSessionScrollListener.isPullingHistory()) {
            LogX.d(TAG, "pullHistory() ---- isPullingHistory return.");
            return;
        }
        runOnWorkerThread(new SyncDuuReplyRunnable(mHandler, mSessionId, mLastSeq, SYNC_DUU_REPLY_PAGE_SIZE, false));
        mDuuSessionScrollListener.setPullingHistory(true);
        mLoadingProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs inline when already on the worker thread and posts otherwise, so worker-side callers do
     * not queue behind themselves.
     */
    private void runOnWorkerThread(Runnable runnable) {
        if (mWorkerThread.getThreadId() == Process.myTid()) {
            runnable.run();
        } else {
            mWorker.post(runnable);
        }
    }

    /**
     * quit drops any pending posts. The looper is null if the thread has not started or has
     * already ended.
     */
    private void stopWorkerThread() {
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Orders replies oldest first by create time. Equal times compare as 0, so a stable sort keeps
     * their input order. The private constructor limits creation to this class.
     */
    public static class AscTimestampComparator implements Comparator<DuuReplyEntity> {
        private AscTimestampComparator() {
        }

        @Override
        public int compare(DuuReplyEntity o1, DuuReplyEntity o2) {
            if (o1 == o2) {
                return 0;
            } else {
                long t1 = o1.getCreateTime();
                long t2 = o2.getCreateTime();
                if (t1 > t2) {
                    return 1;
                } else if (t1 < t2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Orders replies newest first by create time. mergeRepliesToUI relies on this order to scan
     * its insertion point only forward.
     */
    public static class DescTimestampComparator implements Comparator<DuuReplyEntity> {
        private DescTimestampComparator() {
        }

        @Override
        public int compare(DuuReplyEntity o1, DuuReplyEntity o2) {
            if (o1 == o2) {
                return 0;
            } else {
                long t1 = o1.getCreateTime();
                long t2 = o2.getCreateTime();
                if (t1 > t2) {
                    return -1;
                } else if (t1 < t2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Runs on the main thread. Nothing is done once the activity is finishing, and every message
     * first dismisses the progress dialog.
     */
    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(@NotNull Message msg) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                case MSG_ADD_RECEIVER_FAIL:
                    Toast.makeText(DuuSessionDetailActivity.this, R.string.forward_to_operator_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                // Marks contact cards as ready, unblocking the receiver screen and the @ picker.
                case 709:
                    mIsGetVCardFinish = true;
                    break;
                // Carries the synced replies under EXTRA_DUU_REPLY_LIST. Loading state and the
                // pull flag are cleared even without a bundle, so a later pull is never blocked.
                case 1105:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        ArrayList<DuuReplyEntity> replies = bundle.getParcelableArrayList(EventUtils.EXTRA_DUU_REPLY_LIST);
                        if (replies != null) {
                            mergeRepliesToUI(replies);
                        }
                    }
                    mLoadingProgressLayout.setVisibility(View.GONE);
                    mDuuSessionScrollListener.setPullingHistory(false);
                    break;
                // Shows the expired toast and also ends the current pull.
                case 1210:
                    Toast.makeText(DuuSessionDetailActivity.this, R.string.message_has_expired, Toast.LENGTH_SHORT)
                            .show();
                    mLoadingProgressLayout.setVisibility(View.GONE);
                    mDuuSessionScrollListener.setPullingHistory(false);
                    break;
                case 1206:
                    Toast.makeText(DuuSessionDetailActivity.this, R.string.reply_delete_ok, Toast.LENGTH_SHORT).show();
                    break;
                case 1207:
                    Toast.makeText(DuuSessionDetailActivity.this, R.string.reply_delete_failed, Toast.LENGTH_SHORT)
                            .show();
                    break;
                // The new status arrives as an Integer in obj. The buttons are redrawn even when
                // it matches the current status.
                case 1111:
                    int status = (int) msg.obj;
                    if (status != mDuuSessionBean.getStatus()) {
                        mDuuSessionBean.setStatus(status);
                    }
                    showOrUpdateConfirmApplyLayout();
                    break;
                case 509:
                    Toast.makeText(DuuSessionDetailActivity.this, R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                    break;
                case 510:
                    Toast.makeText(DuuSessionDetailActivity.this, R.string.message_expired, Toast.LENGTH_SHORT).show();
                    break;
                // The buttons are redrawn only when the status actually changes.
                case 508:
                    int statuscode = (int) msg.obj;
                    if (statuscode == mDuuSessionBean.getStatus()) {
                        return;
                    }
                    mDuuSessionBean.setStatus(statuscode);
                    showOrUpdateConfirmApplyLayout();
                    break;
            }
        }
    }

    /**
     * Any earlier dialog is dismissed first, so only one is visible. The dialog cannot be
     * cancelled by the user.
     */
    private void showProgressDialog(@StringRes int strId) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setMessage(strId);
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
     * Only afterTextChanged does work. The other two callbacks are left empty.
     */
    public class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty input shows the add button, and any text shows send. Whenever an edit
            // leaves @ as the last character and cards are ready, the keyboard is hidden and the @
            // picker opens under request 1024.
            int length = s.length();
            if (s.length() == 0) {
                mSendMessage.setVisibility(View.GONE);
                mAddElement.setVisibility(View.VISIBLE);
            } else {
                mSendMessage.setVisibility(View.VISIBLE);
                mAddElement.setVisibility(View.GONE);
                String atString = String.valueOf(s.charAt(length - 1));
                if (TextUtils.equals(atString, "@")) {
                    if (!mIsGetVCardFinish) {
                        return;
                    }
                    mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    Intent intent = new Intent(DuuSessionDetailActivity.this, DuuReceiverAtActivity.class);
                    intent.putExtra(EventUtils.EXTRA_DUU_CREATOR, mCreator);
                    intent.putExtra(EventUtils.EXTRA_DUU_MEMBER_BEANS, mMemberBeans);
                    intent.putExtra(EventUtils.EXTRA_DUU_SESSION_ID, mSessionId);
                    startActivityForResult(intent, 1024);
                }
            }
        }
    }

    /**
     * Service creators open the service detail screen. Everyone else opens the user info screen.
     */
    private void jump2UserInfoBySession(DuuSessionBean sessionBean) {
        String mStaffCode = sessionBean.getCreator();
        if (ProtocolUtils.isServiceChatCode(mStaffCode)) {
            Intent intent = new Intent(DuuSessionDetailActivity.this, ServiceNumberDetailActivity.class);
            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, mStaffCode);
            startActivity(intent);
        } else {
            Jumper.jump2UserInfoActivity(DuuSessionDetailActivity.this, mStaffCode);
        }
    }

    /**
     * Tapping someone else's reply appends a mention of its author. Tapping the user's own reply
     * does nothing. The shown name is the cached display name, falling back to the reply's creator
     * nickname when the card is missing or its name is empty.
     */
    public void processReplyItemClick(int position) {
        DuuReplyItemEntity duuReplyItemEntity = mListData.get(position);
        DuuReplyEntity duuReplyEntity = duuReplyItemEntity.getDuuReplyEntity();
        if (TextUtils.equals(duuReplyEntity.getCreator(), mMyJid)) {
            return;
        }
        SmallStaffBean staffBean = SmallStaffCache.get(duuReplyEntity.getCreator());
        String displayName = staffBean == null ? duuReplyEntity.getCreatorNick()
                : TextUtils.isEmpty(staffBean.getDisplayName()) ? duuReplyEntity.getCreatorNick()
                : staffBean.getDisplayName();
        StringBuilder stringBuilder = new StringBuilder(mInputMessage.getText());
        AtEntity atEntity = new AtEntity(duuReplyEntity.getCreator(), duuReplyEntity.getCreatorNick(), displayName);
        stringBuilder.append(atEntity.toShowString());
        mAtEntities.add(atEntity);
        mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(stringBuilder));
        Editable ea = mInputMessage.getText();
        Selection.setSelection(ea, ea.length());
    }

    /**
     * Copy is always offered, and delete only for the user's own replies. The delete runnable only
     * reports success or failure through mHandler. In this class the list drops entries only in
     * deleteReplies.
     */
    public boolean processReplyItemLongClick(int position, View view) {
        DuuReplyItemEntity duuReplyItemEntity = mListData.get(position);
        DuuReplyEntity duuReplyEntity = duuReplyItemEntity.getDuuReplyEntity();
        List<PopMenuItem> itemList = new ArrayList<>();
        itemList.add(new PopMenuItem(R.string.ttf_copy_solid, R.string.copy, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SysApplication.copyToClipboard(duuReplyEntity.getBody());
                Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_LONG).show();
            }
        }));
        if (ProtocolUtils.isMyJid(duuReplyEntity.getCreator())) {
            itemList.add(new PopMenuItem(R.string.ttf_delete_solid, R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ThreadPoolManager.execute(
                            new SendDuuSessionReplyDeleteReqRunnable(mHandler, duuReplyEntity.getSessionId(),
                                    duuReplyEntity.getSeq()));
                }
            }));
        }

        LongClickPopUpMenu popUpMenu = new LongClickPopUpMenu(DuuSessionDetailActivity.this, itemList);
        popUpMenu.show(view);
        return true;
    }

    @Override
    public void getPic(int reqCode) {
        // 拍照
        if (reqCode == 1009) {
            if (FileUtil.isSDCARDMounted()) {
                try {
                    if (!Utility.isCameraCanUse()) {
                        Toast.makeText(this, R.string.get_camera_fail, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(FileUtil.CAMERA_FILE_PATH);
                    if (!file.exists() && !file.mkdirs()) {
                        Toast.makeText(this, R.string.create_directory_fail, Toast.LENGTH_LONG).show();
                        return;
                    }
                    CharSequence timeFormat = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA));
                    String fileName = String.format("IMG_%s.jpg", timeFormat);
                    mCameraFileSource = new File(file, fileName);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraFileSource));
                    intent.putExtra("orientation", 0);
                    startActivityForResult(intent, 1009);
                } catch (Exception e) {
                    Toast.makeText(this, R.string.no_photos, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.no_sd_card, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Every subscriber runs on the main thread, so it can touch views and the shared list
     * directly. Most of them ignore events for other sessions.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDuuReplySentSuccessEvent(DuuEvents.DuuReplySentSuccessEvent event) {
            DuuReplyEntity duuReplyEntity = event.getEntity();
            if (!TextUtils.equals(mSessionId, duuReplyEntity.getSessionId())) {
                return;
            }
            mInputMessage.setText("");

            long seq = duuReplyEntity.getSeq();
            if (seq > mDuuSessionBean.getReadSeq()) {
                mDuuSessionBean.setReadSeq(seq);
            }
            if (seq > mDuuSessionBean.getMaxSeq()) {
                mDuuSessionBean.setMaxSeq(seq);
            }
            ArrayList<DuuReplyEntity> list = new ArrayList<>();
            list.add(duuReplyEntity);
            if (mergeRepliesToUI(list)) {
                mReplyListView.setSelection(mReplyListView.getHeaderViewsCount());
            }

            // updateReplyRead sends a receipt only while maxSeq is ahead of readSeq.
            if (mDuuSessionBean.getMaxSeq() > mDuuSessionBean.getReadSeq()) {
                updateReplyRead();
            }
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewDuuReplyEvent(DuuEvents.NewDuuReplyEvent event) {
            DuuReplyEntity duuReplyEntity = event.getReply();
            if (!TextUtils.equals(mSessionId, duuReplyEntity.getSessionId())) {
                return;
            }

            long seq = duuReplyEntity.getSeq();
            String creator = duuReplyEntity.getCreator();
            if (TextUtils.equals(mMyJid, creator)) {
                if (seq > mDuuSessionBean.getReadSeq()) {
                    mDuuSessionBean.setReadSeq(seq);
                }
                if (seq > mDuuSessionBean.getMaxSeq()) {
                    mDuuSessionBean.setMaxSeq(seq);
                }
            } else {
                if (seq > mDuuSessionBean.getMaxSeq()) {
                    mDuuSessionBean.setMaxSeq(seq);
                }
            }
            ArrayList<DuuReplyEntity> list = new ArrayList<>();
            list.add(duuReplyEntity);
            mergeRepliesToUI(list);

            if (event instanceof DuuEvents.NewAtDuuReplyEvent) {
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateDuuMessageDeleteSeqEvent(DuuEvents.UpdateDuuMessageDeleteSeqEvent event) {
            String delSeqRegion = event.getDelSeqRegion();
            if (!TextUtils.isEmpty(delSeqRegion)) {
                mDuuSessionBean.setDeleteRegion(delSeqRegion);
                TreeSet<SequenceRegion> deleteRegions = SequenceRegion.getSeqRegionSet(delSeqRegion);
                ArrayList<String> deletes = new ArrayList<>();
                for (int i = 0; i < mListData.size(); i++) {
                    if (SequenceRegion.regionContains(deleteRegions, mListData.get(i).getDuuReplyEntity().getSeq())) {
                        deletes.add(mListData.get(i).getDuuReplyEntity().getId());
                    }
                }
                deleteReplies(deletes);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            LogX.i(TAG, "onAddOrUpdateSmallStaffsEvent()");
            List<SmallStaffBean> staffs = event.getStaffs();
            doAfterGetVCard(staffs);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffEvent(ContactEvents.UpdateSmallStaffEvent event) {
            SmallStaffBean staff = event.getStaff();
            if (staff == null) {
                return;
            }
            ArrayList<SmallStaffBean> staffs = new ArrayList<>();
            staffs.add(staff);
            doAfterGetVCard(staffs);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateDuuMessageCacheEvent(CacheEvents.UpdateDuuMessageCacheEvent event) {
            LogX.i(TAG, "onUpdateDuuMessageCacheEvent()");
            DuuMessageBx msgBx = DuuMessageStorage.getDuuMessage(mSessionId);
            if (msgBx != null && msgBx.getMembers() != null) {
                mMemberBeans = msgBx.getMembers();
                refreshReceiverName();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onImConnectionStatusEvent(ProtocolEvents.ImConnectionStatusEvent event) {
            int status = event.getStatus();
            if (status == 4) {
                Toast.makeText(DuuSessionDetailActivity.this, R.string.tab_session_offline, Toast.LENGTH_SHORT).show();
            } else if (status == 2) {
                Toast.makeText(DuuSessionDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDuuReplySentFailureEvent(DuuEvents.DuuReplySentFailureEvent event) {
            if (!TextUtils.equals(mSessionId, event.getSessionId())) {
                return;
            }

            if (event.getCode() == 1308) {
                Toast.makeText(DuuSessionDetailActivity.this, R.string.message_expired_not_operated, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DuuSessionDetailActivity.this, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onConfirmDuuMessageEvent(DuuEvents.ConfirmDuuMessageEvent event) {
            String sessionId = event.getSessionId();
            if (!TextUtils.equals(mSessionId, sessionId)) {
                return;
            }

            if (mMemberBeans != null && !mMemberBeans.isEmpty()) {
                for (DuuMemberBean member : mMemberBeans) {
                    if (TextUtils.equals(member.getJid(), event.getJid())) {
                        member.setConfirm(true);
                        break;
                    }
                }
            }
            refreshReceiverName();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void OnServiceApplyStatusNotifyEvent(LogicEvents.ServiceApplyStatusNotifyEvent event) {
            if (event == null || event.getEntity() == null) {
                return;
            }

            ServiceApplyStatusNotifyEntity entity = event.getEntity();
            if (!TextUtils.equals(mSessionId, entity.getSessionId())) {
                return;
            }

            if (!TextUtils.equals(entity.getRequestId(), mDuuSessionBean.getRequestId())) {
                return;
            }

            int status = entity.getStatus();
            if (status == mDuuSessionBean.getStatus()) {
                return;
            }
            mDuuSessionBean.setStatus(status);
            showOrUpdateConfirmApplyLayout();

            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {
                    DuuMessageStorage.updateDuuMessageStatus(mSessionId, status);
                }
            });
        }
    }

    /**
     * For the creator, a non-empty portrait id redraws the header portrait. For members, the
     * display name replaces the nickname. The flag, receiver line and adapter refresh only when at
     * least one member was updated.
     */
    private void doAfterGetVCard(List<SmallStaffBean> staffs) {
        if (staffs == null || staffs.isEmpty()) {
            return;
        }

        boolean isUpdate = false;

        HashMap<String, DuuMemberBean> receiverMap = new HashMap<>();
        if (mMemberBeans != null) {
            for (DuuMemberBean member : mMemberBeans) {
                receiverMap.put(member.getJid(), member);
            }
        }

        for (SmallStaffBean staff : staffs) {
            String jid = staff.getJid();
            if (TextUtils.equals(jid, mCreator)) {
                String icon = staff.getPortraitId();
                if (!TextUtils.isEmpty(icon)) {
                    Resources resources = this.getResources();
                    Drawable defaultDrawable = resources.getDrawable(R.drawable.portrait_default);
                    Drawable loadingImgDrawable = resources.getDrawable(R.drawable.portrait_default);
                    PictureDisplayer.displayPortrait(mCreatorPortrait, icon, "permanent",
                            DownloaderConstant.PictureSize.THUM120X120, defaultDrawable, loadingImgDrawable, null);
                }
            } else {
                DuuMemberBean member = receiverMap.get(jid);
                if (member != null) {
                    String name = staff.getDisplayName();
                    member.setNickName(name);
                    isUpdate = true;
                }
            }
        }

        if (isUpdate) {
            mIsGetVCardFinish = true;
            refreshReceiverName();
            mReplyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same count as in initData, recomputed after merges and deletions. For example, maxSeq 12
     * with 4 deleted seqs shows 8.
     */
    public void updateReplyCount() {
        String deleteRegion = mDuuSessionBean.getDeleteRegion();
        TreeSet<SequenceRegion> regionSet = SequenceRegion.getSeqRegionSet(deleteRegion);

        long deleteCount = 0;
        if (regionSet != null) {
            for (SequenceRegion region : regionSet) {
                deleteCount += region.getCount();
            }
        }
        long replyCount = mDuuSessionBean.getMaxSeq() - deleteCount;

        String replyCountStr = replyCount > 0 ? getString(R.string.all_reply, replyCount)
                : getString(R.string.all_reply, 0);
        mReplyCountText.setText(replyCountStr);
        mNoReply.setVisibility(replyCount > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Rows are removed by reply id, then the list and the count are redrawn.
     */
    public void deleteReplies(ArrayList<String> deletes) {
        for (String key : deletes) {
            mListData.remove(key);
        }

        mReplyAdapter.notifyDataSetChanged();
        updateReplyCount();
    }

    /**
     * Counts confirmed members and resolves a display name, preferring the cached card name over
     * the member nickname. The name carries over between iterations, so it ends up holding the
     * name from the last member that produced one. For example, 3 members with 1 confirmed show
     * the name with total 3 and an unconfirmed count of 2. When everyone has confirmed, the
     * all-read label is shown.
     */
    private void refreshReceiverName() {
        int total = mMemberBeans.size();
        int confirm = 0;
        String jid0 = "";
        for (int i = 0; i < total; i++) {
            DuuMemberBean member = mMemberBeans.get(i);
            if (member.isConfirm()) {
                confirm++;
            }
            SmallStaffBean staff = SmallStaffCache.get(member.getJid());
            if (staff != null) {
                jid0 = staff.getDisplayName();
            }
            if (TextUtils.isEmpty(jid0)) {
                jid0 = member.getNickName();
            }
        }
        mReceiverName.setText(total > 1
                ? getString(R.string.receiver_name_format, jid0, total) : jid0);

        if (total == confirm) {
            mReadNumber.setText(getString(R.string.all_read));
        } else {
            mReadNumber.setText(getString(R.string.ding_not_confirm_count_formatter, total - confirm));
        }
    }

    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_expression);
        // Toggling the soft input brings the keyboard back in place of the panel.
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The keyboard is hidden first, and the panel appears 100 ms later, which gives the keyboard
     * time to close before the panel takes its place.
     */
    private void showEmojiView() {
        mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
        mHandler.postDelayed(() -> {
            mEmojiView.setVisibility(View.VISIBLE);
            mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
            mEditTextLayout.setVisibility(View.VISIBLE);
            mInputMessage.requestFocus();
            mAttachmentBar.setVisibility(View.GONE);
            mExpression.setText(R.string.ttf_keyboard);
        }, 100);
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    private void sendTextMessage(String textMessage) {
        // Whitespace-only input is refused with a toast.
        if (TextUtils.isEmpty(textMessage.trim())) {
            Toast.makeText(this, R.string.can_not_send_empty_message, Toast.LENGTH_LONG).show();
        } else {
            splitMessageAndSend(textMessage);
        }
    }

    /**
     * -1 means the text fits in one message. Otherwise the text is cut at the returned position
     * and the rest is split again. For example, 1200 characters cut at 500 send 500 and then
     * recurse on the remaining 700.
     */
    private void splitMessageAndSend(String textMessage) {
        int pos = SessionTool.getOneMessageLength(textMessage);
        if (pos == -1) {
            sendTextMessageImpl(textMessage);
        } else {
            sendTextMessageImpl(textMessage.substring(0, pos));
            splitMessageAndSend(textMessage.substring(pos));
        }
    }

    private void sendTextMessageImpl(String textMessage) {
        // Mentions are translated into the content and jid list for this chunk, and then cleared.
        AtContent atContent = AtContent.translateSendContent(mAtEntities, textMessage);
        mAtEntities.clear();

        TextDuuMessageJex body = new TextDuuMessageJex();
        body.setText(atContent.getContent());
        DuuReplySender.send(DuuMessageFactory.createDuuReplyEntity(mSessionId, body, null, atContent.getJids()),
                mIsMyDuuSession);
    }

    /**
     * Builds a local file record for one picked image with type code 1000. An empty path gives
     * null, which the caller skips.
     */
    private DuuFileBean handleImages(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        File file = new File(path);

        DuuFileBean duuFileBean = new DuuFileBean();
        duuFileBean.setSessionId(mSessionId);
        duuFileBean.setLocalPath(path);
        duuFileBean.setSize(file.length());
        duuFileBean.setName(file.getName());
        duuFileBean.setType(1000);
        return duuFileBean;
    }

    /**
     * Merges replies into mListData while keeping newest-first order. Ids already present are
     * skipped, and mLastSeq is lowered to the smallest seq seen. It returns true only if the list
     * grew.
     */
    private boolean mergeRepliesToUI(List<DuuReplyEntity> replies) {
        if (replies == null || replies.isEmpty()) {
            LogX.w(TAG, "refreshList() ---- list is empty.");
            return false;
        }

        int oldSize = mListData.size();
        LogX.d(TAG, "mergeRepliesToUI()");
        // Sorting the input newest first lets the insertion index only move forward across
        // replies.
        Collections.sort(replies, new DescTimestampComparator());
        int firstVisiblePosition = mReplyListView.getFirstVisiblePosition();
        // 插入到当前可见位置之前的条数
        int insertedAbove = 0;
        int index = 0;
        for (DuuReplyEntity reply : replies) {
            String id = reply.getId();
            if (mListData.containsKey(id)) {
                continue;
            }
            long createTime = reply.getCreateTime();
            // 按创建时间倒序找到插入位置
            for (; index < mListData.size(); index++) {
                long itemCreateTime = mListData.get(index).getDuuReplyEntity().getCreateTime();
                if (createTime > itemCreateTime && itemCreateTime > 0) {
                    break;
                }
            }
            // Row positions include the header. With one header and first visible row 3, an insert
            // at index 2 counts as above the view.
            if (index + mReplyListView.getHeaderViewsCount() <= firstVisiblePosition) {
                insertedAbove++;
            }
            mListData.add(index, id, getDuuReplyItemEntity(reply));
            if (reply.getSeq() < mLastSeq) {
                mLastSeq = reply.getSeq();
            }
        }

        boolean isAddNewData = mListData.size() > oldSize;

        mReplyAdapter.notifyDataSetChanged();
        updateReplyCount();
        // Shifting the selection by the number of rows inserted above keeps the same reply on
        // screen while older history loads. The first merge is left alone.
        if (insertedAbove > 0 && !mIsInitialPullingHistory) {
            mReplyListView.setSelection(mReplyListView.getFirstVisiblePosition() + insertedAbove);
        }
        mIsInitialPullingHistory = false;

        return isAddNewData;
    }

    /**
     * The receipt is sent only when maxSeq is ahead of readSeq. The local readSeq then moves to
     * maxSeq.
     */
    private void updateReplyRead() { // 更新已读
        long seq = mDuuSessionBean.getMaxSeq();
        if (seq <= mDuuSessionBean.getReadSeq()) {
            return;
        }
        LogX.d(TAG, "updateReplyRead() ---- mMaxSeq=" + seq);
        DuuReceiptSender.sendRead(mDuuSessionBean.getSessionId(), seq);
        mDuuSessionBean.setReadSeq(seq);
    }

    /**
     * Every image is uploaded, and once the last one succeeds a single reply with empty text and
     * all the files is sent. Each success stores a download record and removes its key. A failed
     * upload only shows a toast and keeps its key, so the combined reply is then not sent.
     */
    private void uploadAndSendImage(ArrayList<MediaSendEntity> images) {
        if (images == null || images.isEmpty()) {
            return;
        }
        final ArrayList<DuuFileBean> duuFileBeans = new ArrayList<>();
        for (MediaSendEntity entity : images) {
            DuuFileBean duuFileBean = handleImages(entity.getPath());
            if (duuFileBean != null) {
                duuFileBeans.add(duuFileBean);
            }
        }
        if (duuFileBeans.isEmpty()) {
            return;
        }

        final HashSet<UploadKey> uploadKeySet = new HashSet<>();
        for (final DuuFileBean duuFileBean : duuFileBeans) {
            final UploadKey key = UploadKey.generate(duuFileBean.getLocalPath());
            uploadKeySet.add(key);

            UploadManager.start(key, duuFileBean.getLocalPath(), "temporary",
                    mMyJid, mSessionId, new BaseHttpTask.UploadCallBack() {
                        @Override
                        public void onFailure(String errorMsg) {
                            Toast.makeText(DuuSessionDetailActivity.this, R.string.fail_to_send,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(String downloadKey, Object data) {
                            duuFileBean.setId(downloadKey);
                            FileDownloadBean fileDownloadBean = new FileDownloadBean();
                            fileDownloadBean.setFileId(downloadKey);
                            fileDownloadBean.setFileName(duuFileBean.getName());
                            fileDownloadBean.setFileSize(duuFileBean.getSize());
                            fileDownloadBean.setLocalPath(duuFileBean.getLocalPath());
                            FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);

                            uploadKeySet.remove(key);
                            if (!uploadKeySet.isEmpty()) {
                                return;
                            }

                            TextDuuMessageJex body = new TextDuuMessageJex();
                            body.setText("");

                            DuuReplySender.send(
                                    DuuMessageFactory.createDuuReplyEntity(mSessionId, body,
                                            duuFileBeans, null), mIsMyDuuSession);
                        }
                    }, null);
        }
    }
}
