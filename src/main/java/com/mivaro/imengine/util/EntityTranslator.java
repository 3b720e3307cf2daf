/*
 * Builds the MessageBean shown in chat for group control events and two private notices, turning
 * each protocol entity into a localized sentence through string resources. The group methods
 * compare the actor's jid with the logged-in account's uid from XmppAccountManager to choose
 * between first-person and third-person wording. They then hand seq, timestamp and text to
 * MessageResolver.getRoomControlMessageBean. The offline-file and screenshot notices build a
 * MessageBean directly instead. The member add and remove methods return null for a null entity,
 * and the subject method returns null for an empty nickname.
 */
package com.mivaro.imengine.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.entity.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.OfflineFileToEmailMessageEntity;
import com.mivaro.imengine.entity.ScreenShotMessageEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.MessageResolver;

import java.util.ArrayList;
import java.util.Map;

/**
 * 提供协议实体转换成消息实体的工具类。
 */
public class EntityTranslator {
    private static final String TAG = EntityTranslator.class.getSimpleName();

    /**
     * 把MucRemoveRoomMemberEntity转换成MessageBean
     *
     * @param ctx    用于获取资源文件
     * @param entity 移除群成员的实体
     * @return 消息实体
     */
    public static MessageBean getRemoveRoomMemberMessage(Context ctx, MucRemoveRoomMemberEntity entity) {
        if (entity == null) {
            LogX.w(TAG, "getRemoveRoomMemberMessage() ---- entity is null.");
            return null;
        }
        String fromJid = entity.getActorJid();
        // isSelf is true when the logged-in user performed the removal.
        boolean isSelf = TextUtils.equals(XmppAccountManager.getAccount().getUid(), fromJid);
        // An empty actor, or an actor equal to the removed member, means the member left on their
        // own.
        boolean actorIsSelf = TextUtils.isEmpty(fromJid) || TextUtils.equals(fromJid, entity.getMemberJid());
        String content;
        // actorIsSelf is tested first. When the logged-in user quits, actor and member are both
        // their uid, so the quit wording wins over the kick wording even though isSelf is also
        // true.
        if (actorIsSelf) {
            // 成员主动退群
            content = ctx.getString(R.string.quick_member, entity.getMemberNickname());
        } else if (isSelf) {
            // 本人踢人
            content = ctx.getString(R.string.you_kick_someone_off, entity.getMemberNickname());
        } else {
            // 第三方踢人
            content = ctx.getString(R.string.someone_is_kicked_by_someone, entity.getMemberNickname(),
                    entity.getActorNickname());
        }
        return MessageResolver.getRoomControlMessageBean(entity.getSeq(), entity.getTimestamp(), content);
    }

    /**
     * 把MucAddRoomMemberEntity转换成MessageBean
     *
     * @param ctx    用于获取资源文件
     * @param entity 添加群成员的实体
     * @return 消息实体
     */
    public static MessageBean getAddRoomMemberMessage(Context ctx, MucAddRoomMemberEntity entity) {
        if (entity == null) {
            LogX.w(TAG, "getAddRoomMemberMessage() ---- entity is null.");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        ArrayList<SmallStaffBean> list = entity.getStaffs();
        int length = list.size();
        // Joins the invitee names with commas and no spaces: names A, B, C give "A,B,C", one name
        // gives just that name, and an empty list gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(list.get(i).getName());
            if (i < length - 1) {
                sb.append(",");
            }
        }
        String invitee = sb.toString();
        String fromJid = entity.getInviterJid();
        boolean isSelf = TextUtils.equals(XmppAccountManager.getAccount().getUid(), fromJid);
        String content;
        if (isSelf) {
            // 本人添加群成员
            content = ctx.getString(R.string.you_invite_who, invitee);
        } else {
            // 第三方添加群成员
            content = ctx.getString(R.string.who_invite_who, entity.getInviterNickname(), invitee);
        }
        return MessageResolver.getRoomControlMessageBean(entity.getSeq(), entity.getTimestamp(), content);
    }

    /**
     * 把MucUpdateSubjectEntity转换成MessageBean
     *
     * @param ctx    用于获取资源文件
     * @param entity 修改讨论组标题的实体
     * @return 消息实体
     */
    public static MessageBean getUpdateSubjectMessage(Context ctx, MucUpdateSubjectEntity entity) {
        String fromJid = entity.getInitiatorJid();
        String nickName = entity.getInitiatorNickname();
        // An empty initiator nickname produces no message, and the caller gets null.
        if (TextUtils.isEmpty(nickName)) {
            return null;
        }
        // When the current user renamed the group, the localized "you" string replaces their
        // nickname.
        if (TextUtils.equals(XmppAccountManager.getAccount().getUid(), fromJid)) {
            nickName = ctx.getString(R.string.you);
        }
        String content = ctx.getString(R.string.modify_subject, nickName, entity.getSubject());
        return MessageResolver.getRoomControlMessageBean(entity.getSeq(), entity.getTimestamp(), content);
    }

    /**
     * 把MucTransferAuthorityEntity转换成MessageBean
     *
     * @param ctx    用于获取资源文件
     * @param entity 群主权限移交实体
     * @return 消息实体
     */
    public static MessageBean getTransferAuthorityMessage(Context ctx, MucTransferAuthorityEntity entity) {
        String content = ctx.getString(R.string.authority_transfer, entity.getInitiatorNickname(),
                entity.getMemberNickname());
        return MessageResolver.getRoomControlMessageBean(entity.getSeq(), entity.getTimestamp(), content);
    }

    /**
     * 把MucDestroyRoomEntity转换成MessageBean
     *
     * @param ctx    用于获取资源文件
     * @param entity 销毁群实体
     * @return 消息实体
     */
    public static MessageBean getDestroyRoomMessage(Context ctx, MucDestroyRoomEntity entity) {
        String content = ctx.getString(R.string.room_destroyed);
        return MessageResolver.getRoomControlMessageBean(entity.getSeq(), entity.getTimestamp(), content);
    }

    public static MessageBean getOfflineFileToEmailMessage(Context ctx, OfflineFileToEmailMessageEntity entity) {
        StringBuilder sb = new StringBuilder();
        Map<String, Long> entries = entity.getFiles();
        // Each file adds one formatted sentence, and the sentences are appended back to back in
        // the order the map's entry set yields them.
        for (Map.Entry<String, Long> entry : entries.entrySet()) {
            // 返回码0表示成功，其余均为失败
            int msgId = entity.getCode() == 0 ? R.string.offline_file_mail_ok : R.string.offline_file_mail_ng;
            String text = ctx.getString(msgId, entry.getKey(),
                    Formatter.formatFileSize(ProtocolEngine.getContext(), entry.getValue()));
            sb.append(text);
        }
        // The combined text is passed twice, once through sb.toString() and once through "" + sb,
        // and both give the same string.
        return new MessageBean(0L, sb.toString(), 2,
                entity.getSenderJid(), entity.getTimestamp(), 0, false, "" + sb);
    }

    /**
     * 把ScreenShotMessageEntity转换成MessageBean
     *
     * @param ctx    用于获取资源文件
     * @param entity 私聊截屏通知实体
     * @return 消息实体
     */
    public static MessageBean getScreenShotMessage(Context ctx, ScreenShotMessageEntity entity) {
        // The screenshot notice is a fixed resource string, read through ProtocolEngine's context
        // and passed as both text arguments.
        String content = ProtocolEngine.getContext().getString(R.string.burn_message_take_screen);
        return new MessageBean(0L, content, 2, entity
                .getSenderJid(), entity.getTimestamp(), 0, false, content);
    }

}
