/*
 * Fills a single ParserManager with two sets of registrations keyed by integer packet type codes.
 * The static method fetches the manager once, then makes two passes over the codes. The first pass
 * pairs each code with the protobuf Parser of its PacketProtos message class. The second pass
 * pairs a subset of those same codes with a freshly built content parser object from the
 * tcp.parser package. Each code given a content parser also has a protobuf parser, but many codes
 * (requests, the ping at 1, the bind at 30) get only the protobuf parser.
 */
package com.mivaro.imengine.resolver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.tcp.parser.AgentSessionCloseMessageParser;
import com.mivaro.imengine.tcp.parser.AgentSessionInvitedMessageParser;
import com.mivaro.imengine.tcp.parser.AgentSessionTimeoutMessageParser;
import com.mivaro.imengine.tcp.parser.AgentSessionTransferMessageParser;
import com.mivaro.imengine.tcp.parser.AgentVCardParser;
import com.mivaro.imengine.tcp.parser.AgentVCardRspParser;
import com.mivaro.imengine.tcp.parser.AtReadCountRspParser;
import com.mivaro.imengine.tcp.parser.AtReadNotifyParser;
import com.mivaro.imengine.tcp.parser.AtReadersRspParser;
import com.mivaro.imengine.tcp.parser.AttentionNotifyParser;
import com.mivaro.imengine.tcp.parser.AutoReplyParser;
import com.mivaro.imengine.tcp.parser.BindErrParser;
import com.mivaro.imengine.tcp.parser.BindRspParser;
import com.mivaro.imengine.tcp.parser.BurnControlMessageParser;
import com.mivaro.imengine.tcp.parser.BurnMessageParser;
import com.mivaro.imengine.tcp.parser.BusinessServiceMessageParser;
import com.mivaro.imengine.tcp.parser.CardChatMessageParser;
import com.mivaro.imengine.tcp.parser.CardMessageNotifyParser;
import com.mivaro.imengine.tcp.parser.CardNotifyParser;
import com.mivaro.imengine.tcp.parser.CardRoomInvitedMessageParser;
import com.mivaro.imengine.tcp.parser.ChannelRspParser;
import com.mivaro.imengine.tcp.parser.ChatMessageParser;
import com.mivaro.imengine.tcp.parser.ChatServiceMessageParser;
import com.mivaro.imengine.tcp.parser.CommonValidateNotifyParser;
import com.mivaro.imengine.tcp.parser.DingConfirmNotifyParser;
import com.mivaro.imengine.tcp.parser.DingMessageParser;
import com.mivaro.imengine.tcp.parser.DingReceiptParser;
import com.mivaro.imengine.tcp.parser.DingReplyParser;
import com.mivaro.imengine.tcp.parser.DingSessionReplyRspParser;
import com.mivaro.imengine.tcp.parser.DingSessionRspParser;
import com.mivaro.imengine.tcp.parser.DuuConfirmNotifyParser;
import com.mivaro.imengine.tcp.parser.DuuMessageParser;
import com.mivaro.imengine.tcp.parser.DuuReceiptParser;
import com.mivaro.imengine.tcp.parser.DuuReplyParser;
import com.mivaro.imengine.tcp.parser.DuuSessionMethodNotifyParser;
import com.mivaro.imengine.tcp.parser.DuuSessionReplyDeleteNotifyParser;
import com.mivaro.imengine.tcp.parser.DuuSessionReplyRspParser;
import com.mivaro.imengine.tcp.parser.DuuSessionRspParser;
import com.mivaro.imengine.tcp.parser.DuuSessionUrgedRspParser;
import com.mivaro.imengine.tcp.parser.DynamicStatusNotifyParser;
import com.mivaro.imengine.tcp.parser.EmojiPushMessageParser;
import com.mivaro.imengine.tcp.parser.ErrorParser;
import com.mivaro.imengine.tcp.parser.FriendChangeNotifyParser;
import com.mivaro.imengine.tcp.parser.FullVCardRspParser;
import com.mivaro.imengine.tcp.parser.IAppNotifyParser;
import com.mivaro.imengine.tcp.parser.InputtingParser;
import com.mivaro.imengine.tcp.parser.LargeRoomAtReadersRspParser;
import com.mivaro.imengine.tcp.parser.LargeRoomChangeNotifyParser;
import com.mivaro.imengine.tcp.parser.LiveRoomMessageParser;
import com.mivaro.imengine.tcp.parser.MailMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingApplySpeakMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingCallHandlingMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingCallMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingCallV2MessageParser;
import com.mivaro.imengine.tcp.parser.MeetingChangeHostMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingChangeSpeakerMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingCreateRspParser;
import com.mivaro.imengine.tcp.parser.MeetingDismissMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingExitMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingFreeTalkSettingMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingInfoRspParser;
import com.mivaro.imengine.tcp.parser.MeetingInviteMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingInviteShareScreenMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingJoinMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingJoinRspMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingKickMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingKickShareScreenMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingLiveStatusChangedMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingLockMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingMemberStatusChangeMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingMuteAudioMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingP2PCallHandlingMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingP2PCallMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingP2PStatusChangeMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingP2PTypeChangeMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingPasswordSettingMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingRejectShareScreenMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingRoomKeyRspParser;
import com.mivaro.imengine.tcp.parser.MeetingRoomMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingScreenShareMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingTokenRspParser;
import com.mivaro.imengine.tcp.parser.MeetingTransferMessageParser;
import com.mivaro.imengine.tcp.parser.MeetingWatermarkSettingMessageParser;
import com.mivaro.imengine.tcp.parser.MessageHistoryQueryRspParser;
import com.mivaro.imengine.tcp.parser.MessageQueryRspParser;
import com.mivaro.imengine.tcp.parser.MyDingSessionsMultiResultParser;
import com.mivaro.imengine.tcp.parser.MyDuuSessionsMultiResultParser;
import com.mivaro.imengine.tcp.parser.MyFavRoomsWithVerRspParser;
import com.mivaro.imengine.tcp.parser.MyRoomsRspParser;
import com.mivaro.imengine.tcp.parser.MySessionRspParser;
import com.mivaro.imengine.tcp.parser.MySessionSettingsRspParser;
import com.mivaro.imengine.tcp.parser.MySessionsMultiResultParser;
import com.mivaro.imengine.tcp.parser.NewDingSessionNotifyParser;
import com.mivaro.imengine.tcp.parser.NewDuuSessionNotifyParser;
import com.mivaro.imengine.tcp.parser.NoticeReceiptParser;
import com.mivaro.imengine.tcp.parser.PassthroughMessageParser;
import com.mivaro.imengine.tcp.parser.PresenceParser;
import com.mivaro.imengine.tcp.parser.PresenceRspParser;
import com.mivaro.imengine.tcp.parser.ReceiptParser;
import com.mivaro.imengine.tcp.parser.ReceiptReplyParser;
import com.mivaro.imengine.tcp.parser.RedPacketReceiveMessageParser;
import com.mivaro.imengine.tcp.parser.RedPacketReceiveReceiptParser;
import com.mivaro.imengine.tcp.parser.RedPacketReceiveRspParser;
import com.mivaro.imengine.tcp.parser.RemindLaterNotifyParser;
import com.mivaro.imengine.tcp.parser.RoomChatDisableMessagePaser;
import com.mivaro.imengine.tcp.parser.RoomCheckRspParser;
import com.mivaro.imengine.tcp.parser.RoomCopyForwardEnableMessageParser;
import com.mivaro.imengine.tcp.parser.RoomDismissMessageParser;
import com.mivaro.imengine.tcp.parser.RoomGroupCardEnableMessageParser;
import com.mivaro.imengine.tcp.parser.RoomIdChatStatusRspParser;
import com.mivaro.imengine.tcp.parser.RoomImageNotifyParser;
import com.mivaro.imengine.tcp.parser.RoomInviteConfirmRspParser;
import com.mivaro.imengine.tcp.parser.RoomInviteStatusRspParser;
import com.mivaro.imengine.tcp.parser.RoomInviteValidateRspParser;
import com.mivaro.imengine.tcp.parser.RoomInvitedMessageParser;
import com.mivaro.imengine.tcp.parser.RoomJoinByRoomNumberMessageParser;
import com.mivaro.imengine.tcp.parser.RoomJoinMessageParser;
import com.mivaro.imengine.tcp.parser.RoomMemberAtAllDisableMessageParser;
import com.mivaro.imengine.tcp.parser.RoomMemberChatStatusListRspParser;
import com.mivaro.imengine.tcp.parser.RoomMemberChatStatusMessageParser;
import com.mivaro.imengine.tcp.parser.RoomMemberRspParser;
import com.mivaro.imengine.tcp.parser.RoomMemberSignatureRspParser;
import com.mivaro.imengine.tcp.parser.RoomMemberVCardRspParser;
import com.mivaro.imengine.tcp.parser.RoomModifyOwnerMessageParser;
import com.mivaro.imengine.tcp.parser.RoomNotesChangeRspParser;
import com.mivaro.imengine.tcp.parser.RoomNoticeIdRspParser;
import com.mivaro.imengine.tcp.parser.RoomNoticeNotifyParser;
import com.mivaro.imengine.tcp.parser.RoomNoticePageRspParser;
import com.mivaro.imengine.tcp.parser.RoomNoticeReadersRspParser;
import com.mivaro.imengine.tcp.parser.RoomNoticeRspParser;
import com.mivaro.imengine.tcp.parser.RoomNumberEnableSearchMessageParser;
import com.mivaro.imengine.tcp.parser.RoomOwnerAuditNotifyParser;
import com.mivaro.imengine.tcp.parser.RoomQrEnableMessageParser;
import com.mivaro.imengine.tcp.parser.RoomQuitListMessageParser;
import com.mivaro.imengine.tcp.parser.RoomQuitMessageParser;
import com.mivaro.imengine.tcp.parser.RoomSubjectMessageParser;
import com.mivaro.imengine.tcp.parser.RoomToDoCompleteMessageParser;
import com.mivaro.imengine.tcp.parser.RoomTransferMessageParser;
import com.mivaro.imengine.tcp.parser.RoomTypeChangeNotifyParser;
import com.mivaro.imengine.tcp.parser.RoomTypeRspParser;
import com.mivaro.imengine.tcp.parser.RoomUniqueRspParser;
import com.mivaro.imengine.tcp.parser.RoomValidateEnableMessageParser;
import com.mivaro.imengine.tcp.parser.RoomVcardNotifyParser;
import com.mivaro.imengine.tcp.parser.RoomWatermarkEnableMessageParser;
import com.mivaro.imengine.tcp.parser.RosterChangeNotifyParser;
import com.mivaro.imengine.tcp.parser.SaaSPermissionRspParser;
import com.mivaro.imengine.tcp.parser.ScreenShotMessageParser;
import com.mivaro.imengine.tcp.parser.SeqRegionRspParser;
import com.mivaro.imengine.tcp.parser.ServiceApplyStatusNotifyParser;
import com.mivaro.imengine.tcp.parser.ServiceMessageParser;
import com.mivaro.imengine.tcp.parser.ServiceMsgNotifyParser;
import com.mivaro.imengine.tcp.parser.SessionGroupNotifyParser;
import com.mivaro.imengine.tcp.parser.SessionSettingNotifyParser;
import com.mivaro.imengine.tcp.parser.SubscriptionNotifyParser;
import com.mivaro.imengine.tcp.parser.TopicInfoQueryRspParser;
import com.mivaro.imengine.tcp.parser.TopicMessageQueryRspParser;
import com.mivaro.imengine.tcp.parser.TopicQueryRspParser;
import com.mivaro.imengine.tcp.parser.UserAgentSessionRspParser;
import com.mivaro.imengine.tcp.parser.VCardParser;
import com.mivaro.imengine.tcp.parser.VCardRspParser;
import com.mivaro.imengine.tcp.parser.VideoRoomCallHandlingMessageParser;
import com.mivaro.imengine.tcp.parser.VideoRoomCallMessageParser;
import com.mivaro.imengine.tcp.parser.VideoRoomCreateRspParser;
import com.mivaro.imengine.tcp.parser.VtCheckRspParser;
import com.mivaro.imengine.tcp.parser.VtQrEnableNotifyParser;
import com.mivaro.imengine.tcp.parser.VtValidateEnableNotifyParser;
import com.mivaro.imengine.tcp.parser.WorkTaskNotifyParser;
import com.mivaro.imengine.tcp.parser.WorkgroupNotifyParser;
import com.mivaro.imengine.tcp.parser.WorkgroupRspParser;
import com.mivaro.imengine.tcp.parser.WorkgroupSyncNotifyParser;

