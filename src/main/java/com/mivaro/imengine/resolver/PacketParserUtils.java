/*
 * Defines the integer type codes of a protobuf-based messaging protocol, two lookup tables keyed
 * by those codes, and converters from generated protobuf messages to the app's own bean and entity
 * classes. getMessageVersion reads a type's protocol version and getMessageId picks whether the
 * type gets a short id, a UUID or no id. Both read static maps that the two static initializers
 * fill once, when the class loads. The parseGeneratedMessage overloads are chosen at compile time
 * by the protobuf class passed in, and each copies fields into fresh objects. Some of them call
 * each other, as the full-vCard converter does with the small-vCard one, and nothing but the two
 * maps is kept between calls.
 */
package com.mivaro.imengine.resolver;

import android.text.TextUtils;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.AgentSessionEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MySessionItem;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomToDoCompleteNotifyEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomEntity;
import com.mivaro.imengine.entity.tcp.WaitingSessionEntity;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.DuuButtonBean;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.DuuSessionBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.model.WorkgroupBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers reach it through the class name. The two HashMaps are the
 * only mutable state, and every caller of getMessageId and getMessageVersion shares them.
 */
public class PacketParserUtils {
    /**
     * Packet type codes, used as keys of messageVersions and messageIdTypes and as the argument to
     * getMessageId and getMessageVersion. They are listed by name rather than by value, and
     * nothing here checks that two names carry different numbers, so search the values before
     * adding a new code.
     */
    public static final int Ptf_AgentSessionCloseMessage_Type = 3003;
    public static final int Ptf_AgentSessionCloseReq_Type = 13107;
    public static final int Ptf_AgentSessionIdleMessage_Type = 3004;
    public static final int Ptf_AgentSessionInvitedMessage_Type = 3001;
    public static final int Ptf_AgentSessionTimeoutMessage_Type = 3005;
    public static final int Ptf_AgentSessionTransferMessage_Type = 3002;
    public static final int Ptf_AgentVCardReq_Type = 13001;
    public static final int Ptf_AgentVCardRsp_Type = 13002;
    public static final int Ptf_AgentVCard_Type = 13000;
    public static final int Ptf_AtCleanReq_Type = 10013;
    public static final int Ptf_AtCleanRsp_Type = 10014;
    public static final int Ptf_AtReadCountReq_Type = 10019;
    public static final int Ptf_AtReadCountRsp_Type = 10020;
    public static final int Ptf_AtReadNotify_Type = 12001;
    public static final int Ptf_AtReadersReq_Type = 10021;
    public static final int Ptf_AtReadersRsp_Type = 10022;
    public static final int Ptf_AttentionNotify_Type = 16040;
    public static final int Ptf_AutoReply_Type = 1301;
    /**
     * Bind, BindRsp and BindErr (30, 31, 32) all map to SHORT_ID, but their versions differ:
     * getMessageVersion(30) gives 1609, while 31 and 32 give 1605. A request and its replies
     * therefore need not share a version number.
     */
    public static final int Ptf_BindErr_Type = 32;
    public static final int Ptf_BindRsp_Type = 31;
    public static final int Ptf_Bind_Type = 30;
    public static final int Ptf_BurnControlMessage_Type = 1701;
    public static final int Ptf_BurnMessage_Type = 1002;
    public static final int Ptf_BusinessServiceMessage_Type = 1102;
    public static final int Ptf_CardChatMessage_Type = 18034;
    public static final int Ptf_CardMessageNotify_Type = 18030;
    public static final int Ptf_CardNotify_Type = 18032;
    public static final int Ptf_CardRoomCreateRsp_Type = 18038;
    public static final int Ptf_CardRoomInvitedMessage_Type = 18036;
    public static final int Ptf_ChannelReq_Type = 13117;
    public static final int Ptf_ChannelRsp_Type = 13118;
    /**
     * 1001 maps to UUID ids and version 1610, while the neighbouring burn, chat-service and
     * service message codes map to UUID with version 1605.
     */
    public static final int Ptf_ChatMessage_Type = 1001;
    public static final int Ptf_ChatServiceMessage_Type = 1003;
    public static final int Ptf_CleanMySessionReq_Type = 10017;
    public static final int Ptf_CleanMySessionRsp_Type = 10018;
    public static final int Ptf_CommonValidateNotify_Type = 10045;
    public static final int Ptf_DelMySessionReq_Type = 10011;
    public static final int Ptf_DelMySessionRsp_Type = 10012;
    public static final int Ptf_DingAddMemberReq_Type = 15017;
    public static final int Ptf_DingConfirmNotify_Type = 15010;
    public static final int Ptf_DingMessage_Type = 15001;
    public static final int Ptf_DingReceipt_Type = 15003;
    public static final int Ptf_DingReply_Type = 15002;
    public static final int Ptf_DingSessionAtReplyReq_Type = 15012;
    public static final int Ptf_DingSessionReplyReq_Type = 15013;
    public static final int Ptf_DingSessionReplyRsp_Type = 15014;
    public static final int Ptf_DingSessionReq_Type = 15005;
    public static final int Ptf_DingSessionRsp_Type = 15006;
    public static final int Ptf_DuuAddMemberReq_Type = 18013;
    public static final int Ptf_DuuConfirmNotify_Type = 18008;
    public static final int Ptf_DuuMessage_Type = 18001;
    public static final int Ptf_DuuReceipt_Type = 18003;
    public static final int Ptf_DuuReply_Type = 18002;
    public static final int Ptf_DuuSessionAtReplyReq_Type = 18009;
    public static final int Ptf_DuuSessionMethodNotify_Type = 18022;
    public static final int Ptf_DuuSessionReplyDeleteNotify_Type = 18024;
    public static final int Ptf_DuuSessionReplyDeleteReq_Type = 18023;
    public static final int Ptf_DuuSessionReplyReq_Type = 18011;
    public static final int Ptf_DuuSessionReplyRsp_Type = 18012;
    public static final int Ptf_DuuSessionReq_Type = 18005;
    public static final int Ptf_DuuSessionRsp_Type = 18006;
    public static final int Ptf_DuuSessionSetAllConfirmReq_Type = 18017;
    public static final int Ptf_DuuSessionUrgedReq_Type = 18019;
    public static final int Ptf_DuuSessionUrgedRsp_Type = 18020;
    public static final int Ptf_DynamicStatusNotify_Type = 12007;
    public static final int Ptf_EmojiPushMessage_Type = 16030;
    /**
     * Error, Ping and Presence are registered as NO_ID, so getMessageId(10) returns null. Code
     * that builds these packets has to accept a null id.
     */
    public static final int Ptf_Error_Type = 10;
    public static final int Ptf_FriendChangeNotify_Type = 10035;
    public static final int Ptf_FullVCardReq_Type = 10037;
    public static final int Ptf_FullVCardRsp_Type = 10038;
    public static final int Ptf_IAppNotify_Type = 12003;
    public static final int Ptf_Inputting_Type = 1201;
    public static final int Ptf_LargeRoomAtReadersReq_Type = 16035;
    public static final int Ptf_LargeRoomAtReadersRsp_Type = 16036;
    public static final int Ptf_LargeRoomChangeNotify_Type = 16038;
    public static final int Ptf_LiveRoomMessage_Type = 2214;
    public static final int Ptf_MailMessage_Type = 1501;
    public static final int Ptf_MeetingApplySpeakMessage_Type = 2313;
    public static final int Ptf_MeetingApplySpeakReq_Type = 16014;
    public static final int Ptf_MeetingCallHandlingMessage_Type = 2309;
    public static final int Ptf_MeetingCallMessage_Type = 2308;
    public static final int Ptf_MeetingCallV2Message_Type = 2321;
    public static final int Ptf_MeetingChangeHostMessage_Type = 2315;
    public static final int Ptf_MeetingChangeHostReq_Type = 16016;
    public static final int Ptf_MeetingChangeSpeakerMessage_Type = 2314;
    public static final int Ptf_MeetingChangeSpeakerReq_Type = 16015;
    public static final int Ptf_MeetingCreateReq_Type = 16001;
    public static final int Ptf_MeetingCreateRsp_Type = 16002;
    public static final int Ptf_MeetingDismissMessage_Type = 2307;
    public static final int Ptf_MeetingDismissReq_Type = 16011;
    public static final int Ptf_MeetingExitMessage_Type = 2303;
    public static final int Ptf_MeetingExitReq_Type = 16007;
    public static final int Ptf_MeetingFreeTalkSettingMessage_Type = 2318;
    public static final int Ptf_MeetingFreeTalkSettingReq_Type = 16019;
    public static final int Ptf_MeetingInfoReq_Type = 16021;
    public static final int Ptf_MeetingInfoRsp_Type = 16022;
    public static final int Ptf_MeetingInviteMessage_Type = 2301;
    public static final int Ptf_MeetingInviteReq_Type = 16003;
    public static final int Ptf_MeetingInviteShareScreenMessage_Type = 2322;
    public static final int Ptf_MeetingInviteShareScreenReq_Type = 16041;
    public static final int Ptf_MeetingInviteShareScreenRsp_Type = 16044;
    public static final int Ptf_MeetingJoinMessage_Type = 2302;
    public static final int Ptf_MeetingJoinReq_Type = 16005;
    public static final int Ptf_MeetingJoinRsp_Type = 16006;
    public static final int Ptf_MeetingKickMessage_Type = 2304;
    public static final int Ptf_MeetingKickReq_Type = 16008;
    public static final int Ptf_MeetingKickShareScreenMessage_Type = 2324;
    public static final int Ptf_MeetingKickShareScreenReq_Type = 16043;
    public static final int Ptf_MeetingKickShareScreenRsp_Type = 16046;
    public static final int Ptf_MeetingLiveStatusChangedMessage_Type = 2320;
    public static final int Ptf_MeetingLockMessage_Type = 2305;
    public static final int Ptf_MeetingLockReq_Type = 16009;
    public static final int Ptf_MeetingMemberStatusChangeMessage_Type = 2310;
    public static final int Ptf_MeetingMuteAudioMessage_Type = 2311;
    public static final int Ptf_MeetingMuteAudioReq_Type = 16012;
    public static final int Ptf_MeetingP2PCallHandlingMessage_Type = 2402;
    public static final int Ptf_MeetingP2PCallMessage_Type = 2401;
    public static final int Ptf_MeetingP2PCallReq_Type = 17001;
    public static final int Ptf_MeetingP2PStatusChangeMessage_Type = 2403;
    public static final int Ptf_MeetingP2PTypeChangeMessage_Type = 2404;
    public static final int Ptf_MeetingPasswordSettingMessage_Type = 2319;
    public static final int Ptf_MeetingPasswordSettingReq_Type = 16020;
    public static final int Ptf_MeetingRejectShareScreenMessage_Type = 2323;
    public static final int Ptf_MeetingRejectShareScreenReq_Type = 16042;
    public static final int Ptf_MeetingRejectShareScreenRsp_Type = 16045;
    public static final int Ptf_MeetingRoomKeyReq_Type = 16027;
    public static final int Ptf_MeetingRoomKeyRsp_Type = 16028;
    public static final int Ptf_MeetingRoomMessage_Type = 2316;
    public static final int Ptf_MeetingScreenShareMessage_Type = 2312;
    public static final int Ptf_MeetingScreenShareReq_Type = 16013;
    public static final int Ptf_MeetingSendMessageReq_Type = 16017;
    public static final int Ptf_MeetingTokenReq_Type = 16023;
    public static final int Ptf_MeetingTokenRsp_Type = 16024;
    public static final int Ptf_MeetingTransferMessage_Type = 2306;
    public static final int Ptf_MeetingTransferReq_Type = 16010;
    public static final int Ptf_MeetingWatermarkSettingMessage_Type = 2317;
    public static final int Ptf_MeetingWatermarkSettingReq_Type = 16018;
    public static final int Ptf_MessageHistoryQueryReq_Type = 10053;
    public static final int Ptf_MessageHistoryQueryRsp_Type = 10054;
    public static final int Ptf_MessageQueryReq_Type = 10025;
    public static final int Ptf_MessageQueryRsp_Type = 10026;
    public static final int Ptf_MyDingSessionsMultiQuery_Type = 15019;
    public static final int Ptf_MyDingSessionsMultiResult_Type = 15020;
    public static final int Ptf_MyDuuSessionsMultiQuery_Type = 18015;
    public static final int Ptf_MyDuuSessionsMultiResult_Type = 18016;
    public static final int Ptf_MyFavRoomsReq_Type = 11001;
    public static final int Ptf_MyFavRoomsWithVerReq_Type = 11057;
    public static final int Ptf_MyFavRoomsWithVerRsp_Type = 11058;
    public static final int Ptf_MyRoomsReq_Type = 11002;
    public static final int Ptf_MyRoomsRsp_Type = 11003;
    public static final int Ptf_MySessionReq_Type = 10009;
    public static final int Ptf_MySessionRsp_Type = 10010;
    public static final int Ptf_MySessionSettingsReq_Type = 10042;
    public static final int Ptf_MySessionSettingsRsp_Type = 10043;
    public static final int Ptf_MySessionsMultiQuery_Type = 10039;
    public static final int Ptf_MySessionsMultiResult_Type = 10040;
    public static final int Ptf_NewDingSessionNotify_Type = 15007;
    public static final int Ptf_NewDuuSessionNotify_Type = 18007;
    public static final int Ptf_NoticeReceipt_Type = 9003;
    public static final int Ptf_OfflineFileMessage_Type = 1901;
    public static final int Ptf_PassthroughMessage_Type = 100;
    /**
     * Ping is registered with version 0, the same value getMessageVersion returns for an
     * unregistered type. A result of 0 alone therefore does not tell a ping apart from an unknown
     * code.
     */
    public static final int Ptf_Ping_Type = 1;
    public static final int Ptf_PresenceReq_Type = 10004;
    public static final int Ptf_PresenceRsp_Type = 10006;
    public static final int Ptf_Presence_Type = 20;
    public static final int Ptf_ReceiptReply_Type = 9002;
    public static final int Ptf_Receipt_Type = 9001;
    public static final int Ptf_RedPacketClearReq_Type = 10033;
    public static final int Ptf_RedPacketClearRsp_Type = 10034;
    public static final int Ptf_RedPacketReceiveMessage_Type = 2101;
    public static final int Ptf_RedPacketReceiveReceipt_Type = 9004;
    public static final int Ptf_RedPacketReceiveReq_Type = 10031;
    public static final int Ptf_RedPacketReceiveRsp_Type = 10032;
    public static final int Ptf_RemindLaterNotify_Type = 16033;
    public static final int Ptf_RoomChatDisableMessage_Type = 1812;
    public static final int Ptf_RoomChatDisableReq_Type = 11050;
    public static final int Ptf_RoomCheckReq_Type = 11037;
    public static final int Ptf_RoomCheckRsp_Type = 11038;
    public static final int Ptf_RoomCopyForwardEnableMessage_Type = 1818;
    public static final int Ptf_RoomCopyForwardEnableReq_Type = 11069;
    public static final int Ptf_RoomCreateReq_Type = 11010;
    public static final int Ptf_RoomCreateRsp_Type = 11011;
    public static final int Ptf_RoomDismissMessage_Type = 1805;
    public static final int Ptf_RoomDismissReq_Type = 11018;
    public static final int Ptf_RoomGroupCardEnableMessage_Type = 1810;
    public static final int Ptf_RoomGroupCardEnableReq_Type = 11049;
    public static final int Ptf_RoomIdChatStatusReq_Type = 11053;
    public static final int Ptf_RoomIdChatStatusRsp_Type = 11054;
    public static final int Ptf_RoomImageNotify_Type = 12005;
    public static final int Ptf_RoomInviteConfirmReq_Type = 11044;
    public static final int Ptf_RoomInviteConfirmRsp_Type = 11045;
    public static final int Ptf_RoomInviteReq_Type = 11012;
    public static final int Ptf_RoomInviteStatusReq_Type = 11046;
    public static final int Ptf_RoomInviteStatusRsp_Type = 11047;
    public static final int Ptf_RoomInviteValidateReq_Type = 11042;
    public static final int Ptf_RoomInviteValidateRsp_Type = 11043;
    public static final int Ptf_RoomInvitedMessage_Type = 1801;
    public static final int Ptf_RoomJoinByRoomNumberMessage_Type = 1817;
    public static final int Ptf_RoomJoinByRoomNumberReq_Type = 11060;
    public static final int Ptf_RoomJoinMessage_Type = 1806;
    public static final int Ptf_RoomJoinReq_Type = 11039;
    public static final int Ptf_RoomKickListReq_Type = 11061;
    public static final int Ptf_RoomKickReq_Type = 11015;
    public static final int Ptf_RoomMemberAtAllDisableMessage_Type = 15030;
    public static final int Ptf_RoomMemberAtAllDisableReq_Type = 15029;
    public static final int Ptf_RoomMemberChatStatusListReq_Type = 11055;
    public static final int Ptf_RoomMemberChatStatusListRsp_Type = 11056;
    public static final int Ptf_RoomMemberChatStatusMessage_Type = 1815;
    public static final int Ptf_RoomMemberChatStatusReq_Type = 11052;
    public static final int Ptf_RoomMemberReq_Type = 11004;
    public static final int Ptf_RoomMemberRsp_Type = 11005;
    public static final int Ptf_RoomMemberSignatureReq_Type = 11065;
    public static final int Ptf_RoomMemberSignatureRsp_Type = 11066;
    public static final int Ptf_RoomMemberVCardReq_Type = 11006;
    public static final int Ptf_RoomMemberVCardRsp_Type = 11007;
    public static final int Ptf_RoomModifyOwnerMessage_Type = 1813;
    public static final int Ptf_RoomModifyOwnerReq_Type = 11051;
    public static final int Ptf_RoomNotesChangeReq_Type = 11063;
    public static final int Ptf_RoomNotesChangeRsp_Type = 11064;
    public static final int Ptf_RoomNoticeIdReq_Type = 11023;
    public static final int Ptf_RoomNoticeIdRsp_Type = 11024;
    public static final int Ptf_RoomNoticeNotify_Type = 12008;
    public static final int Ptf_RoomNoticePageReq_Type = 11025;
    public static final int Ptf_RoomNoticePageRsp_Type = 11026;
    public static final int Ptf_RoomNoticeReadersReq_Type = 16047;
    public static final int Ptf_RoomNoticeReadersRsp_Type = 16048;
    public static final int Ptf_RoomNoticeReq_Type = 11021;
    public static final int Ptf_RoomNoticeRsp_Type = 11022;
    public static final int Ptf_RoomNumberEnableSearchMessage_Type = 1816;
    public static final int Ptf_RoomNumberEnableSearchReq_Type = 11059;
    public static final int Ptf_RoomOwnerAuditNotify_Type = 1814;
    public static final int Ptf_RoomQrEnableMessage_Type = 1807;
    public static final int Ptf_RoomQrEnableReq_Type = 11040;
    public static final int Ptf_RoomQuitListMessage_Type = 11062;
    public static final int Ptf_RoomQuitMessage_Type = 1811;
    public static final int Ptf_RoomResignReq_Type = 11019;
    public static final int Ptf_RoomResignRsp_Type = 11020;
    public static final int Ptf_RoomSignReq_Type = 11035;
    public static final int Ptf_RoomSignRsp_Type = 11036;
    public static final int Ptf_RoomSubjectMessage_Type = 1804;
    public static final int Ptf_RoomSubjectReq_Type = 11017;
    public static final int Ptf_RoomToDoCompleteMessage_Type = 18026;
    public static final int Ptf_RoomTransferMessage_Type = 1803;
    public static final int Ptf_RoomTransferReq_Type = 11016;
    public static final int Ptf_RoomTypeChangeNotify_Type = 18028;
    public static final int Ptf_RoomTypeChangeReq_Type = 11067;
    public static final int Ptf_RoomTypeReq_Type = 11013;
    public static final int Ptf_RoomTypeRsp_Type = 11014;
    public static final int Ptf_RoomUniqueReq_Type = 11008;
    public static final int Ptf_RoomUniqueRsp_Type = 11009;
    public static final int Ptf_RoomValidateEnableMessage_Type = 1808;
    public static final int Ptf_RoomValidateEnableReq_Type = 11041;
    public static final int Ptf_RoomVcardNotify_Type = 12009;
    public static final int Ptf_RoomWatermarkEnableMessage_Type = 1809;
    public static final int Ptf_RoomWatermarkEnableReq_Type = 11048;
    public static final int Ptf_RosterChangeNotify_Type = 12006;
    public static final int Ptf_RosterPresenceReq_Type = 10005;
    public static final int Ptf_RosterVCardReq_Type = 10002;
    public static final int Ptf_SaaSPermissionReq_Type = 10027;
    public static final int Ptf_SaaSPermissionRsp_Type = 10028;
    public static final int Ptf_ScreenShotMessage_Type = 2001;
    public static final int Ptf_SearchFullVCardReq_Type = 10036;
    public static final int Ptf_SeqRegionReq_Type = 10015;
    public static final int Ptf_SeqRegionRsp_Type = 10016;
    public static final int Ptf_ServiceApplyStatusNotify_Type = 12014;
    public static final int Ptf_ServiceMessage_Type = 1101;
    public static final int Ptf_ServiceMsgNotify_Type = 12002;
    public static final int Ptf_SessionGroupNotify_Type = 10041;
    public static final int Ptf_SessionSettingNotify_Type = 10044;
    public static final int Ptf_SubscriptionNotify_Type = 12004;
    public static final int Ptf_TopicDelReq_Type = 11027;
    public static final int Ptf_TopicDelRsp_Type = 11028;
    public static final int Ptf_TopicInfoQueryReq_Type = 11033;
    public static final int Ptf_TopicInfoQueryRsp_Type = 11034;
    public static final int Ptf_TopicMessageQueryReq_Type = 11031;
    public static final int Ptf_TopicMessageQueryRsp_Type = 11032;
    public static final int Ptf_TopicQueryReq_Type = 11029;
    public static final int Ptf_TopicQueryRsp_Type = 11030;
    public static final int Ptf_UserAgentSessionReq_Type = 13109;
    public static final int Ptf_UserAgentSessionRsp_Type = 13110;
    public static final int Ptf_VCardReq_Type = 10001;
    public static final int Ptf_VCardRsp_Type = 10003;
    public static final int Ptf_VCard_Type = 40;
    public static final int Ptf_VideoRoomApplySpeakReq_Type = 14013;
    public static final int Ptf_VideoRoomCallHandlingMessage_Type = 2213;
    public static final int Ptf_VideoRoomCallMessage_Type = 2212;
    public static final int Ptf_VideoRoomChangeMuteReq_Type = 14011;
    public static final int Ptf_VideoRoomChangePushReq_Type = 14014;
    public static final int Ptf_VideoRoomChangeSpeakerReq_Type = 14010;
    public static final int Ptf_VideoRoomChangeTalkReq_Type = 14012;
    public static final int Ptf_VideoRoomCreateReq_Type = 14001;
    public static final int Ptf_VideoRoomCreateRsp_Type = 14002;
    public static final int Ptf_VideoRoomDismissReq_Type = 14007;
    public static final int Ptf_VideoRoomExitReq_Type = 14006;
    public static final int Ptf_VideoRoomInviteReq_Type = 14003;
    public static final int Ptf_VideoRoomInviteRsp_Type = 14004;
    public static final int Ptf_VideoRoomJoinReq_Type = 14005;
    public static final int Ptf_VideoRoomLockReq_Type = 14008;
    public static final int Ptf_VideoRoomReq_Type = 14021;
    public static final int Ptf_VideoRoomRsp_Type = 14022;
    public static final int Ptf_VideoRoomTokenReq_Type = 14023;
    public static final int Ptf_VideoRoomTokenRsp_Type = 14024;
    public static final int Ptf_VideoRoomTransferReq_Type = 14009;
    public static final int Ptf_VtCheckReq_Type = 15025;
    public static final int Ptf_VtCheckRsp_Type = 15026;
    public static final int Ptf_VtInviteReq_Type = 15027;
    public static final int Ptf_VtInviteRsp_Type = 15028;
    public static final int Ptf_VtQrEnableNotify_TYPE = 15022;
    public static final int Ptf_VtQrEnableReq_Type = 15021;
    public static final int Ptf_VtValidateEnableNotify_Type = 15024;
    public static final int Ptf_VtValidateEnableReq_Type = 15023;
    public static final int Ptf_WorkTaskNotify_Type = 18042;
    public static final int Ptf_WorkgroupExitReq_Type = 13103;
    public static final int Ptf_WorkgroupExitRsp_Type = 13104;
    public static final int Ptf_WorkgroupNotify_Type = 12010;
    public static final int Ptf_WorkgroupReq_Type = 13101;
    public static final int Ptf_WorkgroupRsp_Type = 13102;
    public static final int Ptf_WorkgroupSyncNotify_Type = 12013;

