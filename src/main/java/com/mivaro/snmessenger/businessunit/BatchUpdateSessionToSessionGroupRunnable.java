/*
 * Moves a set of sessions into a session group on the server. On success it mirrors the change in
 * local session storage before telling the Handler. Not logged in sends 476 and a null response
 * sends 477. Any non-null response sends 478 with the response entity as obj, whatever its code,
 * so the handler must inspect the code itself. Local storage is written only when the code is 0.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.BatchUpdateSessionToSessionGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SessionGroupSessionBean;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.Collection;

public class BatchUpdateSessionToSessionGroupRunnable extends BusinessRunnable {
    private Handler mHandler;
    private Collection<String> mSessionIds;
    private String mGroupId;

    public BatchUpdateSessionToSessionGroupRunnable(Handler mHandler, Collection<String> mSessionIds, String mGroupId) {
        this.mHandler = mHandler;
        this.mSessionIds = mSessionIds;
        this.mGroupId = mGroupId;
    }

    @Override
    public void run() {
        boolean isLogin = SnApp.getApplication().isLoginOK();
        if(isLogin) {
            BatchUpdateSessionToSessionGroupEntity bean = HttpExecutorManager.batchUpdateSessionToSessionGroup(mSessionIds, mGroupId);
            if(null == bean) {
                mHandler.sendEmptyMessage(477);
            } else {
                int code = bean.getCode();
                if(code == 0){
                    ArrayList<SessionGroupSessionBean> sessionBeans = new ArrayList<>();
                    // Local rows are built from the session ids the response returns, not from
                    // mSessionIds. For example, requesting three sessions and getting two ids back
                    // stores only those two.
                    for(String sessionId : bean.getSessionIds()) {
                        SessionGroupSessionBean sessionBean = new SessionGroupSessionBean();
                        sessionBean.setGroupId(mGroupId);
                        sessionBean.setSessionId(sessionId);
                        sessionBeans.add(sessionBean);
                    }
                    SessionStorage.batchUpdateSessionsToSessionGroup(mGroupId, sessionBeans);
                }
                // Uses new Message rather than obtainMessage; sendMessage still sets the target to
                // this handler.
                Message msg = new Message();
                msg.what = 478;
                msg.obj = bean;
                mHandler.sendMessage(msg);
            }
        } else {
            mHandler.sendEmptyMessage(476);
        }
    }
}
