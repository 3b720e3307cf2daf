package com.mivaro.snmessenger.session.viewprovider;

import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomInviteConfirmMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ApprovalSystemMessageSubJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ConfirmApplyServiceMessageSubJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.logic.manager.transfer.downloader.DownloadDataEntity;
import com.mivaro.logic.manager.transfer.uploader.UploadDataEntity;
import com.mivaro.snmessenger.entity.EmojiPacketEntity;
import com.mivaro.snmessenger.entity.SessionItemEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * MessageCallBack
 *
 */
public interface MessageCallBack {

    /**
     * Called when playing the specific audio message has completed.
     *
     * @param item the audio message item.
     */
    void audioPlayComplete(SessionItemEntity item);

    /**
     * Create a quote message according to the selected message.
     *
     * @param item the reference item
     */
    void quoteMessage(SessionItemEntity item);

    /**
     * Create a reply message according to the selected message.
     *
     * @param item the selected message item
     */
    void replyMessage(SessionItemEntity item);

    /**
     * getUploadDataEntity
     *
     * @param item item
     * @return UploadDataEntity
     */
    UploadDataEntity getUploadDataEntity(MessageBean item);

    /**
     * getDownloadDataEntity
     *
     * @param item item
     * @return DownloadDataEntity
     */
    DownloadDataEntity getDownloadDataEntity(MessageBean item);

    /**
     * resend message entity.
     *
     * @param msg the selected message entity
     */
    void resendMessage(MessageBean msg);

    /**
     * commentAgentByCloseMessage
     *
     * @param closeMsg message
     */
    void commentAgentByCloseMessage(MessageBean closeMsg);

    /**
     * postAgentForm
     */
    void postAgentForm();

    /**
     * isAgentForm
     *
     * @return boolean
     */
    boolean isAgentForm();

    /**
     * enter workgroup.
     */
    void enterWorkgroup(WorkgroupBean group);

    /**
     * commentAgentByCommentRemind
     */
    void commentAgentByCommentRemindMessage();

    /**
     * beginAgent
     */
    void beginAgent();

    /**
     * sendAgentRobotTextMsg
     *
     * @param text text
     */
    void sendAgentRobotTextMsg(String text);


    /**
     * check the visible items
     */
    void checkSessionItemEntities();

    /**
     * add the emoji entity to db
     * @param emojiEntity emoji entity
     * @param firstCategoryType first category type
     * @param secondCategoryType second category type
     */
    void addToEmoji(String emojiEntity, int firstCategoryType, int secondCategoryType);

    /**
     * recall message.
     *
     * @param item item.
     */
    void recallMessage(SessionItemEntity item);

    /**
     * reedit recall message.
     *
     * @param reEditContent re-edit content
     * @param messageType message type
     */
    void reeditRecallMessage(String reEditContent,int messageType);

    /**
     * exit workgroup
     */
    void exitWorkgroup();

    /**
     * view notice details.
     * @param entityId notice id.
     */
    void viewRoomNoticeDetails(String entityId);

    /**
     * report room.
     * @param entityId entity id.
     */
    void onRoomReportClick(String entityId);

    /**
     * reply room report.
     * @param si the select message item.
     */
    void replyRoomReport(SessionItemEntity si);

    /**
     * check the select message is chosen for report reply or not.
     * @param index the index of the select message.
     * @return true : if the message is chosen for report reply; false : if the message is not chosen for report reply.
     */
    boolean isChecked(int index);

    /**
     * refresh the messages.
     */
    void refreshMessages();

    /**
     * switch to batch operate status.
     * @param si SessionItemEntity.
     */
    void switchToBatchOperate(MessageBean si);

    /**
     * Replies to the room topic identified by entityId.
     */
    void replyRoomTopic(String entityId, String s);

    /**
     * True when the current session is a room topic session.
     */
    boolean isRoomTopicSession();

    /**
     * Returns the messages belonging to the topic identified by requestId.
     */
    ArrayList<MessageBean> getTopicMessages(String requestId);

    /**
     * Starts a friend request to the user fromJid.
     */
    void addFriendRequest(String fromJid);

    /**
     * Returns the display name of the current session.
     */
    String getSessionName();

    /**
     * Confirms the friend-add request in msg. jex is that message's friend-add extension, and
     * msgPosition is the message's position in the list.
     */
    void confirmAddFriend(MessageBean msg, FriendAddMessageJex jex, int msgPosition);

    /**
     * Confirms a service application; sourceSi is the message carrying jex, at the given list
     * position.
     */
    void serviceConfirmApply(MessageBean sourceSi, ConfirmApplyServiceMessageSubJex jex, int position);

    /**
     * Confirms an approval request; sourceSi is the message carrying jex, at the given list
     * position.
     */
    void confirmApply(MessageBean sourceSi, ApprovalSystemMessageSubJex jex, int position);
    /**
     * Start wallet SDK
     *
     * @param needAsync
     *            whether to handle synchronizing asynchronously
     * @param redirectUrl
     *            redirect activity where you want to open after logging.
     */
    void startWalletSdk(boolean needAsync, String redirectUrl);
    /**
     * 获取群表情包数据源
     *
     * @return
     */
    LinkedHashMap<String, EmojiPacketEntity> getEmojiPacketEntityMap();
    /**
     * 创建代办
     *
     * @param sourceJid 会话jid
     */
    void onCreateWorkTaskClick(String sourceJid);
    /**
     * 进入群待办列表
     *
     * @param mRoomJid 会话标示
     */
    void startRoomToDoDetails(String mRoomJid);

    /**
     * 展示开启播放模式提醒弹框
     *
     * @param sessionId sessionId
     */
    void showSessionAudioMsgPlayModeRemindLayout(String sessionId);

    /**
     * Confirms a room invitation. msgId and sourceSi identify the invite message; inviterJid is
     * the user who sent it.
     */
    void confirmRoomInvite(String msgId, MessageBean sourceSi,
                           RoomInviteConfirmMessageJex jex, int position, String inviterJid);

    /**
     * Returns the workgroups available to this session.
     */
    ArrayList<WorkgroupBean> getWorkgroupBeans();
}