    /**
     * Tag passed to LogX.e when the sex or status string of a vCard fails Integer.parseInt in the
     * vCard converters.
     */
    public static final String logTag = "PacketParserUtils";

    // protocol version per packet type
    public static final HashMap<Integer, Integer> messageVersions = new HashMap<>();
    // kind of message id generated per packet type
    public static final HashMap<Integer, MessageIdType> messageIdTypes = new HashMap<>();

    /**
     * The three id kinds getMessageId switches over. SHORT_ID comes from CommonUtils.getShortId,
     * UUID comes from CommonUtils.getUUID, and NO_ID leaves the id null. The switch has no default
     * branch, so a constant added here without its own case would also return null.
     */
    public enum MessageIdType {
        NO_ID,
        SHORT_ID,
        UUID
    }

    static {
        // Static initializers run in source order, so this block sees the maps already created by
        // the field declarations above it. Each put replaces any earlier value for the same key,
        // so if a code appeared twice the later line would win.
        messageVersions.put(Ptf_Ping_Type, 0);
        // The versions are stored and returned as plain ints. Nothing in this class compares,
        // orders or validates them, so a value entered here reaches callers unchanged.
        messageVersions.put(Ptf_Error_Type, 1605);
        messageVersions.put(Ptf_Presence_Type, 1611);
        messageVersions.put(Ptf_Bind_Type, 1609);
        messageVersions.put(Ptf_BindRsp_Type, 1605);
        messageVersions.put(Ptf_BindErr_Type, 1605);
        messageVersions.put(Ptf_VCard_Type, 1608);
        // The passthrough type (100) carries version 2008 and, in the id table, UUID ids. It is
        // one of the few low type codes whose version is not 1605.
        messageVersions.put(Ptf_PassthroughMessage_Type, 2008);
        // Chat messages use 1610, while burn, chat-service, service and business-service messages
        // stay at 1605. Types that look related do not share one version.
        messageVersions.put(Ptf_ChatMessage_Type, 1610);
        messageVersions.put(Ptf_BurnMessage_Type, 1605);
        messageVersions.put(Ptf_ChatServiceMessage_Type, 1605);
        messageVersions.put(Ptf_ServiceMessage_Type, 1605);
        messageVersions.put(Ptf_BusinessServiceMessage_Type, 1605);
        messageVersions.put(Ptf_Inputting_Type, 1605);
        messageVersions.put(Ptf_AutoReply_Type, 1605);
        messageVersions.put(Ptf_MailMessage_Type, 1605);
        messageVersions.put(Ptf_BurnControlMessage_Type, 1605);
        messageVersions.put(Ptf_RoomInvitedMessage_Type, 1605);
        messageVersions.put(Ptf_RoomTransferMessage_Type, 1605);
        messageVersions.put(Ptf_RoomSubjectMessage_Type, 1605);
        messageVersions.put(Ptf_RoomDismissMessage_Type, 1605);
        // Room notification messages do not share a single version. Invited, transfer, subject and
        // dismiss give 1605, join and QR give 1703, and validate, watermark and group card give
        // 1704, 1706 and 1710. For example, getMessageVersion(1806) returns 1703 and
        // getMessageVersion(1804) returns 1605.
        messageVersions.put(Ptf_RoomJoinMessage_Type, 1703);
        messageVersions.put(Ptf_RoomQrEnableMessage_Type, 1703);
        messageVersions.put(Ptf_RoomValidateEnableMessage_Type, 1704);
        messageVersions.put(Ptf_RoomWatermarkEnableMessage_Type, 1706);
        messageVersions.put(Ptf_RoomGroupCardEnableMessage_Type, 1710);
        messageVersions.put(Ptf_RoomQuitMessage_Type, 1803);
        messageVersions.put(Ptf_RoomChatDisableMessage_Type, 1807);
        messageVersions.put(Ptf_RoomModifyOwnerMessage_Type, 1807);
        messageVersions.put(Ptf_RoomOwnerAuditNotify_Type, 1807);
        messageVersions.put(Ptf_RoomMemberChatStatusMessage_Type, 1807);
        // The search and copy-forward room messages (1816, 1818) use 1812 and 1818. The
        // join-by-number message (1817) uses 1901, the same as its request type 11060.
        messageVersions.put(Ptf_RoomNumberEnableSearchMessage_Type, 1812);
        messageVersions.put(Ptf_RoomCopyForwardEnableMessage_Type, 1818);
        messageVersions.put(Ptf_RoomJoinByRoomNumberMessage_Type, 1901);
        messageVersions.put(Ptf_OfflineFileMessage_Type, 1605);
        messageVersions.put(Ptf_ScreenShotMessage_Type, 1605);
        // The red packet receive message shares 1611 with the red packet receipt, request,
        // response and clear types registered further down.
        messageVersions.put(Ptf_RedPacketReceiveMessage_Type, 1611);
        messageVersions.put(Ptf_VideoRoomCallMessage_Type, 1703);
        messageVersions.put(Ptf_VideoRoomCallHandlingMessage_Type, 1703);
        // The live room message (2214) is 1908, while the two video room call types just above it
        // are 1703.
        messageVersions.put(Ptf_LiveRoomMessage_Type, 1908);
        messageVersions.put(Ptf_MeetingInviteMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingJoinMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingExitMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingKickMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingLockMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingTransferMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingDismissMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingCallMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingCallHandlingMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingMemberStatusChangeMessage_Type, 1703);
        // The meeting message types range from 1703 up to 2005. Mute audio is 1812, screen share
        // and the speaker and host messages are 1910, the room message is 2004, and the four
        // setting and live-status messages are 2005.
        messageVersions.put(Ptf_MeetingMuteAudioMessage_Type, 1812);
        messageVersions.put(Ptf_MeetingScreenShareMessage_Type, 1910);
        messageVersions.put(Ptf_MeetingApplySpeakMessage_Type, 1910);
        messageVersions.put(Ptf_MeetingChangeSpeakerMessage_Type, 1910);
        messageVersions.put(Ptf_MeetingChangeHostMessage_Type, 1910);
        messageVersions.put(Ptf_MeetingRoomMessage_Type, 2004);
        messageVersions.put(Ptf_MeetingWatermarkSettingMessage_Type, 2005);
        messageVersions.put(Ptf_MeetingFreeTalkSettingMessage_Type, 2005);
        messageVersions.put(Ptf_MeetingPasswordSettingMessage_Type, 2005);
        messageVersions.put(Ptf_MeetingLiveStatusChangedMessage_Type, 2005);
        // Call V2 and the three share-screen messages are placed after the 2005 group but
        // registered at 1703. Their request and response counterparts further down are registered
        // at 1812.
        messageVersions.put(Ptf_MeetingCallV2Message_Type, 1703);
        messageVersions.put(Ptf_MeetingInviteShareScreenMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingRejectShareScreenMessage_Type, 1703);
        messageVersions.put(Ptf_MeetingKickShareScreenMessage_Type, 1703);
        // The four P2P meeting messages use 1805, the same version as MeetingP2PCallReq (17001) in
        // the meeting request group.
        messageVersions.put(Ptf_MeetingP2PCallMessage_Type, 1805);
        messageVersions.put(Ptf_MeetingP2PCallHandlingMessage_Type, 1805);
        messageVersions.put(Ptf_MeetingP2PStatusChangeMessage_Type, 1805);
        messageVersions.put(Ptf_MeetingP2PTypeChangeMessage_Type, 1805);
        // The five agent session messages (3001 to 3005) all use 1611, as do the agent, workgroup
        // and channel request types registered later.
        messageVersions.put(Ptf_AgentSessionInvitedMessage_Type, 1611);
        messageVersions.put(Ptf_AgentSessionTransferMessage_Type, 1611);
        messageVersions.put(Ptf_AgentSessionCloseMessage_Type, 1611);
        messageVersions.put(Ptf_AgentSessionIdleMessage_Type, 1611);
        messageVersions.put(Ptf_AgentSessionTimeoutMessage_Type, 1611);
        // Receipt, receipt reply and notice receipt use 1605, but the red packet receive receipt
        // (9004) uses 1611, in line with the other red packet types.
        messageVersions.put(Ptf_Receipt_Type, 1605);
        messageVersions.put(Ptf_ReceiptReply_Type, 1605);
        messageVersions.put(Ptf_NoticeReceipt_Type, 1605);
        messageVersions.put(Ptf_RedPacketReceiveReceipt_Type, 1611);
        // The vCard, presence, session, at-read and message query request/response pairs from here
        // down to MessageQueryRsp all carry 1605.
        messageVersions.put(Ptf_VCardReq_Type, 1605);
        messageVersions.put(Ptf_RosterVCardReq_Type, 1605);
        messageVersions.put(Ptf_VCardRsp_Type, 1605);
        messageVersions.put(Ptf_PresenceReq_Type, 1605);
        messageVersions.put(Ptf_RosterPresenceReq_Type, 1605);
        messageVersions.put(Ptf_PresenceRsp_Type, 1605);
        messageVersions.put(Ptf_MySessionReq_Type, 1605);
        messageVersions.put(Ptf_MySessionRsp_Type, 1605);
        messageVersions.put(Ptf_DelMySessionReq_Type, 1605);
        messageVersions.put(Ptf_DelMySessionRsp_Type, 1605);
        messageVersions.put(Ptf_AtCleanReq_Type, 1605);
        messageVersions.put(Ptf_AtCleanRsp_Type, 1605);
        messageVersions.put(Ptf_SeqRegionReq_Type, 1605);
        messageVersions.put(Ptf_SeqRegionRsp_Type, 1605);
        messageVersions.put(Ptf_CleanMySessionReq_Type, 1605);
        messageVersions.put(Ptf_CleanMySessionRsp_Type, 1605);
        messageVersions.put(Ptf_AtReadCountReq_Type, 1605);
        messageVersions.put(Ptf_AtReadCountRsp_Type, 1605);
        messageVersions.put(Ptf_AtReadersReq_Type, 1605);
        messageVersions.put(Ptf_AtReadersRsp_Type, 1605);
        messageVersions.put(Ptf_MessageQueryReq_Type, 1605);
        messageVersions.put(Ptf_MessageQueryRsp_Type, 1605);
        // SaaS permission uses 1608, the same version as the VCard type (40), not the 1605 of the
        // query types just above.
        messageVersions.put(Ptf_SaaSPermissionReq_Type, 1608);
        messageVersions.put(Ptf_SaaSPermissionRsp_Type, 1608);
        messageVersions.put(Ptf_RedPacketReceiveReq_Type, 1611);
        messageVersions.put(Ptf_RedPacketReceiveRsp_Type, 1611);
        messageVersions.put(Ptf_RedPacketClearReq_Type, 1611);
        messageVersions.put(Ptf_RedPacketClearRsp_Type, 1611);
        messageVersions.put(Ptf_FriendChangeNotify_Type, 1706);
        messageVersions.put(Ptf_SearchFullVCardReq_Type, 1710);
        messageVersions.put(Ptf_FullVCardReq_Type, 1710);
        messageVersions.put(Ptf_FullVCardRsp_Type, 1710);
        messageVersions.put(Ptf_MySessionsMultiQuery_Type, 1710);
        messageVersions.put(Ptf_MySessionsMultiResult_Type, 1710);
        // Session group notify, session settings request/response and session setting notify all
        // use 1711. The full vCard and multi-session query types just above use 1710.
        messageVersions.put(Ptf_SessionGroupNotify_Type, 1711);
        messageVersions.put(Ptf_MySessionSettingsReq_Type, 1711);
        messageVersions.put(Ptf_MySessionSettingsRsp_Type, 1711);
        messageVersions.put(Ptf_SessionSettingNotify_Type, 1711);
        messageVersions.put(Ptf_CommonValidateNotify_Type, 1804);
        // Message history query uses 2006, a newer value than the 1605 of the plain message query
        // pair.
        messageVersions.put(Ptf_MessageHistoryQueryReq_Type, 2006);
        messageVersions.put(Ptf_MessageHistoryQueryRsp_Type, 2006);
        messageVersions.put(Ptf_MyFavRoomsReq_Type, 1605);
        messageVersions.put(Ptf_MyRoomsReq_Type, 1605);
        messageVersions.put(Ptf_MyRoomsRsp_Type, 1605);
        messageVersions.put(Ptf_RoomMemberReq_Type, 1605);
        // RoomMemberRsp and RoomMemberVCardRsp are 1610 while their requests are 1605.
        // getMessageVersion(11004) returns 1605 and getMessageVersion(11005) returns 1610.
        messageVersions.put(Ptf_RoomMemberRsp_Type, 1610);
        messageVersions.put(Ptf_RoomMemberVCardReq_Type, 1605);
        messageVersions.put(Ptf_RoomMemberVCardRsp_Type, 1610);
        messageVersions.put(Ptf_RoomUniqueReq_Type, 1605);
        messageVersions.put(Ptf_RoomUniqueRsp_Type, 1605);
        messageVersions.put(Ptf_RoomCreateReq_Type, 1605);
        messageVersions.put(Ptf_RoomCreateRsp_Type, 1605);
        messageVersions.put(Ptf_RoomInviteReq_Type, 1605);
        messageVersions.put(Ptf_RoomTypeReq_Type, 1605);
        messageVersions.put(Ptf_RoomTypeRsp_Type, 1605);
        messageVersions.put(Ptf_RoomKickReq_Type, 1605);
        messageVersions.put(Ptf_RoomTransferReq_Type, 1605);
        messageVersions.put(Ptf_RoomSubjectReq_Type, 1605);
        messageVersions.put(Ptf_RoomDismissReq_Type, 1605);
        messageVersions.put(Ptf_RoomResignReq_Type, 1605);
        messageVersions.put(Ptf_RoomResignRsp_Type, 1605);
        messageVersions.put(Ptf_RoomNoticeReq_Type, 1605);
        messageVersions.put(Ptf_RoomNoticeRsp_Type, 1605);
        messageVersions.put(Ptf_RoomNoticeIdReq_Type, 1605);
        messageVersions.put(Ptf_RoomNoticeIdRsp_Type, 1605);
        messageVersions.put(Ptf_RoomNoticePageReq_Type, 1605);
        messageVersions.put(Ptf_RoomNoticePageRsp_Type, 1605);
        // The four topic request/response pairs and the room sign pair all use 1610.
        messageVersions.put(Ptf_TopicDelReq_Type, 1610);
        messageVersions.put(Ptf_TopicDelRsp_Type, 1610);
        messageVersions.put(Ptf_TopicQueryReq_Type, 1610);
        messageVersions.put(Ptf_TopicQueryRsp_Type, 1610);
        messageVersions.put(Ptf_TopicMessageQueryReq_Type, 1610);
        messageVersions.put(Ptf_TopicMessageQueryRsp_Type, 1610);
        messageVersions.put(Ptf_TopicInfoQueryReq_Type, 1610);
        messageVersions.put(Ptf_TopicInfoQueryRsp_Type, 1610);
        messageVersions.put(Ptf_RoomSignReq_Type, 1610);
        messageVersions.put(Ptf_RoomSignRsp_Type, 1610);
        messageVersions.put(Ptf_RoomCheckReq_Type, 1703);
        messageVersions.put(Ptf_RoomCheckRsp_Type, 1703);
        messageVersions.put(Ptf_RoomJoinReq_Type, 1703);
        messageVersions.put(Ptf_RoomQrEnableReq_Type, 1703);
        // The room validate-enable request and the invite validate, confirm and status pairs all
        // use 1704.
        messageVersions.put(Ptf_RoomValidateEnableReq_Type, 1704);
        messageVersions.put(Ptf_RoomInviteValidateReq_Type, 1704);
        messageVersions.put(Ptf_RoomInviteValidateRsp_Type, 1704);
        messageVersions.put(Ptf_RoomInviteConfirmReq_Type, 1704);
        messageVersions.put(Ptf_RoomInviteConfirmRsp_Type, 1704);
        messageVersions.put(Ptf_RoomInviteStatusReq_Type, 1704);
        messageVersions.put(Ptf_RoomInviteStatusRsp_Type, 1704);
        messageVersions.put(Ptf_RoomWatermarkEnableReq_Type, 1706);
        messageVersions.put(Ptf_RoomGroupCardEnableReq_Type, 1710);
        messageVersions.put(Ptf_RoomChatDisableReq_Type, 1807);
        messageVersions.put(Ptf_RoomModifyOwnerReq_Type, 1807);
        messageVersions.put(Ptf_RoomMemberChatStatusReq_Type, 1807);
        messageVersions.put(Ptf_RoomIdChatStatusReq_Type, 1807);
        messageVersions.put(Ptf_RoomIdChatStatusRsp_Type, 1807);
        messageVersions.put(Ptf_RoomMemberChatStatusListReq_Type, 1807);
        messageVersions.put(Ptf_RoomMemberChatStatusListRsp_Type, 1807);
        // The versioned favourite-rooms pair is 1811, while the plain MyFavRoomsReq (11001) is
        // 1605.
        messageVersions.put(Ptf_MyFavRoomsWithVerReq_Type, 1811);
        messageVersions.put(Ptf_MyFavRoomsWithVerRsp_Type, 1811);
        messageVersions.put(Ptf_RoomNumberEnableSearchReq_Type, 1812);
        messageVersions.put(Ptf_RoomJoinByRoomNumberReq_Type, 1901);
        // Kick list and quit list use 1911, notes change 2011, member signature 2106, and room
        // type change with its notify 2207.
        messageVersions.put(Ptf_RoomKickListReq_Type, 1911);
        messageVersions.put(Ptf_RoomQuitListMessage_Type, 1911);
        messageVersions.put(Ptf_RoomNotesChangeReq_Type, 2011);
        messageVersions.put(Ptf_RoomNotesChangeRsp_Type, 2011);
        messageVersions.put(Ptf_RoomMemberSignatureReq_Type, 2106);
        messageVersions.put(Ptf_RoomMemberSignatureRsp_Type, 2106);
        messageVersions.put(Ptf_RoomTypeChangeReq_Type, 2207);
        messageVersions.put(Ptf_RoomTypeChangeNotify_Type, 2207);
        // The notify types from 12001 to 12008 use 1605. RoomVcardNotify is 1610, the two
        // workgroup notifies are 1611 and the service apply status notify is 1809.
        messageVersions.put(Ptf_AtReadNotify_Type, 1605);
        messageVersions.put(Ptf_ServiceMsgNotify_Type, 1605);
        messageVersions.put(Ptf_IAppNotify_Type, 1605);
        messageVersions.put(Ptf_SubscriptionNotify_Type, 1605);
        messageVersions.put(Ptf_RoomImageNotify_Type, 1605);
        messageVersions.put(Ptf_RosterChangeNotify_Type, 1605);
        messageVersions.put(Ptf_DynamicStatusNotify_Type, 1605);
        messageVersions.put(Ptf_RoomNoticeNotify_Type, 1605);
        messageVersions.put(Ptf_RoomVcardNotify_Type, 1610);
        messageVersions.put(Ptf_WorkgroupNotify_Type, 1611);
        messageVersions.put(Ptf_WorkgroupSyncNotify_Type, 1611);
        messageVersions.put(Ptf_ServiceApplyStatusNotify_Type, 1809);
        // The agent vCard, workgroup, workgroup exit, agent session close, user agent session and
        // channel types all use 1611.
        messageVersions.put(Ptf_AgentVCard_Type, 1611);
        messageVersions.put(Ptf_AgentVCardReq_Type, 1611);
        messageVersions.put(Ptf_AgentVCardRsp_Type, 1611);
        messageVersions.put(Ptf_WorkgroupReq_Type, 1611);
        messageVersions.put(Ptf_WorkgroupRsp_Type, 1611);
        messageVersions.put(Ptf_WorkgroupExitReq_Type, 1611);
        messageVersions.put(Ptf_WorkgroupExitRsp_Type, 1611);
        messageVersions.put(Ptf_AgentSessionCloseReq_Type, 1611);
        messageVersions.put(Ptf_UserAgentSessionReq_Type, 1611);
        messageVersions.put(Ptf_UserAgentSessionRsp_Type, 1611);
        messageVersions.put(Ptf_ChannelReq_Type, 1611);
        messageVersions.put(Ptf_ChannelRsp_Type, 1611);
        // Every video room request and response code from 14001 to 14024 is registered at 1703.
        messageVersions.put(Ptf_VideoRoomCreateReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomCreateRsp_Type, 1703);
        messageVersions.put(Ptf_VideoRoomInviteReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomInviteRsp_Type, 1703);
        messageVersions.put(Ptf_VideoRoomJoinReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomExitReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomDismissReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomLockReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomTransferReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomChangeSpeakerReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomChangeMuteReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomChangeTalkReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomApplySpeakReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomChangePushReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomRsp_Type, 1703);
        messageVersions.put(Ptf_VideoRoomTokenReq_Type, 1703);
        messageVersions.put(Ptf_VideoRoomTokenRsp_Type, 1703);
        // Ding types mostly use 1704, but DingReceipt is 1605, the at-reply request 1709 and the
        // multi-session query pair 1710.
        messageVersions.put(Ptf_DingMessage_Type, 1704);
        messageVersions.put(Ptf_DingReply_Type, 1704);
        messageVersions.put(Ptf_DingReceipt_Type, 1605);
        messageVersions.put(Ptf_DingSessionReq_Type, 1704);
        messageVersions.put(Ptf_DingSessionRsp_Type, 1704);
        messageVersions.put(Ptf_NewDingSessionNotify_Type, 1704);
        messageVersions.put(Ptf_DingConfirmNotify_Type, 1704);
        messageVersions.put(Ptf_DingSessionAtReplyReq_Type, 1709);
        messageVersions.put(Ptf_DingSessionReplyReq_Type, 1704);
        messageVersions.put(Ptf_DingSessionReplyRsp_Type, 1704);
        messageVersions.put(Ptf_DingAddMemberReq_Type, 1704);
        messageVersions.put(Ptf_MyDingSessionsMultiQuery_Type, 1710);
        messageVersions.put(Ptf_MyDingSessionsMultiResult_Type, 1710);
        // The eight Vt request, notify and check/invite types all use 1804.
        messageVersions.put(Ptf_VtQrEnableReq_Type, 1804);
        messageVersions.put(Ptf_VtQrEnableNotify_TYPE, 1804);
        messageVersions.put(Ptf_VtValidateEnableReq_Type, 1804);
        messageVersions.put(Ptf_VtValidateEnableNotify_Type, 1804);
        messageVersions.put(Ptf_VtCheckReq_Type, 1804);
        messageVersions.put(Ptf_VtCheckRsp_Type, 1804);
        messageVersions.put(Ptf_VtInviteReq_Type, 1804);
        messageVersions.put(Ptf_VtInviteRsp_Type, 1804);
        messageVersions.put(Ptf_RoomMemberAtAllDisableReq_Type, 1906);
        messageVersions.put(Ptf_RoomMemberAtAllDisableMessage_Type, 1906);
        // Meeting create, invite and join response use 1805, while the join request and the exit,
        // kick, lock, transfer and dismiss requests use 1703. A join request and its response
        // therefore carry different versions.
        messageVersions.put(Ptf_MeetingCreateReq_Type, 1805);
        messageVersions.put(Ptf_MeetingCreateRsp_Type, 1805);
        messageVersions.put(Ptf_MeetingInviteReq_Type, 1805);
        messageVersions.put(Ptf_MeetingJoinReq_Type, 1703);
        messageVersions.put(Ptf_MeetingJoinRsp_Type, 1805);
        messageVersions.put(Ptf_MeetingExitReq_Type, 1703);
        messageVersions.put(Ptf_MeetingKickReq_Type, 1703);
        messageVersions.put(Ptf_MeetingLockReq_Type, 1703);
        messageVersions.put(Ptf_MeetingTransferReq_Type, 1703);
        messageVersions.put(Ptf_MeetingDismissReq_Type, 1703);
        // Mute audio and screen share requests are 1812, and the send-message and three setting
        // requests are 2005. Info, token and room key requests and responses stay at 1703.
        messageVersions.put(Ptf_MeetingMuteAudioReq_Type, 1812);
        messageVersions.put(Ptf_MeetingScreenShareReq_Type, 1812);
        messageVersions.put(Ptf_MeetingApplySpeakReq_Type, 1703);
        messageVersions.put(Ptf_MeetingChangeSpeakerReq_Type, 1703);
        messageVersions.put(Ptf_MeetingChangeHostReq_Type, 1703);
        messageVersions.put(Ptf_MeetingSendMessageReq_Type, 2005);
        messageVersions.put(Ptf_MeetingWatermarkSettingReq_Type, 2005);
        messageVersions.put(Ptf_MeetingFreeTalkSettingReq_Type, 2005);
        messageVersions.put(Ptf_MeetingPasswordSettingReq_Type, 2005);
        messageVersions.put(Ptf_MeetingInfoReq_Type, 1703);
        messageVersions.put(Ptf_MeetingInfoRsp_Type, 1703);
        messageVersions.put(Ptf_MeetingTokenReq_Type, 1703);
        messageVersions.put(Ptf_MeetingTokenRsp_Type, 1703);
        messageVersions.put(Ptf_MeetingRoomKeyReq_Type, 1703);
        messageVersions.put(Ptf_MeetingRoomKeyRsp_Type, 1703);
        // Emoji push is 1907 and remind later 1909. The large room at-readers pair and change
        // notify are 1912, and the attention notify is 2004.
        messageVersions.put(Ptf_EmojiPushMessage_Type, 1907);
        messageVersions.put(Ptf_RemindLaterNotify_Type, 1909);
        messageVersions.put(Ptf_LargeRoomAtReadersReq_Type, 1912);
        messageVersions.put(Ptf_LargeRoomAtReadersRsp_Type, 1912);
        messageVersions.put(Ptf_LargeRoomChangeNotify_Type, 1912);
        messageVersions.put(Ptf_AttentionNotify_Type, 2004);
        messageVersions.put(Ptf_MeetingInviteShareScreenReq_Type, 1812);
        messageVersions.put(Ptf_MeetingRejectShareScreenReq_Type, 1812);
        messageVersions.put(Ptf_MeetingKickShareScreenReq_Type, 1812);
        messageVersions.put(Ptf_MeetingInviteShareScreenRsp_Type, 1812);
        messageVersions.put(Ptf_MeetingRejectShareScreenRsp_Type, 1812);
        messageVersions.put(Ptf_MeetingKickShareScreenRsp_Type, 1812);
        messageVersions.put(Ptf_RoomNoticeReadersReq_Type, 2107);
        messageVersions.put(Ptf_RoomNoticeReadersRsp_Type, 2107);
        messageVersions.put(Ptf_MeetingP2PCallReq_Type, 1805);
        // Every duu type from here through the reply delete notify uses 2007. This covers
        // messages, replies, receipts, session queries, notifies and urge requests.
        messageVersions.put(Ptf_DuuMessage_Type, 2007);
        messageVersions.put(Ptf_DuuReply_Type, 2007);
        messageVersions.put(Ptf_DuuReceipt_Type, 2007);
        messageVersions.put(Ptf_DuuSessionReq_Type, 2007);
        messageVersions.put(Ptf_DuuSessionRsp_Type, 2007);
        messageVersions.put(Ptf_NewDuuSessionNotify_Type, 2007);
        messageVersions.put(Ptf_DuuConfirmNotify_Type, 2007);
        messageVersions.put(Ptf_DuuSessionAtReplyReq_Type, 2007);
        messageVersions.put(Ptf_DuuSessionReplyReq_Type, 2007);
        messageVersions.put(Ptf_DuuSessionReplyRsp_Type, 2007);
        messageVersions.put(Ptf_DuuAddMemberReq_Type, 2007);
        messageVersions.put(Ptf_MyDuuSessionsMultiQuery_Type, 2007);
        messageVersions.put(Ptf_MyDuuSessionsMultiResult_Type, 2007);
        messageVersions.put(Ptf_DuuSessionSetAllConfirmReq_Type, 2007);
        messageVersions.put(Ptf_DuuSessionUrgedReq_Type, 2007);
        messageVersions.put(Ptf_DuuSessionMethodNotify_Type, 2007);
        messageVersions.put(Ptf_DuuSessionUrgedRsp_Type, 2007);
        messageVersions.put(Ptf_DuuSessionReplyDeleteReq_Type, 2007);
        messageVersions.put(Ptf_DuuSessionReplyDeleteNotify_Type, 2007);
        // The to-do complete message uses 2108. The card types below use 2401 and the work task
        // notify uses 2412.
        messageVersions.put(Ptf_RoomToDoCompleteMessage_Type, 2108);
        messageVersions.put(Ptf_CardMessageNotify_Type, 2401);
        messageVersions.put(Ptf_CardNotify_Type, 2401);
        messageVersions.put(Ptf_CardChatMessage_Type, 2401);
        messageVersions.put(Ptf_CardRoomInvitedMessage_Type, 2401);
        messageVersions.put(Ptf_CardRoomCreateRsp_Type, 2401);
        messageVersions.put(Ptf_WorkTaskNotify_Type, 2412);
    }

