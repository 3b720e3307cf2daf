/*
 * Adds or removes followed people on the server in one batch, reports the result to a Handler, and
 * on code 0 applies the same change through AttentionManager. Logged out gives 100, a null
 * response or a non-zero code gives 1010, and success gives 1011.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;

import com.mivaro.imengine.entity.http.AttentionPeopleEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.manager.AttentionManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class AttentionPeopleRunnable extends BusinessRunnable {
    /**
     * The type goes to the server as given, but locally only TYPE_REMOVE removes, and any other
     * value adds. For example, type 2 is sent as 2 and is then treated locally as an add.
     */
    public static final int TYPE_REMOVE = 0;
    public static final int TYPE_ADD = 1;
    private Handler mHandler;
    private ArrayList<String> mUserIds;
    private int mType;

    public AttentionPeopleRunnable(Handler handler, ArrayList<String> userIds, int type) {
        mHandler = handler;
        mUserIds = userIds;
        mType = type;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        AttentionPeopleEntity entity = HttpExecutorManager.attentionPeople(mUserIds, mType);
        if (entity == null) {
            mHandler.sendEmptyMessage(1010);
        } else {
            if (entity.getCode() == 0) {
                if (mType == TYPE_REMOVE) {
                    // The local change uses the same id list as the request and runs only after
                    // the server returns code 0.
                    AttentionManager.removeAttentionPeople(mUserIds);
                } else {
                    AttentionManager.addAttentionPeople(mUserIds);
                }
                mHandler.sendEmptyMessage(1011);
            } else {
                mHandler.sendEmptyMessage(1010);
            }
        }
    }
}
