/*
 * Joins a live room over HTTP by room number, room id or live id, updates the live-room cache on
 * success and turns the server code into one handler message. Several error codes also tell
 * MeetingManager that the meeting has finished, and conflict codes are parsed from the reply text
 * into typed error entities so the receiver can tell which kind of other meeting blocks the join.
 * A missing login sends 316 before any request, and a missing reply sends 315.
 */
package com.mivaro.snmessenger.businessunit;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherLiveMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherP2PMeetingErrorEntity;
import com.mivaro.imengine.entity.MeetingExistOtherRealTimeMeetingErrorEntity;
import com.mivaro.imengine.entity.VRoomMemberExistErrorEntity;
import com.mivaro.imengine.entity.http.JoinLiveRoomEntity;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.resolver.ErrorEntityResolver;
import com.mivaro.logic.cache.LiveRoomCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.meetingcall.MeetingManager;

public class JoinLiveRoomRunnable extends BusinessRunnable {

    private Handler mHandler;
    private String mRoomNumber;
    private String mRoomId;
    private String mLiveId;
    /**
     * Passed unchanged to whichever of the three join requests runs.
     */
    private boolean mForce;

    public JoinLiveRoomRunnable(Handler handler, String roomNumber, String roomId, String liveId, boolean isForce) {
        mHandler = handler;
        mRoomNumber = roomNumber;
        mRoomId = roomId;
        mLiveId = liveId;
        mForce = isForce;
    }

    @Override
    public void run() {

        if (!SnApp.getApplication().isLoginOK()) {
            mHandler.sendEmptyMessage(316);
            return;
        }

        // Identifiers are tried in a fixed order: a non-empty room number wins over a room id,
        // which wins over a live id; when all three are empty no request is made, response stays
        // null and the 315 branch below reports it.
        JoinLiveRoomEntity response = null;
        if (!TextUtils.isEmpty(mRoomNumber)) {
            response = HttpExecutorManager.joinLiveRoomByRoomNumber(mRoomNumber, mForce);
        } else if (!TextUtils.isEmpty(mRoomId)) {
            response = HttpExecutorManager.joinLiveRoomByRoomId(mRoomId, mForce);
        } else if (!TextUtils.isEmpty(mLiveId)) {
            response = HttpExecutorManager.joinLiveRoomByLiveId(mLiveId, mForce);
        }

        if (response == null) {
            mHandler.sendEmptyMessage(315);
            return;
        }

        Message message = mHandler.obtainMessage();
        int code = response.getCode();

        switch (code) {
            case 0:
                // The cache is only updated when the reply carries room info, but the 314 success
                // message is sent either way with the whole reply attached.
                LiveRoomEntity room = response.getRoomInfo();
                if (room != null) {
                    LiveRoomCache.update(room);
                }
                message.what = 314;
                message.obj = response;
                break;
            // These finish notices pass mRoomId, the room id given to the constructor, whichever
            // identifier the join actually used.
            case 607:
                message.what = 320;
                MeetingManager.getInstance().noticeMeetingFinished(mRoomId);
                break;
            case 1025:
                message.what = 1100;
                break;
            case 609:
                message.what = 321;
                MeetingManager.getInstance().noticeMeetingFinished(mRoomId);
                break;
            case 610:
                message.what = 322;
                MeetingManager.getInstance().noticeMeetingFinished(mRoomId);
                break;
            case 612:
                message.what = 323;
                MeetingManager.getInstance().noticeMeetingFinished(mRoomId);
                break;
            case 613:
                message.what = 324;
                MeetingManager.getInstance().noticeMeetingFinished(mRoomId);
                break;
            case 602:
                message.what = 317;
                MeetingManager.getInstance().noticeMeetingFinished(mRoomId);
                break;
            // The braces scope this errMsg to the case; without them it would clash with the
            // errMsg declared in the 605/1005 case, which shares the switch block.
            case 603: {
                String errMsg = response.getMessage();
                if (TextUtils.isEmpty(errMsg)) {
                    message.what = 315;
                } else {
                    ErrorEntity errorEntity = new ErrorEntity();
                    errorEntity.setCode(code);
                    errorEntity.setMessage(errMsg);
                    // An empty message, or a parse result that is not a
                    // VRoomMemberExistErrorEntity, falls back to 315; only a match sends 318 with
                    // the parsed room id as the object.
                    errorEntity = ErrorEntityResolver.parseVRoomMemberExistError(errorEntity);
                    if (errorEntity instanceof VRoomMemberExistErrorEntity) {
                        message.obj = ((VRoomMemberExistErrorEntity) errorEntity).getRoomId();
                        message.what = 318;
                    } else {
                        message.what = 315;
                    }
                }
                break;
            }
            case 604:
                message.what = 319;
                break;
            case 605:
            case 1005:
                // For 605 and 1005 the message text decides the kind of conflict: a live,
                // real-time or P2P meeting gives what 600, 601 or 602, anything else 315.
                String errMsg = response.getMessage();
                if (TextUtils.isEmpty(errMsg)) {
                    message.what = 315;
                } else {
                    ErrorEntity errorEntity = new ErrorEntity();
                    errorEntity.setCode(code);
                    errorEntity.setMessage(errMsg);
                    errorEntity = ErrorEntityResolver.parseMeetingExistsOtherMeetingError(errorEntity);
                    if (errorEntity instanceof MeetingExistOtherLiveMeetingErrorEntity) {
                        // 加入的会议已有在直播的人，请使用加入直播方式加入
                        message.what = 600;
                    } else if (errorEntity instanceof MeetingExistOtherRealTimeMeetingErrorEntity) {
                        // 加入的会议已有在插播的人，请使用插播方式加入
                        message.what = 601;
                    } else if (errorEntity instanceof MeetingExistOtherP2PMeetingErrorEntity) {
                        // 加入的会议已有在P2P的人，不能加入
                        message.what = 602;
                    } else {
                        message.what = 315;
                    }
                    // The parsed entity is attached whenever the message text was non-empty,
                    // including the 315 fallback, while an empty text sends 315 with no object.
                    message.obj = errorEntity;
                }
                break;
            case 615:
                message.what = 825;
                break;
            case 616:
                message.what = 996;
                // Both 616 and 617 hand back the value parsePreVRoomId extracts from the reply
                // text; only the what value tells them apart.
                message.obj = ErrorEntityResolver.parsePreVRoomId(response.getMessage());
                break;
            case 617:
                message.what = 997;
                message.obj = ErrorEntityResolver.parsePreVRoomId(response.getMessage());
                break;
            default:
                message.what = 315;
                break;
        }
        // One message goes out for every path that reaches the switch; an unknown code goes out as
        // 315 with no object.
        mHandler.sendMessage(message);
    }

}
