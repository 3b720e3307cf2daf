/*
 * Saves an offline file into the user's cloud-drive folder. run() checks the login and the drive
 * user ID, then posts a 193 progress message with a text. It calls the dump request with the user
 * ID, file name, request ID and IM folder ID, and ends with 674 on status 999, 190 on success or
 * 191 on failure.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.DumpOfflineFileEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.http.util.PanAccountConfig;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * 转存离线文件到云盘。
 */

public class DumpOfflineFileRunnable extends BusinessRunnable {

    private Handler mHandler;
    private Context mContext;
    private String mRequestId;
    private String mFileName;

    public DumpOfflineFileRunnable(Context context, Handler handler, String requestId, String fileName) {
        mHandler = handler;
        mContext = context;
        mRequestId = requestId;
        mFileName = fileName;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(191);
            return;
        }
        // Without a drive user ID it returns without sending a message, whereas the logged-out
        // case sends 191.
        if (TextUtils.isEmpty(PanAccountConfig.getUserId())) {
            return;
        }
        Message msg = null;
        // The text is the file name followed directly by the save_pan_start string, with no
        // separator between them.
        String s = String.format("%s%s", mFileName, mContext.getString(R.string.save_pan_start));
        msg = mHandler.obtainMessage(193, s);
        mHandler.sendMessage(msg);

        DumpOfflineFileEntity entity = HttpExecutorManager.dumpOfflineFile(
                PanAccountConfig.getUserId(), mFileName, mRequestId, PanAccountConfig.getImFolderId());

        if (entity != null && entity.getStatusCode() == 999) {
            mHandler.sendEmptyMessage(674);
            return;
        }

        boolean success = false;
        if (entity != null && entity.isSuccess()) {
            success = true;
        }

        mHandler.sendEmptyMessage((success ? 190 : 191));
    }
}
