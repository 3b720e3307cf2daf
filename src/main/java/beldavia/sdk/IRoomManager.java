/*
 * Declares room control: creating, querying, joining, dismissing and leaving a room, publishing an
 * IVideoSource, subscribing to remote streams into a PPMVideoView, and querying or toggling audio
 * and video per stream.
 */
package beldavia.sdk;

import beldavia.sdk.widget.PPMVideoView;

public interface IRoomManager {

     /**
      * Same signature as ILanviviaSDK.setToken.
      */
     void setToken(String sessionToken, String msessionId);
     void createRoom(String roomName, String userId, boolean autorecord);
     void queryRoom(String roomName);
     void joinRoom(String roomName, String token);
     void dismissRoom();
     void exitRoom();
     /**
      * Publishing takes a whole video source, but unpublish and each later per-stream call
      * identify the stream only by its id string.
      */
     void publish(IVideoSource ivideoSource);
     void unpublish(String streamId);
     void upFeedback();
     void subscribe(String streamId, boolean bAudio, boolean bVideo, PPMVideoView mvideoView);
     void unsubscribe(String streamId);
     void setViewRender(String streamId, PPMVideoView mvideoView);
     void netMeasure();
     boolean isHasAudio(String streamId);
     boolean isHasVideo(String streamId);
     boolean isAudioEnable(String streamId);
     boolean isVideoEnable(String streamId);
     void enableAudio(String streamId, boolean enable);
     void enableVideo(String streamId, boolean enable);
     void release();
     void reconnect(String streamId);
     void networkChange(boolean isConnect);
}
