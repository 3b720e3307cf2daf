/*
 * Fetches recently used workbench apps since the version stored under
 * version_provider_get_recent_used_iapp_list and updates both the workbench app cache and the
 * recent-app list. There is no callback: not being logged in, a null response or a non-zero code
 * simply end the run.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.WorkbenchGetRecentUsedIAppListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.manager.RecentAppManager;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class WorkbenchGetRecentUsedIAppListRunnable extends BusinessRunnable {

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        long version = VersionProvider.getInstance().getVersion("version_provider_get_recent_used_iapp_list");
        WorkbenchGetRecentUsedIAppListEntity entity = HttpExecutorManager.workbenchGetRecentUsedIAppList(version);
        if (entity == null) {
            return;
        }
        if (entity.getCode() == 0) {
            // 添加/更新工作台应用缓存
            ArrayList<WorkbenchAppBean> appBeans = entity.getApps();
            WorkbenchAppStorage.addOrUpdateWorkbenchAppBeans(appBeans);
            // 添加到最近使用工作台应用缓存
            RecentAppManager.getInstance().addOrUpdateRecentApp(appBeans);
            // 持久化最新版本号
            VersionProvider.getInstance().setVersion("version_provider_get_recent_used_iapp_list", entity.getVersion());
            // Flushing after setVersion persists the new version; here it advances whenever the
            // code is 0, since neither storage call returns a result that is checked.
            VersionProvider.getInstance().flush("version_provider_get_recent_used_iapp_list");
        }
    }
}
