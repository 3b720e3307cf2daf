/*
 * Fetches one page of remind cards over HTTP and broadcasts them through EventManager as a
 * NewWorkCardNotifyListEvent. Nothing goes back to a caller directly, and a run that is not logged
 * in ends silently.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.GetRemindCardRspEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.events.WorkCardEvents;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

/**
 * 获取提醒卡片列表.
 */
public class GetRemindCardListRunnable extends BusinessRunnable {

    /**
     * Page number and page size are kept as strings and passed to the request unchanged.
     */
    private final String pageNo;
    private final String pageSize;

    public GetRemindCardListRunnable(String pageNo, String pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            return;
        }
        List<CardNotifyEntity> entities = null;
        GetRemindCardRspEntity entity = HttpExecutorManager.getRemindCardList(pageNo, pageSize);
        // A status code of 999 stops the run with no event. A null response falls through with no
        // list, so it also posts nothing.
        if (entity != null && entity.getStatusCode() == 999) {
            return;
        } else if (entity != null) {
            entities = entity.getWorkCardList();
        }
        // Cancellation is checked only after the request, so a canceled run still makes the HTTP
        // call but posts no event.
        if (isCanceled()) {
            return;
        }
        // A missing or empty list posts no event, so listeners only ever see at least one card.
        if (entities != null && entities.size() > 0) {
            EventManager.postEvent(new WorkCardEvents.NewWorkCardNotifyListEvent(entities));
        }
    }
}
