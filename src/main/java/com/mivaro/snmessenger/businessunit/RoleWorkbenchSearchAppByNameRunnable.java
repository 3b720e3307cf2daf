/*
 * Searches workbench apps by name on the server and passes the result to the Handler. Code 0 sends
 * message 645 with the entity's app list in obj, which may be null or empty. Not being logged in,
 * an empty query, a null response or a nonzero code each send an empty 646. Nothing is stored
 * locally.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.RoleWorkbenchSearchAppsByNameEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 新版工作台模块：工作台应用列表关键字搜索模块
 */
public class RoleWorkbenchSearchAppByNameRunnable extends BusinessRunnable
{
    private Handler mHandler;
    private String mAppName;

    public RoleWorkbenchSearchAppByNameRunnable(Handler handler, String queryStr)
    {
        mHandler = handler;
        mAppName = queryStr;
    }

    @Override
    public void run()
    {

        if (!SnApp.getApplication().isLoginOK())
        {
            mHandler.sendEmptyMessage(646);
            return;
        }
        // An empty query fails with 646 before any network call is made.
        if(TextUtils.isEmpty(mAppName))
        {
            mHandler.sendEmptyMessage(646);
            return;
        }

        RoleWorkbenchSearchAppsByNameEntity searchAllAppsEntity = HttpExecutorManager.roleWorkbenchSearchAppByName(mAppName);
        if(searchAllAppsEntity==null)
        {
            mHandler.sendEmptyMessage(646);
            return;
        }
        if(searchAllAppsEntity.getCode()==0)
        {
            Message msg = new Message();
            msg.what = 645;
            msg.obj = searchAllAppsEntity.getAppList();
            mHandler.sendMessage(msg);
        }
        else
        {
            mHandler.sendEmptyMessage(646);
        }

    }
}
