/*
 * Renames the current user inside a group room over the protocol connection and keeps the local
 * member record in step. The connection is fetched before the login check, but the rename itself
 * runs only when logged in. A true result updates RoomStorage for the account's uid, and then the
 * handler receives 212. A false result, or no login, gives 213.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 
 * Modify the current user's nickname in a group room
 * 
 * 
 */
public class ModifyRoomNicknameRunnable extends BusinessRunnable
{

    private String mRoomJid;

    private String mNickname;

    private Handler mHandler;

    public ModifyRoomNicknameRunnable(Handler handler, String roomJid,
            String nickname)
    {
        this.mRoomJid = roomJid;
        this.mNickname = nickname;
        this.mHandler = handler;
    }

    @Override
    public void run()
    {
        ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(213);
            return;
        }
        boolean result = conn.changeRoomNick(mRoomJid, mNickname);
        if (result)
        {
            RoomStorage.updateRoomMemberNick(mRoomJid, LoginAccountManager
                    .getAccount().getUid(), mNickname);
        }
        mHandler.sendEmptyMessage(result ? 212
                : 213);
    }
}
