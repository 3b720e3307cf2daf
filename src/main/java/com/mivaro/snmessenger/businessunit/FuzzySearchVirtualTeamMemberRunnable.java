/*
 * Runs a fuzzy search for members inside one virtual team, given by mVtId, using the keyword mKey,
 * and reports to the caller's Handler. A non-null response whose code is 0 or 10002 is sent as
 * 303, with the entity as obj. Being logged out, a null response or any other code each send an
 * empty 304.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.FuzzySearchVirtualTeamMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class FuzzySearchVirtualTeamMemberRunnable extends BusinessRunnable
{

    private Handler mHandler;
    private String mVtId;
    private String mKey;

    public FuzzySearchVirtualTeamMemberRunnable(final Handler handler, final String vtId, final String key)
    {
        mHandler = handler;
        mVtId = vtId;
        mKey = key;
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            //发送消息给UI刷新
            mHandler.sendEmptyMessage(304);
            return;
        }
        FuzzySearchVirtualTeamMemberEntity fuzzySearchVirtualTeamMemberEntity = HttpExecutorManager.fuzzySearchVirtualTeamMember(mVtId, mKey);
        if (fuzzySearchVirtualTeamMemberEntity != null)
        {
            int code = fuzzySearchVirtualTeamMemberEntity.getCode();
            // Code 10002 takes the same path as 0, so a handler on 303 gets the entity in both
            // cases and can tell them apart only by calling getCode() on that entity.
            if (code == 0 || code == 10002)
            {

                Message msgFriendSearchMessage = mHandler.obtainMessage();
                msgFriendSearchMessage.what = 303;
                msgFriendSearchMessage.obj = fuzzySearchVirtualTeamMemberEntity;
                mHandler.sendMessage(msgFriendSearchMessage);
            } else
            {
                mHandler.sendEmptyMessage(304);
            }
        } else
        {
            mHandler.sendEmptyMessage(304);
        }
    }

}
