/*
 * Turns server protocol packets and stored message records into typed entities for the engine.
 * parseJsonMessage reads the numeric tp field. It sends chat packets to parseNormalMessage and
 * each room, group or agent-session control packet to its own builder, which copies JSON fields
 * into a fresh entity, mostly using null or -1 where a field is absent. Chat bodies are decoded in
 * two steps: a message subtype picks a MessageJex parser in createMessageJexBySubType, and the
 * parsed jex then supplies the stored message type and digest. Stored MessageBean records are
 * decoded again later through parseMessageJexFromMessageBean, which maps the stored type back to a
 * subtype through the shared static MESSAGE_SUB_TYPES table, so that table and the types the jex
 * classes report must agree. Helpers also build local notice and room-control beans and pull a
 * file id out of a message.
 */
package com.mivaro.imengine.resolver;

import android.text.TextUtils;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionInvitedMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionTimeoutMessageEntity;
import com.mivaro.imengine.entity.tcp.AgentSessionTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.tcp.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinByRoomNumberMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyVcardResultEntity;
import com.mivaro.imengine.entity.tcp.RoomNumberEnableSearchMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQrEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomValidateEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomWatermarkEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.VideoConferenceLiveCreateMessageJex;
import com.mivaro.imengine.entity.tcp.ext.AgentCommentRemindMessageJex;
import com.mivaro.imengine.entity.tcp.ext.AgentRobotMessageJex;
import com.mivaro.imengine.entity.tcp.ext.AgentSessionCloseMessageJex;
import com.mivaro.imengine.entity.tcp.ext.AudioMessageJex;
import com.mivaro.imengine.entity.tcp.ext.CardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ChatDuuMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ClickableTextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.CloudFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomTopicMessageJex;
import com.mivaro.imengine.entity.tcp.ext.FileReceiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.FriendAddMessageJex;
import com.mivaro.imengine.entity.tcp.ext.GroupDocMessageJex;
import com.mivaro.imengine.entity.tcp.ext.HtmlTextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ITransferFile;
import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.entity.tcp.ext.LabelMessageJex;
import com.mivaro.imengine.entity.tcp.ext.LiveInviteShareMessageJex;
import com.mivaro.imengine.entity.tcp.ext.LocationMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MailMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MeetingCreateMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MeetingInviteMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MeetingInviteShareMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MergedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.entity.tcp.ext.MixedMessageJex;
import com.mivaro.imengine.entity.tcp.ext.OfflineFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.P2PMessageJex;
import com.mivaro.imengine.entity.tcp.ext.PreLiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.PreMeetingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RedPacketMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RedPacketReceiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ReeditableRecallClickableTextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RobotToAgentMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomInviteConfirmMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomNoticeMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomReportCommentMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomToDoCompleteMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomTopicHtmlTextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomTopicTextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ServiceVcardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.ShareFileMessageJex;
import com.mivaro.imengine.entity.tcp.ext.SuningDocMessageJex;
import com.mivaro.imengine.entity.tcp.ext.SystemMessageJex;
import com.mivaro.imengine.entity.tcp.ext.TextMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VRoomChangeTalkMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VRoomCreateMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VRoomInviteMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VcardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoConferenceLiveInviteMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VideoMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VoipMessageJex;
import com.mivaro.imengine.entity.tcp.ext.VoteMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WebMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WelcomeMessageJex;
import com.mivaro.imengine.entity.tcp.ext.WorkCardMessageJex;
import com.mivaro.imengine.model.AgentBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC: 专门负责解析消息
 */
public class MessageResolver {

    /**
     * Tag passed to each LogX.w warning in this class; the customData4Issues report in
     * getMessageSubType does not use it.
     */
    public static final String LOG_TAG = "MessageResolver";

    // 被邀入会未处理
    public static final int ROOM_INVITE_CONFIRM_STATUS_NOT_HANDLED = 0;
    // 被邀入会已处理
    public static final int ROOM_INVITE_CONFIRM_STATUS_HANDLED = 1;
    // 被邀入会已过期
    public static final int ROOM_INVITE_CONFIRM_STATUS_EXPIRED = -1;

    //一些特殊的message type
    public static final int SUB_TYPE_TEXT                   = 1;
    /**
     * Subtype values form their own number space, separate from the stored message types used as
     * keys of MESSAGE_SUB_TYPES. SUB_TYPE_HTML_TEXT is 2, yet it is reached from message type 32,
     * while a stored type of 2 is parsed as plain text by an explicit case in
     * parseMessageJexFromMessageBean.
     */
    public static final int SUB_TYPE_HTML_TEXT              = 2;
    /**
     * Message types 3 and 4 both map to this image subtype, so both decode through
     * ImageMessageJex.
     */
    public static final int SUB_TYPE_IMAGE                  = 3;
    public static final int SUB_TYPE_MIXED                  = 4;
    /**
     * The service subtype is the target of many message types in the table (16 to 21, 23, 53 to
     * 65, 69 to 72, 75 and 89). Its parser is the only one that also receives the forward flag and
     * the isSugarCrm flag.
     */
    public static final int SUB_TYPE_SERVICE                = 5;
    public static final int SUB_TYPE_AUDIO                  = 14;
    /**
     * The constants are not in numeric order. Only their values decide which case in
     * createMessageJexBySubType runs. Each value must stay distinct, because switch case labels
     * must be distinct constants, and two equal constants would stop that switch from compiling.
     */
    public static final int SUB_TYPE_VIDEO                  = 13;
    public static final int SUB_TYPE_VCARD                  = 31;
    public static final int SUB_TYPE_SERVICE_VCARD          = 32;
    public static final int SUB_TYPE_VOTE                   = 33;
    public static final int SUB_TYPE_CREATE_ROOM_TOPIC      = 34;
    public static final int SUB_TYPE_RED_PACKET             = 35;
    public static final int SUB_TYPE_MERGED                 = 36;
    public static final int SUB_TYPE_WEB                    = 37;
    public static final int SUB_TYPE_ROOM_INVITE_CONFIRM    = 38; //被邀入会
    public static final int SUB_TYPE_VROOM_CHANGE_TALK      = 41;
    /**
     * SUB_TYPE_LABEL is 11, the value parseMessageJexBySubType rejects before dispatch. A label
     * body arriving through parseNormalMessage, or through the default branch of
     * parseMessageJexFromMessageBean, therefore yields null. LabelMessageJex only runs when
     * createMessageJexBySubType is called directly.
     */
    public static final int SUB_TYPE_LABEL                  = 11;
    public static final int SUB_TYPE_LOCATION               = 12;
    public static final int SUB_TYPE_FRIEND_ADD             = 39;
    public static final int SUB_TYPE_SHARE_FILE             = 21;
    public static final int SUB_TYPE_OFFLINE_FILE           = 22;
    public static final int SUB_TYPE_CLOUD_FILE             = 23;
    /**
     * File-receive is the only subtype whose parser is given the sender id as well as the body.
     */
    public static final int SUB_TYPE_FILE_RECEIVE           = 25;
    public static final int SUB_TYPE_VROOM_INVITE           = 51;
    public static final int SUB_TYPE_VROOM_CREATE           = 52;
    public static final int SUB_TYPE_VIDEO_CONFERENCE_LIVE_INVITE = 53;
    public static final int SUB_TYPE_MEETING_INVITE         = 54;
    public static final int SUB_TYPE_MEETING_CREATE         = 56;
    public static final int SUB_TYPE_VIDEO_CONFERENCE_LIVE_CREATE = 57;
    public static final int SUB_TYPE_PRE_LIVE               = 58;
    public static final int SUB_TYPE_VROOM_SHARE_LIVE_INVITE = 59;
    public static final int SUB_TYPE_PRE_MEETING            = 60;
    public static final int SUB_TYPE_MEETING_INVITE_SHARE   = 67;
    public static final int SUB_TYPE_DUU                    = 68;
    public static final int SUB_TYPE_GROUP_DOCUMENT         = 69;
    /**
     * The three screen-meeting subtypes reuse the plain meeting parsers. 70 shares
     * MeetingInviteShareMessageJex with 67, 71 uses MeetingInviteMessageJex like 54, and 72 shares
     * MeetingCreateMessageJex with 56.
     */
    public static final int SUB_TYPE_SCREEN_MEETING_INVITE_SHARE = 70;
    public static final int SUB_TYPE_SCREEN_MEETING_INVITE  = 71;
    public static final int SUB_TYPE_SCREEN_MEETING_CREATE  = 72;
    public static final int SUB_TYPE_ROOM_NOTICE            = 73;
    /**
     * Reached from message type 48 and decoded by RobotToAgentMessageJex.
     */
    public static final int SUB_TYPE_ROBOT_TO_AGENT         = 61;
    public static final int SUB_TYPE_AGENT_COMMENT_REMIND   = 62;
    /**
     * Four message types, 80 to 83, all collapse onto this subtype and decode through
     * AgentRobotMessageJex, so the stored type is the only thing that still tells them apart.
     */
    public static final int SUB_TYPE_AGENT_ROBOT_REPLY      = 65;
    public static final int SUB_TYPE_SUNING_DOCUMENT        = 66;

