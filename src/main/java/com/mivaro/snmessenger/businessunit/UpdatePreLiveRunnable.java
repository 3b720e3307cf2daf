/*
 * Sends edits to a pre-live entity, with guest ids to add and remove, to the server and turns the
 * server code into one handler message. Code 0 gives 981, 88888 gives 1417 and the source-mismatch
 * code gives 1418. A null response and other codes give 980, and offline gives 100.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.UpdatePreLiveEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class UpdatePreLiveRunnable extends BusinessRunnable {
    /**
     * Public so other code can compare against the same server code that this task maps to 1418.
     */
    public static final int HTTP_RESULT_PRE_LIVE_SOURCE_MISMATCH = 1035;
    private Handler mHandler;
    private PreLiveInfoEntity mPreLiveInfoEntity;
    private List<String> mAddGuestList;
    private List<String> mDelGuestList;

    public UpdatePreLiveRunnable(final Handler handler, final PreLiveInfoEntity preLiveInfoEntity, final List<String> addGuestList, final List<String> delGuestList) {
        mHandler = handler;
        mPreLiveInfoEntity = preLiveInfoEntity;
        mAddGuestList = addGuestList;
        mDelGuestList = delGuestList;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {//离线模式
            mHandler.sendEmptyMessage(100);
            return;
        }

        // The trailing 1 is a fixed argument, the same one UpdatePreMeetingRunnable passes to its
        // own task.
        final UpdatePreLiveEntity ret = HttpExecutorManager.updatePreLiveTask(mPreLiveInfoEntity, mAddGuestList, mDelGuestList, 1);
        if (ret == null) {
            mHandler.sendEmptyMessage(980);
            return;
        }
        // Only the code is read; no payload from the response reaches the handler.
        switch (ret.getCode()) {
            case 0:
                mHandler.sendEmptyMessage(981);
                break;
            // 1417 and 1418 are shared with UpdatePreMeetingRunnable, so one receiver can treat
            // both flows alike for these codes.
            case 88888:
                mHandler.sendEmptyMessage(1417);
                break;
            case HTTP_RESULT_PRE_LIVE_SOURCE_MISMATCH:
                mHandler.sendEmptyMessage(1418);
                break;
            default:
                mHandler.sendEmptyMessage(980);
                break;
        }
    }
}
