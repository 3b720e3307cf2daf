package com.mivaro.imengine;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.imengine.entity.tcp.CreateRoomEntity;
import com.mivaro.imengine.entity.tcp.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomNotesEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomTypeEntity;
import com.mivaro.imengine.entity.tcp.NewDingSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.NewDuuSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeReadersRspEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeRspEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.tcp.Connection;
import com.mivaro.imengine.tcp.filter.PacketFilter;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketCollector;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.ServerAddress;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.MeetingExitMessageEntity;
import com.mivaro.imengine.entity.tcp.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomGroupCardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQrEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomValidateEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomWatermarkEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.tcp.BindErrorException;
import android.util.Log;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AgentVCardReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AtReadCountReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_AtReadersReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_ChannelReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DingSessionAtReplyReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DingSessionReplyReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DingSessionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DuuSessionAtReplyReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DuuSessionReplyReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_DuuSessionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_FullVCardReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_Header;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_LargeRoomAtReadersReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MeetingTokenReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MyFavRoomsReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MyFavRoomsWithVerReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_WorkgroupExitReq;
import com.mivaro.imengine.entity.tcp.AgentVCardRspEntity;
import com.mivaro.imengine.entity.tcp.ChannelRspEntity;
import com.mivaro.imengine.entity.tcp.DingSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.DingSessionRspEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyRspEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionRspEntity;
import com.mivaro.imengine.entity.tcp.FullVCardRspEntity;
import com.mivaro.imengine.entity.tcp.GetAtReadCountEntity;
import com.mivaro.imengine.entity.tcp.GetAtReadersEntity;
import com.mivaro.imengine.entity.tcp.GetMyFavRoomsEntity;
import com.mivaro.imengine.entity.tcp.GetRoomsEntity;
import com.mivaro.imengine.entity.tcp.LargeRoomAtReadersRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingTokenEntity;
import com.mivaro.imengine.tcp.ConnectConfiguration;
import com.mivaro.imengine.util.LogX;
import java.util.Map;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MyRoomsReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MySessionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_MySessionSettingsReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomIdChatStatusReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomInviteStatusReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomMemberChatStatusListReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomMemberSignatureReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomMemberVCardReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RoomNoticeIdReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_RosterVCardReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_SaaSPermissionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_UserAgentSessionReq;
import com.mivaro.im.server.node.protobuf.PacketProtos.Ptf_VCardReq;
import com.mivaro.imengine.entity.tcp.GetRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.GetRoomMemberSignatureEntity;
import com.mivaro.imengine.entity.tcp.GetRoomMemberWithVCardEntity;
import com.mivaro.imengine.entity.tcp.GetVcardEntity;
import com.mivaro.imengine.entity.tcp.MySessionEntity;
import com.mivaro.imengine.entity.tcp.MySessionSettingsRspEntity;
import com.mivaro.imengine.entity.tcp.ReadSeqRegionEntity;
import com.mivaro.imengine.entity.tcp.RoomIdChatStatusEntity;
import com.mivaro.imengine.entity.tcp.RoomInviteStatusRspEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusListEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeIdRspEntity;
import com.mivaro.imengine.entity.tcp.SaaSPermissionRspEntity;
import com.mivaro.imengine.entity.tcp.UserAgentSessionRspEntity;
import com.mivaro.imengine.entity.http.HandShakeEntity;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.resolver.ParserManager;
import com.mivaro.imengine.tcp.filter.PacketTypeFilter;
import com.mivaro.imengine.tcp.parser.ContentParser;
import java.util.HashMap;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingRoomKeyRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageHistoryQueryRspEntity;
import com.mivaro.imengine.entity.tcp.MessageQueryRspEntity;
import com.mivaro.imengine.entity.tcp.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveRspEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.entity.tcp.TopicInfoQueryRspEntity;
import com.mivaro.imengine.entity.tcp.TopicMessageQueryRspEntity;
import com.mivaro.imengine.entity.tcp.TopicQueryRspEntity;
import com.mivaro.imengine.tcp.filter.PacketIDFilter;
import com.mivaro.imengine.entity.tcp.DingMessageEntity;
import com.mivaro.imengine.entity.tcp.DingReceiptEntity;
import com.mivaro.imengine.entity.tcp.DuuMessageEntity;
import com.mivaro.imengine.entity.tcp.DuuReceiptEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomNumberEnableSearchMessageEntity;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.resolver.PacketParserUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.entity.tcp.NoticeReceiptEntity;
import com.mivaro.imengine.entity.tcp.PassthroughMessageRspEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.imengine.util.CommonUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.mivaro.imengine.entity.tcp.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.tcp.PresenceEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticePageRspEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionInvitedMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionTimeoutMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentVCardEntity;
import com.mivaro.imengine.entity.tcp.AppNotifyEntity;
import com.mivaro.imengine.entity.tcp.AtReadCountNotifyEntity;
import com.mivaro.imengine.entity.tcp.AttentionNotifyEntity;
import com.mivaro.imengine.entity.tcp.BurnControlMessageEntity;
import com.mivaro.imengine.entity.tcp.CardMessageNotifyEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ChangeRosterEntity;
import com.mivaro.imengine.entity.tcp.ChangeVcardEntity;
import com.mivaro.imengine.entity.tcp.CommonValidateNotifyEntity;
import com.mivaro.imengine.entity.tcp.DingConfirmNotifyEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuConfirmNotifyEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionMethodNotifyEntity;
import com.mivaro.imengine.entity.tcp.DuuSessionReplyDeleteNotifyEntity;
import com.mivaro.imengine.entity.tcp.DynamicStatusNotifyEntity;
import com.mivaro.imengine.entity.tcp.EmojiPushMessageEntity;
import com.mivaro.imengine.entity.tcp.FriendChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.InputtingEntity;
import com.mivaro.imengine.entity.tcp.LargeRoomChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.LiveRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.MailMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingApplySpeakMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallV2MessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeSpeakerMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCreateRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLiveStatusChangedMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PTypeChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingRejectShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateRoomImageEntity;
import com.mivaro.imengine.entity.tcp.MyDingSessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.MyDuuSessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.MySessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.PassthroughMessageEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveMessageEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinByRoomNumberMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomOwnerAuditNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomToDoCompleteMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomTypeChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomVcardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ScreenShotMessageEntity;
import com.mivaro.imengine.entity.tcp.ServiceApplyStatusNotifyEntity;
import com.mivaro.imengine.entity.tcp.SessionGroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.SessionSettingNotifyEntity;
import com.mivaro.imengine.entity.tcp.SrvMsgNotifyEntity;
import com.mivaro.imengine.entity.tcp.SubscriptionNotifyEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCallMessageEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupSyncNotifyEntity;

/**
 * Registered as the ConnectionListener of each Connection that connect opens successfully; of the
 * listener callbacks, connectionClosedOnError is the only one with a body.
 */
public class ConnectionWrapper implements ConnectionListener {
    public static final String TAG = ConnectionWrapper.class.getSimpleName();

    /**
     * Monitor guarding mConnection. connect, disconnect, disconnectAsync's worker, sendPacket,
     * createPacketCollector, bindConnection's read, processBindError, isConnected and the listener
     * add and remove paths all take it, so the field is not replaced while another thread sends on
     * it. login is synchronized on the wrapper itself, a different monitor, so holding one does
     * not imply holding the other.
     */
    public final Object lock = new Object();

    /**
     * Android context used for the data-connection checks, for the status broadcasts sent through
     * NetworkUtil and to build each new Connection in connect.
     */
    public Context context;

    /**
     * Becomes true only at the end of a successful login, after bind and listener registration,
     * and is set back to false by disconnect and disconnectAsync. It is volatile so
     * isAuthenticated can read it from any thread without taking lock; request methods use it as
     * their first gate.
     */
    public volatile boolean authenticated = false;


    /**
     * Listener attached only to packets of type 32. It does no parsing at all and passes each
     * packet straight to processBindError, unlike PacketTypeListener, which decodes every packet
     * before acting on it.
     */
    public class PacketDispatcher implements PacketListener {

        public PacketDispatcher() {
        }

        /**
         * processBindError takes lock, so handling a type-32 packet waits for any send or
         * collector creation that is holding it at that moment.
         */
        @Override
        public void processPacket(Packet packet) {
            processBindError(packet);
        }
    }

    /**
     * The live connection, or null before the first connect and after a disconnect. connect
     * replaces it on each attempt, and code outside the lock does not read it.
     */
    public Connection mConnection;

    /**
     * Only stores the context; no connection exists and authenticated stays false until connect or
     * login runs.
     */
    public ConnectionWrapper(Context context) {
        this.context = context;
    }

    /**
     * Builds the 16-character AES password used when the account has an SSL port. Each character
     * is drawn with SecureRandom from the 62-character alphabet below; nextInt(army.length())
     * returns 0 to 61, so charAt stays in range. That gives about 16 × log2(62) ≈ 95 bits of
     * randomness per key, and createConfiguration asks for a new one on every connection attempt.
     */
    private static String getRandomKey() {

        SecureRandom random = new SecureRandom();
        StringBuffer randomKey = new StringBuffer();
        // 26个英文字母的大小写和10个数字
        String army = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";
        // 生成16位的随机码
        for (int i = 0; i < 16; i++) {
            randomKey.append(army.charAt(random.nextInt(army.length())));
        }
        return randomKey.toString();
    }

    // ================ 房间和群相关 =============================================

    /** 添加钉群成员*/
    public boolean addDingMembers(String sessionId, List<String> userIdList) {
        // Sends nothing and returns false when sessionId is empty, the id list is null or empty,
        // or the session is not authenticated. Otherwise it sends one type-15017 request and waits
        // for the reply carrying the same packet id. Only a non-error reply that parses to an
        // entity counts as success; that entity is cast to NewDingSessionNotifyEntity and posted,
        // the same event kind the type-15007 push listener posts.
        if (!TextUtils.isEmpty(sessionId) && userIdList != null && !userIdList.isEmpty()) {
            if (!isAuthenticated()) {
                return false;
            }
            PacketProtos.Ptf_DingAddMemberReq.Builder req = PacketProtos.Ptf_DingAddMemberReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            // setPtfHeader fills the header for type 15017; the id read back right after is the
            // key the reply collector filters on, so it has to be read from this header before the
            // packet is sent.
            Packet.setPtfHeader(15017, header);
            String id = header.getId();
            req.setHeader(header);
            req.setSessionId(sessionId);
            req.addAllUserIds(userIdList);
            PacketProtos.Ptf_DingAddMemberReq reqBuilt = req.build();
            // The type given to the Packet must match the one given to setPtfHeader, and the
            // packet id and version are copied from the header, so the outer Packet and the
            // protobuf header agree on both.
            Packet requestPacket = new Packet(15017, reqBuilt);
            requestPacket.setPacketID(id);
            requestPacket.setVersion(header.getV());
            // Blocks this thread until a reply with this id arrives or the collector's wait of
            // PACKET_REPLY_TIMEOUT runs out; a null result stands for no reply or for no
            // connection.
            Packet response = sendPacketWithResponseById(requestPacket, id);
            if (response != null && !response.isErrorPacket()) {
                ProtocolEntity entity = parseProtocolEntity(response);
                if (entity == null) {
                    return false;
                } else {
                    EventUtils.postEvent(new ProtocolEvents.NewDingSessionNotifyEntityEvent((NewDingSessionNotifyEntity) entity));
                }
                return true;
            }
        }
        return false;
    }

    /** 添加Duu会话成员*/
    public ProtocolEntity addDuuMembers(String sessionId, List<String> userIdList) {
        // Unlike addDingMembers, an error reply is not filtered out: whatever the reply parses to,
        // an ErrorEntity included, is returned to the caller. The event is posted only when the
        // entity really is a NewDuuSessionNotifyEntity. Null means invalid input, no login or no
        // reply at all within the wait.
        if(!TextUtils.isEmpty(sessionId) && userIdList != null && !userIdList.isEmpty()) {
            if(!isAuthenticated()) {
                return null;
            } else {
                PacketProtos.Ptf_DuuAddMemberReq.Builder req = PacketProtos.Ptf_DuuAddMemberReq.newBuilder();
                PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
                // Same header-then-id pattern as addDingMembers, with type 18013 used both here
                // and for the Packet below.
                Packet.setPtfHeader(18013, header);
                String id = header.getId();
                req.setHeader(header);
                req.setSessionId(sessionId);
                req.addAllUserIds(userIdList);
                PacketProtos.Ptf_DuuAddMemberReq reqBuilt = req.build();
                Packet requestPacket = new Packet(18013, reqBuilt);
                requestPacket.setPacketID(id);
                requestPacket.setVersion(header.getV());
                Packet response = sendPacketWithResponseById(requestPacket, id);
                if(response == null) {
                    return null;
                } else {
                    ProtocolEntity entity = parseProtocolEntity(response);
                    // The instanceof check keeps an error entity from being cast; the posted event
                    // is the same kind the type-18007 push listener produces, so subscribers see
                    // one event kind for both sources.
                    if(entity instanceof NewDuuSessionNotifyEntity) {
                        EventUtils.postEvent(new ProtocolEvents.NewDuuSessionNotifyEntityEvent((NewDuuSessionNotifyEntity) entity));
                    }

                    return entity;
                }
            }
        } else {
            return null;
        }
    }

    /* 添加群成员 */
    public ProtocolEntity addRoomMember(String roomId, ArrayList<String> userId, boolean isSendInvite) {
        // Returns null for a null or empty user list, an empty roomId or no login, before anything
        // is built. The reply is parsed even when it is an error packet, so callers get either a
        // MucAddRoomMemberEntity or whatever the error reply parses to.
        if (userId == null || userId.isEmpty() || TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomInviteReq.Builder req = PacketProtos.Ptf_RoomInviteReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11012, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);

        req.addAllUserId(userId);
        // The isSendInvite flag is sent in the request's history field.
        req.setHistory(isSendInvite);
        PacketProtos.Ptf_RoomInviteReq builtPacket = req.build();
        Packet requestPacket = new Packet(11012, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null) {
            return null;
        }
        ProtocolEntity entity = parseProtocolEntity(responsePacket);
        // Only a MucAddRoomMemberEntity is posted, as the same event kind that type-1801 and
        // type-18036 pushes produce; any other parsed result is returned without an event.
        if (entity instanceof MucAddRoomMemberEntity) {
            EventUtils.postEvent(new ProtocolEvents.MucAddRoomMemberEntityEvent((MucAddRoomMemberEntity) entity));
        }
        return entity;
    }

