/*
 * Creates a live room over HTTP with the chosen subject, invitees and feature switches, and turns
 * the response code into a Handler message. Code 0 refreshes LiveRoomCache with the returned room
 * info and sends 326 with the full response. Codes 605 and 1005 are classified by
 * ErrorEntityResolver according to which other meeting is already running. Codes 615 and 1025 map
 * to their own codes, and anything else goes to 327. A missing response gives 325 and no login
 * gives 100.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.http.CreateLiveRoomEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.resolver.ErrorEntityResolver;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.util.List;

public class CreateLiveRoomRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mSubject;
    private List<String> mUserIds;
    private boolean mForce;
    private boolean mLock;
    private boolean mVideoRecord;
    private boolean mSendMsgEnable;
    private boolean mRewardEnable;
    private boolean mReplayEnable;
    private boolean mQaEnable;

    public CreateLiveRoomRunnable(Handler handler, String subject, List<String> userIds, boolean force, boolean lock,
                                  boolean videoRecord, boolean sendMsgEnable,
                                  boolean rewardEnable, boolean replayEnable, boolean qaEnable) {
        this.mHandler = handler;
        // A null or empty subject is replaced here with the default live title string, so run()
        // never sends an empty subject; for example, subject "" becomes that resource string.
        this.mSubject = TextUtils.isEmpty(subject) ?
                SnApp.getApplication().getString(R.string.live_conference_default_title) : subject;
        this.mUserIds = userIds;
        this.mForce = force;
        this.mLock = lock;
        this.mVideoRecord = videoRecord;
        this.mSendMsgEnable = sendMsgEnable;
        this.mRewardEnable = rewardEnable;
        this.mReplayEnable = replayEnable;
        this.mQaEnable = qaEnable;
    }

    @Override
    public void run() {
        SnApp application = SnApp.getApplication();
        if (!application.isLoginOK()) {
            mHandler.sendEmptyMessage(100);
            return;
        }

        // The boolean settings are passed in the order the constructor received them, followed by
        // a fixed 0.
        CreateLiveRoomEntity entity = HttpExecutorManager.createLiveRoomTask(mSubject, mUserIds, mForce, mLock,
                mVideoRecord, mSendMsgEnable, mRewardEnable, mReplayEnable, mQaEnable, 0);
        if (entity == null) {
            mHandler.sendEmptyMessage(325);
        } else {
            Message msg = mHandler.obtainMessage();
            int code = entity.getCode();
            switch (code) {
                case 0: {
                    LiveRoomEntity roomEntity = entity.getRoomInfo();
                    // The cache is only touched when the response includes room info; the handler
                    // still gets 326 without it.
                    if (null != roomEntity) {
                        LiveRoomCache.update(roomEntity);
                    }

                    msg.what = 326;
                    msg.obj = entity;
                }
                break;
                case 605:
                case 1005: {
                    String message = entity.getMessage();
                    // The HTTP response code and message are copied into a fresh ErrorEntity
                    // because the resolver takes an ErrorEntity, not the HTTP entity.
                    ErrorEntity oldErrorEntity = new ErrorEntity();
                    oldErrorEntity.setCode(code);
                    oldErrorEntity.setMessage(message);

                    ErrorEntity resultEntity = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(oldErrorEntity);
                    // The resolved subtype picks the code, each sent with the resolved entity as
                    // obj: live meeting 600, real-time meeting 601, point-to-point meeting 602. An
                    // unrecognized result falls back to the generic 327.
                    if (resultEntity instanceof MeetingExistOtherLiveMeetingErrorEntity) {
                        msg.what = 600;
                        msg.obj = resultEntity;
                    } else if (resultEntity instanceof MeetingExistOtherRealTimeMeetingErrorEntity) {
                        msg.what = 601;
                        msg.obj = resultEntity;
                    } else if (resultEntity instanceof MeetingExistOtherP2PMeetingErrorEntity) {
                        msg.what = 602;
                        msg.obj = resultEntity;
                    } else {
                        msg.what = 327;
                    }
                }
                break;
                case 615:
                    msg.what = 825;
                    break;
                case 1025:
                    msg.what = 1100;
                    break;
                default:
                    msg.what = 327;
                    break;
            }
            // Exactly one message is sent for any non-null response, whichever branch set its
            // what.
            mHandler.sendMessage(msg);
        }
    }

}