    /**
     * The card subtype is 100, while the message type that maps to it in the table is 95.
     */
    public static final int SUB_TYPE_CARD                   = 100;

    public static final int SUB_TYPE_MAIL                   = 64;
    /**
     * Message types 67 and 68 both map to this system-message subtype.
     */
    public static final int SUB_TYPE_SYSTEM_MESSAGE         = 63;
    /**
     * This value appears in MESSAGE_SUB_TYPES for type 97, but createMessageJexBySubType has no
     * case for 74. Stored type 97 never reaches the table, because parseMessageJexFromMessageBean
     * handles it first with RoomToDoCompleteMessageJex.
     */
    public static final int SUB_ROOM_TODO_COMPLETE          = 74; // 会议议程

    // 卡片通知
    public static final int SUB_TYPE_WORK_CARD              = 102;
    // 生成记录
    public static final int SUB_TYPE_CREATE_ROOM_REPORT     = 104;
    //智能会议纪要图文消息
    public static final int SUB_TYPE_ROOM_REPORT_COMMENT   = 105;
    //会议脑图
    public static final int SUB_TYPE_ROOM_TOPIC_TEXT       = 1001;
    //要点
    public static final int SUB_TYPE_ROOM_TOPIC_HTML_TEXT  = 1002;
    /**
     * Literal placeholder token. IMAGE_NODE_PATTERN is the same text with both braces escaped, for
     * regex-based calls such as String.split or replaceAll, where an unescaped brace would be read
     * as the start of a quantifier.
     */
    public static final String IMAGE_NODE = "{@img}";
    public static final String IMAGE_NODE_PATTERN = "\\{@img\\}";

