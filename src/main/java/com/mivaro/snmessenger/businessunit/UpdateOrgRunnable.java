/*
 * Sends an organisation's id, name and parent id to the server for update. Code 0 posts an
 * UpdateOrganizationEvent on the default EventBus and sends 498; offline, a null response and
 * non-zero codes send 499.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.UpdateOrgEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新组织架构信息（名称、上级组织）
 */
public class UpdateOrgRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mOrgId;
    private String mOrgName;
    private String mParentOrgId;

    public UpdateOrgRunnable(final Handler handler, final String orgId, final String orgName, final String parentOrgId) {
        mHandler = handler;
        mOrgId = orgId;
        mOrgName = orgName;
        mParentOrgId = parentOrgId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {//离线模式
            mHandler.sendEmptyMessage(499);
            return;
        }
        
        // Name and parent id are both sent every time; this task checks neither for null or empty
        // before the request.
        UpdateOrgEntity ret = HttpExecutorManager.updateOrg(mOrgId, mOrgName, mParentOrgId);
        if(ret == null){
            mHandler.sendEmptyMessage(499);
            return;
        }
        // what is set per branch on one Message, so exactly one of 498 or 499 is sent after a
        // response.
        Message msg = new Message();
        if (ret.getCode() == 0) {
            // The EventBus post happens before the handler message is queued, and only on code 0.
            EventBus.getDefault().post(new UiEvents.UpdateOrganizationEvent());
            msg.what = 498;
        } else {
            msg.what = 499;
        }
        mHandler.sendMessage(msg);
    }

}