    /* 修改群类型 */
    public boolean changeRoomType(String roomId, int roomType) {
        // Returns true only when a non-error reply parses to an entity. That entity is cast to
        // MucChangeRoomTypeEntity and posted, the event kind the type-11014 push listener also
        // posts; roomType is passed through unchecked.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomTypeReq.Builder req = PacketProtos.Ptf_RoomTypeReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11013, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setRoomType(roomType);
        PacketProtos.Ptf_RoomTypeReq builtPacket = req.build();
        Packet requestPacket = new Packet(11013, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        ProtocolEntity entity = parseProtocolEntity(responsePacket);
        if (entity == null) {
            return false;
        } else {
            EventUtils.postEvent(new ProtocolEvents.MucChangeRoomTypeEntityEvent((MucChangeRoomTypeEntity) entity));
        }
        return true;
    }

    /* 修改群签名 */
    public boolean changeRoomNick(String roomId, String roomSignature) {
        // Sends the new room signature as type 11035 and decides success from the reply alone: a
        // non-error reply gives true without being parsed, and no event is posted.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomSignReq.Builder req = PacketProtos.Ptf_RoomSignReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11035, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setRoomSignature(roomSignature);
        PacketProtos.Ptf_RoomSignReq builtPacket = req.build();
        Packet requestPacket = new Packet(11035, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /* 修改群备注 */
    public boolean changeRoomNotes(String roomId, String roomNotes) {
        // Same flow as changeRoomType, but a successful reply is posted as
        // MucChangeRoomNotesEntityEvent; the push listener switch has no case that posts this
        // event, so here it comes only from this request.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomNotesChangeReq.Builder req = PacketProtos.Ptf_RoomNotesChangeReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11063, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setNotes(roomNotes);
        PacketProtos.Ptf_RoomNotesChangeReq builtPacket = req.build();
        Packet requestPacket = new Packet(11063, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        ProtocolEntity entity = parseProtocolEntity(responsePacket);
        if (entity == null) {
            return false;
        } else {
            // The cast assumes the parser for the reply type yields a MucChangeRoomNotesEntity;
            // error replies never get here because they are rejected above.
            EventUtils.postEvent(new ProtocolEvents.MucChangeRoomNotesEntityEvent((MucChangeRoomNotesEntity) entity));
        }
        return true;
    }

    /* 群公告创建/删除/更新 */
    public RoomNoticeRspEntity changeRoomNotice(int action, RoomNoticeBean notice) {
        // action is passed through unchecked, and the room id always comes from the notice bean.
        // Returns the parsed RoomNoticeRspEntity for a non-error reply, null for a null notice, no
        // login, no reply or an error reply; no event is posted.
        if (notice == null) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        String roomId = notice.getRoomId();
        String noticeId = notice.getNoticeId();
        String title = notice.getTitle();
        String content = notice.getContent();

        PacketProtos.Ptf_RoomNoticeReq.Builder req = PacketProtos.Ptf_RoomNoticeReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11021, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setAction(action);
        req.setRoomId(roomId);
        // Generated protobuf setters throw NullPointerException on null, so each optional notice
        // field is set only when the bean holds a value and is otherwise left unset in the
        // request.
        if (noticeId != null) {
            req.setNoticeId(noticeId);
        }
        if (title != null) {
            req.setTitle(title);
        }
        if (content != null) {
            req.setContent(content);
        }
        PacketProtos.Ptf_RoomNoticeReq builtPacket = req.build();
        Packet requestPacket = new Packet(11021, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return null;
        }
        return (RoomNoticeRspEntity) parseProtocolEntity(responsePacket);
    }

    /* 查询群公告已读/未读成员 */
    public RoomNoticeReadersRspEntity RoomNoticeReadersReq(String roomId, String noticeId, int pageNo, int pageSize, int reqType) {
        // Negative paging or type values are refused, but zero passes, so pageNo 0 and pageSize 0
        // both reach the server. The reply to type 16047 is parsed only when it is not an error
        // packet.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(noticeId) || pageNo < 0 || pageSize < 0 || reqType < 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomNoticeReadersReq.Builder req = PacketProtos.Ptf_RoomNoticeReadersReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16047, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setNoticeId(noticeId);
        req.setPageNo(pageNo);
        req.setPageSize(pageSize);
        req.setReqType(reqType);

        PacketProtos.Ptf_RoomNoticeReadersReq builtPacket = req.build();
        Packet requestPacket = new Packet(16047, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return null;
        }
        return (RoomNoticeReadersRspEntity) parseProtocolEntity(responsePacket);
    }

    /* 用户同意加入群  */
    public ProtocolEntity confirmRoomInvite(String sessId, String roomId, long seq, ArrayList<String> users, int validate, int source, String requestId, String reason) {
        // sessId, roomId, a positive seq and a non-empty user list are all required; validate,
        // source and requestId are passed through unchecked. The reply is parsed whether or not it
        // is an error packet, so an ErrorEntity can come back.
        if (TextUtils.isEmpty(sessId) || TextUtils.isEmpty(roomId) || seq <= 0 || users == null || users.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomInviteConfirmReq.Builder req = PacketProtos.Ptf_RoomInviteConfirmReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11044, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setSessionId(sessId);
        req.setRoomId(roomId);
        req.setSeq(seq);
        req.addAllUserId(users);
        req.setValidate(validate);
        req.setSource(source);
        req.setRequestId(requestId);
        // reason is optional and stays unset when null, since protobuf setters do not accept null.
        if (reason != null) {
            req.setReason(reason);
        }
        PacketProtos.Ptf_RoomInviteConfirmReq builtPacket = req.build();
        Packet requestPacket = new Packet(11044, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null) {
            return null;
        }
        return parseProtocolEntity(responsePacket);
    }

    /**
     * Sends type 10013 for one session and returns true on any non-error reply; the reply body is
     * never parsed and no event is posted.
     */
    public boolean atCleanBySessionId(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_AtCleanReq.Builder req = PacketProtos.Ptf_AtCleanReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10013, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setSessionId(sessionId);
        PacketProtos.Ptf_AtCleanReq builtPacket = req.build();
        Packet requestPacket = new Packet(10013, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * Sends the session id with the caller's timestamp as type 10033; the timestamp is not
     * checked, and a non-error reply is all that true requires.
     */
    public boolean clearRedPacketReceiveMessages(String sessionId, long timestamp) {
        if (TextUtils.isEmpty(sessionId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RedPacketClearReq.Builder req = PacketProtos.Ptf_RedPacketClearReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10033, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setSessionId(sessionId);
        req.setTimestamp(timestamp);
        PacketProtos.Ptf_RedPacketClearReq builtPacket = req.build();
        Packet requestPacket = new Packet(10033, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * Builds a type-11067 request with the room id and the inner-group flag b, then waits for the
     * reply through sendPacketWithResponseById.
     */
    public boolean changeRoomGroupType(String roomId, boolean b, String type) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        PacketProtos.Ptf_RoomTypeChangeReq.Builder req = PacketProtos.Ptf_RoomTypeChangeReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11067, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setRoomId(roomId);
        req.setIsInnerGroup(b);
        // A company code is sent only when b is true, and an empty type is then replaced by
        // "user". Example: b true with type "" sends "user"; b true with type "x" sends "x"; b
        // false sends no code whatever type holds.
        if (b) {
            if (type.isEmpty()) {
                type = "user";
            }
            req.setCompanyCode(type);
        }
        PacketProtos.Ptf_RoomTypeChangeReq builtPacket = req.build();
        Packet requestPacket = new Packet(11067, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        sendPacketWithResponseById(requestPacket, packetId);
        return true;
    }

    /**
     * Returns the parsed AgentSessionCloseMessageEntity for a non-error reply. That class is also
     * what the type-3003 push listener posts, but this method posts nothing itself.
     */
    public AgentSessionCloseMessageEntity closeAgentSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_AgentSessionCloseReq.Builder req = PacketProtos.Ptf_AgentSessionCloseReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(13107, header);
        String packetId = header.getId();
        req.setHeader(header);
        req.setSessionId(sessionId);
        PacketProtos.Ptf_AgentSessionCloseReq builtPacket = req.build();
        Packet requestPacket = new Packet(13107, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return null;
        }
        return (AgentSessionCloseMessageEntity) parseProtocolEntity(responsePacket);
    }

    /**
     * Sends a type-10017 request that carries only the header and returns true on any non-error
     * reply; nothing local is cleared here.
     */
    public boolean cleanMySessions() {
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_CleanMySessionReq.Builder req = PacketProtos.Ptf_CleanMySessionReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10017, header);
        String packetId = header.getId();
        req.setHeader(header);
        PacketProtos.Ptf_CleanMySessionReq builtPacket = req.build();
        Packet requestPacket = new Packet(10017, builtPacket);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return false;
        }
        return true;
    }

    // ===============================================================================

    /**
     * Checks a room by its uuid (e.g. from a scanned QR code). Returns the parsed reply: a
     * RoomCheckRspEntity with the room, or the ErrorEntity the node answered with; null when the
     * uuid is empty, when not authenticated or when no reply came.
     */
    public ProtocolEntity checkRoom(String uuid) {
        if (TextUtils.isEmpty(uuid) || !isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomCheckReq.Builder req = PacketProtos.Ptf_RoomCheckReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11037, header);
        String id = header.getId();
        req.setHeader(header);
        req.setUuid(uuid);
        Packet requestPacket = new Packet(11037, req.build());
        requestPacket.setPacketID(id);
        requestPacket.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(requestPacket, id);
        // No separate null or error check is needed because parseProtocolEntity itself turns a
        // null packet into null.
        return parseProtocolEntity(response);
    }

    /**
     * Thin front for requestUniqueRoom: returns the CreateRoomEntity it got, or null when not
     * logged in, on an error reply or with no reply.
     */
    public CreateRoomEntity createRoom() {
        CreateRoomEntity entity = requestUniqueRoom();
        if (entity == null) {
            return null;
        }
        entity.getRoomJid();
        return entity;
    }



    /**
     * Callback from the Connection when it closes on an error. disconnect clears the connection
     * and the authenticated flag, and then the unknown-disconnect status is broadcast using the
     * context the callback supplies, not the stored field.
     */
    @Override
    public void connectionClosedOnError(Exception exception,Context mcontext) {
        disconnect();
        NetworkUtil.postIMConnectionStatus(mcontext, ProtocolUtils.IM_CONNECTION_STATUS_UNKNOWN_DISCONNECT);
    }

    /**
     * Returns null when there is no connection; the send-and-wait helpers treat that as no reply
     * and return null. The collector has to exist before the request goes out, so a reply that
     * comes back at once is still caught.
     */
    public PacketCollector createPacketCollector(PacketFilter packetFilter) {
        synchronized (lock) {
            if (mConnection == null) {
                return null;
            } else {
                return mConnection.createPacketCollector(packetFilter);
            }
        }
    }

    /**
     * 创建视频房间
     * @param subject
     * @param userIds
     * @param force
     * @param locked
     * @return
     */
    public ProtocolEntity createVideoRoom(String subject, List<String> userIds, boolean force, boolean locked) {
        // subject must be non-empty; userIds is optional and added only when non-null. force and
        // locked go out as given, and the type-14001 reply is returned parsed whether or not it is
        // an error packet.
        if (TextUtils.isEmpty(subject)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_VideoRoomCreateReq.Builder builder = PacketProtos.Ptf_VideoRoomCreateReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(14001, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setSubject(subject);
        if (userIds != null) {
            builder.addAllUserIds(userIds);
        }
        builder.setForce(force);
        builder.setLock(locked);
        PacketProtos.Ptf_VideoRoomCreateReq createReq = builder.build();
        Packet send = new Packet(14001, createReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response == null) {
            return null;
        }
        return parseProtocolEntity(response);
    }

    /**
     * 创建工作卡房间
     * @param roomId
     * @param subject
     * @param innerGroup
     * @param roomType
     * @return
     */
    public boolean createWorkCardRoom(String roomId, String subject, boolean innerGroup, int roomType) {
        // Sends the same type-11010 room creation request as createRoom(String, String, boolean,
        // int), but accepts one error code as success. subject is optional and left unset when
        // empty; roomType and innerGroup are passed through.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RoomCreateReq.Builder builder = PacketProtos.Ptf_RoomCreateReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11010, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        if (!TextUtils.isEmpty(subject)) {
            builder.setSubject(subject);
        }
        builder.setRoomType(roomType);
        builder.setIsInnerGroup(innerGroup);
        PacketProtos.Ptf_RoomCreateReq createReq = builder.build();
        Packet send = new Packet(11010, createReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        // Any non-error reply counts as created, without parsing.
        if (response != null && !response.isErrorPacket()) {
            return true;
        }
        // 错误码205同样视为成功
        ErrorEntity errorEntity = (ErrorEntity) parseProtocolEntity(response);
        // With no reply at all parseProtocolEntity gives null and the result is false; an error
        // entity with any other code also gives false.
        return errorEntity != null && errorEntity.getCode() == 205;
    }

    /**
     * 请求唯一房间
     * @return
     */
    public final CreateRoomEntity requestUniqueRoom() {
        // Sends a type-11008 request carrying only the header; a non-error reply is parsed and
        // cast to CreateRoomEntity, and anything else gives null.
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomUniqueReq.Builder builder = PacketProtos.Ptf_RoomUniqueReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11008, header);
        String packetId = header.getId();
        builder.setHeader(header);
        PacketProtos.Ptf_RoomUniqueReq uniqueReq = builder.build();
        Packet send = new Packet(11008, uniqueReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            return (CreateRoomEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 删除最近会话
     * @param sessionIds
     * @return
     */
    public boolean deleteRecentSessions(List<String> sessionIds) {
        // A null or empty list returns false without a round trip. Otherwise every id goes into
        // one type-10011 request, and any non-error reply means true; no event is posted and no
        // local state changes.
        if (sessionIds != null && !sessionIds.isEmpty()) {
            if (!isAuthenticated()) {
                return false;
            }
            PacketProtos.Ptf_DelMySessionReq.Builder builder = PacketProtos.Ptf_DelMySessionReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(10011, header);
            String packetId = header.getId();
            builder.setHeader(header);
            builder.addAllSessionId(sessionIds);
            PacketProtos.Ptf_DelMySessionReq deleteReq = builder.build();
            Packet send = new Packet(10011, deleteReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(send, packetId);
            if (response != null && !response.isErrorPacket()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除话题
     * @param roomId
     * @param topicId
     * @return
     */
    public boolean deleteTopic(String roomId, String topicId) {
        // Both roomId and topicId must be non-empty; a non-error reply to the type-11027 request
        // gives true and is not parsed.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(topicId)) {
            if (!isAuthenticated()) {
                return false;
            }
            PacketProtos.Ptf_TopicDelReq.Builder builder = PacketProtos.Ptf_TopicDelReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(11027, header);
            String packetId = header.getId();
            builder.setHeader(header);
            builder.setRoomId(roomId);
            builder.setTopicId(topicId);
            PacketProtos.Ptf_TopicDelReq deleteReq = builder.build();
            Packet send = new Packet(11027, deleteReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(send, packetId);
            if (response != null && !response.isErrorPacket()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解散房间，成功后发送解散事件
     * @param roomId
     * @return
     */
    public boolean destroyRoom(String roomId) {
        // On a non-error reply that parses to an entity, the entity is cast to
        // MucDestroyRoomEntity and posted, the same event kind type-1805 pushes produce, and true
        // is returned. A reply that parses to null gives false even though no error was reported.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RoomDismissReq.Builder builder = PacketProtos.Ptf_RoomDismissReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11018, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        PacketProtos.Ptf_RoomDismissReq dismissReq = builder.build();
        Packet send = new Packet(11018, dismissReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            ProtocolEntity entity = parseProtocolEntity(response);
            if (entity == null) {
                return false;
            }
            EventUtils.postEvent(new ProtocolEvents.MucDestroyRoomEntityEvent((MucDestroyRoomEntity) entity));
            return true;
        }
        return false;
    }

    /**
     * Tears down the current connection. When none exists only the account step and the flag
     * change run.
     */
    public void disconnect(){
        // Stored account info is removed only while the device has a data connection; without one
        // it stays in place.
        if (NetworkUtil.isDataConnectionAvailable(context)) {
            LoginAccountManager.removeAccountInfo();
        }
        synchronized (lock) {
            if (mConnection != null) {
                // The listener is removed before the socket is closed, so this wrapper stops
                // receiving callbacks from that connection, and the field is nulled so later sends
                // and collectors see no connection.
                mConnection.removeConnectionListener(this);
                mConnection.disconnect();
                mConnection = null;
            }
        }
        // The flag is cleared after the lock is released; a request that slips in between finds
        // mConnection null and gets no collector, so it returns null.
        setAuthenticated(false);
    }

    /**
     * Same teardown as disconnect, but the close runs on a new thread, so the caller does not wait
     * for lock or for Connection.disconnect.
     */
    public void disconnectAsync(){
        if (NetworkUtil.isDataConnectionAvailable(context)) {
            LoginAccountManager.removeAccountInfo();
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (mConnection != null) {
                        // ConnectionWrapper.this is needed because inside the anonymous Thread
                        // subclass a bare this refers to the thread.
                        mConnection.removeConnectionListener(ConnectionWrapper.this);
                        mConnection.disconnect();
                        mConnection = null;
                    }
                }
            }
        };
        thread.start();
        // The flag is cleared at once on the calling thread, so isAuthenticated can turn false
        // before the background thread has closed the connection.
        setAuthenticated(false);
    }

    /**
     * 督办会话全部确认，不等待回复
     * @param sessionIds
     */
    public void duuSessionSetAllConfirm(ArrayList<String> sessionIds) {
        // Fire-and-forget: the type-18017 request is handed to sendPacket and no reply is awaited,
        // so the caller learns nothing about the outcome. A null or empty list, or no login, sends
        // nothing.
        if (sessionIds != null && !sessionIds.isEmpty()) {
            if (!isAuthenticated()) {
                return;
            }
            PacketProtos.Ptf_DuuSessionSetAllConfirmReq.Builder builder = PacketProtos.Ptf_DuuSessionSetAllConfirmReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(18017, header);
            String packetId = header.getId();
            builder.setHeader(header);
            builder.addAllSessionIds(sessionIds);
            PacketProtos.Ptf_DuuSessionSetAllConfirmReq confirmReq = builder.build();
            Packet send = new Packet(18017, confirmReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            sendPacket(send);
        }
    }

    /**
     * 督办会话催办
     * @param sessionId
     * @param userIds
     * @param method
     * @return
     */
    public ProtocolEntity duuSessionUrgedReq(String sessionId, ArrayList<String> userIds, int method) {
        // method is passed through unchecked. The type-18019 reply is parsed even when it is an
        // error packet; null means invalid input, no login or no reply.
        if (!TextUtils.isEmpty(sessionId) && userIds != null && !userIds.isEmpty()) {
            if (!isAuthenticated()) {
                return null;
            }
            PacketProtos.Ptf_DuuSessionUrgedReq.Builder builder = PacketProtos.Ptf_DuuSessionUrgedReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(18019, header);
            String packetId = header.getId();
            builder.setSessionId(sessionId);
            builder.addAllUserIds(userIds);
            builder.setMethod(method);
            builder.setHeader(header);
            PacketProtos.Ptf_DuuSessionUrgedReq urgedReq = builder.build();
            Packet send = new Packet(18019, urgedReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(send, packetId);
            if (response == null) {
                return null;
            }
            return parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * Reads the connection under lock but calls bind outside it, so senders and the type-32
     * handler are not held up while bind runs. Returns false when there is no connection; a
     * BindErrorException from bind goes to the caller, and login inspects its code.
     */
    public final boolean bindConnection(boolean needResponse) throws BindErrorException {
        Connection connection;
        synchronized (lock) {
            connection = mConnection;
            if (connection == null) {
                return false;
            }
        }
        return connection.bind(needResponse);
    }

    /**
     * 设置房间是否允许复制转发
     * @param roomId
     * @param enable
     * @return
     */
    public RoomCopyForwardEnableMessageEntity enableRoomCopyForward(String roomId, boolean enable) {
        // Returns the parsed RoomCopyForwardEnableMessageEntity for a non-error reply and posts
        // nothing; the same entity class arrives as a type-1818 push, which the listener does
        // post.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomCopyForwardEnableReq.Builder builder = PacketProtos.Ptf_RoomCopyForwardEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11069, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setCopyForwardEnable(enable);
        PacketProtos.Ptf_RoomCopyForwardEnableReq enableReq = builder.build();
        Packet send = new Packet(11069, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            return (RoomCopyForwardEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置房间群名片开关
     * @param roomId
     * @param enable
     * @return
     */
    public RoomGroupCardEnableMessageEntity enableRoomGroupCard(String roomId, boolean enable) {
        // Returns the parsed RoomGroupCardEnableMessageEntity for a non-error reply without an
        // event; the type-1810 push listener posts that class when it arrives as a push.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomGroupCardEnableReq.Builder builder = PacketProtos.Ptf_RoomGroupCardEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11049, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setOpenGroupCard(enable);
        PacketProtos.Ptf_RoomGroupCardEnableReq enableReq = builder.build();
        Packet send = new Packet(11049, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            return (RoomGroupCardEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置房间二维码开关
     * @param roomId
     * @param enable
     * @return
     */
    public RoomQrEnableMessageEntity enableRoomQr(String roomId, boolean enable) {
        // Returns the parsed RoomQrEnableMessageEntity for a non-error reply; no event is posted
        // here, while type-1807 pushes of the same class are posted by the listener.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomQrEnableReq.Builder builder = PacketProtos.Ptf_RoomQrEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11040, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setQrEnable(enable);
        PacketProtos.Ptf_RoomQrEnableReq enableReq = builder.build();
        Packet send = new Packet(11040, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            return (RoomQrEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置房间入群验证开关
     * @param roomId
     * @param enable
     * @return
     */
    public RoomValidateEnableMessageEntity enableRoomValidate(String roomId, boolean enable) {
        // Returns the parsed RoomValidateEnableMessageEntity for a non-error reply without
        // posting; type-1808 pushes carry the same class and are posted by the listener.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomValidateEnableReq.Builder builder = PacketProtos.Ptf_RoomValidateEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11041, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setValidate(enable);
        PacketProtos.Ptf_RoomValidateEnableReq enableReq = builder.build();
        Packet send = new Packet(11041, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            return (RoomValidateEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置房间水印开关
     * @param roomId
     * @param enable
     * @return
     */
    public RoomWatermarkEnableMessageEntity enableRoomWatermark(String roomId, boolean enable) {
        // Returns the parsed RoomWatermarkEnableMessageEntity for a non-error reply and posts
        // nothing; type-1809 pushes of that class are posted by the listener.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomWatermarkEnableReq.Builder builder = PacketProtos.Ptf_RoomWatermarkEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11048, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setOpenWatermark(enable);
        PacketProtos.Ptf_RoomWatermarkEnableReq enableReq = builder.build();
        Packet send = new Packet(11048, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            return (RoomWatermarkEnableMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 设置虚拟人二维码开关
     * @param vtId
     * @param enable
     * @return
     */
    public VtQrEnableNotifyEntity enableVtQr(String vtId, boolean enable) {
        // Returns the parsed VtQrEnableNotifyEntity for a non-error reply and posts nothing here;
        // type-15022 pushes of that class are posted by the listener.
        if (TextUtils.isEmpty(vtId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_VtQrEnableReq.Builder builder = PacketProtos.Ptf_VtQrEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15021, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setVtId(vtId);
        builder.setQrEnable(enable);
        PacketProtos.Ptf_VtQrEnableReq enableReq = builder.build();
        Packet send = new Packet(15021, enableReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            return (VtQrEnableNotifyEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * 进入工作组
     * @param sessionId
     * @param workgroupId
     * @return
     */
    public ProtocolEntity enterWorkgroup(String sessionId, String workgroupId) {
        // Both ids are needed; the type-13101 reply is returned parsed even when it is an error
        // packet, so an ErrorEntity can come back.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(workgroupId)) {
            if (!isAuthenticated()) {
                return null;
            }
            PacketProtos.Ptf_WorkgroupReq.Builder builder = PacketProtos.Ptf_WorkgroupReq.newBuilder();
            PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
            Packet.setPtfHeader(13101, header);
            String packetId = header.getId();
            builder.setHeader(header);
            builder.setSessionId(sessionId);
            builder.setWorkgroupId(workgroupId);
            PacketProtos.Ptf_WorkgroupReq workgroupReq = builder.build();
            Packet send = new Packet(13101, workgroupReq);
            send.setPacketID(packetId);
            send.setVersion(header.getV());
            Packet response = sendPacketWithResponseById(send, packetId);
            if (response == null) {
                return null;
            }
            return parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * Meeting会议退出会议
     * @param meetingId
     * @return
     */
    public MeetingExitMessageEntity exitMeetingReq(String meetingId) {
        // The reply is parsed only when it is not an error packet, as a MeetingExitMessageEntity,
        // the class the type-2303 push listener posts; this method itself posts no event.
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_MeetingExitReq.Builder builder = PacketProtos.Ptf_MeetingExitReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16007, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setMeetingId(meetingId);
        PacketProtos.Ptf_MeetingExitReq exitReq = builder.build();
        Packet send = new Packet(16007, exitReq);
        send.setPacketID(packetId);
        send.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(send, packetId);
        if (response != null && !response.isErrorPacket()) {
            return (MeetingExitMessageEntity) parseProtocolEntity(response);
        }
        return null;
    }

    /**
     * Boolean counterpart of enterWorkgroup: the type-13103 reply is not parsed, only checked for
     * being present and not an error.
     */
    public boolean exitWorkgroup(String sessionId, String workgroupId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(workgroupId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        Ptf_WorkgroupExitReq.Builder builder = Ptf_WorkgroupExitReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(13103, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.setWorkgroupId(workgroupId);

        Ptf_WorkgroupExitReq req = builder.build();
        Packet packet = new Packet(13103, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        return true;
    }

    /**
     * 连接到IM服务器，这是一个阻塞过程。 <br>第一步，请求首个可用节点 <br>第二步，登录到节点
     */
    public final boolean connect() {
        // An expired passport stops the attempt before any network work: status code 8 is
        // broadcast through NetworkUtil and false is returned.
        if (ProtocolEngine.getInstance().passportExpired()) {
            Log.d(TAG, "connect() ---- Passport has expired.");
            NetworkUtil.postIMConnectionStatus(context, 8);
            return false;
        }
        // 登陆服务
        LogX.i(TAG, "connect().");
        // The HTTP handshake runs only when no node is registered yet; if it fails there is no
        // node to connect to and connect returns false.
        if (!isNodeRegistered()) {
            LogX.i(TAG, "connect() ---- loginCenter()");
            if (!handShakeAndSync()) {
                return false;
            }
        }

        // The loop makes at most two attempts, first the account's node and then the standby.
        // Example: primary fails and standby succeeds, so switchToStandbyNode is called and true
        // returned; both fail, so account info is removed when the network is up and false
        // returned.
        boolean standbyNode = false;
        Connection connection = null;
        boolean result;
        long startTime = System.currentTimeMillis();
        // The whole loop holds lock, so senders, collectors and isConnected wait until both
        // attempts are done; mConnection refers to each attempt's Connection as soon as it is
        // built.
        synchronized (lock) {
            while (true) {
                ConnectConfiguration config = createConfiguration(standbyNode);
                connection = mConnection = new Connection(context, config);
                result = connection.connect();
                if (result) {
                    if (standbyNode) {
                        LoginAccountManager.switchToStandbyNode();
                    }
                    // Only a successful connection gets this wrapper as its listener, which is how
                    // connectionClosedOnError reaches it later.
                    mConnection.addConnectionListener(this);
                    break;
                }
                if (!standbyNode) {
                    standbyNode = true;
                    LogX.i(TAG, "connect() ---- Retry standby node");
                } else {
                    // After the standby also fails, stored account info is dropped only when a
                    // data connection exists, the same rule disconnect applies.
                    if (NetworkUtil.isDataConnectionAvailable(context)) {
                        LoginAccountManager.removeAccountInfo();
                    }
                    break;
                }
            }
        }
        // startTime was taken before entering the lock, so the time reported under TCP_CONNECT
        // includes any wait for lock as well as both attempts.
        long endTime = System.currentTimeMillis();
        WeakNetworkManager.refreshInterfaceTimeConsuming("TCP_CONNECT", endTime - startTime);
        return result;
    }

    /**
     * Builds the settings for one attempt from the stored account; the host is the standby address
     * or the node address, as chosen. A positive SSL port wins and brings a fresh AES password
     * from getRandomKey, so every attempt, retries included, gets a new key; an SSL port of 0 or
     * less means the plain node port with no password.
     */
    public final ConnectConfiguration createConfiguration(boolean isStandbyNode) {
        ConnectConfiguration configuration = new ConnectConfiguration();
        LoginAccount account = LoginAccountManager.getAccount();
        String host = ServerAddress.host(isStandbyNode ? account.getStandbyIp() : account.getNodeIp());
        configuration.setHost(host);
        if (account.getNodeSSLPort() > 0) {
            configuration.setPort(account.getNodeSSLPort());
            configuration.setAESPassword(getRandomKey());
        } else {
            configuration.setPort(account.getNodePort());
        }
        return configuration;
    }

    /**
     * uids maps user ids to Long values that are copied as they are into the type-13001 request;
     * subscription is passed through. Returns the parsed AgentVCardRspEntity for a non-error
     * reply, null otherwise.
     */
    public AgentVCardRspEntity getAgentVCards(Map<String, Long> uids, boolean subscription) {
        if (uids == null || uids.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_AgentVCardReq.Builder builder = Ptf_AgentVCardReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(13001, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.putAllUids(uids);
        builder.setSubscription(subscription);

        Ptf_AgentVCardReq req = builder.build();
        Packet packet = new Packet(13001, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (AgentVCardRspEntity) parseProtocolEntity(response);
    }

    /**
     * Needs a session id and at least one sequence id; all ids go into one type-10021 request. The
     * reply is parsed as GetAtReadersEntity only when it is not an error packet.
     */
    public GetAtReadersEntity getAtReaders(String sessionId, List<Long> seqIds) {
        if (TextUtils.isEmpty(sessionId) || seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_AtReadersReq.Builder builder = Ptf_AtReadersReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10021, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.addAllSeqId(seqIds);

        Ptf_AtReadersReq req = builder.build();
        Packet packet = new Packet(10021, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (GetAtReadersEntity) parseProtocolEntity(response);
    }

    /**
     * Same inputs as getAtReaders but sends type 10019 and expects GetAtReadCountEntity; the
     * separate AtReadCountNotifyEntity class is what the type-12001 push listener posts.
     */
    public GetAtReadCountEntity getAtReadCount(String sessionId, List<Long> seqIds) {
        if (TextUtils.isEmpty(sessionId) || seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_AtReadCountReq.Builder builder = Ptf_AtReadCountReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10019, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);
        builder.setSessionId(sessionId);
        builder.addAllSeqId(seqIds);

        Ptf_AtReadCountReq req = builder.build();
        Packet packet = new Packet(10019, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (GetAtReadCountEntity) parseProtocolEntity(response);
    }

    /**
     * Null or empty input and no login are folded into one check. The round trip is timed and
     * logged in seconds: a 2500 ms wait is divided by 1000f and shows as 2.5s.
     */
    public FullVCardRspEntity getFullVcard(Map<String, Long> users) {
        if (users == null || users.isEmpty() || !isAuthenticated()) {
            return null;
        }
        Ptf_FullVCardReq.Builder builder = Ptf_FullVCardReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10037, hb);
        final String packetId = hb.getId();
        builder.putAllUsers(users);
        builder.setHeader(hb);

        Ptf_FullVCardReq req = builder.build();
        Packet requestPacket = new Packet(10037, req);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(hb.getV());

        long startMillis = System.currentTimeMillis();
        Packet responsePacket = sendPacketWithResponseById(requestPacket, packetId);
        LogX.d("TcpLog", "Ptf_FullVCardReq_Type: " + (System.currentTimeMillis() - startMillis) / 1000f + "s");

        if (responsePacket == null || responsePacket.isErrorPacket()) {
            return null;
        }

        return (FullVCardRspEntity) parseProtocolEntity(responsePacket);
    }

    /**
     * channelIds maps ids to Long values copied into the type-13117 request; the round trip is
     * logged in seconds in the same way as getFullVcard.
     */
    public ChannelRspEntity getChannels(Map<String, Long> channelIds) {
        if (channelIds == null || channelIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_ChannelReq.Builder builder = Ptf_ChannelReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(13117, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.putAllChannelId(channelIds);

        Ptf_ChannelReq req = builder.build();
        Packet packet = new Packet(13117, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        long startMillis = System.currentTimeMillis();
        Packet response = sendPacketWithResponseById(packet, packetId);
        LogX.d("TcpLog", "Ptf_ChannelReq_Type: " + (System.currentTimeMillis() - startMillis) / 1000f + "s");

        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (ChannelRspEntity) parseProtocolEntity(response);
    }

    /**
     * Fetches one session by id with type 15005; a non-error reply is cast to
     * DingSessionRspEntity.
     */
    public DingSessionRspEntity getDingSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DingSessionReq.Builder builder = Ptf_DingSessionReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(15005, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);
        builder.setSessionId(sessionId);

        Ptf_DingSessionReq req = builder.build();
        Packet packet = new Packet(15005, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (DingSessionRspEntity) parseProtocolEntity(response);
    }

    /**
     * pageSize must be positive; lastSeq and asc pass through unchecked, so lastSeq 0 is allowed.
     * Returns a DingSessionReplyRspEntity for a non-error reply.
     */
    public DingSessionReplyRspEntity getDingSessionReply(String sessionId, long lastSeq, int pageSize, boolean asc) {
        if (TextUtils.isEmpty(sessionId) || pageSize <= 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DingSessionReplyReq.Builder builder = Ptf_DingSessionReplyReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(15013, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.setLastSeq(lastSeq);
        builder.setPageSize(pageSize);
        builder.setAsc(asc);

        Ptf_DingSessionReplyReq req = builder.build();
        Packet packet = new Packet(15013, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (DingSessionReplyRspEntity) parseProtocolEntity(response);
    }

    /**
     * Sends the given sequence ids as the request's at-ids in type 15012; the reply uses the same
     * DingSessionReplyRspEntity class as getDingSessionReply.
     */
    public DingSessionReplyRspEntity getDingAtReplies(String sessionId, List<Long> seqIds) {
        if (TextUtils.isEmpty(sessionId) || seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DingSessionAtReplyReq.Builder builder = Ptf_DingSessionAtReplyReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(15012, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.addAllAtId(seqIds);

        Ptf_DingSessionAtReplyReq req = builder.build();
        Packet packet = new Packet(15012, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (DingSessionReplyRspEntity) parseProtocolEntity(response);
    }

    /**
     * Counterpart of getDingSession with type 18005; a non-error reply is cast to
     * DuuSessionRspEntity.
     */
    public DuuSessionRspEntity getDuuSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DuuSessionReq.Builder builder = Ptf_DuuSessionReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(18005, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);
        builder.setSessionId(sessionId);

        Ptf_DuuSessionReq req = builder.build();
        Packet packet = new Packet(18005, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (DuuSessionRspEntity) parseProtocolEntity(response);
    }

    /**
     * Counterpart of getDingSessionReply with type 18011, but the reply is not filtered for
     * errors: any reply is parsed and returned as a plain ProtocolEntity, so an ErrorEntity can
     * come back.
     */
    public ProtocolEntity getDuuSessionReply(String sessionId, long lastSeq, int pageSize, boolean asc) {
        if (TextUtils.isEmpty(sessionId) || pageSize <= 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DuuSessionReplyReq.Builder builder = Ptf_DuuSessionReplyReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(18011, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.setLastSeq(lastSeq);
        builder.setPageSize(pageSize);
        builder.setAsc(asc);

        Ptf_DuuSessionReplyReq req = builder.build();
        Packet packet = new Packet(18011, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null) {
            return null;
        }

        return parseProtocolEntity(response);
    }

    /**
     * Counterpart of getDingAtReplies with type 18009; the ids become at-ids and a non-error reply
     * is cast to DuuSessionReplyRspEntity.
     */
    public DuuSessionReplyRspEntity getDuuAtReplies(String sessionId, List<Long> seqIds) {
        if (TextUtils.isEmpty(sessionId) || seqIds == null || seqIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_DuuSessionAtReplyReq.Builder builder = Ptf_DuuSessionAtReplyReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(18009, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setSessionId(sessionId);
        builder.addAllAtId(seqIds);

        Ptf_DuuSessionAtReplyReq req = builder.build();
        Packet packet = new Packet(18009, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (DuuSessionReplyRspEntity) parseProtocolEntity(response);
    }

    /**
     * Sends a type-16023 request carrying only the header; a non-error reply becomes a
     * MeetingTokenEntity.
     */
    public MeetingTokenEntity getMeetingToken() {
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_MeetingTokenReq.Builder builder = Ptf_MeetingTokenReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(16023, hb);
        final String packetId = hb.getId();

        builder.setHeader(hb);

        Ptf_MeetingTokenReq req = builder.build();
        Packet packet = new Packet(16023, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (MeetingTokenEntity) parseProtocolEntity(response);
    }

    /**
     * Sends a type-11001 request carrying only the header; the reply is cast to GetRoomsEntity,
     * the same class getMyRooms returns.
     */
    public GetRoomsEntity getMyFavRooms() {
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_MyFavRoomsReq.Builder builder = Ptf_MyFavRoomsReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11001, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        Ptf_MyFavRoomsReq req = builder.build();
        Packet packet = new Packet(11001, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (GetRoomsEntity) parseProtocolEntity(response);
    }

    /**
     * Sends the caller's version, unchecked, with type 11057 and expects GetMyFavRoomsEntity, a
     * different class from the one getMyFavRooms returns.
     */
    public GetMyFavRoomsEntity getMyFavRoomsWithVer(long version) {
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_MyFavRoomsWithVerReq.Builder builder = Ptf_MyFavRoomsWithVerReq.newBuilder();

        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11057, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);

        builder.setVersion(version);

        Ptf_MyFavRoomsWithVerReq req = builder.build();
        Packet packet = new Packet(11057, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (GetMyFavRoomsEntity) parseProtocolEntity(response);
    }

    /**
     * Only sessionId is checked; seqId and the paging values go out as given in a type-16035
     * request, and the reply is parsed only when it is not an error packet.
     */
    public LargeRoomAtReadersRspEntity getLargeRoomAtReaders(String sessionId, long seqId, int pageNo, int pageSize, int reqType) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        Ptf_LargeRoomAtReadersReq.Builder builder = Ptf_LargeRoomAtReadersReq.newBuilder();
        Ptf_Header.Builder hb = Ptf_Header.newBuilder();
        Packet.setPtfHeader(16035, hb);
        final String packetId = hb.getId();
        builder.setHeader(hb);
        builder.setSessionId(sessionId);
        builder.setSeqId(seqId);
        builder.setPageNo(pageNo);
        builder.setPageSize(pageSize);
        builder.setReqType(reqType);
        Ptf_LargeRoomAtReadersReq req = builder.build();
        Packet packet = new Packet(16035, req);
        packet.setPacketID(packetId);
        packet.setVersion(hb.getV());
        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }
        return (LargeRoomAtReadersRspEntity) parseProtocolEntity(response);
    }
    
    /**
     * Asks for the listed rooms with type 11002. The round trip is logged in seconds, for example
     * 1200 ms shows as 1.2s, and a non-error reply is cast to GetRoomsEntity.
     */
    public GetRoomsEntity getMyRooms(ArrayList<String> roomIds) {
        if (roomIds == null || roomIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_MyRoomsReq.Builder mBuilder = PacketProtos.Ptf_MyRoomsReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11002, headerBuilder);
        String packetID = headerBuilder.getId();

        mBuilder.setHeader(headerBuilder);
        mBuilder.addAllRoomIds(roomIds);
        PacketProtos.Ptf_MyRoomsReq myRoomsReq = mBuilder.build();

        Packet mPacket = new Packet(11002, myRoomsReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeflow = System.currentTimeMillis();

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);
        long endTimeflow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_MyRoomsReq_Type: " + (float) (endTimeflow - startTimeflow) / 1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetRoomsEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Fetches one of the user's sessions by id with type 10009; a non-error reply is cast to
     * MySessionEntity.
     */
    public MySessionEntity getMySession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_MySessionReq.Builder builder = Ptf_MySessionReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10009, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSessionId(sessionId);
        Ptf_MySessionReq mySessionReq = builder.build();

        Packet mPacket = new Packet(10009, mySessionReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (MySessionEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Both timestamps go out unchecked. The elapsed time is reported to WeakNetworkManager under
     * the request name and then logged; the log reads the clock again, so its value can be
     * slightly larger than the reported one.
     */
    public MySessionSettingsRspEntity getMySessionSettings(long settingTimestamp, long groupTimestamp) {
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_MySessionSettingsReq.Builder builder = PacketProtos.Ptf_MySessionSettingsReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10042, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSettingTimestamp(settingTimestamp);
        builder.setGroupTimestamp(groupTimestamp);
        PacketProtos.Ptf_MySessionSettingsReq mySessionSettingsReq = builder.build();

        Packet mPacket = new Packet(10042, mySessionSettingsReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeflow = System.currentTimeMillis();

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        WeakNetworkManager.refreshInterfaceTimeConsuming("Ptf_MySessionSettingsReq", System.currentTimeMillis()- startTimeflow);
        long endTimeflow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_MySessionSettingsReq_Type: " + (float) (endTimeflow - startTimeflow) / 1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (MySessionSettingsRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Both sessionId and userId must be non-empty; a non-error type-10015 reply is cast to
     * ReadSeqRegionEntity.
     */
    public ReadSeqRegionEntity getReadSeqRegion(String sessionId, String userId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_SeqRegionReq.Builder builder = PacketProtos.Ptf_SeqRegionReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10015, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setSessionId(sessionId);
        builder.setUserId(userId);
        PacketProtos.Ptf_SeqRegionReq seqRegionReq = builder.build();

        Packet mPacket = new Packet(10015, seqRegionReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (ReadSeqRegionEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Sends the caller's version with type 11053 and logs the round trip in seconds; a non-error
     * reply becomes a RoomIdChatStatusEntity.
     */
    public RoomIdChatStatusEntity getRoomIdChatStatus(long version) {
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_RoomIdChatStatusReq.Builder builder = PacketProtos.Ptf_RoomIdChatStatusReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11053, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setVersion(version);
        Ptf_RoomIdChatStatusReq roomIdChatStatusReq = builder.build();

        Packet mPacket = new Packet(11053, roomIdChatStatusReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeflow = System.currentTimeMillis();
        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);
        long endTimeflow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_RoomIdChatStatusReq_Type: " + (float) (endTimeflow - startTimeflow) / 1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (RoomIdChatStatusEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * userId is sent in the request's sessionId field, and the seq values become its seq list;
     * both must be non-empty.
     */
    public RoomInviteStatusRspEntity getRoomInviteStatus(String userId, List<Long> seq) {
        if (TextUtils.isEmpty(userId) || seq == null || seq.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_RoomInviteStatusReq.Builder mBuilder = Ptf_RoomInviteStatusReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11046, headerBuilder);
        String packetID = headerBuilder.getId();

        mBuilder.setHeader(headerBuilder);
        mBuilder.setSessionId(userId);
        mBuilder.addAllSeq(seq);
        Ptf_RoomInviteStatusReq mRequest = mBuilder.build();

        Packet mPacket = new Packet(11046, mRequest);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (RoomInviteStatusRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * groupId becomes the room id and version passes through unchecked; a non-error type-11004
     * reply is cast to GetRoomMemberEntity.
     */
    public GetRoomMemberEntity getRoomMember(String groupId, long version) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomMemberReq.Builder builder = PacketProtos.Ptf_RoomMemberReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11004, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(groupId);
        builder.setVersion(version);
        PacketProtos.Ptf_RoomMemberReq groupMemberReq = builder.build();

        Packet mPacket = new Packet(11004, groupMemberReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetRoomMemberEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * groupId becomes the room id of a type-11055 request; a non-error reply is cast to
     * RoomMemberChatStatusListEntity.
     */
    public RoomMemberChatStatusListEntity getRoomMemberChatStatusList(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_RoomMemberChatStatusListReq.Builder builder = Ptf_RoomMemberChatStatusListReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11055, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(groupId);
        Ptf_RoomMemberChatStatusListReq request = builder.build();

        Packet mPacket = new Packet(11055, request);
        mPacket.setPacketID(packetId);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetId);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (RoomMemberChatStatusListEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * groupId becomes the room id of a type-11065 request; a non-error reply is cast to
     * GetRoomMemberSignatureEntity.
     */
    public GetRoomMemberSignatureEntity getRoomMemberSignature(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_RoomMemberSignatureReq.Builder builder = PacketProtos.Ptf_RoomMemberSignatureReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11065, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(groupId);
        PacketProtos.Ptf_RoomMemberSignatureReq groupMemberSignatureReq = builder.build();

        Packet mPacket = new Packet(11065, groupMemberSignatureReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetRoomMemberSignatureEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * groupId becomes the room id of a type-11006 request; a non-error reply is cast to
     * GetRoomMemberWithVCardEntity.
     */
    public GetRoomMemberWithVCardEntity getRoomMemberWithVCard(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_RoomMemberVCardReq.Builder builder = PacketProtos.Ptf_RoomMemberVCardReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11006, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(groupId);
        PacketProtos.Ptf_RoomMemberVCardReq groupMemberVCardReq = builder.build();

        Packet mPacket = new Packet(11006, groupMemberVCardReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetRoomMemberWithVCardEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Looks up notices by id in one type-11023 request; the page-based overload further down uses
     * type 11025 and a different reply class.
     */
    public RoomNoticeIdRspEntity getRoomNotices(String roomId, List<String> noticesIds) {
        if (TextUtils.isEmpty(roomId) || noticesIds == null || noticesIds.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        Ptf_RoomNoticeIdReq.Builder builder = Ptf_RoomNoticeIdReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(11023, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.addAllNoticeIds(noticesIds);
        Ptf_RoomNoticeIdReq roomNoticeIdReq = builder.build();

        Packet mPacket = new Packet(11023, roomNoticeIdReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (RoomNoticeIdRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Sends a type-10002 request carrying only the header; the reply is cast to GetVcardEntity,
     * the same class getVcards returns.
     */
    public GetVcardEntity getRosterVcards() {

        if (!isAuthenticated()) {
            return null;
        }

        Ptf_RosterVCardReq.Builder builder = PacketProtos.Ptf_RosterVCardReq.newBuilder();

        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10002, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);

        PacketProtos.Ptf_RosterVCardReq vCardReq = builder.build();

        Packet mPacket = new Packet(10002, vCardReq);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetVcardEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Sends the uids in one type-10027 request; a non-error reply is cast to
     * SaaSPermissionRspEntity.
     */
    public SaaSPermissionRspEntity getSaaSPermission(ArrayList<String> uids) {
        if (uids == null || uids.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_SaaSPermissionReq.Builder builder = Ptf_SaaSPermissionReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10027, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.addAllUserIds(uids);
        Ptf_SaaSPermissionReq request = builder.build();

        Packet mPacket = new Packet(10027, request);

        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (SaaSPermissionRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * Sends a type-13109 request carrying only the header, logs the round trip in seconds and
     * casts a non-error reply to UserAgentSessionRspEntity.
     */
    public UserAgentSessionRspEntity getUserAgentSessions() {
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_UserAgentSessionReq.Builder builder = Ptf_UserAgentSessionReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(13109, headerBuilder);
        String packetID = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        Ptf_UserAgentSessionReq req = builder.build();

        Packet mPacket = new Packet(13109, req);
        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeflow = System.currentTimeMillis();

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);

        long endTimeflow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_UserAgentSessionReq_Type: " + (float) (endTimeflow - startTimeflow) / 1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (UserAgentSessionRspEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }

    /**
     * uids maps user ids to Long values copied into the type-10001 request with the subscription
     * flag; the round trip is logged in seconds before the reply is checked.
     */
    public GetVcardEntity getVcards(Map<String, Long> uids, boolean subscription) {
        if (uids == null || uids.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        Ptf_VCardReq.Builder builder = Ptf_VCardReq.newBuilder();
        Ptf_Header.Builder headerBuilder = Ptf_Header.newBuilder();
        Packet.setPtfHeader(10001, headerBuilder);
        String packetID = headerBuilder.getId();
        builder.setHeader(headerBuilder);//设置Header
        builder.putAllUids(uids);//设置body
        builder.setSubscription(subscription);
        Ptf_VCardReq vCardReq = builder.build();

        Packet mPacket = new Packet(10001, vCardReq);

        mPacket.setPacketID(packetID);
        mPacket.setVersion(headerBuilder.getV());

        final long startTimeFlow = System.currentTimeMillis();

        Packet rspPacket = sendPacketWithResponseById(mPacket, packetID);
        final long endTimeFlow = System.currentTimeMillis();
        LogX.d("TcpLog", "Ptf_VCardReq_Type: " + (float) (endTimeFlow - startTimeFlow) /1000 + "s");

        if (rspPacket != null && !rspPacket.isErrorPacket()) {
            return (GetVcardEntity) parseProtocolEntity(rspPacket);
        }
        return null;
    }
    
    /**
     * Handles type-32 packets routed here by PacketDispatcher. When handleBindError throws
     * BindErrorException, the stack trace is printed and the wrapper disconnects. disconnect takes
     * lock again while this method holds it, which works because Java monitors are reentrant.
     */
    public final void processBindError(Packet packet) {
        synchronized (lock) {
            Connection connection = this.mConnection;
            if (connection == null) {
                return;
            }
            try {
                connection.handleBindError(packet);
            } catch (BindErrorException e) {
                e.printStackTrace();
                disconnect();
            }
        }
    }

    /**
     * Delegates to LoginAccountManager; connect uses the answer to decide whether the HTTP
     * handshake must come first.
     */
    public final boolean isNodeRegistered() {
        LogX.d(TAG, "isNodeRegistered()");
        return LoginAccountManager.isRegistered();
    }

    /**
     * True only with a connection present that reports itself connected; taken under lock, so a
     * call made during connect waits until both attempts are finished.
     */
    public boolean isConnected() {
        synchronized (lock) {
            return mConnection != null && mConnection.isConnected();
        }
    }

    /**
     * Plain read of the volatile flag with no lock; almost every request method checks it before
     * building anything.
     */
    public boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Attaches one listener per push type to the current connection and returns false when there
     * is none. Each PacketTypeListener is built with the same number as its filter, and that
     * number alone picks the case in its switch, so a new push type needs both a filter line here
     * and a case there.
     */
    public final boolean registerPacketListeners() {
        synchronized (lock) {
            if (mConnection == null) {
                return false;
            }

            // Every packet type gets its own typed listener, except type 32, which goes to the dispatcher.
            PacketTypeFilter filter;
            filter = new PacketTypeFilter(20);
            mConnection.addPacketListener(new PacketTypeListener(20), filter);

            // Type 32 skips parsing: PacketDispatcher sends it straight to processBindError.
            filter = new PacketTypeFilter(32);
            mConnection.addPacketListener(new PacketDispatcher(), filter);

            filter = new PacketTypeFilter(40);
            mConnection.addPacketListener(new PacketTypeListener(40), filter);

            filter = new PacketTypeFilter(100);
            mConnection.addPacketListener(new PacketTypeListener(100), filter);

            filter = new PacketTypeFilter(1001);
            mConnection.addPacketListener(new PacketTypeListener(1001), filter);

            filter = new PacketTypeFilter(1002);
            mConnection.addPacketListener(new PacketTypeListener(1002), filter);

            filter = new PacketTypeFilter(1003);
            mConnection.addPacketListener(new PacketTypeListener(1003), filter);

            filter = new PacketTypeFilter(1101);
            mConnection.addPacketListener(new PacketTypeListener(1101), filter);

            filter = new PacketTypeFilter(1102);
            mConnection.addPacketListener(new PacketTypeListener(1102), filter);

            filter = new PacketTypeFilter(1201);
            mConnection.addPacketListener(new PacketTypeListener(1201), filter);

            filter = new PacketTypeFilter(1301);
            mConnection.addPacketListener(new PacketTypeListener(1301), filter);

            filter = new PacketTypeFilter(1501);
            mConnection.addPacketListener(new PacketTypeListener(1501), filter);

            filter = new PacketTypeFilter(1701);
            mConnection.addPacketListener(new PacketTypeListener(1701), filter);

            filter = new PacketTypeFilter(1801);
            mConnection.addPacketListener(new PacketTypeListener(1801), filter);

            filter = new PacketTypeFilter(1803);
            mConnection.addPacketListener(new PacketTypeListener(1803), filter);

            filter = new PacketTypeFilter(1804);
            mConnection.addPacketListener(new PacketTypeListener(1804), filter);

            filter = new PacketTypeFilter(1805);
            mConnection.addPacketListener(new PacketTypeListener(1805), filter);

            filter = new PacketTypeFilter(1806);
            mConnection.addPacketListener(new PacketTypeListener(1806), filter);

            filter = new PacketTypeFilter(1807);
            mConnection.addPacketListener(new PacketTypeListener(1807), filter);

            filter = new PacketTypeFilter(1808);
            mConnection.addPacketListener(new PacketTypeListener(1808), filter);

            filter = new PacketTypeFilter(1809);
            mConnection.addPacketListener(new PacketTypeListener(1809), filter);

            filter = new PacketTypeFilter(1810);
            mConnection.addPacketListener(new PacketTypeListener(1810), filter);

            filter = new PacketTypeFilter(1811);
            mConnection.addPacketListener(new PacketTypeListener(1811), filter);

            filter = new PacketTypeFilter(1812);
            mConnection.addPacketListener(new PacketTypeListener(1812), filter);

            filter = new PacketTypeFilter(1813);
            mConnection.addPacketListener(new PacketTypeListener(1813), filter);

            filter = new PacketTypeFilter(1814);
            mConnection.addPacketListener(new PacketTypeListener(1814), filter);

            filter = new PacketTypeFilter(1815);
            mConnection.addPacketListener(new PacketTypeListener(1815), filter);

            filter = new PacketTypeFilter(1816);
            mConnection.addPacketListener(new PacketTypeListener(1816), filter);

            filter = new PacketTypeFilter(1817);
            mConnection.addPacketListener(new PacketTypeListener(1817), filter);

            filter = new PacketTypeFilter(1818);
            mConnection.addPacketListener(new PacketTypeListener(1818), filter);

            filter = new PacketTypeFilter(2001);
            mConnection.addPacketListener(new PacketTypeListener(2001), filter);

            filter = new PacketTypeFilter(2101);
            mConnection.addPacketListener(new PacketTypeListener(2101), filter);

            filter = new PacketTypeFilter(2212);
            mConnection.addPacketListener(new PacketTypeListener(2212), filter);

            filter = new PacketTypeFilter(2213);
            mConnection.addPacketListener(new PacketTypeListener(2213), filter);

            filter = new PacketTypeFilter(2214);
            mConnection.addPacketListener(new PacketTypeListener(2214), filter);

            filter = new PacketTypeFilter(2301);
            mConnection.addPacketListener(new PacketTypeListener(2301), filter);

            filter = new PacketTypeFilter(2302);
            mConnection.addPacketListener(new PacketTypeListener(2302), filter);

            filter = new PacketTypeFilter(2303);
            mConnection.addPacketListener(new PacketTypeListener(2303), filter);

            filter = new PacketTypeFilter(2304);
            mConnection.addPacketListener(new PacketTypeListener(2304), filter);

            filter = new PacketTypeFilter(2305);
            mConnection.addPacketListener(new PacketTypeListener(2305), filter);

            filter = new PacketTypeFilter(2306);
            mConnection.addPacketListener(new PacketTypeListener(2306), filter);

            filter = new PacketTypeFilter(2307);
            mConnection.addPacketListener(new PacketTypeListener(2307), filter);

            filter = new PacketTypeFilter(2308);
            mConnection.addPacketListener(new PacketTypeListener(2308), filter);

            filter = new PacketTypeFilter(2309);
            mConnection.addPacketListener(new PacketTypeListener(2309), filter);

            filter = new PacketTypeFilter(2310);
            mConnection.addPacketListener(new PacketTypeListener(2310), filter);

            filter = new PacketTypeFilter(2311);
            mConnection.addPacketListener(new PacketTypeListener(2311), filter);

            filter = new PacketTypeFilter(2312);
            mConnection.addPacketListener(new PacketTypeListener(2312), filter);

            filter = new PacketTypeFilter(2313);
            mConnection.addPacketListener(new PacketTypeListener(2313), filter);

            filter = new PacketTypeFilter(2314);
            mConnection.addPacketListener(new PacketTypeListener(2314), filter);

            filter = new PacketTypeFilter(2315);
            mConnection.addPacketListener(new PacketTypeListener(2315), filter);

            filter = new PacketTypeFilter(2316);
            mConnection.addPacketListener(new PacketTypeListener(2316), filter);

            filter = new PacketTypeFilter(2317);
            mConnection.addPacketListener(new PacketTypeListener(2317), filter);

            filter = new PacketTypeFilter(2318);
            mConnection.addPacketListener(new PacketTypeListener(2318), filter);

            filter = new PacketTypeFilter(2319);
            mConnection.addPacketListener(new PacketTypeListener(2319), filter);

            filter = new PacketTypeFilter(2320);
            mConnection.addPacketListener(new PacketTypeListener(2320), filter);

            filter = new PacketTypeFilter(2321);
            mConnection.addPacketListener(new PacketTypeListener(2321), filter);

            filter = new PacketTypeFilter(2322);
            mConnection.addPacketListener(new PacketTypeListener(2322), filter);

            filter = new PacketTypeFilter(2323);
            mConnection.addPacketListener(new PacketTypeListener(2323), filter);

            filter = new PacketTypeFilter(2324);
            mConnection.addPacketListener(new PacketTypeListener(2324), filter);

            filter = new PacketTypeFilter(2401);
            mConnection.addPacketListener(new PacketTypeListener(2401), filter);

            filter = new PacketTypeFilter(2402);
            mConnection.addPacketListener(new PacketTypeListener(2402), filter);

            filter = new PacketTypeFilter(2403);
            mConnection.addPacketListener(new PacketTypeListener(2403), filter);

            filter = new PacketTypeFilter(2404);
            mConnection.addPacketListener(new PacketTypeListener(2404), filter);

            filter = new PacketTypeFilter(3001);
            mConnection.addPacketListener(new PacketTypeListener(3001), filter);

            filter = new PacketTypeFilter(3002);
            mConnection.addPacketListener(new PacketTypeListener(3002), filter);

            filter = new PacketTypeFilter(3003);
            mConnection.addPacketListener(new PacketTypeListener(3003), filter);

            filter = new PacketTypeFilter(3005);
            mConnection.addPacketListener(new PacketTypeListener(3005), filter);

            filter = new PacketTypeFilter(9001);
            mConnection.addPacketListener(new PacketTypeListener(9001), filter);

            filter = new PacketTypeFilter(9003);
            mConnection.addPacketListener(new PacketTypeListener(9003), filter);

            filter = new PacketTypeFilter(10035);
            mConnection.addPacketListener(new PacketTypeListener(10035), filter);

            filter = new PacketTypeFilter(10040);
            mConnection.addPacketListener(new PacketTypeListener(10040), filter);

            filter = new PacketTypeFilter(10041);
            mConnection.addPacketListener(new PacketTypeListener(10041), filter);

            filter = new PacketTypeFilter(10044);
            mConnection.addPacketListener(new PacketTypeListener(10044), filter);

            filter = new PacketTypeFilter(10045);
            mConnection.addPacketListener(new PacketTypeListener(10045), filter);

            filter = new PacketTypeFilter(11014);
            mConnection.addPacketListener(new PacketTypeListener(11014), filter);

            filter = new PacketTypeFilter(11062);
            mConnection.addPacketListener(new PacketTypeListener(11062), filter);

            filter = new PacketTypeFilter(12001);
            mConnection.addPacketListener(new PacketTypeListener(12001), filter);

            filter = new PacketTypeFilter(12002);
            mConnection.addPacketListener(new PacketTypeListener(12002), filter);

            filter = new PacketTypeFilter(12003);
            mConnection.addPacketListener(new PacketTypeListener(12003), filter);

            filter = new PacketTypeFilter(12004);
            mConnection.addPacketListener(new PacketTypeListener(12004), filter);

            filter = new PacketTypeFilter(12005);
            mConnection.addPacketListener(new PacketTypeListener(12005), filter);

            filter = new PacketTypeFilter(12006);
            mConnection.addPacketListener(new PacketTypeListener(12006), filter);

            filter = new PacketTypeFilter(12007);
            mConnection.addPacketListener(new PacketTypeListener(12007), filter);

            filter = new PacketTypeFilter(12008);
            mConnection.addPacketListener(new PacketTypeListener(12008), filter);

            filter = new PacketTypeFilter(12009);
            mConnection.addPacketListener(new PacketTypeListener(12009), filter);

            filter = new PacketTypeFilter(12010);
            mConnection.addPacketListener(new PacketTypeListener(12010), filter);

            filter = new PacketTypeFilter(12013);
            mConnection.addPacketListener(new PacketTypeListener(12013), filter);

            filter = new PacketTypeFilter(12014);
            mConnection.addPacketListener(new PacketTypeListener(12014), filter);

            filter = new PacketTypeFilter(13000);
            mConnection.addPacketListener(new PacketTypeListener(13000), filter);

            filter = new PacketTypeFilter(15002);
            mConnection.addPacketListener(new PacketTypeListener(15002), filter);

            filter = new PacketTypeFilter(15003);
            mConnection.addPacketListener(new PacketTypeListener(15003), filter);

            filter = new PacketTypeFilter(15007);
            mConnection.addPacketListener(new PacketTypeListener(15007), filter);

            filter = new PacketTypeFilter(15010);
            mConnection.addPacketListener(new PacketTypeListener(15010), filter);

            filter = new PacketTypeFilter(15020);
            mConnection.addPacketListener(new PacketTypeListener(15020), filter);

            filter = new PacketTypeFilter(15022);
            mConnection.addPacketListener(new PacketTypeListener(15022), filter);

            filter = new PacketTypeFilter(15024);
            mConnection.addPacketListener(new PacketTypeListener(15024), filter);

            filter = new PacketTypeFilter(15030);
            mConnection.addPacketListener(new PacketTypeListener(15030), filter);

            filter = new PacketTypeFilter(16002);
            mConnection.addPacketListener(new PacketTypeListener(16002), filter);

            filter = new PacketTypeFilter(16006);
            mConnection.addPacketListener(new PacketTypeListener(16006), filter);

            filter = new PacketTypeFilter(16030);
            mConnection.addPacketListener(new PacketTypeListener(16030), filter);

            filter = new PacketTypeFilter(16033);
            mConnection.addPacketListener(new PacketTypeListener(16033), filter);

            filter = new PacketTypeFilter(16038);
            mConnection.addPacketListener(new PacketTypeListener(16038), filter);

            filter = new PacketTypeFilter(16040);
            mConnection.addPacketListener(new PacketTypeListener(16040), filter);

            filter = new PacketTypeFilter(18002);
            mConnection.addPacketListener(new PacketTypeListener(18002), filter);

            filter = new PacketTypeFilter(18003);
            mConnection.addPacketListener(new PacketTypeListener(18003), filter);

            filter = new PacketTypeFilter(18007);
            mConnection.addPacketListener(new PacketTypeListener(18007), filter);

            filter = new PacketTypeFilter(18008);
            mConnection.addPacketListener(new PacketTypeListener(18008), filter);

            filter = new PacketTypeFilter(18016);
            mConnection.addPacketListener(new PacketTypeListener(18016), filter);

            filter = new PacketTypeFilter(18022);
            mConnection.addPacketListener(new PacketTypeListener(18022), filter);

            filter = new PacketTypeFilter(18024);
            mConnection.addPacketListener(new PacketTypeListener(18024), filter);

            filter = new PacketTypeFilter(18026);
            mConnection.addPacketListener(new PacketTypeListener(18026), filter);

            filter = new PacketTypeFilter(18028);
            mConnection.addPacketListener(new PacketTypeListener(18028), filter);

            filter = new PacketTypeFilter(18030);
            mConnection.addPacketListener(new PacketTypeListener(18030), filter);

            filter = new PacketTypeFilter(18032);
            mConnection.addPacketListener(new PacketTypeListener(18032), filter);

            filter = new PacketTypeFilter(18034);
            mConnection.addPacketListener(new PacketTypeListener(18034), filter);

            filter = new PacketTypeFilter(18036);
            mConnection.addPacketListener(new PacketTypeListener(18036), filter);

            filter = new PacketTypeFilter(18042);
            mConnection.addPacketListener(new PacketTypeListener(18042), filter);

            // Reached only after every listener has been added while lock is held, so login sees a
            // connection that is wired for all push types at once.
            return true;
        }
    }

    /**
     * Runs the HTTP handshake and, on success, stores the account before connect picks a node.
     * Company settings and the function list are each refreshed only when the reply carries them,
     * and the synced flag is set only together with the function list. A null reply gives false;
     * otherwise the reply's own success flag is returned, and a failed handshake leaves stored
     * data untouched.
     */
    public final boolean handShakeAndSync() {
        HandShakeEntity entity = HttpExecutorManager.handShake();
        if (entity == null) {
            return false;
        }

        boolean success = entity.isSuccess();
        if (success) {
            LoginAccountManager.saveAccount(entity.getAccount());
            HashMap<String, String> authedPlaces = entity.getAuths();
            HashMap<String, Integer> companySettings = entity.getCompanySettings();
            if (companySettings != null) {
                FunctionManager.refreshCompanySettingList(companySettings);
            }
            if (null != authedPlaces) {
                FunctionManager.refreshFunctionList(authedPlaces);
                FunctionManager.setHasSyncCAuth(true);
            }
        }
        return success;
    }

    /**
     * Shared decoder for every reply and push. The parser is chosen by the packet's message type,
     * not by the request that caused it, so an error reply is decoded by the parser its own type
     * maps to, which is why callers here can receive an ErrorEntity. Returns null for a null
     * packet or an unsupported type, logging the latter.
     */
    public final ProtocolEntity parseProtocolEntity(Packet packet) {
        if (packet == null) {
            return null;
        }

        ContentParser contentParser = ParserManager.getInstance().getContentParser(packet.getMessageType());
        if (contentParser == null) {
            LogX.w(TAG, "Not supported MessageType:" + packet.getMessageType());
            return null;
        }
        return contentParser.parse(packet.getMessage());
    }

    /**
     * Joins by uid with type 11039; the reply is returned parsed even when it is an error packet,
     * and null means invalid input, no login or no reply.
     */
    public ProtocolEntity joinRoom(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }

        if (!isAuthenticated()) {
            return null;
        }

        // id=11039 | PTF 加入房间请求
        PacketProtos.Ptf_RoomJoinReq.Builder builder = PacketProtos.Ptf_RoomJoinReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11039, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setUuid(uid);
        PacketProtos.Ptf_RoomJoinReq message = builder.build();
        Packet packet = new Packet(11039, message);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());
        Packet result = sendPacketWithResponseById(packet, packetId);
        if (result == null) {
            return null;
        }

        return parseProtocolEntity(result);
    }

    /**
     * Leaving is a removal of the current user: removeRoomMember is called with the logged-in uid,
     * so it also needs login and posts MucRemoveRoomMemberEntityEvent on success.
     */
    public boolean leaveRoom(String roomUid) {
        if (TextUtils.isEmpty(roomUid)) {
            return false;
        }

        return removeRoomMember(roomUid, LoginAccountManager.getAccount().getUid());
    }

    /**
     * @param roomid 房间号
     */
    public ProtocolEntity joinRoomByRoomNumber(String roomid) {
        // roomid is sent as the room number of a type-11060 request; like joinRoom, an error reply
        // is parsed and returned rather than turned into null.
        if (TextUtils.isEmpty(roomid)) {
            return null;
        }

        if (!isAuthenticated()) {
            return null;
        }

        // id=11060 | PTF	使用房号加入房间
        PacketProtos.Ptf_RoomJoinByRoomNumberReq.Builder roomJoinBuilder = PacketProtos.Ptf_RoomJoinByRoomNumberReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11060, headerBuilder);
        String packetId = headerBuilder.getId();
        roomJoinBuilder.setHeader(headerBuilder);
        roomJoinBuilder.setRoomNo(roomid);
        PacketProtos.Ptf_RoomJoinByRoomNumberReq protoPacket = roomJoinBuilder.build();
        Packet packet = new Packet(11060, protoPacket);
        packet.setPacketID(packetId);
        packet.setVersion(headerBuilder.getV());
        Packet result = sendPacketWithResponseById(packet, packetId);
        if (result == null) {
            return null;
        }
        return parseProtocolEntity(result);
    }

    /**
     * Synchronized on the wrapper, so two login calls do not interleave, but it does not hold
     * lock, so other threads can still send while it runs. Returns true at once when already
     * authenticated.
     */
    public synchronized boolean login(boolean isAutoLogin) {
        if (isAuthenticated()) {
            return true;
        }
        while (true) {
            // A connection left from an earlier run is closed first, which also clears account
            // info when the network is up and resets the flag.
            if (isConnected()) {
                disconnect();
            }

            // A false from connect, such as an expired passport, a failed handshake or both nodes
            // failing, ends the login with false.
            if (connect()) {
                try {
                    // isAutoLogin is handed to bind as its needResponse argument; a false from
                    // bind, including no connection, ends the login.
                    if (!bindConnection(isAutoLogin))
                        return false;
                } catch (BindErrorException e) {
                    // Error code 102 from the node triggers another login attempt.
                    if (e.getEntity().getCode() == ProtocolResultCode.BIND_INVALID_TICKET) {
                        // continue restarts from the top, so the failed connection is disconnected
                        // and connect runs again, handshake included when no node is registered;
                        // any other bind error ends the login.
                        LogX.d(TAG, "login() ---- we fail to login node, retry auto-login.");
                        continue;
                    }
                    return false;
                }

                // Push listeners are attached before the flag is set, so by the time requests are
                // allowed the connection already routes pushed packets to events.
                if (!registerPacketListeners())
                    return false;

                // authenticated becomes true only here; every earlier exit leaves it false.
                setAuthenticated(true);
                return true;
            }
            return false;
        }
    }


    /**
     * Hands the packet to the current connection under lock. With no connection the packet is
     * dropped without notice, so the fire-and-forget senders here can return true for a packet
     * that never left.
     */
    public final void sendPacket(Packet packet) {
        synchronized (lock) {
            Connection connection = mConnection;
            if (connection != null) {
                connection.sendPacket(packet);
            }
        }
    }

    /**
     * apply is passed through; the type-16014 reply is parsed even when it is an error packet.
     */
    public ProtocolEntity meetingApplySpeakReq(String meetingId, boolean apply) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingApplySpeakReq.Builder builder = PacketProtos.Ptf_MeetingApplySpeakReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16014, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setApply(apply);

        PacketProtos.Ptf_MeetingApplySpeakReq payload = builder.build();

        Packet packet = new Packet(16014, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * Needs a meeting id and at least one non-empty host id. Each host id is set when it is
     * non-null, so a call that only adds a host passes removeHostId as null to leave that field
     * unset; the reply is returned parsed, errors included.
     */
    public ProtocolEntity meetingChangeHost(String meetingId, String addHostId, String removeHostId) {
        if (TextUtils.isEmpty(meetingId)
                || (TextUtils.isEmpty(addHostId) && TextUtils.isEmpty(removeHostId))) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingChangeHostReq.Builder builder = PacketProtos.Ptf_MeetingChangeHostReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16016, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        if (null != addHostId) {
            builder.setAddHostId(addHostId);
        }
        if (null != removeHostId) {
            builder.setRemoveHostId(removeHostId);
        }

        PacketProtos.Ptf_MeetingChangeHostReq payload = builder.build();

        Packet packet = new Packet(16016, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * Same shape as meetingChangeHost with type 16015: at least one non-empty speaker id, each id
     * set only when non-null, and the reply returned parsed, errors included.
     */
    public ProtocolEntity meetingChangeSpeaker(String meetingId, String addSpeakerId, String removeSpeakerId) {
        if (TextUtils.isEmpty(meetingId)
                || (TextUtils.isEmpty(addSpeakerId) && TextUtils.isEmpty(removeSpeakerId))) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingChangeSpeakerReq.Builder builder = PacketProtos.Ptf_MeetingChangeSpeakerReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16015, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        if (null != addSpeakerId) {
            builder.setAddSpeakerId(addSpeakerId);
        }
        if (null != removeSpeakerId) {
            builder.setRemoveSpeakerId(removeSpeakerId);
        }

        PacketProtos.Ptf_MeetingChangeSpeakerReq payload = builder.build();

        Packet packet = new Packet(16015, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * subject, roomKey and deviceInfo are required; type, force, mode, roomType and source go out
     * unchecked. userIds is added only when it holds at least one id, and the reply is returned
     * parsed even when it is an error.
     */
    public ProtocolEntity meetingCreateReq(String subject, int type, boolean force,
            List<String> userIds, String roomKey, String deviceInfo, int mode,
            int roomType, int source) {
        if (TextUtils.isEmpty(subject)
                || TextUtils.isEmpty(roomKey) || TextUtils.isEmpty(deviceInfo)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingCreateReq.Builder builder = PacketProtos.Ptf_MeetingCreateReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16001, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setSubject(subject);
        builder.setType(type);
        builder.setForce(force);

        if (userIds != null && !userIds.isEmpty()) {
            builder.addAllUserIds(userIds);
        }

        builder.setRoomKey(roomKey);
        builder.setDeviceInfo(deviceInfo);
        builder.setMode(mode);
        builder.setRoomType(roomType);
        builder.setSource(source);

        PacketProtos.Ptf_MeetingCreateReq payload = builder.build();

        Packet packet = new Packet(16001, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * Sends the meeting id as type 16011 and returns the parsed reply, errors included; null means
     * invalid input, no login or no reply.
     */
    public ProtocolEntity meetingDismissReq(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingDismissReq.Builder builder = PacketProtos.Ptf_MeetingDismissReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16011, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);

        PacketProtos.Ptf_MeetingDismissReq payload = builder.build();

        Packet packet = new Packet(16011, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * Returns a MeetingFreeTalkSettingMessageEntity for a non-error reply without posting; the
     * type-2318 push listener posts the same class.
     */
    public MeetingFreeTalkSettingMessageEntity meetingFreeTalkSettingReq(String meetingId, boolean freeTalk) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingFreeTalkSettingReq.Builder builder = PacketProtos.Ptf_MeetingFreeTalkSettingReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16019, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setFreeTalk(freeTalk);

        PacketProtos.Ptf_MeetingFreeTalkSettingReq payload = builder.build();

        Packet packet = new Packet(16019, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return null;
        }

        return (MeetingFreeTalkSettingMessageEntity) parseProtocolEntity(ret);
    }

    /**
     * Returns a MeetingInfoRspEntity for a non-error type-16021 reply; any other outcome gives
     * null.
     */
    public MeetingInfoRspEntity meetingInfoReq(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingInfoReq.Builder builder = PacketProtos.Ptf_MeetingInfoReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16021, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);

        PacketProtos.Ptf_MeetingInfoReq payload = builder.build();

        Packet packet = new Packet(16021, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return null;
        }

        return (MeetingInfoRspEntity) parseProtocolEntity(ret);
    }

    /**
     * Needs a meeting id and at least one user id; the type-16003 reply is returned parsed, errors
     * included.
     */
    public ProtocolEntity meetingInviteReq(String meetingId, List<String> userIds) {
        if (TextUtils.isEmpty(meetingId) || (userIds == null || userIds.isEmpty())) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingInviteReq.Builder builder = PacketProtos.Ptf_MeetingInviteReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16003, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.addAllUserIds(userIds);

        PacketProtos.Ptf_MeetingInviteReq payload = builder.build();

        Packet packet = new Packet(16003, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * Boolean form: a non-error type-16041 reply means true and is not parsed; the related push
     * type 2322 is handled by the listener.
     */
    public boolean meetingInviteShareScreenReq(String meetingId, String invitedUserId) {
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(invitedUserId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_MeetingInviteShareScreenReq.Builder builder = PacketProtos.Ptf_MeetingInviteShareScreenReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16041, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setInvitedUserId(invitedUserId);

        PacketProtos.Ptf_MeetingInviteShareScreenReq payload = builder.build();

        Packet packet = new Packet(16041, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * Joins by meeting number. The password is set only when non-empty, so an empty string means
     * none. version is the caller's value for the request body and is separate from the packet
     * version taken from the header.
     */
    public ProtocolEntity meetingJoinReq(String meetingNumber, String password,
            boolean force, String deviceInfo, int version) {
        if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(deviceInfo)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingJoinReq.Builder builder = PacketProtos.Ptf_MeetingJoinReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16005, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingNumber(meetingNumber);
        if (!TextUtils.isEmpty(password)) {
            builder.setPassword(password);
        }
        builder.setForce(force);

        builder.setDeviceInfo(deviceInfo);
        builder.setVersion(version);

        PacketProtos.Ptf_MeetingJoinReq payload = builder.build();

        Packet packet = new Packet(16005, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * Both the meeting id and kickId are required; the type-16008 reply is returned parsed, errors
     * included.
     */
    public ProtocolEntity meetingKickReq(String meetingId, String kickId) {
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(kickId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingKickReq.Builder builder = PacketProtos.Ptf_MeetingKickReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16008, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setKickId(kickId);

        PacketProtos.Ptf_MeetingKickReq payload = builder.build();

        Packet packet = new Packet(16008, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * Boolean form like meetingInviteShareScreenReq, with type 16043 and the sharing user's id;
     * the reply is checked but not parsed.
     */
    public boolean meetingKickShareScreenReq(String meetingId, String shareUserId) {
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(shareUserId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_MeetingKickShareScreenReq.Builder builder = PacketProtos.Ptf_MeetingKickShareScreenReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16043, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setShareUserId(shareUserId);

        PacketProtos.Ptf_MeetingKickShareScreenReq payload = builder.build();

        Packet packet = new Packet(16043, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * The lock parameter shadows the lock field inside this method; here it is only the boolean
     * sent as locked in the type-16009 request.
     */
    public ProtocolEntity meetingLockReq(String meetingId, boolean lock) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingLockReq.Builder builder = PacketProtos.Ptf_MeetingLockReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16009, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setLocked(lock);

        PacketProtos.Ptf_MeetingLockReq payload = builder.build();

        Packet packet = new Packet(16009, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * Only meetingId is checked; muteUserId and muteState go out as given, and a non-error reply
     * is cast to MeetingMuteAudioMessageEntity.
     */
    public MeetingMuteAudioMessageEntity meetingMuteAudio(String meetingId,
            String muteUserId, boolean muteState) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingMuteAudioReq.Builder builder = PacketProtos.Ptf_MeetingMuteAudioReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16012, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setMuteUserId(muteUserId);
        builder.setMuteState(muteState);

        PacketProtos.Ptf_MeetingMuteAudioReq payload = builder.build();

        Packet packet = new Packet(16012, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return null;
        }

        return (MeetingMuteAudioMessageEntity) parseProtocolEntity(ret);
    }

    /**
     * Opens a call to one user with type 17001; getUserId, roomKey and deviceInfo must be
     * non-empty, and an error reply is returned parsed.
     */
    public ProtocolEntity meetingP2PCallReq(String getUserId, int type, String roomKey,
            boolean force, String deviceInfo) {
        if (TextUtils.isEmpty(getUserId)
                || TextUtils.isEmpty(roomKey) || TextUtils.isEmpty(deviceInfo)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingP2PCallReq.Builder builder = PacketProtos.Ptf_MeetingP2PCallReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(17001, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setUserId(getUserId);
        builder.setType(type);
        builder.setRoomKey(roomKey);
        builder.setForce(force);
        builder.setDeviceInfo(deviceInfo);

        PacketProtos.Ptf_MeetingP2PCallReq payload = builder.build();

        Packet packet = new Packet(17001, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null) {
            return null;
        }

        return parseProtocolEntity(ret);
    }

    /**
     * An empty or null password leaves the field unset in the type-16020 request; a non-error
     * reply becomes a MeetingPasswordSettingMessageEntity.
     */
    public MeetingPasswordSettingMessageEntity meetingPasswordSettingReq(String meetingId, String password) {
        if (TextUtils.isEmpty(meetingId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingPasswordSettingReq.Builder builder = PacketProtos.Ptf_MeetingPasswordSettingReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16020, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        if (!TextUtils.isEmpty(password)) {
            builder.setPassword(password);
        }

        PacketProtos.Ptf_MeetingPasswordSettingReq payload = builder.build();

        Packet packet = new Packet(16020, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return null;
        }

        return (MeetingPasswordSettingMessageEntity) parseProtocolEntity(ret);
    }

    /**
     * Boolean form with type 16042: a non-error reply gives true without parsing.
     */
    public boolean meetingRejectShareScreenReq(String meetingId, String toUserId) {
        if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(toUserId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_MeetingRejectShareScreenReq.Builder builder = PacketProtos.Ptf_MeetingRejectShareScreenReq.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16042, ptfBuilder);
        String messageID = ptfBuilder.getId();
        builder.setHeader(ptfBuilder);

        builder.setMeetingId(meetingId);
        builder.setToUserId(toUserId);

        PacketProtos.Ptf_MeetingRejectShareScreenReq payload = builder.build();

        Packet packet = new Packet(16042, payload);
        packet.setPacketID(messageID);
        packet.setVersion(ptfBuilder.getV());
        Packet ret = sendPacketWithResponseById(packet, messageID);
        if (ret == null || ret.isErrorPacket()) {
            return false;
        }
        return true;
    }
    /**
     * Value 15 * 1000 = 15000, handed to nextResult by both send-and-wait helpers and by each page
     * wait in getMySessions; a slower reply is not returned to the caller.
     */
    private static final int PACKET_REPLY_TIMEOUT = 15 * 1000;

    /**
     * subject must be non-empty; a non-error type-16027 reply is cast to MeetingRoomKeyRspEntity.
     */
    public MeetingRoomKeyRspEntity meetingRoomKeyReq(String subject) {
        if (TextUtils.isEmpty(subject)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_MeetingRoomKeyReq.Builder builder = PacketProtos.Ptf_MeetingRoomKeyReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16027, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSubject(subject);

        PacketProtos.Ptf_MeetingRoomKeyReq request = builder.build();
        Packet packet = new Packet(16027, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MeetingRoomKeyRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * meetingNumber is sent in the meetingId field; streamId is optional and left unset when null.
     */
    public MeetingScreenShareMessageEntity meetingScreenShare(String meetingNumber, String streamId) {
        if (TextUtils.isEmpty(meetingNumber)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingScreenShareReq.Builder builder = PacketProtos.Ptf_MeetingScreenShareReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16013, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setMeetingId(meetingNumber);
        if (streamId != null) {
            builder.setStreamId(streamId);
        }

        PacketProtos.Ptf_MeetingScreenShareReq request = builder.build();
        Packet packet = new Packet(16013, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MeetingScreenShareMessageEntity) parseProtocolEntity(packet1);
    }

    /**
     * type becomes the subType and content__ the body; both meetingNumber and content__ must be
     * non-empty, and a non-error reply becomes a MeetingRoomMessageEntity.
     */
    public MeetingRoomMessageEntity meetingSendMessageReq(String meetingNumber, int type, String content__) {
        if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(content__)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingSendMessageReq.Builder builder = PacketProtos.Ptf_MeetingSendMessageReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16017, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setMeetingId(meetingNumber);
        builder.setSubType(type);
        builder.setBody(content__);

        PacketProtos.Ptf_MeetingSendMessageReq request = builder.build();
        Packet packet = new Packet(16017, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MeetingRoomMessageEntity) parseProtocolEntity(packet1);
    }

    /**
     * who is sent as transferId and meetingNumber as meetingId; the type-16010 reply is returned
     * parsed, errors included.
     */
    public ProtocolEntity meetingTransferReq(String meetingNumber, String who) {
        if (TextUtils.isEmpty(meetingNumber) || TextUtils.isEmpty(who)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingTransferReq.Builder builder = PacketProtos.Ptf_MeetingTransferReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16010, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setMeetingId(meetingNumber);
        builder.setTransferId(who);

        PacketProtos.Ptf_MeetingTransferReq request = builder.build();
        Packet packet = new Packet(16010, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null) {
            return null;
        }
        return parseProtocolEntity(packet1);
    }

    /**
     * The flag b is sent as the watermark setting; a non-error type-16018 reply is cast to
     * MeetingWatermarkSettingMessageEntity.
     */
    public MeetingWatermarkSettingMessageEntity meetingWatermarkSettingReq(String meetingNumber, boolean b) {
        if (TextUtils.isEmpty(meetingNumber)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingWatermarkSettingReq.Builder builder = PacketProtos.Ptf_MeetingWatermarkSettingReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16018, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setMeetingId(meetingNumber);
        builder.setWatermark(b);

        PacketProtos.Ptf_MeetingWatermarkSettingReq request = builder.build();
        Packet packet = new Packet(16018, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MeetingWatermarkSettingMessageEntity) parseProtocolEntity(packet1);
    }

    /**
     * Like sendPacketWithResponseById but matching on packet type, for requests that carry no id,
     * as in pingServer. The first packet of that type after the collector exists is taken,
     * whichever request it answers.
     */
    public final Packet sendPacketWithResponseByType(final Packet packet, int type) {
        if (packet == null) {
            LogX.w(TAG, "sendPacketWithResponse() ---- invalid param!");
            return null;
        }
        PacketCollector collector =
                createPacketCollector(new PacketTypeFilter(type));
        if (collector == null) {
            return null;
        }
        // Sent only after the collector is registered, so a reply that comes back at once cannot
        // slip past it.
        sendPacket(packet);
        Packet response = collector.nextResult(PACKET_REPLY_TIMEOUT);
        // cancel releases the collector whether or not a reply came.
        collector.cancel();
        return response;
    }

    /**
     * Core of every waiting request here. A null packet or empty id logs a warning and returns
     * null, and no connection means no collector and null. The collector filters on the id the
     * caller put into the header, so replies to other requests in flight go to their own
     * collectors.
     */
    public final Packet sendPacketWithResponseById(final Packet packet, String packetId) {
        if (packet == null || TextUtils.isEmpty(packetId)) {
            LogX.w(TAG, "sendPacketWithResponse() ---- invalid param!");
            return null;
        }
        PacketCollector collector =
                createPacketCollector(new PacketIDFilter(packetId));
        if (collector == null) {
            return null;
        }
        sendPacket(packet);
        // Blocks the calling thread; a request made on a UI thread holds it for up to
        // PACKET_REPLY_TIMEOUT.
        Packet response = collector.nextResult(PACKET_REPLY_TIMEOUT);
        collector.cancel();
        return response;
    }

    /**
     * Returns false without sending when not logged in or when there is no data connection.
     * Otherwise a bare type-1 packet, with no protobuf body and no id, is sent, and any non-error
     * type-1 packet that arrives counts as the answer.
     */
    public boolean pingServer() {
        if (!isAuthenticated()) {
            return false;
        }
        if (!NetworkUtil.isDataConnectionAvailable(context)) {
            return false;
        }
        Packet packet = new Packet(1);
        Packet response = sendPacketWithResponseByType(packet, 1);
        return response != null && !response.isErrorPacket();
    }

    /**
     * jid is the session id; sequence and size must both be positive. region is sent as
     * deleteRegion only when non-empty.
     */
    public MessageHistoryQueryRspEntity queryHistoryMessages(String jid, long sequence, String region, int size) {
        if (TextUtils.isEmpty(jid) || sequence <= 0 || size <= 0) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_MessageHistoryQueryReq.Builder builder = PacketProtos.Ptf_MessageHistoryQueryReq.newBuilder();

        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10053, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSessionId(jid);
        builder.setSequence(sequence);
        if (!TextUtils.isEmpty(region)) {
            builder.setDeleteRegion(region);
        }
        builder.setSize(size);

        PacketProtos.Ptf_MessageHistoryQueryReq request = builder.build();
        Packet packet = new Packet(10053, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MessageHistoryQueryRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * Both jid and region are required; region is sent as seqRegion in a type-10025 request, and a
     * non-error reply becomes a MessageQueryRspEntity.
     */
    public MessageQueryRspEntity queryMessages(String jid, String region) {
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(region)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_MessageQueryReq.Builder builder = PacketProtos.Ptf_MessageQueryReq.newBuilder();

        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10025, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSessionId(jid);
        builder.setSeqRegion(region);

        PacketProtos.Ptf_MessageQueryReq request = builder.build();

        Packet packet = new Packet(10025, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (MessageQueryRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * redPacketId is sent in the request's sessionId field of a type-10031 request.
     */
    public RedPacketReceiveRspEntity queryRedPacketReceiveMessages(String redPacketId) {
        if (TextUtils.isEmpty(redPacketId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RedPacketReceiveReq.Builder builder = PacketProtos.Ptf_RedPacketReceiveReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10031, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setSessionId(redPacketId);

        PacketProtos.Ptf_RedPacketReceiveReq request = builder.build();
        Packet packet = new Packet(10031, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (RedPacketReceiveRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * Returns whatever the reply parses to, errors included; null means invalid input, no login or
     * no reply.
     */
    public ProtocolEntity queryTopicInfo(String jid, String topicId) {
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(topicId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_TopicInfoQueryReq.Builder builder = PacketProtos.Ptf_TopicInfoQueryReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11033, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(jid);
        builder.setTopicId(topicId);

        PacketProtos.Ptf_TopicInfoQueryReq request = builder.build();

        Packet packet = new Packet(11033, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null) {
            return null;
        }
        ProtocolEntity parseProtocolEntity = parseProtocolEntity(packet1);
        // For a non-error entity, the topic bean is given the room jid that was sent, so callers
        // get it filled in along with the topic data.
        if (parseProtocolEntity != null && !(parseProtocolEntity instanceof ErrorEntity)) {
            ((TopicInfoQueryRspEntity) parseProtocolEntity).getRoomTopicBean().setRoomJid(jid);
        }
        return parseProtocolEntity;
    }

    /**
     * seqId, limit and isAsc go out unchecked as seqId, pageSize and asc; a non-error reply
     * becomes a TopicMessageQueryRspEntity.
     */
    public TopicMessageQueryRspEntity queryTopicMessages(String jid, String topicId, long seqId, int limit, boolean isAsc) {
        if (TextUtils.isEmpty(jid) || TextUtils.isEmpty(topicId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_TopicMessageQueryReq.Builder builder = PacketProtos.Ptf_TopicMessageQueryReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11031, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(jid);
        builder.setTopicId(topicId);
        builder.setSeqId(seqId);
        builder.setPageSize(limit);
        builder.setAsc(isAsc);

        PacketProtos.Ptf_TopicMessageQueryReq request = builder.build();

        Packet msg = new Packet(11031, request);
        msg.setPacketID(id);
        msg.setVersion(headerBuilder.getV());

        Packet packet1 = sendPacketWithResponseById(msg, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (TopicMessageQueryRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * offset, limit, isAsc and isWithCount go out unchecked as offset, pageSize, asc and withCount
     * in a type-11029 request.
     */
    public TopicQueryRspEntity queryTopics(String jid, int offset, int limit, boolean isAsc, boolean isWithCount) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_TopicQueryReq.Builder builder = PacketProtos.Ptf_TopicQueryReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11029, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(jid);
        builder.setOffset(offset);
        builder.setPageSize(limit);
        builder.setAsc(isAsc);
        builder.setWithCount(isWithCount);

        PacketProtos.Ptf_TopicQueryReq request = builder.build();

        Packet packet = new Packet(11029, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (TopicQueryRspEntity) parseProtocolEntity(packet1);
    }

    /**
     * aimIds go into the request's resignIds list for type 11019; a non-error reply gives true,
     * with no parsing and no event.
     */
    public boolean removeDismission(String roomId, List<String> aimIds) {
        if (TextUtils.isEmpty(roomId) || aimIds == null || aimIds.isEmpty()) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RoomResignReq.Builder builder = PacketProtos.Ptf_RoomResignReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11019, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.addAllResignIds(aimIds);

        PacketProtos.Ptf_RoomResignReq request = builder.build();
        Packet packet = new Packet(11019, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * Detaches a listener through the connection's removeListenerWrapper; with no connection
     * nothing happens.
     */
    public void removePacketListener(PacketListener packetListener) {
        synchronized (lock) {
            if (mConnection == null) {
                return;
            }
            mConnection.removeListenerWrapper(packetListener);
        }
    }

    /**
     * memberJid is sent as kickId. On success the parsed entity is cast to
     * MucRemoveRoomMemberEntity and posted, as type-1811 pushes also are; leaveRoom relies on this
     * for the current user.
     */
    public boolean removeRoomMember(String roomId, String memberJid) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(memberJid)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomKickReq.Builder builder = PacketProtos.Ptf_RoomKickReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11015, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.setKickId(memberJid);

        PacketProtos.Ptf_RoomKickReq request = builder.build();
        Packet packet = new Packet(11015, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return false;
        }
        ProtocolEntity entity = parseProtocolEntity(packet1);
        if (entity == null) {
            return false;
        }
        EventUtils.postEvent(new ProtocolEvents.MucRemoveRoomMemberEntityEvent((MucRemoveRoomMemberEntity) entity));
        return true;
    }

    /**
     * List form of removeRoomMember with type 11061: the parsed reply is posted as
     * RoomQuitListMessageEvent, the same event the type-11062 push produces, and also returned.
     */
    public RoomQuitListMessageEntity removeRoomMembers(String roomId, ArrayList<String> kickIdList) {
        if (TextUtils.isEmpty(roomId) || kickIdList == null || kickIdList.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_RoomKickListReq.Builder builder = PacketProtos.Ptf_RoomKickListReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11061, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.addAllKickIdList(kickIdList);

        PacketProtos.Ptf_RoomKickListReq request = builder.build();
        Packet packet = new Packet(11061, request);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        ProtocolEntity entity = parseProtocolEntity(packet1);
        if (entity == null) {
            return null;
        }
        EventUtils.postEvent(new ProtocolEvents.RoomQuitListMessageEvent((RoomQuitListMessageEntity) entity));
        return (RoomQuitListMessageEntity) entity;
    }

    /**
     * atAll is sent as atAllDisable; a non-error type-15029 reply becomes a
     * RoomMemberAtAllDisableMessageEntity, the class type-15030 pushes are posted as.
     */
    public RoomMemberAtAllDisableMessageEntity roomAtAllDisable(String roomId, boolean atAll) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomMemberAtAllDisableReq.Builder builder = PacketProtos.Ptf_RoomMemberAtAllDisableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15029, headerBuilder);
        String id = headerBuilder.getId();

        builder.setHeader(headerBuilder);
        builder.setRoomId(roomId);
        builder.setAtAllDisable(atAll);

        PacketProtos.Ptf_RoomMemberAtAllDisableReq msg = builder.build();
        Packet packet = new Packet(15029, msg);
        packet.setPacketID(id);
        packet.setVersion(headerBuilder.getV());
        Packet packet1 = sendPacketWithResponseById(packet, id);
        if (packet1 == null || packet1.isErrorPacket()) {
            return null;
        }
        return (RoomMemberAtAllDisableMessageEntity) parseProtocolEntity(packet1);
    }

    /**
     * 设置群禁言
     *
     * @param groupId
     *            群ID
     * @param value
     *            true：禁言，false：取消禁言
     * @return 成功时返回解析后的实体，否则为null
     */
    public RoomChatDisableMessageEntity roomChatDisable(String groupId, boolean value) {
        // Sends type 11050 and returns the parsed entity for a non-error reply without posting;
        // the type-1812 push listener posts the same class.
        if(TextUtils.isEmpty(groupId)){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_RoomChatDisableReq.Builder builder = PacketProtos.Ptf_RoomChatDisableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11050, head);
        String messageId = head.getId();
        builder.setHeader(head);
        builder.setRoomId(groupId);
        builder.setChatDisable(value);
        PacketProtos.Ptf_RoomChatDisableReq msg = builder.build();
        Packet packet = new Packet(11050, msg);
        packet.setPacketID(messageId);
        packet.setVersion(head.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if (null == ptfResult || ptfResult.isErrorPacket()) {
            return null;
        }
        return (RoomChatDisableMessageEntity) parseProtocolEntity(ptfResult);
    }

    /**
     * 设置群主，取消群主权限
     * @param roomId 群ID
     * @param ids 用户ID的列表
     * @param operation 操作类型
     */
    public RoomModifyOwnerMessageEntity roomModifyOwner(String roomId, List<String> ids, int operation) {
        // operation is passed through unchecked. Unlike roomChatDisable, this method posts the
        // result itself as RoomModifyOwnerMessageEntityEvent, the event type-1813 pushes also
        // produce.
        if(TextUtils.isEmpty(roomId)){
            return null;
        }
        if(ids == null || ids.isEmpty()){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_RoomModifyOwnerReq.Builder builder = PacketProtos.Ptf_RoomModifyOwnerReq.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11051, head);
        String messageId = head.getId();
        builder.setHeader(head);
        builder.setRoomId(roomId);
        builder.addAllUserId(ids);
        builder.setOperation(operation);
        PacketProtos.Ptf_RoomModifyOwnerReq msg = builder.build();
        Packet packet = new Packet(11051, msg);
        packet.setPacketID(messageId);
        packet.setVersion(head.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if (null == ptfResult || ptfResult.isErrorPacket()) {
            return null;
        }
        ProtocolEntity resultEntity = parseProtocolEntity(ptfResult);
        if(resultEntity == null){
            return null;
        }
        RoomModifyOwnerMessageEntity entity = (RoomModifyOwnerMessageEntity) resultEntity;
        EventUtils.postEvent(new ProtocolEvents.RoomModifyOwnerMessageEntityEvent(entity));
        return entity;
    }

    /**
     * 设置群是否支持号码搜索群
     *
     * @param groupId
     *            群ID
     * @param enable
     *            true 群可以被搜索到，false 群隐藏
     * @return 成功时返回解析后的实体，否则为null
     */
    public RoomNumberEnableSearchMessageEntity roomNumberEnableSearch(String groupId, boolean enable) {
        // Sends type 11059 and returns the parsed entity without posting; type-1816 pushes of the
        // same class are posted by the listener.
        if(TextUtils.isEmpty(groupId)){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_RoomNumberEnableSearchReq.Builder builder = PacketProtos.Ptf_RoomNumberEnableSearchReq.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11059, head);
        String messageId = head.getId();
        builder.setHeader(head);
        builder.setRoomId(groupId);
        builder.setEnable(enable);
        PacketProtos.Ptf_RoomNumberEnableSearchReq msg = builder.build();
        Packet packet = new Packet(11059, msg);
        packet.setPacketID(messageId);
        packet.setVersion(head.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if (null == ptfResult || ptfResult.isErrorPacket()) {
            return null;
        }
        return (RoomNumberEnableSearchMessageEntity) parseProtocolEntity(ptfResult);
    }

    /**
     * 查找VCARD
     *
     * @param muji
     *            查询文本
     */
    public ProtocolEntity searchFullVcard(String muji) {
        // The search text goes in one type-10036 request; any reply, error included, is returned
        // parsed, and null means no reply.
        if(TextUtils.isEmpty(muji)){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_SearchFullVCardReq.Builder builder = PacketProtos.Ptf_SearchFullVCardReq.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10036, head);
        String messageId = head.getId();
        builder.setHeader(head);
        builder.setSearchText(muji);
        PacketProtos.Ptf_SearchFullVCardReq msg = builder.build();
        Packet packet = new Packet(10036, msg);
        packet.setPacketID(messageId);
        packet.setVersion(head.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        return (null != ptfResult) ? parseProtocolEntity(ptfResult) : null;
    }

    /**
     * 发送会话闲置消息
     *
     * @param sessionId
     *            会话ID
     * @return 是否已发送
     */
    public boolean sendAgentSessionIdleMessage(String sessionId) {
        // Fire-and-forget type 3004: the session id travels in a message header, not a request
        // field, and true only means the packet was handed to sendPacket.
        if(TextUtils.isEmpty(sessionId)){
            return false;
        }
        if(!isAuthenticated()){
            return false;
        }
        PacketProtos.Ptf_AgentSessionIdleMessage.Builder builder = PacketProtos.Ptf_AgentSessionIdleMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(3004, head);
        PacketProtos.Ptf_MessageHeader.Builder messageHeader = PacketProtos.Ptf_MessageHeader.newBuilder();
        messageHeader.setSessionId(sessionId);
        builder.setHeader(head);
        builder.setMsgHeader(messageHeader);
        PacketProtos.Ptf_AgentSessionIdleMessage msg = builder.build();
        Packet packet = new Packet(3004, msg);
        packet.setPacketID(head.getId());
        packet.setVersion(head.getV());
        sendPacket(packet);
        return true;
    }

    /**
     * 发送焚琪消息控制
     *
     * @param jid
     *            聊天实例
     * @param open
     *            是否立即焚琪
     * @return 是否已处理
     */
    public boolean sendBurnControl(String jid, boolean open) {
        // Sends type 1701 without waiting; the same type is registered as a push and posted as
        // BurnControlMessageEntity.
        if(TextUtils.isEmpty(jid)){
            return false;
        }
        if(!isAuthenticated()){
            return false;
        }
        if(TextUtils.equals(jid, LoginAccountManager.getAccount().getUid())){
            // 对方为当前登录账号，不做焚琪
            return true;
        }
        PacketProtos.Ptf_BurnControlMessage.Builder builder = PacketProtos.Ptf_BurnControlMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(1701, head);
        PacketProtos.Ptf_MessageHeader.Builder messageHeader = PacketProtos.Ptf_MessageHeader.newBuilder();
        // jid is turned into a session id through ProtocolUtils before it goes into the message
        // header.
        messageHeader.setSessionId(ProtocolUtils.getSessionIdByJid(jid));
        builder.setHeader(head);
        builder.setMsgHeader(messageHeader);
        builder.setBurn(open);
        PacketProtos.Ptf_BurnControlMessage msg = builder.build();
        Packet packet = new Packet(1701, msg);
        packet.setPacketID(head.getId());
        packet.setVersion(head.getV());
        sendPacket(packet);
        return true;
    }

    /**
     * 发送聊天状态
     *
     * @param jid
     *            聊天实例
     * @param isChating
     *            true 正在输入信息，false 停止输入
     * @return 是否已发送
     */
    public boolean sendChatState(String jid, boolean isChating) {
        // Sends type 1201 with composing set to isChating, without waiting; incoming type-1201
        // packets are posted as InputtingEntity.
        if(TextUtils.isEmpty(jid)){
            return false;
        }
        if(!isAuthenticated()){
            return false;
        }
        PacketProtos.Ptf_Inputting.Builder builder = PacketProtos.Ptf_Inputting.newBuilder();
        PacketProtos.Ptf_Header.Builder head = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(1201, head);
        PacketProtos.Ptf_MessageHeader.Builder messageHeader = PacketProtos.Ptf_MessageHeader.newBuilder();
        messageHeader.setSessionId(ProtocolUtils.getSessionIdByJid(jid));
        builder.setHeader(head);
        builder.setMsgHeader(messageHeader);
        builder.setComposing(isChating);
        PacketProtos.Ptf_Inputting msg = builder.build();
        Packet packet = new Packet(1201, msg);
        packet.setPacketID(head.getId());
        packet.setVersion(head.getV());
        sendPacket(packet);
        return true;
    }

    /**
     * 发送叮消息
     * @param dingMessage 组好的叮消息对象
     * @return 成功后返回新叮会话通知
     */
    public NewDingSessionNotifyEntity sendDingMessage(DingMessageEntity dingMessage) {
        // Unlike the requests above, the header id is the message's own id instead of one made by
        // setPtfHeader, and the version is looked up for type 15001 directly; the reply is matched
        // on that message id.
        if(dingMessage == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }

        String messageId = dingMessage.getMsgId();
        PacketProtos.Ptf_DingMessage.Builder messageBuilder = PacketProtos.Ptf_DingMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // 需要进行回执匹配，设置messageID
        headerBuilder.setId(messageId);
        // 消息版本号
        headerBuilder.setV(PacketParserUtils.getMessageVersion(15001));
        messageBuilder.setHeader(headerBuilder);

        // 叮消息头，默认为空
        PacketProtos.Ptf_DingMessageHeader.Builder dingMessageHeader = PacketProtos.Ptf_DingMessageHeader.newBuilder();
        messageBuilder.setDingHeader(dingMessageHeader);

        //添加body
        messageBuilder.setBody(dingMessage.getBody());
        //添加type
        messageBuilder.setType(dingMessage.getType());

        //添加文件对象
        List<DingFileBean> files = dingMessage.getFiles();
        List<PacketProtos.Ptf_DingFile> filesList;
        // A null file list skips this block; files carry a type field, while the pictures built
        // below do not.
        if(files != null){
            filesList = new ArrayList<PacketProtos.Ptf_DingFile>();
            PacketProtos.Ptf_DingFile.Builder fileBuilder;
            PacketProtos.Ptf_DingFile file;
            for (DingFileBean fileBean : files) {
                fileBuilder = PacketProtos.Ptf_DingFile.newBuilder();
                fileBuilder.setName(fileBean.getName());
                fileBuilder.setId(fileBean.getId());
                fileBuilder.setSize(fileBean.getSize());
                fileBuilder.setType(fileBean.getType());
                file = fileBuilder.build();
                filesList.add(file);
            }
            messageBuilder.addAllFiles(filesList);
        }

        //添加图片对象
        List<DingFileBean> pics = dingMessage.getPictures();
        List<PacketProtos.Ptf_DingFile> picList;
        if(pics != null){
            picList = new ArrayList<PacketProtos.Ptf_DingFile>();
            PacketProtos.Ptf_DingFile.Builder picBuilder;
            PacketProtos.Ptf_DingFile pic;
            for (DingFileBean picBean : pics) {
                picBuilder = PacketProtos.Ptf_DingFile.newBuilder();
                picBuilder.setName(picBean.getName());
                picBuilder.setId(picBean.getId());
                picBuilder.setSize(picBean.getSize());
                pic = picBuilder.build();
                picList.add(pic);
            }
            messageBuilder.addAllPics(picList);
        }

        //添加用户id
        List<String> userIds = dingMessage.getUserIds();
        messageBuilder.addAllUserIds(userIds);

        PacketProtos.Ptf_DingMessage protobufMsg = messageBuilder.build();
        Packet packet = new Packet(15001, protobufMsg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());

        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        // A non-error reply is cast to NewDingSessionNotifyEntity and returned without posting an
        // event, unlike addDingMembers.
        if(ptfResult != null && !ptfResult.isErrorPacket()){
            return (NewDingSessionNotifyEntity) parseProtocolEntity(ptfResult);
        }

        return null;
    }

    /**
     * 发送叮回执
     * @param entity 叮回执实体类
     * @return 成功时返回解析后的实体，否则为null
     */
    public ProtocolEntity sendDingReceipt(DingReceiptEntity entity) {
        // The header id comes from setPtfHeader here, not from the entity. isConfirm, status and
        // category are copied from the entity, and the reply is parsed only when it is not an
        // error packet.
        if(entity == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        String sessionId = entity.getSessionId();
        boolean isConfirm = entity.isConfirm();
        long seq = entity.getSeq();

        PacketProtos.Ptf_DingReceipt.Builder builder = PacketProtos.Ptf_DingReceipt.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15003, headerBuilder);
        // 需要进行回执匹配，设置messageID
        String messageId = headerBuilder.getId();

        //封装叮消息头，包含sessionId
        PacketProtos.Ptf_DingMessageHeader.Builder dingMessageHeader = PacketProtos.Ptf_DingMessageHeader.newBuilder();
        dingMessageHeader.setSessionId(sessionId);
        builder.setHeader(headerBuilder);
        builder.setDingHeader(dingMessageHeader);

        //可选isConfirm
        builder.setConfirm(isConfirm);
        //seq大于0时才设置
        if(seq > 0){
            builder.setSeq(seq);
        }

        builder.setStatus(entity.getStatus());
        builder.setCategory(entity.getCategory());

        PacketProtos.Ptf_DingReceipt protobufMsg = builder.build();
        Packet packet = new Packet(15003, protobufMsg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());

        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult != null && !ptfResult.isErrorPacket()){
            return parseProtocolEntity(ptfResult);
        }
        return null;
    }

    /**
     * 发送叮的回复消息
     * @param messageId 消息ID
     * @param sessionId 会话ID
     * @param body 消息内容
     * @param type 消息类型
     * @param list 图片列表
     * @param atIds "@"的用户ID列表
     * @return 成功时返回解析后的回执，否则为null
     */
    public DingReceiptEntity sendDingReply(String messageId, String sessionId, String body, int type, ArrayList<DingFileBean> list, ArrayList<String> atIds) {
        // sessionId and body must be non-null; empty strings pass. The caller's messageId becomes
        // both the header id and the packet id, so the reply is matched on it; pictures and at-ids
        // are optional.
        if(sessionId == null || body == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_DingReply.Builder messageBuilder = PacketProtos.Ptf_DingReply.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // 需要进行回执匹配，设置messageID
        headerBuilder.setId(messageId);
        // 消息版本号
        headerBuilder.setV(PacketParserUtils.getMessageVersion(15002));
        messageBuilder.setHeader(headerBuilder);
        //叮消息头
        PacketProtos.Ptf_DingMessageHeader.Builder dingMessageHeader = PacketProtos.Ptf_DingMessageHeader.newBuilder();
        dingMessageHeader.setSessionId(sessionId);
        messageBuilder.setDingHeader(dingMessageHeader);
        //添加body
        messageBuilder.setBody(body);
        //添加type
        messageBuilder.setType(type);
        //添加图片对象
        List<PacketProtos.Ptf_DingFile> picList;
        if(list != null){
            picList = new ArrayList<PacketProtos.Ptf_DingFile>();
            PacketProtos.Ptf_DingFile.Builder picBuilder;
            PacketProtos.Ptf_DingFile pic;
            for (DingFileBean fileBean : list) {
                picBuilder = PacketProtos.Ptf_DingFile.newBuilder();
                picBuilder.setName(fileBean.getName());
                picBuilder.setId(fileBean.getId());
                picBuilder.setSize(fileBean.getSize());
                pic = picBuilder.build();
                picList.add(pic);
            }
            messageBuilder.addAllPics(picList);
        }

        //添加"@信息"
        if (atIds!=null){
            messageBuilder.addAllAtIds(atIds);
        }

        PacketProtos.Ptf_DingReply msg = messageBuilder.build();
        Packet packet = new Packet(15002, msg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult != null && !ptfResult.isErrorPacket()){
            // A non-error reply is cast to DingReceiptEntity, the class the type-15003 push
            // listener also posts.
            return (DingReceiptEntity) parseProtocolEntity(ptfResult);
        }
        return null;
    }

    /**
     * 发送普通消息
     * @param duuMessage 组好的普通消息对象
     * @return 响应解析后的实体，无响应时为null
     */
    public ProtocolEntity sendDuuMessage(DuuMessageEntity duuMessage) {
        // Mirrors sendDingMessage for type 18001 and also sends the entity's method; the reply is
        // returned parsed without an error check, so an ErrorEntity can come back.
        if(duuMessage == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }

        String messageId = duuMessage.getMsgId();
        PacketProtos.Ptf_DuuMessage.Builder messageBuilder = PacketProtos.Ptf_DuuMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // 需要进行回执匹配，设置messageID
        headerBuilder.setId(messageId);
        // 消息版本号
        headerBuilder.setV(PacketParserUtils.getMessageVersion(18001));
        messageBuilder.setHeader(headerBuilder);

        // 普通消息头，默认为空
        PacketProtos.Ptf_DuuMessageHeader.Builder duuMessageHeader = PacketProtos.Ptf_DuuMessageHeader.newBuilder();
        messageBuilder.setDuuHeader(duuMessageHeader);

        //添加body
        messageBuilder.setBody(duuMessage.getBody());
        //添加type
        messageBuilder.setType(duuMessage.getType());

        //添加文件对象
        List<DuuFileBean> files = duuMessage.getFiles();
        List<PacketProtos.Ptf_DuuFile> filesList;
        if(files != null){
            filesList = new ArrayList<PacketProtos.Ptf_DuuFile>();
            PacketProtos.Ptf_DuuFile.Builder fileBuilder;
            PacketProtos.Ptf_DuuFile file;
            for (DuuFileBean fileBean : files) {
                fileBuilder = PacketProtos.Ptf_DuuFile.newBuilder();
                fileBuilder.setName(fileBean.getName());
                fileBuilder.setId(fileBean.getId());
                fileBuilder.setSize(fileBean.getSize());
                fileBuilder.setType(fileBean.getType());
                file = fileBuilder.build();
                filesList.add(file);
            }
            messageBuilder.addAllFiles(filesList);
        }

        //添加图片对象
        List<DuuFileBean> pics = duuMessage.getPictures();
        List<PacketProtos.Ptf_DuuFile> picList;
        if(pics != null){
            picList = new ArrayList<PacketProtos.Ptf_DuuFile>();
            PacketProtos.Ptf_DuuFile.Builder picBuilder;
            PacketProtos.Ptf_DuuFile pic;
            for (DuuFileBean picBean : pics) {
                picBuilder = PacketProtos.Ptf_DuuFile.newBuilder();
                picBuilder.setName(picBean.getName());
                picBuilder.setId(picBean.getId());
                picBuilder.setSize(picBean.getSize());
                pic = picBuilder.build();
                picList.add(pic);
            }
            messageBuilder.addAllPics(picList);
        }

        //添加用户id
        List<String> userIds = duuMessage.getUserIds();
        messageBuilder.addAllUserIds(userIds);
        messageBuilder.setMethod(duuMessage.getMethod());
        PacketProtos.Ptf_DuuMessage protobufMsg = messageBuilder.build();
        Packet packet = new Packet(18001, protobufMsg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult == null){
            return null;
        }
        return parseProtocolEntity(ptfResult);
    }

    /**
     * 发送普通回执
     * @param entity 普通回执实体类
     * @return 成功时返回解析后的实体，否则为null
     */
    public ProtocolEntity sendDuuReceipt(DuuReceiptEntity entity) {
        // Mirrors sendDingReceipt with type 18003; the session id goes in the duu message header
        // and the reply is parsed only when it is not an error packet.
        if(entity == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        String sessionId = entity.getSessionId();
        boolean isConfirm = entity.isConfirm();
        long seq = entity.getSeq();

        PacketProtos.Ptf_DuuReceipt.Builder builder = PacketProtos.Ptf_DuuReceipt.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(18003, headerBuilder);
        // 需要进行回执匹配，设置messageID
        String messageId = headerBuilder.getId();

        //封装普通消息头，包含sessionId
        PacketProtos.Ptf_DuuMessageHeader.Builder DuuMessageHeader = PacketProtos.Ptf_DuuMessageHeader.newBuilder();
        DuuMessageHeader.setSessionId(sessionId);
        builder.setHeader(headerBuilder);
        builder.setDuuHeader(DuuMessageHeader);

        //可选isConfirm
        builder.setConfirm(isConfirm);
        //seq大于0时才设置
        if(seq > 0){
            builder.setSeq(seq);
        }

        builder.setStatus(entity.getStatus());
        builder.setCategory(entity.getCategory());

        PacketProtos.Ptf_DuuReceipt protobufMsg = builder.build();
        Packet packet = new Packet(18003, protobufMsg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());

        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult != null && !ptfResult.isErrorPacket()){
            return parseProtocolEntity(ptfResult);
        }
        return null;
    }

    /**
     * 发送普通回复消息
     * @param messageId 消息ID
     * @param sessionId 会话ID
     * @param body 消息内容
     * @param type 消息类型
     * @param list 图片列表
     * @param atIds "@"的用户ID列表
     * @return 响应解析后的实体，无响应时为null
     */
    public ProtocolEntity sendDuuReply(String messageId, String sessionId, String body, int type, ArrayList<DuuFileBean> list, ArrayList<String> atIds) {
        // Mirrors sendDingReply with type 18002, but any reply is returned parsed, errors
        // included.
        if(sessionId == null || body == null){
            return null;
        }
        if(!isAuthenticated()){
            return null;
        }
        PacketProtos.Ptf_DuuReply.Builder messageBuilder = PacketProtos.Ptf_DuuReply.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        // 需要进行回执匹配，设置messageID
        headerBuilder.setId(messageId);
        // 消息版本号
        headerBuilder.setV(PacketParserUtils.getMessageVersion(18002));
        messageBuilder.setHeader(headerBuilder);
        //普通消息头
        PacketProtos.Ptf_DuuMessageHeader.Builder duuMessageHeader = PacketProtos.Ptf_DuuMessageHeader.newBuilder();
        duuMessageHeader.setSessionId(sessionId);
        messageBuilder.setDuuHeader(duuMessageHeader);
        //添加body
        messageBuilder.setBody(body);
        //添加type
        messageBuilder.setType(type);
        //添加图片对象
        List<PacketProtos.Ptf_DuuFile> picList;
        if(list != null){
            picList = new ArrayList<PacketProtos.Ptf_DuuFile>();
            PacketProtos.Ptf_DuuFile.Builder picBuilder;
            PacketProtos.Ptf_DuuFile pic;
            for (DuuFileBean fileBean : list) {
                picBuilder = PacketProtos.Ptf_DuuFile.newBuilder();
                picBuilder.setName(fileBean.getName());
                picBuilder.setId(fileBean.getId());
                picBuilder.setSize(fileBean.getSize());
                pic = picBuilder.build();
                picList.add(pic);
            }
            messageBuilder.addAllPics(picList);
        }

        //添加"@信息"
        if (atIds!=null){
            messageBuilder.addAllAtIds(atIds);
        }

        PacketProtos.Ptf_DuuReply msg = messageBuilder.build();
        Packet packet = new Packet(18002, msg);
        packet.setPacketID(messageId);
        packet.setVersion(headerBuilder.getV());
        Packet ptfResult = sendPacketWithResponseById(packet, messageId);
        if(ptfResult == null){
            return null;
        }
        return parseProtocolEntity(ptfResult);
    }

    /**
     * deleteSeq 0 passes the check and only negatives are refused; the type-18023 reply is parsed
     * even when it is an error packet.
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
        Packet.setPtfHeader(18023, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setSessionId(sessionId);
        builder.setDeleteSeq(deleteSeq);
        builder.setHeader(headerBuilder);
        PacketProtos.Ptf_DuuSessionReplyDeleteReq pbDeleteReq = builder.build();

        Packet packet = new Packet(18023, pbDeleteReq);
        packet.setPacketID(packetId);
        packet.setVersion(headerBuilder.getV());
        Packet sendResult = sendPacketWithResponseById(packet, packetId);
        if (sendResult == null) {
            return null;
        }
        return parseProtocolEntity(sendResult);
    }

    /**
     * Fire-and-forget type 2309 with the caller's answer code; the same type arrives as a push and
     * is posted as MeetingCallHandlingMessageEntity.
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
     * callId, sessionId and deviceInfo must all be non-empty; answer and type go out unchecked in
     * a type-2402 message and no reply is awaited.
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
     * Checks login before the arguments, the reverse of most methods here; either failure gives
     * false. The status goes out in a type-2403 message with no reply awaited.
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
     * Same shape as the status-change sender with type 2404 and a type value instead of a status;
     * no reply is awaited.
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
     * Sends a chat message in one of four packet types, chosen in this order: chatType 2 gives
     * 1101, else a non-empty srvCode on a forwarded message gives 1003, else a burn message gives
     * 1002, else 1001. So a burn message with chatType 2 still goes out as 1101, without its
     * at-ids. The message's own id is the packet id, and the reply is returned parsed, errors
     * included.
     */
    public ProtocolEntity sendMessage(String sessionId, int chatType, MessageBean messageBean) {
        // A message needs a session and a non-empty body; for one message type the body is
        // replaced below.
        if (TextUtils.isEmpty(sessionId) || null == messageBean || TextUtils.isEmpty(messageBean.getMsgBody())) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        String body = messageBean.getMsgBody();
        // Work card messages (type 99) send only the card id and user type as body
        if (99 == messageBean.getMsgType()) {
            // For type 99 the parsed extension is cast to WorkCardMessageJex; org.json's putOpt
            // skips null values, so a card without a user type yields only the cId key.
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
        // The sub type comes from the message type through MessageResolver and goes into every
        // branch's chat header.
        msgSubType = MessageResolver.getMessageSubType(messageBean.getMsgType());
        String srvCode = messageBean.getSrvCode();
        boolean burnmsg = messageBean.isBurnMsg();
        String atIds = messageBean.getAtIds();
        // at-ids and file ids are stored as single strings and split into lists here; an empty or
        // null list means the field is left out.
        ArrayList<String> arrayAtIds = CommonUtils.getStringArrayListByListString(atIds);
        String fileIds = messageBean.getFileIds();
        ArrayList<String> arrayFileIds = CommonUtils.getStringArrayListByListString(fileIds);
        String messageID = messageBean.getMsgId();
        PacketProtos.Ptf_ChatServiceMessage.Builder PtfChatServiceMessageBuilder;
        PacketProtos.Ptf_ChatMessage.Builder ptfChatMessageBuilder;
        PacketProtos.Ptf_BurnMessage.Builder ptfBuilder;
        PacketProtos.Ptf_ChatMessageHeader.Builder Ptf_ChatMessageHeaderBuilder;
        PacketProtos.Ptf_Header.Builder headerBuilder;
        int messageVersion;

        // Service branch: carries srvCode and file ids but no at-ids, topic or reference.
        if (2 == chatType) {
            PacketProtos.Ptf_ServiceMessage.Builder builder = PacketProtos.Ptf_ServiceMessage.newBuilder();
            headerBuilder = PacketProtos.Ptf_Header.newBuilder();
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
            // Plain chat is the only branch that carries topic and reference data.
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
            String topicId = messageBean.getTopicId();
            if (null != topicId) {
                ptfChatMessageBuilder.setTopicId(topicId);
            }
            String topicName = messageBean.getTopicName();
            if (null != topicName) {
                ptfChatMessageBuilder.setTopicName(topicName);
            }
            String referenceContent = messageBean.getReferenceContent();
            // A reference is attached only when its content is non-empty, and then the referenced
            // sequence id goes with it.
            if (referenceContent != null && !referenceContent.isEmpty()) {
                ptfChatMessageBuilder.setReferName(referenceContent).setReferSeqId(messageBean.getReferenceSequenceId());
            }

            pbMessage = new Packet(1001, ptfChatMessageBuilder.build());
        }
        // Every branch has assigned headerBuilder, so its version is what the outer packet
        // carries.
        pbMessage.setPacketID(messageID);
        pbMessage.setVersion(headerBuilder.getV());

        Packet sendResult = sendPacketWithResponseById(pbMessage, messageID);
        if (sendResult == null) {
            return null;
        }else {
            return parseProtocolEntity(sendResult);
        }
    }

    /**
     * Fire-and-forget: sends timestamp and page size as type 15019 and returns at once. Result
     * pages are not collected here; type 15020 is registered as a push and posted as
     * MyDingSessionsMultiResultEntity.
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
     * Ding counterpart for duu sessions with type 18015; results are not collected here, and type
     * 18016 is registered as a push posted as MyDuuSessionsMultiResultEntity.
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
     * Presence packets have no Ptf_Header: the version is set on the builder itself and the packet
     * gets no id, so no reply could be matched and none is awaited. Resource and platform are
     * fixed strings.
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
     * Waiting form of sendMySessionsMultiQuery: sends the query for the sessions changed since
     * timestamp and gathers its result pages (all carry the query's id) until the last page.
     * Never returns null: without login, on an error or when a page does not come in time, the
     * sessions gathered so far are returned with timestamp -1, so callers keep their stored
     * version; after the last page the timestamp is the server's.
     */
    public com.mivaro.imengine.entity.MySessionsEntity getMySessions(long timestamp) {
        com.mivaro.imengine.entity.MySessionsEntity result = new com.mivaro.imengine.entity.MySessionsEntity();
        ArrayList<com.mivaro.imengine.entity.MySessionItem> items = new ArrayList<>();
        result.setSessionItems(items);
        result.setTimestamp(-1);
        if (!isAuthenticated()) {
            return result;
        }
        PacketProtos.Ptf_MySessionsMultiQuery.Builder builder = PacketProtos.Ptf_MySessionsMultiQuery.newBuilder();
        PacketProtos.Ptf_Header.Builder headerBuilder = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10039, headerBuilder);
        String packetId = headerBuilder.getId();
        builder.setHeader(headerBuilder);
        builder.setTimestamp(timestamp);
        Packet query = new Packet(10039, builder.build());
        query.setPacketID(packetId);
        query.setVersion(headerBuilder.getV());

        // One collector serves every page, so it is created before sending and kept open until the
        // finally block.
        PacketCollector collector = createPacketCollector(new PacketIDFilter(packetId));
        if (collector == null) {
            return result;
        }
        try {
            sendPacket(query);
            while (true) {
                // Each page gets its own full PACKET_REPLY_TIMEOUT wait, so three pages can take
                // up to three times that in total.
                Packet response = collector.nextResult(PACKET_REPLY_TIMEOUT);
                if (response == null || response.isErrorPacket()) {
                    break;
                }
                ProtocolEntity entity = parseProtocolEntity(response);
                // A reply that parses to anything else, an error entity included, ends the
                // gathering with the items collected so far.
                if (!(entity instanceof MySessionsMultiResultEntity)) {
                    break;
                }
                MySessionsMultiResultEntity page = (MySessionsMultiResultEntity) entity;
                if (page.getSessionItem() != null) {
                    for (com.mivaro.imengine.entity.tcp.MySessionItem item : page.getSessionItem()) {
                        // Items are moved field by field from the protocol item class into the
                        // entity item class of the same simple name.
                        com.mivaro.imengine.entity.MySessionItem copy = new com.mivaro.imengine.entity.MySessionItem();
                        copy.setSessionBean(item.getSessionBean());
                        copy.setMaxSequence(item.getMaxSequence());
                        copy.setReadRegion(item.getReadRegion());
                        copy.setLastActiveTime(item.getLastActiveTime());
                        copy.setUnreadAtSeqs(item.getUnreadAtSeqs());
                        copy.setStartSeq(item.getStartSeq());
                        copy.setEndSeq(item.getEndSeq());
                        copy.setLastMessage(item.getLastMessage());
                        copy.setAtIds(item.getAtIds());
                        copy.setRoomNoticeBean(item.getRoomNoticeBean());
                        items.add(copy);
                    }
                }
                // Example: with totalPages 3, pages 1 and 2 loop again and page 3 stores the
                // server timestamp and stops; the comparison is >=, so a page number past the
                // total also stops.
                if (page.getPageNo() >= page.getTotalPages()) {
                    result.setTimestamp(page.getTimestamp());
                    break;
                }
            }
        } finally {
            // The collector is cancelled on every exit path, exceptions included.
            collector.cancel();
        }
        return result;
    }

    /**
     * Sends the same type-10039 query as getMySessions but returns at once; the pages are not
     * gathered here.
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
     * Fire-and-forget type 9003 carrying the session id in a message header plus the notice id;
     * incoming type-9003 packets are posted as NoticeReceiptEntity.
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
     * Sends body to the given uids as type 100, filling the sender uid and app uid from the
     * logged-in account; a non-error reply becomes a PassthroughMessageRspEntity.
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
     * Returns a code instead of a boolean: -3 for a missing receipt, session id or sequence
     * region, -1 when not logged in, -2 when an awaited reply never came, the server's error code
     * for an error reply, and 0 otherwise. On the fire-and-forget path, 0 only means the packet
     * was handed to sendPacket.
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
                // The error entity's code is returned as it is, next to the negative local codes.
                ErrorEntity errorEntity = (ErrorEntity) parseProtocolEntity(sendResult);
                return errorEntity.getCode();
            }
        } else {
            sendPacket(ptfReceipt);
        }
        return 0;
    }

    /**
     * All five string fields of the notify must be non-empty; timestamp and the complete flag go
     * out unchecked. Sent without waiting as type 2101, the type the push listener posts as
     * RedPacketReceiveMessageEntity.
     */
    public boolean sendRedPacketReceiveMessage(RedPacketReceiveNotifyEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getCreator()) || TextUtils.isEmpty(entity.getNickName()) ||
                TextUtils.isEmpty(entity.getSessionId()) || TextUtils.isEmpty(entity.getSenderId()) || TextUtils.isEmpty(entity.getRedPacketId())) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RedPacketReceiveMessage.Builder builder = PacketProtos.Ptf_RedPacketReceiveMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder ptfHeader = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(2101, ptfHeader);
        PacketProtos.Ptf_RedPacketReceiveNotify.Builder notify = PacketProtos.Ptf_RedPacketReceiveNotify.newBuilder();
        notify.setCreator(entity.getCreator());
        notify.setNickName(entity.getNickName());
        notify.setSessionId(entity.getSessionId());
        notify.setSenderId(entity.getSenderId());
        notify.setRedPacketId(entity.getRedPacketId());
        notify.setTimestamp(entity.getTimestamp());
        notify.setComplete(entity.isComplete());
        builder.setHeader(ptfHeader);
        builder.setNotify(notify);
        PacketProtos.Ptf_RedPacketReceiveMessage receiveMessage = builder.build();
        Packet packet = new Packet(2101, receiveMessage);
        packet.setPacketID(ptfHeader.getId());
        packet.setVersion(ptfHeader.getV());
        sendPacket(packet);
        return true;
    }

    /**
     * The caller's msgId is the header and packet id, and the version is looked up for type 9004;
     * the receipt is sent without waiting.
     */
    public boolean sendRedPacketReceiveReceipt(String msgId, String sessionId, String redPacketId, String receiveId) {
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(redPacketId) || TextUtils.isEmpty(receiveId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_RedPacketReceiveReceipt.Builder builder = PacketProtos.Ptf_RedPacketReceiveReceipt.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        header.setId(msgId);
        int messageVersion = PacketParserUtils.getMessageVersion(9004);
        header.setV(messageVersion);
        builder.setHeader(header);
        builder.setSessionId(sessionId);
        builder.setRedPacketId(redPacketId);
        builder.setReceiveId(receiveId);
        PacketProtos.Ptf_RedPacketReceiveReceipt receipt = builder.build();
        Packet packet = new Packet(9004, receipt);
        packet.setPacketID(header.getId());
        packet.setVersion(header.getV());
        sendPacket(packet);
        return true;
    }

    /**
     * roomId travels as the session id of the message header; sent without waiting as type 2213,
     * which also arrives as a push.
     */
    public boolean sendVideoRoomCallHandlingMessage(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_VideoRoomCallHandlingMessage.Builder builder = PacketProtos.Ptf_VideoRoomCallHandlingMessage.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(2213, header);
        PacketProtos.Ptf_MessageHeader.Builder msgHeader = PacketProtos.Ptf_MessageHeader.newBuilder();
        msgHeader.setSessionId(roomId);
        builder.setHeader(header);
        builder.setMsgHeader(msgHeader);
        PacketProtos.Ptf_VideoRoomCallHandlingMessage message = builder.build();
        Packet packet = new Packet(2213, message);
        packet.setPacketID(header.getId());
        packet.setVersion(header.getV());
        sendPacket(packet);
        return true;
    }

    /**
     * Writes the volatile flag; login sets it on success and both disconnect methods clear it.
     */
    public void setAuthenticated(final boolean authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * 查询员工群解禁信息
     *
     * @param roomId      房间id
     * @param userIdList  解禁用户Id
     * @param taskType    解禁类型  单个禁言 IndCancelChatGroupCmd 有些没禁言的人员 CancelChatGroupCmd  全部禁言 AllCancelChatGroupCmd
     * @param requestType 请求发送类型  0.请求命令类型。1.已通知服务器，通知其他成员
     */
    public RoomMemberChatStatusMessageEntity setRoomMemberChatStatus(
            String roomId, List<String> userIdList, int taskType, int requestType) {
        // taskType is sent as operation and requestType as chatType. A successful reply is posted
        // as RoomMemberChatStatusMessageEntityEvent, the same event type-1815 pushes produce, and
        // returned.
        if (TextUtils.isEmpty(roomId) || userIdList == null || userIdList.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomMemberChatStatusReq.Builder builder
                = PacketProtos.Ptf_RoomMemberChatStatusReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11052, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.addAllUserId(userIdList);
        builder.setOperation(taskType);
        builder.setChatType(requestType);

        PacketProtos.Ptf_RoomMemberChatStatusReq memberChatStatusReq = builder.build();
        Packet packet = new Packet(11052, memberChatStatusReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());
        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return null;
        }

        RoomMemberChatStatusMessageEntity entity = (RoomMemberChatStatusMessageEntity) protocolEntity;
        ProtocolEvents.RoomMemberChatStatusMessageEntityEvent event = new ProtocolEvents.RoomMemberChatStatusMessageEntityEvent(entity);
        EventUtils.postEvent(event);
        return entity;
    }

    /**
     * 订阅会话在线状态
     *
     * @param uids                会话Id列表
     * @param isSubscribeDelegate 是否订阅委托人状态
     */
    public boolean subscribePresence(List<String> uids, boolean isSubscribeDelegate) {
        // Sends type 10004 and posts the reply as a PresenceEntityEvent, the event incoming
        // type-20 presence packets also produce. The round trip is logged in seconds: 750 ms
        // divided by 1000.000f shows as 0.75s.
        if (uids == null || uids.isEmpty()) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_PresenceReq.Builder builder = PacketProtos.Ptf_PresenceReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10004, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.addAllUid(uids);
        builder.setSubscription(isSubscribeDelegate);

        PacketProtos.Ptf_PresenceReq presenceReq = builder.build();
        Packet packet = new Packet(10004, presenceReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        long now = System.currentTimeMillis();
        Packet response = sendPacketWithResponseById(packet, packetId);
        long dealTime = System.currentTimeMillis() - now;
        LogX.d("TcpLog", "Ptf_PresenceReq_Type: " + dealTime / 1000.000f + "s");
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return false;
        }

        PresenceEntity entity = (PresenceEntity) protocolEntity;

        ProtocolEvents.PresenceEntityEvent event = new ProtocolEvents.PresenceEntityEvent(entity);
        EventUtils.postEvent(event);
        return true;
    }

    /**
     * 订阅好友在线状态
     */
    public boolean subscribeRosterPresence() {
        // Sends a type-10005 request carrying only the header; the reply is posted as a
        // PresenceEntityEvent in the same way as in subscribePresence.
        if (!isAuthenticated()) {
            return false;
        }

        final PacketProtos.Ptf_RosterPresenceReq.Builder builder
                = PacketProtos.Ptf_RosterPresenceReq.newBuilder();
        final PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(10005, header);
        final String packetId = header.getId();
        builder.setHeader(header);
        final PacketProtos.Ptf_RosterPresenceReq presenceReq = builder.build();

        Packet packet = new Packet(10005, presenceReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        packet.setPacketID(packetId);
        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return false;
        }

        PresenceEntity entity = (PresenceEntity) protocolEntity;

        ProtocolEvents.PresenceEntityEvent event = new ProtocolEvents.PresenceEntityEvent(entity);
        EventUtils.postEvent(event);
        return true;
    }

    /**
     * 转让群权限（移交权限）
     *
     * @param roomId          房间号
     * @param transferMenId   移交的管理员Id
     */
    public boolean transferAuthority(String roomId, String transferMenId) {
        // transferMenId is sent as transferId; on success the parsed MucTransferAuthorityEntity is
        // posted, the event type-1803 pushes also produce.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(transferMenId)) {
            return false;
        }

        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomTransferReq.Builder builder = PacketProtos.Ptf_RoomTransferReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11016, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setTransferId(transferMenId);

        PacketProtos.Ptf_RoomTransferReq transferReq = builder.build();
        Packet requestPacket = new Packet(11016, transferReq);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(requestPacket, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return false;
        }

        MucTransferAuthorityEntity entity = (MucTransferAuthorityEntity) protocolEntity;

        ProtocolEvents.MucTransferAuthorityEntityEvent event = new ProtocolEvents.MucTransferAuthorityEntityEvent(entity);
        EventUtils.postEvent(event);
        return true;
    }

    /**
     * 修改会议主题
     *
     * @param subject 会议主题
     * @param roomId  房间号
     */
    public boolean updateRoomSubject(String subject, String roomId) {
        // Only roomId is checked; subject goes out as given. On success
        // MucUpdateSubjectEntityEvent is posted, the event type-1804 pushes also produce.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }

        if (!isAuthenticated()) {
            return false;
        }

        PacketProtos.Ptf_RoomSubjectReq.Builder builder = PacketProtos.Ptf_RoomSubjectReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11017, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setSubject(subject);

        PacketProtos.Ptf_RoomSubjectReq transferReq = builder.build();
        Packet requestPacket = new Packet(11017, transferReq);
        requestPacket.setPacketID(packetId);
        requestPacket.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(requestPacket, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }

        ProtocolEntity protocolEntity = parseProtocolEntity(response);
        if (protocolEntity == null) {
            return false;
        }

        MucUpdateSubjectEntity entity = (MucUpdateSubjectEntity) protocolEntity;

        ProtocolEvents.MucUpdateSubjectEntityEvent event = new ProtocolEvents.MucUpdateSubjectEntityEvent(entity);
        EventUtils.postEvent(event);
        return true;
    }

    /**
     * 检测计算一个群人数，是否可以加人
     *
     * @param roomId    群id
     * @param uids      要加人的用户UserId
     * @param extraInfo 扩展字段
     * @param mode      0,邀请 1,扫码
     * @param uuid      扫码是机器生成一个字符串，每次扫码的唯一识别码
     * @param history   是否可查看最近7天内群组历史消息 true 可查看 false 不可查看
     */
    public ProtocolEntity validateAddRoomMembers(
            String roomId, ArrayList<String> uids, String extraInfo, int mode, String uuid, boolean history) {
        // extraInfo goes out as validateInfo and uuid as uuid, each only when non-null; mode is
        // sent as source and history as given. The type-11042 reply is parsed even when it is an
        // error packet.
        if (TextUtils.isEmpty(roomId) || uids == null || uids.isEmpty()) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomInviteValidateReq.Builder builder = PacketProtos.Ptf_RoomInviteValidateReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11042, header);
        String packetId = header.getId();
        builder.setHeader(header);

        builder.setRoomId(roomId);
        builder.addAllUserId(uids);
        if (extraInfo != null) {
            builder.setValidateInfo(extraInfo);
        }
        builder.setSource(mode);
        builder.setHistory(history);
        if (uuid != null) {
            builder.setUuid(uuid);
        }

        PacketProtos.Ptf_RoomInviteValidateReq inviteValidateReq = builder.build();
        Packet packet = new Packet(11042, inviteValidateReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null) {
            return null;
        }

        return parseProtocolEntity(response);
    }

    /**
     * 绿色视讯查询该用户是否再白名单里
     */
    public ProtocolEntity vtCheckReq(String myId) {
        // myId is sent as the request's uuid in type 15025; any reply is returned parsed, errors
        // included.
        if (TextUtils.isEmpty(myId)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_VtCheckReq.Builder builder = PacketProtos.Ptf_VtCheckReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15025, header);
        String packetId = header.getId();
        builder.setHeader(header);

        builder.setUuid(myId);

        PacketProtos.Ptf_VtCheckReq vtCheckReq = builder.build();
        Packet packet = new Packet(15025, vtCheckReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null) {
            return null;
        }
        return parseProtocolEntity(response);
    }

    //绿色视讯邀请会议

    public boolean vtInviteReq(String invitedUserId, String roomId, String myId) {
        // invitedUserId goes out as vtId, roomId as validateInfo and myId as uuid; only
        // invitedUserId and myId are checked. A non-error reply gives true.
        if (TextUtils.isEmpty(invitedUserId) || TextUtils.isEmpty(myId)) {
            return false;
        }
        if (!isAuthenticated()) {
            return false;
        }
        PacketProtos.Ptf_VtInviteReq.Builder builder = PacketProtos.Ptf_VtInviteReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15027, header);
        String packetId = header.getId();
        builder.setHeader(header);

        builder.setVtId(invitedUserId);
        builder.setValidateInfo(roomId);
        builder.setUuid(myId);

        PacketProtos.Ptf_VtInviteReq vtInviteReq = builder.build();
        Packet packet = new Packet(15027, vtInviteReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null||response.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * 设置邀请是否需要验证
     *
     * @param id       绿色视频生成的id
     * @param validate 是否需要验证 （true false）
     */
    public VtValidateEnableNotifyEntity vtValidateEnable(String id, boolean validate) {
        // id is sent as vtId with the validate flag in type 15023; a non-error reply becomes a
        // VtValidateEnableNotifyEntity, the class type-15024 pushes are posted as.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }
        PacketProtos.Ptf_VtValidateEnableReq.Builder builder = PacketProtos.Ptf_VtValidateEnableReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(15023, header);
        String packetId = header.getId();
        builder.setHeader(header);

        builder.setVtId(id);
        builder.setValidate(validate);

        PacketProtos.Ptf_VtValidateEnableReq validateEnableReq = builder.build();
        Packet packet = new Packet(15023, validateEnableReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null ||response.isErrorPacket()) {
            return null;
        }

        return (VtValidateEnableNotifyEntity) parseProtocolEntity(response);
    }

    /**
     * 创建房间
     *
     * @param roomId  房间号
     * @param subject 房间主题
     */
    public boolean createRoom(String roomId, String subject, boolean isInnerGroup, int roomType) {
        // Same type-11010 request as createWorkCardRoom, but here any error reply gives false,
        // with no error code treated as success.
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }

        if (!isAuthenticated()) {
            return false;
        }

        final PacketProtos.Ptf_RoomCreateReq.Builder builder = PacketProtos.Ptf_RoomCreateReq.newBuilder();
        final PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11010, header);
        final String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        if (!TextUtils.isEmpty(subject)) {
            builder.setSubject(subject);
        }
        builder.setRoomType(roomType);
        builder.setIsInnerGroup(isInnerGroup);

        final PacketProtos.Ptf_RoomCreateReq roomCreateReq = builder.build();

        Packet packet = new Packet(11010, roomCreateReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return false;
        }
        return true;
    }

    /**
     * 查询群公告
     */
    public RoomNoticePageRspEntity getRoomNotices(String roomId, int index, int num, boolean needCount) {
        // index, num and needCount are sent unchecked as index, pageSize and queryCount in type
        // 11025; the id-based overload above uses type 11023.
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }

        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_RoomNoticePageReq.Builder builder = PacketProtos.Ptf_RoomNoticePageReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(11025, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setRoomId(roomId);
        builder.setIndex(index);
        builder.setPageSize(num);
        builder.setQueryCount(needCount);

        PacketProtos.Ptf_RoomNoticePageReq roomNoticePageReq = builder.build();

        Packet packet = new Packet(11025, roomNoticePageReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null || response.isErrorPacket()) {
            return null;
        }

        return (RoomNoticePageRspEntity) parseProtocolEntity(response);
    }

    /**
     * Three-argument form: roomId becomes the subject, the boolean is sent as force, and locked is
     * always false.
     */
    public ProtocolEntity createVideoRoom(String roomId, List<String> uids, boolean isV6SMTPExtension) {
        return createVideoRoom(roomId, uids, isV6SMTPExtension, false);
    }

    /**
     * 加入会议无限制时，此包加入会议
     *
     * @param roomId    房间号
     * @param isForce   强制加入会议 默认false
     * @param extraInfo extraInfo扩展内容可选默认“” android表示为Android
     */
    public ProtocolEntity meetingJoinReq(String roomId, boolean isForce, String extraInfo, int modeFlag) {
        // Joins by meeting id instead of number, sends no password and puts modeFlag in the body's
        // version field; extraInfo is required and sent as deviceInfo.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(extraInfo)) {
            return null;
        }
        if (!isAuthenticated()) {
            return null;
        }

        PacketProtos.Ptf_MeetingJoinReq.Builder builder = PacketProtos.Ptf_MeetingJoinReq.newBuilder();
        PacketProtos.Ptf_Header.Builder header = PacketProtos.Ptf_Header.newBuilder();
        Packet.setPtfHeader(16005, header);
        String packetId = header.getId();
        builder.setHeader(header);
        builder.setMeetingId(roomId);
        builder.setForce(isForce);
        builder.setDeviceInfo(extraInfo);
        builder.setVersion(modeFlag);

        PacketProtos.Ptf_MeetingJoinReq meetingJoinReq = builder.build();
        Packet packet = new Packet(16005, meetingJoinReq);
        packet.setPacketID(packetId);
        packet.setVersion(header.getV());

        Packet response = sendPacketWithResponseById(packet, packetId);
        if (response == null) {
            return null;
        }

        return parseProtocolEntity(response);
    }

    @Override
    public void reconnectingIn(int seconds) {

    }

    @Override
    public void reconnectionSuccessful() {

    }

    @Override
    public void reconnectionFailed(Exception e) {

    }

    @Override
    public void connectionClosed() {

    }

    /**
     * 接收Tcp协议数据
     */
    public class PacketTypeListener implements PacketListener {

        /**
         * Fixed at registration and equal to the filter's type, so this value, not anything read
         * from the packet, selects the switch case.
         */
        public int messageType;

        public PacketTypeListener(int mesageType) {
            this.messageType = mesageType;
        }

        @Override
        public void processPacket(Packet packet) {
            // Parses by the packet's message type; a packet no parser handles, or one that parses
            // to null, is dropped without an event.
            ProtocolEntity entity = parseProtocolEntity(packet);
            if (entity == null) {
                return;
            }

            // Each case casts to the entity class for its type and posts the matching event,
            // relying on the parser for that type to return that class; a type without a case is
            // parsed and then ignored.
            switch (messageType) {
                // The three chat packet types share one event, as do the four further message
                // types handled below.
                case 1001:
                case 1002:
                case 1003:
                    EventUtils.postEvent(new ProtocolEvents.MessageEntityEvent((MessageEntity) entity));
                    break;

                case 20:
                    EventUtils.postEvent(new ProtocolEvents.PresenceEntityEvent((PresenceEntity) entity));
                    break;

                case 1201:
                    EventUtils.postEvent(new ProtocolEvents.InputtingEntityEvent((InputtingEntity) entity));
                    break;

                case 9001:
                    EventUtils.postEvent(new ProtocolEvents.ReceiptEntityEvent((ReceiptEntity) entity));
                    break;

                case 100:
                    EventUtils.postEvent(new ProtocolEvents.PassthroughMessageEntityEvent((PassthroughMessageEntity) entity));
                    break;

                case 1701:
                    EventUtils.postEvent(new ProtocolEvents.BurnControlMessageEntityEvent((BurnControlMessageEntity) entity));
                    break;

                case 10035:
                    EventUtils.postEvent(new ProtocolEvents.FriendChangeNotifyEntityEvent((FriendChangeNotifyEntity) entity));
                    break;

                // Types 1801 and 18036 both become MucAddRoomMemberEntity events, the kind
                // addRoomMember also posts after its own request.
                case 1801:
                case 18036:
                    EventUtils.postEvent(new ProtocolEvents.MucAddRoomMemberEntityEvent((MucAddRoomMemberEntity) entity));
                    break;

                case 40:
                    EventUtils.postEvent(new ProtocolEvents.ChangeVcardEntityEvent((ChangeVcardEntity) entity));
                    break;

                case 1501:
                    EventUtils.postEvent(new ProtocolEvents.MailMessageEntityEvent((MailMessageEntity) entity));
                    break;

                case 9003:
                    EventUtils.postEvent(new ProtocolEvents.NoticeReceiptEntityEvent((NoticeReceiptEntity) entity));
                    break;

                case 12001:
                    EventUtils.postEvent(new ProtocolEvents.AtReadCountNotifyEntityEvent((AtReadCountNotifyEntity) entity));
                    break;

                case 12002:
                    EventUtils.postEvent(new ProtocolEvents.SrvMsgNotifyEntityEvent((SrvMsgNotifyEntity) entity));
                    break;

                case 12003:
                    EventUtils.postEvent(new ProtocolEvents.AppNotifyEntityEvent((AppNotifyEntity) entity));
                    break;

                case 12004:
                    EventUtils.postEvent(new ProtocolEvents.SubscriptionNotifyEntityEvent((SubscriptionNotifyEntity) entity));
                    break;

                case 12005:
                    EventUtils.postEvent(new ProtocolEvents.MucUpdateRoomImageEntityEvent((MucUpdateRoomImageEntity) entity));
                    break;

                case 12006:
                    EventUtils.postEvent(new ProtocolEvents.ChangeRosterEntityEvent((ChangeRosterEntity) entity));
                    break;

                case 12007:
                    EventUtils.postEvent(new ProtocolEvents.DynamicStatusNotifyEntityEvent((DynamicStatusNotifyEntity) entity));
                    break;

                case 3001:
                    EventUtils.postEvent(new ProtocolEvents.AgentSessionInvitedMessageEntityEvent((AgentSessionInvitedMessageEntity) entity));
                    break;
                case 3002:
                    EventUtils.postEvent(new ProtocolEvents.AgentSessionTransferMessageEntityEvent((AgentSessionTransferMessageEntity) entity));
                    break;
                case 3003:
                    EventUtils.postEvent(new ProtocolEvents.AgentSessionCloseMessageEntityEvent((AgentSessionCloseMessageEntity) entity));
                    break;
                case 3005:
                    EventUtils.postEvent(new ProtocolEvents.AgentSessionTimeoutMessageEntityEvent((AgentSessionTimeoutMessageEntity) entity));
                    break;

                case 12008:
                    EventUtils.postEvent(new ProtocolEvents.RoomNoticeNotifyEntityEvent((RoomNoticeNotifyEntity) entity));
                    break;

                case 13000:
                    EventUtils.postEvent(new ProtocolEvents.AgentVCardEntityEvent((AgentVCardEntity) entity));
                    break;

                case 12009:
                    EventUtils.postEvent(new ProtocolEvents.RoomVcardNotifyEntityEvent((RoomVcardNotifyEntity) entity));
                    break;

                case 1809:
                    EventUtils.postEvent(new ProtocolEvents.RoomWatermarkEnableMessageEntityEvent((RoomWatermarkEnableMessageEntity) entity));
                    break;
                case 1810:
                    EventUtils.postEvent(new ProtocolEvents.RoomGroupCardEnableMessageEntityEvent((RoomGroupCardEnableMessageEntity) entity));
                    break;
                case 15030:
                    EventUtils.postEvent(new ProtocolEvents.RoomMemberAtAllDisableMessageEntityEvent((RoomMemberAtAllDisableMessageEntity) entity));
                    break;
                case 1812:
                    EventUtils.postEvent(new ProtocolEvents.RoomChatDisableMessageEntityEvent((RoomChatDisableMessageEntity) entity));
                    break;
                case 1811:
                    EventUtils.postEvent(new ProtocolEvents.MucRemoveRoomMemberEntityEvent((MucRemoveRoomMemberEntity) entity));
                    break;
                case 1803:
                    EventUtils.postEvent(new ProtocolEvents.MucTransferAuthorityEntityEvent((MucTransferAuthorityEntity) entity));
                    break;
                case 1807:
                    EventUtils.postEvent(new ProtocolEvents.RoomQrEnableMessageEntityEvent((RoomQrEnableMessageEntity) entity));
                    break;
                case 15024:
                    EventUtils.postEvent(new ProtocolEvents.VtValidateEnableNotifyEntityEvent((VtValidateEnableNotifyEntity) entity));
                    break;
                case 15022:
                    EventUtils.postEvent(new ProtocolEvents.VtQrEnableNotifyEntityEvent((VtQrEnableNotifyEntity) entity));
                    break;
                case 1804:
                    EventUtils.postEvent(new ProtocolEvents.MucUpdateSubjectEntityEvent((MucUpdateSubjectEntity) entity));
                    break;
                case 1806:
                    EventUtils.postEvent(new ProtocolEvents.RoomJoinMessageEntityEvent((RoomJoinMessageEntity) entity));
                    break;

                case 1805:
                    EventUtils.postEvent(new ProtocolEvents.MucDestroyRoomEntityEvent((MucDestroyRoomEntity) entity));
                    break;
                case 12014:
                    EventUtils.postEvent(new ProtocolEvents.ServiceApplyStatusNotifyEntityEvent((ServiceApplyStatusNotifyEntity) entity));
                    break;
                case 1815:
                    EventUtils.postEvent(new ProtocolEvents.RoomMemberChatStatusMessageEntityEvent((RoomMemberChatStatusMessageEntity) entity));
                    break;
                case 18002:
                    EventUtils.postEvent(new ProtocolEvents.DuuReplyEntityEvent((DuuReplyEntity) entity));
                    break;
                case 18007:
                    EventUtils.postEvent(new ProtocolEvents.NewDuuSessionNotifyEntityEvent((NewDuuSessionNotifyEntity) entity));
                    break;
                case 18016:
                    EventUtils.postEvent(new ProtocolEvents.MyDuuSessionsMultiResultEntityEvent((MyDuuSessionsMultiResultEntity) entity));
                    break;

                case 18008:
                    EventUtils.postEvent(new ProtocolEvents.DuuConfirmNotifyEntityEvent((DuuConfirmNotifyEntity) entity));
                    break;

                case 18003:
                    EventUtils.postEvent(new ProtocolEvents.DuuReceiptEntityEvent((DuuReceiptEntity) entity));
                    break;
                case 1808:
                    EventUtils.postEvent(new ProtocolEvents.RoomValidateEnableMessageEntityEvent((RoomValidateEnableMessageEntity) entity));
                    break;
                case 18032:
                    EventUtils.postEvent(new ProtocolEvents.CardNotifyEntityEvent((CardNotifyEntity) entity));
                    break;
                case 18030:
                    EventUtils.postEvent(new ProtocolEvents.CardMessageNotifyEntityEvent((CardMessageNotifyEntity) entity));
                    break;
                case 18022:
                    EventUtils.postEvent(new ProtocolEvents.DuuSessionMethodNotifyEntityEvent((DuuSessionMethodNotifyEntity) entity));
                    break;
                case 18024:
                    EventUtils.postEvent(new ProtocolEvents.DuuSessionReplyDeleteNotifyEntityEvent((DuuSessionReplyDeleteNotifyEntity) entity));
                    break;
                // These four types are posted as MessageEntity events too, alongside 1001 to 1003
                // above.
                case 1101:
                case 1102:
                case 1301:
                case 18034:
                    EventUtils.postEvent(new ProtocolEvents.MessageEntityEvent((MessageEntity) entity));
                    break;
                case 16038:
                    EventUtils.postEvent(new ProtocolEvents.LargeRoomChangeNotifyEntityEvent((LargeRoomChangeNotifyEntity) entity));
                    break;
                case 16030:
                    EventUtils.postEvent(new ProtocolEvents.EmojiPushMessageEntityEvent((EmojiPushMessageEntity) entity));
                    break;
                case 16040:
                    EventUtils.postEvent(new ProtocolEvents.AttentionNotifyEntityEvent((AttentionNotifyEntity) entity));
                    break;
                case 16033:
                    EventUtils.postEvent(new ProtocolEvents.RemindLaterNotifyEntityEvent((RemindLaterNotifyEntity) entity));
                    break;
                case 18042:
                    EventUtils.postEvent(new ProtocolEvents.WorkTaskNotifyEntityEvent((WorkTaskNotifyEntity) entity));
                    break;
                case 2101:
                    EventUtils.postEvent(new ProtocolEvents.RedPacketReceiveMessageEntityEvent((RedPacketReceiveMessageEntity) entity));
                    break;
                case 18026:
                    EventUtils.postEvent(new ProtocolEvents.RoomToDoCompleteMessageEntityEvent((RoomToDoCompleteMessageEntity) entity));
                    break;
                case 10040:
                	EventUtils.postEvent(new ProtocolEvents.MySessionsMultiResultEntityEvent((MySessionsMultiResultEntity) entity));
                    break;
                case 10041:
                	EventUtils.postEvent(new ProtocolEvents.SessionGroupNotifyEntityEvent((SessionGroupNotifyEntity) entity));
                    break;
                case 10044:
                	EventUtils.postEvent(new ProtocolEvents.SessionSettingNotifyEntityEvent((SessionSettingNotifyEntity) entity));
                    break;
                case 1813:
                	EventUtils.postEvent(new ProtocolEvents.RoomModifyOwnerMessageEntityEvent((RoomModifyOwnerMessageEntity) entity));
                    break;
                case 1814:
                	EventUtils.postEvent(new ProtocolEvents.RoomOwnerAuditNotifyEntityEvent((RoomOwnerAuditNotifyEntity) entity));
                    break;
                case 10045:
                	EventUtils.postEvent(new ProtocolEvents.CommonValidateNotifyEntityEvent((CommonValidateNotifyEntity) entity));
                    break;
                // Same event removeRoomMembers posts after its own type-11061 request.
                case 11062:
                	EventUtils.postEvent(new ProtocolEvents.RoomQuitListMessageEvent(((RoomQuitListMessageEntity) entity)));
                    break;
                case 1816:
                	EventUtils.postEvent(new ProtocolEvents.RoomNumberEnableSearchMessageEntityEvent((RoomNumberEnableSearchMessageEntity) entity));
                    break;
                case 1817:
                	EventUtils.postEvent(new ProtocolEvents.RoomJoinByRoomNumberMessageEntityEvent((RoomJoinByRoomNumberMessageEntity) entity));
                    break;
                case 1818:
                	EventUtils.postEvent(new ProtocolEvents.RoomCopyForwardEnableMessageEntityEvent((RoomCopyForwardEnableMessageEntity) entity));
                    break;
                case 18028:
                	EventUtils.postEvent(new ProtocolEvents.RoomTypeChangeNotifyEntityEvent((RoomTypeChangeNotifyEntity) entity));
                    break;
                // Same event changeRoomType posts after its own request.
                case 11014:
                	EventUtils.postEvent(new ProtocolEvents.MucChangeRoomTypeEntityEvent((MucChangeRoomTypeEntity) entity));
                    break;
                case 12013:
                	EventUtils.postEvent(new ProtocolEvents.WorkgroupSyncNotifyEntityEvent((WorkgroupSyncNotifyEntity) entity));
                	break;
                case 12010:
                	EventUtils.postEvent(new ProtocolEvents.WorkgroupNotifyEntityEvent((WorkgroupNotifyEntity) entity));
            		break;
                case 2001:
                	EventUtils.postEvent(new ProtocolEvents.ScreenShotMessageEntityEvent((ScreenShotMessageEntity) entity));
                	break;
                case 15020:
                	EventUtils.postEvent(new ProtocolEvents.MyDingSessionsMultiResultEntityEvent((MyDingSessionsMultiResultEntity) entity));
                	break;
                case 15007:
                	EventUtils.postEvent(new ProtocolEvents.NewDingSessionNotifyEntityEvent((NewDingSessionNotifyEntity) entity));
                	break;
                case 15003:
                	EventUtils.postEvent(new ProtocolEvents.DingReceiptEntityEvent((DingReceiptEntity) entity));
                	break;
                case 15010:
                	EventUtils.postEvent(new ProtocolEvents.DingConfirmNotifyEntityEvent((DingConfirmNotifyEntity) entity));
                	break;
                case 15002:
                	EventUtils.postEvent(new ProtocolEvents.DingReplyEntityEvent((DingReplyEntity) entity));
                	break;
                case 16002:
                	EventUtils.postEvent(new ProtocolEvents.MeetingCreateRspEntityEvent((MeetingCreateRspEntity) entity));
                	break;
                case 2301:
                	EventUtils.postEvent(new ProtocolEvents.MeetingInviteMessageEntityEvent((MeetingInviteMessageEntity) entity));
                	break;
                case 16006:
                	EventUtils.postEvent(new ProtocolEvents.MeetingJoinRspMessageEntityEvent((MeetingJoinRspMessageEntity) entity));
                	break;
                case 2302:
                	EventUtils.postEvent(new ProtocolEvents.MeetingJoinMessageEntityEvent((MeetingJoinMessageEntity) entity));
                	break;
                case 2303:
                	EventUtils.postEvent(new ProtocolEvents.MeetingExitMessageEntityEvent((MeetingExitMessageEntity) entity));
                	break;
                case 2304:
                	EventUtils.postEvent(new ProtocolEvents.MeetingKickMessageEntityEvent((MeetingKickMessageEntity) entity));
                	break;
                case 2305:
                	EventUtils.postEvent(new ProtocolEvents.MeetingLockMessageEntityEvent((MeetingLockMessageEntity) entity));
                	break;
                case 2306:
                	EventUtils.postEvent(new ProtocolEvents.MeetingTransferMessageEntityEvent((MeetingTransferMessageEntity) entity));
                	break;
                case 2307:
                	EventUtils.postEvent(new ProtocolEvents.MeetingDismissMessageEntityEvent((MeetingDismissMessageEntity) entity));
                	break;
                case 2308:
                	EventUtils.postEvent(new ProtocolEvents.MeetingCallMessageEntityEvent((MeetingCallMessageEntity) entity));
                	break;
                case 2321:
                	EventUtils.postEvent(new ProtocolEvents.MeetingCallV2MessageEntityEvent((MeetingCallV2MessageEntity) entity));
                	break;
                case 2309:
                	EventUtils.postEvent(new ProtocolEvents.MeetingCallHandlingMessageEntityEvent((MeetingCallHandlingMessageEntity) entity));
                	break;
                case 2310:
                	EventUtils.postEvent(new ProtocolEvents.MeetingMemberStatusChangeMessageEntityEvent((MeetingMemberStatusChangeMessageEntity) entity));
                	break;
                case 2311:
                	EventUtils.postEvent(new ProtocolEvents.MeetingMuteAudioMessageEntityEvent((MeetingMuteAudioMessageEntity) entity));
                	break;
                case 2312:
                	EventUtils.postEvent(new ProtocolEvents.MeetingScreenShareMessageEntityEvent((MeetingScreenShareMessageEntity) entity));
                	break;
                case 2313:
                	EventUtils.postEvent(new ProtocolEvents.MeetingApplySpeakMessageEntityEvent((MeetingApplySpeakMessageEntity) entity));
                	break;
                case 2314:
                	EventUtils.postEvent(new ProtocolEvents.MeetingChangeSpeakerMessageEntityEvent((MeetingChangeSpeakerMessageEntity) entity));
                	break;
                case 2315:
                	EventUtils.postEvent(new ProtocolEvents.MeetingChangeHostMessageEntityEvent((MeetingChangeHostMessageEntity) entity));
                	break;
                case 2316:
                	EventUtils.postEvent(new ProtocolEvents.MeetingRoomMessageEntityEvent((MeetingRoomMessageEntity) entity));
                	break;
                case 2317:
                	EventUtils.postEvent(new ProtocolEvents.MeetingWatermarkSettingMessageEntityEvent((MeetingWatermarkSettingMessageEntity) entity));
                	break;
                case 2318:
                	EventUtils.postEvent(new ProtocolEvents.MeetingFreeTalkSettingMessageEntityEvent((MeetingFreeTalkSettingMessageEntity) entity));
                	break;
                case 2319:
                	EventUtils.postEvent(new ProtocolEvents.MeetingPasswordSettingMessageEntityEvent((MeetingPasswordSettingMessageEntity) entity));
                	break;
                case 2322:
                	EventUtils.postEvent(new ProtocolEvents.MeetingInviteShareScreenEvent((MeetingInviteShareScreenMessageEntity) entity));
                	break;
                case 2323:
                	EventUtils.postEvent(new ProtocolEvents.MeetingRejectShareScreenEvent((MeetingRejectShareScreenMessageEntity) entity));
                	break;
                case 2324:
                	EventUtils.postEvent(new ProtocolEvents.MeetingKickShareScreenEvent((MeetingKickShareScreenMessageEntity) entity));
                	break;
                case 2401:
                	EventUtils.postEvent(new ProtocolEvents.MeetingP2PCallMessageEntityEvent((MeetingP2PCallMessageEntity) entity));
                	break;
                case 2402:
                	EventUtils.postEvent(new ProtocolEvents.MeetingP2PCallHandlingMessageEntityEvent((MeetingP2PCallHandlingMessageEntity) entity));
                	break;
                case 2403:
                	EventUtils.postEvent(new ProtocolEvents.MeetingP2PStatusChangeMessageEntityEvent((MeetingP2PStatusChangeMessageEntity) entity));
                	break;
                case 2404:
                	EventUtils.postEvent(new ProtocolEvents.MeetingP2PTypeChangeMessageEntityEvent((MeetingP2PTypeChangeMessageEntity) entity));
                	break;
                case 2212:
                	EventUtils.postEvent(new ProtocolEvents.VideoRoomCallMessageEntityEvent((VideoRoomCallMessageEntity) entity));
                	break;
                case 2213:
                	EventUtils.postEvent(new ProtocolEvents.VideoRoomCallHandlingMessageEntityEvent((VideoRoomCallHandlingMessageEntity) entity));
                	break;
                case 2320:
                	EventUtils.postEvent(new ProtocolEvents.MeetingLiveStatusChangedMessageEntityEvent((MeetingLiveStatusChangedMessageEntity) entity));
                	break;
                case 2214:
                	EventUtils.postEvent(new ProtocolEvents.LiveRoomMessageEntityEvent((LiveRoomMessageEntity) entity));
                	break;

                default:
                    break;
            }

        }
    }
    public volatile boolean connected;
}
