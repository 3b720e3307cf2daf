/*
 * Changes the current user's display name inside a group room through an HTTP call and, on
 * success, copies the new name into local room storage. The handler gets 863 for being logged out,
 * for a null response and for a non-zero response code alike. Only response code 0 updates storage
 * and gives 862.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ModifyGroupVcardNameEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class ModifyGroupVcardNameRunnable extends BusinessRunnable
{
    private Handler mHandler;

    private String mRoomId;

    private String mGroupVcardName;

    public ModifyGroupVcardNameRunnable(Handler handler, String roomId,
            String name)
    {
        mHandler = handler;
        mRoomId = roomId;
        mGroupVcardName = name;
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(863);
            return;
        }
        ModifyGroupVcardNameEntity entity = HttpExecutorManager
                .modifyGroupVcardName(mRoomId, mGroupVcardName);
        if (entity == null)
        {
            mHandler.sendEmptyMessage(863);
        }
        else
        {
            Message msg = mHandler.obtainMessage();
            if (entity.getCode() == 0)
            {
                // Storage is updated before the handler hears 862, so a screen that reloads
                // members on that code sees the new name; the member is found by the logged-in
                // account's uid.
                RoomStorage.updateRoomMemberNick(mRoomId, LoginAccountManager
                        .getAccount().getUid(), mGroupVcardName);
                msg.what = 862;
            }
            else
            {
                msg.what = 863;
            }
            mHandler.sendMessage(msg);
        }
    }
}
