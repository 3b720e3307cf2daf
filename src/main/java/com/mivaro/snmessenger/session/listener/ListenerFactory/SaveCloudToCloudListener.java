/*
 * Starts a DumpPanFileRunnable on the thread pool to save the file referenced by a message's
 * object id, and turns the codes it sends back into toasts. onClick checks login and skips the
 * click while an earlier runnable still reports isExisting. It proceeds only when the entity's jex
 * implements ITransferFile, storing the file name before handing the handler and object id to the
 * runnable. mHandler prefixes its result toasts with that stored file name.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.businessunit.DumpPanFileRunnable;
import com.mivaro.snmessenger.entity.SessionItemEntity;

/**
 * 保存云到云
 */
public class SaveCloudToCloudListener implements OnClickListener {

    /**
     * The application context is used for the toasts, so the listener holds no activity.
     */
    private Context mContext;
    private SessionItemEntity mEntity;
    private DumpPanFileRunnable mDumpPanFileRunnable = null;
    /**
     * Set in onClick before the runnable starts and read by the handler. The isExisting guard
     * keeps a second click from replacing it while a run is in progress.
     */
    private String mFileName;

    public SaveCloudToCloudListener(SessionItemEntity entity) {
        mContext = SnApp.getAppContext();
        mEntity = entity;
    }

    /**
     * Created with the no-argument constructor during construction, so it handles messages on the
     * looper of the thread that builds the listener. Codes 190 and 191 show success or failure
     * after the file name, 674 shows a service-busy toast, and any other code is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 190:
                    Toast.makeText(
                            mContext,
                            mFileName + ": "
                                    + mContext.getResources().getString(R.string.save_pan_success),
                            Toast.LENGTH_LONG).show();
                    break;
                case 191:
                    Toast.makeText(
                            mContext,
                            mFileName + ": "
                                    + mContext.getResources().getString(R.string.save_pan_failure),
                            Toast.LENGTH_LONG).show();
                    break;
                case 674:
                    Toast.makeText(mContext, R.string.service_busy_temporarily_closed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (!SnApp.getApplication().isLoginOK()) {
            Toast.makeText(SnApp.getAppContext(), R.string.network_exception_check_network_connection,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // One run at a time per listener: a click while the earlier runnable is still running is
        // dropped.
        if (mDumpPanFileRunnable != null && mDumpPanFileRunnable.isExisting()) {
            // 已存在的线程，不去处理
            return;
        }

        MessageJex msgJex = mEntity.getMessageJex();
        // Messages whose jex carries no transferable file are ignored without a toast.
        if (!(msgJex instanceof ITransferFile)) {
            return;
        }
        ITransferFile file = (ITransferFile) msgJex;
        mFileName = file.getFileName();
        mDumpPanFileRunnable = new DumpPanFileRunnable(
                mHandler, file.getObjectId());
        ThreadPoolManager.execute(mDumpPanFileRunnable);
    }

}
