/*
 * Pulls the app-center group tree, for all roles or for one role depending on which constructor
 * was used, and stores it. The role-id constructor stores groups with addRoleGroups under a
 * per-role version key and sets the red mark on each group. The Handler constructor has no role
 * id, so it fetches the all-roles tree under one shared key and stores it with addAppCenterGroups.
 * The version is saved only when storage succeeds. With a Handler, success sends 1091 and every
 * failure sends 1090; without one, nothing is reported.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.RoleWorkbenchListAppCenterTreeEntity;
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
 * 新版工作台模块：获取全应用中心列表模块
 */
public class RoleWorkbenchListAppCenterTreeRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mRoleId;

    /**
     * @param roleId 为null时，为拉取所有角色的全应用列表，为不null时，拉取指定角色的全应用列表
     */
    public RoleWorkbenchListAppCenterTreeRunnable(String roleId) {
        // This constructor has no Handler, which is why every result path checks mHandler before
        // sending.
        mHandler = null;
        mRoleId = roleId;
    }

    public RoleWorkbenchListAppCenterTreeRunnable(Handler handler) {
        mHandler = handler;
        // A null role id is what selects the all-roles path in run.
        mRoleId = null;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1090);
            }
            return;
        }
        boolean isAllRoleApps;
        String versionKey;
        long version;
        if (mRoleId == null) {
            isAllRoleApps = true;
            versionKey = "version_provider_workbench_all_role_app_center_tree";
        } else {
            isAllRoleApps = false;
            versionKey = String.format("version_provider_workbench_current_role_app_center_tree_%s", mRoleId);
        }
        // The version key is chosen first so that the same key is read here and written back after
        // a successful store.
        version = VersionProvider.getInstance().getVersion(versionKey);

        // mRoleId is null on the all-roles path and is passed as is.
        RoleWorkbenchListAppCenterTreeEntity entity = HttpExecutorManager.roleWorkbenchListAppCenterTree(mRoleId, version);

        if (entity == null) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1090);
            }
            return;
        }

        if (entity.getCode() != 0) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1090);
            }
            return;
        }

        ArrayList<WorkbenchAppBaseBean> groupList = new ArrayList<>();
        ArrayList<WorkbenchAppGroupBean> appList = entity.getAppList();
        // A null appList still leads to an empty group list being stored; if storage reports
        // success, the version still advances.
        if (appList != null) {
            groupList.addAll(appList);
            // Red marks are tied to a role, so the all-roles tree gets none.
            if (mRoleId != null) {
                for (WorkbenchAppGroupBean group: appList) {
                    WorkbenchAppTools.setRedMarkOfAppGroup(group, mRoleId);
                }
            }
        }

        boolean addResult = false;
        if (isAllRoleApps) {
            addResult = WorkbenchAppStorage.addAppCenterGroups(groupList);
        } else {
            addResult = WorkbenchAppStorage.addRoleGroups(groupList, mRoleId);
        }
        if (addResult) {
            VersionProvider instance = VersionProvider.getInstance();
            instance.setVersion(versionKey, entity.getVersion());
            instance.flush(versionKey);
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1091);
                return;
            }
        } else {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1090);
            }
        }
    }
}
