/*
 * Static helpers for moving files between chat messages and the user's cloud disk. The two upload
 * overloads start a background task that stores a received file into the cloud folder. That task
 * shows a toast at the start and at the end, and sends code 101 or 102 to a Handler.
 * downloadSNCloudFile checks its preconditions, registers a worker thread in
 * SessionTools.sDownLoadThreadMap under the file id, and starts it. The worker resolves the cloud
 * URL, downloads with throttled progress, records the local copy, marks the message read, reports
 * through the callback and removes its map entry.
 */
package com.mivaro.snmessenger.filemanager;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SessionReadRegionBean;
import com.mivaro.imengine.model.ext.MessageBx;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.MimeTypeUtils;
import com.mivaro.logic.db.manager.utils.FileDownloadUtils;
import com.mivaro.logic.db.manager.utils.SessionUtils;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.logic.util.SequenceRegion;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.http.CloudDiskTool;
import com.mivaro.snmessenger.http.DownloadCloudFile;
import com.mivaro.snmessenger.http.PanAccountConfig;
import com.mivaro.snmessenger.meeting.ShareFileInfo;
import com.mivaro.snmessenger.session.SessionTools;
import com.mivaro.snmessenger.util.FileSendRecv;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.MessageTools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 云文件处理工具类
 */
public class SNCloudFileUtil {
	
	private static final String TAG = "SNCloudFileUtil";
	
	/**
	 * 离线文件转存到云盘
	 */
	public static boolean uploadOfflineFileToSNCloud(Context context, MessageBean messageBean, Handler handler){
		boolean success = false;
		// The offline-file payload supplies the URL, which becomes the store request id, and the
		// file name. If parsing yields null, no task is started and false is returned.
		OfflineFileMessageJex offlineFileMessageJex = (OfflineFileMessageJex)MessageResolver.parseMessageJexByType(messageBean.getMsgType(), messageBean.getMsgBody());
		if(offlineFileMessageJex != null){
			SaveAsPanAsyncTask saveAsPanAsyncTask = new SaveAsPanAsyncTask(offlineFileMessageJex.getUrl(), offlineFileMessageJex.getFileName(), context, handler, messageBean.getSenderJid());
			saveAsPanAsyncTask.execute();

			// True only means the task was started; the real outcome arrives later through the
			// Handler and the result toast.
			success = true;
		}
		return success;
	}
	
	/**
	 * 离线文件转存到云盘
	 */
	public static boolean uploadOfflineFileToSNCloud(Context context, ShareFileInfo sharefile, Handler handler){
		String senderJid = sharefile.getAuthorJID();
		// For a shared file, the download id takes the place of the request id. This overload
		// returns true without any check.
		SaveAsPanAsyncTask saveAsPanAsyncTask = new SaveAsPanAsyncTask(sharefile.getFileDownloadID(), sharefile.getName(), context, handler, senderJid);
		saveAsPanAsyncTask.execute();
		
		return true;
	}
	
	/**
	 * 云盘入库异步任务
	 */
	private static class SaveAsPanAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * The Context is held weakly so a running task does not keep a closed screen alive. Each
		 * step reads it through getContext and skips its work when it is gone.
		 */
		private final WeakReference<Context> ctx;
		private final String requestId;
		private final String attachmentFileName;
		private final Handler handler;

