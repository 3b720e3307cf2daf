/*
 * Loads one page of timeline posts and reports the outcome to the Handler. When no owner id is
 * given it loads the home timeline; otherwise it loads that user's timeline. On success it sends
 * 103 for a pull-down refresh or 104 otherwise, carrying a DynamicStateInfo with the cover id and
 * posts, and each failure sends 105. For the home timeline, a contact or the user's own id, the
 * fetched posts are first written to DynamicStateStorage and the page is then read back from it,
 * so the receiver gets the stored rows rather than the raw response.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.DynamicStateInfo;
import com.mivaro.imengine.entity.http.StatusTimelineEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DynamicStateStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

import java.util.ArrayList;

/**
 * 
 * 获取朋友圈业务线程
 * 
 */
public class GetDynamicStateRunnable extends BusinessRunnable {

    /**
     * Page size used both for the HTTP request and for the later read back from the database, so
     * the two pages line up.
     */
    private static final int STATUS_HOME_TIMELINE_REFRESH_COUNT = 10;

    // 根Handler
    private Handler mHandler;

    // 朋友圈主人的imuid
    private String mJid;

    // 最后一条朋友圈的时间戳
    private long mLastId;

    // 是否是下拉刷新
    private boolean mIsPullDown;

    // 是否是工会帖
    private boolean mIsForum;

    /**
     * GetDynamicStateRunnable
     * 
     * @param handler 根Handler
     * @param jid 朋友圈主人imuid
     * @param lastId 最后一条朋友圈的时间戳
     * @param isPullDown 是否是下拉刷新
     * @param isForum 是否是工会帖子列表
     */
    public GetDynamicStateRunnable(Handler handler, String jid, long lastId, boolean isPullDown, boolean isForum) {
        mHandler = handler;
        mJid = jid;
        mLastId = lastId;
        mIsPullDown = isPullDown;
        mIsForum = isForum;
    }

    @Override
    public void run() {
        // One Message is filled in along the way and sent once at the end; each branch only sets
        // what, obj or arg1.
        Message msg = new Message();

        // 判断是否已登录TCP
        if (!SnApp.getApplication().isLoginOK()) {
            // This path sends its own message with a network-error string and returns before any
            // request is made.
            if (mHandler != null) {
                msg.obj = SnApp.getAppContext().getString(R.string.network_error);
                msg.what = 105;
                mHandler.sendMessage(msg);
            }
            return;
        }
        StatusTimelineEntity statusTimelineEntity = null;
        // A null or empty owner id selects the home timeline. Both requests pass the same page
        // size, mLastId and mIsForum.
        if (TextUtils.isEmpty(mJid)) {
            statusTimelineEntity = HttpExecutorManager.statusHomeTimeLine(STATUS_HOME_TIMELINE_REFRESH_COUNT, mLastId,
                    mIsForum);
        } else {
            statusTimelineEntity = HttpExecutorManager.statusUserTimeLine(mJid, STATUS_HOME_TIMELINE_REFRESH_COUNT,
                    mLastId, mIsForum);
        }

        if (statusTimelineEntity == null) {
            msg.what = 105;
        } else {
            int code = statusTimelineEntity.getCode();
            // Only code 0 counts as success; any other code goes back to the caller in arg1 with
            // what 105.
            if (code == 0) {
                ArrayList<DynamicStateBx> dynamicStateList = statusTimelineEntity.getStatuses();
                // 如果是拉的用户朋友圈，1：需要添加到数据库。2：需要从数据库查库。
                if (TextUtils.isEmpty(mJid) || ContactStorage.isContact(mJid) || ProtocolUtils.isMyJid(mJid)) {
                    // Storing and then re-querying replaces the response list with the stored page
                    // for the same owner, mLastId and size. For users outside these cases the
                    // response list is passed on unchanged.
                    DynamicStateStorage.addDynamicStateBxs(dynamicStateList);
                    dynamicStateList =
                            DynamicStateStorage.getDynamicStateBxs(mJid, mLastId, STATUS_HOME_TIMELINE_REFRESH_COUNT,
                                    mIsForum);
                }
                DynamicStateInfo dynamicStateInfo = new DynamicStateInfo();
                dynamicStateInfo.setDynamicStateCoverId(statusTimelineEntity.getCoverId());
                dynamicStateInfo.setDynamicStateList(dynamicStateList);
                msg.obj = dynamicStateInfo;
                if (mIsPullDown) {
                    msg.what = 103;
                } else {
                    msg.what = 104;
                }
                // Vcards are synced from the final list after obj is set, and the message is sent
                // only after this call returns.
                FriendCircleUtils.syncVcardsByDynamicStates(dynamicStateList);
            } else {
                msg.what = 105;
                msg.arg1 = code;
            }
        }
        // With a null Handler, run still fetches and stores posts but sends no reply.
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

}
