/*
 * Asks the server to remove a company admin by user id and reports the outcome to the caller's
 * Handler.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RemoveCompanyAdminEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RemoveCompanyAdminRunnable extends BusinessRunnable{

    private Handler mHandler;
    private String mUserId;

    public RemoveCompanyAdminRunnable(Handler handler, String userId){

        mHandler = handler;
        mUserId = userId;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(493);
            return;
        }

        RemoveCompanyAdminEntity result = HttpExecutorManager.removeCompanyAdmin(mUserId);
        if(result == null){
            mHandler.sendEmptyMessage(493);
        }else{
            Message message = new Message();
            // Code 0 sends 492 with the same user id in obj. Any other code, a null reply or being
            // logged out sends 493, the last two as empty messages.
            int code = result.getCode();
            if(code == 0){
                message.what = 492;
                message.obj = mUserId;
            }else {
                message.what = 493;
            }
            mHandler.sendMessage(message);
        }
    }
}
