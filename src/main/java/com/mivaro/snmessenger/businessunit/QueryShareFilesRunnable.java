/*
 * Loads one page of a room's shared files over HTTP, fills in the local path of each file already
 * downloaded, and posts the list to the caller's Handler. run checks login, calls
 * HttpExecutorManager.getFileList, merges download records from FileDownloadStorage by request id,
 * then sends 120 with the list, page count and total cloud size on a zero code. A null reply, any
 * other code or a logged-out state sends 121.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetFileListEntity;
import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.logic.db.manager.storage.FileDownloadStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class QueryShareFilesRunnable extends BusinessRunnable {

    private static final String TAG = QueryShareFilesRunnable.class.getSimpleName();

    private Handler mHandler;
    /**
     * totalPages and totalSizeOnCloud are overwritten on each run from the reply and only read
     * while building the success message.
     */
    private int totalPages;
    private long totalSizeOnCloud;
    private String mRoomId;
    private int mPage;

    public QueryShareFilesRunnable(Handler handler, String roomId, int page) {
        mHandler = handler;
        mRoomId = roomId;
        mPage = page;
    }

    @Override
    public void run() {
        if (SnApp.getApplication().isLoginOK()) {
            GetFileListEntity fileListEntity = HttpExecutorManager.getFileList(mRoomId, mPage);
            if (fileListEntity == null) {
                mHandler.sendEmptyMessage(121);
                return;
            } else {
                totalSizeOnCloud = fileListEntity.getTotalSize();
                totalPages = fileListEntity.getPageCounts();
                List<ServerFileInfo> files = fileListEntity.getFiles();
                // A null or empty file list skips the merge; a file with no download record keeps
                // the path it came with.
                if (files != null && !files.isEmpty()) {
                    int size = files.size();
                    for (int i = 0; i < size; i++) {
                        ServerFileInfo serverFileInfo = files.get(i);
                        FileDownloadBean fileDownload =
                            FileDownloadStorage.getDownloadFile(serverFileInfo.getRequestId());
                        if (fileDownload != null) {
                            serverFileInfo.setPath(fileDownload.getLocalPath());
                        }
                    }
                }
                Message msg;
                if (fileListEntity.getCode() == 0) {
                    msg = mHandler.obtainMessage(120);
                    msg.obj = files;
                    Bundle bundle = new Bundle();
                    // The total size travels in the Bundle and the page count in arg1, because obj
                    // already holds the file list, which may be null or empty.
                    bundle.putLong("BUNDLE_KEY_QUERY_FILE_TOTAL_SIZE", totalSizeOnCloud);
                    msg.setData(bundle);
                    msg.arg1 = totalPages;
                } else {
                    msg = mHandler.obtainMessage(121);
                }
                msg.sendToTarget();
            }
        } else {
            mHandler.sendEmptyMessage(121);
        }
    }
}
