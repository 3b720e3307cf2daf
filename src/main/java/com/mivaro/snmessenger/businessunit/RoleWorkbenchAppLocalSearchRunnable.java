/*
 * Searches locally stored workbench apps by keyword and posts the matches to the Handler as
 * message 643, with the list in obj. A cancelled runnable exits without sending anything. A null
 * or empty keyword sends an empty 644 instead of querying storage.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;

import java.util.ArrayList;

/**
 * 新版工作台模块：角色下关键词搜索应用模块--本地模糊搜索
 */
public class RoleWorkbenchAppLocalSearchRunnable extends BusinessRunnable
{

    private Handler mHandler;
    private String mKey;

    public RoleWorkbenchAppLocalSearchRunnable(Handler handler, String keyWord)
    {
        mHandler = handler;
        mKey = keyWord;
    }

    @Override
    public void run()
    {
        // Cancellation is checked only once, at the start; a cancel that arrives after the storage
        // query has begun does not stop the 643 message.
        if(isCanceled())
        {
            return;
        }
        if(TextUtils.isEmpty(mKey))
        {
            mHandler.sendEmptyMessage(644);
            return;
        }
        ArrayList<WorkbenchAppBean> appBeans = WorkbenchAppStorage.searchAppBeans(mKey);
        Message msg = mHandler.obtainMessage();
        msg.what = 643;
        msg.obj = appBeans;
        mHandler.sendMessage(msg);
    }
}
