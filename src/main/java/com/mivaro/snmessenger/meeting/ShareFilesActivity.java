/*
 * Shows a group's shared files, uploads picked local files into the group and tracks download
 * progress of listed files. A background query posts its result to MyHandler, which fills
 * mCurrentFiles and mFileInfoMap. The same list object backs ShareFilesAdapter, so every change to
 * it is followed by notifyDataSetChanged. Picked files pass a size and name check in
 * onActivityResult and reach uploadShareFiles through the handler; each successful upload sends a
 * chat message and saves the file info on the server before the row is added. mTotalSizeOnCloud is
 * a running byte total shared by the quota check, the upload callbacks and row removal, while
 * download events from EventBus update each row's percent through mFileInfoMap.
 */
package com.mivaro.snmessenger.meeting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.http.task.BaseHttpTask;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.db.manager.storage.MessageStorage;
import com.mivaro.logic.manager.transfer.FileTransferEvent;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.downloader.DownloadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadKey;
import com.mivaro.logic.manager.transfer.uploader.UploadManager;
import com.mivaro.logic.sender.MessageSender;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.QueryShareFilesRunnable;
import com.mivaro.snmessenger.businessunit.SaveFileInfoRunnable;
import com.mivaro.snmessenger.filemanager.FileManagerSelectionActivity;
import com.mivaro.snmessenger.filemanager.LocalFileInfo;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 名称：群共享档案列表activity</br>
 * 功能描述：群共享档案列表功能</br>
 */
public class ShareFilesActivity extends BaseActivity implements View.OnClickListener {
    
    private static final String TAG = ShareFilesActivity.class.getSimpleName();
    
    /**
     * Page number passed to every query; nothing in this class changes it, and because it is
     * static it is shared by all instances.
     */
    private static int mPage = 1;
    
    private ListView mListView;
    
    private ShareFilesAdapter mAdapter;
    
    /**
     * The adapter is built over this same list, so rows are added and removed here and then shown
     * through notifyDataSetChanged.
     */
    private List<ServerFileInfo> mCurrentFiles = new ArrayList<ServerFileInfo>();
    
    private RelativeLayout mEmptyLayout;
    
    private TextView mErrorHint;
    
    private String mRJid;
    
    private String mMyJid;
    
    private TextView mUsedSizeText;
    
  /**
   * Quota string read from the function config in onCreate and shown as the limit in the used-size
   * text.
   */
  private String mTotalSize;
    
    /**
     * Files from the current upload batch that have not yet succeeded or failed; their sizes are
     * already counted in mTotalSizeOnCloud, so cancel and failure subtract them back.
     */
    private List<ServerFileInfo> mSendFiles = new ArrayList<ServerFileInfo>();
    
    /**
     * Keys of uploads still running, used by the dialog's cancel listener to stop them.
     */
    private HashSet<UploadKey> mUploadKeys = new HashSet<UploadKey>();
    
    /**
     * At most one progress dialog is held; dismissProgressDialog nulls it so a new one can take
     * its place.
     */
    private ProgressBarDialogFragment mDialog;
    
    /**
     * Created by the field initializer while the activity is constructed on the UI thread, so
     * messages posted from worker threads are handled on the main thread.
     */
    private Handler mHandler = new MyHandler();
    
    private EventBusHandler mEventBusHandler;
    
    /**
     * Running total in bytes. It is set from the query result, grown by isEnoughSpaceOnCloud for
     * each file about to be uploaded, and subtracted from as rows are removed.
     */
    private long mTotalSizeOnCloud = 0;
    
    /**
     * Maps a key built from each row's request id to that row, so download events can find the row
     * to update; it is filled, cleared and trimmed together with mCurrentFiles.
     */
    private HashMap<DownloadKey,ServerFileInfo> mFileInfoMap = new HashMap<DownloadKey,ServerFileInfo>();
    
    public class MyHandler extends Handler {
        
