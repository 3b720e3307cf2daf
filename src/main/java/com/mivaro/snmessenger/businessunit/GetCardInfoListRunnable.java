/*
 * Loads a page of work cards filtered by status, user type, search text and business type, then
 * posts the result to a Handler. Four cases send 1586: no confirmed login, a status code of 999, a
 * null response, or a response whose card list is null. Success sends 1587 with the full
 * GetWorkCardRspEntity as obj. A cancellation seen after the request returns suppresses the final
 * message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetWorkCardRspEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 通过状态/类型，获取名片列表
 */
public class GetCardInfoListRunnable extends BusinessRunnable {

    private final String userType;
    private final String searchText;
    private final String businessType;
    private final String status;
    /**
     * Paging values are strings and go to the HTTP call as given, with no numeric checks here.
     */
    private final String pageNo;
    private final String pageSize;
    private Handler mHandler;

    /**
     * Arguments arrive with status second, after the handler; the HTTP call below passes status
     * first, then userType, searchText, businessType, pageNo, pageSize.
     */
    public GetCardInfoListRunnable(Handler mHandler, String status, String userType, String searchText,
                                   String businessType, String pageNo, String pageSize) {
        this.mHandler = mHandler;
        this.status = status;
        this.userType = userType;
        this.searchText = searchText;
        this.businessType = businessType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(1586);
            return;
        }

        List<CardNotifyEntity> cardNotifyEntities = null;
        GetWorkCardRspEntity workCardRspEntity = HttpExecutorManager.getCardInfoList(status, userType, searchText,
                businessType, pageNo, pageSize);
        // The 999 case ends the run before cancellation is checked, so even a cancelled run still
        // sends this 1586.
        if (workCardRspEntity != null && workCardRspEntity.getStatusCode() == 999) {
            mHandler.sendEmptyMessage(1586);
            return;
        }
        if (workCardRspEntity != null) {
            cardNotifyEntities = workCardRspEntity.getWorkCardList();
        }
        // Checked only once, after the network call returns; a cancel made during the request
        // suppresses the result.
        if (isCanceled()) {
            return;
        }

        Message msg = mHandler.obtainMessage();
        // A null list covers both a null response and a response that carried no card list.
        if (cardNotifyEntities == null) {
            msg.what = 1586;
        } else {
            msg.obj = workCardRspEntity;
            msg.what = 1587;
        }

        mHandler.sendMessage(msg);
    }
}
