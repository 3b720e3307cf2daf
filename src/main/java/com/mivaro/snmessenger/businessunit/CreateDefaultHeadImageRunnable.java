/*
 * Requests a generated default head image over HTTP, with mUpdateVCard passed straight through,
 * and reports back through EventBus rather than a Handler. Each path posts exactly one
 * CreateDefaultHeadImageEvent. The event carries the response entity only when the response exists
 * and its code is 0. It carries null when not logged in, when no response arrives or when the code
 * is non-zero.
 */
package com.mivaro.snmessenger.businessunit;

import com.mivaro.imengine.entity.http.CreateDefaultHeadImageEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.events.UiEvents;

import org.greenrobot.eventbus.EventBus;

/**
 * 生成默认头像的线程
 */
public class CreateDefaultHeadImageRunnable extends BusinessRunnable {

    private static final String TAG = CreateDefaultHeadImageRunnable.class.getSimpleName();

    private boolean mUpdateVCard;

    public CreateDefaultHeadImageRunnable(boolean updateVCard) {
        this.mUpdateVCard = updateVCard;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            UiEvents.CreateDefaultHeadImageEvent event = new UiEvents.CreateDefaultHeadImageEvent(null);
            EventBus.getDefault().post(event);
            return;
        }

        CreateDefaultHeadImageEntity defaultHeadImageEntity = HttpExecutorManager.createDefaultHeadImage(mUpdateVCard);
        if (defaultHeadImageEntity == null) {
            UiEvents.CreateDefaultHeadImageEvent event = new UiEvents.CreateDefaultHeadImageEvent(null);
            EventBus.getDefault().post(event);
        } else {
            UiEvents.CreateDefaultHeadImageEvent event;
            // Subscribers therefore tell success from failure only by whether the event's entity
            // is null.
            if (defaultHeadImageEntity.getCode() == 0) {
                event = new UiEvents.CreateDefaultHeadImageEvent(defaultHeadImageEntity);
            } else {
                event = new UiEvents.CreateDefaultHeadImageEvent(null);
            }
            EventBus.getDefault().post(event);
        }
    }

}
