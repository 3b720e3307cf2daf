/*
 * Refreshes a role's smart-recommended apps from the server and saves them. Two stored version
 * numbers, system and user, are keyed by role id and sent with the request. Before saving, the
 * response's app codes are compared with those already stored for the role. If any app not seen
 * before is marked as recommended, a per-role new-AI-recommend flag is set in account preferences.
 * Both versions are written back and flushed only after storage reports success, so a failed save
 * keeps the old versions and the next run sends them again. There is no Handler, and every failure
 * returns silently.
 */
package com.mivaro.snmessenger.businessunit;

import android.content.SharedPreferences;

import com.mivaro.imengine.entity.http.RoleWorkbenchGetIntellectRecommendAppListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppIntellectRecommendBean;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 新版工作台模块：获取智能推荐应用列表模块
 */
public class RoleWorkbenchGetIntellectRecommendAppListRunnable extends BusinessRunnable
{
    public RoleWorkbenchGetIntellectRecommendAppListRunnable(String roleId)
    {
        mRoleId = roleId;
    }

    /**
     * This field is public and is set only by the constructor; a null role id makes run return
     * before any request is sent.
     */
    public String mRoleId;

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK() || mRoleId == null)
        {
            return;
        }
        // These two key strings are formatted again at the write-back below; they must stay
        // identical, or the versions written would not be the ones read here.
        long sysVersion = VersionProvider.getInstance().getVersion(
                String.format("version_provider_workbench_sys_intellect_recommend_app_list_%s", mRoleId));
        long userVersion = VersionProvider.getInstance().getVersion(
                String.format("version_provider_workbench_user_intellect_recommend_app_list_%s", mRoleId));
        RoleWorkbenchGetIntellectRecommendAppListEntity entity = HttpExecutorManager.roleWorkbenchGetIntellectRecommendAppList(mRoleId,
                sysVersion, userVersion);
        if (entity == null)
        {
            return;
        }
        if (entity.getCode() != 0)
        {
            return;
        }
        ArrayList<WorkbenchAppBean> apps = entity.getResult();
        ArrayList<WorkbenchAppIntellectRecommendBean> irApps = entity.getIrApps();
        boolean hasNewRecom = false;
        // This is read before addAllIntellectRecommend runs, so the codes collected here are those
        // stored before this response arrived.
        ArrayList<WorkbenchAppBaseBean> curRecommendList = WorkbenchAppStorage.getAllIntellectRecommendApps(mRoleId);
        Set<String> appCodes = new HashSet<>();
        if (null != curRecommendList && !curRecommendList.isEmpty())
        {
            for (Iterator<WorkbenchAppBaseBean> iterator = curRecommendList.iterator(); iterator.hasNext(); )
            {
                WorkbenchAppBaseBean appBaseBean = iterator.next();
                // Only WorkbenchAppBean entries carry an app code; other kinds of base bean in the
                // stored list are ignored.
                if(appBaseBean instanceof WorkbenchAppBean)
                {
                    appCodes.add(((WorkbenchAppBean)appBaseBean).getAppCode());
                }
            }
        }
        if (null != apps && !apps.isEmpty())
        {
            for (Iterator<WorkbenchAppBean> iterator2 = apps.iterator(); iterator2.hasNext(); )
            {
                WorkbenchAppBean appBean = iterator2.next();
                // Example: stored codes {A, B} and response apps A (recommended), C (not
                // recommended) and D (recommended). A is skipped as already known, C fails
                // isRecommend, and D sets hasNewRecom and stops the loop.
                if (appCodes.contains(appBean.getAppCode()))
                {
                    continue;
                }
                if (appBean.isRecommend())
                {
                    hasNewRecom = true;
                    break;
                }
            }
        }

        boolean result = WorkbenchAppStorage.addAllIntellectRecommend(mRoleId, irApps, apps);
        if (result)
        {
            // This code only ever writes true; a run with no new recommendations leaves any
            // earlier value in place.
            if (hasNewRecom)
            {
                SharedPreferences accountSharedPreferences = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
                accountSharedPreferences.edit().putBoolean(String.format("workbench_has_new_ai_recommend_%s", mRoleId), hasNewRecom)
                        .apply();
            }
            // The system and user versions are set and flushed separately, each under its own key.
            VersionProvider instance = VersionProvider.getInstance();
            instance.setVersion(
                    String.format("version_provider_workbench_sys_intellect_recommend_app_list_%s", mRoleId),
                    entity.getSysVersion());
            instance.flush(String.format("version_provider_workbench_sys_intellect_recommend_app_list_%s", mRoleId));

            instance.setVersion(String.format("version_provider_workbench_user_intellect_recommend_app_list_%s", mRoleId),
                    entity.getUserVersion());
            instance.flush(String.format("version_provider_workbench_user_intellect_recommend_app_list_%s", mRoleId));
        }
    }

}