    static {
        // Every entry in this block decides what getMessageId returns for its type. NO_ID makes it
        // return null, SHORT_ID calls CommonUtils.getShortId and UUID calls CommonUtils.getUUID,
        // with a fresh value on every call.
        messageIdTypes.put(Ptf_Ping_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_Error_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_Presence_Type, MessageIdType.NO_ID);
        // The Bind family takes short ids, unlike the other low codes Ping, Error and Presence,
        // which take none.
        messageIdTypes.put(Ptf_Bind_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_BindRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_BindErr_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VCard_Type, MessageIdType.NO_ID);
        // Passthrough and the chat, burn, chat-service, service and business-service messages get
        // UUIDs. getMessageId(1001), for example, returns a new CommonUtils.getUUID() value.
        messageIdTypes.put(Ptf_PassthroughMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_ChatMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_BurnMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_ChatServiceMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_ServiceMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_BusinessServiceMessage_Type, MessageIdType.UUID);
        // Inputting, auto reply, mail and burn control are NO_ID, so getMessageId returns null for
        // 1201, 1301, 1501 and 1701.
        messageIdTypes.put(Ptf_Inputting_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_AutoReply_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_MailMessage_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_BurnControlMessage_Type, MessageIdType.NO_ID);
        // All the room notification messages registered in this run get UUIDs. This holds even
        // though their versions differ widely in the version table.
        messageIdTypes.put(Ptf_RoomInvitedMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomTransferMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomSubjectMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomDismissMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomJoinMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomQrEnableMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomValidateEnableMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomWatermarkEnableMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomGroupCardEnableMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomQuitMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomChatDisableMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomModifyOwnerMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomOwnerAuditNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomMemberChatStatusMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomNumberEnableSearchMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomJoinByRoomNumberMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomCopyForwardEnableMessage_Type, MessageIdType.UUID);
        // Offline file and screenshot messages are NO_ID and return null ids. The red packet and
        // video room messages right after them take UUIDs.
        messageIdTypes.put(Ptf_OfflineFileMessage_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_ScreenShotMessage_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_RedPacketReceiveMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomCallMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomCallHandlingMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_LiveRoomMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingInviteMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingJoinMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingExitMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingKickMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingLockMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingTransferMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingDismissMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingCallMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingCallHandlingMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingMemberStatusChangeMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingMuteAudioMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingScreenShareMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingApplySpeakMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingChangeSpeakerMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingChangeHostMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingRoomMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingWatermarkSettingMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingFreeTalkSettingMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingPasswordSettingMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingLiveStatusChangedMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingCallV2Message_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingInviteShareScreenMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingRejectShareScreenMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingKickShareScreenMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingP2PCallMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingP2PCallHandlingMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingP2PStatusChangeMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingP2PTypeChangeMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_AgentSessionInvitedMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_AgentSessionTransferMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_AgentSessionCloseMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_AgentSessionIdleMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_AgentSessionTimeoutMessage_Type, MessageIdType.UUID);
        // The four receipt types get UUIDs, not the short ids that the request/response pairs
        // below use.
        messageIdTypes.put(Ptf_Receipt_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_ReceiptReply_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_NoticeReceipt_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RedPacketReceiveReceipt_Type, MessageIdType.UUID);
        // The query request/response pairs from here down take short ids. Example:
        // getMessageId(10001) returns CommonUtils.getShortId().
        messageIdTypes.put(Ptf_VCardReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RosterVCardReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VCardRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_PresenceReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RosterPresenceReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_PresenceRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MySessionReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MySessionRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DelMySessionReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DelMySessionRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_AtCleanReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_AtCleanRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_SeqRegionReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_SeqRegionRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_CleanMySessionReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_CleanMySessionRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_AtReadCountReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_AtReadCountRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_AtReadersReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_AtReadersRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MessageQueryReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MessageQueryRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_SaaSPermissionReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_SaaSPermissionRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RedPacketReceiveReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RedPacketReceiveRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RedPacketClearReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RedPacketClearRsp_Type, MessageIdType.SHORT_ID);
        // FriendChangeNotify sits among short-id query types but is NO_ID, so its id is null.
        messageIdTypes.put(Ptf_FriendChangeNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_SearchFullVCardReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_FullVCardReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_FullVCardRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MySessionsMultiQuery_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MySessionsMultiResult_Type, MessageIdType.SHORT_ID);
        // The session group notify, session setting notify and common validate notify are NO_ID.
        // The session settings request and response between them take short ids.
        messageIdTypes.put(Ptf_SessionGroupNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_MySessionSettingsReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MySessionSettingsRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_SessionSettingNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_CommonValidateNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_MessageHistoryQueryReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MessageHistoryQueryRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MyFavRoomsReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MyRoomsReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MyRoomsRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberVCardReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberVCardRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomUniqueReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomUniqueRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomCreateReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomCreateRsp_Type, MessageIdType.SHORT_ID);
        // Room invite, kick, transfer, subject and dismiss requests get UUIDs. The neighbouring
        // unique, create, type, resign and notice pairs get short ids.
        messageIdTypes.put(Ptf_RoomInviteReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomTypeReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomTypeRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomKickReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomTransferReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomSubjectReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomDismissReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomResignReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomResignRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomNoticeReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomNoticeRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomNoticeIdReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomNoticeIdRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomNoticePageReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomNoticePageRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_TopicDelReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_TopicDelRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_TopicQueryReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_TopicQueryRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_TopicMessageQueryReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_TopicMessageQueryRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_TopicInfoQueryReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_TopicInfoQueryRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomSignReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomSignRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomCheckReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomCheckRsp_Type, MessageIdType.SHORT_ID);
        // Join, QR-enable and validate-enable requests get UUIDs. The invite validate, confirm and
        // status pairs that follow take short ids.
        messageIdTypes.put(Ptf_RoomJoinReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomQrEnableReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomValidateEnableReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomInviteValidateReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomInviteValidateRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomInviteConfirmReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomInviteConfirmRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomInviteStatusReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomInviteStatusRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomWatermarkEnableReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomGroupCardEnableMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomChatDisableReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomModifyOwnerReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomMemberChatStatusReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomIdChatStatusReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomIdChatStatusRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberChatStatusListReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberChatStatusListRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MyFavRoomsWithVerReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MyFavRoomsWithVerRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomNumberEnableSearchReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomJoinByRoomNumberReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomKickListReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomQuitListMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomNotesChangeReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberSignatureReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberSignatureRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomTypeChangeReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomTypeChangeNotify_Type, MessageIdType.SHORT_ID);
        // The notify types in this run, from AtReadNotify to AgentVCard, are NO_ID and yield null
        // ids.
        messageIdTypes.put(Ptf_AtReadNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_ServiceMsgNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_IAppNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_SubscriptionNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_RoomImageNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_RosterChangeNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_DynamicStatusNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_RoomNoticeNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_RoomVcardNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_WorkgroupNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_WorkgroupSyncNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_ServiceApplyStatusNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_AgentVCard_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_AgentVCardReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_AgentVCardRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_WorkgroupReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_WorkgroupRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_WorkgroupExitReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_WorkgroupExitRsp_Type, MessageIdType.SHORT_ID);
        // AgentSessionCloseReq gets a UUID, unlike the agent vCard, workgroup, user agent session
        // and channel pairs around it, which take short ids.
        messageIdTypes.put(Ptf_AgentSessionCloseReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_UserAgentSessionReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_UserAgentSessionRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_ChannelReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_ChannelRsp_Type, MessageIdType.SHORT_ID);
        // The video room requests and responses from 14001 to 14014 get UUIDs. The room query and
        // token pairs further down (14021 to 14024) take short ids.
        messageIdTypes.put(Ptf_VideoRoomCreateReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomCreateRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomInviteReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomInviteRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomJoinReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomExitReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomDismissReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomLockReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomTransferReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomChangeSpeakerReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomChangeMuteReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomChangeTalkReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomApplySpeakReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomChangePushReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VideoRoomReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VideoRoomRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VideoRoomTokenReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VideoRoomTokenRsp_Type, MessageIdType.SHORT_ID);
        // Ding message, reply and receipt take UUIDs, and the session query and reply pairs take
        // short ids. The new-session and confirm notifies take UUIDs, unlike the NO_ID notifies
        // above.
        messageIdTypes.put(Ptf_DingMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DingReply_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DingReceipt_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DingSessionReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DingSessionRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_NewDingSessionNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DingConfirmNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DingSessionAtReplyReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DingSessionReplyReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DingSessionReplyRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DingAddMemberReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MyDingSessionsMultiQuery_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MyDingSessionsMultiResult_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VtQrEnableReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VtQrEnableNotify_TYPE, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VtValidateEnableReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VtValidateEnableNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_VtCheckReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VtCheckRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VtInviteReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_VtInviteRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_RoomMemberAtAllDisableReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomMemberAtAllDisableMessage_Type, MessageIdType.UUID);
        // Meeting create, invite, join and the state-changing requests take UUIDs, as do the
        // share-screen types further down.
        messageIdTypes.put(Ptf_MeetingCreateReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingCreateRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingInviteReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingJoinReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingJoinRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingExitReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingKickReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingLockReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingTransferReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingDismissReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingMuteAudioReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingScreenShareReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingApplySpeakReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingChangeSpeakerReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingChangeHostReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingSendMessageReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingWatermarkSettingReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingFreeTalkSettingReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingPasswordSettingReq_Type, MessageIdType.UUID);
        // Within the meeting info and token pairs, the request takes a short id but the response
        // takes a UUID. The room key request and response both take short ids.
        messageIdTypes.put(Ptf_MeetingInfoReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MeetingInfoRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingTokenReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MeetingTokenRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingRoomKeyReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MeetingRoomKeyRsp_Type, MessageIdType.SHORT_ID);
        // Emoji push, remind later, large room change notify and attention notify take UUIDs. The
        // large room at-readers pair takes short ids.
        messageIdTypes.put(Ptf_EmojiPushMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RemindLaterNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_LargeRoomAtReadersReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_LargeRoomAtReadersRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_LargeRoomChangeNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_AttentionNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingInviteShareScreenReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingRejectShareScreenReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingKickShareScreenReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingInviteShareScreenRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingRejectShareScreenRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingKickShareScreenRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomNoticeReadersReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomNoticeReadersRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MeetingP2PCallReq_Type, MessageIdType.UUID);
        // Duu types follow the ding pattern: messages, replies, receipts, notifies and
        // state-changing requests take UUIDs, and the session query and reply pairs take short
        // ids.
        messageIdTypes.put(Ptf_DuuMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuReply_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuReceipt_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuSessionReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DuuSessionRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_NewDuuSessionNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuConfirmNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuSessionAtReplyReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DuuSessionReplyReq_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DuuSessionReplyRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DuuAddMemberReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_MyDuuSessionsMultiQuery_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_MyDuuSessionsMultiResult_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_DuuSessionSetAllConfirmReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuSessionUrgedReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuSessionMethodNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuSessionUrgedRsp_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuSessionReplyDeleteReq_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_DuuSessionReplyDeleteNotify_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_RoomToDoCompleteMessage_Type, MessageIdType.UUID);
        // The card message notify and card notify are NO_ID. The card chat and room-invited
        // messages take UUIDs, and CardRoomCreateRsp takes a short id.
        messageIdTypes.put(Ptf_CardMessageNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_CardNotify_Type, MessageIdType.NO_ID);
        messageIdTypes.put(Ptf_CardChatMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_CardRoomInvitedMessage_Type, MessageIdType.UUID);
        messageIdTypes.put(Ptf_CardRoomCreateRsp_Type, MessageIdType.SHORT_ID);
        messageIdTypes.put(Ptf_WorkTaskNotify_Type, MessageIdType.UUID);
    }

