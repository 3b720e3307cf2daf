/*
 * Declares the room event listener passed to ILanviviaSDK.createRoomManager. It covers users
 * entering, leaving and changing network quality or media status, and streams being added,
 * removed, updated, made available or unavailable, subscribed, published and measured. User events
 * are keyed by user id and stream events by stream id, except onPublishState, which gives the
 * stream id as its last argument.
 */
package beldavia.sdk;

import beldavia.sdk.bean.StatsInfo;
import beldavia.sdk.bean.StreamInfo;

public interface IRoomListener {
    void onRoomUserEnter(String userId,Integer mediaType,String msg);
    void onRoomUserNetwork(String userId,int networkquality);
    void onRoomUserExit(String userId);
    void onRoomUserStatus(String userId,Integer audio_on,Integer video_on,String msg);
    void onStreamAdd(String streamId, StreamInfo streamInfo);
    void onStreamRemove(String streamId);
    void onStreamUpdate(String streamId,Boolean isMirror,Boolean isProfile,Boolean isZoom);
    void onStreamAvailable(String streamId);
    void onStreamUnAvailable(String streamId,String errMsg);
    void onSubscribeState(String streamId,int code,String msg);
    void onPublishState(boolean isSuccssed,int code,String msg,String currentStreamId);
    void onStreamStats(String streamId, StatsInfo statsInfo);
    void onStreamStatus(String streamId,Integer audioOn,Integer videoOn);
}
