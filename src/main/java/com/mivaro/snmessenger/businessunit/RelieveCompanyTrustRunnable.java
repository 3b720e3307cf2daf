/*
 * Asks the server to release trust for a company code and reports the outcome to the caller's
 * Handler. Being logged out sends 100; a null reply or an unlisted code sends 1040.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.RelieveCompanyTrustEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class RelieveCompanyTrustRunnable extends BusinessRunnable {

    private String mCompanyCode;
    private Handler mHandler;

    public RelieveCompanyTrustRunnable(Handler handler, String companyCode){

        mHandler = handler;
        mCompanyCode = companyCode;
    }

    @Override
    public void run() {

        if(!SnApp.getApplication().isLoginOK()){
            mHandler.sendEmptyMessage(100);
            return;
        }

        RelieveCompanyTrustEntity result = HttpExecutorManager.relieveCompanyTrust(mCompanyCode);
        if(result == null){
            mHandler.sendEmptyMessage(1040);
        }else{
            // Code 0 sends 1043 with the entity in obj; 2 and 99999 get their own empty messages,
            // 1041 and 1042.
            int code = result.getCode();
            if(code == 0){
                // The new Message gets mHandler as its target from sendMessage.
                Message message = new Message();
                message.what = 1043;
                message.obj = result;
                mHandler.sendMessage(message);
            }else if(code == 2){
                mHandler.sendEmptyMessage(1041);
            }else if(code == 99999){
                mHandler.sendEmptyMessage(1042);
            }else{
                mHandler.sendEmptyMessage(1040);
            }
        }
    }
}