    /**
     * Looks up the id kind for a type and makes a new id; nothing is cached. Example: 1001 is UUID
     * and returns CommonUtils.getUUID(), 10001 is SHORT_ID and returns CommonUtils.getShortId(),
     * and 1 is NO_ID and returns null. A code with no entry, such as 2, gets a UUID, so callers
     * must expect null only for types registered as NO_ID.
     */
    public static String getMessageId(int type) {
        MessageIdType messageIdType = messageIdTypes.get(type);
        // This check must run before the switch. Switching on a null enum reference throws
        // NullPointerException, so the fallback both avoids that and gives unregistered types a
        // UUID.
        if (messageIdType == null) {
            return CommonUtils.getUUID();
        }
        // Stays null for NO_ID, because that case only breaks without assigning.
        String messageId = null;
        switch (messageIdType) {
            case SHORT_ID:
                messageId = CommonUtils.getShortId();
                break;
            case NO_ID:
                break;
            case UUID:
                messageId = CommonUtils.getUUID();
                break;
        }
        return messageId;
    }

    /**
     * Returns the registered version, or 0 for an unregistered type. The null check is needed
     * because unboxing a missing Integer would throw NullPointerException. Example: 16001 gives
     * 1805, and an unlisted code such as 2 gives 0.
     */
    public static int getMessageVersion(int type) {
        Integer version = messageVersions.get(type);
        return version != null ? version : 0;
    }

