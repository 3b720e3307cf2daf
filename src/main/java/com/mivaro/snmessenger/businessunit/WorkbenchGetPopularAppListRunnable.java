/*
 * Fetches the popular workbench app list and caches it locally. The version last stored under the
 * version_provider_workbench_popular_app_list key is sent with the request. On response code 0 the
 * populars, folders and apps are written through WorkbenchAppStorage, and the new version is saved
 * and flushed only if that write succeeds. The Handler is optional: with one, failures send 1087
 * and code 0 sends 1088.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.WorkbenchGetPopularAppListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchPopularBean;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class WorkbenchGetPopularAppListRunnable extends BusinessRunnable {

    /**
     * Null when built with the no-argument constructor, so every send is guarded and such a run
     * reports nothing.
     */
    private Handler mHandler;

    public WorkbenchGetPopularAppListRunnable() {
    }

    public WorkbenchGetPopularAppListRunnable(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(1087);
            }
            return;
        }
        long version = VersionProvider.getInstance().getVersion("version_provider_workbench_popular_app_list");
        WorkbenchGetPopularAppListEntity entity = HttpExecutorManager.workbenchGetPopularAppList(version);
        if (entity == null) {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(1087);
            }
            return;
        }
        if (entity.getCode() == 0) {
            ArrayList<WorkbenchPopularBean> popularBeans = entity.getPopulars();
            ArrayList<WorkbenchAppBean> appBeans = entity.getApps();
            boolean ret = WorkbenchAppStorage.addAllPopular(popularBeans, entity.getFolders(), appBeans);
            // Advancing the version only after a successful write means a failed write keeps the
            // old version, so the next run sends that old version again.
            if (ret) {
                VersionProvider.getInstance().setVersion("version_provider_workbench_popular_app_list",
                        entity.getVersion());
                VersionProvider.getInstance().flush("version_provider_workbench_popular_app_list");
            }
            // 1088 depends only on the response code, so it is sent even when the storage write
            // returned false.
            if (null != mHandler) {
                mHandler.sendEmptyMessage(1088);
            }
        } else {
            if (null != mHandler) {
                mHandler.sendEmptyMessage(1087);
            }
        }
    }
}