    // 消息类型 -> 消息子类型
    public static final HashMap<Integer, Integer> MESSAGE_SUB_TYPES = new HashMap<>();
    static {
        // Filled once during class initialization. Keys are stored message types and values are
        // SUB_TYPE constants; several keys share a value, so 0 and 98 both give SUB_TYPE_TEXT.
        // Types missing here, such as 2, 12, 34 to 36, 38, 39, 46, 47, 49, 51, 76 and 1003, are
        // decoded by explicit cases in parseMessageJexFromMessageBean. Any other stored type must
        // be a key here, or re-parsing it yields subtype -1 and a null jex.
        MESSAGE_SUB_TYPES.put(0,    SUB_TYPE_TEXT);
        MESSAGE_SUB_TYPES.put(1,    SUB_TYPE_MIXED);
        MESSAGE_SUB_TYPES.put(3,    SUB_TYPE_IMAGE);
        MESSAGE_SUB_TYPES.put(4,    SUB_TYPE_IMAGE);
        // Types 5, 10, 11 and 13 lead to the four file subtypes. parseFileIdFromMessageJex only
        // returns an id for those of their jex classes that implement ITransferFile.
        MESSAGE_SUB_TYPES.put(5,    SUB_TYPE_OFFLINE_FILE);
        MESSAGE_SUB_TYPES.put(6,    SUB_TYPE_AUDIO);
        MESSAGE_SUB_TYPES.put(7,    SUB_TYPE_VIDEO);
        MESSAGE_SUB_TYPES.put(8,    SUB_TYPE_VCARD);
        MESSAGE_SUB_TYPES.put(9,    SUB_TYPE_LOCATION);
        MESSAGE_SUB_TYPES.put(10,   SUB_TYPE_SHARE_FILE);
        MESSAGE_SUB_TYPES.put(11,   SUB_TYPE_CLOUD_FILE);
        // Type 13 is decoded by the only parser that takes the sender id, so re-parsing a bean
        // without a sender gives that parser a null sender.
        MESSAGE_SUB_TYPES.put(13,   SUB_TYPE_FILE_RECEIVE);
        MESSAGE_SUB_TYPES.put(16,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(17,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(18,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(19,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(20,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(21,   SUB_TYPE_SERVICE);
        // Type 22 is the one key in the service range that goes to the service-vcard subtype
        // instead of plain service.
        MESSAGE_SUB_TYPES.put(22,   SUB_TYPE_SERVICE_VCARD);
        MESSAGE_SUB_TYPES.put(23,   SUB_TYPE_SERVICE);
        // Type 30 maps to the label subtype 11, which parseMessageJexBySubType turns into null, so
        // a stored type-30 message decodes to no jex at all.
        MESSAGE_SUB_TYPES.put(30,   SUB_TYPE_LABEL);
        MESSAGE_SUB_TYPES.put(31,   SUB_TYPE_VOTE);
        MESSAGE_SUB_TYPES.put(32,   SUB_TYPE_HTML_TEXT);
        MESSAGE_SUB_TYPES.put(33,   SUB_TYPE_CREATE_ROOM_TOPIC);
        // Type 37 is the red-packet message itself. Type 38, absent from this table, is decoded as
        // RedPacketReceiveMessageJex by an explicit case instead.
        MESSAGE_SUB_TYPES.put(37,   SUB_TYPE_RED_PACKET);
        MESSAGE_SUB_TYPES.put(40,   SUB_TYPE_MERGED);
        MESSAGE_SUB_TYPES.put(41,   SUB_TYPE_WEB);
        MESSAGE_SUB_TYPES.put(42,   SUB_TYPE_ROOM_INVITE_CONFIRM);
        MESSAGE_SUB_TYPES.put(43,   SUB_TYPE_VROOM_CHANGE_TALK);
        MESSAGE_SUB_TYPES.put(44,   SUB_TYPE_VROOM_INVITE);
        MESSAGE_SUB_TYPES.put(45,   SUB_TYPE_FRIEND_ADD);
        MESSAGE_SUB_TYPES.put(48,   SUB_TYPE_ROBOT_TO_AGENT);
        MESSAGE_SUB_TYPES.put(50,   SUB_TYPE_AGENT_COMMENT_REMIND);
        MESSAGE_SUB_TYPES.put(53,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(54,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(55,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(56,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(57,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(58,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(59,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(60,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(61,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(62,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(63,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(64,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(65,   SUB_TYPE_SERVICE);
        // Type 66 maps to SUB_TYPE_VROOM_CREATE (52), a different number from
        // SUB_TYPE_VROOM_INVITE (51), which is reached from type 44.
        MESSAGE_SUB_TYPES.put(66,   SUB_TYPE_VROOM_CREATE);
        MESSAGE_SUB_TYPES.put(67,   SUB_TYPE_SYSTEM_MESSAGE);
        MESSAGE_SUB_TYPES.put(68,   SUB_TYPE_SYSTEM_MESSAGE);
        MESSAGE_SUB_TYPES.put(69,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(70,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(71,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(72,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(73,   SUB_TYPE_VIDEO_CONFERENCE_LIVE_INVITE);
        MESSAGE_SUB_TYPES.put(74,   SUB_TYPE_MEETING_INVITE);
        MESSAGE_SUB_TYPES.put(75,   SUB_TYPE_SERVICE);
        // Type 77 gives the meeting-create subtype 56. The neighbouring type 76 has no entry and
        // is decoded by P2PMessageJex in an explicit case.
        MESSAGE_SUB_TYPES.put(77,   SUB_TYPE_MEETING_CREATE);
        MESSAGE_SUB_TYPES.put(78,   SUB_TYPE_MAIL);
        MESSAGE_SUB_TYPES.put(79,   SUB_TYPE_VIDEO_CONFERENCE_LIVE_CREATE);
        MESSAGE_SUB_TYPES.put(80,   SUB_TYPE_AGENT_ROBOT_REPLY);
        MESSAGE_SUB_TYPES.put(81,   SUB_TYPE_AGENT_ROBOT_REPLY);
        MESSAGE_SUB_TYPES.put(82,   SUB_TYPE_AGENT_ROBOT_REPLY);
        MESSAGE_SUB_TYPES.put(83,   SUB_TYPE_AGENT_ROBOT_REPLY);
        MESSAGE_SUB_TYPES.put(84,   SUB_TYPE_SUNING_DOCUMENT);
        MESSAGE_SUB_TYPES.put(85,   SUB_TYPE_PRE_LIVE);
        MESSAGE_SUB_TYPES.put(86,   SUB_TYPE_VROOM_SHARE_LIVE_INVITE);
        MESSAGE_SUB_TYPES.put(87,   SUB_TYPE_PRE_MEETING);
        MESSAGE_SUB_TYPES.put(88,   SUB_TYPE_MEETING_INVITE_SHARE);
        MESSAGE_SUB_TYPES.put(89,   SUB_TYPE_SERVICE);
        MESSAGE_SUB_TYPES.put(90,   SUB_TYPE_DUU);
        MESSAGE_SUB_TYPES.put(91,   SUB_TYPE_GROUP_DOCUMENT);
        MESSAGE_SUB_TYPES.put(92,   SUB_TYPE_SCREEN_MEETING_INVITE_SHARE);
        MESSAGE_SUB_TYPES.put(93,   SUB_TYPE_SCREEN_MEETING_INVITE);
        MESSAGE_SUB_TYPES.put(94,   SUB_TYPE_SCREEN_MEETING_CREATE);
        MESSAGE_SUB_TYPES.put(95,   SUB_TYPE_CARD);
        MESSAGE_SUB_TYPES.put(96,   SUB_TYPE_ROOM_NOTICE);
        // Type 97 is listed here, but the explicit case 97 in parseMessageJexFromMessageBean runs
        // first, so this entry is only read when getMessageSubType is called directly.
        MESSAGE_SUB_TYPES.put(97,   SUB_ROOM_TODO_COMPLETE);
        // Keys 1001 and 1002 map to subtypes of the same numbers. Their puts sit out of numeric
        // order, which has no effect on a HashMap lookup.
        MESSAGE_SUB_TYPES.put(1001, SUB_TYPE_ROOM_TOPIC_TEXT);
        MESSAGE_SUB_TYPES.put(1002, SUB_TYPE_ROOM_TOPIC_HTML_TEXT);
        // Type 98 is a second text type next to type 0, and both are decoded by TextMessageJex
        // through SUB_TYPE_TEXT.
        MESSAGE_SUB_TYPES.put(98,   SUB_TYPE_TEXT);
        MESSAGE_SUB_TYPES.put(99,   SUB_TYPE_WORK_CARD);
        // Keys 104 and 105 reuse their own numbers as subtypes, as 1001 and 1002 do.
        MESSAGE_SUB_TYPES.put(104,  SUB_TYPE_CREATE_ROOM_REPORT);
        MESSAGE_SUB_TYPES.put(105,  SUB_TYPE_ROOM_REPORT_COMMENT);
    }

    /**
     * 解析JSON协议消息，按tp分发给对应的解析方法
     * @param json 协议消息包
     * @return 解析出的实体，无法解析时返回null
     */
    public static ProtocolEntity parseJsonMessage(JSONObject json) {
        // A missing or non-numeric tp becomes -1, which falls to the default branch. Example:
        // {"tp":"x"} gives -1, is logged as unknown, and the method returns null.
        int tp = json.optInt("tp", -1);
        ProtocolEntity entity;
        switch (tp) {
            // Chat packets come in two ranges, 1 to 4 and 301 to 305, and both go to
            // parseNormalMessage. The tp value itself is not passed on, so the resulting entity
            // does not record which code arrived.
            case 1:
            case 2:
            case 3:
            case 4:
                entity = parseNormalMessage(json);
                break;
            // Codes 101 to 116 are room and group control events, each with its own builder. 102
            // has no case and is logged as unknown like any other unlisted code.
            case 101:
                entity = parseMucAddRoomMember(json);
                break;
            case 103:
                entity = parseMucDestroyRoom(json);
                break;
            case 104:
                entity = parseMucUpdateSubject(json);
                break;
            case 105:
                entity = parseMucTransferAuthority(json);
                break;
            // Codes 201 to 204 are agent-session events. All four builders copy agtId into the
            // entity's agent session id.
            case 201:
                entity = parseAgentSessionInvitedMessage(json);
                break;
            case 202:
                entity = parseAgentSessionTransferMessage(json);
                break;
            case 203:
                entity = parseAgentSessionCloseMessage(json);
                break;
            case 204:
                entity = parseAgentSessionTimeoutMessage(json);
                break;
            case 106:
                entity = parseRoomJoin(json);
                break;
            case 107:
                entity = parseRoomQrEnable(json);
                break;
            case 108:
                entity = parseRoomValidateEnable(json);
                break;
            case 109:
                entity = parseRoomWatermarkEnable(json);
                break;
            case 110:
                entity = parseRoomChatDisable(json);
                break;
            case 111:
                entity = parseRoomModifyOwner(json);
                break;
            case 112:
                entity = parseRoomMemberChatStatus(json);
                break;
            case 113:
                entity = parseRoomJoinByRoomNumber(json);
                break;
            case 114:
                entity = parseRoomNumberEnableSearch(json);
                break;
            case 115:
                entity = parseRoomMemberAtAllDisable(json);
                break;
            case 116:
                entity = parseRoomCopyForwardEnable(json);
                break;
            case 301:
            case 302:
            case 303:
            case 304:
            case 305:
                entity = parseNormalMessage(json);
                break;
            default:
                // An unknown code is logged here and then logged again, with the full packet, by
                // the null check below.
                LogX.w(LOG_TAG, "parseJsonMessage() ---- Unknown tp!");
                entity = null;
                break;
        }
        // Both ways to null end here: an unknown tp, or a builder returning null.
        // parseNormalMessage returns null for an oversized, empty or unparsable body.
        if (entity == null) {
            LogX.w(LOG_TAG, "parseJsonMessage() ---- json can not be parsed! json: " + json);
            return null;
        }
        return entity;
    }

    /**
     * 解析消息实体
     */
    public static MessageEntity parseNormalMessage(JSONObject json) {
        // Absent string fields become null and absent numbers -1, so callers can tell a missing
        // seq or timestamp from a real zero. fm and rtp are read without a fallback and become 0
        // instead.
        String msgId = json.optString("mid", null);
        String receiverId = json.optString("sid", null);
        String senderId = json.optString("ctr", null);
        String senderNickname = json.optString("ctrNn", null);
        int messageSubType = json.optInt("subtp", -1);
        String body = json.optString("bd", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String atIds = json.optString("ats", null);
        int atReadCount = json.optInt("arc", -1);
        boolean burnMsg = json.optBoolean("bar", false);
        String fileIds = json.optString("fileId", null);
        // 该消息是forward
        boolean isForward = json.optBoolean("fw", false);
        int messageFrom = json.optInt("fm");
        int srvType = json.optInt("srv", -1);
        String srvCode = json.optString("sc", null);
        String businessCode = json.optString("bc", null);
        // Handling status uses -10000, not -1, as its marker for an absent st field.
        int handlingStatus = json.optInt("st", -10000);
        String subject = json.optString("tt", null);
        boolean isFolding = json.optBoolean("fd", false);
        boolean isSecurity = json.optBoolean("se", false);
        // 所属得项目ID
        String topicId = json.optString("tid", null);
        // 所属主题名称
        String topicName = json.optString("tn", null);
        // 撤回消息得消息类型
        int recallType = json.optInt("rtp");
        String referenceContent = json.optString("rn", null);
        // The reference sequence defaults to -1 like seq, and referenceContent stays null when rn
        // is absent.
        long referenceSequenceId = json.optLong("rs", -1);

        // Bodies longer than 21000 chars are rejected before any parsing, so parseJsonMessage logs
        // and drops the packet. A body of exactly 21000 chars still passes. String.length counts
        // UTF-16 units, not bytes.
        if(body != null && body.length() > 21000){
            return null;
        }
        // The isSugarCrm flag is true only when srv equals 1; an absent srv gives -1 and false. A
        // null jex, caused by an empty body, subtype 11 or an unknown subtype, drops the whole
        // message, not just its body.
        MessageJex messageJex = parseMessageJexBySubType(messageSubType, isForward, 1 == srvType, senderId, body);
        if(messageJex == null) {
            return null;
        }

        // The stored type comes from the parsed jex, not from the packet. This is the type
        // parseMessageJexFromMessageBean later maps back to a parser, so it must be an explicit
        // case there or a key of MESSAGE_SUB_TYPES.
        int messageType = messageJex.getMessageType();
        String messageDigest = messageJex.getMessageDigest();
        // Direction is 1 when the sender equals the logged-in uid and 0 otherwise, including when
        // ctr is absent. getAccount() is dereferenced without a null check, so an account must be
        // set before messages are parsed.
        boolean isSelfSent = TextUtils.equals(LoginAccountManager.getAccount().getUid(), senderId);
        //创建MessageBean
        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(seq);
        messageBean.setMsgId(msgId);
        // The raw body is stored unchanged so the message can be decoded again later; setMessage
        // below stores the jex digest as the display text.
        messageBean.setMsgBody(body);
        messageBean.setMsgType(messageType);
        messageBean.setSenderJid(senderId);
        messageBean.setSenderNick(senderNickname);
        messageBean.setTimestamp(timestamp);
        messageBean.setDirection(isSelfSent ? 1 : 0);
        messageBean.setBurnMsg(burnMsg);
        messageBean.setMessage(messageDigest);
        messageBean.setSrvType(srvType);
        messageBean.setSrvCode(srvCode);
        messageBean.setBusinessCode(businessCode);
        messageBean.setHandlingStatus(handlingStatus);
        messageBean.setSubject(subject);
        messageBean.setFolding(isFolding);
        messageBean.setSecurity(isSecurity);
        messageBean.setForword(isForward);// 设置为 转发
        messageBean.setAtReadCount(atReadCount);
        messageBean.setAtIds(atIds);
        messageBean.setFileIds(fileIds);
        messageBean.setTopicId(topicId);
        messageBean.setTopicName(topicName);
        messageBean.setMsgFrom(messageFrom);
        messageBean.setRecallType(recallType);
        messageBean.setReferenceContent(referenceContent);
        messageBean.setReferenceSequenceId(referenceSequenceId);
        // The sid field becomes the receiver held by the entity, while the bean itself only
        // carries the sender.
        return new MessageEntity(receiverId, messageBean);
    }

    /**
     * Shared entry for incoming packets and stored beans. An empty or null body, or subtype 11,
     * gives null before any parser runs; every other subtype goes to createMessageJexBySubType.
     */
    public static MessageJex parseMessageJexBySubType(int subType, boolean isForward, boolean isSugarCrm,
                                                             String senderJid, String body){
        if(TextUtils.isEmpty(body)){
            return null;
        }
        // The literal 11 equals SUB_TYPE_LABEL but is not tied to it, so changing that constant
        // would not change this check.
        if (11 == subType) { //标签消息，不显示
            return null;
        }
        return createMessageJexBySubType(subType, isForward, isSugarCrm, senderJid, body);
    }

    /**
     * 根据消息子类型解析消息体
     * @return body为空或子类型未知时返回null
     */
    public static MessageJex createMessageJexBySubType(int subType, boolean isForward, boolean isSugarCrm,
                                                              String senderJid, String body){
        // The body check repeats here, so direct callers still get null for an empty body even
        // though they bypass the label filter.
        if(TextUtils.isEmpty(body)){
            return null;
        }
        // Stays null for any subtype without a case, which the default branch only logs.
        MessageJex messageJex = null;
        switch (subType) {
            case SUB_TYPE_TEXT:
                messageJex = TextMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_HTML_TEXT:
                messageJex = HtmlTextMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_IMAGE:
                messageJex = ImageMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_MIXED:
                messageJex = MixedMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_SERVICE:
                // Only the service parser takes the forward and isSugarCrm flags, so the same body
                // can decode differently depending on the fw and srv fields it arrived with.
                messageJex = ServiceMessageJex.parseMessageJexFromJsonBody(isForward, isSugarCrm, body);
                break;
            case SUB_TYPE_LOCATION:
                messageJex = LocationMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VIDEO:
                messageJex = VideoMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_AUDIO:
                messageJex = AudioMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VCARD:
                messageJex = VcardMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_SERVICE_VCARD:
                messageJex = ServiceVcardMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VOTE:
                messageJex = VoteMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_CREATE_ROOM_TOPIC:
                messageJex = CreateRoomTopicMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_RED_PACKET:
                messageJex = RedPacketMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_MERGED:
                messageJex = MergedMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_WEB:
                messageJex = WebMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_ROOM_INVITE_CONFIRM:
                messageJex = RoomInviteConfirmMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VROOM_CHANGE_TALK:
                messageJex = VRoomChangeTalkMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_SHARE_FILE:
                messageJex = ShareFileMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_OFFLINE_FILE:
                messageJex = OfflineFileMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_CLOUD_FILE:
                messageJex = CloudFileMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_FRIEND_ADD:
                messageJex = FriendAddMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VROOM_INVITE:
                messageJex = VRoomInviteMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VROOM_CREATE:
                messageJex = VRoomCreateMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VIDEO_CONFERENCE_LIVE_INVITE:
                messageJex = VideoConferenceLiveInviteMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_MEETING_INVITE:
                messageJex = MeetingInviteMessageJex.parseMessageJexFromJsonBody(body);
                break;
            // Regular and screen meeting creation share one parser, and the subtype difference is
            // not passed to it.
            case SUB_TYPE_MEETING_CREATE:
            case SUB_TYPE_SCREEN_MEETING_CREATE:
                messageJex = MeetingCreateMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VIDEO_CONFERENCE_LIVE_CREATE:
                messageJex = VideoConferenceLiveCreateMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_ROBOT_TO_AGENT:
                messageJex = RobotToAgentMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_AGENT_COMMENT_REMIND:
                messageJex = AgentCommentRemindMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_LABEL:
                messageJex = LabelMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_MAIL:
                messageJex = MailMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_SYSTEM_MESSAGE:
                messageJex = SystemMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_PRE_LIVE:
                messageJex = PreLiveMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_PRE_MEETING:
                messageJex = PreMeetingMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_VROOM_SHARE_LIVE_INVITE:
                messageJex = LiveInviteShareMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_AGENT_ROBOT_REPLY:
                messageJex = AgentRobotMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_SUNING_DOCUMENT:
                messageJex = SuningDocMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_MEETING_INVITE_SHARE:
            case SUB_TYPE_SCREEN_MEETING_INVITE_SHARE:
                messageJex = MeetingInviteShareMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_DUU:
                messageJex = ChatDuuMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_GROUP_DOCUMENT:
                messageJex = GroupDocMessageJex.parseMessageJexFromJsonBody(body);
                break;
            // Screen meeting invites reuse the plain meeting-invite parser, like the
            // SUB_TYPE_MEETING_INVITE case above.
            case SUB_TYPE_SCREEN_MEETING_INVITE:
                messageJex = MeetingInviteMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_ROOM_NOTICE:
                messageJex = RoomNoticeMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_FILE_RECEIVE:
                // The sender id is forwarded here. A bean built by parseMessageJexByType has no
                // sender set, so this parser receives whatever the fresh bean holds.
                messageJex = FileReceiveMessageJex.parseMessageJexFromJsonBody(senderJid, body);
                break;
            case SUB_TYPE_CARD:
                messageJex = CardMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_ROOM_TOPIC_TEXT:
                messageJex = RoomTopicTextMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_ROOM_TOPIC_HTML_TEXT:
                messageJex = RoomTopicHtmlTextMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_WORK_CARD:
                messageJex = WorkCardMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_CREATE_ROOM_REPORT:
                messageJex = CreateRoomReportMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case SUB_TYPE_ROOM_REPORT_COMMENT:
                messageJex = RoomReportCommentMessageJex.parseMessageJexFromJsonBody(body);
                break;
            // Unknown subtypes include -1, from a missing subtp or from getMessageSubType, and the
            // to-do subtype 74, which has no case here.
            default:
                LogX.w(LOG_TAG, "parseMessageJexFromJsonBody() ---- Unknown subType!");
                break;
        }
        return messageJex;
    }

    /**
     * Parses a stored message body by its stored message type, as parseMessageJexFromMessageBean
     * does for a bean of that type and body.
     */
    public static MessageJex parseMessageJexByType(int messageType, String body) {
        // Only type and body are set. Sender, forward flag and srvType keep the fresh bean's
        // defaults, so a file-receive or service body can decode differently here than it does
        // from the full stored bean.
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgType(messageType);
        messageBean.setMsgBody(body);
        return parseMessageJexFromMessageBean(messageBean);
    }

    /**
     * Explicit cases cover stored types missing from MESSAGE_SUB_TYPES, plus 97. Every other type
     * is translated to a subtype and sent through parseMessageJexBySubType, with srvType 1 giving
     * the same isSugarCrm flag that parseNormalMessage used. Examples: stored type 16 gives
     * subtype 5 and ServiceMessageJex, stored type 30 gives subtype 11 and null, and a null bean
     * gives null.
     */
    public static MessageJex parseMessageJexFromMessageBean(MessageBean messageBean) {
        if(messageBean == null) {
            return null;
        }
        MessageJex messageJex;
        TextMessageJex textMessageJex;
        ClickableTextMessageJex clickableMessageJex;
        int messageType = messageBean.getMsgType();
        String body = messageBean.getMsgBody();
        String senderJid = messageBean.getSenderJid();
        boolean isForward = messageBean.getForword();
        switch (messageType) {
            // Types 2, 35, 39 and 47 all decode as plain text. setMessageType afterwards makes the
            // jex report the stored type instead of the one the text parser assigns, so callers
            // reading getMessageType still see which kind it was.
            case 2:
                textMessageJex = TextMessageJex.parseMessageJexFromJsonBody(body);
                messageJex = textMessageJex;
                textMessageJex.setMessageType(2);
                break;
            // Checked before the default branch, so the table entry from 97 to 74 is never
            // consulted for stored beans.
            case 97:
                messageJex = RoomToDoCompleteMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case 39:
                textMessageJex = TextMessageJex.parseMessageJexFromJsonBody(body);
                messageJex = textMessageJex;
                textMessageJex.setMessageType(39);
                break;
            // Type 12 uses the Voip parser and has no table entry.
            case 12:
                messageJex = VoipMessageJex.parseMessageJexFromJsonBody(body);
                break;
            // Three clickable-text types share one parser and keep their own type through
            // setMessageType(messageType).
            case 46:
            case 49:
            case 1003:
                clickableMessageJex = ClickableTextMessageJex.parseMessageJexFromJsonBody(body);
                messageJex = clickableMessageJex;
                clickableMessageJex.setMessageType(messageType);
                break;
            case 47:
                textMessageJex = TextMessageJex.parseMessageJexFromJsonBody(body);
                messageJex = textMessageJex;
                textMessageJex.setMessageType(47);
                break;
            case 76:
                // Type 76 is decoded by P2PMessageJex and has no table entry.
                messageJex =  P2PMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case 35:
                textMessageJex = TextMessageJex.parseMessageJexFromJsonBody(body);
                messageJex = textMessageJex;
                textMessageJex.setMessageType(35);
                break;
            case 51:
                // Type 51 uses a parser whose result is assignable to ClickableTextMessageJex. It
                // is held in the same clickable variable and tagged 51 afterwards.
                clickableMessageJex = ReeditableRecallClickableTextMessageJex.parseMessageJexFromJsonBody(body);
                messageJex = clickableMessageJex;
                clickableMessageJex.setMessageType(51);
                break;
            case 38:
                messageJex = RedPacketReceiveMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case 34:
                messageJex = WelcomeMessageJex.parseMessageJexFromJsonBody(body);
                break;
            case 36:
                messageJex = AgentSessionCloseMessageJex.parseMessageJexFromJsonBody(body);
                break;
            default:
                // An unlisted type gives subtype -1 through getMessageSubType, which reports it as
                // an issue. When the body is non-empty, -1 then reaches the default branch of
                // createMessageJexBySubType and is logged again as an unknown subtype.
                messageJex = parseMessageJexBySubType(getMessageSubType(messageType), isForward, 1 == messageBean.getSrvType(),
                        senderJid, body);
                break;
        }
        return messageJex;
    }

    public static int getMessageSubType(int messageType) {
        // Expects a type that is a key of MESSAGE_SUB_TYPES. An unlisted type is reported
        // through customData4Issues and gives -1, which matches no subtype case.
        if(null == MESSAGE_SUB_TYPES.get(messageType)) {
            // The report goes to the issue channel of LogX rather than to LOG_TAG, and the -1
            // returned matches no subtype case.
            LogX.customData4Issues(String.format("message type %d has no subType:", messageType));
            return -1;
        }
        // Only reached when the key exists, so unboxing the Integer here cannot meet a null.
        return MESSAGE_SUB_TYPES.get(messageType);
    }

    /**
     * Builds a local notice bean that looks like a stored type-2 message: seq 0, the current
     * wall-clock time, the logged-in user as sender, and the caution text as both body and display
     * text. Nothing is sent. parseMessageJexFromMessageBean decodes the bean through its type-2
     * text case.
     */
    public static MessageBean getFakeSystemMessage(String caution) {
        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(0);
        messageBean.setMsgBody(caution);
        messageBean.setMsgType(2);
        messageBean.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBean.setTimestamp(System.currentTimeMillis());
        // Direction 0 marks the bean as received even though the sender is the own uid, the
        // reverse of what parseNormalMessage computes for that sender.
        messageBean.setDirection(0);
        messageBean.setMessage(caution);
        return messageBean;
    }

    /**
     * Same fields as getFakeSystemMessage but typed 39, which parseMessageJexFromMessageBean also
     * decodes as text and then tags 39, so the two kinds of notice keep different types.
     */
    public static MessageBean getFakeChatSystemMessage(String caution) {
        MessageBean messageBean = new MessageBean();
        messageBean.setSeq(0);
        messageBean.setMsgBody(caution);
        messageBean.setMsgType(39);
        messageBean.setSenderJid(LoginAccountManager.getAccount().getUid());
        messageBean.setTimestamp(System.currentTimeMillis());
        messageBean.setDirection(0);
        messageBean.setMessage(caution);

        return messageBean;
    }

        /**
     * A room control event told by the server without message id or sender: only its sequence,
     * time and text.
     */
    public static MessageBean getRoomControlMessageBean(long seq, long timestamp, String body) {
        // Passes null id, sender and nickname to the full overload.
        return getRoomControlMessageBean(null, null, null, seq, timestamp, body);
    }

    /**
     * Produces a type-2 bean like the fake notices, but keeps the given seq and timestamp instead
     * of 0 and the current time. Direction is always 0, and the body doubles as display text.
     */
    public static MessageBean getRoomControlMessageBean(String messageId, String senderId, String senderNickname,
                                                        long seq, long timestamp, String body) {
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgId(messageId);
        messageBean.setSeq(seq);
        messageBean.setSenderJid(senderId);
        messageBean.setSenderNick(senderNickname);
        messageBean.setMsgBody(body);
        messageBean.setMsgType(2);
        messageBean.setTimestamp(timestamp);
        messageBean.setDirection(0);
        messageBean.setMessage(body);
        return messageBean;
    }

    /**
     * 根据 {@link MessageBean} 构造Message 获取其中的文件ID
     */
    public static String parseFileIdFromMessageBean(MessageBean messageBean) {
        if (messageBean == null) {
            return null;
        }

        // The whole bean is decoded just to read the id, so each call costs one body parse. A bean
        // whose type decodes to null gives null.
        MessageJex messageJex = parseMessageJexFromMessageBean(messageBean);
        if (messageJex == null) {
            return null;
        }

        return parseFileIdFromMessageJex(messageJex);
    }

    /**
     * 从 {@link MessageJex} 提取文件ID
     */
    public static String parseFileIdFromMessageJex(MessageJex messageJex) {
        if (messageJex == null) {
            return null;
        }

        String fileId = null;
        // Only jex classes implementing ITransferFile carry an id. Any other jex returns null
        // here, whatever the bean's own fileIds field holds.
        if (messageJex instanceof ITransferFile) {
            fileId = ((ITransferFile) messageJex).getObjectId();
        }

        return fileId;
    }

    /**
     * 解析并创建群成员邀请消息实体
     * @param json jsonObject类型的消息
     * @return 群成员邀请消息实体
     */
    public static MucAddRoomMemberEntity parseMucAddRoomMember(JSONObject json){
        String msgId = json.optString("mid", null);
        String roomId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        String subject = json.optString("subject", null);
        // The list is created before the try, so a missing or malformed invitee array leaves it
        // empty and the entity is still returned with no members.
        ArrayList<SmallStaffBean> staffs = new ArrayList<>();
        try {
            // getJSONArray throws JSONException when invitee is absent or is not an array. The
            // catch below logs the exception and keeps building the entity.
            JSONArray jsonArray = json.getJSONArray("invitee");
            if(null == jsonArray) {
                return null;
            }

            // A non-object element makes getJSONObject throw, which ends the loop; members already
            // collected stay in the list.
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject staffJson = jsonArray.getJSONObject(i);
                // Status defaults to -1, so an invitee without s is dropped like any status other
                // than 1. Example: [{"s":1,"id":"a"},{"s":2,"id":"b"},{"id":"c"}] keeps only a.
                int inviteeStatus = staffJson.optInt("s", -1);
                // 只保留邀请成功的成员
                if(1 != inviteeStatus) {
                    continue;
                }

                SmallStaffBean staff = new SmallStaffBean();
                staff.setJid(staffJson.optString("id", null));
                staff.setName(staffJson.optString("n", null));
                staff.setPortraitId(staffJson.optString("p", null));
                staffs.add(staff);
            }
        } catch (JSONException e) {
            LogX.w(LOG_TAG, e.toString());
        }

        //公群私群标志
        boolean innerGroup = json.optBoolean("in");

        // In this event sid becomes the room id, and ctr and ctrNn become the inviter. The in flag
        // is false when absent.
        MucAddRoomMemberEntity mucAddRoomMemberEntity = new MucAddRoomMemberEntity();
        mucAddRoomMemberEntity.setSubject(subject);
        mucAddRoomMemberEntity.setRoomId(roomId);
        mucAddRoomMemberEntity.setInviterJid(creator);
        mucAddRoomMemberEntity.setInviterNickname(creatorNickname);
        mucAddRoomMemberEntity.setStaffs(staffs);
        mucAddRoomMemberEntity.setSeq(seq);
        mucAddRoomMemberEntity.setTimestamp(timestamp);
        mucAddRoomMemberEntity.setMsgId(msgId);
        mucAddRoomMemberEntity.setInnerGroup(innerGroup);
        return mucAddRoomMemberEntity;
    }

    /**
     * 解析并创建群主题修改消息实体
     * @param json jsonObject类型的消息
     * @return 群主题修改消息实体
     */
    public static MucUpdateSubjectEntity parseMucUpdateSubject(JSONObject json) {
        // The subject is read from the full key subject, not from tt as in parseNormalMessage.
        String msgId = json.optString("mid", null);
        String roomId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        String subject = json.optString("subject", null);

        // No field is checked, so a packet missing every field still yields an entity with null
        // ids and -1 seq and timestamp.
        MucUpdateSubjectEntity entity = new MucUpdateSubjectEntity();
        entity.setSubject(subject);
        entity.setRoomId(roomId);
        entity.setInitiatorJid(creator);
        entity.setInitiatorNickname(creatorNickname);
        entity.setSeq(seq);
        entity.setTimestamp(timestamp);
        entity.setMsgId(msgId);
        return entity;
    }

    /**
     * 解析销毁群的控制消息
     * @param jsonObject {tp:103}的控制消息
     * @return 销毁群消息实体
     */
    public static MucDestroyRoomEntity parseMucDestroyRoom(JSONObject jsonObject){
        String messageId = jsonObject.optString("mid", null);
        String roomId = jsonObject.optString("sid", null);
        long seq = jsonObject.optLong("seq", -1);
        long timestamp = jsonObject.optLong("ct", -1);
        // Same header layout as the other room events. The destroyer id comes from ctr, and its
        // nickname is kept as the sender nickname.
        String destroyer = jsonObject.optString("ctr", null); // 销毁的发起方
        String senderNickname = jsonObject.optString("ctrNn", null);

        MucDestroyRoomEntity mucDestroyRoomEntity = new MucDestroyRoomEntity();
        mucDestroyRoomEntity.setRoomId(roomId);
        mucDestroyRoomEntity.setDestroyerJid(destroyer);
        mucDestroyRoomEntity.setSeq(seq);
        mucDestroyRoomEntity.setTimestamp(timestamp);
        mucDestroyRoomEntity.setMsgId(messageId);
        mucDestroyRoomEntity.setSenderNick(senderNickname);
        return mucDestroyRoomEntity;
    }

    public static MucTransferAuthorityEntity parseMucTransferAuthority(JSONObject json){
        String msgId = json.optString("mid", null);
        String roomId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        // trId and trNick name the member who receives the authority. They are stored as memberJid
        // and memberNickname next to the initiator taken from ctr.
        String transferTo = json.optString("trId", null);
        String transferNickname = json.optString("trNick", null);
        MucTransferAuthorityEntity  mucTransferAuthority = new MucTransferAuthorityEntity();
        mucTransferAuthority.setRoomId(roomId);
        mucTransferAuthority.setInitiatorJid(creator);
        mucTransferAuthority.setInitiatorNickname(creatorNickname);
        mucTransferAuthority.setMemberJid(transferTo);
        mucTransferAuthority.setMemberNickname(transferNickname);
        mucTransferAuthority.setSeq(seq);
        mucTransferAuthority.setTimestamp(timestamp);
        mucTransferAuthority.setMsgId(msgId);
        return mucTransferAuthority;
    }


    /**
     * 会话是否允许二维码邀请
     */
    public static RoomQrEnableMessageEntity parseRoomQrEnable(JSONObject json){
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        // optBoolean without a fallback gives false when qr is absent, so a packet missing the
        // flag reads as disabled.
        boolean isQrEnable = json.optBoolean("qr");
        RoomQrEnableMessageEntity messageEntity = new RoomQrEnableMessageEntity();
        messageEntity.setSessionId(sessionId);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setQrEnable(isQrEnable);
        return messageEntity;
    }

    /**
     * 会话是否需要验证
     */
    public static RoomValidateEnableMessageEntity parseRoomValidateEnable(JSONObject json){
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        // vld absent also reads as false.
        boolean isValidate = json.optBoolean("vld");
        boolean qr = json.optBoolean("qr");
        RoomValidateEnableMessageEntity messageEntity = new RoomValidateEnableMessageEntity();
        messageEntity.setSessionId(sessionId);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setValidate(isValidate);
        return messageEntity;
    }

    /**
     * 会话是否开启水印功能消息
     */
    public static RoomWatermarkEnableMessageEntity parseRoomWatermarkEnable(JSONObject json){
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        // wm absent reads as false, so the watermark setting is stored as off.
        boolean wmEnable = json.optBoolean("wm");
        RoomWatermarkEnableMessageEntity messageEntity = new RoomWatermarkEnableMessageEntity();
        messageEntity.setSessionId(sessionId);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setOpenWatermark(wmEnable);
        return messageEntity;
    }

    /**
     * 解析禁言房间消息
     */
    public static RoomChatDisableMessageEntity parseRoomChatDisable(JSONObject json){
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        // chd absent reads as false, the same as an explicit false.
        boolean chatDisable = json.optBoolean("chd");
        RoomChatDisableMessageEntity messageEntity = new RoomChatDisableMessageEntity();
        messageEntity.setSessionId(sessionId);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setChatDisable(chatDisable);
        return messageEntity;
    }

    /**
     * 解析变更群管理员消息
     */
    public static RoomModifyOwnerMessageEntity parseRoomModifyOwner(JSONObject json){
        RoomModifyOwnerMessageEntity messageEntity = new RoomModifyOwnerMessageEntity();
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        // op defaults to 0 when absent, unlike the -1 used for seq and timestamp.
        int op = json.optInt("op");

        messageEntity.setSessionId(sessionId);
        messageEntity.setMsgId(msgId);
        messageEntity.setSeq(seq);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setOperation(op);

        // so is optional. optJSONArray gives null when it is absent, and the loop condition then
        // stops at once, leaving an empty list rather than null.
        JSONArray jsonArray = json.optJSONArray("so");
        ArrayList<RoomModifyVcardResultEntity> modifyResultEntityList = new ArrayList<RoomModifyVcardResultEntity>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // optString without a fallback gives an empty string, not null, for a missing id or n,
            // unlike the header fields above.
            String newOwnerJid = jsonObject.optString("id");
            String newOwnerNickname = jsonObject.optString("n");
            SmallStaffBean newOwner = new SmallStaffBean();
            newOwner.setJid(newOwnerJid);
            newOwner.setName(newOwnerNickname);
            // Each entry keeps its own status s, 0 when absent. Entries are kept whatever their
            // status, unlike parseMucAddRoomMember, which keeps only status 1.
            int status = jsonObject.optInt("s");
            RoomModifyVcardResultEntity entity = new RoomModifyVcardResultEntity();
            entity.setModifyVcard(newOwner);
            entity.setStatus(status);
            modifyResultEntityList.add(entity);
        }
        messageEntity.setVcardResultEntities(modifyResultEntityList);
        return messageEntity;
    }

    /**
     * 设置成员禁言消息
     */
    public static RoomMemberChatStatusMessageEntity parseRoomMemberChatStatus(JSONObject json){
        RoomMemberChatStatusMessageEntity messageEntity = new RoomMemberChatStatusMessageEntity();
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);

        // op and cht both default to 0 when absent.
        int op = json.optInt("op");
        int chatType = json.optInt("cht");

        messageEntity.setSessionId(sessionId);
        messageEntity.setMsgId(msgId);
        messageEntity.setSeq(seq);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setOperation(op);
        messageEntity.setChatType(chatType);

        // An absent chs gives an empty list. Each entry becomes a SmallStaffBean with id, n and p,
        // each an empty string when missing, and no per-member status is read.
        JSONArray jsonArray = json.optJSONArray("chs");
        ArrayList<SmallStaffBean> staffStatusList = new ArrayList<SmallStaffBean>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String jid = jsonObject.optString("id");
                String nickname = jsonObject.optString("n");
                String portraitId = jsonObject.optString("p");
                SmallStaffBean staff = new SmallStaffBean();
                staff.setJid(jid);
                staff.setName(nickname);
                staff.setPortraitId(portraitId);
                staffStatusList.add(staff);
            }
        }
        messageEntity.setVcards(staffStatusList);
        return messageEntity;
    }

    /**
     * 成员加入群消息
     */
    public static RoomJoinMessageEntity parseRoomJoin(JSONObject json){
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);

        // shareId and shareNick stay null unless the packet carries them.
        String shareUserId = json.optString("shareId", null);
        String shareNickName = json.optString("shareNick", null);

        RoomJoinMessageEntity messageEntity = new RoomJoinMessageEntity();
        messageEntity.setSessionId(sessionId);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setShareUserId(shareUserId);
        messageEntity.setShareNickName(shareNickName);
        return messageEntity;
    }

    public static AgentSessionTimeoutMessageEntity parseAgentSessionTimeoutMessage(JSONObject json){
        AgentSessionTimeoutMessageEntity messageEntity = new AgentSessionTimeoutMessageEntity();
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String agtId = json.optString("agtId", null);
        int countdown = json.optInt("cdown",-1);
        // cdown and idle default to -1 when absent and are copied as sent, with no unit
        // conversion.
        int idle = json.optInt("idle",-1);

        messageEntity.setSessionId(sessionId);
        messageEntity.setSenderJid(creator);
        messageEntity.setSenderNick(creatorNickname);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setAgentSessionId(agtId);
        messageEntity.setCountdown(countdown);
        messageEntity.setIdleTime(idle);
        return messageEntity;
    }

    public static AgentSessionTransferMessageEntity parseAgentSessionTransferMessage(JSONObject json){
        AgentSessionTransferMessageEntity messageEntity = new AgentSessionTransferMessageEntity();
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String agtId = json.optString("agtId", null);
        // wgN is stored as the workgroup name, null when absent.
        String wgN = json.optString("wgN", null);

        messageEntity.setSessionId(sessionId);
        messageEntity.setSenderJid(creator);
        messageEntity.setSenderNick(creatorNickname);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setAgentSessionId(agtId);
        messageEntity.setWorkgroupName(wgN);

        // The user bean is built even when uv is absent, but it is only attached when uv exists,
        // so otherwise the entity's user is left unset. The same holds for the agent from av
        // below.
        SmallStaffBean user = new SmallStaffBean();
        JSONObject uo = json.optJSONObject("uv");
        if(uo != null){
            user.setJid(uo.optString("id", null));
            user.setName(uo.optString("n", null));
            messageEntity.setUser(user);
        }
        AgentBean agent = new AgentBean();
        JSONObject ag = json.optJSONObject("av");
        if(ag != null){
            agent.setUserId(ag.optString("id", null));
            agent.setNickName(ag.optString("n", null));
            messageEntity.setAgent(agent);
        }

        return messageEntity;
    }

    public static AgentSessionInvitedMessageEntity parseAgentSessionInvitedMessage(JSONObject json){
        AgentSessionInvitedMessageEntity messageEntity = new AgentSessionInvitedMessageEntity();
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String agtId = json.optString("agtId", null);

        messageEntity.setSessionId(sessionId);
        messageEntity.setSenderJid(creator);
        messageEntity.setSenderNick(creatorNickname);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setAgentSessionId(agtId);

        // Same layout as the transfer message, minus the workgroup name. user and agent are
        // attached only when uv and av are present.
        SmallStaffBean user = new SmallStaffBean();
        JSONObject uo = json.optJSONObject("uv");
        if(uo != null){
            user.setJid(uo.optString("id", null));
            user.setName(uo.optString("n", null));
            messageEntity.setUser(user);
        }
        AgentBean agent = new AgentBean();
        JSONObject ag = json.optJSONObject("av");
        if(ag != null){
            agent.setUserId(ag.optString("id", null));
            agent.setNickName(ag.optString("n", null));
            messageEntity.setAgent(agent);
        }
        return messageEntity;
    }

    public static AgentSessionCloseMessageEntity parseAgentSessionCloseMessage(JSONObject json){
        AgentSessionCloseMessageEntity messageEntity = new AgentSessionCloseMessageEntity();
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String agtId = json.optString("agtId", null);
        // clt defaults to -1 when absent.
        int closeType = json.optInt("clt", -1);

        messageEntity.setSessionId(sessionId);
        messageEntity.setSenderJid(creator);
        messageEntity.setSenderNick(creatorNickname);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setAgentSessionId(agtId);
        messageEntity.setCloseType(closeType);
        return messageEntity;
    }
    /**
     * 与房间号相关 设置会话是否允许房间号查找
     */
    public static RoomNumberEnableSearchMessageEntity parseRoomNumberEnableSearch(JSONObject json) {
        RoomNumberEnableSearchMessageEntity messageEntity = new RoomNumberEnableSearchMessageEntity();

        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        long timestamp = json.optLong("ct", -1);
        long seq = json.optLong("seq", -1);
        String sessionId = json.optString("sid", null);
        // es absent reads as false.
        boolean isEnable = json.optBoolean("es");
        String msgId = json.optString("mid", null);

        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setSessionId(sessionId);
        messageEntity.setEnable(isEnable);
        messageEntity.setMsgId(msgId);
        return messageEntity;
    }

    /**
     * 通过房间号进群消息
     */
    public static RoomJoinByRoomNumberMessageEntity parseRoomJoinByRoomNumber(JSONObject json) {
        RoomJoinByRoomNumberMessageEntity messageEntity = new RoomJoinByRoomNumberMessageEntity();

        // Only the header fields are read; this event carries no member list or flag.
        String sessionId = json.optString("sid", null);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        long timestamp = json.optLong("ct", -1);
        long seq = json.optLong("seq", -1);
        String msgId = json.optString("mid", null);
        messageEntity.setSessionId(sessionId);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        return messageEntity;
    }

    /**
     * 禁止@所有人消息
     */
    public static RoomMemberAtAllDisableMessageEntity parseRoomMemberAtAllDisable(JSONObject json) {
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        // atAll absent reads as false.
        boolean isAtAllDisable = json.optBoolean("atAll");

        RoomMemberAtAllDisableMessageEntity messageEntity = new RoomMemberAtAllDisableMessageEntity();
        messageEntity.setSessionId(sessionId);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setAtAllDisable(isAtAllDisable);
        return messageEntity;
    }

    /**
     * 是否允许复制转发
     */
    public static RoomCopyForwardEnableMessageEntity parseRoomCopyForwardEnable(JSONObject json) {
        String msgId = json.optString("mid", null);
        String sessionId = json.optString("sid", null);
        long seq = json.optLong("seq", -1);
        long timestamp = json.optLong("ct", -1);
        String creator = json.optString("ctr", null);
        String creatorNickname = json.optString("ctrNn", null);
        // cf absent reads as false, so copying and forwarding are stored as not enabled.
        boolean isCopyForwardEnable = json.optBoolean("cf");
        RoomCopyForwardEnableMessageEntity messageEntity = new RoomCopyForwardEnableMessageEntity();
        messageEntity.setSessionId(sessionId);
        messageEntity.setCreator(creator);
        messageEntity.setCreatorNickname(creatorNickname);
        messageEntity.setTimestamp(timestamp);
        messageEntity.setSeq(seq);
        messageEntity.setMsgId(msgId);
        messageEntity.setCopyForwardEnable(isCopyForwardEnable);
        return messageEntity;
    }
}
