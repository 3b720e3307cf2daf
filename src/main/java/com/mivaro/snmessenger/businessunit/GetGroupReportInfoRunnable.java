/*
 * Fetches a room's report information over HTTP and broadcasts it, tagged with the room id, as a
 * room update event. Every failure path returns silently, so listeners only hear of success.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetGroupReportInfoRspEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.events.RoomEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

/**
 * Description：获取房间的举报信息
 */
public class GetGroupReportInfoRunnable extends BusinessRunnable {

    private String mRoomId;

    public GetGroupReportInfoRunnable(String roomId) {
        mRoomId = roomId;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) return;

        GetGroupReportInfoRspEntity rspEntity = HttpExecutorManager.getGroupReportInfo(mRoomId);
        // A response with status code 999 is dropped in the same way as a missing response, so no
        // event is posted for it.
        if (rspEntity != null && rspEntity.getStatusCode() == 999) return;
        if (rspEntity == null) return;

        // 取消任务
        if (isCanceled()) return;

        // 抛出自定义事件
        EventManager.postEvent(new RoomEvents.UpdateRoomGroupReportInfoEvent(rspEntity, mRoomId));
    }
}
