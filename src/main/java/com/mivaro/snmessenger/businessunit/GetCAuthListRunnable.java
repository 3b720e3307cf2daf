/*
 * Refreshes the function permissions and company settings held by FunctionManager from the server.
 * Nothing is posted; the run works only through these two refresh calls.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.entity.http.ListCAuthEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.HashMap;

/**
 * 获取功能权限列表
 */
public class GetCAuthListRunnable extends BusinessRunnable {

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        ListCAuthEntity entity = HttpExecutorManager.listCAuth();
        // A null response returns before either refresh, leaving the current permission state
        // untouched.
        if (entity == null) {
            return;
        }

        HashMap<String, String> auths = null;
        HashMap<String, Integer> settings = null;
        // On a nonzero code both maps stay null and are still passed on, so FunctionManager
        // receives null for each; settings are refreshed before the function list.
        if (entity.getCode() == 0) {
            auths = entity.getAuths();
            settings = entity.getCompanySettings();
        }

        FunctionManager.refreshCompanySettingList(settings);
        FunctionManager.refreshFunctionList(auths);
    }
}