    /**
     * Copies a protobuf room into a new RoomBean. Protobuf string, int and boolean getters return
     * empty string, 0 or false for unset fields rather than null, and those defaults pass straight
     * into the bean. Only the room type is derived rather than copied.
     */
    public static RoomBean parseGeneratedMessage(PacketProtos.Ptf_Room room) {
        final RoomBean bean = new RoomBean();
        final String id = room.getRoomId();
        final String admin = room.getOwner();
        final int maxUsers = room.getMaxUsers();
        final int membersNum = room.getUserCount();
        final String name = room.getSubject();
        final String portraitId = room.getImg();
        boolean inRoom = room.getIsMember();
        boolean dismissed = room.getDismissed();
        final String noticeId = room.getNoticeId();
        final boolean qrEnable = room.getQrEnable();
        final boolean validate = room.getValidate();
        final boolean isInnerGroup = room.getIsInnerGroup();
        boolean isRoomNoEnableSearch = room.getRoomNoEnableSearch();
        String roomNo = room.getRoomNo();
        int roomLevel = room.getRoomLevel();
        String roomNotes = room.getNotes();
        long signatureVersion = room.getSignatureVersion();

        // The protobuf roomId goes into the bean's room jid, the owner into its admin jid and the
        // subject into its room name. The room number is a separate field set further down.
        bean.setRoomJid(id);
        bean.setRoomName(name);
        bean.setMaxUsers(maxUsers);
        bean.setMembersNum(membersNum);
        bean.setAdminJid(admin);
        bean.setPortraitId(portraitId);
        bean.setRoomLevel(roomLevel);
        bean.setRoomNotes(roomNotes);
        // Dismissal is checked first and gives -1. Otherwise, not being a member gives -2, and
        // only a live room the user belongs to keeps getRoomType(). So dismissed=true with
        // isMember=false yields -1, and dismissed=false with isMember=false yields -2 whatever
        // room type the message holds.
        int roomType;
        if (dismissed) {
            roomType = -1;
        } else if (!inRoom) {
            roomType = -2;
        } else {
            roomType = room.getRoomType();
        }
        bean.setRoomType(roomType);
        bean.setNoticeId(noticeId);
        bean.setQrEnable(qrEnable);
        bean.setValidateEnable(validate);
        bean.setAutoDismissed(room.getAutoDismissed());
        bean.setCompanyCode(room.getCompanyCode());
        bean.setOpenWatermark(room.getOpenWatermark());
        bean.setInnerGroup(isInnerGroup);
        bean.setGroupCardEnable(room.getOpenGroupCard());
        bean.setChatDisable(room.getChatDisable());
        bean.setAtAllDisable(room.getAtAllDisable());
        bean.setCopyForwardEnable(room.getCopyForwardEnable());
        // Sub-owners are copied one by one into a new ArrayList. The bean thus gets its own
        // mutable list rather than the protobuf repeated-field list, which is unmodifiable. An
        // unset field gives an empty list, never null.
        ArrayList<String> subAdminJided = new ArrayList<>();
        for (String subOwner : room.getSubOwnersList()) {
            subAdminJided.add(subOwner);
        }
        bean.setSubAdminJidList(subAdminJided);
        bean.setIsRoomNoEnableSearch(isRoomNoEnableSearch);
        bean.setRoomNo(roomNo);
        bean.setSignatureVersion(signatureVersion);

        return bean;
    }

