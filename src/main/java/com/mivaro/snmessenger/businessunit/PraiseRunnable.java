/*
 * Adds a praise by the current user to one dynamic-state item. It sends the request, and on
 * success it updates the in-memory item and stores the new praise locally before reporting to the
 * Handler. The item passed in is changed directly, so the caller sees the new praise list, the
 * flag and the count once message 116 arrives. Message 116 carries a Boolean that is true only
 * when the request succeeded and local storage reported success.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.AddPraiseEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 功能描述：点赞
 */
public class PraiseRunnable extends BusinessRunnable {
    private Handler mHandler;
    private DynamicStateBx mDynamicStateItem;
    private String mCurrentUserJid;

    public PraiseRunnable(final Handler handler, String currentUserJid,
                          DynamicStateBx dynamicStateItem) {
        this.mHandler = handler;
        this.mDynamicStateItem = dynamicStateItem;
        this.mCurrentUserJid = currentUserJid;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }
        DynamicStateBean main = mDynamicStateItem.getDynamicStateBean();
        if (main == null) {
            return;
        }
        // This is a working copy of the current praises, so the item's list is replaced only after
        // the server accepts the praise. When the item has no praises, the copy starts as an empty
        // list.
        ArrayList<DynamicStatePraiseBean> praises = new ArrayList<DynamicStatePraiseBean>();
        if (mDynamicStateItem.getPraises() != null) {
            praises.addAll(mDynamicStateItem.getPraises());
        }
        long stateId = main.getStateId();
        SmallStaffBean staff = ContactStorage.getSmallStaff(mCurrentUserJid);

        boolean result = false;
        AddPraiseEntity entity = HttpExecutorManager.addPraise(stateId, staff.getJid(), staff.getName(), main.getUid(), main.getNick());
        // Status 999 sends 674 and returns at once, so no message 116 is sent and the item is left
        // untouched.
        if (entity != null && entity.getStatusCode() == 999) {
            mHandler.sendEmptyMessage(674);
            return;
        }
        if (entity != null && entity.getCode() == 0) {
            DynamicStatePraiseBean newPraise = new DynamicStatePraiseBean();
            newPraise.setJid(staff.getJid());
            newPraise.setNick(staff.getName());
            newPraise.setStateId(stateId);
            // Index 0 puts the newest praise at the head of the list.
            praises.add(0, newPraise);

            mDynamicStateItem.setPraises(praises);
            main.setHasPraised(true);
            // For example, a count of 4 becomes 5.
            main.setCountPraise(main.getCountPraise() + 1);
            mDynamicStateItem.setDynamicStateBean(main);

            result = DynamicStateStorage.addPraise(newPraise, true);
        }
        Message message = mHandler.obtainMessage();
        message.what = 116;
        message.obj = result;
        mHandler.sendMessage(message);
    }
}
