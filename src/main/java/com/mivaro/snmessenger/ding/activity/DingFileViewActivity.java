/*
 * Shows one file attachment, passed in the launching intent as a parcelable bean, and lets the
 * user download, cancel, open the local copy, or copy it to cloud storage. A single int mode
 * decides which buttons and progress views are visible, and refreshUIElements turns the current
 * mode into visibility after each change. Download progress, completion and failure arrive as
 * events on the main thread through an EventBus subscriber, filtered by mKey. Cloud-copy results
 * come back as ActivityHandler messages from a runnable run on a thread pool. onCreate registers
 * the subscriber, reads the extras, checks the mode against the stored download record and any
 * data DownloadManager still holds, then renders; onDestroy unregisters the subscriber.
 */
package com.mivaro.snmessenger.ding.activity;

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
import com.mivaro.imengine.model.DingFileBean;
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
 * 消息详情页面时点击附页
 *
 */
public class DingFileViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tag for the debug logs that trace mode changes in onClick.
	 */
	private final String TAG = DingFileViewActivity.class.getSimpleName();
    /**附件UI 显示 相关模式定义 begin*/
    /**默认模式*/
    public static final int FILE_DEFAULT_MODE = -1;
    /**下载中*/
    public static final int OFFLINE_FILE_DOWNLOADING = 1;
    /**已下载*/
    public static final int OFFLINE_FILE_HAS_DOWNLOADED = 2;
    /**未下载*/
    public static final int OFFLINE_FILE_NOT_DOWNLOADED = 3;
    /**取消下载*/
    public static final int OFFLINE_FILE_DOWNLOAD_CANCEL = 4;
    /**附件UI 显示 相关模式定义 end*/
    
    private TextView mTVFileDownloadingText;
    /**
     * Holds a percentage from 0 to 100, computed from current and total bytes.
     */
    private ProgressBar mProgressbar;
    /**
     * Read from the intent extras in onCreate; its session id, name, size and id are copied into
     * the fields below.
     */
    private DingFileBean mDingFileBean;
    private Bundle mExtras;
    /**
     * Set once from the file name in initView and cleared in onDestroy.
     */
    private IconText mFileTypeIcon;
    
    /**
     * Visibility depends on the "PAN" feature flag and the mode, and its label changes once the
     * file has been copied to cloud storage.
     */
    private LinearLayout mSaveToCloudBtn;
    private IconText mSaveToCloudIcon;
    private TextView mSaveToCloudText;

    /**
     * Shown only in the not-downloaded and cancelled modes; its text and icon switch to the
     * redownload form in cancelled mode.
     */
    private LinearLayout mDownloadBtn;
    private TextView mDownloadText;
    private IconText mDownloadIcon;
    /**
     * Shown only while downloading.
     */
    private LinearLayout mCancelBtn;
	private IconText mCancelIcon;
    /**
     * Shown only in downloaded mode.
     */
    private LinearLayout mOpenBtn;
    private IconText mOpenIcon;
	/**
	 * Creator name from the extras, passed through to DownloadManager.start.
	 */
	private String mCreator;
    /**
     * Identifies this file's download both in DownloadManager and in incoming download events; it
     * stays null when the bean's id is empty.
     */
    private DownloadKey mKey;
    //订阅下载事件的对象
    private EventBusHandler mEventBusHandler;
    //标志是否已上传SNCloud
    private boolean mHasDumpToSNCloud = false;
    //UI 表示模式
    private int mMode = FILE_DEFAULT_MODE;
    /**
     * Session id from the bean, passed to DownloadManager.start and to the FileDownloadedEvent
     * posted on completion.
     */
    private String mSessionId;
    //文件
	private String mFileName;
	/**
	 * Size in bytes from the bean, compared with free storage before a download and with the
	 * 5242880-byte threshold for the mobile-data prompt.
	 */
	private long mFileSize;
	private String mFileId;
	/**
	 * Local path of the downloaded copy; it is loaded from storage in onCreate, set again by the
	 * download callback and by the completion event, and checked before opening.
	 */
	private String mFilePath;
    
	/**
	 * Created while the activity is constructed, so it runs messages on the main looper, and it is
	 * handed to DumpOfflineFileRunnable to report the cloud-copy result.
	 */
	private final ActivityHandler mHandler = new ActivityHandler();
	
    // 转存云盘结果handler
    public class ActivityHandler extends Handler
    {
        /**
         * Private, so only the enclosing activity can create it.
         */
        private ActivityHandler()
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Drops results that arrive after finish() so no toast or view update hits a closing
            // screen.
            if (isFinishing())
            {
                return;
            }
            
            switch (msg.what)
            {
                // Success: the flag is set before the refresh so the cloud label switches to
                // look-in-cloud, and later taps open the cloud manager instead of copying again.
                case 190:
                    Toast.makeText(DingFileViewActivity.this, R.string.save_pan_success,
                            Toast.LENGTH_LONG).show();
                    mHasDumpToSNCloud = true;
                    refreshUIElements(mMode);
                    break;
                case 191:
                	Toast.makeText(DingFileViewActivity.this, R.string.save_pan_failure,
                            Toast.LENGTH_LONG).show();
                    break;
                // The runnable supplies the message text in obj, which must be a String here.
                case 193:
                	Toast.makeText(DingFileViewActivity.this, (String)msg.obj,
                            Toast.LENGTH_LONG).show();
                    break;
                case 674:
                	Toast.makeText(DingFileViewActivity.this, R.string.service_busy_temporarily_closed,
                            Toast.LENGTH_SHORT).show();
                	break;
            }
        }
    }

    /**
     * Cancels by key only; callers update mMode and the views themselves.
     */
    private void stopDownload()
    {
        DownloadManager.cancel(mKey);
    }
    /**
     * isRetry is true only when the user has already confirmed the mobile-data prompt, so the
     * prompt is skipped; login and storage are checked again because the confirm button calls back
     * in here.
     */
    private void downloadFile(final boolean isRetry) 
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        
        // 首先检查SDCARD
        if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < mFileSize) {
            Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Clears the old percentage and text before each attempt.
        mProgressbar.setProgress(0);
        mTVFileDownloadingText.setText(null);

        // Example: on mobile data, a 6,000,000-byte file is at least 5,242,880, so the prompt
        // shows; a 4,000,000-byte file, or any file on Wi-Fi, starts right away.
        if (!isRetry && NetworkUtil.isMobileConnected(SnApp.getAppContext()) 
        		&& mFileSize >= 5242880L)
        {
            CustomDialogFragment customDialogFragment = new CustomDialogFragment.TwoButtonsBuilder(this)
            .setMessage(R.string.confirm_file_download_3G)
            .setNegativeButton(R.string.cancel, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    /*点取消时，状态恢复前的状态*/
                    if(mMode == OFFLINE_FILE_DOWNLOADING){
                        mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
                        refreshUIElements(mMode);
                    }
                }
            })
            .setPositiveButton(R.string.be_sure, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Calls again with isRetry true, so this time the download starts without a
                    // prompt.
                    downloadFile(true);
                }
            })
            .create();
            
            // Not cancelable, so the dialog closes only through one of its buttons and the mode is
            // either reverted or the download begins.
            customDialogFragment.setCancelable(false);
            customDialogFragment.show(getFragmentManager(), null);
        }
        else
        {
            /*下载进度展示*/
            mTVFileDownloadingText.setText(R.string.file_downloading);
            // Progress, completion and error views are driven by the DownloadEvent subscriber
            // below, not by this callback.
            DownloadManager.start(mKey, mFileId, 
            		mFileName, "temporary", false, mSessionId, mCreator, 
            		0L, DownloaderConstant.FILE_DOWNLOAD_PATH,new HttpDownloadTask.DownloadCallBack() {
				
				@Override
				public void onSuccess(File file) {
					 // Saves the finished download so a later onCreate finds its local path in
					 // FileDownloadStorage.
					 FileDownloadBean fileDownloadBean = new FileDownloadBean();
			            fileDownloadBean.setFileId(mFileId);
			            fileDownloadBean.setFileName(mFileName);
			            fileDownloadBean.setFileSize(file.length());
			            fileDownloadBean.setLocalPath(file.getPath());

			            FileDownloadStorage.addOrUpdateFileDownloadBean(fileDownloadBean);
			            // 同时更新本地路径
			            mFilePath = file.getPath();
				}
				
				// Nothing is done here; failures are shown through the event type 5 branch.
				@Override
				public void onFailure(int errorType) {
					
				}
			},null);
        }
    }

    
    /**
     * Must run after setContentView and after the name and size fields are filled from the extras,
     * since it writes them into views.
     */
    private void initView()
    {
        findViewById(R.id.back).setOnClickListener(this);
        TextView title = ((TextView) findViewById(R.id.title));
        title.setText(R.string.file_view);

        ((TextView) findViewById(R.id.share_file_name)).setText(mFileName);
        ((TextView) findViewById(R.id.share_file_size)).setText(CommonUtils
                .formatFileSize(mFileSize));
        mFileTypeIcon = (IconText) findViewById(R.id.share_file_icon);
        FileIconUtil.setFileTypeIcon(mFileName, mFileTypeIcon, false);
        mTVFileDownloadingText = (TextView) findViewById(R.id.share_file_downloading_text);
        mProgressbar = (ProgressBar) findViewById(R.id.downloading_pb);
        mSaveToCloudBtn = (LinearLayout)findViewById(R.id.save_to_cloud_btn);
        mSaveToCloudIcon = (IconText)findViewById(R.id.save_to_cloud_icon);
        mSaveToCloudText = (TextView)findViewById(R.id.save_to_cloud_text);
        mDownloadBtn = (LinearLayout)findViewById(R.id.download_btn);
        mDownloadText = (TextView)findViewById(R.id.download_text);
        mDownloadIcon = (IconText)findViewById(R.id.download_icon);
        mCancelBtn = (LinearLayout)findViewById(R.id.cancel_btn);
        mCancelIcon = (IconText)findViewById(R.id.cancel_icon);
        mOpenBtn = (LinearLayout)findViewById(R.id.open_btn);
        mOpenIcon = (IconText)findViewById(R.id.open_icon);
        // The same flag is checked again in refreshUIElements, which sets the final visibility.
        if(FunctionManager.isFunctionEnabled("PAN"))
            mSaveToCloudBtn.setVisibility(View.VISIBLE);
        else 
            mSaveToCloudBtn.setVisibility(View.GONE);
        
        // Listeners sit on the icons, and onClick matches icon ids, not the container ids.
        mSaveToCloudIcon.setOnClickListener(this);
        mDownloadIcon.setOnClickListener(this);
        mCancelIcon.setOnClickListener(this);
        mOpenIcon.setOnClickListener(this);
    }
	
    
    /**
     * 跳转到云存储个人文件文件夹
     */
    private void toSNCloudFileManagerActivity(){
    	// Opens the cloud file manager with mode 0 and the go-to-IM-folder extra set to the string
    	// "true".
    	Intent intent = new Intent(this, SNCloudFileManagerActivity.class);
		intent.putExtra(EventUtils.EXTRA_MODE, 0);
		intent.putExtra(EventUtils.EXTRA_GOTO_IM_FOLDER, "true");
		startActivity(intent);
    }
    
    /**
     * 上传文件到云存储个人文件夹
     */
    private void uploadOfflineFileToSNCloud(){
        // Runs off the main thread; the outcome comes back through mHandler as message 190, 191,
        // 193 or 674.
        DumpOfflineFileRunnable dumpOfflineFileRunnable = new DumpOfflineFileRunnable(this, mHandler, mFileId, mFileName);
        ThreadPoolManager.execute(dumpOfflineFileRunnable);
    }
    
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            // Only DOWNLOADING becomes CANCEL; other modes stay as they are, though the cancel is
            // still sent to DownloadManager.
            case R.id.cancel_icon:
            	LogX.d(TAG, "cancle before>>"+mMode);
            	/*点取消时，状态恢复前的状态*/
                if(mMode == OFFLINE_FILE_DOWNLOADING)
                    mMode = OFFLINE_FILE_DOWNLOAD_CANCEL;
                LogX.d(TAG, "cancel end>>"+mMode);
            	stopDownload();
            	refreshUIElements(mMode);
                break;
            case R.id.download_icon:
            	LogX.d(TAG, "download before>>"+mMode);
            	// These guards are repeated here so that a failed check returns before the mode is
            	// changed.
            	if (!SnApp.getApplication().isLoginOK())
                {
                    Toast.makeText(SnApp.getAppContext(), R.string.please_login_first_then_download,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // 首先检查SDCARD
                if (!FileUtil.isSDCARDMounted() || FileUtil.getAvailaleSize() < mFileSize) {
                    Toast.makeText(SnApp.getAppContext(), R.string.no_sd_card_or_no_extra_memory,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                /*下载/重新下載出錯未下载 则可再下载*/
                if(mMode == OFFLINE_FILE_NOT_DOWNLOADED
                		||mMode == OFFLINE_FILE_DOWNLOAD_CANCEL){
                    // Starts only from NOT_DOWNLOADED or CANCEL, and the mode becomes DOWNLOADING
                    // right after, even while the mobile-data dialog is still waiting for an
                    // answer.
                    downloadFile(false);
                    /*重置模式*/
                    mMode = OFFLINE_FILE_DOWNLOADING;
                }
                /*UI相关更新*/
                LogX.d(TAG, "download end>>"+mMode);
                refreshUIElements(mMode);
            	break;
                
            // Once copied, a tap only opens the cloud manager, and only when a root id is
            // configured; the return skips any further action.
            case R.id.save_to_cloud_icon:
            	/*已转存过的*/
            	if(mHasDumpToSNCloud){
            		if (!TextUtils.isEmpty(PanAccountConfig.getRootId()))
                    {
                    	toSNCloudFileManagerActivity();
	            	}
					return;
            	}
            	/*未下载/已下载/已取消的*/
            	if(mMode==OFFLINE_FILE_HAS_DOWNLOADED
            			||mMode==OFFLINE_FILE_NOT_DOWNLOADED
            			||mMode==OFFLINE_FILE_DOWNLOAD_CANCEL){
            		// A copy can start from downloaded, not-downloaded or cancelled; it is ignored
            		// while downloading or in default mode.
            		uploadOfflineFileToSNCloud();
            	}
            	break;
            	
            case R.id.open_icon:
            	/*打开文件*/
                if (TextUtils.isEmpty(mFilePath) || !new File(mFilePath).exists()) {
                    Toast.makeText(DingFileViewActivity.this, R.string.local_file_has_deleted,
                            Toast.LENGTH_LONG).show();
                    FileDownloadStorage.removeDownloadFile(mFileId);
                    if(mMode == OFFLINE_FILE_HAS_DOWNLOADED)
                    	mMode = OFFLINE_FILE_NOT_DOWNLOADED;
                    refreshUIElements(mMode);
                }else{
                    Jumper.openDownloadFile(this,mFilePath,mFileId,mFileName,
                                              mFileSize, "temporary");
                }
                break;
            default:
                break;
        }
    }
    
	/**
	 * Order matters: subscribe first, read the extras, check the stored record, bind views, seed
	 * progress from DownloadManager, then render.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_ding_file);
		mEventBusHandler = new EventBusHandler();
		EventBus.getDefault().register(mEventBusHandler);
		boolean isDeleted = false;
        mExtras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the extra is absent, and 0 is not a defined mode, so every
        // control falls to the hidden default.
        mMode = mExtras.getInt(EventUtils.EXTRA_FILE_MODE);
        mCreator = mExtras.getString(EventUtils.EXTRA_DING_CREATOR);
        mDingFileBean = mExtras.getParcelable(EventUtils.EXTRA_DING_FILE_BEAN);
        mSessionId = mDingFileBean.getSessionId();
        mFileName = mDingFileBean.getName();
        mFileSize = mDingFileBean.getSize();
        mFileId = mDingFileBean.getId();
        // With an empty id there is no key and no storage lookup, and mFilePath stays null.
        if(!TextUtils.isEmpty(mFileId)){
        	mKey  = DownloadKey.generateByFileId(mFileId);
	        FileDownloadBean fileDownloadBean = FileDownloadStorage
	                .getDownloadFile(mFileId);
	        if (fileDownloadBean != null) {
	            mFilePath = fileDownloadBean.getLocalPath();
	            // A record whose file is gone counts as deleted.
	            if (TextUtils.isEmpty(mFilePath) || !new File(mFilePath).exists()) {
	            	isDeleted = true;
	            }
	        }
        }
        // Removes the stale record and drops downloaded to not-downloaded before the first render.
        if(isDeleted){
                    FileDownloadStorage.removeDownloadFile(mFileId);
                    if(mMode == OFFLINE_FILE_HAS_DOWNLOADED){
                    	mMode = OFFLINE_FILE_NOT_DOWNLOADED;
                    }
        }
        // Must come before the progress seeding below, since it assigns mProgressbar and the text
        // view.
        initView();
        // A non-null entity means DownloadManager still holds data for this key. Only the
        // downloaded and not-downloaded modes are switched to downloading, and the bar is seeded
        // so it does not start from zero.
        DownloadDataEntity entity = DownloadManager.getDownloadDataEntity(mKey);
        if(entity!=null){
        	if(mMode == OFFLINE_FILE_HAS_DOWNLOADED || mMode == OFFLINE_FILE_NOT_DOWNLOADED){
            	mMode = OFFLINE_FILE_DOWNLOADING;
            }
        	//初始化进度条
        	int progress = (int) (entity.getCurrent() * 100f / entity.getTotal());
        	mProgressbar.setProgress(progress);
        	mTVFileDownloadingText.setText(getString(R.string.downloading_percent_size,
	                String.format("%s/%s", CommonUtils.formatFileSize(entity.getCurrent()),
	                        CommonUtils.formatFileSize(entity.getTotal()))));
        }
        // 初始化各view
        refreshUIElements(mMode);
	}
	
    /** 根据mode刷新各UI元素：按钮，文字*/
    private void refreshUIElements(int mode){

        // The views are set for each case; unknown modes, including the error mode 5 and 0, reach
        // the default and hide every control.
        switch (mode) {
        case OFFLINE_FILE_DOWNLOADING:
        	mDownloadBtn.setVisibility(View.GONE);
        	mSaveToCloudBtn.setVisibility(View.GONE);
        	mCancelBtn.setVisibility(View.VISIBLE);
        	mOpenBtn.setVisibility(View.GONE);
        	mTVFileDownloadingText.setVisibility(View.VISIBLE);
    		mProgressbar.setVisibility(View.VISIBLE);
        	break;
        case OFFLINE_FILE_HAS_DOWNLOADED:
        	mDownloadBtn.setVisibility(View.GONE);
        	// After a download the cloud button follows the "PAN" flag, so it can be shown even
        	// when hidden during downloading.
        	mSaveToCloudBtn.setVisibility(FunctionManager.isFunctionEnabled("PAN") ? View.VISIBLE : View.GONE);
        	mCancelBtn.setVisibility(View.GONE);
        	mOpenBtn.setVisibility(View.VISIBLE);
        	mTVFileDownloadingText.setVisibility(View.INVISIBLE);
        	mProgressbar.setVisibility(View.INVISIBLE);
        	break;
       case OFFLINE_FILE_DOWNLOAD_CANCEL:
       case OFFLINE_FILE_NOT_DOWNLOADED:
		  	mDownloadBtn.setVisibility(View.VISIBLE);
		  	mSaveToCloudBtn.setVisibility(FunctionManager.isFunctionEnabled("PAN") ? View.VISIBLE : View.GONE);
		  	mCancelBtn.setVisibility(View.GONE);
		  	mOpenBtn.setVisibility(View.GONE);
	    	mTVFileDownloadingText.setVisibility(View.INVISIBLE);
	    	mProgressbar.setVisibility(View.INVISIBLE);
      	    break;
       // Default mode shows nothing, so the screen offers no action until the mode changes.
       case FILE_DEFAULT_MODE:
       default:
    	   mDownloadBtn.setVisibility(View.GONE);
    	   mSaveToCloudBtn.setVisibility(View.GONE);
    	   mCancelBtn.setVisibility(View.GONE);
    	   mOpenBtn.setVisibility(View.GONE);
    	   mTVFileDownloadingText.setVisibility(View.GONE);
   		   mProgressbar.setVisibility(View.GONE);
       }
        
        /*恢复时*/
    	if(mode==OFFLINE_FILE_DOWNLOAD_CANCEL){
			mDownloadText.setText(R.string.redownload);
			mDownloadIcon.setText(R.string.ttf_recovery);
    	}else{/*下载*/
			mDownloadText.setText(R.string.download);
			mDownloadIcon.setText(R.string.ttf_arrows1_down);
    	}
    	 /*如果已经保存在个人文件夹，再次只允许查看*/
        if (mHasDumpToSNCloud)
        {
        	mSaveToCloudText.setText(R.string.look_in_cloud);
        }
    }
	/*下载完成后更新下载模式*/
    private void refreshModeAfterDownloadFile(){
    	// Only DOWNLOADING becomes DOWNLOADED; if the user cancelled meanwhile, the mode stays
    	// cancelled.
    	if(mMode==OFFLINE_FILE_DOWNLOADING)
    		mMode = OFFLINE_FILE_HAS_DOWNLOADED;
    }    
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the register call in onCreate so the dead activity receives no more events.
        EventBus.getDefault().unregister(mEventBusHandler);
        mFileTypeIcon = null;
    }
    
    //订阅文件下载事件
    public class EventBusHandler {
        /**
         * Private, so only this activity creates and registers it.
         */
        private EventBusHandler() {
        }

        /**
         * Delivered on the main thread, so views can be updated directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDownloadEvent(FileTransferEvent.DownloadEvent event){
        	// Events for other downloads are ignored.
        	if(event.getKey().equals(mKey)){
                switch (event.getEventType()) {
                    // Type 3 is progress and uses the same percent and size text as the seeding in
                    // onCreate.
                    case 3:
                        DownloadDataEntity entity = event.getEntity();
                        int progress = (int) (entity.getCurrent() * 100f / entity.getTotal());
                        mProgressbar.setProgress(progress);
                        mTVFileDownloadingText.setText(getString(R.string.downloading_percent_size,
                                String.format("%s/%s", CommonUtils.formatFileSize(entity.getCurrent()),
                                        CommonUtils.formatFileSize(entity.getTotal()))));
                        break;
                    case 4:
                            // Type 4 is completion: it stores the path, moves the mode forward,
                            // redraws, and tells other code that the file is now local.
                            File file = event.getEntity().getFile();
                            mFilePath = file.getPath();
                            Toast.makeText(DingFileViewActivity.this, 
                            		getString(R.string.save_file_ok_format, 
                            				DownloaderConstant.FILE_DOWNLOAD_PATH), 
                            		Toast.LENGTH_LONG).show();
                            refreshModeAfterDownloadFile();
                            refreshUIElements(mMode);
                            EventManager.postEvent(new LogicEvents.FileDownloadedEvent(mFileId, mFilePath, mSessionId));
                        break;
                    case 5:
                        	/*区分错误码；模式5隐藏所有按钮和进度*/
                        	int statusCode = event.getEntity().getErrorStatus();
                            if(statusCode>0){
                        		int showToastId = 0;
                        		switch(statusCode){
                        			case 400:
                        				showToastId = R.string.argument_exception; 
                                    	mMode = 5;
                        				break;
                        			case 403:
                        				showToastId = R.string.no_permission; 
                                    	mMode = 5;
                        				break;
                        			case 404:
                            			showToastId = R.string.file_expired_or_exist; 
                                    	mMode = 5;
                            			break;
                        			case 470:
                            			showToastId = R.string.file_expired_or_exist; 
                                    	mMode = 5;
                            			break;
                        			case 460:
                            			showToastId = R.string.get_download_address_failed; 
                                    	mMode = 5;
                        				break;
                        		}
                        		if(showToastId>0)
                            	Toast.makeText(DingFileViewActivity.this, showToastId,
                                        Toast.LENGTH_LONG).show();
                            }else{
                        		// A status of zero or below always counts as a generic failure and
                        		// sets mode 5.
                        		mMode = 5;
                            	Toast.makeText(DingFileViewActivity.this, R.string.fail_to_download,
                                        Toast.LENGTH_LONG).show();
                            }
                            // Redraws for every failure, including the positive codes that left
                            // the mode unchanged.
                            refreshUIElements(mMode);
                        break;
                    default:
                        break;
                }
        	}
        }
    } 
}
