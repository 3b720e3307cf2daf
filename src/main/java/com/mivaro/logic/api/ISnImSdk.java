package com.mivaro.logic.api;

import com.mivaro.imengine.entity.http.CreateRosterItemEntity;
import com.mivaro.imengine.entity.http.GetRosterEntity;
import com.mivaro.imengine.entity.http.RemoveRosterItemEntity;
import com.mivaro.imengine.entity.http.UpdateRosterItemEntity;
import com.mivaro.imengine.entity.tcp.PassthroughMessageRspEntity;
import com.mivaro.imengine.model.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 即时通讯SDK功能入口类；
 *
 * */
public interface ISnImSdk {

    /**
     * Interface fields are implicitly public, static and final. These constants are the subType
     * values for both sendPassthroughMessage overloads. Because they are compile-time constants
     * inlined into callers, changing a value means recompiling every caller.
     */
    static final int PASSTHROUGH_MESSAGE_SUB_TYPE_PERSISTENT = 1; // 透传到各个连接上并持久化

    static final int PASSTHROUGH_MESSAGE_SUB_TYPE_NOT_PERSISTENT = 0; // 只透传到各个连接上但不持久化

    /**
     * 建立即时通信SDK和即时通信服务器的链接；
     *
     * @param token 开发者服务器到即时通信服务的安全认证
     * @param connectCallback 结果回调；
     *
     * */
    public void connect(String token, SnImSdkCallbacks.ConnectCallback connectCallback);

    /**
     * 向指定用户发送消息；
     *
     * @param sessionId 接收方的UID；
     * @param messageBean 消息内容；
     * @param sendCallback 发送结果回调；
     *
     * */
    public void sendMessage(String sessionId, MessageBean messageBean, SnImSdkCallbacks.SendMessageCallback sendCallback);

    /**
     * 从缓存或服务器查找会话消息；
     *
     * @param sessionId 会话ID；
     * @param pageStart 从服务器同步消息的起始位置；
     * @param callback 查询结果回调；
     *
     * */
    public void queryMessages(String sessionId, String pageStart, SnImSdkCallbacks.RspCallback<List<MessageBean>> callback);

    /**
     * 向指定用户发送透传消息；
     *
     * @param uid 接收方的UID；
     * @param subType 消息是否持久化的标识;
     * @param msg 消息内容；
     * @param rspCallback 发送结果回调；
     *
     * */
    public void sendPassthroughMessage(String uid, int subType, String msg, SnImSdkCallbacks.RspCallback<PassthroughMessageRspEntity> rspCallback);

    /**
     * 向指定用户发送透传消息；
     *
     * @param uidList 接收方的UIDs；
     * @param subType 消息是否持久化的标识;
     * @param msg 消息内容；
     * @param rspCallback 发送结果回调；
     *
     * */
    public void sendPassthroughMessage(ArrayList<String> uidList, int subType, String msg, SnImSdkCallbacks.RspCallback<PassthroughMessageRspEntity> rspCallback);

    /**
     * 获取用户联系人名单的请求；
     *
     * @param rspCallback 请求结果回调；
     *
     * */
    public void getRoster(SnImSdkCallbacks.RspCallback<GetRosterEntity> rspCallback);

    /**
     * 添加新的联系人的请求；
     * 若添加联系人成功，网络上该联系人的昵称和该联系人的服务器版本也应更新到本地；
     *
     * @param contactUID 联系人的唯一标识；
     * @param nickname 用户的昵称；
     * @param avatarURL 用户的头像；
     * @param clientVer 客户端上记录的该用户的版本号；
     *
     * */
    public void addRosterItem(final String contactUID,
                              final String nickname,
                              final String avatarURL,
                              final String clientVer ,
                              final SnImSdkCallbacks.RspCallback<CreateRosterItemEntity> rspCallback);

    /**
     * 移除已有联系人的请求；
     * 若移除该联系人成功，该联系人也应从本地缓存中移除；
     *
     * @param contactUID 联系人的唯一标识；
     *
     * */
    public void removeRosterItem(final String contactUID, SnImSdkCallbacks.RspCallback<RemoveRosterItemEntity> rspCallback);

    /**
     * 更新用户已有的联系人的昵称等信息；
     * 若该联系人更新成功，该联系人在本地缓存中的信息也应更新；
     *
     * @param contactUID 联系人的唯一标识；
     * @param nickname 联系人的昵称；
     *
     * */
    public void updateRosterItem(String contactUID, String nickname, SnImSdkCallbacks.RspCallback<UpdateRosterItemEntity> rspCallback);


    public int getImConnectionStatus();

    public boolean isLoginOK();

    /**
     * 断开即时通讯SDK和即时通讯服务器的链接；
     *
     * */
    public void disconnect();

}
