/*
 * Parses a message-history query response whose messages arrive as JSON strings. parse wraps the
 * session id and the beans from parseResult into a MessageQueryRspEntity. parseResult turns each
 * string into a JSONObject and hands it to parseItem, which dispatches on the "tp" field. Types
 * 101 to 105 are group system events: they are built into entity objects and turned into beans by
 * EntityTranslator using the engine context. Every other type is decoded like a chat message
 * through MessageResolver, and items that fail at any step are logged and left out.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.entity.MessageQueryRspEntity;
import com.mivaro.imengine.entity.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.ext.json.MessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.EntityTranslator;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息查询返回的packet解析类
 */
public class MessageQueryRspParser extends ContentParser {

    private static final String TAG = MessageQueryRspParser.class.getSimpleName();

    /**
     * These are the "tp" values that mark group system events. Any other value, including a
     * missing field read as -1, takes the ordinary message path.
     */
    private static final int MSG_TYPE_MUC_ADD_ROOM_MEMBER = 101;
    private static final int MSG_TYPE_MUC_REMOVE_ROOM_MEMBER = 102;
    private static final int MSG_TYPE_MUC_DESTROY_ROOM = 103;
    private static final int MSG_TYPE_MUC_UPDATE_SUBJECT = 104;
    private static final int MSG_TYPE_MUC_TRANSFER_AUTHORITY = 105;

    /**
     * Bodies longer than this many characters are skipped completely, before any decoding.
     */
    private static final int MESSAGE_BODY_MAX_LENGTH = 21000;

    @Override
    public ProtocolEntity parse(GeneratedMessage content) {
        PacketProtos.Ptf_MessageQueryRsp packetEntity = (PacketProtos.Ptf_MessageQueryRsp) content;

        // This is null when the response has no messages, so in that case the entity carries null
        // rather than an empty list.
        List<MessageBean> messageBeans = parseResult(packetEntity.getMessagesList());

        MessageQueryRspEntity entity = new MessageQueryRspEntity();
        entity.setSessionId(packetEntity.getSessionId());
        entity.setMessageBeans(messageBeans);

        return entity;
    }

    /**
     * Returns null for a null or empty input. Otherwise it returns a list, possibly empty, with
     * one bean for each string that parsed and was recognised, kept in input order.
     */
    public List<MessageBean> parseResult(List<String> messages) {
        List<MessageBean> messageEntityList = null;
        if (messages != null && !messages.isEmpty()) {
            messageEntityList = new ArrayList<>();
            LogX.d(TAG, "parseResult() ---- message size is " + messages.size());
            for (String message : messages) {
                JSONObject json = null;
                try {
                    json = new JSONObject(message);
                } catch (JSONException e) {
                    LogX.e(TAG, e);
                }
                if (json != null) {
                    MessageBean messageEntity = parseItem(json);
                    if (messageEntity != null) {
                        messageEntityList.add(messageEntity);
                    }
                }
            }
        }
        return messageEntityList;
    }

