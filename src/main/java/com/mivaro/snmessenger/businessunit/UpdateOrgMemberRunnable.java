/*
 * Submits a changed staff member of an organisation to the server. On code 0 it posts an
 * UpdateOrgMemberEvent on the default EventBus and sends 500 to the Handler; offline, a null
 * response and non-zero codes send 501.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.UpdateOrgMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class UpdateOrgMemberRunnable extends BusinessRunnable {
    private Handler mHandler;
    private StaffBean mStaffBean;
    private String mOrgId;

    public UpdateOrgMemberRunnable(final Handler handler, final StaffBean staffBean, final String orgId) {
        this.mHandler = handler;
        this.mStaffBean = staffBean;
        this.mOrgId = orgId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {//离线模式
            mHandler.sendEmptyMessage(501);
            return;
        }

        UpdateOrgMemberEntity ret = HttpExecutorManager.updateOrgMember(mStaffBean, mOrgId);
        if(ret == null){
            mHandler.sendEmptyMessage(501);
            return;
        }

        // One Message is built, and what is set per branch, so exactly one of 500 or 501 follows a
        // response.
        Message msg = new Message();
        if (ret.getCode() == 0) {
            msg.what = 500;
            // The event is posted before the 500 message is queued, and it carries no data.
            EventBus.getDefault().post(new UiEvents.UpdateOrgMemberEvent());
        } else {
            msg.what = 501;
        }
        mHandler.sendMessage(msg);
    }
}
