/*
 * Loads one page of the user's video rooms or meetings, filtered by type, timestamp, page size and
 * the meeting arguments, and reports through the Handler. Success sends 306 with a Bundle that
 * holds the entity and the request timestamp. A login failure, a null response or a non-zero code
 * sends 307. Every message carries the requested type in arg1, so results for different types can
 * be told apart.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.entity.http.GetMyVideoRoomListEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;

public class GetMyVideoRoomListRunnable extends BusinessRunnable {

    public static final int MEETING_REQUEST_TYPE_LIVE = 0;
    public static final int MEETING_REQUEST_TYPE_AUDIO_AND_VIDEO = 1;
    public static final int MEETING_REQUEST_TYPE_ALL = 2;
    public static final int MEETING_REQUEST_TYPE_AUDIO = 10;
    public static final int MEETING_REQUEST_TYPE_VIDEO = 11;
    private Handler mHandler;
    private int mType;
    private long mTimestamp;
    private int mPageSize;
    private boolean mMeeting;
    private int mMeetingType;

    public GetMyVideoRoomListRunnable(Handler handler, int type, long timestamp, int page_size, boolean meeting, int meetingType) {
        this.mHandler = handler;
        this.mType = type;
        this.mTimestamp = timestamp;
        this.mPageSize = page_size;
        this.mMeeting = meeting;
        this.mMeetingType = meetingType;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.arg1 = mType;
        if (!SnApp.getApplication().isLoginOK()) {
            message.what = 307;
            mHandler.sendMessage(message);
            return;
        }
        GetMyVideoRoomListEntity entity = HttpExecutorManager.getVideoConferenceList(mType, mTimestamp, mPageSize, mMeeting, mMeetingType);
        if (entity == null) {
            message.what = 307;
        } else {
            if (entity.getCode() == 0) {
                message.what = 306;
                Bundle b = new Bundle();
                b.putParcelable("BUNDLE_KEY_HTTP_ENTITY", entity);
                // The timestamp used for the request comes back beside the entity under
                // "BUNDLE_KEY_TIMESTAMP", so the receiver gets it without keeping its own copy.
                b.putLong("BUNDLE_KEY_TIMESTAMP", mTimestamp);
                message.obj = b;
            } else {
                message.what = 307;
            }
        }
        // Cancellation is checked only after the request, and a cancelled task sends nothing. The
        // login failure above is sent before this check and so is not affected by it.
        if (isCanceled()) {
            return;
        }
        mHandler.sendMessage(message);
    }
}