		private SaveAsPanAsyncTask(String requestId, String attachmentFileName, Context ctx, Handler handler, String senderJid) {
			this.requestId = requestId;
			this.attachmentFileName = attachmentFileName;
			this.ctx = new WeakReference<Context>(ctx);
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			Context ctx = getContext();
			if (ctx != null) {
				String text = attachmentFileName + ctx.getString(R.string.save_pan_start);
				toast(ctx, text);
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Without a cloud user id there is nothing to store into. This early return, like the
			// cancel and lost-context returns below, sends no Handler message, so only the failure
			// toast reports it.
			if (TextUtils.isEmpty(PanAccountConfig.getUserId())) {
				return false;
			}

			if (isCancelled()) {
				return Boolean.FALSE;
			}

			Context ctx = getContext();
			if (ctx == null) {
				return Boolean.FALSE;
			}

			// The store call runs on the background thread. Its result picks the Handler code, 101
			// on success and 102 on failure, sent from this same thread.
			Boolean success = CloudDiskTool.storeDouyaFile(PanAccountConfig.getUserId(), attachmentFileName, requestId, PanAccountConfig.getImFolderId());
			
			if (success){
				handler.sendEmptyMessage(101);
			} else {
				handler.sendEmptyMessage(102);
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// A cancelled task shows no result toast.
			if (!isCancelled()) {
				Context ctx = getContext();
				if (ctx != null) {
					// For example, a file named report.pdf produces "report.pdf: " followed by the
					// success or failure string.
					String text = attachmentFileName + ": "
							+ ctx.getString(result ? R.string.save_pan_success : R.string.save_pan_failure);

					toast(ctx, text);
				}
			}
		}

		private Context getContext() {
			return ctx == null ? null : ctx.get();
		}
	}
	
	/**
	 * Does nothing when the context or the text is null. Otherwise it shows a long toast pinned to
	 * the top centre of the screen.
	 */
	public static void toast(Context ctx, String text){
		if(ctx != null){
			if(text != null){
				Toast toast= Toast.makeText(ctx,text, Toast.LENGTH_LONG);
		        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);
		        toast.show();
			}
		}
	}
	
	/**
	 * When the message is null or no SD card is mounted, it calls callback.onComplete(false, ...)
	 * with the three extras and returns false. Otherwise it returns true once the thread starts,
	 * and the download result comes later through the callback on the worker thread.
	 */
	public static boolean downloadSNCloudFile(MessageBx messageBx, Object object0, Object object1, Object object2, ProcessingCallback callback, Activity activity)
    {
		LogX.d(TAG, "downloadSNCloudFile()");
		
		boolean preCondiction = false;
        
        // The do-while(false) lets each failed check break out to the shared failure handling
        // below.
        do
        {
            if (messageBx == null)
            {
                LogX.w(TAG, "download() - Message is NULL");
                break;
            }
            
            // 检查SD卡状态
            if (!FileUtil.isSDCARDMounted())
            {
                LogX.w(TAG, "download() - SD card not exists. Abort");
                break;
            }
            
            preCondiction = true;
            
        } while(false);
        
        if (!preCondiction)
        {
            // 预检查未通过（参数无效、尚未准备好），通知失败
            if (callback != null)
            {
                callback.onComplete(false, messageBx, object0, object1, object2);
            }
            return false;
        }
        
        boolean success = false;
        
        DownloadSNCloudFileThread downloadSNCloudFileThread =  new DownloadSNCloudFileThread(messageBx, object0, object1, object2, callback, activity);
        String fileId = MessageResolver.parseFileIdFromMessageBean(messageBx.getMessageBean());
        
        // An existing entry for the same file id is kept, and the new thread still starts.
        if(!SessionTools.sDownLoadThreadMap.containsKey(fileId)){
        	SessionTools.sDownLoadThreadMap.put(fileId, downloadSNCloudFileThread);
        }
        
        downloadSNCloudFileThread.start();
        success = true;
        
        return success;
    }
	
	/**
	 * Downloads synchronously on the calling thread, which is why it is called from the worker
	 * thread rather than the UI.
	 */
	public static File syncSNCloudFile(String filePath, String fileName, ProcessingCallback progressCallback){
		return new DownloadCloudFile(filePath).download(fileName, progressCallback);
    }
    
	private static class DownloadSNCloudFileThread extends FileSendRecv.DownloadThread
    {
    	/**
    	 * Held weakly. The recall broadcast and the success toast run only while the Activity
    	 * still exists.
    	 */
    	private final WeakReference<Activity> mActivity;
    	