    /**
     * Returns null when the item cannot be turned into a bean, and every such case is logged below
     * together with the full JSON.
     */
    private MessageBean parseItem(JSONObject json) {
        MessageBean messageBean = null;
        // A missing or non-numeric "tp" gives -1 and falls through to the default branch.
        int type = json.optInt("tp", -1);
        switch (type) {
            case MSG_TYPE_MUC_ADD_ROOM_MEMBER:
                messageBean = parseMucAddRoomMemberMessage(json);
                break;
            case MSG_TYPE_MUC_REMOVE_ROOM_MEMBER:
                messageBean = parseMucRemoveRoomMemberMessage(json);
                break;
            case MSG_TYPE_MUC_DESTROY_ROOM:
                messageBean = parseMucDestroyRoomMessage(json);
                break;
            case MSG_TYPE_MUC_UPDATE_SUBJECT:
                messageBean = parseMucUpdateSubjectMessage(json);
                break;
            case MSG_TYPE_MUC_TRANSFER_AUTHORITY:
                messageBean = parseMucTransferAuthorityMessage(json);
                break;
            default:
                json.optString("sid", null);
                String senderJid = json.optString("ctr", null);
                json.optString("ctrNn", null);
                int subType = json.optInt("subtp", -1);
                String body = json.optString("bd", null);
                // Missing numeric fields default to -1 and missing boolean fields default to
                // false, so a bean can end up with a seq or timestamp of -1.
                long seq = json.optLong("seq", -1);
                long timestamp = json.optLong("ct", -1);
                // "ats" and "fileId" are stored as raw strings, while the live chat parser
                // receives lists and converts them.
                String atIds = json.optString("ats", null);
                int atReadCount = json.optInt("arc", -1);
                boolean isBurnAfterRead = json.optBoolean("bar", false);
                String fileIds = json.optString("fileId", null);
                boolean isForwardMsg = json.optBoolean("fw", false);
                int srvType = json.optInt("srv", -1);
                String srvCode = json.optString("sc", null);
                String businessCode = json.optString("bc", null);
                int handlingStatus = json.optInt("st", -1);
                String subject = json.optString("tt", null);
                boolean isFolding = json.optBoolean("fd", false);

                // 消息体过长则不解析
                if (body != null && body.length() > MESSAGE_BODY_MAX_LENGTH) {
                    break;
                }

                MessageJex messageJex = MessageResolver.parseMessageJexBySubType(subType, body);
                if (null == messageJex) {
                    // A body the resolver cannot decode drops the item in the same way.
                    break;
                }
                int messageType = messageJex.getMessageType();
                String simpleBody = messageJex.getMessageDigest();
                // subType为0时，用解析结果重新生成body
                if (subType == 0) {
                    body = messageJex.toJsonBody();
                }

                boolean isSelf = TextUtils.equals(XmppAccountManager.getAccount().getUid(), senderJid);
                // 转发消息中类型16按20处理
                if (isForwardMsg && messageType == 16) {
                    messageType = 20;
                }
                messageBean = new MessageBean(seq, body, messageType, senderJid, timestamp, isSelf ? 1 : 0,
                        isBurnAfterRead, simpleBody);
                messageBean.setSrvType(srvType);
                messageBean.setSrvCode(srvCode);
                messageBean.setBusinessCode(businessCode);
                messageBean.setHandlingStatus(handlingStatus);
                messageBean.setSubject(subject);
                messageBean.setFolding(isFolding);
                messageBean.setForword(isForwardMsg);
                messageBean.setAtIds(atIds);
                messageBean.setAtReadCount(atReadCount);
                messageBean.setFileIds(fileIds);

                break;
        }
        if (messageBean == null) {
            LogX.w(TAG, "parseItem() ---- json can not be parsed! json: " + json);
        }
        return messageBean;
    }

    // 群系统消息-邀请成员
    private MessageBean parseMucAddRoomMemberMessage(JSONObject json) {
        String roomId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String inviterJid = json.optString("ctr", null);
        String inviterNickname = json.optString("ctrNn", null);
        String subject = json.optString("subject", null);

        ArrayList<SmallStaffBean> staffs = new ArrayList<>();
        try {
            // getJSONArray throws when "invitee" is absent or is not an array. The catch below
            // then leaves staffs empty, and the event is still built.
            JSONArray jsons = json.getJSONArray("invitee");
            if (jsons == null) {
                return null;
            }
            for (int i = 0; i < jsons.length(); i++) {
                // An element that is not an object also throws and ends the loop, but members
                // collected before it are kept.
                JSONObject j = jsons.getJSONObject(i);
                // 只保留状态缺省或为1的成员
                int memberStatus = j.optInt("s", -1);
                if (memberStatus == -1 || memberStatus == 1) {
                    SmallStaffBean staff = new SmallStaffBean();
                    String jid = j.optString("id", null);
                    String username = j.optString("n", null);
                    String portraitId = j.optString("p", null);
                    staff.setJid(jid);
                    staff.setName(username);
                    staff.setPortraitId(portraitId);
                    staffs.add(staff);
                }
            }
        } catch (JSONException e) {
            LogX.w(TAG, e.toString());
        }

        MucAddRoomMemberEntity entity = new MucAddRoomMemberEntity();
        entity.setSubject(subject);
        entity.setRoomId(roomId);
        entity.setInviterJid(inviterJid);
        entity.setInviterNickname(inviterNickname);
        entity.setStaffs(staffs);
        entity.setSeq(seq);
        entity.setTimestamp(timestamp);
        // The result is whatever EntityTranslator returns. If that is null, parseItem logs the
        // item and drops it.
        return EntityTranslator.getAddRoomMemberMessage(ProtocolEngine.getContext(), entity);
    }

