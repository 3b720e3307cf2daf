/*
 * Fetches the current role's "my apps" arranged by group, sending a per-role version, and saves
 * the groups for that role. On code 0, each returned group gets its red mark set through
 * WorkbenchAppTools before all of them are stored with addRoleGroups. The version from the
 * response is written and flushed only if that store succeeds. Not being logged in, an empty role
 * id, a null response or a nonzero code return without any change, and no caller is notified.
 */
package com.mivaro.snmessenger.businessunit;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.RoleWorkbenchMyAppsByGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;

import java.util.ArrayList;

/**
 * 新版工作台模块：当前角色的我的应用模块(据分组名分组拉取)
 */
public class RoleWorkbenchMyAppsByGroupRunnable extends BusinessRunnable
{
    private String mRoleId;

    public RoleWorkbenchMyAppsByGroupRunnable(String roleId)
    {
        mRoleId = roleId;
    }
    @Override
    public void run()
    {

        if (!SnApp.getApplication().isLoginOK())
        {
            return;
        }
        if(TextUtils.isEmpty(mRoleId))
        {
            return;
        }
        // Despite its name, this variable holds the stored version for the role, not a group.
        long appGroup = VersionProvider.getInstance().getVersion(String.format("version_provider_workbench_current_role_app_group_%s", mRoleId));
        RoleWorkbenchMyAppsByGroupEntity appsEntity = HttpExecutorManager.roleWorkbenchMyAppsByGroup(mRoleId, appGroup);
        if(appsEntity==null)
        {
            return;
        }
        if(appsEntity.getCode()==0)
        {
            ArrayList<WorkbenchAppBaseBean> roleAppGroups = new ArrayList<>();
            ArrayList<WorkbenchAppGroupBean> groupBeans = appsEntity.getGroupBeans();
            // A null or empty group list still stores an empty list for the role; a successful
            // store with no groups therefore also advances the version.
            if (groupBeans != null && !groupBeans.isEmpty())
            {
                roleAppGroups.addAll(groupBeans);
                for(WorkbenchAppGroupBean workbenchAppGroupBean: groupBeans)
                {
                    WorkbenchAppTools.setRedMarkOfAppGroup(workbenchAppGroupBean, mRoleId);
                }
            }
            boolean addResult = WorkbenchAppStorage.addRoleGroups(roleAppGroups, mRoleId);
            if(addResult)
            {
                VersionProvider instance = VersionProvider.getInstance();
                // This is the same key format as the one read before the request; the two must
                // match, or the saved version would never be sent back.
                String versionKey = String.format("version_provider_workbench_current_role_app_group_%s", mRoleId);
                instance.setVersion(versionKey, appsEntity.getVersion());
                instance.flush(versionKey);
            }
        }
    }
}
