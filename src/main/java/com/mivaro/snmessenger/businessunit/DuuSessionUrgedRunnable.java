/*
 * Sends an urge request for a session to a list of users, with a method value passed through
 * unchanged, and turns the reply into one handler message. Not logged in posts 100, a null reply
 * posts 1108, an error reply is mapped by its code, and any other reply posts 1107.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class DuuSessionUrgedRunnable extends BusinessRunnable {
    private static final String TAG = DuuSessionUrgedRunnable.class.getSimpleName();

    private Handler mHandler;

    private String mSessionId;
    private ArrayList<String> mUserIds;
    private int mMethod;

    public DuuSessionUrgedRunnable(Handler mHandler, String sessionId, ArrayList<String> userIds, int method) {
        this.mHandler = mHandler;
        this.mSessionId = sessionId;
        this.mUserIds = userIds;
        this.mMethod = method;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        ProtocolEntity urgedRsp = ProtocolEngine.getInstance().getConnection().duuSessionUrgedReq(mSessionId, mUserIds, mMethod);

        if (urgedRsp == null) {
            mHandler.sendEmptyMessage(1108);
            return;
        }

        // Error codes map as follows: 1305 to 1109, 1306 to 1110 and 1308 to 1209. Every other
        // code falls back to 1108, the same message as a null reply.
        if (urgedRsp instanceof ErrorEntity) {
            // obtainMessage ties the message to this handler, so it is delivered here with an
            // empty obj.
            Message message = mHandler.obtainMessage();
            int code = ((ErrorEntity) urgedRsp).getCode();
            if (code == 1305) {
                message.what = 1109;
            } else if (code == 1306) {
                message.what = 1110;
            } else if (code == 1308) {
                message.what = 1209;
            } else {
                message.what = 1108;
            }
            mHandler.sendMessage(message);
            return;
        }

        mHandler.sendEmptyMessage(1107);
    }
}
