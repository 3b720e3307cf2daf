/*
 * Loads the members currently in a video conference room. Where a member's nickname differs from
 * the local contact's display name, the display name replaces it. After the login check and the
 * HTTP call, run() stops without a message if the task was canceled; otherwise it sends 308 with
 * the member list, or 309 on failure. Names come from SmallStaffCache, and each renamed member
 * also gets a new sort key, so sorting follows the shown name.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.GetVideoRoomJoinedListEntity;
import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

/**
 * 获取视频会议中的成员列表
 */
public class GetVideoRoomJoinedListRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private int mType;

    public GetVideoRoomJoinedListRunnable(Handler handler, String roomId, int type) {
        mHandler = handler;
        mRoomId = roomId;
        mType = type;
    }

    @Override
    public void run() {
        SnApp app = SnApp.getApplication();
        if (!app.isLoginOK()) {
            mHandler.sendEmptyMessage(309);
            return;
        }

        GetVideoRoomJoinedListEntity response = HttpExecutorManager.getVideoRoomJoinedList(mRoomId, mType);
        // Cancellation is checked only after the network call, so a canceled task still makes the
        // request but sends no message at all.
        if (isCanceled()) {
            return;
        }

        Message msg = new Message();
        if (response == null) {
            msg.what = 309;
        } else if (response.getCode() == 0) {
            msg.what = 308;
            ArrayList<VideoConferenceMemberEntity> list = response.getMembers();

            // A null or empty list is sent as-is with 308, before any name matching.
            if (list == null || list.isEmpty()) {
                msg.obj = list;
                mHandler.sendMessage(msg);
                return;
            }

            for (VideoConferenceMemberEntity membeEntity : list) {
                String uid = membeEntity.getUserId();
                SmallStaffBean contactBean = SmallStaffCache.get(uid);

                // Only cached contacts with a non-empty group id replace the server nickname; all
                // other members keep the name the server sent.
                if (contactBean != null && !TextUtils.isEmpty(contactBean.getGroupId())) {
                    String contactName = contactBean.getDisplayName();
                    String memberName = membeEntity.getNickName();

                    // The sort key is rebuilt only when the name actually changes, which keeps it
                    // matched to the shown name.
                    if (!(TextUtils.equals(contactName, memberName))) {
                        membeEntity.setNickName(contactName);
                        membeEntity.setCompareKey(SortKey.getSortKeyByName(contactName));
                    }
                } 
            }

            msg.obj = list;
        } else {
            // Non-zero codes and a null response both map to 309 with no obj.
            msg.what = 309;
        }

        mHandler.sendMessage(msg);
    }

}
