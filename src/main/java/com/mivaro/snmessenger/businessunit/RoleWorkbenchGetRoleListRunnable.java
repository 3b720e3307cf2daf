/*
 * Downloads the user's workbench role list, sending the stored role-list version, saves it through
 * WorkbenchAppStorage and writes back the new version. It then checks that the current role id
 * points at a role in the returned list. If no id is stored, or the stored one is no longer
 * present, the first role in the list becomes current. A null or empty list leaves the current
 * role unchanged. Not being logged in, a null response or a nonzero code do nothing at all.
 */
package com.mivaro.snmessenger.businessunit;

import android.text.TextUtils;

import com.mivaro.imengine.entity.http.RoleWorkbenchGetRoleListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.WorkbenchRoleBean;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.workbench.WorkbenchAppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新版工作台模块：获取该用户所有角色模块
 */
public class RoleWorkbenchGetRoleListRunnable extends BusinessRunnable
{


    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            return;
        }
        RoleWorkbenchGetRoleListEntity entity = HttpExecutorManager.roleWorkbenchGetRoleList(VersionProvider.getInstance().getVersion("version_provider_workbench_role_list"));
        if (entity == null)
        {
            return;
        }
        if (entity.getCode() == 0)
        { // 操作成功
            ArrayList<WorkbenchRoleBean> roleBeans = entity.getRoleBeans();
            WorkbenchAppStorage.addAllRoles(roleBeans);
            // The version is written back whatever addAllRoles does, and even when the role list
            // is null.
            VersionProvider instance = VersionProvider.getInstance();
            instance.setVersion("version_provider_workbench_role_list", entity.getVersion());
            instance.flush("version_provider_workbench_role_list");
            // 如果本地没有存当前角色Id或者当前角色Id不在可选列表中
            if (roleBeans != null && !roleBeans.isEmpty())
            {
                // The map is keyed by role id only for membership testing; a duplicate id keeps
                // the last bean, which makes no difference to containsKey.
                Map<String, WorkbenchRoleBean> roleBeanMap = new HashMap<>();
                for(WorkbenchRoleBean roleBean: roleBeans)
                {
                    roleBeanMap.put(roleBean.getRoleId(), roleBean);
                }
                String curRoleId = WorkbenchAppTools.getCurrentRoleId();
                if (TextUtils.isEmpty(curRoleId) || !roleBeanMap.containsKey(curRoleId))
                {
                    // Example: the server returns roles [r1, r2] and the stored current id is r3.
                    // r3 is not in the map, so r1 becomes current.
                    WorkbenchAppTools.updateCurrentRoleId(roleBeans.get(0).getRoleId());
                }
            }
        }
    }

}
