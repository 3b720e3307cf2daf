/*
 * Sends edits to a pre-meeting entity, with guest ids to add and remove, to the server and maps
 * the reply to a handler message. Code 0 gives 1058, and 88888 and the source-mismatch code give
 * 1417 and 1418, the same messages UpdatePreLiveRunnable sends. A null response or any other code
 * gives 1057, and offline gives 100.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.PreMeetingInfoEntity;
import com.mivaro.imengine.entity.http.UpdatePreMeetingEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class UpdatePreMeetingRunnable extends BusinessRunnable {
    private Handler mHandler;
    private PreMeetingInfoEntity mPreMeetingInfoEntity;
    private List<String> mAddGuestList;
    private List<String> mDelGuestList;

    public UpdatePreMeetingRunnable(final Handler handler, final PreMeetingInfoEntity preMeetingInfoEntity, final List<String> addGuestList, final List<String> delGuestList) {
        mHandler = handler;
        mPreMeetingInfoEntity = preMeetingInfoEntity;
        mAddGuestList = addGuestList;
        mDelGuestList = delGuestList;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {//离线模式
            mHandler.sendEmptyMessage(100);
            return;
        }

        // The guest lists are passed as given, so null or empty lists are left to
        // updatePreMeetingTask.
        final UpdatePreMeetingEntity ret = HttpExecutorManager.updatePreMeetingTask(mPreMeetingInfoEntity, mAddGuestList, mDelGuestList, 1);
        if (ret == null) {
            mHandler.sendEmptyMessage(1057);
            return;
        }
        int code = ret.getCode();
        if (code == 0) {
            mHandler.sendEmptyMessage(1058);
        } else if (code == 88888) {
            mHandler.sendEmptyMessage(1417);
        } else if (code == UpdatePreMeetingEntity.HTTP_RESULT_PRE_MEETING_SOURCE_MISMATCH) {
            mHandler.sendEmptyMessage(1418);
        } else {
            mHandler.sendEmptyMessage(1057);
        }
    }
}
