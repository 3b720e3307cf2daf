/*
 * Submits an approve or reject decision with advice text for one process id and reports to a
 * Handler: 100 without login, an empty 1054 for a null response or a non-zero code, and 1053
 * carrying the process id on code 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.WorkbenchSubmitApproveProcessEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class WorkbenchSubmitApproveProcessRunnable extends BusinessRunnable {

    private Handler mHandler;

    private String mProcessId;
    private String mAdviceContentTemp;
    /**
     * Status sent to the server; the class defines 1 for approve and 3 for reject, and whatever
     * int the constructor receives is sent unchanged.
     */
    private int mProcessStatusTemp;

    /**
     * 同意
     */
    public static final int PROCESS_STATUS_TEMP_APPROVE = 1;
    /**
     * 拒绝
     */
    public static final int PROCESS_STATUS_TEMP_REJECT = 3;

    public WorkbenchSubmitApproveProcessRunnable(Handler handler, String processId, String adviceContentTemp, int processStatusTemp) {
        mHandler = handler;
        mProcessId = processId;
        mAdviceContentTemp = adviceContentTemp;
        mProcessStatusTemp = processStatusTemp;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        WorkbenchSubmitApproveProcessEntity entity = HttpExecutorManager
                .workbenchSubmitApproveProcess(mProcessId, mAdviceContentTemp, mProcessStatusTemp);
        if (entity == null) {
            mHandler.sendEmptyMessage(1054);
            return;
        }

        Message message = mHandler.obtainMessage();
        if (entity.getCode() == 0) {
            message.what = 1053;
            // The process id, not the entity, is returned so the receiver can tell which process
            // was decided.
            message.obj = mProcessId;
        } else {
            message.what = 1054;
        }
        mHandler.sendMessage(message);
    }
}