        private MyHandler() {
        }
        
        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the user has left, and every case below touches views, so
            // nothing is done once the activity is finishing.
            if(isFinishing()){
                return;
            }
            switch (msg.what) {
                // query of the share files succeeded
                case 120:
                    dismissProgressDialog();
                    // The query reports the group's used bytes in the bundle; this becomes the
                    // base that isEnoughSpaceOnCloud adds to.
                    mTotalSizeOnCloud = msg.getData().getLong("BUNDLE_KEY_QUERY_FILE_TOTAL_SIZE");
                    ArrayList<ServerFileInfo> fileList = (ArrayList<ServerFileInfo>)msg.obj;
                    // An empty or null result only sets the hint text; rows already listed stay,
                    // and the used-size text is not refreshed in this branch.
                    if (fileList == null || fileList.isEmpty()) {
                        mErrorHint
                            .setText(getResources().getString(R.string.description_fileshare));
                    }
                    else {
                        // A non-empty result replaces both the list and the key map, so the two
                        // stay in step.
                        mCurrentFiles.clear();
                        mFileInfoMap.clear();
                        addFileListData(fileList);
                    }
                    break;
                // query of the share files failed
                case 121:
                    dismissProgressDialog();
                    String tip = getResources().getString(R.string.get_share_file_failed);
                    String sage = getResources().getString(R.string.tap_to_retry);// custom
                                                                                  // color
                    int start = tip.lastIndexOf(sage);
                    int end = sage.length() + start;
                    int colorEnd = tip.length();
                    int colorStart = colorEnd - sage.length();
                    SpannableString foregroundColorSpan = new SpannableString(tip);
                    foregroundColorSpan.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                            R.color.snim_one_level_text_color)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    foregroundColorSpan.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                            R.color.snim_theme_text_color)), colorStart, colorEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mErrorHint.setText(foregroundColorSpan);
                    mErrorHint.setMovementMethod(LinkMovementMethod.getInstance());
                    // On failure the used-size text shows the total held from before against the
                    // configured quota.
                    String groupFileSize = FunctionManager
                        .getFunctionValue("MUC_FILE_SIZE");
                    mUsedSizeText.setText(getResources().getString(
                        R.string.usesize_totalsize, CommonUtils.formatFileSize(mTotalSizeOnCloud), groupFileSize));
                    break;
                // file information saved on the server
                case 537:
                    Bundle bundle = msg.getData();
                    // The server object id arrives in the bundle, not in the info object, so it is
                    // set on the info before the file is recorded and listed.
                    String objectId = bundle.getString(EventUtils.EXTRA_FILE_ID);
                    ServerFileInfo info = (ServerFileInfo)msg.obj;
                    if(info == null){
                        return;
                    }
                    info.setObjectId(objectId);
                    fileDownloadSuccess(info);
                    break;
                // selected files are ready to upload
                case 540:
                    uploadShareFiles((ArrayList<ServerFileInfo>)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the uploaded file in download storage under its object id, with the local path it
     * was picked from, then inserts it at the top of the list; that local path is what makes the
     * adapter show the row as downloaded.
     */
    private void fileDownloadSuccess(ServerFileInfo info) {
        FileDownloadBean fileDownloadBean = new FileDownloadBean();
        fileDownloadBean.setFileId(info.getObjectId());
        fileDownloadBean.setFileName(info.getName());
        fileDownloadBean.setFileSize(info.getSize());
        fileDownloadBean.setLocalPath(info.getPath());
        FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
        addFileListData(info);
    }
    
    /**
     * Wires the back button, the upload icon, the list and its empty view; it runs before the
     * first query starts because the handler writes to these views.
     */
    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUsedSizeText = (TextView)findViewById(R.id.title_des);
        findViewById(R.id.operation_icon).setOnClickListener(this);
        mListView = (ListView)findViewById(R.id.file_items);
        mAdapter = new ShareFilesAdapter(this, mCurrentFiles);
        mListView.setAdapter(mAdapter);
        // Opens the file detail screen with request code 1000, the same code the picker uses, so
        // onActivityResult tells the two apart only by result code.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShareFilesActivity.this, ViewShareFileActivity.class);
                ServerFileInfo fileInfo = mCurrentFiles.get(position);
                intent.putExtra(EventUtils.EXTRA_ROOM_JID, mRJid);
                intent.putExtra(EventUtils.EXTRA_ROOM_SENDER_JID, fileInfo.getAuthorJID());

                intent.putExtra(EventUtils.EXTRA_FILE_REQUEST_ID, fileInfo.getRequestId());
                intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_NAME, fileInfo.getName());
                intent.putExtra(EventUtils.EXTRA_SELECTED_FILE_SIZE, fileInfo.getSize());
                intent.putExtra(EventUtils.EXTRA_SHARE_FILE_ID, fileInfo.getObjectId());
                String localPath = null;
                // Mode is 6 when no local path is known and 3 when one is. The first putExtra uses
                // the row's own path, then the later putExtra with the same key replaces it with
                // the value based on download storage.
                int mode = 6;
                intent.putExtra(EventUtils.EXTRA_SHARE_FILE_MODE, TextUtils.isEmpty(fileInfo.getPath()) ? mode
                    : 3);
                // Looking up the request id in download storage gives the locally saved path, if
                // there is one.
                if (!TextUtils.isEmpty(fileInfo.getRequestId())
                    || !TextUtils.isEmpty(mRJid)) {
                    FileDownloadBean fileDownloadBean = FileDownloadStorage.getDownloadFile(fileInfo.getRequestId());
                    localPath = fileDownloadBean == null ? null : fileDownloadBean.getLocalPath();
                }
                mode = TextUtils.isEmpty(localPath) ? 6 : 3;
                intent.putExtra(EventUtils.EXTRA_SHARE_FILE_MODE, mode);
                startActivityForResult(intent, 1000);
                
            }
        });
        mEmptyLayout = (RelativeLayout)findViewById(R.id.empty_file);
        mEmptyLayout.setOnClickListener(this);
        mErrorHint = (TextView)findViewById(R.id.text_file);
        // The ListView shows mEmptyLayout whenever the adapter has no rows, and tapping it runs
        // the query again.
        mListView.setEmptyView(mEmptyLayout);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000) {
            // files were chosen for sharing
            if (resultCode == 1209) {
                ArrayList<LocalFileInfo> list = data
                    .getParcelableArrayListExtra(EventUtils.EXTRA_FILE_SELECTION);
                
                if (list != null) {
                    // One timestamp is shared by every file in the batch, and the author name
                    // falls back to an empty string when the current user is not in the staff
                    // cache.
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System
                        .currentTimeMillis()));
                    String selfJid = LoginAccountManager.getAccount().getUid();
                    SmallStaffBean resultStaff = SmallStaffCache.get(selfJid);
                    String myName = resultStaff != null ? resultStaff.getName() : "";
                    ArrayList<ServerFileInfo> result = new ArrayList<ServerFileInfo>();
                    // For each file, empty or dotless files are skipped first, then the quota
                    // check reserves the file's size. The first file that would exceed the quota
                    // ends the loop, so it and every later file are dropped, while files accepted
                    // earlier keep their reserved sizes.
                    for (int i = 0; i < list.size(); i++) {
                        LocalFileInfo localFileInfo = list.get(i);
                        String filePath = localFileInfo.path;
                        File file = new File(filePath);
                        String name = file.getName();
                        long size = file.length();
                        ServerFileInfo info = new ServerFileInfo(name, myName, selfJid, size, time,
                            "");
                        // Zero-length files and names with no dot are skipped and only logged,
                        // before the space check below adds a file's size to the total.
                        if (0 == size || checkExtensionName(info.getName())) {
                            LogX.d(TAG, "Extension's check is failed! :" + info.getName());
                            continue;
                        }
                        if (!isEnoughSpaceOnCloud(size)) {
                            Toast.makeText(SnApp.getAppContext(),
                                R.string.group_share_space_not_enough, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        info.setPath(filePath);
                        result.add(info);
                    }
                    // Uploading starts through handler message 540, and only when at least one
                    // file passed the checks.
                    if (!result.isEmpty()) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 540;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                }
            // a shared file was deleted
            }else if(resultCode == 1213){
                // The deleted file is matched by request id, and only the first match is removed.
                String fileId = data.getStringExtra(EventUtils.EXTRA_SELECTED_FILE_ID);
                int size = mCurrentFiles.size();
                for (int i = 0; i < size; i++) {
                    ServerFileInfo file = mCurrentFiles.get(i);
                    if(file.getRequestId().equals(fileId)){
                        removeFileListData(file);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Drops the row from the list and the key map, subtracts its size from the running total, then
     * refreshes the size text and the list; a null row is ignored.
     */
    private void removeFileListData(ServerFileInfo info) {
        if(info == null){
            return;
        }
        mCurrentFiles.remove(info);
        mFileInfoMap.remove(DownloadKey.generateByFileId(info.getRequestId()));
        mTotalSizeOnCloud = mTotalSizeOnCloud - info.getSize();
        mUsedSizeText.setText(getResources().getString(
                R.string.usesize_totalsize, CommonUtils.formatFileSize(mTotalSizeOnCloud), mTotalSize));
        mAdapter.notifyDataSetChanged();
        
    }

    /**
     * Returns true when the name has no dot, and true means the file is rejected: "notes.txt"
     * gives false, "README" gives true.
     */
    private boolean checkExtensionName(String fileName){
        if(!fileName.contains(".")){
            return true;
        }
        return false;
    }
    
    /**
     * 判断文件存储大小是否超限。
     * @param fileSize 本次上传或保存文件的大小
     * @return    true:不超限；false:超限
     */
    private boolean isEnoughSpaceOnCloud(long fileSize) {
        mTotalSizeOnCloud = mTotalSizeOnCloud + fileSize;   //累积计算后的文档总大小
        String maxUseGroupFileSize = FunctionManager.getFunctionValue("MUC_FILE_SIZE");
        // The config value is scaled by 1024³ so it can be compared with byte totals; "2" gives
        // 2147483648.
        long lMaxUseedGroupFileSize = (long)(Long.valueOf(maxUseGroupFileSize) * 1024 * 1024 * 1024);
        // Example with that limit: a total of 2147483000 plus a 1000-byte file gives 2147484000,
        // the difference is negative, so the size is taken back off and false is returned. A total
        // that lands exactly on the limit still counts as enough.
        boolean enough = (lMaxUseedGroupFileSize - mTotalSizeOnCloud) >= 0;
        if (!enough) {
            mTotalSizeOnCloud = mTotalSizeOnCloud - fileSize;
        }
        return enough;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.empty_file:
                startQueryShareFilesThread();
                break;
            case R.id.operation_icon:
                if(SessionTools.isCurrentRoomSessionChatDisable(RoomCache.get(mRJid))){
                    Toast.makeText(this, R.string.group_share_fail_for_chat_disable, Toast.LENGTH_SHORT).show();
                }else{
                    intent.setClass(this, FileManagerSelectionActivity.class);
                    intent.putExtra(EventUtils.EXTRA_MODE, 1);
                    startActivityForResult(intent, 1000);
                }
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_files);
        Bundle extras = getIntent().getExtras();
        mRJid = extras.getString(EventUtils.EXTRA_ROOM_JID);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mTotalSize = FunctionManager.getFunctionValue("MUC_FILE_SIZE");
        initView();
        startQueryShareFilesThread();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops download events from reaching a destroyed activity.
        if(mEventBusHandler != null){
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    /**
     * Appends rows in server order, indexes each one by request id, and refreshes the used-size
     * text from the total the query supplied.
     */
    private void addFileListData(ArrayList<ServerFileInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ServerFileInfo file : list) {
            mCurrentFiles.add(file);
            mFileInfoMap.put(DownloadKey.generateByFileId(file.getRequestId()), file);
        }
        mUsedSizeText.setText(getResources().getString(
            R.string.usesize_totalsize, CommonUtils.formatFileSize(mTotalSizeOnCloud), mTotalSize));
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Unlike the list version, a single file goes to the top of the list.
     */
    private void addFileListData(ServerFileInfo fileInfo) {
        if(fileInfo == null){
            return;
        }
        mCurrentFiles.add(0, fileInfo);
        mFileInfoMap.put(DownloadKey.generateByFileId(fileInfo.getRequestId()), fileInfo);
        mUsedSizeText.setText(getResources().getString(
                R.string.usesize_totalsize, CommonUtils.formatFileSize(mTotalSizeOnCloud), mTotalSize));
        mAdapter.notifyDataSetChanged();
    }
    
    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    
    /**
     * Shows a non-cancelable wait dialog in place of any open one and runs the query on the thread
     * pool; the handler dismisses the dialog on either query result.
     */
    private void startQueryShareFilesThread() {
        dismissProgressDialog();
        mDialog = ProgressBarDialogFragment.getInstance(this);
        mDialog.setMessage(R.string.loading_wait_dialog);
        mDialog.setCancelable(false);
        mDialog.show(this.getFragmentManager(), null);
        ThreadPoolManager.execute(new QueryShareFilesRunnable(mHandler, mRJid, mPage));
    }
    
    /**
     * Starts one upload per file, each with a fresh key, behind a cancelable dialog that closes
     * once the last pending file has succeeded or failed.
     */
    private void uploadShareFiles(ArrayList<ServerFileInfo> fileList) {
        dismissProgressDialog();
        mDialog = ProgressBarDialogFragment.getInstance(this);
        mDialog.setMessage(R.string.loading_wait_dialog);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        // Canceling stops every running upload and gives back the sizes reserved for files still
        // pending, so the running total counts only what actually uploaded.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                if(!mUploadKeys.isEmpty()){
                    for(UploadKey key : mUploadKeys){
                        UploadManager.cancel(key);
                    }
                    mUploadKeys.clear();
                }
                for (ServerFileInfo pending : mSendFiles) {
                    mTotalSizeOnCloud = mTotalSizeOnCloud - pending.getSize();
                }
                mSendFiles.clear();
            }
        });
        mDialog.show(this.getFragmentManager(), null);
        
        final String sessionId = ProtocolUtils.getSessionIdByJid(mRJid);
        // Pending state is reset before the batch starts, so it describes only this batch.
        mUploadKeys.clear();
        mSendFiles.clear();
        mSendFiles.addAll(fileList);
        for (final ServerFileInfo file : fileList) {
            final UploadKey key = UploadKey.generate();
            UploadManager.startWithoutEvent(key, file.getPath(),
                "temporary", mMyJid, sessionId,
                new BaseHttpTask.UploadCallBack() {
        
                    @Override
                    public void onSuccess(String anObjectId, Object retObject) {
                        // The object id returned by the upload becomes the request id, which the
                        // message URL, the message file ids and the saved info below all use.
                        file.setRequestId(anObjectId);
                        saveFileInformationOnServer(file);

                        ShareFileMessageJex shareFileInfo = new ShareFileMessageJex();
                        shareFileInfo.setFileName(file.getName());
                        shareFileInfo.setFileSize(file.getSize());
                        shareFileInfo.setUrl(file.getRequestId());
                        
                        // The message is stored locally in the session before it is sent.
                        MessageBean messageBean = new MessageBean();
                        messageBean.setSeq(-1L);
                        messageBean.setSenderJid(mMyJid);
                        messageBean.setMsgBody(shareFileInfo.toJsonBody());
                        messageBean.setMsgType(10);
                        messageBean.setDirection(1);
                        messageBean.setTimestamp(System.currentTimeMillis());
                        messageBean.setMessage(shareFileInfo.getMessageDigest());
                        messageBean.setFileIds(file.getRequestId());
                        messageBean.setLocalUploadPath(file.getPath());
                        MessageStorage.addOrUpdateMessage(sessionId, messageBean);
                        
                        MessageSender.send(sessionId, messageBean);
                        
                        // On success the file's size stays in the running total, since the file is
                        // now on the server.
                        mSendFiles.remove(file);
                        mUploadKeys.remove(key);
                        if(mSendFiles.isEmpty()){
                            dismissProgressDialog();
                        }
                    }
        
                    @Override
                    public void onFailure(String errorMsg) {
                        // The size is given back only if the file was still pending, so a failure
                        // reported after the dialog was canceled does not subtract it a second
                        // time.
                        if (mSendFiles.remove(file)) {
                            mTotalSizeOnCloud = mTotalSizeOnCloud - file.getSize();
                        }
                        mUploadKeys.remove(key);
                        if(mSendFiles.isEmpty()){
                            dismissProgressDialog();
                        }
                    }
                });
            
            mUploadKeys.add(key);
        }

    }
    
    /**
     * Saves the uploaded file's info on the server from the thread pool, handing mHandler to the
     * runnable.
     */
    private void saveFileInformationOnServer(ServerFileInfo file) {
        SaveFileInfoRunnable thread = new SaveFileInfoRunnable(mHandler, file, mRJid);
        ThreadPoolManager.execute(thread);
    }
    
    /**
     * Receives download events from EventBus on the main thread while it is registered, between
     * onCreate and onDestroy.
     */
    public class EventBusHandler {
        
        private EventBusHandler() {
        }
        
        /**
         * 此回调函数必须为 public 的，并且仅有一个 FileTransferEvent 的参数 <br/>
         * 
         * @param event
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadEvent(FileTransferEvent.DownloadEvent event) {
            DownloadKey key = event.getKey();
            // Events for files that are not in the current list are ignored.
            if(!mFileInfoMap.containsKey(key)){
                return;
            }
            DownloadDataEntity entity = event.getEntity();
            ServerFileInfo serverFileInfo = mFileInfoMap.get(key);
            switch (event.getEventType()) {
                case 4:
                    serverFileInfo.setPercent(100);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                case 5:
                    serverFileInfo.setPercent(0);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    // Percent is current × 100 / total in float, so 512 of 2048 gives 25. A zero
                    // total gives NaN or infinity, which cast to 0 or Integer.MAX_VALUE, and the
                    // range check drops the latter.
                    int percent = (int)(entity.getCurrent() * 100f / entity.getTotal());
                    if(percent >= 0 && percent <= 100){
                        serverFileInfo.setPercent(percent);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
        
        
    }
    
}
