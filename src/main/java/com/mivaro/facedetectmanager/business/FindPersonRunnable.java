/*
 * Asks the server which person in a group matches an already-encoded face image and hands the
 * result to a FindPersonCallback. Both outcomes are posted to handler5 with a 100 ms delay, so the
 * callback runs on that handler's looper rather than on the thread that made the request.
 */
package com.mivaro.facedetectmanager.business;

import android.os.Handler;

import com.mivaro.facedetectmanager.callback.FindPersonCallback;
import com.mivaro.facedetectmanager.http.entity.FindPersonEntity;
import com.mivaro.facedetectmanager.http.executor.HttpExecutorManager;
import com.mivaro.facedetectmanager.threadpool.BusinessRunnable;

public class FindPersonRunnable extends BusinessRunnable {

    public FindPersonCallback callback;
    public Handler handler5;
    public String groupId;
    public String sessionId;
    public String faceImage;

    public FindPersonRunnable(FindPersonCallback callback, Handler handler5, String groupId, String sessionId, String faceImage) {
        this.callback = callback;
        this.handler5 = handler5;
        this.groupId = groupId;
        this.sessionId = sessionId;
        this.faceImage = faceImage;
    }

    @Override
    public void run() {

        // faceImage is passed as is, whereas the other runnables here encode a Bitmap themselves.
        final FindPersonEntity entity = HttpExecutorManager.findPerson(groupId, sessionId, faceImage);
        if (entity == null) {
            handler5.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The callback is checked when the posted task runs, so a null callback simply
                    // drops the result.
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            }, 100L);
            return;
        }
        handler5.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFind(entity);
                }
            }
        }, 100L);
    }
}
