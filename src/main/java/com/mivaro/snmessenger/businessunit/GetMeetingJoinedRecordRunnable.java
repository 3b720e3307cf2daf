/*
 * Fetches the joined and absent member lists for a meeting room, refreshes member nicknames from
 * the local staff cache, and posts the entity as message 878. A login failure, a null response or
 * a non-zero code each send 879. The names are refreshed on the worker before sending, so the
 * receiver gets lists whose names already match the cache.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.GetMeetingJoinedRecordEntity;
import com.mivaro.imengine.entity.http.VideoConferenceMemberEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;

public class GetMeetingJoinedRecordRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomId;
    private int mType;

    public GetMeetingJoinedRecordRunnable(Handler handler, String roomId, int type) {
        this.mHandler = handler;
        this.mRoomId = roomId;
        this.mType = type;
    }

    /**
     * Rewrites members in place. A nickname is replaced only when the cache holds that user id
     * with a non-empty group id and a different display name, and the compare key is then rebuilt
     * from the new name so sorting follows it. For example, a member sent as "A" whose cached
     * display name is "B" ends with nickname "B" and the sort key of "B". A member missing from
     * the cache keeps the server's name.
     */
    private void updateMembers(ArrayList<VideoConferenceMemberEntity> members) {
        if (members != null && !members.isEmpty()) {
            for (VideoConferenceMemberEntity member : members) {
                SmallStaffBean item = SmallStaffCache.get(member.getUserId());
                if (item != null && !TextUtils.isEmpty(item.getGroupId())) {
                    String nickName = item.getDisplayName();
                    if (!TextUtils.equals(nickName, member.getNickName())) {
                        member.setNickName(nickName);
                        member.setCompareKey(SortKey.getSortKeyByName(nickName));
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(879);
            return;
        }
        GetMeetingJoinedRecordEntity entity = HttpExecutorManager.getMeetingJoinedRecord(mRoomId, mType);
        if (isCanceled()) {
            return;
        }
        Message message = new Message();
        if (entity == null) {
            message.what = 879;
        } else {
            int code = entity.getCode();
            if (code == 0) {
                message.what = 878;
                ArrayList<VideoConferenceMemberEntity> jm = entity.getJoinedMembers();
                ArrayList<VideoConferenceMemberEntity> am = entity.getAbsentMembers();
                updateMembers(jm);
                updateMembers(am);
                entity.setJoinedMembers(jm);
                entity.setAbsentMembers(am);
                message.obj = entity;
            } else {
                message.what = 879;
            }
        }
        mHandler.sendMessage(message);
    }
}