    // 群系统消息-移出成员
    private MessageBean parseMucRemoveRoomMemberMessage(JSONObject json) {
        String roomId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String operatorJid = json.optString("ctr", null);
        String operatorName = json.optString("ctrNn", null);
        String subject = json.optString("subject", null);
        String quitJid = json.optString("quitId", null);
        String quitNickname = json.optString("quitNick", null);

        MucRemoveRoomMemberEntity entity = new MucRemoveRoomMemberEntity();
        entity.setSubject(subject);
        entity.setRoomId(roomId);
        entity.setMemberJid(quitJid);
        entity.setMemberNickname(quitNickname);
        entity.setActorJid(operatorJid);
        entity.setActorNickname(operatorName);
        entity.setSeq(seq);
        entity.setTimestamp(timestamp);
        return EntityTranslator.getRemoveRoomMemberMessage(ProtocolEngine.getContext(), entity);
    }

    // 群系统消息-解散群
    private MessageBean parseMucDestroyRoomMessage(JSONObject json) {
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String roomId = sessionId;
        String operatorJid = json.optString("ctr", null);

        MucDestroyRoomEntity entity = new MucDestroyRoomEntity();
        entity.setRoomId(roomId);
        entity.setDestroyerJid(operatorJid);
        entity.setSeq(seq);
        entity.setTimestamp(timestamp);
        return EntityTranslator.getDestroyRoomMessage(ProtocolEngine.getContext(), entity);
    }

    // 群系统消息-修改群主题
    private MessageBean parseMucUpdateSubjectMessage(JSONObject json) {
        String roomId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String operatorJid = json.optString("ctr", null);
        String operatorName = json.optString("ctrNn", null);
        String subject = json.optString("subject", null);

        MucUpdateSubjectEntity entity = new MucUpdateSubjectEntity();
        entity.setSubject(subject);
        entity.setRoomId(roomId);
        entity.setInitiatorJid(operatorJid);
        entity.setInitiatorNickname(operatorName);
        entity.setSeq(seq);
        entity.setTimestamp(timestamp);
        return EntityTranslator.getUpdateSubjectMessage(ProtocolEngine.getContext(), entity);
    }

    // 群系统消息-转让群主
    private MessageBean parseMucTransferAuthorityMessage(JSONObject json) {
        String roomId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String operatorJid = json.optString("ctr", null);
        String operatorName = json.optString("ctrNn", null);
        String newAuthorityJid = json.optString("trId", null);
        String newAuthorityNickname = json.optString("trNick", null);

        MucTransferAuthorityEntity entity = new MucTransferAuthorityEntity();
        entity.setRoomId(roomId);
        entity.setInitiatorJid(operatorJid);
        entity.setInitiatorNickname(operatorName);
        entity.setMemberJid(newAuthorityJid);
        entity.setMemberNickname(newAuthorityNickname);
        entity.setSeq(seq);
        entity.setTimestamp(timestamp);
        return EntityTranslator.getTransferAuthorityMessage(ProtocolEngine.getContext(), entity);
    }
}
