/*
 * Declares the listener for room-level status: feedback, network measurement and quality, and room
 * creation, join, close and error codes.
 */
package beldavia.sdk;

public interface IRoomStatusListener {
    public void onFeedback(int code , String msg);
    public void onNetMeasure(String ip);
    public void onNetWorkQuality(int quality);
    public void onRoomCreateSuccess(String roomId);//房间创建成功
    public void onRoomJoinSuccess();
    public void onRoomClosed(int code);
    public void onRoomError(int code,String errMsg);
}
