package com.mivaro.imengine;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.NoticeReceiptEntity;
import com.mivaro.imengine.entity.tcp.PassthroughMessageRspEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.resolver.PacketParserUtils;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds protobuf request packets for the IM connection and sends them. Each send method returns a
 * failure value (null, false, a negative code, or nothing) without sending anything when its
 * arguments are invalid or the session is not authenticated.
 */
public class ConnectionWrapper implements ConnectionListener {
    public static final String TAG;

    /**
     * Deletes session replies up to deleteSeq. Zero is accepted and negative values are rejected.
     * The call blocks until a response matching the header id arrives. It returns null when no
     * response comes. Otherwise it returns the parsed entity, which can be an ErrorEntity because
     * error packets are not filtered out here.
     */
    public ProtocolEntity sendDuuSessionReplyDeleteReq(String sessionId, long deleteSeq) {
        if (TextUtils.isEmpty(sessionId) || deleteSeq < 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_DuuSessionReplyDeleteReq.Builder builder = PacketProtos.Ptf_DuuSessionReplyDeleteReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // setPtfHeader fills the header id and version, so getId has to be read after it. The
        // header builder is built into the message when passed to setHeader, so header changes
        // made after that call would not reach the message.
        Packet.setPtfHeader(18023, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setSessionId(sessionId);
        builder.setDeleteSeq(deleteSeq);
        builder.setHeader(headerBuilder);
        PacketProtos.Ptf_DuuSessionReplyDeleteReq pbDeleteReq = builder.build();

        Packet packet = new Packet(18023, pbDeleteReq);
        // The packet id, the header id and the wait key must be the same value, or the response
        // cannot be paired with this request.
        packet.setPacketID(packetId);
        packet.setVersion(headerBuilder.getV());
        Packet sendResult = sendPacketWithResponseById(packet, packetId);
        if (sendResult == null) {
            return null;
        }
        return parseProtocolEntity(sendResult);
    }

    /**
     * True only means the packet was handed to sendPacket. No server acknowledgement is waited
     * for.
     */
    public boolean sendMeetingCallHandlingMessage(String sessionId, int answer) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_MeetingCallHandlingMessage.Builder builder = PacketProtos.Ptf_MeetingCallHandlingMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(2309, headerBuilder);
        PacketProtos.Ptf_MessageHeader.Builder msgBuilder = PacketProtos.Ptf_MessageHeader.newBuilder();
        msgBuilder.setSessionId(sessionId);
        builder.setHeader(headerBuilder);
        builder.setMsgHeader(msgBuilder);
        builder.setAnswer(answer);
        PacketProtos.Ptf_MeetingCallHandlingMessage pbCallHandleMessage = builder.build();

        Packet callHandleMessage = new Packet(2309, pbCallHandleMessage);
        callHandleMessage.setPacketID(headerBuilder.getId());
        callHandleMessage.setVersion(headerBuilder.getV());
        sendPacket(callHandleMessage);
        return true;
    }

    /**
     * Unlike the other call messages, deviceInfo must be non-empty too. True again only means the
     * packet was sent.
     */
    public boolean sendMeetingP2PCallHandlingMessage(String callId, String sessionId,
                                                     int answer, int type, String deviceInfo) {
        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(deviceInfo)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_MeetingP2PCallHandlingMessage.Builder builder = PacketProtos.Ptf_MeetingP2PCallHandlingMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(2402, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        PacketProtos.Ptf_MessageHeader.Builder msgBuilder = PacketProtos.Ptf_MessageHeader.newBuilder();
        msgBuilder.setSessionId(sessionId);
        builder.setMsgHeader(msgBuilder);
        builder.setCallId(callId);
        builder.setAnswer(answer);
        builder.setType(type);
        builder.setDeviceInfo(deviceInfo);

        PacketProtos.Ptf_MeetingP2PCallHandlingMessage pbP2PCallHandlingMessage = builder.build();
        Packet p2pCallHandlingMessage = new Packet(2402, pbP2PCallHandlingMessage);
        p2pCallHandlingMessage.setPacketID(packetId);
        p2pCallHandlingMessage.setVersion(headerBuilder.getV());
        sendPacket(p2pCallHandlingMessage);
        return true;
    }

    /**
     * Authentication is checked before the arguments here, the reverse of most methods. Both
     * failures return false, so callers cannot tell them apart.
     */
    public boolean sendMeetingP2PStatusChangeMessage(String callId, String sessionId, int status) {
        if (!isAuthenticated()) {
            return false;
        }
        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(sessionId)) {
            return false;
        }

        PacketProtos.Ptf_MeetingP2PStatusChangeMessage.Builder builder = PacketProtos.Ptf_MeetingP2PStatusChangeMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(2403, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        PacketProtos.Ptf_MessageHeader.Builder msgHeaderBuilder = PacketProtos.Ptf_MessageHeader.newBuilder();
        msgHeaderBuilder.setSessionId(sessionId);
        builder.setMsgHeader(msgHeaderBuilder);
        if (!TextUtils.isEmpty(callId)) {
            builder.setCallId(callId);
        }
        builder.setStatus(status);

        PacketProtos.Ptf_MeetingP2PStatusChangeMessage pbP2PStatusChangeMessage = builder.build();
        Packet statusChangeMessage = new Packet(2403, pbP2PStatusChangeMessage);
        statusChangeMessage.setPacketID(packetId);
        statusChangeMessage.setVersion(headerBuilder.getV());
        sendPacket(statusChangeMessage);
        return true;
    }

    /**
     * Follows the same pattern as the status change message: authentication first, then callId and
     * sessionId, and no response is awaited.
     */
    public boolean sendMeetingP2PTypeChangeMessage(String callId, String sessionId, int type) {
        if (!isAuthenticated()) {
            return false;
        }
        if (TextUtils.isEmpty(callId) || TextUtils.isEmpty(sessionId)) {
            return false;
        }

        PacketProtos.Ptf_MeetingP2PTypeChangeMessage.Builder builder = PacketProtos.Ptf_MeetingP2PTypeChangeMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(2404, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        PacketProtos.Ptf_MessageHeader.Builder msgHeaderBuilder = PacketProtos.Ptf_MessageHeader.newBuilder();
        msgHeaderBuilder.setSessionId(sessionId);
        builder.setMsgHeader(msgHeaderBuilder);
        if (!TextUtils.isEmpty(callId)) {
            builder.setCallId(callId);
        }
        builder.setType(type);

        PacketProtos.Ptf_MeetingP2PTypeChangeMessage pbP2PTypeChangeMessage = builder.build();
        Packet typeChangeMessage = new Packet(2404, pbP2PTypeChangeMessage);
        typeChangeMessage.setPacketID(packetId);
        typeChangeMessage.setVersion(headerBuilder.getV());
        sendPacket(typeChangeMessage);
        return true;
    }

    /**
     * Chooses one of four packet types in this order of precedence. chatType 2 sends a service
     * message (1101). Otherwise a forwarded message with a service code sends a chat service
     * message (1003). Otherwise a burn message sends 1002, and anything else sends an ordinary
     * chat message (1001). A burn message that matches an earlier case goes out as that earlier
     * type. Null is returned for invalid input, no authentication, or no response.
     */
    public ProtocolEntity sendMessage(String sessionId, int chatType, MessageBean messageBean) {
        if (TextUtils.isEmpty(sessionId) || null == messageBean || TextUtils.isEmpty(messageBean.getMsgBody())) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        // The original body is the default. Only the work card case below replaces it.
        String body = messageBean.getMsgBody();
        // Work card messages (type 99) send only the card id and user type as body
        if (99 == messageBean.getMsgType()) {
            WorkCardMessageJex messageJex = (WorkCardMessageJex)MessageResolver.parseMessageJexFromMessageBean(messageBean);
            JSONObject object;
            try {
                object = new JSONObject();
                object.putOpt("cId", messageJex.getCardId());
                object.putOpt("uType", messageJex.getUserType());
                body = object.toString();
            } catch (JSONException e) {
                LogX.e(TAG, e);
                body = null;
            }
        }

        Packet pbMessage;
        int msgSubType;
        // The subtype is derived from the message type and is set on the chat header in every
        // branch.
        msgSubType = MessageResolver.getMessageSubType(messageBean.getMsgType());
        String srvCode = messageBean.getSrvCode();
        boolean burnmsg = messageBean.isBurnMsg();
        List<String> atIds = messageBean.getAtIds();
        ArrayList<String> arrayAtIds = CommonUtils.getStringArrayListByListString(atIds);
        List<String> fileIds = messageBean.getFileIds();
        ArrayList<String> arrayFileIds = CommonUtils.getStringArrayListByListString(fileIds);
        String messageID = messageBean.getMsgId();
        PacketProtos.Ptf_ChatServiceMessage.Builder PtfChatServiceMessageBuilder;
        PacketProtos.Ptf_ChatMessage.Builder ptfChatMessageBuilder;
        PacketProtos.Ptf_BurnMessage.Builder ptfBuilder;
        PacketProtos.Ptf_ChatMessageHeader.Builder Ptf_ChatMessageHeaderBuilder;
        PacketProtos.Ptf_Header.Builder headerBuilder;
        int messageVersion;

        // The service branch carries file ids but no at-ids, topic or reference fields.
        if (2 == chatType) {
            PacketProtos.Ptf_ServiceMessage.Builder builder = PacketProtos.Ptf_ServiceMessage.newBuilder();
            headerBuilder = PacketProtos.Ptf_Header.newBuilder();
            // The header id is the bean's own message id rather than one generated by
            // setPtfHeader, so the response is matched by the same id the caller already holds.
            // The version is looked up per packet type.
            headerBuilder.setId(messageID);
            messageVersion = PacketParserUtils.getMessageVersion(1101);
            headerBuilder.setV(messageVersion);

            Ptf_ChatMessageHeaderBuilder = PacketProtos.Ptf_ChatMessageHeader.newBuilder();
            Ptf_ChatMessageHeaderBuilder.setSessionId(sessionId);
            Ptf_ChatMessageHeaderBuilder.setBody(body);
            Ptf_ChatMessageHeaderBuilder.setSubType(msgSubType);
            builder.setHeader(headerBuilder);
            builder.setChatMsgHeader(Ptf_ChatMessageHeaderBuilder);
            builder.setSrvCode(srvCode);
            if (null != arrayFileIds && !arrayFileIds.isEmpty()) {
                builder.addAllFileIds(arrayFileIds);
            }
            pbMessage = new Packet(1101, builder.build());
        } else if (!TextUtils.isEmpty(srvCode) && messageBean.getForword()) {
            PtfChatServiceMessageBuilder = PacketProtos.Ptf_ChatServiceMessage.newBuilder();
            headerBuilder = PacketProtos.Ptf_Header.newBuilder();
            headerBuilder.setId(messageID);
            messageVersion = PacketParserUtils.getMessageVersion(1003);
            headerBuilder.setV(messageVersion);

            Ptf_ChatMessageHeaderBuilder = PacketProtos.Ptf_ChatMessageHeader.newBuilder();
            Ptf_ChatMessageHeaderBuilder.setSessionId(sessionId);
            Ptf_ChatMessageHeaderBuilder.setBody(body);
            Ptf_ChatMessageHeaderBuilder.setSubType(msgSubType);
            PtfChatServiceMessageBuilder.setHeader(headerBuilder);
            PtfChatServiceMessageBuilder.setChatMsgHeader(Ptf_ChatMessageHeaderBuilder);
            PtfChatServiceMessageBuilder.setSrvCode(srvCode);

            pbMessage = new Packet(1003, PtfChatServiceMessageBuilder.build());
        } else if (burnmsg) {
            ptfBuilder = PacketProtos.Ptf_BurnMessage.newBuilder();
            headerBuilder = PacketProtos.Ptf_Header.newBuilder();
            headerBuilder.setId(messageID);
            messageVersion = PacketParserUtils.getMessageVersion(1002);
            headerBuilder.setV(messageVersion);

            Ptf_ChatMessageHeaderBuilder = PacketProtos.Ptf_ChatMessageHeader.newBuilder();
            Ptf_ChatMessageHeaderBuilder.setSessionId(sessionId);
            Ptf_ChatMessageHeaderBuilder.setBody(body);
            Ptf_ChatMessageHeaderBuilder.setSubType(msgSubType);
            ptfBuilder.setHeader(headerBuilder);
            ptfBuilder.setChatMsgHeader(Ptf_ChatMessageHeaderBuilder);
            if (null != arrayAtIds && !arrayAtIds.isEmpty()) {
                ptfBuilder.addAllAtIds(arrayAtIds);
            }
            if (null != arrayFileIds && !arrayFileIds.isEmpty()) {
                ptfBuilder.addAllFileIds(arrayFileIds);
            }
            pbMessage = new Packet(1002, ptfBuilder.build());
        } else {
            ptfChatMessageBuilder = PacketProtos.Ptf_ChatMessage.newBuilder();
            Ptf_ChatMessageHeaderBuilder = PacketProtos.Ptf_ChatMessageHeader.newBuilder();

            headerBuilder = PacketProtos.Ptf_Header.newBuilder().setId(messageID).setV(PacketParserUtils.getMessageVersion(1001));

            Ptf_ChatMessageHeaderBuilder.setSessionId(sessionId).setBody(body).setSubType(msgSubType);

            ptfChatMessageBuilder.setHeader(headerBuilder)
                    .setChatMsgHeader(Ptf_ChatMessageHeaderBuilder);

            if (null != arrayAtIds && !arrayAtIds.isEmpty()) {
                ptfChatMessageBuilder.addAllAtIds(arrayAtIds);
            }
            if (null != arrayFileIds && !arrayFileIds.isEmpty()) {
                ptfChatMessageBuilder.addAllFileIds(arrayFileIds);
            }
            // Topic fields are skipped only when null, so an empty string is still sent. A
            // reference, by contrast, needs non-empty content, and then the referenced sequence id
            // is sent with it.
            String topicId = messageBean.getTopicId();
            if (null != topicId) {
                ptfChatMessageBuilder.setTopicId(topicId);
            }
            String topicName = messageBean.getTopicName();
            if (null != topicName) {
                ptfChatMessageBuilder.setTopicName(topicName);
            }
            String referenceContent = messageBean.getReferenceContent();
            if (referenceContent != null && !referenceContent.isEmpty()) {
                ptfChatMessageBuilder.setReferName(referenceContent).setReferSeqId(messageBean.getReferenceSequenceId());
            }

            pbMessage = new Packet(1001, ptfChatMessageBuilder.build());
        }
        // Every branch assigns headerBuilder, so the version comes from whichever packet type was
        // chosen.
        pbMessage.setPacketID(messageID);
        pbMessage.setVersion(headerBuilder.getV());

        // The wait is keyed by the message id set in the header above.
        Packet sendResult = sendPacketWithResponseById(pbMessage, messageID);
        if (sendResult == null) {
            return null;
        }else {
            return parseProtocolEntity(sendResult);
        }
    }

    /**
     * Paged query that is sent without waiting for a reply. Nothing is returned to the caller.
     */
    public void sendMyDingSessionsMultiQuery(long timestamp, int pageSize) {
        if (!isAuthenticated()) {
            return;
        }
        PacketProtos.Ptf_MyDingSessionsMultiQuery.Builder builder = PacketProtos.Ptf_MyDingSessionsMultiQuery.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15019, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setTimestamp(timestamp);
        builder.setPageSize(pageSize);
        builder.setHeader(headerBuilder);
        PacketProtos.Ptf_MyDingSessionsMultiQuery pbQuery = builder.build();
        Packet query = new Packet(15019, pbQuery);
        query.setPacketID(packetId);
        query.setVersion(headerBuilder.getV());

        sendPacket(query);
    }

    /**
     * Same as the Ding query but with packet type 18015. No reply is awaited.
     */
    public void sendMyDuuSessionsMultiQuery(long timestamp, int pageSize) {
        if (!isAuthenticated()) {
            return;
        }
        PacketProtos.Ptf_MyDuuSessionsMultiQuery.Builder builder = PacketProtos.Ptf_MyDuuSessionsMultiQuery.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(18015, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setTimestamp(timestamp);
        builder.setPageSize(pageSize);
        builder.setHeader(headerBuilder);
        PacketProtos.Ptf_MyDuuSessionsMultiQuery pbQuery = builder.build();
        Packet query = new Packet(18015, pbQuery);
        query.setPacketID(packetId);
        query.setVersion(headerBuilder.getV());
        sendPacket(query);
    }

    /**
     * Presence carries no Ptf_Header and no packet id. The version is set directly on the message
     * and copied to the packet. The user id comes from the logged-in account.
     */
    public void sendMyOnlineStatus(boolean isOnline) {
        if (!isAuthenticated()) {
            return;
        }

        PacketProtos.Ptf_Presence.Builder builder = PacketProtos.Ptf_Presence.newBuilder();
        builder.setV(PacketParserUtils.getMessageVersion(20));
        builder.setUserId(LoginAccountManager.getAccount().getUid());
        builder.setAvailable(isOnline);
        builder.setResource("mobile");
        builder.setPlatform("Android");

        PacketProtos.Ptf_Presence pbPresence = builder.build();
        Packet presence = new Packet(20, pbPresence);
        presence.setVersion(builder.getV());
        sendPacket(presence);
    }

    /**
     * Timestamp-based session query. It is sent without waiting, and only authentication is
     * checked.
     */
    public void sendMySessionsMultiQuery(long timestamp) {
        if (!isAuthenticated()) {
            return;
        }
        PacketProtos.Ptf_MySessionsMultiQuery.Builder builder = PacketProtos.Ptf_MySessionsMultiQuery.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10039, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setTimestamp(timestamp);

        PacketProtos.Ptf_MySessionsMultiQuery pbQuery = builder.build();
        Packet query = new Packet(10039, pbQuery);
        query.setPacketID(packetId);
        query.setVersion(headerBuilder.getV());
        sendPacket(query);
    }

    /**
     * A null entity or a missing authentication returns silently, so the caller gets no signal
     * either way.
     */
    public void sendNoticeReceipt(NoticeReceiptEntity entity) {
        if (null == entity) {
            return;
        }
        if (!isAuthenticated()) {
            return;
        }

        String sessionId = entity.getSessionId();
        String noticeId = entity.getNoticeId();
        PacketProtos.Ptf_NoticeReceipt.Builder builder = PacketProtos.Ptf_NoticeReceipt.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(9003, headerBuilder);
        String packetId = headerBuilder.getId();
        PacketProtos.Ptf_MessageHeader.Builder msgHeaderBuilder = PacketProtos.Ptf_MessageHeader.newBuilder();
        msgHeaderBuilder.setSessionId(sessionId);
        builder.setHeader(headerBuilder);
        builder.setMsgHeader(msgHeaderBuilder);
        builder.setNoticeId(noticeId);

        PacketProtos.Ptf_NoticeReceipt pbNoticeReceipt = builder.build();
        Packet receipt = new Packet(9003, pbNoticeReceipt);
        receipt.setPacketID(packetId);
        receipt.setVersion(headerBuilder.getV());
        sendPacket(receipt);
    }

    /**
     * A null body is rejected but an empty one is allowed, unlike sendMessage. Null is returned
     * both when no response arrives and when the server answers with an error packet.
     */
    public PassthroughMessageRspEntity sendPassthroughMessage(ArrayList<String> toUids, int subType,
                                                              String body) {
        if (null == toUids || toUids.isEmpty() || null == body) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_PassthroughMessage.Builder builder = PacketProtos.Ptf_PassthroughMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(100, headerBuilder);
        String requestId = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        // Both sender ids come from the logged-in account, not from the arguments.
        builder.setFromUid(LoginAccountManager.getAccount().getUid());
        builder.setFromAppUid(LoginAccountManager.getAccount().getAppUid());
        builder.addAllToUids(toUids);
        builder.setSubType(subType);
        builder.setBody(body);

        PacketProtos.Ptf_PassthroughMessage pbMessage = builder.build();
        Packet pptMessage = new Packet(100, pbMessage);
        pptMessage.setPacketID(requestId);
        pptMessage.setVersion(headerBuilder.getV());
        Packet sendResult = sendPacketWithResponseById(pptMessage, requestId);
        if (null != sendResult && !sendResult.isErrorPacket()) {
            return (PassthroughMessageRspEntity)parseProtocolEntity(sendResult);
        }
        return null;
    }

    /**
     * Return codes: -3 for missing receipt, session id or seq region; -1 when not authenticated;
     * -2 when an awaited response never arrives; the server's error code for an error packet; 0
     * otherwise.
     */
    public int sendReceipt(ReceiptEntity receipt) {
        if (null == receipt || TextUtils.isEmpty(receipt.getSessionId()) ||
                TextUtils.isEmpty(receipt.getSeqRegion())) {
            return -3;
        }
        if (!isAuthenticated()) {
            return -1;
        }

        String sessionId = receipt.getSessionId();
        List<Long> atMeSeqs = receipt.getAtMeSeqs();
        String seqRegion = receipt.getSeqRegion();
        int status = receipt.getStatus();

        PacketProtos.Ptf_Receipt.Builder builder = PacketProtos.Ptf_Receipt.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(9001, headerBuilder);
        String packetId = headerBuilder.getId();
        PacketProtos.Ptf_MessageHeader.Builder msgHeaderBuilder = PacketProtos.Ptf_MessageHeader.newBuilder();
        msgHeaderBuilder.setSessionId(sessionId);
        builder.setHeader(headerBuilder);
        builder.setMsgHeader(msgHeaderBuilder);
        builder.setStatus(status);
        builder.setSeqRegion(seqRegion);
        builder.setRecallType(receipt.getRecallType());
        // An empty at-me list is left unset, which also keeps the wait condition below false.
        if (null != atMeSeqs && !atMeSeqs.isEmpty()) {
            builder.addAllAtMeSeqs(atMeSeqs);
        }
        PacketProtos.Ptf_Receipt pbReceipt = builder.build();
        Packet ptfReceipt = new Packet(9001, pbReceipt);
        ptfReceipt.setPacketID(packetId);
        ptfReceipt.setVersion(headerBuilder.getV());

        /* Waits for the server's response in two cases:
         * 1. atMeSeqs is not empty;
         * 2. status is 4.
         */
        if ((null != atMeSeqs && !atMeSeqs.isEmpty()) || 4 == status) {
            Packet sendResult = sendPacketWithResponseById(ptfReceipt, packetId);
            if (sendResult == null) {
                return -2;
            }
            if (sendResult.isErrorPacket()) {
                ErrorEntity errorEntity = (ErrorEntity) parseProtocolEntity(sendResult);
                // The server's code is returned unchanged to the caller.
                return errorEntity.getCode();
            }
        } else {
            // In this branch, 0 only means the receipt was sent. No confirmation is received.
            sendPacket(ptfReceipt);
        }
        return 0;
    }

}
