/*
 * Creates an organization under the given parent on the server. On a zero code it builds a
 * UserOrganizeEntity from the returned org id plus the name and parent id passed in. It sends that
 * entity with 496 and posts an AddOrganizationEvent on the default EventBus. Otherwise it sends
 * 497 with no payload.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddOrgEntity;
import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

public class AddOrgRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mOrgName;
    private String mParentOrgId;

    public AddOrgRunnable(Handler handler, String orgName, String parentOrgId) {
        mHandler = handler;
        this.mOrgName = orgName;
        mParentOrgId = parentOrgId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(497);
            return;
        }

        AddOrgEntity orgEntity = HttpExecutorManager.addOrg(mOrgName, mParentOrgId);

        if (orgEntity == null) {
            mHandler.sendEmptyMessage(497);
            return;
        }

        Message msg = new Message();
        if (orgEntity.getCode() == 0) {
            msg.what = 496;

            // The entity is assembled here from the request and the returned id, so only id, name
            // and parent id are set; its other fields are left unset.
            UserOrganizeEntity organizeEntity = new UserOrganizeEntity();
            organizeEntity.setId(orgEntity.getOrgId());
            organizeEntity.setOrgName(mOrgName);
            organizeEntity.setParentId(mParentOrgId);
            msg.obj = organizeEntity;

            //发送事件
            UiEvents.AddOrganizationEvent event = new UiEvents.AddOrganizationEvent();
            // The event itself is empty, so EventBus subscribers get no details of the new
            // organization; only the Handler receives it through msg.obj.
            EventBus.getDefault().post(event);
        } else {
            msg.what = 497;
        }
        mHandler.sendMessage(msg);
    }
}