    /**
     * Builds a StaffBean in two stages. First the embedded small vCard is parsed by the Ptf_VCard
     * overload and passed to bean.clone. Then the full-card fields are set, so those setters run
     * after clone and take effect last.
     */
    public static StaffBean parseGeneratedMessage(PacketProtos.Ptf_FullVCard fullVCard) {
        StaffBean bean = new StaffBean();

        SmallStaffBean smallStaffBean = parseGeneratedMessage(fullVCard.getSmallVCard());
        bean.clone(smallStaffBean);

        bean.setCompanyName(fullVCard.getCompanyName());
        // sex arrives as a string. An empty string keeps 0, "1" becomes 1, and a value such as "x"
        // throws NumberFormatException, which is logged under logTag and leaves 0.
        // Integer.parseInt does not trim, so " 1" also ends up as 0.
        int sex = 0;
        try {
            String sexStr = fullVCard.getSex();
            if (!TextUtils.isEmpty(sexStr)) {
                sex = Integer.parseInt(sexStr);
            }
        } catch (NumberFormatException e) {
            LogX.e(logTag, e);
        }
        bean.setSex(sex);

        // country, province and city are each assigned inside the condition. Each is then replaced
        // by "" when null or empty, since TextUtils.isEmpty treats both the same way.
        String country = !TextUtils.isEmpty(country = fullVCard.getCountry()) ? country : "";
        String province = !TextUtils.isEmpty(province = fullVCard.getProvince()) ? province : "";
        String city = !TextUtils.isEmpty(city = fullVCard.getCity()) ? city : "";
        // The three parts are joined with single spaces even when some are empty, so gaps leave
        // extra spaces. "A", "" and "C" give "A  C", and three empty parts give a string of two
        // spaces, not an empty string.
        String location = country + " " + province + " " + city;

        bean.setArea(location);
        // Several protobuf fields land in bean fields with other names. orgName becomes
        // department, mobile becomes business telephone, otherPhone becomes personal phone, duty
        // becomes job, location becomes office and leaderUserId becomes leader jid. The area built
        // above comes only from country, province and city.
        bean.setDepartment(fullVCard.getOrgName());
        bean.setEmail(fullVCard.getEmail());
        bean.setBusinessTelephone(fullVCard.getMobile());
        bean.setPersonalPhone(fullVCard.getOtherPhone());
        bean.setExtensionPhone(fullVCard.getExtension());
        bean.setJob(fullVCard.getDuty());
        bean.setOffice(fullVCard.getLocation());
        bean.setLeaderName(fullVCard.getLeaderName());
        bean.setLeaderId(fullVCard.getLeaderId());
        bean.setLeaderJid(fullVCard.getLeaderUserId());
        bean.setFullVersion(fullVCard.getFullVersion());
        bean.setAuthType(fullVCard.getAuthType());
        bean.setShopName(fullVCard.getShopName());
        bean.setUserMedalId(fullVCard.getUserMedalId());
        return bean;
    }