/**
 * The class has no fields, so the setup below needs no instance and keeps no state of its own;
 * every registration it makes lives inside the manager.
 */
public class ConfigureParserManager {

    /**
     * 配置消息解析manager
     * 按类型添加不同类型的消息解析器
     */
    public static void configureParserManager() {
        // The manager reference is fetched once and reused for both passes. That way a code's
        // protobuf parser and its content parser are handed to the same object, and the shared
        // integer code is the only link between them.
        ParserManager parser = ParserManager.getInstance();
        // Each addPacketParser call binds a type code to the static parser() of a
        // protobuf-generated message class, and that Parser reads serialized bytes into the class.
        // The number alone decides which wire format a payload with that code is read as. Code 1
        // is registered only here; the content pass has no entry for it.
        parser.addPacketParser(1, PacketProtos.Ptf_Ping.parser());
        // Codes 10 and 20 are registered again in the content pass with ErrorParser and
        // PresenceParser. If a message class here is renumbered, its content registration must
        // move to the same new code, or the two halves stop pairing.
        parser.addPacketParser(10, PacketProtos.Ptf_Error.parser());
        parser.addPacketParser(20, PacketProtos.Ptf_Presence.parser());
        // The bind exchange uses three consecutive codes: 30 for the bind itself, 31 for the
        // response and 32 for the error. The content pass registers BindRspParser at 31 and
        // BindErrParser at 32 but nothing at 30, so 30 can only be read into its protobuf class.
        parser.addPacketParser(30, PacketProtos.Ptf_Bind.parser());
        parser.addPacketParser(31, PacketProtos.Ptf_BindRsp.parser());
        parser.addPacketParser(32, PacketProtos.Ptf_BindErr.parser());
        // 40 carries a single VCard, and the vcard response has its own code, 10003. The content
        // pass keeps them apart as well, with VCardParser at 40 and VCardRspParser at 10003, so
        // the two classes must not share a number.
        parser.addPacketParser(40, PacketProtos.Ptf_VCard.parser());
        // 100 is the passthrough message. Its content parser is registered under the same 100 in
        // the second pass.
        parser.addPacketParser(100, PacketProtos.Ptf_PassthroughMessage.parser());
        // Chat messages take 1001 to 1003 and service messages take 1101 and 1102. All five codes
        // get matching content parsers later, so each message class has its own number and its own
        // content parser.
        parser.addPacketParser(1001, PacketProtos.Ptf_ChatMessage.parser());
        parser.addPacketParser(1002, PacketProtos.Ptf_BurnMessage.parser());
        parser.addPacketParser(1003, PacketProtos.Ptf_ChatServiceMessage.parser());
        parser.addPacketParser(1101, PacketProtos.Ptf_ServiceMessage.parser());
        parser.addPacketParser(1102, PacketProtos.Ptf_BusinessServiceMessage.parser());
        // Inputting (1201), auto reply (1301), mail (1501) and burn control (1701) each sit alone
        // in their hundred. Burn control at 1701 is a separate code and class from the burn
        // message at 1002, and each has its own content parser.
        parser.addPacketParser(1201, PacketProtos.Ptf_Inputting.parser());
        parser.addPacketParser(1301, PacketProtos.Ptf_AutoReply.parser());
        parser.addPacketParser(1501, PacketProtos.Ptf_MailMessage.parser());
        parser.addPacketParser(1701, PacketProtos.Ptf_BurnControlMessage.parser());
        // Room event messages use the 18xx range: 1801 and 1803 through 1818. No registration for
        // 1802 appears in either pass, so a packet carrying 1802 gets no decoder from this method.
        parser.addPacketParser(1801, PacketProtos.Ptf_RoomInvitedMessage.parser());
        parser.addPacketParser(1803, PacketProtos.Ptf_RoomTransferMessage.parser());
        parser.addPacketParser(1804, PacketProtos.Ptf_RoomSubjectMessage.parser());
        parser.addPacketParser(1805, PacketProtos.Ptf_RoomDismissMessage.parser());
        parser.addPacketParser(1806, PacketProtos.Ptf_RoomJoinMessage.parser());
        parser.addPacketParser(1807, PacketProtos.Ptf_RoomQrEnableMessage.parser());
        parser.addPacketParser(1808, PacketProtos.Ptf_RoomValidateEnableMessage.parser());
        parser.addPacketParser(1809, PacketProtos.Ptf_RoomWatermarkEnableMessage.parser());
        // 1818 is registered between 1809 and 1810, and 1814 comes after 1817 further down. The
        // calls therefore do not run in numeric order. Before reusing a number, search the whole
        // method rather than the neighbouring lines.
        parser.addPacketParser(1818, PacketProtos.Ptf_RoomCopyForwardEnableMessage.parser());
        parser.addPacketParser(1810, PacketProtos.Ptf_RoomGroupCardEnableMessage.parser());
        parser.addPacketParser(1811, PacketProtos.Ptf_RoomQuitMessage.parser());
        parser.addPacketParser(1812, PacketProtos.Ptf_RoomChatDisableMessage.parser());
        parser.addPacketParser(1813, PacketProtos.Ptf_RoomModifyOwnerMessage.parser());
        parser.addPacketParser(1815, PacketProtos.Ptf_RoomMemberChatStatusMessage.parser());
        parser.addPacketParser(1816, PacketProtos.Ptf_RoomNumberEnableSearchMessage.parser());
        parser.addPacketParser(1817, PacketProtos.Ptf_RoomJoinByRoomNumberMessage.parser());
        // 1814 is a notify class placed among the room messages. The content pass registers
        // RoomOwnerAuditNotifyParser for it in numeric position, between 1813 and 1815, so the two
        // passes list this code in different places.
        parser.addPacketParser(1814, PacketProtos.Ptf_RoomOwnerAuditNotify.parser());
        // 1901 gets only a protobuf parser. The content pass jumps from 1817 straight to 2001, so
        // this class is never paired with a content parser here.
        parser.addPacketParser(1901, PacketProtos.Ptf_OfflineFileMessage.parser());
        // 2001 is the screenshot message and 2101 the red packet receive message. The red packet
        // flow also uses the receipt at 9004 and the request and response pair at 10031 and 10032;
        // all of these except the request get content parsers.
        parser.addPacketParser(2001, PacketProtos.Ptf_ScreenShotMessage.parser());
        parser.addPacketParser(2101, PacketProtos.Ptf_RedPacketReceiveMessage.parser());
        // Video and live room call messages take 2212 to 2214. The video room requests use the
        // separate 14xxx range, where only 14002 gets a content parser.
        parser.addPacketParser(2212, PacketProtos.Ptf_VideoRoomCallMessage.parser());
        parser.addPacketParser(2213, PacketProtos.Ptf_VideoRoomCallHandlingMessage.parser());
        parser.addPacketParser(2214, PacketProtos.Ptf_LiveRoomMessage.parser());
        // Meeting event messages run without gaps from 2301 to 2324. The content pass registers a
        // same-named parser for each of these 24 codes, so adding a meeting event here needs a
        // matching entry there.
        parser.addPacketParser(2301, PacketProtos.Ptf_MeetingInviteMessage.parser());
        parser.addPacketParser(2302, PacketProtos.Ptf_MeetingJoinMessage.parser());
        parser.addPacketParser(2303, PacketProtos.Ptf_MeetingExitMessage.parser());
        parser.addPacketParser(2304, PacketProtos.Ptf_MeetingKickMessage.parser());
        parser.addPacketParser(2305, PacketProtos.Ptf_MeetingLockMessage.parser());
        parser.addPacketParser(2306, PacketProtos.Ptf_MeetingTransferMessage.parser());
        parser.addPacketParser(2307, PacketProtos.Ptf_MeetingDismissMessage.parser());
        parser.addPacketParser(2308, PacketProtos.Ptf_MeetingCallMessage.parser());
        parser.addPacketParser(2309, PacketProtos.Ptf_MeetingCallHandlingMessage.parser());
        parser.addPacketParser(2310, PacketProtos.Ptf_MeetingMemberStatusChangeMessage.parser());
        parser.addPacketParser(2311, PacketProtos.Ptf_MeetingMuteAudioMessage.parser());
        parser.addPacketParser(2312, PacketProtos.Ptf_MeetingScreenShareMessage.parser());
        parser.addPacketParser(2313, PacketProtos.Ptf_MeetingApplySpeakMessage.parser());
        parser.addPacketParser(2314, PacketProtos.Ptf_MeetingChangeSpeakerMessage.parser());
        parser.addPacketParser(2315, PacketProtos.Ptf_MeetingChangeHostMessage.parser());
        parser.addPacketParser(2316, PacketProtos.Ptf_MeetingRoomMessage.parser());
        parser.addPacketParser(2317, PacketProtos.Ptf_MeetingWatermarkSettingMessage.parser());
        parser.addPacketParser(2318, PacketProtos.Ptf_MeetingFreeTalkSettingMessage.parser());
        parser.addPacketParser(2319, PacketProtos.Ptf_MeetingPasswordSettingMessage.parser());
        parser.addPacketParser(2320, PacketProtos.Ptf_MeetingLiveStatusChangedMessage.parser());
        // 2321 carries the second meeting call class, and the older call message keeps 2308. Both
        // codes stay registered with separate content parsers, so a payload is read by whichever
        // class its code names.
        parser.addPacketParser(2321, PacketProtos.Ptf_MeetingCallV2Message.parser());
        // The share-screen events 2322 to 2324 are the message side. Their requests (16041 to
        // 16043) and responses (16044 to 16046) get only protobuf parsers further down.
        parser.addPacketParser(2322, PacketProtos.Ptf_MeetingInviteShareScreenMessage.parser());
        parser.addPacketParser(2323, PacketProtos.Ptf_MeetingRejectShareScreenMessage.parser());
        parser.addPacketParser(2324, PacketProtos.Ptf_MeetingKickShareScreenMessage.parser());
        // Point-to-point meeting messages take 2401 to 2404, and all four have content parsers.
        // The matching call request sits far away, at 17001.
        parser.addPacketParser(2401, PacketProtos.Ptf_MeetingP2PCallMessage.parser());
        parser.addPacketParser(2402, PacketProtos.Ptf_MeetingP2PCallHandlingMessage.parser());
        parser.addPacketParser(2403, PacketProtos.Ptf_MeetingP2PStatusChangeMessage.parser());
        parser.addPacketParser(2404, PacketProtos.Ptf_MeetingP2PTypeChangeMessage.parser());
        // Agent session messages run from 3001 to 3005. 3004 (idle) is registered only here: the
        // content pass goes from 3003 straight to 3005.
        parser.addPacketParser(3001, PacketProtos.Ptf_AgentSessionInvitedMessage.parser());
        parser.addPacketParser(3002, PacketProtos.Ptf_AgentSessionTransferMessage.parser());
        parser.addPacketParser(3003, PacketProtos.Ptf_AgentSessionCloseMessage.parser());
        parser.addPacketParser(3004, PacketProtos.Ptf_AgentSessionIdleMessage.parser());
        parser.addPacketParser(3005, PacketProtos.Ptf_AgentSessionTimeoutMessage.parser());
        // Receipt-type codes 9001 to 9004 get both a protobuf parser here and a content parser in
        // the second pass.
        parser.addPacketParser(9001, PacketProtos.Ptf_Receipt.parser());
        parser.addPacketParser(9002, PacketProtos.Ptf_ReceiptReply.parser());
        parser.addPacketParser(9003, PacketProtos.Ptf_NoticeReceipt.parser());
        parser.addPacketParser(9004, PacketProtos.Ptf_RedPacketReceiveReceipt.parser());
        // 10001 and 10002 are both vcard request classes, and 10003 is the vcard response. Of the
        // three, only 10003 is given a content parser, VCardRspParser.
        parser.addPacketParser(10001, PacketProtos.Ptf_VCardReq.parser());
        parser.addPacketParser(10002, PacketProtos.Ptf_RosterVCardReq.parser());
        parser.addPacketParser(10003, PacketProtos.Ptf_VCardRsp.parser());
        // Presence requests take 10004 and 10005 and the response takes 10006. This response code
        // is separate from the plain presence packet at 20, and each has its own content parser.
        parser.addPacketParser(10004, PacketProtos.Ptf_PresenceReq.parser());
        parser.addPacketParser(10005, PacketProtos.Ptf_RosterPresenceReq.parser());
        parser.addPacketParser(10006, PacketProtos.Ptf_PresenceRsp.parser());
        // Codes 10009 to 10018 come in request and response pairs: my session, delete session, at
        // clean, seq region and clean session. Only the responses at 10010 and 10016 get content
        // parsers. The delete, at-clean and clean responses (10012, 10014, 10018) are decoded only
        // into their protobuf classes.
        parser.addPacketParser(10009, PacketProtos.Ptf_MySessionReq.parser());
        parser.addPacketParser(10010, PacketProtos.Ptf_MySessionRsp.parser());
        parser.addPacketParser(10011, PacketProtos.Ptf_DelMySessionReq.parser());
        parser.addPacketParser(10012, PacketProtos.Ptf_DelMySessionRsp.parser());
        parser.addPacketParser(10013, PacketProtos.Ptf_AtCleanReq.parser());
        parser.addPacketParser(10014, PacketProtos.Ptf_AtCleanRsp.parser());
        parser.addPacketParser(10015, PacketProtos.Ptf_SeqRegionReq.parser());
        parser.addPacketParser(10016, PacketProtos.Ptf_SeqRegionRsp.parser());
        parser.addPacketParser(10017, PacketProtos.Ptf_CleanMySessionReq.parser());
        parser.addPacketParser(10018, PacketProtos.Ptf_CleanMySessionRsp.parser());
        // 10019 to 10022 are two request and response pairs for at-read counts and readers. Only
        // the even responses, 10020 and 10022, are given content parsers.
        parser.addPacketParser(10019, PacketProtos.Ptf_AtReadCountReq.parser());
        parser.addPacketParser(10020, PacketProtos.Ptf_AtReadCountRsp.parser());
        parser.addPacketParser(10021, PacketProtos.Ptf_AtReadersReq.parser());
        parser.addPacketParser(10022, PacketProtos.Ptf_AtReadersRsp.parser());
        // 10025 to 10034 follow the same odd-request, even-response layout. 10026, 10028 and 10032
        // receive content parsers. The red packet clear response at 10034 does not.
        parser.addPacketParser(10025, PacketProtos.Ptf_MessageQueryReq.parser());
        parser.addPacketParser(10026, PacketProtos.Ptf_MessageQueryRsp.parser());
        parser.addPacketParser(10027, PacketProtos.Ptf_SaaSPermissionReq.parser());
        parser.addPacketParser(10028, PacketProtos.Ptf_SaaSPermissionRsp.parser());
        parser.addPacketParser(10031, PacketProtos.Ptf_RedPacketReceiveReq.parser());
        parser.addPacketParser(10032, PacketProtos.Ptf_RedPacketReceiveRsp.parser());
        parser.addPacketParser(10033, PacketProtos.Ptf_RedPacketClearReq.parser());
        parser.addPacketParser(10034, PacketProtos.Ptf_RedPacketClearRsp.parser());
        // 10035 is a notify class placed among request codes, and it gets
        // FriendChangeNotifyParser. 10036 and 10037 are two full-vcard request classes; of 10036
        // to 10038, only the response 10038 gets a content parser.
        parser.addPacketParser(10035, PacketProtos.Ptf_FriendChangeNotify.parser());
        parser.addPacketParser(10036, PacketProtos.Ptf_SearchFullVCardReq.parser());
        parser.addPacketParser(10037, PacketProtos.Ptf_FullVCardReq.parser());
        parser.addPacketParser(10038, PacketProtos.Ptf_FullVCardRsp.parser());
        // 10039 to 10045 mix a multi-session query and result, a group notify, a settings request
        // and response, and two notifies. Numbering then jumps to 10053 and 10054 for the history
        // query pair.
        parser.addPacketParser(10039, PacketProtos.Ptf_MySessionsMultiQuery.parser());
        parser.addPacketParser(10040, PacketProtos.Ptf_MySessionsMultiResult.parser());
        parser.addPacketParser(10041, PacketProtos.Ptf_SessionGroupNotify.parser());
        parser.addPacketParser(10042, PacketProtos.Ptf_MySessionSettingsReq.parser());
        parser.addPacketParser(10043, PacketProtos.Ptf_MySessionSettingsRsp.parser());
        parser.addPacketParser(10044, PacketProtos.Ptf_SessionSettingNotify.parser());
        parser.addPacketParser(10045, PacketProtos.Ptf_CommonValidateNotify.parser());
        parser.addPacketParser(10053, PacketProtos.Ptf_MessageHistoryQueryReq.parser());
        parser.addPacketParser(10054, PacketProtos.Ptf_MessageHistoryQueryRsp.parser());
        // Room codes start at 11001. Two favourite-room requests exist, 11001 and 11057, and only
        // the versioned one has a response code with a content parser (11058). The plain room list
        // response at 11003 has its own parser.
        parser.addPacketParser(11001, PacketProtos.Ptf_MyFavRoomsReq.parser());
        parser.addPacketParser(11002, PacketProtos.Ptf_MyRoomsReq.parser());
        parser.addPacketParser(11003, PacketProtos.Ptf_MyRoomsRsp.parser());
        parser.addPacketParser(11004, PacketProtos.Ptf_RoomMemberReq.parser());
        parser.addPacketParser(11005, PacketProtos.Ptf_RoomMemberRsp.parser());
        parser.addPacketParser(11006, PacketProtos.Ptf_RoomMemberVCardReq.parser());
        parser.addPacketParser(11007, PacketProtos.Ptf_RoomMemberVCardRsp.parser());
        parser.addPacketParser(11008, PacketProtos.Ptf_RoomUniqueReq.parser());
        parser.addPacketParser(11009, PacketProtos.Ptf_RoomUniqueRsp.parser());
        // 11010 and 11011 (room create) get only protobuf parsers. The invite, kick, transfer,
        // subject and dismiss requests from 11012 to 11018 have no response codes of their own in
        // this method.
        parser.addPacketParser(11010, PacketProtos.Ptf_RoomCreateReq.parser());
        parser.addPacketParser(11011, PacketProtos.Ptf_RoomCreateRsp.parser());
        parser.addPacketParser(11012, PacketProtos.Ptf_RoomInviteReq.parser());
        parser.addPacketParser(11013, PacketProtos.Ptf_RoomTypeReq.parser());
        parser.addPacketParser(11014, PacketProtos.Ptf_RoomTypeRsp.parser());
        parser.addPacketParser(11015, PacketProtos.Ptf_RoomKickReq.parser());
        parser.addPacketParser(11016, PacketProtos.Ptf_RoomTransferReq.parser());
        parser.addPacketParser(11017, PacketProtos.Ptf_RoomSubjectReq.parser());
        parser.addPacketParser(11018, PacketProtos.Ptf_RoomDismissReq.parser());
        // The resign pair 11019 and 11020 is also protobuf-only. The content pass moves from 11014
        // straight to 11022.
        parser.addPacketParser(11019, PacketProtos.Ptf_RoomResignReq.parser());
        parser.addPacketParser(11020, PacketProtos.Ptf_RoomResignRsp.parser());
        // Room notice codes 11021 to 11026 are three request and response pairs, and each even
        // response gets its own content parser.
        parser.addPacketParser(11021, PacketProtos.Ptf_RoomNoticeReq.parser());
        parser.addPacketParser(11022, PacketProtos.Ptf_RoomNoticeRsp.parser());
        parser.addPacketParser(11023, PacketProtos.Ptf_RoomNoticeIdReq.parser());
        parser.addPacketParser(11024, PacketProtos.Ptf_RoomNoticeIdRsp.parser());
        parser.addPacketParser(11025, PacketProtos.Ptf_RoomNoticePageReq.parser());
        parser.addPacketParser(11026, PacketProtos.Ptf_RoomNoticePageRsp.parser());
        // Topic codes 11027 to 11034 pair requests with responses. The delete response at 11028 is
        // the one topic response without a content parser; 11030, 11032 and 11034 have one each.
        parser.addPacketParser(11027, PacketProtos.Ptf_TopicDelReq.parser());
        parser.addPacketParser(11028, PacketProtos.Ptf_TopicDelRsp.parser());
        parser.addPacketParser(11029, PacketProtos.Ptf_TopicQueryReq.parser());
        parser.addPacketParser(11030, PacketProtos.Ptf_TopicQueryRsp.parser());
        parser.addPacketParser(11031, PacketProtos.Ptf_TopicMessageQueryReq.parser());
        parser.addPacketParser(11032, PacketProtos.Ptf_TopicMessageQueryRsp.parser());
        parser.addPacketParser(11033, PacketProtos.Ptf_TopicInfoQueryReq.parser());
        parser.addPacketParser(11034, PacketProtos.Ptf_TopicInfoQueryRsp.parser());
        // The sign pair 11035 and 11036 is protobuf-only. The check pair that follows has
        // RoomCheckRspParser on its response, 11038.
        parser.addPacketParser(11035, PacketProtos.Ptf_RoomSignReq.parser());
        parser.addPacketParser(11036, PacketProtos.Ptf_RoomSignRsp.parser());
        parser.addPacketParser(11037, PacketProtos.Ptf_RoomCheckReq.parser());
        parser.addPacketParser(11038, PacketProtos.Ptf_RoomCheckRsp.parser());
        // 11039 to 11049 are mostly requests. Content parsers are registered only for the invite
        // validate, confirm and status responses at 11043, 11045 and 11047.
        parser.addPacketParser(11039, PacketProtos.Ptf_RoomJoinReq.parser());
        parser.addPacketParser(11040, PacketProtos.Ptf_RoomQrEnableReq.parser());
        parser.addPacketParser(11041, PacketProtos.Ptf_RoomValidateEnableReq.parser());
        parser.addPacketParser(11042, PacketProtos.Ptf_RoomInviteValidateReq.parser());
        parser.addPacketParser(11043, PacketProtos.Ptf_RoomInviteValidateRsp.parser());
        parser.addPacketParser(11044, PacketProtos.Ptf_RoomInviteConfirmReq.parser());
        parser.addPacketParser(11045, PacketProtos.Ptf_RoomInviteConfirmRsp.parser());
        parser.addPacketParser(11046, PacketProtos.Ptf_RoomInviteStatusReq.parser());
        parser.addPacketParser(11047, PacketProtos.Ptf_RoomInviteStatusRsp.parser());
        parser.addPacketParser(11048, PacketProtos.Ptf_RoomWatermarkEnableReq.parser());
        parser.addPacketParser(11049, PacketProtos.Ptf_RoomGroupCardEnableReq.parser());
        parser.addPacketParser(11050, PacketProtos.Ptf_RoomChatDisableReq.parser());
        parser.addPacketParser(11051, PacketProtos.Ptf_RoomModifyOwnerReq.parser());
        // Chat status codes 11052 to 11056 have two responses, 11054 and 11056, and both get
        // content parsers. The requests do not.
        parser.addPacketParser(11052, PacketProtos.Ptf_RoomMemberChatStatusReq.parser());
        parser.addPacketParser(11053, PacketProtos.Ptf_RoomIdChatStatusReq.parser());
        parser.addPacketParser(11054, PacketProtos.Ptf_RoomIdChatStatusRsp.parser());
        parser.addPacketParser(11055, PacketProtos.Ptf_RoomMemberChatStatusListReq.parser());
        parser.addPacketParser(11056, PacketProtos.Ptf_RoomMemberChatStatusListRsp.parser());
        parser.addPacketParser(11057, PacketProtos.Ptf_MyFavRoomsWithVerReq.parser());
        parser.addPacketParser(11058, PacketProtos.Ptf_MyFavRoomsWithVerRsp.parser());
        parser.addPacketParser(11059, PacketProtos.Ptf_RoomNumberEnableSearchReq.parser());
        parser.addPacketParser(11060, PacketProtos.Ptf_RoomJoinByRoomNumberReq.parser());
        // 11061 is a request, but 11062 is a message class rather than a response. The content
        // pass pairs 11062 with RoomQuitListMessageParser, which is separate from the single-quit
        // message at 1811.
        parser.addPacketParser(11061, PacketProtos.Ptf_RoomKickListReq.parser());
        parser.addPacketParser(11062, PacketProtos.Ptf_RoomQuitListMessage.parser());
        // Notes change and member signature use 11063 to 11066. The responses at 11064 and 11066
        // close out the room range in both passes.
        parser.addPacketParser(11063, PacketProtos.Ptf_RoomNotesChangeReq.parser());
        parser.addPacketParser(11064, PacketProtos.Ptf_RoomNotesChangeRsp.parser());
        parser.addPacketParser(11065, PacketProtos.Ptf_RoomMemberSignatureReq.parser());
        parser.addPacketParser(11066, PacketProtos.Ptf_RoomMemberSignatureRsp.parser());
        // Notifies use 12001 to 12010, then 12013 and 12014; 12011 and 12012 are not registered.
        // All twelve of these codes get a content parser in the second pass.
        parser.addPacketParser(12001, PacketProtos.Ptf_AtReadNotify.parser());
        parser.addPacketParser(12002, PacketProtos.Ptf_ServiceMsgNotify.parser());
        parser.addPacketParser(12003, PacketProtos.Ptf_IAppNotify.parser());
        parser.addPacketParser(12004, PacketProtos.Ptf_SubscriptionNotify.parser());
        parser.addPacketParser(12005, PacketProtos.Ptf_RoomImageNotify.parser());
        parser.addPacketParser(12006, PacketProtos.Ptf_RosterChangeNotify.parser());
        parser.addPacketParser(12007, PacketProtos.Ptf_DynamicStatusNotify.parser());
        parser.addPacketParser(12008, PacketProtos.Ptf_RoomNoticeNotify.parser());
        parser.addPacketParser(12009, PacketProtos.Ptf_RoomVcardNotify.parser());
        parser.addPacketParser(12010, PacketProtos.Ptf_WorkgroupNotify.parser());
        parser.addPacketParser(12013, PacketProtos.Ptf_WorkgroupSyncNotify.parser());
        parser.addPacketParser(12014, PacketProtos.Ptf_ServiceApplyStatusNotify.parser());
        // 13000 is the agent vcard itself and 13001 and 13002 its request and response. 13000 and
        // 13002 are given content parsers.
        parser.addPacketParser(13000, PacketProtos.Ptf_AgentVCard.parser());
        parser.addPacketParser(13001, PacketProtos.Ptf_AgentVCardReq.parser());
        parser.addPacketParser(13002, PacketProtos.Ptf_AgentVCardRsp.parser());
        // Workgroup codes start at 13101. The content pass registers only 13102; the exit response
        // at 13104 gets a protobuf parser alone.
        parser.addPacketParser(13101, PacketProtos.Ptf_WorkgroupReq.parser());
        parser.addPacketParser(13102, PacketProtos.Ptf_WorkgroupRsp.parser());
        parser.addPacketParser(13103, PacketProtos.Ptf_WorkgroupExitReq.parser());
        parser.addPacketParser(13104, PacketProtos.Ptf_WorkgroupExitRsp.parser());
        // 13107 is a request class, separate from the agent session close message at 3003. 3003
        // has a content parser and 13107 does not.
        parser.addPacketParser(13107, PacketProtos.Ptf_AgentSessionCloseReq.parser());
        parser.addPacketParser(13109, PacketProtos.Ptf_UserAgentSessionReq.parser());
        parser.addPacketParser(13110, PacketProtos.Ptf_UserAgentSessionRsp.parser());
        // The channel pair 13117 and 13118 ends the 13xxx range. Its response has ChannelRspParser
        // in the second pass.
        parser.addPacketParser(13117, PacketProtos.Ptf_ChannelReq.parser());
        parser.addPacketParser(13118, PacketProtos.Ptf_ChannelRsp.parser());
        // Video room codes take 14001 to 14014 and 14021 to 14024. Among them only the create
        // response, 14002, gets a content parser; 14004, 14022 and 14024 are responses decoded
        // only into protobuf classes.
        parser.addPacketParser(14001, PacketProtos.Ptf_VideoRoomCreateReq.parser());
        parser.addPacketParser(14002, PacketProtos.Ptf_VideoRoomCreateRsp.parser());
        parser.addPacketParser(14003, PacketProtos.Ptf_VideoRoomInviteReq.parser());
        parser.addPacketParser(14004, PacketProtos.Ptf_VideoRoomInviteRsp.parser());
        parser.addPacketParser(14005, PacketProtos.Ptf_VideoRoomJoinReq.parser());
        parser.addPacketParser(14006, PacketProtos.Ptf_VideoRoomExitReq.parser());
        parser.addPacketParser(14007, PacketProtos.Ptf_VideoRoomDismissReq.parser());
        parser.addPacketParser(14008, PacketProtos.Ptf_VideoRoomLockReq.parser());
        parser.addPacketParser(14009, PacketProtos.Ptf_VideoRoomTransferReq.parser());
        parser.addPacketParser(14010, PacketProtos.Ptf_VideoRoomChangeSpeakerReq.parser());
        parser.addPacketParser(14011, PacketProtos.Ptf_VideoRoomChangeMuteReq.parser());
        parser.addPacketParser(14012, PacketProtos.Ptf_VideoRoomChangeTalkReq.parser());
        parser.addPacketParser(14013, PacketProtos.Ptf_VideoRoomApplySpeakReq.parser());
        parser.addPacketParser(14014, PacketProtos.Ptf_VideoRoomChangePushReq.parser());
        parser.addPacketParser(14021, PacketProtos.Ptf_VideoRoomReq.parser());
        parser.addPacketParser(14022, PacketProtos.Ptf_VideoRoomRsp.parser());
        parser.addPacketParser(14023, PacketProtos.Ptf_VideoRoomTokenReq.parser());
        parser.addPacketParser(14024, PacketProtos.Ptf_VideoRoomTokenRsp.parser());
        // Ding codes from 15001 on follow a message, reply and receipt layout, then session
        // request and response at 15005 and 15006, a new-session notify at 15007 and a confirm
        // notify at 15010. All six of those non-request codes get content parsers.
        parser.addPacketParser(15001, PacketProtos.Ptf_DingMessage.parser());
        parser.addPacketParser(15002, PacketProtos.Ptf_DingReply.parser());
        parser.addPacketParser(15003, PacketProtos.Ptf_DingReceipt.parser());
        parser.addPacketParser(15005, PacketProtos.Ptf_DingSessionReq.parser());
        parser.addPacketParser(15006, PacketProtos.Ptf_DingSessionRsp.parser());
        parser.addPacketParser(15007, PacketProtos.Ptf_NewDingSessionNotify.parser());
        parser.addPacketParser(15010, PacketProtos.Ptf_DingConfirmNotify.parser());
        // 15012 and 15013 are two reply request classes, and 15014 is the reply response. Only
        // 15014 has a content parser.
        parser.addPacketParser(15012, PacketProtos.Ptf_DingSessionAtReplyReq.parser());
        parser.addPacketParser(15013, PacketProtos.Ptf_DingSessionReplyReq.parser());
        parser.addPacketParser(15014, PacketProtos.Ptf_DingSessionReplyRsp.parser());
        parser.addPacketParser(15017, PacketProtos.Ptf_DingAddMemberReq.parser());
        parser.addPacketParser(15019, PacketProtos.Ptf_MyDingSessionsMultiQuery.parser());
        parser.addPacketParser(15020, PacketProtos.Ptf_MyDingSessionsMultiResult.parser());
        // The Vt codes 15021 to 15028 pair requests with either a notify or a response. Content
        // parsers exist for 15022, 15024 and 15026, but not for the invite response at 15028.
        parser.addPacketParser(15021, PacketProtos.Ptf_VtQrEnableReq.parser());
        parser.addPacketParser(15022, PacketProtos.Ptf_VtQrEnableNotify.parser());
        parser.addPacketParser(15023, PacketProtos.Ptf_VtValidateEnableReq.parser());
        parser.addPacketParser(15024, PacketProtos.Ptf_VtValidateEnableNotify.parser());
        parser.addPacketParser(15025, PacketProtos.Ptf_VtCheckReq.parser());
        parser.addPacketParser(15026, PacketProtos.Ptf_VtCheckRsp.parser());
        parser.addPacketParser(15027, PacketProtos.Ptf_VtInviteReq.parser());
        parser.addPacketParser(15028, PacketProtos.Ptf_VtInviteRsp.parser());
        // The at-all disable pair sits in the ding range. Its message class at 15030 gets
        // RoomMemberAtAllDisableMessageParser, and its request does not.
        parser.addPacketParser(15029, PacketProtos.Ptf_RoomMemberAtAllDisableReq.parser());
        parser.addPacketParser(15030, PacketProtos.Ptf_RoomMemberAtAllDisableMessage.parser());
        // Meeting requests use the 16xxx range, and most get only protobuf parsers. Content
        // parsers go to 16002, 16006, 16022, 16024 and 16028, plus the push and notify codes
        // further down.
        parser.addPacketParser(16001, PacketProtos.Ptf_MeetingCreateReq.parser());
        parser.addPacketParser(16002, PacketProtos.Ptf_MeetingCreateRsp.parser());
        parser.addPacketParser(16003, PacketProtos.Ptf_MeetingInviteReq.parser());
        parser.addPacketParser(16005, PacketProtos.Ptf_MeetingJoinReq.parser());
        parser.addPacketParser(16006, PacketProtos.Ptf_MeetingJoinRsp.parser());
        parser.addPacketParser(16007, PacketProtos.Ptf_MeetingExitReq.parser());
        parser.addPacketParser(16008, PacketProtos.Ptf_MeetingKickReq.parser());
        parser.addPacketParser(16009, PacketProtos.Ptf_MeetingLockReq.parser());
        parser.addPacketParser(16010, PacketProtos.Ptf_MeetingTransferReq.parser());
        parser.addPacketParser(16011, PacketProtos.Ptf_MeetingDismissReq.parser());
        parser.addPacketParser(16012, PacketProtos.Ptf_MeetingMuteAudioReq.parser());
        parser.addPacketParser(16013, PacketProtos.Ptf_MeetingScreenShareReq.parser());
        // 16015 is registered before 16014 here, which is another spot where numeric order and
        // call order differ.
        parser.addPacketParser(16015, PacketProtos.Ptf_MeetingChangeSpeakerReq.parser());
        parser.addPacketParser(16014, PacketProtos.Ptf_MeetingApplySpeakReq.parser());
        parser.addPacketParser(16016, PacketProtos.Ptf_MeetingChangeHostReq.parser());
        // 16017 is the meeting send request and is protobuf-only. Meeting room messages themselves
        // arrive under 2316, which has its own content parser.
        parser.addPacketParser(16017, PacketProtos.Ptf_MeetingSendMessageReq.parser());
        parser.addPacketParser(16018, PacketProtos.Ptf_MeetingWatermarkSettingReq.parser());
        parser.addPacketParser(16019, PacketProtos.Ptf_MeetingFreeTalkSettingReq.parser());
        parser.addPacketParser(16020, PacketProtos.Ptf_MeetingPasswordSettingReq.parser());
        parser.addPacketParser(16021, PacketProtos.Ptf_MeetingInfoReq.parser());
        parser.addPacketParser(16022, PacketProtos.Ptf_MeetingInfoRsp.parser());
        parser.addPacketParser(16023, PacketProtos.Ptf_MeetingTokenReq.parser());
        parser.addPacketParser(16024, PacketProtos.Ptf_MeetingTokenRsp.parser());
        parser.addPacketParser(16027, PacketProtos.Ptf_MeetingRoomKeyReq.parser());
        parser.addPacketParser(16028, PacketProtos.Ptf_MeetingRoomKeyRsp.parser());
        // 16030 is a pushed emoji message, not a response. It gets EmojiPushMessageParser in the
        // second pass.
        parser.addPacketParser(16030, PacketProtos.Ptf_EmojiPushMessage.parser());
        // 17001 is the only 17xxx code in the method, and it is registered in the middle of the
        // 16xxx run. It receives no content parser.
        parser.addPacketParser(17001, PacketProtos.Ptf_MeetingP2PCallReq.parser());
        // 16033 and 16035 to 16038 cover remind-later and large-room traffic. 16033, 16036 and
        // 16038 get content parsers; the request at 16035 does not.
        parser.addPacketParser(16033, PacketProtos.Ptf_RemindLaterNotify.parser());
        parser.addPacketParser(16035, PacketProtos.Ptf_LargeRoomAtReadersReq.parser());
        parser.addPacketParser(16036, PacketProtos.Ptf_LargeRoomAtReadersRsp.parser());
        parser.addPacketParser(16038, PacketProtos.Ptf_LargeRoomChangeNotify.parser());
        // 18028 is registered between 16038 and 16040. The content pass places it at the same
        // relative spot, so look for it there rather than in the 18xxx block.
        parser.addPacketParser(18028, PacketProtos.Ptf_RoomTypeChangeNotify.parser());
        parser.addPacketParser(16040, PacketProtos.Ptf_AttentionNotify.parser());
        // Share-screen requests 16041 to 16043 and responses 16044 to 16046 are all protobuf-only.
        // None of these six codes appear in the content pass.
        parser.addPacketParser(16041, PacketProtos.Ptf_MeetingInviteShareScreenReq.parser());
        parser.addPacketParser(16042, PacketProtos.Ptf_MeetingRejectShareScreenReq.parser());
        parser.addPacketParser(16043, PacketProtos.Ptf_MeetingKickShareScreenReq.parser());
        parser.addPacketParser(16044, PacketProtos.Ptf_MeetingInviteShareScreenRsp.parser());
        parser.addPacketParser(16045, PacketProtos.Ptf_MeetingRejectShareScreenRsp.parser());
        parser.addPacketParser(16046, PacketProtos.Ptf_MeetingKickShareScreenRsp.parser());
        // The notice readers pair 16047 and 16048 closes the 16xxx range. Its response gets
        // RoomNoticeReadersRspParser.
        parser.addPacketParser(16047, PacketProtos.Ptf_RoomNoticeReadersReq.parser());
        parser.addPacketParser(16048, PacketProtos.Ptf_RoomNoticeReadersRsp.parser());
        // Duu codes partly mirror the ding layout with 3000 added. For example, 15001 to 15003
        // match 18001 to 18003, 15006 matches 18006 and 15007 matches 18007. The offset does not
        // hold throughout: the ding confirm notify is 15010 but the duu one is 18008.
        parser.addPacketParser(18001, PacketProtos.Ptf_DuuMessage.parser());
        parser.addPacketParser(18002, PacketProtos.Ptf_DuuReply.parser());
        parser.addPacketParser(18003, PacketProtos.Ptf_DuuReceipt.parser());
        parser.addPacketParser(18005, PacketProtos.Ptf_DuuSessionReq.parser());
        parser.addPacketParser(18006, PacketProtos.Ptf_DuuSessionRsp.parser());
        parser.addPacketParser(18007, PacketProtos.Ptf_NewDuuSessionNotify.parser());
        parser.addPacketParser(18008, PacketProtos.Ptf_DuuConfirmNotify.parser());
        parser.addPacketParser(18009, PacketProtos.Ptf_DuuSessionAtReplyReq.parser());
        parser.addPacketParser(18011, PacketProtos.Ptf_DuuSessionReplyReq.parser());
        parser.addPacketParser(18012, PacketProtos.Ptf_DuuSessionReplyRsp.parser());
        parser.addPacketParser(18013, PacketProtos.Ptf_DuuAddMemberReq.parser());
        parser.addPacketParser(18015, PacketProtos.Ptf_MyDuuSessionsMultiQuery.parser());
        parser.addPacketParser(18016, PacketProtos.Ptf_MyDuuSessionsMultiResult.parser());
        // 18017 (set all confirm) and 18019 (urged request) are request classes without content
        // parsers. The urged response at 18020 has one.
        parser.addPacketParser(18017, PacketProtos.Ptf_DuuSessionSetAllConfirmReq.parser());
        parser.addPacketParser(18019, PacketProtos.Ptf_DuuSessionUrgedReq.parser());
        // 18022 is registered before 18020 in both passes. Its notify class gets
        // DuuSessionMethodNotifyParser.
        parser.addPacketParser(18022, PacketProtos.Ptf_DuuSessionMethodNotify.parser());
        parser.addPacketParser(18020, PacketProtos.Ptf_DuuSessionUrgedRsp.parser());
        // The reply delete request and notify take 18023 and 18024. Only the notify gets a content
        // parser.
        parser.addPacketParser(18023, PacketProtos.Ptf_DuuSessionReplyDeleteReq.parser());
        parser.addPacketParser(18024, PacketProtos.Ptf_DuuSessionReplyDeleteNotify.parser());
        // 18026 is the to-do complete message, and 18030 to 18036 are card classes. All five get
        // content parsers.
        parser.addPacketParser(18026, PacketProtos.Ptf_RoomToDoCompleteMessage.parser());
        parser.addPacketParser(18030, PacketProtos.Ptf_CardMessageNotify.parser());
        parser.addPacketParser(18032, PacketProtos.Ptf_CardNotify.parser());
        parser.addPacketParser(18034, PacketProtos.Ptf_CardChatMessage.parser());
        parser.addPacketParser(18036, PacketProtos.Ptf_CardRoomInvitedMessage.parser());
        // 18038 carries the card room create response and gets only a protobuf parser. The content
        // pass moves from 18036 straight to 18042.
        parser.addPacketParser(18038, PacketProtos.Ptf_CardRoomCreateRsp.parser());
		// 18042 is the last protobuf registration. 18040 is not registered in either pass.
		parser.addPacketParser(18042, PacketProtos.Ptf_WorkTaskNotify.parser());
        // Each call in the second pass builds a new parser object with its no-argument constructor
        // and files it under the same code used above. Codes such as 1, 30 and every plain request
        // code are skipped, so those packets only ever have a protobuf parser from this method.
        parser.addContentParser(10, new ErrorParser());
        parser.addContentParser(20, new PresenceParser());
        parser.addContentParser(31, new BindRspParser());
        parser.addContentParser(32, new BindErrParser());
        parser.addContentParser(40, new VCardParser());
        // The passthrough code 100 gets its content parser here, matching the protobuf
        // registration of the same number.
        parser.addContentParser(100, new PassthroughMessageParser());
        // Chat codes 1001 to 1003 each get a dedicated parser. This is the first run of codes
        // above 1000 in the content pass.
        parser.addContentParser(1001, new ChatMessageParser());
        parser.addContentParser(1002, new BurnMessageParser());
        parser.addContentParser(1003, new ChatServiceMessageParser());
        parser.addContentParser(1101, new ServiceMessageParser());
        parser.addContentParser(1102, new BusinessServiceMessageParser());
        parser.addContentParser(1201, new InputtingParser());
        parser.addContentParser(1301, new AutoReplyParser());
        parser.addContentParser(1501, new MailMessageParser());
        parser.addContentParser(1701, new BurnControlMessageParser());
        // Room message parsers cover 1801 and 1803 to 1818, the same set as the protobuf pass.
        // 1802 is absent from both.
        parser.addContentParser(1801, new RoomInvitedMessageParser());
        parser.addContentParser(1803, new RoomTransferMessageParser());
        parser.addContentParser(1804, new RoomSubjectMessageParser());
        parser.addContentParser(1805, new RoomDismissMessageParser());
        parser.addContentParser(1806, new RoomJoinMessageParser());
        parser.addContentParser(1807, new RoomQrEnableMessageParser());
        parser.addContentParser(1808, new RoomValidateEnableMessageParser());
        parser.addContentParser(1809, new RoomWatermarkEnableMessageParser());
        // 1818 again comes between 1809 and 1810, just as in the protobuf pass.
        parser.addContentParser(1818, new RoomCopyForwardEnableMessageParser());
        parser.addContentParser(1810, new RoomGroupCardEnableMessageParser());
        parser.addContentParser(1811, new RoomQuitMessageParser());
        // The class is used under the name RoomChatDisableMessagePaser, as imported above, and is
        // registered for 1812.
        parser.addContentParser(1812, new RoomChatDisableMessagePaser());
        parser.addContentParser(1813, new RoomModifyOwnerMessageParser());
        // Unlike the protobuf pass, 1814 is registered here in numeric order, between 1813 and
        // 1815.
        parser.addContentParser(1814, new RoomOwnerAuditNotifyParser());
        parser.addContentParser(1815, new RoomMemberChatStatusMessageParser());
        parser.addContentParser(1816, new RoomNumberEnableSearchMessageParser());
        parser.addContentParser(1817, new RoomJoinByRoomNumberMessageParser());
        // The content pass goes from 1817 to 2001, skipping the 1901 class that has a protobuf
        // parser.
        parser.addContentParser(2001, new ScreenShotMessageParser());
        parser.addContentParser(2101, new RedPacketReceiveMessageParser());
        parser.addContentParser(2212, new VideoRoomCallMessageParser());
        parser.addContentParser(2213, new VideoRoomCallHandlingMessageParser());
        parser.addContentParser(2214, new LiveRoomMessageParser());
        // All 24 meeting event codes from 2301 to 2324 get a same-named parser here. Each mirrors
        // one protobuf registration above.
        parser.addContentParser(2301, new MeetingInviteMessageParser());
        parser.addContentParser(2302, new MeetingJoinMessageParser());
        parser.addContentParser(2303, new MeetingExitMessageParser());
        parser.addContentParser(2304, new MeetingKickMessageParser());
        parser.addContentParser(2305, new MeetingLockMessageParser());
        parser.addContentParser(2306, new MeetingTransferMessageParser());
        parser.addContentParser(2307, new MeetingDismissMessageParser());
        parser.addContentParser(2308, new MeetingCallMessageParser());
        parser.addContentParser(2309, new MeetingCallHandlingMessageParser());
        parser.addContentParser(2310, new MeetingMemberStatusChangeMessageParser());
        parser.addContentParser(2311, new MeetingMuteAudioMessageParser());
        parser.addContentParser(2312, new MeetingScreenShareMessageParser());
        parser.addContentParser(2313, new MeetingApplySpeakMessageParser());
        parser.addContentParser(2314, new MeetingChangeSpeakerMessageParser());
        parser.addContentParser(2315, new MeetingChangeHostMessageParser());
        parser.addContentParser(2316, new MeetingRoomMessageParser());
        parser.addContentParser(2317, new MeetingWatermarkSettingMessageParser());
        parser.addContentParser(2318, new MeetingFreeTalkSettingMessageParser());
        parser.addContentParser(2319, new MeetingPasswordSettingMessageParser());
        parser.addContentParser(2320, new MeetingLiveStatusChangedMessageParser());
        parser.addContentParser(2321, new MeetingCallV2MessageParser());
        parser.addContentParser(2322, new MeetingInviteShareScreenMessageParser());
        parser.addContentParser(2323, new MeetingRejectShareScreenMessageParser());
        parser.addContentParser(2324, new MeetingKickShareScreenMessageParser());
        // The four point-to-point meeting codes 2401 to 2404 are all paired with content parsers.
        parser.addContentParser(2401, new MeetingP2PCallMessageParser());
        parser.addContentParser(2402, new MeetingP2PCallHandlingMessageParser());
        parser.addContentParser(2403, new MeetingP2PStatusChangeMessageParser());
        parser.addContentParser(2404, new MeetingP2PTypeChangeMessageParser());
        // Agent session parsers cover 3001 to 3003 and 3005. 3004 is skipped.
        parser.addContentParser(3001, new AgentSessionInvitedMessageParser());
        parser.addContentParser(3002, new AgentSessionTransferMessageParser());
        parser.addContentParser(3003, new AgentSessionCloseMessageParser());
        parser.addContentParser(3005, new AgentSessionTimeoutMessageParser());
        // Receipt parsers cover 9001 to 9004 one for one with the protobuf pass.
        parser.addContentParser(9001, new ReceiptParser());
        parser.addContentParser(9002, new ReceiptReplyParser());
        parser.addContentParser(9003, new NoticeReceiptParser());
        parser.addContentParser(9004, new RedPacketReceiveReceiptParser());
        // From 10003 on, this pass registers only responses, results, notifies and a few message
        // classes. For example, of 10019 to 10022 only 10020 and 10022 appear here.
        parser.addContentParser(10003, new VCardRspParser());
        parser.addContentParser(10006, new PresenceRspParser());
        parser.addContentParser(10010, new MySessionRspParser());
        parser.addContentParser(10016, new SeqRegionRspParser());
        parser.addContentParser(10020, new AtReadCountRspParser());
        parser.addContentParser(10022, new AtReadersRspParser());
        parser.addContentParser(10026, new MessageQueryRspParser());
        parser.addContentParser(10028, new SaaSPermissionRspParser());
        parser.addContentParser(10032, new RedPacketReceiveRspParser());
        // FriendChangeNotifyParser at 10035 is the one notify among the 10xxx responses before the
        // session group notify at 10041.
        parser.addContentParser(10035, new FriendChangeNotifyParser());
        parser.addContentParser(10038, new FullVCardRspParser());
        parser.addContentParser(10040, new MySessionsMultiResultParser());
        parser.addContentParser(10041, new SessionGroupNotifyParser());
        parser.addContentParser(10043, new MySessionSettingsRspParser());
        parser.addContentParser(10044, new SessionSettingNotifyParser());
        parser.addContentParser(10045, new CommonValidateNotifyParser());
        // 10054 is the last 10xxx content code; the numbers jump here from 10045 to 10054.
        parser.addContentParser(10054, new MessageHistoryQueryRspParser());
        // Room responses from 11003 to 11066 take their content parsers here. Each one sits on the
        // even code of its protobuf request and response pair, except 11062, which is a message.
        parser.addContentParser(11003, new MyRoomsRspParser());
        parser.addContentParser(11005, new RoomMemberRspParser());
        parser.addContentParser(11007, new RoomMemberVCardRspParser());
        parser.addContentParser(11009, new RoomUniqueRspParser());
        parser.addContentParser(11014, new RoomTypeRspParser());
        parser.addContentParser(11022, new RoomNoticeRspParser());
        parser.addContentParser(11024, new RoomNoticeIdRspParser());
        parser.addContentParser(11026, new RoomNoticePageRspParser());
        parser.addContentParser(11030, new TopicQueryRspParser());
        parser.addContentParser(11032, new TopicMessageQueryRspParser());
        parser.addContentParser(11034, new TopicInfoQueryRspParser());
        parser.addContentParser(11038, new RoomCheckRspParser());
        parser.addContentParser(11043, new RoomInviteValidateRspParser());
        parser.addContentParser(11045, new RoomInviteConfirmRspParser());
        parser.addContentParser(11047, new RoomInviteStatusRspParser());
        parser.addContentParser(11054, new RoomIdChatStatusRspParser());
        parser.addContentParser(11056, new RoomMemberChatStatusListRspParser());
        parser.addContentParser(11058, new MyFavRoomsWithVerRspParser());
        // 11062 pairs with the quit-list message parser, not a response parser, matching its
        // protobuf class name.
        parser.addContentParser(11062, new RoomQuitListMessageParser());
        parser.addContentParser(11064, new RoomNotesChangeRspParser());
        parser.addContentParser(11066, new RoomMemberSignatureRspParser());
        // Notify parsers cover exactly the twelve 12xxx codes registered above, from 12001 to
        // 12010 plus 12013 and 12014.
        parser.addContentParser(12001, new AtReadNotifyParser());
        parser.addContentParser(12002, new ServiceMsgNotifyParser());
        parser.addContentParser(12003, new IAppNotifyParser());
        parser.addContentParser(12004, new SubscriptionNotifyParser());
        parser.addContentParser(12005, new RoomImageNotifyParser());
        parser.addContentParser(12006, new RosterChangeNotifyParser());
        parser.addContentParser(12007, new DynamicStatusNotifyParser());
        parser.addContentParser(12008, new RoomNoticeNotifyParser());
        parser.addContentParser(12009, new RoomVcardNotifyParser());
        parser.addContentParser(12010, new WorkgroupNotifyParser());
        parser.addContentParser(12013, new WorkgroupSyncNotifyParser());
        parser.addContentParser(12014, new ServiceApplyStatusNotifyParser());
        // 13000 gets AgentVCardParser and its response 13002 gets AgentVCardRspParser. The request
        // 13001 gets neither.
        parser.addContentParser(13000, new AgentVCardParser());
        parser.addContentParser(13002, new AgentVCardRspParser());
        parser.addContentParser(13102, new WorkgroupRspParser());
        // UserAgentSessionRspParser sits on 13110, the response side of the 13109 request.
        parser.addContentParser(13110, new UserAgentSessionRspParser());
        parser.addContentParser(13118, new ChannelRspParser());
        // 14002 is the only video room code in this pass.
        parser.addContentParser(14002, new VideoRoomCreateRspParser());
        // Ding parsers are registered for 15001 to 15003, 15006, 15007, 15010, 15014 and 15020.
        // These are all non-request ding codes up to the multi result.
        parser.addContentParser(15001, new DingMessageParser());
        parser.addContentParser(15002, new DingReplyParser());
        parser.addContentParser(15003, new DingReceiptParser());
        parser.addContentParser(15006, new DingSessionRspParser());
        parser.addContentParser(15007, new NewDingSessionNotifyParser());
        parser.addContentParser(15010, new DingConfirmNotifyParser());
        parser.addContentParser(15014, new DingSessionReplyRspParser());
        parser.addContentParser(15020, new MyDingSessionsMultiResultParser());
        // The Vt notifies at 15022 and 15024 and the check response at 15026 are the only Vt codes
        // paired here.
        parser.addContentParser(15022, new VtQrEnableNotifyParser());
        parser.addContentParser(15024, new VtValidateEnableNotifyParser());
        parser.addContentParser(15026, new VtCheckRspParser());
        // The at-all disable message at 15030 gets its parser here, although its code falls in the
        // ding range.
        parser.addContentParser(15030, new RoomMemberAtAllDisableMessageParser());
        // Meeting responses at 16002, 16006, 16022, 16024 and 16028 get content parsers. The join
        // response uses MeetingJoinRspMessageParser.
        parser.addContentParser(16002, new MeetingCreateRspParser());
        parser.addContentParser(16006, new MeetingJoinRspMessageParser());
        parser.addContentParser(16022, new MeetingInfoRspParser());
        parser.addContentParser(16024, new MeetingTokenRspParser());
        parser.addContentParser(16028, new MeetingRoomKeyRspParser());
        // 16030 and 16033 are push or notify classes, not responses, and take
        // EmojiPushMessageParser and RemindLaterNotifyParser.
        parser.addContentParser(16030, new EmojiPushMessageParser());
        parser.addContentParser(16033, new RemindLaterNotifyParser());
        parser.addContentParser(16036, new LargeRoomAtReadersRspParser());
        parser.addContentParser(16038, new LargeRoomChangeNotifyParser());
        // 18028 is registered between 16038 and 16040, the same spot as in the protobuf pass.
        parser.addContentParser(18028, new RoomTypeChangeNotifyParser());
        parser.addContentParser(16040, new AttentionNotifyParser());
        // RoomNoticeReadersRspParser at 16048 is the last 16xxx registration in this pass.
        parser.addContentParser(16048, new RoomNoticeReadersRspParser());
        // Duu parsers cover 18001 to 18003, 18006 to 18008, 18012, 18016, 18020, 18022 and 18024.
        // The requests between them are skipped.
        parser.addContentParser(18001, new DuuMessageParser());
        parser.addContentParser(18002, new DuuReplyParser());
        parser.addContentParser(18003, new DuuReceiptParser());
        parser.addContentParser(18006, new DuuSessionRspParser());
        parser.addContentParser(18007, new NewDuuSessionNotifyParser());
        parser.addContentParser(18008, new DuuConfirmNotifyParser());
        parser.addContentParser(18012, new DuuSessionReplyRspParser());
        parser.addContentParser(18016, new MyDuuSessionsMultiResultParser());
        // 18022 is again registered before 18020, matching the protobuf pass order.
        parser.addContentParser(18022, new DuuSessionMethodNotifyParser());
        parser.addContentParser(18020, new DuuSessionUrgedRspParser());
        parser.addContentParser(18024, new DuuSessionReplyDeleteNotifyParser());
        parser.addContentParser(18026, new RoomToDoCompleteMessageParser());
        // The card parsers at 18030 to 18036 match the card classes above. 18038 receives no
        // content parser.
        parser.addContentParser(18030, new CardMessageNotifyParser());
        parser.addContentParser(18032, new CardNotifyParser());
        parser.addContentParser(18034, new CardChatMessageParser());
        parser.addContentParser(18036, new CardRoomInvitedMessageParser());
		// 18042 is the final registration in both passes, paired with WorkTaskNotifyParser.
		parser.addContentParser(18042, new WorkTaskNotifyParser());
    }
}
