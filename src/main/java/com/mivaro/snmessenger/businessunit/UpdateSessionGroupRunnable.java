/*
 * Runs one of two server updates for a session group, either renaming it or setting whether it is
 * pinned to the top, chosen by which constructor was used. When the server call returns code 0, it
 * writes the same change to SessionStorage. Whenever a response arrives, whatever its code, the
 * response entity goes to the Handler so the receiver can read the code itself.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.UpdateSessionGroupEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.db.manager.storage.SessionStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * 修改群成员管理中组的操作(目前包括更改组名称/更改组置顶)
 */
public class UpdateSessionGroupRunnable extends BusinessRunnable{

    /**
     * Private selectors set only by the constructors; run switches on them both for the
     * not-logged-in event and for the request.
     */
    private static final int UPDATE_NAME = 1;     // 更新名称
    private static final int UPDATE_TOP = 2;      // 更新置顶

    private Handler mHandler;

    private int mUpdateType;
    private boolean mTop;
    private String mGroupId;     // 群id
    private String mGroupName;    // 群名

    public UpdateSessionGroupRunnable(Handler handler, String groupId, String groupName) {
        mHandler = handler;
        this.mGroupId = groupId;
        this.mGroupName = groupName;
        mUpdateType = UPDATE_NAME;   // 默认为名称更新
    }

    public UpdateSessionGroupRunnable(Handler handler, String groupId, boolean isTop) {
        mHandler = handler;
        this.mGroupId = groupId;
        this.mTop = isTop;
        mUpdateType = UPDATE_TOP;    // 此构造方法 默认为top字段更新
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            // Each constructor sets one of the two known types, so 457 or 460 always replaces the
            // -1 initial value.
            int eventId = -1;
            switch (mUpdateType) {
                case UPDATE_NAME:
                    eventId = 457;
                    break;
                case UPDATE_TOP:
                    eventId = 460;
                    break;
                default:
                    break;
            }
            mHandler.sendEmptyMessage(eventId);
            return;
        }
        switch (mUpdateType) {
            case UPDATE_NAME:
                UpdateSessionGroupEntity nameEntity = HttpExecutorManager.updateSessionGroupName(mGroupId, mGroupName);
                if (null == nameEntity) {
                    mHandler.sendEmptyMessage(458);
                    return;
                }
                // Local storage changes only after the server accepts the rename, so the stored
                // name follows the server; message 459 is still sent for nonzero codes.
                if (nameEntity.getCode() == 0) {
                    // 更新群名
                    SessionStorage.updateSessionGroupName(mGroupId, mGroupName);
                }
                Message message = new Message();
                message.what = 459;
                message.obj = nameEntity;
                mHandler.sendMessage(message);
                break;
            case UPDATE_TOP:
                UpdateSessionGroupEntity topEntity = HttpExecutorManager.updateSessionGroupTop(mGroupId, mTop);
                // A null response sends 461 with no entity, while any non-null response reaches
                // 462 below, whatever its code.
                if(null == topEntity) {
                    mHandler.sendEmptyMessage(461);
                    return;
                }
                if (topEntity.getCode() == 0) {
                    // 更新组是否置顶
                    SessionStorage.updateSessionGroupSetTop(mGroupId, mTop);
                }
                Message message2 = new Message();
                message2.what = 462;
                message2.obj = topEntity;
                mHandler.sendMessage(message2);
                break;
            default:
                break;
        }

    }
}
