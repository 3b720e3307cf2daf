/*
 * Looks up company information for an invite code and turns the server code into a Handler
 * message. Every non-null response carries the entity as obj, so the receiver can read details on
 * failure codes too. No login check runs before the request.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetCompanyInfoByInviteCodeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;

public class GetCompanyInfoByInviteCodeRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mInviteCode;

    public GetCompanyInfoByInviteCodeRunnable(Handler handler, String inviteCode) {
        mHandler = handler;
        mInviteCode = inviteCode;
    }

    @Override
    public void run() {
        GetCompanyInfoByInviteCodeEntity entity = HttpExecutorManager.getCompanyInfoByInviteCode(mInviteCode);

        Message msg = mHandler.obtainMessage();
        if (entity != null) {
            msg.obj = entity;

            // Code 0 gives 909, 2 gives 911 and 3 gives 919; any other code, for example 1 or -1,
            // falls to the default and gives 910.
            switch (entity.getCode())
            {
                case 0:
                    msg.what = 909;
                    break;
                case 2:
                    msg.what = 911;
                    break;
                case 3:
                    msg.what = 919;
                    break;
                default:
                    msg.what = 910;
                    break;
            }
            msg.sendToTarget();
        } else {
            // A null response shares 910 with unknown codes but carries no obj.
            mHandler.sendEmptyMessage(910);
        }
    }
}
