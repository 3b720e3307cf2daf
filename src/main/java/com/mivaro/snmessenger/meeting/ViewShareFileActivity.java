/*
 * Shows one shared or favourited file and lets the user download, open, cancel, forward, delete,
 * save to the cloud or email it. onCreate reads the intent extras into fields and, on the
 * authorised path, loads the message from MessageStorage. initView then picks the starting mMode
 * from the download manager, the message's upload path and the stored download record, and
 * refreshUIElements maps mMode to button visibility. Download events reach EventBusHandler on the
 * main thread, filtered by mKey. Runnables for recall, delete, forward and cloud save are given
 * mHandler, whose UIHandler closes the shared progress dialog and acts on each message code.
 */
package com.mivaro.snmessenger.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ChatMessageFavoriteEntity;
import com.mivaro.imengine.entity.http.FavoriteEntity;
import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.SessionEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BaseRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DeleteShareFileRunnable;
import com.mivaro.snmessenger.businessunit.DumpOfflineFileRunnable;
import com.mivaro.snmessenger.businessunit.FileForwardRunnable;
import com.mivaro.snmessenger.businessunit.FileRecallRunnable;
import com.mivaro.snmessenger.businessunit.TransToEmailRunnable;
import com.mivaro.snmessenger.command.TransToEmailHandler;
import com.mivaro.snmessenger.contacts.transmit.ForwardMessageIntentFactory;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打开共享文件界面
 */