        private DownloadSNCloudFileThread(MessageBx message, Object object0, Object object1, Object object2, ProcessingCallback callback, Activity activity)
        {
            super(message, object0, object1, object2, callback);
            mActivity = new WeakReference<Activity>(activity);
        }
        
        /**
         * If no read-region record exists for this session and user, it returns true without
         * writing anything. Otherwise it merges this message's sequence number into the stored
         * region string and returns whether saving that succeeded. The caller notifies its
         * callback only on true.
         */
        private boolean setMessageRead()
        {
            String userName = XmppAccountManager.getAccount().getUid();
            SessionReadRegionBean sessionReadRegionBean = SessionUtils.getSessionReadRegion(mMessageBx.getSessionId(), userName);
            
            boolean bOK = false;
            if (sessionReadRegionBean == null)
            {
                bOK = true;
            }
            else
            {
                String lastRegion = sessionReadRegionBean.getReadRegion();
                long seq = mMessageBx.getMessageBean().getSeq();
                String newRegion = SequenceRegion.mergeSeqRegion(lastRegion, String.valueOf(seq));;
                bOK = SessionUtils.addOrUpdateSessionReadRegion(mMessageBx.getSessionId(), userName, newRegion);
            }
            
            return bOK;
        }
        
        @Override
        public void run()
        {
            // Lowers the worker's priority so the download competes less with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            
            CloudFileMessageJex jex = (CloudFileMessageJex) MessageResolver.parseMessageJexByType(
                    mMessageBx.getMessageBean().getMsgType(),
                    mMessageBx.getMessageBean().getMsgBody());
            
    		// Wraps the outer callback so progress is reduced to whole percentages.
    		// lastProgressValue belongs to this one download.
    		ProcessingCallback progressCallback = new ProcessingCallback((int) jex.getFileSize(), callback, mMessageBx, null, extra1, extra2, extra3){

    			private int lastProgressValue = 0;
				@Override
				public boolean onProcessing(long arg0, long arg1, Object callback,
	                    Object message, Object object0, Object object1, Object object2, Object object3)
				{
					// The inherited mStop flag aborts the download. onStop removes the map entry
					// and returns false.
					if (DownloadSNCloudFileThread.this.mStop)
					{
						return onStop((MessageBx) message);
	                }
					
					long total = arg1;
	                long cur = arg0;

	                // A current count above the total is clamped by doubling. For example, cur 300
	                // and total 200 gives total 600, so the report shows 50.
	                if (cur > total)
	                {
	                    total = cur + cur;
	                }

	                // A floor of 100 keeps total / 100 at least 1, which avoids division by zero.
	                if (total < 100)
	                {
	                    total = 100;
	                }

	                // For example, cur 500 and total 1000 gives 500 / (1000 / 100) = 50.
	                long progressValue = (cur / (total / 100));
	                // The outer callback is called only when the percentage changes. If it returns
	                // false, the download stops the same way as with mStop.
	                if ((progressValue != lastProgressValue) && (callback != null))
	                {
	                    lastProgressValue = (int) progressValue;
	                    ProcessingCallback processingCallback = (ProcessingCallback) callback;

	                    if (!processingCallback.onProcessing(cur, total, message, object1, object2, object3, null, null))
	                    {
	                        return onStop((MessageBx) message);
	                    }
	                }
					
	                return true;
				}
				
				private boolean onStop(MessageBx message)
	            {
	                if (message != null)
	                {
	                    String fileId = MessageResolver.parseFileIdFromMessageBean(message.getMessageBean());
	                    if(SessionTools.sDownLoadThreadMap.containsKey(fileId)){
	                    	SessionTools.sDownLoadThreadMap.remove(fileId);
	                    }
	                }
	                return false;
	            }
	        };
	        
	        File file = null;
	        String fileId = jex.getFileId();
	        String attachmentFileName = jex.getFileName();
	        
	        try{
	        	// The download URL is resolved from the cloud user id and the file id. Any
	        	// exception leaves file null, which sends control into the failure branch below.
	        	String filePath = CloudDiskTool.getFileURL(PanAccountConfig.getUserId(), fileId);
	        	file = syncSNCloudFile(filePath, attachmentFileName, progressCallback);
	        }catch(MessageTools.FileRollBackException e)
            {
                LogX.e(TAG, e);
                
                // Recall handling runs only while the Activity is alive. A positive sequence
                // number is merged into the recall record, then a rollback broadcast is sent for
                // the session and message.
                Activity activity = mActivity.get();
                if (activity != null)
                {
                    // 被撤回，合并序列号到数据库记录中
                    if (mMessageBx.getMessageBean().getSeq() > 0)
                    {
                        LogicUtils.mergeRecallSeqToDb(mMessageBx.getSessionId(), mMessageBx.getMessageBean().getSeq());
                    }
                    
                    // 广播文件回退
                    FileSendRecv.broadcastRollbackFileNotification(mMessageBx.getSessionId(), mMessageBx.getMessageBean().getId());
                }
            }catch(Exception error){
	        	LogX.e(TAG, error);
	        }
	        
	        if(file == null)
	        {
	        	LogX.w(TAG, "File I/O Error, file is null");
	            if (mMessageBx.getMessageBean().getSeq() <= 0)
	            {
	                // A message without a positive sequence number gets -2 before it is marked
	                // read.
	                mMessageBx.getMessageBean().setSeq(-2L);
	            }
	            
	            boolean bOK = setMessageRead();
	            if (bOK && callback != null)
	            {
	                callback.onComplete(false, mMessageBx, extra1, extra2, extra3);
	            }
	            
	        }else{
	        	
	        	// Stores the file id, the name, the real on-disk size and the local path, so later
	        	// lookups can find the downloaded copy.
	        	FileDownloadBean fileDownloadBean = new FileDownloadBean();
	            fileDownloadBean.setFileId(jex.getFileId());
	            fileDownloadBean.setFileName(jex.getFileName());
	            fileDownloadBean.setFileSize(file.length());
	            fileDownloadBean.setLocalPath(file.getPath());

	            // 把下载信息写入数据库
	            FileDownloadUtils.addOrUpdateFileDownloadBean(fileDownloadBean);
	            
	            boolean bOK = setMessageRead();
	            if (bOK && callback != null)
	            {
	                callback.onComplete(true, mMessageBx, extra1, extra2, extra3);
	            }
	            
	            // run() executes on the worker thread, so the success toast is posted to the UI
	            // thread.
	            Activity activity = mActivity.get();
                if(activity != null){
                	activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							Toast.makeText(activity, R.string.save_file_ok, Toast.LENGTH_LONG).show();
						}
                		
                	});
                }
	        }
	        
	        //删除下载列表中的数据
	        String fileId2 = MessageResolver.parseFileIdFromMessageJex(jex);
	        // This cleanup runs after both success and failure. Here the key is parsed from the
	        // payload, while registration parsed it from the message bean.
	        if(SessionTools.sDownLoadThreadMap.containsKey(fileId2)){
            	SessionTools.sDownLoadThreadMap.remove(fileId2);
            }
        }
    }
	
	

    /**
     * Returns the current local time as year-month-day hour:minute:second followed by a trailing
     * space. A new formatter is built on each call.
     */
    public static String getTimeFormatted(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间

	    return formatter.format(curDate);
		
	}
    
    /**
     * Returns true only when the MIME type looked up from the name starts with image/, for example
     * image/png. A null lookup gives false.
     */
    public static boolean isImageFile(String fileName){
    	String mimeType = MimeTypeUtils.fileName2MimeType(fileName);
    	
    	if(mimeType != null && mimeType.startsWith("image/")){
    		return true;
    	}  	
    	
    	return false;  
    }
}
