/*
 * Queries the server over HTTP for the current status of one apply request and reports it to a
 * handler from a worker thread. Any failure (not logged in, no response, or a nonzero response
 * code) posts the empty message 1112. On success, the status in the response map replaces the
 * caller's known status when that map has the request. The local session record is written only if
 * the two statuses differ, and message 1111 carries the resulting status in obj.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.ServiceQueryApplyStatusEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashMap;

public class DuuQueryConfirmApplyStatusRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mSessionId;
    private String mRequestId;
    /**
     * The status the caller already knows; it is the fallback when the response does not mention
     * this request.
     */
    private int mStatus;

    public DuuQueryConfirmApplyStatusRunnable(Handler handler, String sessionId, String requestId, int status) {
        this.mHandler = handler;
        this.mSessionId = sessionId;
        this.mRequestId = requestId;
        this.mStatus = status;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1112);
            return;
        }

        // The service takes a list, so the single request id is wrapped in a one-element list.
        ArrayList<String> requestIdList = new ArrayList<String>();
        requestIdList.add(mRequestId);

        ServiceQueryApplyStatusEntity serviceQueryApplyStatusEntity = HttpExecutorManager.serviceQueryApplyStatus(requestIdList);

        if (serviceQueryApplyStatusEntity == null) {
            mHandler.sendEmptyMessage(1112);
            return;
        } else {
            int code = serviceQueryApplyStatusEntity.getCode();
            if (code != 0) {
                mHandler.sendEmptyMessage(1112);
                return;
            }
        }

        HashMap<String, Integer> map = serviceQueryApplyStatusEntity.getData();
        int status = mStatus;

        // Example: the caller passes 0 and the map holds 2 for this request id, so status becomes
        // 2 and storage is updated. If the map is null or lacks the key, status stays 0 and
        // nothing is written.
        if (map != null && map.get(mRequestId) != null) {
            status = map.get(mRequestId);
        }

        // Skipping the write when the value is unchanged avoids a needless storage update.
        if (mStatus != status) {
            DuuMessageStorage.updateDuuMessageStatus(mSessionId, status);
        }

        Message message = Message.obtain();
        // The int is autoboxed, so receivers read obj as an Integer.
        message.obj = status;
        message.what = 1111;
        mHandler.sendMessage(message);
    }

}