    /**
     * Copies the small vCard into a new SmallStaffBean, and also serves as the first stage of the
     * full-vCard converter. userId becomes the jid, nickName the name, photoName the portrait id
     * and sign the signature.
     */
    public static SmallStaffBean parseGeneratedMessage(PacketProtos.Ptf_VCard fullVCard) {
        SmallStaffBean bean = new SmallStaffBean();

        bean.setJid(fullVCard.getUserId());
        bean.setName(fullVCard.getNickName());
        bean.setPortraitId(fullVCard.getPhotoName());
        bean.setSignature(fullVCard.getSign());
        // status is parsed the same way as sex in the full converter. Empty keeps 0, digits are
        // parsed, and a non-numeric value is logged and leaves 0.
        int employeeStatus = 0;
        try {
            String tempStr = fullVCard.getStatus();
            if (!TextUtils.isEmpty(tempStr)) {
                employeeStatus = Integer.parseInt(tempStr);
            }
        } catch (NumberFormatException e) {
            LogX.e(logTag, e);
        }
        bean.setEmployeeStatus(employeeStatus);
        bean.setEmployeeCode(fullVCard.getEmployeeCode());
        bean.setVersion(fullVCard.getVersion());
        bean.setCompanyCode(fullVCard.getCompanyCode());
        bean.setLabelObjectId(fullVCard.getLabelObjectId());
        bean.setHonorLevel(fullVCard.getHonorLevel());

        return bean;
    }

    /**
     * A field-by-field copy with no conversion. Any unset field arrives as the protobuf default
     * for its type.
     */
    public static AgentBean parseGeneratedMessage(PacketProtos.Ptf_AgentVCard generatedMessage) {
        AgentBean bean = new AgentBean();

        bean.setUserId(generatedMessage.getUserId());
        bean.setAgentCode(generatedMessage.getAgentCode());
        bean.setNickName(generatedMessage.getNickName());
        bean.setPhotoName(generatedMessage.getPhotoName());
        bean.setStatus(generatedMessage.getStatus());
        bean.setMaxChats(generatedMessage.getMaxChats());
        bean.setChannelId(generatedMessage.getChannelId());
        bean.setVersion(generatedMessage.getVersion());
        return bean;
    }

    /**
     * Copies an agent session field by field. The protobuf's minseq and maxseq become the entity's
     * min and max sequence unchanged.
     */
    public static AgentSessionEntity parseGeneratedMessage(PacketProtos.Ptf_AgentSession session) {
        AgentSessionEntity entity = new AgentSessionEntity();
        entity.setAgentSessionId(session.getAgentSessionId());
        entity.setChannelId(session.getChannelId());
        entity.setWorkgroupId(session.getWorkgroupId());
        entity.setSessionId(session.getSessionId());
        entity.setMinSeq(session.getMinseq());
        entity.setMaxSeq(session.getMaxseq());
        entity.setStartTime(session.getStartTime());
        entity.setEndTime(session.getEndTime());
        entity.setStatus(session.getStatus());
        entity.setUserId(session.getUserId());
        entity.setAgentId(session.getAgentId());
        entity.setAgentType(session.getAgentType());
        return entity;
    }

    /**
     * Copies the four fields of a waiting session. The waiting value is passed through as
     * received.
     */
    public static WaitingSessionEntity parseGeneratedMessage(PacketProtos.Ptf_WaitingSession session) {
        WaitingSessionEntity entity = new WaitingSessionEntity();
        entity.setSessionId(session.getSessionId());
        entity.setChannelId(session.getChannelId());
        entity.setWorkgroupId(session.getWorkgroupId());
        entity.setWaiting(session.getWaiting());
        return entity;
    }

    /**
     * The workgroup's protobuf id field becomes the bean's workgroup id. Channel, name and welcome
     * text are copied as they are.
     */
    public static WorkgroupBean parseGeneratedMessage(PacketProtos.Ptf_Workgroup workgroup) {
        WorkgroupBean bean = new WorkgroupBean();
        bean.setWorkgroupId(workgroup.getId());
        bean.setChannelId(workgroup.getChannelId());
        bean.setName(workgroup.getName());
        bean.setWelcome(workgroup.getWelcome());
        return bean;
    }

    /**
     * Copies a red packet receive notify into a new entity, field for field, including the
     * complete flag and timestamp.
     */
    public static RedPacketReceiveNotifyEntity parseGeneratedMessage(PacketProtos.Ptf_RedPacketReceiveNotify notify) {
        RedPacketReceiveNotifyEntity entity = new RedPacketReceiveNotifyEntity();
        entity.setCreator(notify.getCreator());
        entity.setNickName(notify.getNickName());
        entity.setSessionId(notify.getSessionId());
        entity.setSenderId(notify.getSenderId());
        entity.setRedPacketId(notify.getRedPacketId());
        entity.setTimestamp(notify.getTimestamp());
        entity.setComplete(notify.getComplete());
        return entity;
    }

    /**
     * Copies a to-do completion notify. The protobuf tId goes to setTId unchanged, along with
     * content and timestamp.
     */
    public static RoomToDoCompleteNotifyEntity parseGeneratedMessage(PacketProtos.Ptf_RoomToDoCompleteNotify message) {
        RoomToDoCompleteNotifyEntity entity = new RoomToDoCompleteNotifyEntity();

        entity.setCreator(message.getCreator());
        entity.setNickName(message.getNickName());
        entity.setSessionId(message.getSessionId());
        entity.setSenderId(message.getSenderId());
        entity.setTId(message.getTId());
        entity.setContent(message.getContent());
        entity.setTimestamp(message.getTimestamp());
        return entity;
    }


    /**
     * Copies a video room. Each of the four user lists is set only when non-empty, so for an empty
     * list the setter is never called and the entity keeps whatever value it already had. This
     * differs from the meeting converter, which always sets its lists.
     */
    public static VideoRoomEntity parseGeneratedMessage(PacketProtos.Ptf_VideoRoom videoRoom) {
        VideoRoomEntity entity = new VideoRoomEntity();
        entity.setRoomId(videoRoom.getRoomId());
        entity.setCreator(videoRoom.getCreator());
        entity.setSubject(videoRoom.getSubject());
        entity.setCreateDate(videoRoom.getCreateDate());
        entity.setLastModifyDate(videoRoom.getLastModifyDate());
        entity.setDismissed(videoRoom.getDismissed());
        entity.setSpeaker(videoRoom.getSpeaker());
        entity.setOwner(videoRoom.getOwner());
        entity.setLocked(videoRoom.getLocked());
        entity.setRoomNumber(videoRoom.getRoomNumber());
        entity.setChannelId(videoRoom.getChannelId());
        List<String> members = videoRoom.getMembersList();
        if (!members.isEmpty()) {
            // Wrapped in a new ArrayList because protobuf repeated-field lists are unmodifiable.
            // The entity thus receives a list it can change.
            entity.setMembers(new ArrayList<>(members));
        }
        List<String> talkingUsers = videoRoom.getTalkingUsersList();
        if (!talkingUsers.isEmpty()) {
            entity.setTalkingUsers(new ArrayList<>(talkingUsers));
        }
        List<String> mutingUsers = videoRoom.getMutingUsersList();
        if (!mutingUsers.isEmpty()) {
            entity.setMutingUsers(new ArrayList<>(mutingUsers));
        }
        List<String> applyingSpeakUsers = videoRoom.getApplyingSpeakUsersList();
        if (!applyingSpeakUsers.isEmpty()) {
            entity.setApplyingSpeakUsers(new ArrayList<>(applyingSpeakUsers));
        }
        // The type is copied last, after the lists. It does not depend on them, so moving it
        // changes nothing.
        entity.setType(videoRoom.getType());
        return entity;
    }

    /**
     * Copies meeting info. Every collection is rebuilt as a new HashMap or ArrayList and always
     * passed to its setter. An empty field therefore still replaces the entity's collection with
     * an empty one.
     */
    public static MeetingInfoEntity parseGeneratedMessage(PacketProtos.Ptf_MeetingInfo meetingInfo) {
        MeetingInfoEntity entity = new MeetingInfoEntity();
        entity.setMeetingId(meetingInfo.getMeetingId());
        entity.setCreator(meetingInfo.getCreator());
        entity.setSubject(meetingInfo.getSubject());
        entity.setCreateDate(meetingInfo.getCreateDate());
        entity.setLastModifyDate(meetingInfo.getLastModifyDate());
        entity.setDismissed(meetingInfo.getDismissed());
        entity.setOwner(meetingInfo.getOwner());
        entity.setLocked(meetingInfo.getLocked());
        entity.setType(meetingInfo.getType());
        // The protobuf map, with String keys and Integer values, is copied into a mutable HashMap
        // and stored as the members status map. An unset map field yields an empty map, so the
        // entity then gets an empty HashMap.
        HashMap<String, Integer> membersStatusMap = new HashMap<>();
        Map<String, Integer> members = meetingInfo.getMembersMap();
        if (members != null && !members.isEmpty()) {
            membersStatusMap.putAll(members);
        }
        entity.setMembersStatusMap(membersStatusMap);
        entity.setMeetingNumber(meetingInfo.getMeetingNumber());
        entity.setRoomKey(meetingInfo.getRoomKey());
        entity.setShareStreamId(meetingInfo.getShareStreamId());
        entity.setMode(meetingInfo.getMode());
        entity.setRoomType(meetingInfo.getRoomType());
        // Applying speakers, speakers, member ids, hosts and talkers are each copied element by
        // element into new ArrayLists. Message order is kept and duplicate entries are kept as
        // they are.
        List<String> applyingList = meetingInfo.getApplyingSpeakUsersList();
        ArrayList<String> applyingSpeakUsers = new ArrayList<>();
        for (String jid : applyingList) {
            applyingSpeakUsers.add(jid);
        }
        entity.setApplyingSpeakUsers(applyingSpeakUsers);
        List<String> speakerList = meetingInfo.getSpeakersList();
        ArrayList<String> speakers = new ArrayList<>();
        for (String jid : speakerList) {
            speakers.add(jid);
        }
        entity.setSpeakers(speakers);
        List<String> memberList = meetingInfo.getMemberIdsList();
        ArrayList<String> memberIds = new ArrayList<>();
        for (String jid : memberList) {
            memberIds.add(jid);
        }
        entity.setMemberIds(memberIds);
        List<String> hostList = meetingInfo.getHostsList();
        ArrayList<String> hosts = new ArrayList<>();
        for (String jid : hostList) {
            hosts.add(jid);
        }
        entity.setHosts(hosts);
        List<String> talkeList = meetingInfo.getTalkersList();
        ArrayList<String> talkers = new ArrayList<>();
        for (String jid : talkeList) {
            talkers.add(jid);
        }
        entity.setTalkers(talkers);
        // The watermark, free talk, password and live status scalars are copied after the lists.
        // Each arrives as the protobuf default when unset.
        entity.setWatermark(meetingInfo.getWatermark());
        entity.setFreeTalk(meetingInfo.getFreeTalk());
        entity.setPassword(meetingInfo.getPassword());
        entity.setLiveStatus(meetingInfo.getLiveStatus());
        return entity;
    }

    /**
     * Splits one protobuf session into a MySessionItem. The item holds a SessionBean for id, type,
     * archive sequence and the delete and recall regions, plus a RoomNoticeBean when a notice id
     * is present. Sequence numbers and regions pass through unchanged and go to whichever of the
     * two objects has a setter for them.
     */
    public static MySessionItem parseGeneratedMessage(PacketProtos.Ptf_Session session) {
        MySessionItem item = new MySessionItem();
        SessionBean sessionBean = new SessionBean();
        sessionBean.setSessionId(session.getSessionId());
        sessionBean.setSessionType(session.getType());
        sessionBean.setArchSeq(session.getArchSequence());
        sessionBean.setDeleteRegion(session.getDeleteSequenceRegion());
        sessionBean.setRecallRegion(session.getRecallSequenceRegion());
        // A non-empty notice id produces a RoomNoticeBean whose room id is the session id,
        // together with the notice's read status. An empty id leaves the notice null, so anything
        // reading the item must allow for a null notice.
        String noticeId = session.getNoticeId();
        RoomNoticeBean roomNoticeBean;
        if (!TextUtils.isEmpty(noticeId)) {
            roomNoticeBean = new RoomNoticeBean();
            roomNoticeBean.setRoomId(session.getSessionId());
            roomNoticeBean.setNoticeId(noticeId);
            roomNoticeBean.setReadStatus(session.getNoticeStatus());
        } else {
            roomNoticeBean = null;
        }
        item.setSessionBean(sessionBean);
        item.setEndSeq(session.getEndSequence());
        item.setLastActiveTime(session.getLastActiveTime());
        item.setMaxSequence(session.getMaxSequence());
        item.setReadRegion(session.getReadSequenceRegion());
        item.setStartSeq(session.getStartSequence());
        // The at-id list is passed on as the protobuf's own list. No ArrayList copy is made here,
        // unlike the ding and duu converters.
        item.setAtIds(session.getAtIdList());
        item.setRoomNoticeBean(roomNoticeBean);
        item.setRedPacket(session.getRedPacket());
        return item;
    }