public class ViewShareFileActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ViewShareFileActivity.class.getSimpleName();

    private String fName;
    /**
     * File size from the intent. It is formatted for display and compared with free storage and
     * with the forward and mobile-download thresholds.
     */
    private long mFileSize;

    /**
     * Session the message belongs to. It stays null on the without-auth path, where downloads
     * start with no session.
     */
    private String mSessionId;

    private Button mDownloadBtn;
    private Button mOpenBtn;
    private LinearLayout mCancelBtn;
    private LinearLayout mSaveOnCloudBtn;
    private LinearLayout mSaveOnEmailBtn;
    private LinearLayout mDeleteBtn;
    private LinearLayout mFileRecall;
    private LinearLayout mForwardBtn;
    private LinearLayout mDownloadLayout;

    private TextView mSaveToCloudText;
    private TextView mFileDownloadingText;
    private ProgressBar mProgressbar;

    /**
     * Screen state passed to refreshUIElements. It is 3 once a readable local copy is known, 4
     * while a download for mKey runs, 5 after cancel or download events of type 2 or 5, and 6 when
     * a stored copy has vanished. It starts at -1 and is first overwritten by the intent extra.
     */
    private int mMode = -1;
    /**
     * Built from the request id in onCreate. Download events are matched against it, and it is
     * passed to DownloadManager.start and cancel.
     */
    private DownloadKey mKey;
    /**
     * Path of the local copy, taken from the message's upload path, the stored download record or
     * a finished download. open_btn checks again that it exists before use.
     */
    private String mFilePath;

    private int mMessageType;
    private int mMessageId;
    private String mSender;
    private String mRequestId;
    private String mRoomId;
    private String mObjectId;
    private ServerFileInfo mFileInfo;
    private FavoriteEntity mFavorite;
    /**
     * True only when the intent flag is set. The favourite then supplies the message and author,
     * and downloads start with no session and sequence 0.
     */
    private boolean mWithoutAuth = false;
    /**
     * Set by handler code 190 and cleared by 191. While it is true and a message exists, the cloud
     * button reads look-in-cloud and opens the cloud file manager instead of saving again.
     */
    private boolean mHasDumpToSNCloud = false;
    /**
     * Kept so that a second recall is not started while isExisting reports the first one still
     * running.
     */
    private FileRecallRunnable mFileRecallRunnable;

    /**
     * Single shared dialog. showProgressDialog shows at most one, and UIHandler dismisses and
     * nulls it on each message it handles while the activity is not finishing.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private final UIHandler mHandler = new UIHandler();

    private EventBusHandler mEventBusHandler;

    private TransToEmailRunnable mTransToEmailRunnable = null;
    /**
     * Message behind the file. When it is null, the email and cloud buttons stay hidden.
     */
    private MessageBean mMessageBean = null;

    /**
     * Reads the extras, builds mFileInfo, resolves mMessageBean, then builds the view and
     * registers for events. With no extras it finishes at once without registering, which is why
     * onDestroy checks mEventBusHandler for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_share_file);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        fName = bundle.getString(EventUtils.EXTRA_SELECTED_FILE_NAME);
        mFileSize = bundle.getLong(EventUtils.EXTRA_SELECTED_FILE_SIZE);
        // Starting mode from the intent; initView may replace it.
        mMode = bundle.getInt(EventUtils.EXTRA_SHARE_FILE_MODE);
        mRequestId = bundle.getString(EventUtils.EXTRA_FILE_REQUEST_ID);
        mObjectId = bundle.getString(EventUtils.EXTRA_SHARE_FILE_ID);
        // The key depends only on the request id, so reopening the screen for the same file finds
        // that file's entry in DownloadManager and receives its events.
        mKey = DownloadKey.generateByFileId(mRequestId);

        // The branch depends on the flag's value; a missing key counts as false.
        if (!bundle.getBoolean(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH)) {
            mRoomId = bundle.getString(EventUtils.EXTRA_ROOM_JID);
            String senderJid = bundle.getString(EventUtils.EXTRA_ROOM_SENDER_JID);
            // The author JID comes from the sender extra; showDeleteButton compares it with the
            // logged-in uid.
            mFileInfo = new ServerFileInfo(fName, "", senderJid, mFileSize, "", mObjectId, mRequestId);
            mSessionId = bundle.getString("sid");
            mMessageId = bundle.getInt(EventUtils.EXTRA_MESSAGE_ID);
            // Without a session id, the one of the room JID is used, for the message lookup as for
            // later event matching, email sending and the download session.
            if (TextUtils.isEmpty(mSessionId)) {
                mSessionId = ProtocolUtils.getSessionIdByJid(mRoomId);
            }
            mMessageBean = MessageStorage.getMessageById(mSessionId, mMessageId);
        } else {
            mWithoutAuth = bundle.getBoolean(EventUtils.EXTRA_FILE_DOWNLOADED_WITHOUT_AUTH);
            if (mWithoutAuth) {
                // The favourite is cast to ChatMessageFavoriteEntity, and its staff bean supplies
                // the author JID. mRoomId stays null here, so showDeleteButton returns false on
                // this path.
                mFavorite = bundle.getParcelable(EventUtils.EXTRA_FAVORITE_ENTITY);
                mMessageBean = ((ChatMessageFavoriteEntity)mFavorite).getMessageBean();
                SmallStaffBean staffBean = ((ChatMessageFavoriteEntity)mFavorite).getSmallStaffBean();
                mFileInfo = new ServerFileInfo(fName, "", staffBean.getJid(), mFileSize, "", mObjectId, mRequestId);
            }
        }
        // initView reads mMessageBean and mFileInfo, so it runs after both are set.
        initView();

        //注册事件监听对象
        mEventBusHandler = new EventBusHandler();
        // Events go to the inner handler object, not to the activity. The same instance must be
        // passed to unregister in onDestroy.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销事件监听器
        if(mEventBusHandler != null){
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Binds the views, hides the buttons that feature flags or a missing message rule out, then
     * chooses the starting mode. Later checks override earlier ones. For example, a stored record
     * whose file is missing yields mode 6 even if the download manager had an entry or the upload
     * path existed.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.file_view);
        ((TextView) findViewById(R.id.share_file_name)).setText(fName);
        ((TextView) findViewById(R.id.share_file_size)).setText(CommonUtils.formatFileSize(mFileSize));

        IconText iconText = (IconText) findViewById(R.id.share_file_icon);
        FileIconUtil.setFileTypeIcon(fName, iconText, false);

        // 文件下载进度条布局
        mDownloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        mFileDownloadingText = (TextView) findViewById(R.id.share_file_downloading_text);
        mProgressbar = (ProgressBar) findViewById(R.id.downloading_pb);

        mSaveOnCloudBtn = (LinearLayout) findViewById(R.id.save_to_cloud_btn);
        mSaveToCloudText = (TextView) findViewById(R.id.save_to_cloud_text);
        // This visibility is provisional; the message-null check below and refreshUIElements can
        // change it again.
        if (!FunctionManager.isFunctionEnabled("PAN")) {
            mSaveOnCloudBtn.setVisibility(View.GONE);
        } else {
            mSaveOnCloudBtn.setVisibility(View.VISIBLE);
        }
        mSaveOnEmailBtn = (LinearLayout) findViewById(R.id.save_mail_btn);
        mDownloadBtn = (Button) findViewById(R.id.download_btn);
        mCancelBtn = (LinearLayout) findViewById(R.id.cancel_btn);
        mOpenBtn = (Button) findViewById(R.id.open_btn);
        mForwardBtn = (LinearLayout) findViewById(R.id.transmit_btn);
        mFileRecall = (LinearLayout) findViewById(R.id.file_recall_btn);
        mFileRecall.setVisibility(View.GONE);
        mDeleteBtn = (LinearLayout) findViewById(R.id.delete_btn);

        mSaveOnCloudBtn.setOnClickListener(this);
        mSaveOnEmailBtn.setOnClickListener(this);
        mDownloadBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mOpenBtn.setOnClickListener(this);
        mForwardBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

        // With no message, both buttons are hidden here. refreshUIElements only touches the cloud
        // button when the message exists, so it stays hidden.
        if (mMessageBean == null) {
            mSaveOnEmailBtn.setVisibility(View.GONE);
            mSaveOnCloudBtn.setVisibility(View.GONE);
        } else {
            // The sender is passed to DownloadManager.start, and the type decides between the two
            // forward paths in onClick.
            mMessageType = mMessageBean.getMsgType();
            mSender = mMessageBean.getSenderJid();
            // Email is offered only when FILE_MAIL is on, the type is 5, and either the direction
            // is not 1 or the sequence is positive. For example, direction 1 with seq 0 hides it,
            // while direction 1 with seq 12 shows it.
            if (FunctionManager.isFunctionEnabled("FILE_MAIL")) {
                //不能是图片，也不能是语音消息
                if (mMessageType == 5
                        && (mMessageBean.getDirection() != 1
                        || mMessageBean.getSeq() > 0)) {
                    if (FunctionManager.isFunctionEnabled("FILE_MAIL")) {
                        mSaveOnEmailBtn.setVisibility(View.VISIBLE);
                    } else {
                        mSaveOnEmailBtn.setVisibility(View.GONE);
                    }
                } else {
                    mSaveOnEmailBtn.setVisibility(View.GONE);
                }
            } else {
                mSaveOnEmailBtn.setVisibility(View.GONE);
            }
        }

        //从下载管理器中检测状态
        DownloadDataEntity entity = DownloadManager.getDownloadDataEntity(mKey);
        // An entity for this key already in the download manager restores the bar from its
        // counters and sets mode 4.
        if (null != entity) {
            // The percent is computed in float and then truncated. For example, 1536 of 2048 gives
            // 153600 / 2048 = 75.0, so the bar shows 75.
            int percent = (int) ((entity.getCurrent() * 100.0f) / entity.getTotal());
            mProgressbar.setProgress(percent);
            String cur = CommonUtils.formatFileSize(entity.getCurrent());
            String tol = CommonUtils.formatFileSize(entity.getTotal());
            mFileDownloadingText.setText(getString(R.string.downloading_percent_size, String.format("%s/%s", cur, tol)));
            mMode = 4;
        }

        //首先检测文件是否在上传文件目录
        if (mMessageBean != null) {
            // If the message's upload path still exists on disk, it counts as a local copy and
            // gives mode 3.
            mFilePath = mMessageBean.getLocalUploadPath();
            if (!TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists()) {
                mMode = 3;
            }
        }

        // The stored download record is checked last, so it decides the mode when present. A
        // record whose file is gone is deleted and gives mode 6, which shows the download button
        // again.
        FileDownloadBean bean = FileDownloadStorage.getDownloadFile(mRequestId);
        if (null != bean) {
            mFilePath = bean.getLocalPath();
            if (!TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists()) {
                mMode = 3;
            } else {
                mMode = 6;
                FileDownloadStorage.removeDownloadFile(mRequestId);
            }
        }

        refreshUIElements(mMode);
    }

    /**
     * Receives EventBus events on the main thread while registered. Each handler acts only on
     * events for this screen's session or download key.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSessionRecallRegionEvent(SessionEvents.AddOrUpdateSessionRecallRegionEvent event){
            LogX.i(TAG, "onAddOrUpdateSessionRecallRegionEvent()");
            // A recall region for another session, or a screen with no message, is ignored.
            // Otherwise the screen closes if the region contains the message's sequence.
            if (TextUtils.equals(event.getSessionId(), mSessionId) && mMessageBean != null) {
                long curSeq = mMessageBean.getSeq();
                if (SequenceRegion.regionContains(event.getRecallRegion(), curSeq)) {
                    finish();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadEvent(FileTransferEvent.DownloadEvent event) {
            // Other downloads share the bus, so any event not keyed to mKey is dropped before the
            // switch.
            if (!event.getKey().equals(mKey)) {
                return;
            }

            switch (event.getEventType()) {
                // Case 4 carries the file: its path is kept, the open state is shown, and
                // FileDownloadedEvent is posted with the object id, path and session. The download
                // record itself is written by the callback in startDownload.
                case 4:
                    File result = event.getEntity().getFile();
                    mFilePath = result.getPath();
                    mMode = 3;
                    refreshUIElements(mMode);
                    Toast.makeText(ViewShareFileActivity.this, getString(R.string.save_file_ok_format, DownloaderConstant.FILE_DOWNLOAD_PATH),
                            Toast.LENGTH_LONG
                    ).show();
                    EventManager.postEvent(new LogicEvents.FileDownloadedEvent(mObjectId, mFilePath, mSessionId));
                    break;

                case 5:
                    int errorStatus = event.getEntity().getErrorStatus();
                    // A positive status is mapped to a message string. A listed status shows a
                    // long toast and closes the screen; for example, 403 shows no_permission and
                    // finishes. An unlisted positive status such as 500 leaves the screen as it
                    // is. A status of zero or less gives mode 5 with the redownload button.
                    if (errorStatus > 0) {
                        int error_code = 0;
                        switch (errorStatus) {
                            case 400:
                                error_code = R.string.argument_exception;
                                break;

                            case 403:
                                error_code = R.string.no_permission;
                                break;

                            case 404:
                                error_code = R.string.file_expired_or_exist;
                                break;

                            case 460:
                                error_code = R.string.get_download_address_failed;
                                break;

                            case 454:
                                error_code = R.string.file_has_been_recalled;
                                break;

                            case 470:
                                error_code = R.string.file_expired_or_exist;
                                break;

                            default:
                                break;
                        }
                        if (error_code > 0) {
                            Toast.makeText(ViewShareFileActivity.this, error_code, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        mMode = 5;
                        refreshUIElements(mMode);
                    }
                    break;

                // Case 2 also moves to mode 5, the same state the cancel button sets.
                case 2:
                    mMode = 5;
                    refreshUIElements(mMode);
                    break;

                case 3:
                    DownloadDataEntity entity = event.getEntity();
                    // Same float-then-truncate percent as in initView; for example, 300 of 1200
                    // gives 25.
                    int percent = (int) ((entity.getCurrent() * 100.0f) / entity.getTotal());
                    mProgressbar.setProgress(percent);
                    String cur = CommonUtils.formatFileSize(entity.getCurrent());
                    String tol = CommonUtils.formatFileSize(entity.getTotal());
                    mFileDownloadingText.setText(getString(R.string.downloading_percent_size, String.format("%s/%s", cur, tol)));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Asks before forwarding. OK starts the forward intent and closes this screen; Cancel only
     * dismisses the dialog.
     */
    private void showConfirmSelectionDialog(final Intent intent) {
        CustomDialogFragment.TwoButtonsBuilder builder = new CustomDialogFragment.TwoButtonsBuilder(this);
        builder.setTitle(R.string.file_send_big_file_tip)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(intent);
                        finish();
                    }
                }).create().show(getFragmentManager(), null);
    }


    /**
     * Returns false when the room id, object id or file info is missing, or when the room is not
     * in RoomCache. On the without-auth path, where mRoomId is null, it is therefore always false.
     * Otherwise room admins, sub-admins and the file's author may delete.
     */
    private boolean showDeleteButton(ServerFileInfo fileInfo) {
        if (mRoomId == null || mObjectId == null || fileInfo == null) {
            return false;
        }

        RoomBean room = RoomCache.get(mRoomId);
        if (room == null) {
            return false;
        }

        String authorJID = fileInfo.getAuthorJID();
        String uid = LoginAccountManager.getAccount().getUid();
        //房间管理员、房间子管理员、分享者自己可以删除
        return SessionTool.isRoomAdmin(room, uid) || SessionTool.isRoomSubAdmin(room, uid) || TextUtils.equals(uid, authorJID);
    }

    /**
     * Second step of deletion, reached from UIHandler codes 743, 745 and 753. It shows the
     * progress dialog again, which UIHandler has just cleared.
     */
    private void deleteShareFile(String fileId) {
        showProgressDialog();
        BaseRunnable deleteShareFileRunnable = new DeleteShareFileRunnable(mHandler, fileId);
        ThreadPoolManager.execute(deleteShareFileRunnable);
    }

    /**
     * First step of deletion, started from the delete dialog. The runnable is given mHandler,
     * whose codes 743, 745 and 753 go on to deleteShareFile.
     */
    private void recallFile(String fileId) {
        showProgressDialog();
        // A second tap while the runnable reports isExisting does not start another recall.
        if (mFileRecallRunnable != null && mFileRecallRunnable.isExisting()) {
            return;
        }
        mFileRecallRunnable = new FileRecallRunnable(mHandler, fileId);
        ThreadPoolManager.execute(mFileRecallRunnable);
    }

    /**
     * Used for message types that ProtocolUtils says need keep-alive on forward. UIHandler code
     * 523 falls back to forwardSelectedFile, while 524, 525 and 526 show toasts.
     */
    private void fileForward(String message_id) {
        BaseRunnable fileForwardRunnable = new FileForwardRunnable(mHandler, message_id);
        showProgressDialog();
        ThreadPoolManager.execute(fileForwardRunnable);
    }

    /**
     * Builds an offline-file message from mFileInfo and opens the forward picker. Files above
     * 209715200 (200 x 1024 x 1024) are refused. Files above 5242880 (5 x 1024 x 1024) get a
     * confirm dialog unless Wi-Fi is connected. For example, 10 MiB on mobile data asks first,
     * while 3 MiB opens directly. Either way, this screen finishes once the picker starts.
     */
    private void forwardSelectedFile() {
        if (mFileSize > 209715200L) {
            Toast.makeText(this, getString(R.string.file_exceeds_not_supported_format, 200), Toast.LENGTH_LONG).show();
            return;
        }

        boolean showFileTransConfirm = false;

        // 检查文件大小是否超过文件转发发提示阈值
        if (mFileSize > 5242880L) {
            showFileTransConfirm = true;
        }

        Intent intent = ForwardMessageIntentFactory.createForwardMessage(this,
                MessageFactory.createOfflineFileMessage(mFileInfo, true));

        //检查网络状态，提示用户
        if (showFileTransConfirm && !NetworkUtil.isWifiConnected(SnApp.getAppContext())) {
            showConfirmSelectionDialog(intent);
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only modes 3, 4, 5 and 6 change visibility. Any other value, such as -1 or an unknown intent
     * mode, changes just the download label and the trailing cloud and email checks. Mode 5 alone
     * labels the button redownload; mode 6 otherwise shares mode 5's layout.
     */
    private void refreshUIElements(int mode) {
        if (mode == 5) {
            mDownloadBtn.setText(R.string.redownload);
        } else {
            mDownloadBtn.setText(R.string.download);
        }

        switch (mode) {
            // With a local copy, open, forward and, if allowed, delete are shown. The progress
            // layout is INVISIBLE, so it keeps its space.
            case 3:
                mDownloadBtn.setVisibility(View.GONE);
                if (mMessageBean != null) {
                    if (FunctionManager.isFunctionEnabled("PAN")) {
                        mSaveOnCloudBtn.setVisibility(View.VISIBLE);
                    } else {
                        mSaveOnCloudBtn.setVisibility(View.GONE);
                    }
                }
                mCancelBtn.setVisibility(View.GONE);
                mOpenBtn.setVisibility(View.VISIBLE);
                mDownloadLayout.setVisibility(View.INVISIBLE);
                mForwardBtn.setVisibility(View.VISIBLE);
                if (showDeleteButton(mFileInfo)) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mDeleteBtn.setVisibility(View.GONE);
                }
                break;

            // While downloading, only cancel and the progress layout are shown.
            case 4:
                mDownloadBtn.setVisibility(View.GONE);
                if (mMessageBean != null) {
                    mSaveOnCloudBtn.setVisibility(View.GONE);
                }
                mCancelBtn.setVisibility(View.VISIBLE);
                mOpenBtn.setVisibility(View.GONE);
                mDownloadLayout.setVisibility(View.VISIBLE);
                mDeleteBtn.setVisibility(View.GONE);
                mForwardBtn.setVisibility(View.GONE);
                break;

            case 6:
            case 5:
                mDownloadBtn.setVisibility(View.VISIBLE);
                if (mMessageBean != null) {
                    if (FunctionManager.isFunctionEnabled("PAN")) {
                        mSaveOnCloudBtn.setVisibility(View.VISIBLE);
                    } else {
                        mSaveOnCloudBtn.setVisibility(View.GONE);
                    }
                }
                mCancelBtn.setVisibility(View.GONE);
                mOpenBtn.setVisibility(View.GONE);
                mDownloadLayout.setVisibility(View.INVISIBLE);
                mForwardBtn.setVisibility(View.VISIBLE);
                if (showDeleteButton(mFileInfo)) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                } else {
                    mDeleteBtn.setVisibility(View.GONE);
                }
                break;
        }

        // Runs after the switch, so the look-in-cloud label survives any mode change once the file
        // has been saved to the cloud.
        if (mHasDumpToSNCloud && mMessageBean != null) {
            mSaveToCloudText.setText(R.string.look_in_cloud);
        }

        // The without-auth path never offers email, whatever initView decided.
        if (mWithoutAuth) {
            mSaveOnEmailBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a single dialog. It is not cancellable, so it stays until UIHandler dismisses it on
     * the next message.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.open_btn: {
                // The file may have been deleted since the mode was set, so its existence is
                // checked again. If it is gone, the stored record is removed and mode 6 brings
                // back the download button.
                if (TextUtils.isEmpty(mFilePath)
                        || !new File(mFilePath).exists()) {
                    Toast.makeText(ViewShareFileActivity.this, R.string.local_file_has_deleted, Toast.LENGTH_LONG).show();
                    FileDownloadStorage.removeDownloadFile(mRequestId);
                    mMode = 6;
                    refreshUIElements(mMode);
                } else {
                    Jumper.openDownloadFile(this, mFilePath, mRequestId, fName, mFileSize, "temporary");
                }
            }
                break;

            // The checks run in order and stop at the first failure: login, then mounted storage
            // with at least mFileSize free, then a confirm dialog on mobile data for files of
            // 5242880 bytes or more. Exactly 5242880 therefore asks.
            case R.id.download_btn:
                if (!SnApp.getApplication().isLoginOK()) {
                    Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download, Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!FileUtil.isSDCARDMounted() ||
                        FileUtil.getAvailaleSize() < mFileSize) {
                    Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT).show();
                    break;
                }

                if (NetworkUtil.isMobileConnected(SnApp.getAppContext()) && mFileSize >= 5242880L) {
                    CustomDialogFragment confirmDialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                            .setMessage(R.string.confirm_file_download_3G)
                            .setNegativeButton(R.string.cancel, null)
                            .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startDownload();
                                }
                            }).create();
                    confirmDialog.setCancelable(false);
                    confirmDialog.show(getFragmentManager(), null);
                } else {
                    startDownload();
                }
                break;

            case R.id.delete_btn: {
                // Deletion starts with a recall; the delete itself follows through UIHandler.
                CustomDialogFragment dialog = new CustomDialogFragment.TwoButtonsBuilder(this)
                        .setTitle(R.string.delete_file_verify)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                recallFile(mRequestId);
                            }
                        }).create();
                dialog.show(getFragmentManager(), null);
            }
                break;

            case R.id.cancel_btn:
                // Mode 5 is set directly here, without waiting for a download event.
                mMode = 5;
                refreshUIElements(mMode);
                DownloadManager.cancel(mKey);
                break;

            case R.id.transmit_btn: {
                if (ProtocolUtils.needKeepAliveWhenFileForward(mMessageType)) {
                    fileForward(mRequestId);
                } else {
                    forwardSelectedFile();
                }
            }
                break;

            // Once saved, the button opens the cloud file manager, but only if PanAccountConfig
            // has a root id. Otherwise it saves by request id and name with a
            // DumpOfflineFileRunnable given mHandler.
            case R.id.save_to_cloud_btn:
                if (mHasDumpToSNCloud) {
                    if (!TextUtils.isEmpty(PanAccountConfig.getRootId())) {
                        toSNCloudFileManagerActivity();
                    }
                } else {
                    DumpOfflineFileRunnable panRunnable
                            = new DumpOfflineFileRunnable(this, mHandler, mFileInfo.getRequestId(), mFileInfo.getName());
                    ThreadPoolManager.execute(panRunnable);
                }

                break;

            case R.id.save_mail_btn: {
                // While a send is still running per isExisting, the tap does nothing, and the
                // toast shows only for a new send. This runnable uses TransToEmailHandler rather
                // than mHandler, so the progress dialog is not involved.
                if ((mTransToEmailRunnable != null) && mTransToEmailRunnable.isExisting()) {
                    break;
                }

                Toast.makeText(this, R.string.email_sending_ellipsis, Toast.LENGTH_SHORT).show();
                TransToEmailHandler transToEmailHandler = new TransToEmailHandler(this);
                mTransToEmailRunnable = new TransToEmailRunnable(transToEmailHandler, mSessionId, mMessageBean);
                ThreadPoolManager.execute(mTransToEmailRunnable);
            }
                break;

            default:
                break;
        }
    }

    private void toSNCloudFileManagerActivity() {
        Intent intent = new Intent(ViewShareFileActivity.this, SNCloudFileManagerActivity.class);
        intent.putExtra(EventUtils.EXTRA_MODE, 0);
        startActivity(intent);
    }

    /**
     * Resets the bar to 0 of 100 and shows mode 4 before starting, then hands the download to
     * DownloadManager under mKey. onDownloadEvent handles the events for that key.
     */
    private void startDownload() {
        mProgressbar.setMax(100);
        mProgressbar.setProgress(0);

        mMode = 4;
        refreshUIElements(mMode);

        // The sequence stays 0 when there is no message.
        long seq = 0;
        if (mMessageBean != null) {
            seq = mMessageBean.getSeq();
        }

        HttpDownloadTask.DownloadCallBack callback = new HttpDownloadTask.DownloadCallBack() {
            @Override
            public void onSuccess(File result) {
                // Records the request id, name, size and path, so that
                // FileDownloadStorage.getDownloadFile finds a local copy in initView on the next
                // visit.
                mFilePath = result.getPath();
                mFileInfo.setPath(mFilePath);
                FileDownloadBean bean = new FileDownloadBean();
                bean.setFileId(mFileInfo.getRequestId());
                bean.setFileName(mFileInfo.getName());
                bean.setFileSize(mFileInfo.getSize());
                bean.setLocalPath(result.getPath());
                FileDownloadStorage.addOrUpdateFileDownloadBean(bean);
            }
            @Override
            public void onCancelled() {

            }
            @Override
            public void onFailure(int errorCode) {

            }
        };

        // The without-auth path passes no session and sequence 0; the other passes mSessionId and
        // the message's sequence.
        if (mWithoutAuth) {
            DownloadManager.start(mKey , mFileInfo.getRequestId(), mFileInfo.getName(),
                    "temporary", false, null, mSender, 0L, DownloaderConstant.FILE_DOWNLOAD_PATH
                    , callback, mMessageBean);
        } else {
            DownloadManager.start(mKey, mFileInfo.getRequestId(), mFileInfo.getName(),
                    "temporary", false, mSessionId, mSender, seq, DownloaderConstant.FILE_DOWNLOAD_PATH
                    , callback, mMessageBean);
        }
    }

    /**
     * Result 1213 for request 1000 is passed on with the file's request id, and this screen
     * closes. UIHandler sets the same result on code 538.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            if (resultCode == 1213) {
                Intent intent = new Intent();
                intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_ID, mRequestId);
                setResult(1213, intent);
                finish();
            }
        }
    }

    /**
     * Created during the activity's construction, so it handles messages on the main thread. It
     * closes the progress dialog before reacting to each code, and it ignores messages that arrive
     * once the activity is finishing.
     */
    public class UIHandler extends Handler {
        private UIHandler() {}

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                case 744:
                    Toast.makeText(ViewShareFileActivity.this, R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                    break;

                // These three codes lead to deleteShareFile for the same request id.
                case 743:
                case 745:
                case 753:
                    deleteShareFile(mRequestId);
                    break;

                case 524:
                    Toast.makeText(ViewShareFileActivity.this, R.string.forward_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 525: {
                    Toast.makeText(ViewShareFileActivity.this, R.string.file_has_been_recalled, Toast.LENGTH_SHORT).show();
                }
                    break;

                case 526: {
                    Toast.makeText(ViewShareFileActivity.this, R.string.file_expired, Toast.LENGTH_SHORT).show();
                }
                    break;

                // Returns 1213 with the request id to the caller and closes.
                case 538: {
                    Intent intent = new Intent();
                    intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_ID, mRequestId);
                    setResult(1213, intent);
                    finish();
                }
                    break;

                case 539: {
                    Toast.makeText(ViewShareFileActivity.this, R.string.fail_to_delete, Toast.LENGTH_SHORT).show();
                }
                    break;

                case 674: {
                    Toast.makeText(ViewShareFileActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Marks the file as saved to the cloud and refreshes so the button text changes;
                // mMode is unchanged.
                case 190:
                    mHasDumpToSNCloud = true;
                    refreshUIElements(mMode);
                    break;

                case 191:
                    mHasDumpToSNCloud = false;
                    Toast.makeText(ViewShareFileActivity.this, R.string.save_pan_failure, Toast.LENGTH_SHORT).show();
                    break;

                // Falls back to the picker, with the size checks of forwardSelectedFile.
                case 523:
                    forwardSelectedFile();
                    break;

                default:
                    break;
            }
        }
    }
}
