/*
 * Lists cloud-drive files for the configured account and posts the list to the Handler as message
 * 129. A type of 0 lists the contents of one folder; any other type lists all files of that type.
 * Both requests ask for page 1 with Integer.MAX_VALUE as the page size, so everything comes back
 * in one call. Each returned file is tagged with an icon type before delivery, and a status code
 * of 999 from either request sends 674 and stops.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.entity.http.CloudGetFileListByTypeEntity;
import com.mivaro.imengine.entity.http.CloudGetFileListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.filemanager.IconGetter;

import java.util.List;

/**
 * 获取文件列表。
 * 
 */
public class GetFileListRunnable extends BusinessRunnable {

    private Handler mHandler;

    // 0：全部，其他值按类型获取。
    private int mType;

    private String mFolderId;

    public GetFileListRunnable(Handler handler, String folderId, int type) {
        mHandler = handler;
        mFolderId = folderId;
        mType = type;
    }

    @Override
    public void run() {
        List<CloudFileInfo> files = null;
        if (mType == 0) {
            // Only this branch passes mFolderId; the by-type request does not use it.
            CloudGetFileListEntity entity =
                    HttpExecutorManager.cloudGetFileList(PanAccountConfig.getUserId(), mFolderId, 1, Integer.MAX_VALUE);
            // 999：token失效
            if (entity != null && entity.getStatusCode() == 999) {
                mHandler.sendEmptyMessage(674);
                return;
            } else if (entity != null) {
                files = entity.getFiles();
            }

        } else {
            CloudGetFileListByTypeEntity entity =
                    HttpExecutorManager.cloudGetFileListByType(PanAccountConfig.getUserId(), mType, 1,
                            Integer.MAX_VALUE);
            if (entity != null && entity.getStatusCode() == 999) {
                mHandler.sendEmptyMessage(674);
                return;
            } else if (entity != null) {
                files = entity.getFiles();
            }

        }
        // Each file's type is overwritten with the value IconGetter.switchIcon returns for it, so
        // the receiver sees that value rather than what the server sent.
        if (files != null && !files.isEmpty()) {
            for (CloudFileInfo cloudFileInfo : files) {
                cloudFileInfo.setFileType(IconGetter.switchIcon(cloudFileInfo));
            }
        }
        // There is no separate failure message. A null response still sends 129, with obj null, so
        // the receiver has to null-check the list.
        Message msg = mHandler.obtainMessage(129);
        msg.obj = files;
        msg.sendToTarget();
    }
}
