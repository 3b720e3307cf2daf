/*
 * Creates a meeting over the protocol connection using the subject, type, force flag, invitee ids,
 * room key, mode and room type given at construction, plus device info from MeetingTools. It sends
 * 550 with the entity on success and 549 on a null reply. An ErrorEntity gets a code chosen from
 * its error code and is attached to the message. Error code 1005 is parsed further to tell which
 * kind of existing meeting blocks the new one.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;

import com.mivaro.imengine.ConnectionWrapper;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.resolver.ErrorEntityResolver;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingcall.MeetingTools;

import java.util.List;

public class MeetingCreateReqRunnable extends BusinessRunnable {
    private static final String TAG = MeetingCreateReqRunnable.class.getSimpleName();
    private Handler mHandler;
    private String mSubject;
    private int mType;
    private boolean mForce;
    private List<String> mUserIds;
    private String mRoomKey;
    private int mMode;
    private int mRoomType;

    public MeetingCreateReqRunnable(Handler handler, String subject, int type, boolean force, List<String>
            userIds, String roomKey, int mode, int roomType) {
        mHandler = handler;

        mSubject = subject;
        mType = type;
        mForce = force;
        mUserIds = userIds;
        mRoomKey = roomKey;
        mMode = mode;
        mRoomType = roomType;
    }

    @Override
    public void run() {
        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(100);
        } else {
            ConnectionWrapper conn = ProtocolEngine.getInstance().getConnection();
            if (!this.isCanceled()) {
                ProtocolEntity protocolEntity = conn.meetingCreateReq(this.mSubject, this.mType, this.mForce, this
                		.mUserIds, mRoomKey, MeetingTools.getDeviceInfo(), this.mMode, mRoomType, 0);
                if (protocolEntity == null) {
                    // A null reply sends 549 with no object, separate from all the error-derived
                    // codes below.
                    mHandler.sendEmptyMessage(549);
                } else if (protocolEntity instanceof ErrorEntity) {
                    Message msg = mHandler.obtainMessage();
                    ErrorEntity errorEntity = (ErrorEntity) protocolEntity;
                    int what;
                    switch (errorEntity.getCode()) {
                    case 1005:
                        // The parsed entity replaces the original, so msg.obj carries the more
                        // specific subclass. Its type selects 600, 601 or 602, and an unrecognised
                        // result falls back to 551, the same as an unknown error code.
                        errorEntity = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(errorEntity);
                        if (errorEntity instanceof MeetingExistOtherLiveMeetingErrorEntity) {
                            what = 600;
                        } else if (errorEntity instanceof MeetingExistOtherRealTimeMeetingErrorEntity) {
                            what = 601;
                        } else if (errorEntity instanceof MeetingExistOtherP2PMeetingErrorEntity) {
                            what = 602;
                        } else {
                            what = 551;
                        }
                        break;
                    // Codes 1012 and 1025 map to 822 and 1100; every other error code becomes 551.
                    case 1012:
                        what = 822;
                        break;
                    case 1025:
                        what = 1100;
                        break;
                    default:
                        what = 551;
                        break;
                    }

                    msg.what = what;
                    msg.obj = errorEntity;
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 550;
                    msg.obj = protocolEntity;
                    mHandler.sendMessage(msg);
                }
            }
        }

    }
}
