/*
 * Fetches service account details for the given codes and versions. When the response code is 0,
 * it writes the returned services into local storage through ServiceStorage. Nothing is reported
 * back: logout, a missing response and a non-zero code all end the task silently.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetIsrvByCodesEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * Description：根据CODE获取服务号详情信息
 */
public class GetIsrvByCodesRunnable extends BusinessRunnable {

    private ArrayList<String> mSrvCodes;
    private ArrayList<Long> mVersions;

    public GetIsrvByCodesRunnable(ArrayList<String> serviceIds, ArrayList<Long> serviceVersions) {
        mSrvCodes = serviceIds;
        mVersions = serviceVersions;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }

        GetIsrvByCodesEntity task = HttpExecutorManager.getIsrvByCodes(mSrvCodes, mVersions);
        if (task != null) {
            if (task.getCode() == 0) {
                // Storage is touched only on code 0, so a failed request leaves the stored
                // services as they were.
                ServiceStorage.addOrUpdateServices(task.getServices());
            }
        }
    }

}
