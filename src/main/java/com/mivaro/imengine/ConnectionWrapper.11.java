package com.mivaro.imengine;
import com.mivaro.imengine.entity.tcp.AgentSessionCloseMessageEntity;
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
import com.mivaro.imengine.entity.tcp.DingReceiptEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.DuuConfirmNotifyEntity;
import com.mivaro.imengine.entity.tcp.DuuReceiptEntity;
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
import com.mivaro.imengine.entity.tcp.MeetingExitMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLiveStatusChangedMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PTypeChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingRejectShareScreenMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingRoomMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.MucAddRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucChangeRoomTypeEntity;
import com.mivaro.imengine.entity.tcp.MucDestroyRoomEntity;
import com.mivaro.imengine.entity.tcp.MucRemoveRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.MucTransferAuthorityEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateRoomImageEntity;
import com.mivaro.imengine.entity.tcp.MucUpdateSubjectEntity;
import com.mivaro.imengine.entity.tcp.MyDingSessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.MyDuuSessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.MySessionsMultiResultEntity;
import com.mivaro.imengine.entity.tcp.NewDingSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.NewDuuSessionNotifyEntity;
import com.mivaro.imengine.entity.tcp.NoticeReceiptEntity;
import com.mivaro.imengine.entity.tcp.PassthroughMessageEntity;
import com.mivaro.imengine.entity.tcp.PresenceEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.ReceiptEntity;
import com.mivaro.imengine.entity.tcp.RedPacketReceiveMessageEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomChatDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomCopyForwardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomGroupCardEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinByRoomNumberMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberAtAllDisableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomNumberEnableSearchMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomOwnerAuditNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomQrEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomQuitListMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomToDoCompleteMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomTypeChangeNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomValidateEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomVcardNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomWatermarkEnableMessageEntity;
import com.mivaro.imengine.entity.tcp.ScreenShotMessageEntity;
import com.mivaro.imengine.entity.tcp.ServiceApplyStatusNotifyEntity;
import com.mivaro.imengine.entity.tcp.SessionGroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.SessionSettingNotifyEntity;
import com.mivaro.imengine.entity.tcp.SrvMsgNotifyEntity;
import com.mivaro.imengine.entity.tcp.SubscriptionNotifyEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCallMessageEntity;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkgroupSyncNotifyEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.tcp.observer.ConnectionListener;
import com.mivaro.imengine.tcp.observer.PacketListener;
import com.mivaro.imengine.tcp.parser.Packet;
import com.mivaro.imengine.util.EventUtils;

/**
 * Implements ConnectionListener. Its nested PacketTypeListener is an inner, non-static class, so
 * each listener is bound to one ConnectionWrapper instance and passes that instance to
 * parseEntity. A listener can only be created through an existing wrapper.
 */
public class ConnectionWrapper implements ConnectionListener {
    /**
     * volatile, so a write from one thread is seen by readers on other threads without locking.
     * This gives visibility only: a check of this flag followed by an action is not atomic, and
     * such sequences need lock or other synchronization.
     */
    public volatile boolean connected;
    /**
     * Final, so every thread that synchronizes on it uses the same monitor for the wrapper's whole
     * life. Because it is public, code outside this class can also hold it.
     */
    public final Object lock = new Object();

    /**
     * Parses incoming packets of one message type and posts the matching protocol event.
     */
    public class PacketTypeListener implements PacketListener {
    	/**
    	 * Chooses the branch in processPacket. It has no initializer, so it starts at 0, which
    	 * matches no case: a listener whose type is never set parses packets and posts nothing. It
    	 * is a plain field, not volatile, so a value written on one thread reaches the thread
    	 * calling processPacket only if it is set before the listener is handed over, or is
    	 * published through some synchronized handoff.
    	 */
    	public int messageType;

        /**
         * Nothing here is synchronized and the connected flag is not read. The method runs on
         * whatever thread invokes it, and each postEvent call is made on that same thread.
         */
        @Override
        public void processPacket(Packet packet) {
            // Parsing runs for every packet before its type is checked. A packet whose type has no
            // case below is still parsed, then dropped at default.
            ProtocolEntity entity = parseEntity(ConnectionWrapper.this, packet);
            // A null entity ends processing here. Nothing is posted and the switch is never
            // reached, so no event is ever built around a null entity.
            if (entity == null) {
                return;
            }

            // The cast in each branch is chosen by messageType, not by the runtime class of
            // entity. For this listener's type, parseEntity must return that branch's entity class
            // or a subclass of it. Otherwise the cast throws ClassCastException out of
            // processPacket and no event is posted for that packet. Case order has no effect: the
            // switch jumps straight to the matching label, so codes need not be kept sorted.
            switch (messageType) {
                // Several codes share one event class. 1001, 1002 and 1003 all post
                // MessageEntityEvent, and so do 1101, 1102, 1301 and 18034 further down. All of
                // them must parse to a MessageEntity. The event class alone does not tell these
                // codes apart.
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

                // 1801 and 18036 both post MucAddRoomMemberEntityEvent. Subscribers get the same
                // event class for either code, and both codes must parse to a
                // MucAddRoomMemberEntity.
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
                // Java rejects duplicate case labels, so each code can appear only once in this
                // switch. To route another code to an event that already has a branch, add it as a
                // further label to that branch's group, as done here and at 1001.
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

                // Codes with no case, including the unset value 0, are dropped silently after
                // parsing, with no event and no error. A new code needs a case here, and
                // parseEntity must return a matching entity for it, before any subscriber sees it.
                default:
                    break;
            }

        }
    }
}
