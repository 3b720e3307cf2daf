/*
 * Searches the user's pan account by key within one folder and posts the matching files to the
 * handler with code 127. A status of 999 sends 674 instead, the same code SaveAsPanRunnable uses
 * for that status. Otherwise obj is the reply's file list, or null when the call returned nothing.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CloudSearchEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

public class SearchSnCloudFileRunnable extends BusinessRunnable {

	private Handler mHandler;
    private String mKey;
    private String mFolderId;

	public SearchSnCloudFileRunnable(Handler handler, String key, String folderId) {
		mHandler = handler;
        mKey = key;
        mFolderId = folderId;
	}

	@Override
	public void run() {

        // Asking for page 1 with a size of Integer.MAX_VALUE requests all matches in one page.
        CloudSearchEntity _cloud = HttpExecutorManager.cloudSearch(PanAccountConfig.getUserId(),
                mFolderId,mKey,1,Integer.MAX_VALUE);

        if(_cloud != null && _cloud.getStatusCode() == 999){
        	mHandler.sendEmptyMessage(674);
            return;
        }
        ArrayList _searchFiles = _cloud == null ? null : _cloud.getFiles();
        Message message = mHandler.obtainMessage(127);
        message.obj = _searchFiles;
        message.sendToTarget();
    }

}