    /**
     * Turns a ding session into a DingMessageBx made of a session bean, picture beans, file beans
     * and member beans, each stamped with the session id. Creator, creator resource, nickname and
     * create time come from the embedded message's ding header. Update time, sequences, confirm
     * and category come from the outer session.
     */
    public static DingMessageBx parseGeneratedMessage(PacketProtos.Ptf_DingSession ptf) {
        DingMessageBx bx = new DingMessageBx();

        String sessionId = ptf.getSessionId();
        DingSessionBean session = new DingSessionBean();
        session.setSessionId(sessionId);
        PacketProtos.Ptf_DingMessage message = ptf.getMessage();
        List<PacketProtos.Ptf_DingFile> fileList = message.getFilesList();
        List<PacketProtos.Ptf_DingFile> pictureList = message.getPicsList();
        PacketProtos.Ptf_DingMessageHeader header = message.getDingHeader();

        session.setCreator(header.getCreator());
        session.setCreatorResource(header.getCreatorResource());
        session.setCreatorNick(header.getCreatorNickname());
        session.setCreateTime(header.getCreateTime());
        session.setUpdateTime(ptf.getUpdateTime());
        session.setMaxSeq(ptf.getMaxSeq());
        session.setReadSeq(ptf.getReadSeq());
        session.setConfirm(ptf.getConfirm());
        session.setBody(message.getBody());
        session.setType(message.getType());
        // The counts come from the list sizes, so they always match the beans built below. A
        // message with 3 pics and 2 files gives pictureCount 3 and fileCount 2.
        session.setPictureCount(pictureList.size());
        session.setFileCount(fileList.size());
        session.setCategory(ptf.getCategory());
        bx.setSession(session);

        ArrayList<DingFileBean> pictures = new ArrayList<>();
        for (PacketProtos.Ptf_DingFile pic : pictureList) {
            DingFileBean pictureBean = new DingFileBean();
            pictureBean.setSessionId(sessionId);
            pictureBean.setName(pic.getName());
            pictureBean.setId(pic.getId());
            pictureBean.setSize(pic.getSize());
            // Pictures are written with the fixed type 1000 instead of pic.getType(). The file
            // loop below keeps file.getType(), so the two lists differ in their type value even
            // though both come from Ptf_DingFile.
            pictureBean.setType(1000);
            pictures.add(pictureBean);
        }
        bx.setPictures(pictures);
        ArrayList<DingFileBean> files = new ArrayList<>();
        for (PacketProtos.Ptf_DingFile file : fileList) {
            DingFileBean fileBean = new DingFileBean();
            fileBean.setSessionId(sessionId);
            fileBean.setName(file.getName());
            fileBean.setId(file.getId());
            fileBean.setSize(file.getSize());
            fileBean.setType(file.getType());
            files.add(fileBean);
        }
        bx.setFiles(files);

        // One DingMemberBean is made per protobuf member, in message order, with the user id
        // stored as its jid. Confirm, confirm time, replied, create time and nickname are copied
        // as they are.
        List<PacketProtos.Ptf_DingMember> memberList = ptf.getMembersList();
        ArrayList<DingMemberBean> members = new ArrayList<>();
        for (PacketProtos.Ptf_DingMember dingMember : memberList) {
            DingMemberBean memberBean = new DingMemberBean();
            memberBean.setSessionId(sessionId);
            memberBean.setJid(dingMember.getUserId());
            memberBean.setConfirm(dingMember.getConfirm());
            memberBean.setConfirmTime(dingMember.getConfirmTime());
            memberBean.setReplied(dingMember.getReplied());
            memberBean.setCreateTime(dingMember.getCreateTime());
            memberBean.setNickName(dingMember.getNickName());
            members.add(memberBean);
        }
        bx.setMembers(members);

        // Copied into a new ArrayList of Long ids. An unset repeated field is an empty list, so
        // the bundle then receives an empty list.
        List<Long> atIdList = ptf.getAtIdList();
        if (atIdList != null) {
            bx.setAtIds(new ArrayList<>(atIdList));
        }
        return bx;
    }

    /**
     * Builds a ding reply entity. The id comes from the packet's generic header (getHeader), while
     * session id, creator, nickname and create time come from the ding-specific header. Swapping
     * the two headers would give the reply the wrong id. Only pictures are read; a reply has no
     * file list here.
     */
    public static DingReplyEntity parseGeneratedMessage(PacketProtos.Ptf_DingReply reply) {
        DingReplyEntity entity = new DingReplyEntity();

        PacketProtos.Ptf_DingMessageHeader header = reply.getDingHeader();
        final String sessionId = header.getSessionId();

        entity.setId(reply.getHeader().getId());
        entity.setSessionId(sessionId);
        entity.setCreator(header.getCreator());
        entity.setCreatorNick(header.getCreatorNickname());
        entity.setCreateTime(header.getCreateTime());
        entity.setBody(reply.getBody());
        entity.setType(reply.getType());
        // Reply at-ids are Strings, while the ding session converter reads Long at-ids. The two
        // are copied into differently typed lists.
        List<String> atIdList = reply.getAtIdsList();
        if (atIdList != null) {
            entity.setAtIds(new ArrayList<>(atIdList));
        }
        ArrayList<DingFileBean> pictures = new ArrayList<>();
        for (final PacketProtos.Ptf_DingFile pic : reply.getPicsList()) {
            DingFileBean pictureBean = new DingFileBean();
            pictureBean.setSessionId(sessionId);
            pictureBean.setName(pic.getName());
            pictureBean.setId(pic.getId());
            pictureBean.setSize(pic.getSize());
            // Uses the same fixed picture type 1000 as the ding session converter, ignoring
            // pic.getType().
            pictureBean.setType(1000);
            pictures.add(pictureBean);
        }
        entity.setPictures(pictures);
        // The reply's own sequence number is copied last. It is taken from the reply message, not
        // from either header.
        entity.setSeq(reply.getSeq());

        return entity;
    }

    /**
     * Follows the same steps as the ding reply converter, over the duu message types. The id comes
     * from the generic header, and session id, creator and create time come from the duu header.
     */
    public static DuuReplyEntity parseGeneratedMessage(PacketProtos.Ptf_DuuReply reply) {
        DuuReplyEntity entity = new DuuReplyEntity();

        PacketProtos.Ptf_DuuMessageHeader header = reply.getDuuHeader();
        final String sessionId = header.getSessionId();

        entity.setId(reply.getHeader().getId());
        entity.setSessionId(sessionId);
        entity.setCreator(header.getCreator());
        entity.setCreatorNick(header.getCreatorNickname());
        entity.setCreateTime(header.getCreateTime());
        entity.setBody(reply.getBody());
        entity.setType(reply.getType());
        List<String> atIdList = reply.getAtIdsList();
        if (atIdList != null) {
            entity.setAtIds(new ArrayList<>(atIdList));
        }
        ArrayList<DuuFileBean> pictures = new ArrayList<>();
        for (final PacketProtos.Ptf_DuuFile pic : reply.getPicsList()) {
            DuuFileBean pictureBean = new DuuFileBean();
            pictureBean.setSessionId(sessionId);
            pictureBean.setName(pic.getName());
            pictureBean.setId(pic.getId());
            pictureBean.setSize(pic.getSize());
            // Pictures again get the fixed type 1000 rather than the file's own type.
            pictureBean.setType(1000);
            pictures.add(pictureBean);
        }
        entity.setPictures(pictures);
        entity.setSeq(reply.getSeq());

        return entity;
    }

    /**
     * Has the same shape as the ding session converter, with additions. It also copies level and
     * delete region onto the session, method and status onto each member, and builds a list of
     * button beans whose request id is stored on the session.
     */
    public static DuuMessageBx parseGeneratedMessage(PacketProtos.Ptf_DuuSession ptf) {
        DuuMessageBx bx = new DuuMessageBx();

        String sessionId = ptf.getSessionId();
        DuuSessionBean session = new DuuSessionBean();
        session.setSessionId(sessionId);
        PacketProtos.Ptf_DuuMessage message = ptf.getMessage();
        List<PacketProtos.Ptf_DuuFile> fileList = message.getFilesList();
        List<PacketProtos.Ptf_DuuFile> pictureList = message.getPicsList();
        PacketProtos.Ptf_DuuMessageHeader header = message.getDuuHeader();

        session.setCreator(header.getCreator());
        session.setCreatorResource(header.getCreatorResource());
        session.setCreatorNick(header.getCreatorNickname());
        session.setCreateTime(header.getCreateTime());
        session.setUpdateTime(ptf.getUpdateTime());
        session.setMaxSeq(ptf.getMaxSeq());
        session.setReadSeq(ptf.getReadSeq());
        session.setConfirm(ptf.getConfirm());
        session.setBody(message.getBody());
        session.setType(message.getType());
        session.setPictureCount(pictureList.size());
        session.setFileCount(fileList.size());
        session.setCategory(ptf.getCategory());
        // These two fields exist only in the duu version. The delete region is taken from the
        // outer session's delSeqRegion, not from the embedded message.
        session.setLevel(ptf.getLevel());
        session.setDeleteRegion(ptf.getDelSeqRegion());
        bx.setSession(session);

        ArrayList<DuuFileBean> pictures = new ArrayList<>();
        for (PacketProtos.Ptf_DuuFile pic : pictureList) {
            DuuFileBean pictureBean = new DuuFileBean();
            pictureBean.setSessionId(sessionId);
            pictureBean.setName(pic.getName());
            pictureBean.setId(pic.getId());
            pictureBean.setSize(pic.getSize());
            // Uses the fixed picture type 1000, as in the ding converter. The file loop below
            // keeps file.getType().
            pictureBean.setType(1000);
            pictures.add(pictureBean);
        }
        bx.setPictures(pictures);

        ArrayList<DuuFileBean> files = new ArrayList<>();
        for (PacketProtos.Ptf_DuuFile file : fileList) {
            DuuFileBean fileBean = new DuuFileBean();
            fileBean.setSessionId(sessionId);
            fileBean.setName(file.getName());
            fileBean.setId(file.getId());
            fileBean.setSize(file.getSize());
            fileBean.setType(file.getType());
            files.add(fileBean);
        }
        bx.setFiles(files);

        List<PacketProtos.Ptf_DuuMember> memberList = ptf.getMembersList();
        ArrayList<DuuMemberBean> members = new ArrayList<>();
        for (PacketProtos.Ptf_DuuMember duuMember : memberList) {
            DuuMemberBean memberBean = new DuuMemberBean();
            memberBean.setSessionId(sessionId);
            memberBean.setJid(duuMember.getUserId());
            memberBean.setConfirm(duuMember.getConfirm());
            memberBean.setConfirmTime(duuMember.getConfirmTime());
            memberBean.setReplied(duuMember.getReplied());
            memberBean.setCreateTime(duuMember.getCreateTime());
            memberBean.setNickName(duuMember.getNickName());
            // Method and status are the two member fields the duu version adds to the ding member
            // copy.
            memberBean.setMethod(duuMember.getMethod());
            memberBean.setStatus(duuMember.getStatus());
            members.add(memberBean);
        }
        bx.setMembers(members);

        // Long at-ids are copied into a new ArrayList. An unset field yields an empty list.
        List<Long> atIdList = ptf.getAtIdList();
        if (atIdList != null) {
            bx.setAtIds(new ArrayList<>(atIdList));
        }
        // getButtonEntity returns the protobuf default instance when the field is unset. An absent
        // button entity therefore gives an empty button list and the default request id, not a
        // NullPointerException.
        PacketProtos.Ptf_DuuButtonEntity buttonEntity = ptf.getButtonEntity();
        List<PacketProtos.Ptf_DuuButton> buttonList = buttonEntity.getButtonsList();
        ArrayList<DuuButtonBean> buttons = new ArrayList<>();
        // Each button becomes a DuuButtonBean stamped with the session id, copying its name,
        // pressed name and value in message order.
        for (PacketProtos.Ptf_DuuButton duuButton : buttonList) {
            DuuButtonBean buttonBean = new DuuButtonBean();
            buttonBean.setSessionId(sessionId);
            buttonBean.setName(duuButton.getName());
            buttonBean.setPressName(duuButton.getPressName());
            buttonBean.setValue(duuButton.getValue());
            buttons.add(buttonBean);
        }
        // This changes the same DuuSessionBean object that was passed to bx.setSession earlier,
        // rather than a new one.
        session.setRequestId(buttonEntity.getRequestId());
        bx.setButtons(buttons);
        return bx;
    }

}
