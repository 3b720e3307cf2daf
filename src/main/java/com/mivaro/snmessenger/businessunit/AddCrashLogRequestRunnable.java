/*
 * Records a crash log entry on the server by its file id, type, name and size, together with user
 * details and the running app's version name from VersionUtils. The Handler receives 746 with the
 * log id from the response when its code is zero. It receives 747 when not logged in, when the
 * response is null or when the code is non-zero.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddCrashLogEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class AddCrashLogRequestRunnable extends BusinessRunnable {

    private final static String TAG = AddCrashLogRequestRunnable.class.getSimpleName();

    private Handler mHandler;
    private String mFileId;
    private String mLogType;
    private String mFileName;
    private String mUserName;
    private String mFileSize;
    private String mUserId;
    private String mCreateTime;

    /**
     * Every value, including size and creation time, arrives as a string and is forwarded
     * unchanged.
     */
    public AddCrashLogRequestRunnable(Handler handler, String fileId, String logType, String fileName,
                                      String userName, String fileSize, String userId, String createTime) {
        mHandler = handler;
        mFileId = fileId;
        mLogType = logType;
        mFileName = fileName;
        mUserName = userName;
        mFileSize = fileSize;
        mUserId = userId;
        mCreateTime = createTime;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(747);
            return;
        }

        // The version name is read at send time rather than passed in, so it is always the version
        // of the app that is running.
        AddCrashLogEntity logEntity = HttpExecutorManager.addCrashLog(mFileId, mLogType,
                mFileName, VersionUtils.getCurrentVersionName(), mUserName,
                mFileSize, mUserId, mCreateTime);
        if (logEntity == null) {
            mHandler.sendEmptyMessage(747);
            return;
        }

        Message msg = null;
        if (logEntity.getCode() == 0) {
            // The log id is the only payload; the rest of the response entity is not forwarded.
            msg = mHandler.obtainMessage();
            msg.what = 746;
            msg.obj = logEntity.getLogId();
            mHandler.sendMessage(msg);
        } else {
            mHandler.sendEmptyMessage(747);
        }
    }
}
