/*
 * Withdraws the current user's praise on a dynamic state. After a login check it asks the server
 * to cancel the praise; on success it updates the in-memory item and local storage before
 * reporting to the Handler. Not logged in sends 100, and a response with status code 999 sends
 * 674. Otherwise message 116 is sent with a Boolean obj that is true only when the response is
 * non-null with code 0. A null state bean ends the run without any message.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.CancelPraiseEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 取消点赞
 */
public class CancelPraiseRunnable extends BusinessRunnable {
    private Handler mHandler;
    private String mCurrentUserJid;
    private DynamicStateBx mDynamicStateItem;

    public CancelPraiseRunnable(Handler handler, String jid, DynamicStateBx dynamicStateItem) {
        mHandler = handler;
        mDynamicStateItem = dynamicStateItem;
        mCurrentUserJid = jid;
    }

    @Override
    public void run() {
        boolean hasLogin = SnApp.getApplication().isLoginOK();
        if (!hasLogin) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        DynamicStateBean dynamicStateBean = mDynamicStateItem.getDynamicStateBean();
        // Returning here sends nothing, so a caller waiting on the Handler gets no reply in this
        // case.
        if(dynamicStateBean == null) {
            return;
        }
        long stateId = dynamicStateBean.getStateId();
        String userJid = dynamicStateBean.getUid();
        ArrayList<DynamicStatePraiseBean> praiseBeanList = mDynamicStateItem.getPraises();
        // The request is keyed by the state id and the bean's uid; mCurrentUserJid is used only to
        // find the local praise entry.
        CancelPraiseEntity bean = HttpExecutorManager.cancelPraise(stateId, userJid);
        if(bean != null && bean.getStatusCode() == 999) {
            mHandler.sendEmptyMessage(674);
        }else{
            boolean result = bean != null && bean.getCode() == 0;
            if (result) {
                dynamicStateBean.setHasPraised(false);
                // Lowers the stored count by one, e.g. 5 becomes 4.
                dynamicStateBean.setCountPraise(dynamicStateBean.getCountPraise() - 1);
                //点赞列表里删除自己
                for (int i = 0; i < praiseBeanList.size(); i++) {
                    String jid = praiseBeanList.get(i).getJid();
                    if (mCurrentUserJid.equals(jid)) {
                        DynamicStateStorage.removePraise(mCurrentUserJid,stateId,true);
                        praiseBeanList.remove(i);
                        break;
                    }
                }
                // Writes the bean and list back onto the item the caller passed in, so that item
                // reflects the change by the time message 116 arrives.
                mDynamicStateItem.setDynamicStateBean(dynamicStateBean);
                mDynamicStateItem.setPraises(praiseBeanList);
            }
            Message msg = mHandler.obtainMessage();
            msg.what = 116;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }

    }
}
