/*
 * Refreshes the admin permission list from the server and announces the result through an event
 * rather than a Handler. When login is OK and the response code is 0, it passes the admin type and
 * the permissions JSON to AdminAuthsManager.refreshAdminAuthList and then posts
 * GetAdminAuthListEvent.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.AdminAuthsManager;
import com.mivaro.imengine.entity.http.GetAdminAuthInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.json.JSONObject;

/**
 * 获取管理员权限列表
 */
public class GetAdminAuthListRunnable extends BusinessRunnable {

    @Override
    public void run() {

        // Every failure path returns silently. No event is posted when logged out, on a null
        // response or on a non-zero code.
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        GetAdminAuthInfoEntity getAdminAuthInfoEntity = HttpExecutorManager.getAdminAuthInfo();
        if (getAdminAuthInfoEntity == null) {
            return;
        }
        if (getAdminAuthInfoEntity.getCode() == 0) {
            JSONObject authsJson = getAdminAuthInfoEntity.getAuthsJson();
            int adminType = getAdminAuthInfoEntity.getAdminType();
            AdminAuthsManager.refreshAdminAuthList(adminType, authsJson);
            EventManager.postEvent(new UiEvents.GetAdminAuthListEvent());
        }
    }
}
