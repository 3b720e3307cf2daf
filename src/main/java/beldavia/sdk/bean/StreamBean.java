/*
 * Mutable per-user stream record with only public fields; a new instance starts not left, with
 * remote audio, video and local audio enabled, connection states 1, other states 0.
 */
package beldavia.sdk.bean;

public class StreamBean {

    public String userId;     //用户名
    public String streamId;   //流id
    public boolean isLeaved = false;
    public boolean remoteAudioEnable = true;
    public boolean remoteVideoEnable = true;
    public boolean localAudioEnable = true;//仅对本地流生效
    public boolean isPhone = false;//成员列表标识手机（ws）用户
    public boolean isLocalStream = false;//标识当前流是否为本地流
    public int state = 1;//与WS的连接状态
    public int voipState = 1;//与Voip的连接状态
    public int netState = 0;//本地流网络状态
    public int audioState = 0; //每个人的音频状态
    public int isSpeaker = 0;
}
