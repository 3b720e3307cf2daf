/*
 * Looks up brief info for one workbench app, by app code and role id, over HTTP and posts it to
 * the Handler. On code 0, the entity's app bean, group name and frequently-used flag are copied
 * into a WorkbenchAppBx, which is sent as message 631. Every other outcome sends an empty 632: not
 * logged in, an empty app code or role id, a null response, or a nonzero code.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.RoleWorkbenchGetAppInfoEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ext.WorkbenchAppBx;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 新版工作台模块：获取应用简要信息模块
 */
public class RoleWorkbenchGetAppInfoRunnable extends BusinessRunnable
{

    private Handler mHandler;
    private String mAppCode;
    private String mRoleId;

    public RoleWorkbenchGetAppInfoRunnable(Handler handler, String appCode, String roleId)
    {
        mHandler = handler;
        mAppCode = appCode;
        mRoleId = roleId;
    }

    @Override
    public void run()
    {
        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(632);
            return;
        }
        // If either id is empty, the request fails with 632 before any network call is made.
        if (TextUtils.isEmpty(mAppCode) || TextUtils.isEmpty(mRoleId))
        {
            mHandler.sendEmptyMessage(632);
            return;
        }
        RoleWorkbenchGetAppInfoEntity appEntity = HttpExecutorManager.roleWorkbenchGetAppInfo(mAppCode, mRoleId);
        if (appEntity == null)
        {
            mHandler.sendEmptyMessage(632);
        }
        else if (appEntity.getCode() == 0)
        {
            // A fresh Message is used here, and sendMessage sets its target to this Handler;
            // receivers read the WorkbenchAppBx from obj.
            Message message = new Message();
            message.what = 631;
            WorkbenchAppBx appBx = new WorkbenchAppBx();
            appBx.setAppBean(appEntity.getAppBean());
            appBx.setGroupName(appEntity.getGroupName());
            appBx.setFrequentlyUsed(appEntity.isFrequentlyUsed());
            message.obj = appBx;
            mHandler.sendMessage(message);
        }
        else
        {
            mHandler.sendEmptyMessage(632);
        }
    }
}
