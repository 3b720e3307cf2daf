/*
 * Saves a chat message's file or image to the user's cloud disk folder as an AsyncTask.
 * onPreExecute works out the file id and name from the message and shows a start toast.
 * doInBackground checks for a recall or rollback, then calls CloudDiskTool.storeDouyaFile.
 * onPostExecute shows a toast with the outcome. The task is cancelled when no cloud disk user id
 * is set.
 */
package com.mivaro.snmessenger.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.logic.db.manager.utils.FileDownloadUtils;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.http.CloudDiskTool;
import com.mivaro.snmessenger.http.GetOfflineFileInfo;
import com.mivaro.snmessenger.http.PanAccountConfig;
import com.mivaro.snmessenger.session.SessionTools;

import java.io.File;

public class SaveAsPanAsyncTask extends AsyncTask<Void, Void, Boolean> {
	
	/**
	 * fileId and fileName are set in onPreExecute and read later by doInBackground and
	 * onPostExecute, which AsyncTask runs after it.
	 */
	private String fileId;
	private String fileName;
	private String mSessionId;
	private MessageBean mMsg;
	private Context mContext;
	private SessionItemEntity mEntity;
	
	/**
	 * entity must be non-null; the session id and message are read from it once here.
	 */
	public SaveAsPanAsyncTask(SessionItemEntity entity) {
		super();
		mContext = SnApp.getAppContext();
		mEntity = entity;
		mSessionId = mEntity.getSessionId();
		mMsg = mEntity.getMessage();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mContext == null){
			return;
		}
		
		// After cancel, AsyncTask calls onCancelled instead of onPostExecute, and doInBackground's
		// isCancelled check returns false.
		if(TextUtils.isEmpty(PanAccountConfig.getUserId())){
			cancel(true);
			return;
		}
		
		// 3: 图片, 4: 动图
		if(mMsg.getMsgType() == 3 
				|| mMsg.getMsgType() == 4){
			 // Image and animated-image messages take id and name from the ImageMessageJex, but
			 // only after scanPicture finds the original-size local file, with the gif flag set
			 // for type 4.
			 ImageMessageJex imageMsgJex = (ImageMessageJex) mEntity.getMessageJex();
			 fileId = imageMsgJex.getFileId();
			 File file = DownloadManager.scanPicture(fileId, DownloadManager.PictureSize.ORGINAL, mMsg.getMsgType() == 4);
			 if(file == null){
				return;
			 }
			 fileName = imageMsgJex.getFileName();
		} else {
			 // Other types parse the id from the message jex and take the name from the local
			 // download record; either lookup failing skips the start toast.
			 fileId = MessageResolver.parseFileIdFromMessageJex(mEntity.getMessageJex());
			 if(TextUtils.isEmpty(fileId)){
					return;
			 }
			 
			 FileDownloadBean fileDownloadBean = FileDownloadUtils.getDownloadFile(fileId);
			 if(fileDownloadBean == null){
				return;
			 }
			 fileName = fileDownloadBean.getFileName();
		}
		
		String info = fileName + mContext.getString(R.string.save_pan_start);
        Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_LONG);  
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);//让吐司在窗体顶部居中显示   
        toast.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if(isCancelled() || mContext == null){
			return false;
		}
	
		// A recalled message triggers the rollback broadcast and returns false without contacting
		// the cloud disk.
		if(SessionTools.isMessageRecalled(mSessionId, mMsg)){
			FileSendRecv.broadcastRollbackFileNotification(mSessionId, mMsg.getId());
			return false;
		}
		
		// The server check uses the id parsed from the MessageBean, while the save below uses
		// fileId from onPreExecute.
		String offLineFileId = MessageResolver.parseFileIdFromMessageBean(mMsg);
		GetOfflineFileInfo getInfo = new GetOfflineFileInfo(offLineFileId);
		int rc = getInfo.getOfflineFileInfo();
		// A 454 result records the rollback but does not stop the save; storeDouyaFile is still
		// called below.
		if (rc == 454) {
			FileSendRecv.broadcastRollbackFileNotification(mSessionId, mMsg.getId());
			//这里只针对已经消息下行到本地的情况.
			if(mMsg.getSeq() > 0){
				LogicUtils.mergeRecallSeqToDb(mSessionId, mMsg.getSeq());
			}
		}

		if (rc == 454) {
			// Shown on the main thread: this worker thread has no looper for a toast.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, R.string.offline_file_rollbacked,Toast.LENGTH_SHORT).show();
				}
			});
		}

		// Any exception from the store call is swallowed and reported as false.
		Boolean success = false;
		try {
			success = CloudDiskTool.storeDouyaFile(PanAccountConfig.getUserId(), fileName, fileId, PanAccountConfig.getImFolderId());
		} catch (Exception e) {
		}
		
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(isCancelled() || mContext == null){
			return;
		}
		
		boolean success = result;
		String save_result = mContext.getResources().getString(success ? R.string.save_pan_success : R.string.save_pan_failure);
		String info = fileName + ": " + save_result;
        Toast toast = Toast.makeText(mContext, info, Toast.LENGTH_LONG);  
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0);//让吐司在窗体顶部居中显示   
        toast.show();
	}
}
