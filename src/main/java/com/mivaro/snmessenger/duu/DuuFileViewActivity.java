/*
 * Shows one shared file (name, size and type icon) with buttons to download it, cancel the
 * download, open the local copy, or save it to cloud storage. An integer mode drives which buttons
 * show; refreshUIElements applies it. onCreate reads the mode from the intent, corrects it against
 * the stored download record and any live DownloadManager entry, then clicks and download events
 * change it. Download progress, success and failure arrive as EventBus events handled by
 * EventBusHandler, which is registered in onCreate and unregistered in onDestroy. Saving to the
 * cloud runs on the thread pool and reports back through ActivityHandler messages.
 */
package com.mivaro.snmessenger.duu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.http.task.HttpDownloadTask;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.downloader.DownloadManager;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DumpOfflineFileRunnable;
import com.mivaro.snmessenger.filemanager.SNCloudFileManagerActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.util.FileIconUtil;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述: 在线文件预览,下载等
 */
public class DuuFileViewActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = DuuFileViewActivity.class.getSimpleName();

    public static final int OFFLINE_FILE_DOWNLOADING = 0X01;    //文件正在下载中
    public static final int OFFLINE_FILE_HAS_DOWNLOADED = 0X02; //文件已经下载成功,都可打开进行查看
    public static final int OFFLINE_FILE_NOT_DOWNLOADED = 0X03; //文件还没有下载
    public static final int OFFLINE_FILE_DOWNLOAD_CANCEL = 0X04; //文件下载已经被用户取消
    /**
     * Starting value of mMode; it matches no case in refreshUIElements, so the default branch
     * there hides every button, the progress bar and the progress text.
     */
    public static final int FILE_DEFAULT_MODE = -1;

    private IconText mFileTypeIcon;
    private LinearLayout mSaveToCloudBtn;
    private IconText mSaveToCloudIcon;
    private TextView mSaveToCloudText;
    private LinearLayout mDownloadBtn;
    private TextView mDownloadText;
    private IconText mDownloadIcon;
    private LinearLayout mCancelBtn;
    private IconText mCancelIcon;
    private LinearLayout mOpenBtn;
    private IconText mOpenIcon;
    private TextView mTVFileDownloadingText;
    private ProgressBar mProgressbar;
    /**
     * 文件名称
     */
    private String mFileName;
    /**
     * 文件大小
     */
    private long mFileSize;
    /**
     * 文件ID
     */
    private String mFileId;
    /**
     * 文件创建者
     */
    private String mCreator;
    /**
     * Intent extras read once in onCreate; the file bean must be present, since its getters are
     * called without a null check.
     */
    private Bundle mExtras;
    /**
     * Set only by the save-success message in ActivityHandler and never reset, so after one save
     * the cloud button opens the cloud folder instead of saving again.
     */
    private boolean mHasDumpToSNCloud = false;//已上传到SNCloud
    private DuuFileBean mDuuFileBean;
    private String mSessionId;
    /**
     * Null when the file ID is empty, because onCreate builds the key only for a non-empty ID;
     * download events and the cancel call all use this key.
     */
    private DownloadKey mKey;
    /**
     * Local copy of the file, filled from the stored download record, from the download callback's
     * onSuccess, or from the success event; the open button checks it still exists before use.
     */
    private String mFilePath;
    private EventBusHandler mEventBusHandler;
    /**
     * Current screen state, one of the OFFLINE_FILE_* constants, FILE_DEFAULT_MODE, or 5 after a
     * failed download; any value outside the four constants falls to the hide-everything branch of
     * refreshUIElements.
     */
    private int mMode = FILE_DEFAULT_MODE;
    /**
     * Created with the activity and passed to DumpOfflineFileRunnable, so the save-to-cloud result
     * comes back through handleMessage.
     */
    private final ActivityHandler mHandler = new ActivityHandler();

    /**
     * Subscriber object kept separate from the activity and registered with the default EventBus;
     * with ThreadMode.MAIN its callbacks run on the main thread, so they may touch views directly.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadEvent(FileTransferEvent.DownloadEvent event) {
            // Only events whose key equals this screen's key are handled, so events for other
            // downloads are ignored.
            if (event.getKey().equals(mKey)) {
                int msg = 0;
                switch (event.getEventType()) {
                    case 3: {
                        DownloadDataEntity downloadDataEntity = event.getEntity();
                        // Computed in float and then truncated: 1023 of 2048 bytes gives 49.95,
                        // shown as 49. If current and total are both 0, the result is NaN and the
                        // int cast turns it into 0.
                        int progress = (int) ((float) downloadDataEntity.getCurrent() * 100 / (float) downloadDataEntity.getTotal());
                        mProgressbar.setProgress(progress);
                        mTVFileDownloadingText.setText(getString(R.string.downloading_percent_size,
                                String.format("%s/%s", CommonUtils.formatFileSize(downloadDataEntity.getCurrent()),
                                        CommonUtils.formatFileSize(downloadDataEntity.getTotal()))));
                    }
                    break;
                    case 4: {
                        File file = event.getEntity().getFile();
                        // The path taken from the event replaces any earlier value, so the open
                        // button uses the file the event reports.
                        mFilePath = file.getPath();
                        Toast.makeText(DuuFileViewActivity.this, DuuFileViewActivity.this.getString(R.string.save_file_ok_format, DownloaderConstant.FILE_DOWNLOAD_PATH), Toast.LENGTH_LONG).show();
                        // Moves the mode to HAS_DOWNLOADED only if it is still DOWNLOADING, so a
                        // download the user cancelled keeps the cancel-state buttons.
                        refreshModeAfterDownloadFile();
                        refreshUIElements(mMode);
                        //广播下载结果
                        EventManager.postEvent(new LogicEvents.FileDownloadedEvent(mFileId, mFilePath, mSessionId));
                    }
                    break;
                    case 5: {
                        DownloadDataEntity downloadDataEntity = event.getEntity();
                        int errorStatus = downloadDataEntity.getErrorStatus();
                        // A positive status is matched against the codes below; any other positive
                        // code leaves msg at 0, so no toast shows and mMode is left unchanged.
                        if (errorStatus > 0) {
                            switch (errorStatus) {
                                case 403:
                                    msg = R.string.no_permission;
                                    mMode = 5;
                                    break;
                                case 400:
                                    msg = R.string.argument_exception;
                                    mMode = 5;
                                    break;
                                case 460:
                                    msg = R.string.get_download_address_failed;
                                    mMode = 5;
                                    break;
                                case 470:
                                case 404:
                                    msg = R.string.file_expired_or_exist;
                                    mMode = 5;
                                    break;
                            }
                            if (msg > 0) {
                                Toast.makeText(DuuFileViewActivity.this, msg, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A zero or negative status gets the generic failure message; mode 5
                            // matches no constant, so refreshUIElements hides all buttons and
                            // progress.
                            mMode = 5;
                            Toast.makeText(DuuFileViewActivity.this, R.string.fail_to_download, Toast.LENGTH_LONG).show();
                        }
                        refreshUIElements(mMode);
                    }
                    break;
                }
            }
        }
    }

    public class ActivityHandler extends Handler {

        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has started finishing are dropped, so no
            // toast or view change happens on a closing screen.
            if (DuuFileViewActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 674: {
                    //服务器忙
                    Toast.makeText(DuuFileViewActivity.this, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                }
                break;
                case 190: {
                    Toast.makeText(DuuFileViewActivity.this, R.string.save_pan_success, Toast.LENGTH_LONG).show();
                    // Setting the flag before refreshing makes refreshUIElements swap the cloud
                    // button label to the look-in-cloud text.
                    DuuFileViewActivity.this.mHasDumpToSNCloud = true;
                    refreshUIElements(mMode);
                }
                break;
                case 191: {
                    Toast.makeText(DuuFileViewActivity.this, R.string.save_pan_failure, Toast.LENGTH_LONG).show();
                }
                break;
                case 193: {
                    // This message carries its own text in obj, which must be a String or the cast
                    // throws.
                    Toast.makeText(DuuFileViewActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_duu_file);
        mEventBusHandler = new EventBusHandler();
        // Must happen before any download event can be missed; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(mEventBusHandler);
        mExtras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the extra is missing, and 0 matches no mode constant, so
        // all buttons would stay hidden.
        mMode = mExtras.getInt(EventUtils.EXTRA_FILE_MODE);
        mCreator = mExtras.getString(EventUtils.EXTRA_DUU_CREATOR);
        mDuuFileBean = mExtras.getParcelable(EventUtils.EXTRA_DUU_FILE_BEAN);
        mSessionId = mDuuFileBean.getSessionId();
        mFileName = mDuuFileBean.getName();
        mFileSize = mDuuFileBean.getSize();
        mFileId = mDuuFileBean.getId();
        // With an empty ID there is no key and no local-copy check, and the mode from the intent
        // is used as given.
        if (!TextUtils.isEmpty(mFileId)) {
            //获取下载文件Key
            mKey = DownloadKey.generateByFileId(mFileId);
            //判断是否存在缓存文件
            FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(mFileId);
            if (fileDownloadBean != null) {
                mFilePath = fileDownloadBean.getLocalPath();
                // The stored record counts only if its path is non-empty and the file is still on
                // disk; otherwise the record is removed and a HAS_DOWNLOADED mode falls back to
                // NOT_DOWNLOADED, so the download button shows.
                if (TextUtils.isEmpty(mFilePath) || !new File(mFilePath).exists()) {
                    //本地文件记录已经不存在,清空缓存
                    FileDownloadStorage.removeDownloadFile(mFileId);
                    if (mMode == OFFLINE_FILE_HAS_DOWNLOADED) {
                        mMode = OFFLINE_FILE_NOT_DOWNLOADED;
                    }
                }
            }

        }
        // Views must be bound before the progress bar and buttons are set below.
        initView();
        //获取下载实体
        DownloadDataEntity downloadDataEntity = DownloadManager.getDownloadDataEntity(mKey);
        if (downloadDataEntity != null) {
            // A live download entry means a transfer is still running. A stored HAS_DOWNLOADED,
            // NOT_DOWNLOADED or DOWNLOAD_CANCEL mode is switched to DOWNLOADING so the cancel
            // button and progress show.
            if (mMode == OFFLINE_FILE_HAS_DOWNLOADED || mMode == OFFLINE_FILE_NOT_DOWNLOADED
                    || mMode == OFFLINE_FILE_DOWNLOAD_CANCEL) {
                mMode = OFFLINE_FILE_DOWNLOADING;
            }
            //使用旧的进度
            int progress = (int) ((float) downloadDataEntity.getCurrent() * 100 / (float) downloadDataEntity.getTotal());
            mProgressbar.setProgress(progress);
            mTVFileDownloadingText.setText(getString(R.string.downloading_percent_size,
                            String.format("%s/%s", CommonUtils.formatFileSize(downloadDataEntity.getCurrent()),
                                    CommonUtils.formatFileSize(downloadDataEntity
                                            .getTotal()))));
        }
        // Applies the final mode after both the stored-record check and the live-download check
        // have adjusted it.
        refreshUIElements(mMode);
    }

    /**
     * Binds the views and wires click listeners. The listeners go on the icons, not on the
     * surrounding button layouts, so onClick switches on the icon IDs.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.file_view);
        TextView nameView = (TextView) findViewById(R.id.share_file_name);
        nameView.setText(mFileName);
        TextView sizeView = (TextView) findViewById(R.id.share_file_size);
        sizeView.setText(CommonUtils.formatFileSize(mFileSize));
        mFileTypeIcon = (IconText) findViewById(R.id.share_file_icon);
        FileIconUtil.setFileTypeIcon(mFileName, mFileTypeIcon, false);
        mTVFileDownloadingText = (TextView) findViewById(R.id.share_file_downloading_text);
        mProgressbar = (ProgressBar) findViewById(R.id.downloading_pb);
        mSaveToCloudBtn = (LinearLayout) findViewById(R.id.save_to_cloud_btn);
        mSaveToCloudIcon = (IconText) findViewById(R.id.save_to_cloud_icon);
        mSaveToCloudText = (TextView) findViewById(R.id.save_to_cloud_text);
        mDownloadBtn = (LinearLayout) findViewById(R.id.download_btn);
        mDownloadText = (TextView) findViewById(R.id.download_text);
        mDownloadIcon = (IconText) findViewById(R.id.download_icon);
        mCancelBtn = (LinearLayout) findViewById(R.id.cancel_btn);
        mCancelIcon = (IconText) findViewById(R.id.cancel_icon);
        mOpenBtn = (LinearLayout) findViewById(R.id.open_btn);
        mOpenIcon = (IconText) findViewById(R.id.open_icon);
        // Initial visibility from the feature switch; refreshUIElements applies the same switch
        // again for each mode.
        if (FunctionManager.isFunctionEnabled("PAN")) {
            mSaveToCloudBtn.setVisibility(View.VISIBLE);
        } else {
            mSaveToCloudBtn.setVisibility(View.GONE);
        }
        mSaveToCloudIcon.setOnClickListener(this);
        mDownloadIcon.setOnClickListener(this);
        mCancelIcon.setOnClickListener(this);
        mOpenIcon.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops events from reaching the views of a destroyed activity.
        EventBus.getDefault().unregister(mEventBusHandler);
        mFileTypeIcon = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_to_cloud_icon: {
                // After a successful save the same button opens the cloud folder, but only when a
                // cloud root ID is known; otherwise the tap does nothing.
                if (mHasDumpToSNCloud) {//进入云盘,查看已转存的文件
                    if (!TextUtils.isEmpty(PanAccountConfig.getRootId())) {
                        toSNCloudFileManagerActivity();
                    }
                } else if (mMode == OFFLINE_FILE_HAS_DOWNLOADED || mMode == OFFLINE_FILE_NOT_DOWNLOADED || mMode == OFFLINE_FILE_DOWNLOAD_CANCEL) {
                    uploadOfflineFileToSNCloud();
                }
            }
            break;
            case R.id.download_icon: {
                //0.判断SD卡是否存在
                //1.下载文件
                //2.2G/3G下载文件时
                LogX.d(TAG, "download before>>" + mMode);
                // Login and storage checks come first; a missing card or free space below the file
                // size stops here with a toast and no state change.
                if (SnApp.getApplication().isLoginOK()) {
                    if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < mFileSize) {
                        Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                    // The mode is set to DOWNLOADING right after the call, even while the
                    // mobile-data dialog is still open; the dialog's cancel button relies on that
                    // value to switch back to DOWNLOAD_CANCEL.
                    if (mMode == OFFLINE_FILE_NOT_DOWNLOADED || mMode == OFFLINE_FILE_DOWNLOAD_CANCEL) {
                        downloadFile(false);
                        mMode = OFFLINE_FILE_DOWNLOADING;
                    }
                    LogX.d(TAG, "download end>>" + mMode);
                    refreshUIElements(mMode);
                } else {
                    Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            case R.id.cancel_icon: {
                LogX.d(TAG, "cancle before>>" + mMode);
                // Only a running download moves to DOWNLOAD_CANCEL; the cancel call below is made
                // whatever the mode.
                if (mMode == OFFLINE_FILE_DOWNLOADING) {
                    mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
                }
                LogX.d(TAG, "cancel end>>" + mMode);
                stopDownload();
                refreshUIElements(mMode);
            }
            break;
            case R.id.open_icon: {
                // The local file is opened only if the path is set and the file exists; otherwise
                // the stale record is removed and a HAS_DOWNLOADED mode drops back to
                // NOT_DOWNLOADED so the user can download again.
                if (!TextUtils.isEmpty(mFilePath)&&new File(mFilePath).exists()) {
                    Jumper.openDownloadFile(this, mFilePath, mFileId, mFileName, mFileSize, "temporary");
                }else {
                    Toast.makeText(DuuFileViewActivity.this, R.string.local_file_has_deleted, Toast.LENGTH_LONG).show();
                    FileDownloadStorage.removeDownloadFile(mFileId);
                    if (mMode == OFFLINE_FILE_HAS_DOWNLOADED) {
                        mMode = OFFLINE_FILE_NOT_DOWNLOADED;
                    }
                    refreshUIElements(mMode);
                }
            }
            break;
        }
    }

    /**
     * 按钮显示状态更新
     *
     * @param mode {@link DuuFileViewActivity#OFFLINE_FILE_DOWNLOADING}
     *             {@link DuuFileViewActivity#OFFLINE_FILE_NOT_DOWNLOADED}
     *             {@link DuuFileViewActivity#OFFLINE_FILE_HAS_DOWNLOADED}
     */
    private void refreshUIElements(int mode) {
        // INVISIBLE in the finished and cancelled states keeps the progress bar's layout space,
        // while the default branch uses GONE for every view.
        switch (mode) {
            case OFFLINE_FILE_DOWNLOADING: {
                mDownloadBtn.setVisibility(View.GONE);
                mSaveToCloudBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.VISIBLE);
                mOpenBtn.setVisibility(View.GONE);
                mTVFileDownloadingText.setVisibility(View.VISIBLE);
                mProgressbar.setVisibility(View.VISIBLE);
            }
            break;
            case OFFLINE_FILE_HAS_DOWNLOADED: {
                mDownloadBtn.setVisibility(View.GONE);
                // The save-to-cloud button shows only when the "PAN" feature is enabled, matching
                // the check in initView.
                mSaveToCloudBtn.setVisibility(FunctionManager.isFunctionEnabled("PAN") ? View.VISIBLE : View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                mOpenBtn.setVisibility(View.VISIBLE);
                mTVFileDownloadingText.setVisibility(View.INVISIBLE);
                mProgressbar.setVisibility(View.INVISIBLE);
            }
            break;
            case OFFLINE_FILE_NOT_DOWNLOADED:
            case OFFLINE_FILE_DOWNLOAD_CANCEL: {
                mDownloadBtn.setVisibility(View.VISIBLE);
                mSaveToCloudBtn.setVisibility(FunctionManager.isFunctionEnabled("PAN") ? View
                        .VISIBLE : View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                mOpenBtn.setVisibility(View.GONE);
                mTVFileDownloadingText.setVisibility(View.INVISIBLE);
                mProgressbar.setVisibility(View.INVISIBLE);
            }
            break;
            default:
                mDownloadBtn.setVisibility(View.GONE);
                mSaveToCloudBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                mOpenBtn.setVisibility(View.GONE);
                mTVFileDownloadingText.setVisibility(View.GONE);
                mProgressbar.setVisibility(View.GONE);
        }
        // A cancelled download relabels the download button as redownload with a recovery icon;
        // every other mode restores the plain download label and arrow icon.
        if (mode == OFFLINE_FILE_DOWNLOAD_CANCEL) {
            mDownloadText.setText(R.string.redownload);
            mDownloadIcon.setText(R.string.ttf_recovery);
        } else {
            mDownloadText.setText(R.string.download);
            mDownloadIcon.setText(R.string.ttf_arrows1_down);
        }

        // The label is only ever switched to the look-in-cloud text, never back, in line with the
        // flag never being reset.
        if (mHasDumpToSNCloud) {
            mSaveToCloudText.setText(R.string.look_in_cloud);
        }
    }

    private void refreshModeAfterDownloadFile() {
        // Called from the success event; any mode other than DOWNLOADING is left as it is.
        if (mMode == OFFLINE_FILE_DOWNLOADING) {
            //下载成功
            mMode = OFFLINE_FILE_HAS_DOWNLOADED;
        }
    }

    private void stopDownload() {
        // Uses mKey, so it targets the same download the event handler listens for.
        DownloadManager.cancel(mKey);
    }

    /**
     * 下载文件
     *
     * @param mustDownload 确保下载
     */
    private void downloadFile(final boolean mustDownload) {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < mFileSize) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Progress is cleared before either the prompt or the start, so values from an earlier
        // attempt don't show.
        mProgressbar.setProgress(0);
        mTVFileDownloadingText.setText(null);
        if (!mustDownload && NetworkUtil.isMobileConnected(SnApp.getAppContext()) && mFileSize >= 5 * 1024 * 1024) {// 流量提示
            CustomDialogFragment customDialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
                    .setMessage(R.string.confirm_file_download_3G)
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs after the click handler has already set DOWNLOADING, so
                            // choosing cancel turns the screen into the cancelled state with the
                            // redownload label.
                            if (mMode == OFFLINE_FILE_DOWNLOADING) {
                                mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
                                refreshUIElements(mMode);
                            }
                        }
                    })
                    .setPositiveButton(R.string.be_sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadFile(true);
                        }
                    }).create();
            // Not cancelable, so the dialog can only close through one of its two buttons and the
            // mode can't be left in DOWNLOADING without a download.
            customDialogFragment.setCancelable(false);
            customDialogFragment.show(getFragmentManager(), null);
        } else {
            mTVFileDownloadingText.setText(R.string.file_downloading);
            // This callback only records the finished file; the buttons and progress on this
            // screen are updated by onDownloadEvent, which matches events on mKey.
            DownloadManager.start(mKey, mFileId, mFileName, "temporary", false, mSessionId, mCreator,
                    0L, DownloaderConstant.FILE_DOWNLOAD_PATH, new HttpDownloadTask.DownloadCallBack() {

                        @Override
                        public void onSuccess(File savePath) {
                            FileDownloadBean fileDownloadBean = new FileDownloadBean();
                            fileDownloadBean.setFileId(mFileId);
                            fileDownloadBean.setFileName(mFileName);
                            // The stored size is the saved file's length on disk, not the size
                            // given in the file bean.
                            fileDownloadBean.setFileSize(savePath.length());
                            fileDownloadBean.setLocalPath(savePath.getPath());
                            //开始记录数据库
                            FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
                            //本地文件路径
                            mFilePath =savePath.getPath();
                        }

                        @Override
                        public void onFailure(int errorCode) {
                        }
                    }, null);
        }
    }

    /**
     * 跳转到SNCloud.IM文件夹
     */
    private void toSNCloudFileManagerActivity() {
        // Mode 0 and the string flag "true" are passed to the cloud file manager, together with
        // the IM-folder key.
        Intent intent = new Intent(this, SNCloudFileManagerActivity.class);
        intent.putExtra(EventUtils.EXTRA_MODE, 0);
        intent.putExtra(EventUtils.EXTRA_GOTO_IM_FOLDER, "true");
        startActivity(intent);
    }

    /**
     * 上传当前离线文件到云盘
     */
    private void uploadOfflineFileToSNCloud() {
        // The save runs on the thread pool, not the main thread; its outcome returns as a message
        // to mHandler, where the success case sets mHasDumpToSNCloud.
        ThreadPoolManager.execute(new DumpOfflineFileRunnable(
                this,
                mHandler,
                mFileId,
                mFileName));
    }
}
