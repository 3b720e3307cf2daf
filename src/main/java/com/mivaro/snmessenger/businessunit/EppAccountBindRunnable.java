/*
 * Binds an account over HTTP using the alias, the last four certificate digits, an SMS code and a
 * ticket from an earlier verification step. Not being logged in or getting no response posts 751
 * with no obj. A nonzero code posts 751 with the response in obj, so receivers of 751 must handle
 * a null obj. Code 0 posts 750 with the response and then publishes a success event on the default
 * EventBus.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.EppAccountBindEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.util.AccountUtil;

import org.greenrobot.eventbus.EventBus;

public class EppAccountBindRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mUserAlias;      //原始用户账号
    private String mLastFourCertNo; //身份证号后4位
    private String mSmsCode;        //短信验证码
    private String mTicketNo;       //验证成功的ticket

    public EppAccountBindRunnable(Handler handler, String userAlias, String lastFourCertNo, String smsCode, String ticketNo) {
        mHandler = handler;
        mUserAlias = userAlias;
        mLastFourCertNo = lastFourCertNo;
        mSmsCode = smsCode;
        mTicketNo = ticketNo;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(751);
            return;
        }

        EppAccountBindEntity accountBindEntity = HttpExecutorManager.eppAccountBind(mUserAlias, mLastFourCertNo, mSmsCode, mTicketNo);
        if (accountBindEntity == null) {
            mHandler.sendEmptyMessage(751);
            return;
        }

        int code = accountBindEntity.getCode();
        // One message is obtained up front and filled in by whichever branch runs; only that
        // branch decides its what and obj.
        Message message = mHandler.obtainMessage();
        if (code == 0) {     //成功
            message.what = 750;
            message.obj = accountBindEntity;
            // The handler message is queued before the EventBus event is posted. The event carries
            // the alias as transformed by AccountUtil.getMixedUserAlias, not mUserAlias itself.
            mHandler.sendMessage(message);

            //绑定金融成功，发送事件
            EventBus.getDefault().post(new UiEvents.BindFinancialSuccessEvent(AccountUtil.getMixedUserAlias(mUserAlias)));
        } else {
            message.what = 751;
            message.obj = accountBindEntity;
            mHandler.sendMessage(message);
        }
    }
}
