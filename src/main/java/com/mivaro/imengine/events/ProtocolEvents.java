/*
 * Defines a set of small event classes, nested inside ProtocolEvents, and each one implements
 * IProtocolEntityEvent so it can be handled through that interface. Apart from
 * GetFunctionListEvent and ImConnectionStatusEvent, every class takes one entity from the
 * entity.tcp package in its constructor. It stores that reference unchanged in a public non-final
 * field named entity, returns the field from getEntity, and prints it in toString. No constructor
 * checks for null or copies its argument, so the event and the code that built it share one entity
 * object, and later changes to that object show through the event. ImConnectionStatusEvent pairs
 * an int status with a ProtocolEntity and adds setters for both, while GetFunctionListEvent
 * carries no data.
 */
package com.mivaro.imengine.events;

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
import com.mivaro.imengine.entity.tcp.MucChangeRoomNotesEntity;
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

/**
 * Has no fields or methods of its own. Every nested class is static, so callers construct one as
 * new ProtocolEvents.CardNotifyEntityEvent(entity) with no outer ProtocolEvents instance.
 */
public class ProtocolEvents {
    /**
     * Carries no payload, so the event conveys information only through its type. equals is not
     * overridden, so two instances compare equal only when they are the same object.
     */
    public static class GetFunctionListEvent implements IProtocolEntityEvent {
        public GetFunctionListEvent() {
        }

        @Override
        public String toString() {
            // Builds the text in two steps, the prefix and then a closing brace, which gives
            // exactly GetFunctionListEvent{} with nothing between the braces.
            final StringBuilder sb = new StringBuilder("GetFunctionListEvent{");
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Wraps a ServiceApplyStatusNotifyEntity. The constructor assigns the argument as given, so
     * passing null produces an event whose getEntity returns null, with no exception at
     * construction time.
     */
    public static class ServiceApplyStatusNotifyEntityEvent implements IProtocolEntityEvent {

        public ServiceApplyStatusNotifyEntityEvent(ServiceApplyStatusNotifyEntity mEntity) {
            entity = mEntity;
        }

        /**
         * The field is public and non-final, so code holding the event can swap in another entity
         * after construction. getEntity then returns the replacement, not the object passed to the
         * constructor.
         */
        public ServiceApplyStatusNotifyEntity entity;

        public ServiceApplyStatusNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Concatenation turns a null entity into the text null, giving
            // ServiceApplyStatusNotifyEntityEvent{mEntity='null}. A single quote opens before the
            // entity text, and the string ends at the brace with no matching quote.
            return "ServiceApplyStatusNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an AgentVCardEntity. The field is declared below the constructor, which Java permits;
     * because the field has no initializer, it keeps the value the constructor assigned.
     */
    public static class AgentVCardEntityEvent implements IProtocolEntityEvent {

        public AgentVCardEntityEvent(AgentVCardEntity mEntity) {
            entity = mEntity;
        }

        public AgentVCardEntity entity;

        public AgentVCardEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // For a non-null entity X this yields AgentVCardEntityEvent{mEntity='X}, where X is
            // whatever AgentVCardEntity.toString returns for the stored object.
            return "AgentVCardEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a WorkgroupSyncNotifyEntity. getEntity is declared with that exact type, so callers
     * receive a WorkgroupSyncNotifyEntity with no cast.
     */
    public static class WorkgroupSyncNotifyEntityEvent implements IProtocolEntityEvent {

        public WorkgroupSyncNotifyEntityEvent(WorkgroupSyncNotifyEntity mEntity) {
            entity = mEntity;
        }

        public WorkgroupSyncNotifyEntity entity;

        public WorkgroupSyncNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // With a null entity this returns WorkgroupSyncNotifyEntityEvent{mEntity='null}.
            return "WorkgroupSyncNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a WorkgroupNotifyEntity. Neither this class nor WorkgroupSyncNotifyEntityEvent extends
     * the other, so an instanceof test for one never matches an instance of the other.
     */
    public static class WorkgroupNotifyEntityEvent implements IProtocolEntityEvent {

        public WorkgroupNotifyEntityEvent(WorkgroupNotifyEntity mEntity) {
            entity = mEntity;
        }

        public WorkgroupNotifyEntity entity;

        public WorkgroupNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Output takes the quoted form, for example WorkgroupNotifyEntityEvent{mEntity='null}
            // when the field is null.
            return "WorkgroupNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a WorkTaskNotifyEntity, holding only the reference passed in.
     */
    public static class WorkTaskNotifyEntityEvent implements IProtocolEntityEvent {

        public WorkTaskNotifyEntityEvent(WorkTaskNotifyEntity mEntity) {
            entity = mEntity;
        }

        public WorkTaskNotifyEntity entity;

        public WorkTaskNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Uses the unquoted layout. A null entity prints as
            // WorkTaskNotifyEntityEvent{mEntity=null}, and the trailing brace is a char literal
            // that concatenation turns into text.
            return "WorkTaskNotifyEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }


    /**
     * Wraps a MyDingSessionsMultiResultEntity reference. Nothing here reads inside the entity, so
     * whatever structure it has is handled only by the entity class and by consumers of getEntity.
     */
    public static class MyDingSessionsMultiResultEntityEvent implements IProtocolEntityEvent {

        public MyDingSessionsMultiResultEntityEvent(MyDingSessionsMultiResultEntity mEntity) {
            entity = mEntity;
        }

        public MyDingSessionsMultiResultEntity entity;

        public MyDingSessionsMultiResultEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MyDingSessionsMultiResultEntityEvent{mEntity='null}.
            return "MyDingSessionsMultiResultEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RemindLaterNotifyEntity. The getter and the public field always yield the same
     * reference, because getEntity just returns the field.
     */
    public static class RemindLaterNotifyEntityEvent implements IProtocolEntityEvent {

        public RemindLaterNotifyEntityEvent(RemindLaterNotifyEntity mEntity) {
            entity = mEntity;
        }

        public RemindLaterNotifyEntity entity;

        public RemindLaterNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Prints RemindLaterNotifyEntityEvent{mEntity=...} without quotes, closing with the
            // char '}'. For a null entity the middle reads null.
            return "RemindLaterNotifyEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a DuuSessionReplyDeleteNotifyEntity in the same one-field shape.
     */
    public static class DuuSessionReplyDeleteNotifyEntityEvent implements IProtocolEntityEvent {

        public DuuSessionReplyDeleteNotifyEntityEvent(DuuSessionReplyDeleteNotifyEntity mEntity) {
            entity = mEntity;
        }

        public DuuSessionReplyDeleteNotifyEntity entity;

        public DuuSessionReplyDeleteNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unlike the char-literal variants, this closes with the one-character string "}", but
            // the output is the same, for example
            // DuuSessionReplyDeleteNotifyEntityEvent{mEntity=null} for a null entity.
            return "DuuSessionReplyDeleteNotifyEntityEvent{" +
                    "mEntity=" + entity +
                    "}";
        }
    }

    /**
     * Wraps a MyDuuSessionsMultiResultEntity. Construction cannot fail for any argument, null
     * included, because the constructor only performs a field assignment.
     */
    public static class MyDuuSessionsMultiResultEntityEvent implements IProtocolEntityEvent {

        public MyDuuSessionsMultiResultEntityEvent(MyDuuSessionsMultiResultEntity mEntity) {
            entity = mEntity;
        }

        public MyDuuSessionsMultiResultEntity entity;

        public MyDuuSessionsMultiResultEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity yields MyDuuSessionsMultiResultEntityEvent{mEntity='null}.
            return "MyDuuSessionsMultiResultEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an EmojiPushMessageEntity. The entity is reachable both through the public field and
     * through getEntity.
     */
    public static class EmojiPushMessageEntityEvent implements IProtocolEntityEvent {

        public EmojiPushMessageEntityEvent(EmojiPushMessageEntity mEntity) {
            entity = mEntity;
        }

        public EmojiPushMessageEntity entity;

        public EmojiPushMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted form: MyEmoji-style entity text is not wrapped in quotes, so a null entity
            // prints as EmojiPushMessageEntityEvent{mEntity=null}.
            return "EmojiPushMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a DuuSessionMethodNotifyEntity without copying it.
     */
    public static class DuuSessionMethodNotifyEntityEvent implements IProtocolEntityEvent {

        /**
         * Stores the argument directly. Changes the sender later makes to the entity object are
         * visible to anyone reading this event.
         */
        public DuuSessionMethodNotifyEntityEvent(DuuSessionMethodNotifyEntity mEntity) {
            entity = mEntity;
        }

        public DuuSessionMethodNotifyEntity entity;

        public DuuSessionMethodNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // With a null entity the text is DuuSessionMethodNotifyEntityEvent{mEntity='null}.
            return "DuuSessionMethodNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a DuuConfirmNotifyEntity, one reference per event.
     */
    public static class DuuConfirmNotifyEntityEvent implements IProtocolEntityEvent {

        public DuuConfirmNotifyEntityEvent(DuuConfirmNotifyEntity mEntity) {
            entity = mEntity;
        }

        public DuuConfirmNotifyEntity entity;

        public DuuConfirmNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // For an entity whose toString returns X, this returns
            // DuuConfirmNotifyEntityEvent{mEntity='X}.
            return "DuuConfirmNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a NewDuuSessionNotifyEntity.
     */
    public static class NewDuuSessionNotifyEntityEvent implements IProtocolEntityEvent {

        public NewDuuSessionNotifyEntityEvent(NewDuuSessionNotifyEntity mEntity) {
            entity = mEntity;
        }

        public NewDuuSessionNotifyEntity entity;

        /**
         * Returns the field's current value. That is the constructor argument unless some code has
         * since assigned entity directly.
         */
        public NewDuuSessionNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            return "NewDuuSessionNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a DuuReceiptEntity. It is a separate class from ReceiptEntityEvent,
     * NoticeReceiptEntityEvent and DingReceiptEntityEvent, and none of these four extends another.
     */
    public static class DuuReceiptEntityEvent implements IProtocolEntityEvent {

        public DuuReceiptEntityEvent(DuuReceiptEntity mEntity) {
            entity = mEntity;
        }

        public DuuReceiptEntity entity;

        public DuuReceiptEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives DuuReceiptEntityEvent{mEntity='null}.
            return "DuuReceiptEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a DuuReplyEntity, and getEntity returns it as that exact type.
     */
    public static class DuuReplyEntityEvent implements IProtocolEntityEvent {

        public DuuReplyEntityEvent(DuuReplyEntity mEntity) {
            entity = mEntity;
        }

        public DuuReplyEntity entity;

        public DuuReplyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives DuuReplyEntityEvent{mEntity='null}, and a non-null one inserts
            // its own toString text in place of null.
            return "DuuReplyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an AttentionNotifyEntity.
     */
    public static class AttentionNotifyEntityEvent implements IProtocolEntityEvent {

        public AttentionNotifyEntityEvent(AttentionNotifyEntity mEntity) {
            entity = mEntity;
        }

        public AttentionNotifyEntity entity;

        public AttentionNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout: AttentionNotifyEntityEvent{mEntity=null} when the field holds null.
            return "AttentionNotifyEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * The class name omits the MessageEntity part of the wrapped type's name, so type checks and
     * log text use MeetingKickShareScreenEvent.
     */
    public static class MeetingKickShareScreenEvent implements IProtocolEntityEvent {

        public MeetingKickShareScreenEvent(MeetingKickShareScreenMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingKickShareScreenMessageEntity entity;


        public MeetingKickShareScreenMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity yields MeetingKickShareScreenEvent{mEntity='null}, using the shorter
            // name as the prefix.
            return "MeetingKickShareScreenEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomTypeChangeNotifyEntity. It is distinct from MucChangeRoomTypeEntityEvent, so an
     * instanceof check for one never matches the other.
     */
    public static class RoomTypeChangeNotifyEntityEvent implements IProtocolEntityEvent {

        public RoomTypeChangeNotifyEntityEvent(RoomTypeChangeNotifyEntity mEntity) {
            entity = mEntity;
        }

        public RoomTypeChangeNotifyEntity entity;

        public RoomTypeChangeNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted: a null entity prints RoomTypeChangeNotifyEntityEvent{mEntity=null}.
            return "RoomTypeChangeNotifyEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a LargeRoomChangeNotifyEntity.
     */
    public static class LargeRoomChangeNotifyEntityEvent implements IProtocolEntityEvent {

        public LargeRoomChangeNotifyEntityEvent(LargeRoomChangeNotifyEntity mEntity) {
            entity = mEntity;
        }

        public LargeRoomChangeNotifyEntity entity;

        public LargeRoomChangeNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, for example LargeRoomChangeNotifyEntityEvent{mEntity=null}.
            return "LargeRoomChangeNotifyEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingRejectShareScreenMessageEntity under the shortened class name
     * MeetingRejectShareScreenEvent.
     */
    public static class MeetingRejectShareScreenEvent implements IProtocolEntityEvent {

        public MeetingRejectShareScreenEvent(MeetingRejectShareScreenMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingRejectShareScreenMessageEntity entity;

        public MeetingRejectShareScreenMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingRejectShareScreenEvent{mEntity='null}.
            return "MeetingRejectShareScreenEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingInviteShareScreenMessageEntity, again under a shortened class name.
     */
    public static class MeetingInviteShareScreenEvent implements IProtocolEntityEvent {

        public MeetingInviteShareScreenEvent(MeetingInviteShareScreenMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingInviteShareScreenMessageEntity entity;

        public MeetingInviteShareScreenMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingInviteShareScreenEvent{mEntity='null}.
            return "MeetingInviteShareScreenEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomToDoCompleteMessageEntity.
     */
    public static class RoomToDoCompleteMessageEntityEvent implements IProtocolEntityEvent {

        public RoomToDoCompleteMessageEntityEvent(RoomToDoCompleteMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomToDoCompleteMessageEntity entity;

        public RoomToDoCompleteMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // With a null entity the text is RoomToDoCompleteMessageEntityEvent{mEntity='null}.
            return "RoomToDoCompleteMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MucChangeRoomNotesEntity. The reference passed in is the one getEntity later
     * returns.
     */
    public static class MucChangeRoomNotesEntityEvent implements IProtocolEntityEvent {

        public MucChangeRoomNotesEntityEvent(MucChangeRoomNotesEntity mEntity) {
            entity = mEntity;
        }

        public MucChangeRoomNotesEntity entity;

        public MucChangeRoomNotesEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MucChangeRoomNotesEntityEvent{mEntity='null}.
            return "MucChangeRoomNotesEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomQuitListMessageEntity. The class name drops the Entity part of the wrapped
     * type's name.
     */
    public static class RoomQuitListMessageEvent implements IProtocolEntityEvent {

        public RoomQuitListMessageEvent(RoomQuitListMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomQuitListMessageEntity entity;

        public RoomQuitListMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout: RoomQuitListMessageEvent{mEntity=null} for a null entity.
            return "RoomQuitListMessageEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a CardNotifyEntity. It is separate from CardMessageNotifyEntityEvent, and neither
     * extends the other.
     */
    public static class CardNotifyEntityEvent implements IProtocolEntityEvent {

        public CardNotifyEntityEvent(CardNotifyEntity mEntity) {
            entity = mEntity;
        }

        public CardNotifyEntity entity;

        public CardNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives CardNotifyEntityEvent{mEntity='null}.
            return "CardNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a CardMessageNotifyEntity.
     */
    public static class CardMessageNotifyEntityEvent implements IProtocolEntityEvent {

        public CardMessageNotifyEntityEvent(CardMessageNotifyEntity mEntity) {
            entity = mEntity;
        }

        public CardMessageNotifyEntity entity;

        public CardMessageNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives CardMessageNotifyEntityEvent{mEntity='null}.
            return "CardMessageNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }



    /**
     * Wraps a RoomVcardNotifyEntity; the constructor does no validation.
     */
    public static class RoomVcardNotifyEntityEvent implements IProtocolEntityEvent {

        public RoomVcardNotifyEntityEvent(RoomVcardNotifyEntity mEntity) {
            entity = mEntity;
        }

        public RoomVcardNotifyEntity entity;

        public RoomVcardNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomVcardNotifyEntityEvent{mEntity='null}.
            return "RoomVcardNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomNoticeNotifyEntity.
     */
    public static class RoomNoticeNotifyEntityEvent implements IProtocolEntityEvent {

        public RoomNoticeNotifyEntityEvent(RoomNoticeNotifyEntity mEntity) {
            entity = mEntity;
        }

        public RoomNoticeNotifyEntity entity;

        public RoomNoticeNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // For an entity printing as X, the result is RoomNoticeNotifyEntityEvent{mEntity='X}.
            return "RoomNoticeNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a DynamicStatusNotifyEntity.
     */
    public static class DynamicStatusNotifyEntityEvent implements IProtocolEntityEvent {

        public DynamicStatusNotifyEntityEvent(DynamicStatusNotifyEntity mEntity) {
            entity = mEntity;
        }

        public DynamicStatusNotifyEntity entity;

        public DynamicStatusNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives DynamicStatusNotifyEntityEvent{mEntity='null}.
            return "DynamicStatusNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a ChangeRosterEntity, and getEntity returns that exact type.
     */
    public static class ChangeRosterEntityEvent implements IProtocolEntityEvent {

        public ChangeRosterEntityEvent(ChangeRosterEntity mEntity) {
            entity = mEntity;
        }

        public ChangeRosterEntity entity;

        public ChangeRosterEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives ChangeRosterEntityEvent{mEntity='null}.
            return "ChangeRosterEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MucUpdateRoomImageEntity.
     */
    public static class MucUpdateRoomImageEntityEvent implements IProtocolEntityEvent {

        public MucUpdateRoomImageEntityEvent(MucUpdateRoomImageEntity mEntity) {
            entity = mEntity;
        }

        public MucUpdateRoomImageEntity entity;

        public MucUpdateRoomImageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MucUpdateRoomImageEntityEvent{mEntity='null}.
            return "MucUpdateRoomImageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a SubscriptionNotifyEntity.
     */
    public static class SubscriptionNotifyEntityEvent implements IProtocolEntityEvent {

        public SubscriptionNotifyEntityEvent(SubscriptionNotifyEntity mEntity) {
            entity = mEntity;
        }

        public SubscriptionNotifyEntity entity;

        public SubscriptionNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives SubscriptionNotifyEntityEvent{mEntity='null}.
            return "SubscriptionNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an AppNotifyEntity in the one-field pattern.
     */
    public static class AppNotifyEntityEvent implements IProtocolEntityEvent {

        public AppNotifyEntityEvent(AppNotifyEntity mEntity) {
            entity = mEntity;
        }

        public AppNotifyEntity entity;

        public AppNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives AppNotifyEntityEvent{mEntity='null}.
            return "AppNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a SrvMsgNotifyEntity.
     */
    public static class SrvMsgNotifyEntityEvent implements IProtocolEntityEvent {

        public SrvMsgNotifyEntityEvent(SrvMsgNotifyEntity mEntity) {
            entity = mEntity;
        }

        public SrvMsgNotifyEntity entity;

        public SrvMsgNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives SrvMsgNotifyEntityEvent{mEntity='null}.
            return "SrvMsgNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an AtReadCountNotifyEntity. No count or other value is read from it here, and the
     * entity is only held and printed.
     */
    public static class AtReadCountNotifyEntityEvent implements IProtocolEntityEvent {

        public AtReadCountNotifyEntityEvent(AtReadCountNotifyEntity mEntity) {
            entity = mEntity;
        }

        public AtReadCountNotifyEntity entity;

        public AtReadCountNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives AtReadCountNotifyEntityEvent{mEntity='null}.
            return "AtReadCountNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MucChangeRoomTypeEntity, separate from RoomTypeChangeNotifyEntityEvent.
     */
    public static class MucChangeRoomTypeEntityEvent implements IProtocolEntityEvent {

        public MucChangeRoomTypeEntityEvent(MucChangeRoomTypeEntity mEntity) {
            entity = mEntity;
        }

        public MucChangeRoomTypeEntity entity;

        public MucChangeRoomTypeEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MucChangeRoomTypeEntityEvent{mEntity='null}.
            return "MucChangeRoomTypeEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a CommonValidateNotifyEntity.
     */
    public static class CommonValidateNotifyEntityEvent implements IProtocolEntityEvent {

        public CommonValidateNotifyEntityEvent(CommonValidateNotifyEntity mEntity) {
            entity = mEntity;
        }

        public CommonValidateNotifyEntity entity;

        public CommonValidateNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives CommonValidateNotifyEntityEvent{mEntity='null}.
            return "CommonValidateNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a SessionSettingNotifyEntity.
     */
    public static class SessionSettingNotifyEntityEvent implements IProtocolEntityEvent {

        public SessionSettingNotifyEntityEvent(SessionSettingNotifyEntity mEntity) {
            entity = mEntity;
        }

        public SessionSettingNotifyEntity entity;

        public SessionSettingNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives SessionSettingNotifyEntityEvent{mEntity='null}.
            return "SessionSettingNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a SessionGroupNotifyEntity.
     */
    public static class SessionGroupNotifyEntityEvent implements IProtocolEntityEvent {

        public SessionGroupNotifyEntityEvent(SessionGroupNotifyEntity mEntity) {
            entity = mEntity;
        }

        public SessionGroupNotifyEntity entity;

        public SessionGroupNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives SessionGroupNotifyEntityEvent{mEntity='null}.
            return "SessionGroupNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }


    /**
     * Wraps a MySessionsMultiResultEntity. It is independent of the Ding and Duu multi-result
     * events, which wrap different entity types.
     */
    public static class MySessionsMultiResultEntityEvent implements IProtocolEntityEvent {

        public MySessionsMultiResultEntityEvent(MySessionsMultiResultEntity mEntity) {
            entity = mEntity;
        }

        public MySessionsMultiResultEntity entity;

        public MySessionsMultiResultEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MySessionsMultiResultEntityEvent{mEntity='null}.
            return "MySessionsMultiResultEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a FriendChangeNotifyEntity.
     */
    public static class FriendChangeNotifyEntityEvent implements IProtocolEntityEvent {

        public FriendChangeNotifyEntityEvent(FriendChangeNotifyEntity mEntity) {
            entity = mEntity;
        }

        public FriendChangeNotifyEntity entity;

        public FriendChangeNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives FriendChangeNotifyEntityEvent{mEntity='null}.
            return "FriendChangeNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a NoticeReceiptEntity.
     */
    public static class NoticeReceiptEntityEvent implements IProtocolEntityEvent {

        public NoticeReceiptEntityEvent(NoticeReceiptEntity mEntity) {
            entity = mEntity;
        }

        public NoticeReceiptEntity entity;

        public NoticeReceiptEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives NoticeReceiptEntityEvent{mEntity='null}.
            return "NoticeReceiptEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a ReceiptEntity. The other receipt events wrap their own entity types, so this getter
     * returns only ReceiptEntity.
     */
    public static class ReceiptEntityEvent implements IProtocolEntityEvent {

        public ReceiptEntityEvent(ReceiptEntity mEntity) {
            entity = mEntity;
        }

        public ReceiptEntity entity;

        public ReceiptEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives ReceiptEntityEvent{mEntity='null}.
            return "ReceiptEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RedPacketReceiveMessageEntity.
     */
    public static class RedPacketReceiveMessageEntityEvent implements IProtocolEntityEvent {

        public RedPacketReceiveMessageEntityEvent(RedPacketReceiveMessageEntity mEntity) {
            entity = mEntity;
        }

        public RedPacketReceiveMessageEntity entity;

        public RedPacketReceiveMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RedPacketReceiveMessageEntityEvent{mEntity='null}.
            return "RedPacketReceiveMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a VideoRoomCallHandlingMessageEntity, separate from VideoRoomCallMessageEntityEvent.
     */
    public static class VideoRoomCallHandlingMessageEntityEvent implements IProtocolEntityEvent {

        public VideoRoomCallHandlingMessageEntityEvent(VideoRoomCallHandlingMessageEntity mEntity) {
            entity = mEntity;
        }

        public VideoRoomCallHandlingMessageEntity entity;

        public VideoRoomCallHandlingMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives VideoRoomCallHandlingMessageEntityEvent{mEntity='null}.
            return "VideoRoomCallHandlingMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a VideoRoomCallMessageEntity.
     */
    public static class VideoRoomCallMessageEntityEvent implements IProtocolEntityEvent {

        public VideoRoomCallMessageEntityEvent(VideoRoomCallMessageEntity mEntity) {
            entity = mEntity;
        }

        public VideoRoomCallMessageEntity entity;

        public VideoRoomCallMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives VideoRoomCallMessageEntityEvent{mEntity='null}.
            return "VideoRoomCallMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a LiveRoomMessageEntity.
     */
    public static class LiveRoomMessageEntityEvent implements IProtocolEntityEvent {

        public LiveRoomMessageEntityEvent(LiveRoomMessageEntity mEntity) {
            entity = mEntity;
        }

        public LiveRoomMessageEntity entity;

        public LiveRoomMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives LiveRoomMessageEntityEvent{mEntity='null}.
            return "LiveRoomMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a ScreenShotMessageEntity.
     */
    public static class ScreenShotMessageEntityEvent implements IProtocolEntityEvent {

        public ScreenShotMessageEntityEvent(ScreenShotMessageEntity mEntity) {
            entity = mEntity;
        }

        public ScreenShotMessageEntity entity;

        public ScreenShotMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives ScreenShotMessageEntityEvent{mEntity='null}.
            return "ScreenShotMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomJoinByRoomNumberMessageEntity. It is a different class from
     * RoomJoinMessageEntityEvent, and neither extends the other.
     */
    public static class RoomJoinByRoomNumberMessageEntityEvent implements IProtocolEntityEvent {

        public RoomJoinByRoomNumberMessageEntityEvent(RoomJoinByRoomNumberMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomJoinByRoomNumberMessageEntity entity;

        public RoomJoinByRoomNumberMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomJoinByRoomNumberMessageEntityEvent{mEntity='null}.
            return "RoomJoinByRoomNumberMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomNumberEnableSearchMessageEntity.
     */
    public static class RoomNumberEnableSearchMessageEntityEvent implements IProtocolEntityEvent {

        public RoomNumberEnableSearchMessageEntityEvent(RoomNumberEnableSearchMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomNumberEnableSearchMessageEntity entity;

        public RoomNumberEnableSearchMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomNumberEnableSearchMessageEntityEvent{mEntity='null}.
            return "RoomNumberEnableSearchMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomMemberChatStatusMessageEntity.
     */
    public static class RoomMemberChatStatusMessageEntityEvent implements IProtocolEntityEvent {

        public RoomMemberChatStatusMessageEntityEvent(RoomMemberChatStatusMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomMemberChatStatusMessageEntity entity;

        public RoomMemberChatStatusMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomMemberChatStatusMessageEntityEvent{mEntity='null}.
            return "RoomMemberChatStatusMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomModifyOwnerMessageEntity.
     */
    public static class RoomModifyOwnerMessageEntityEvent implements IProtocolEntityEvent {

        public RoomModifyOwnerMessageEntityEvent(RoomModifyOwnerMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomModifyOwnerMessageEntity entity;

        public RoomModifyOwnerMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomModifyOwnerMessageEntityEvent{mEntity='null}.
            return "RoomModifyOwnerMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomOwnerAuditNotifyEntity.
     */
    public static class RoomOwnerAuditNotifyEntityEvent implements IProtocolEntityEvent {

        public RoomOwnerAuditNotifyEntityEvent(RoomOwnerAuditNotifyEntity mEntity) {
            entity = mEntity;
        }

        public RoomOwnerAuditNotifyEntity entity;

        public RoomOwnerAuditNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomOwnerAuditNotifyEntityEvent{mEntity='null}.
            return "RoomOwnerAuditNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomChatDisableMessageEntity.
     */
    public static class RoomChatDisableMessageEntityEvent implements IProtocolEntityEvent {

        public RoomChatDisableMessageEntityEvent(RoomChatDisableMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomChatDisableMessageEntity entity;

        public RoomChatDisableMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomChatDisableMessageEntityEvent{mEntity='null}.
            return "RoomChatDisableMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MucRemoveRoomMemberEntity, the counterpart type to the one in
     * MucAddRoomMemberEntityEvent.
     */
    public static class MucRemoveRoomMemberEntityEvent implements IProtocolEntityEvent {

        public MucRemoveRoomMemberEntityEvent(MucRemoveRoomMemberEntity mEntity) {
            entity = mEntity;
        }

        public MucRemoveRoomMemberEntity entity;

        public MucRemoveRoomMemberEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MucRemoveRoomMemberEntityEvent{mEntity='null}.
            return "MucRemoveRoomMemberEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomGroupCardEnableMessageEntity.
     */
    public static class RoomGroupCardEnableMessageEntityEvent implements IProtocolEntityEvent {

        public RoomGroupCardEnableMessageEntityEvent(RoomGroupCardEnableMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomGroupCardEnableMessageEntity entity;

        public RoomGroupCardEnableMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomGroupCardEnableMessageEntityEvent{mEntity='null}.
            return "RoomGroupCardEnableMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomCopyForwardEnableMessageEntity.
     */
    public static class RoomCopyForwardEnableMessageEntityEvent implements IProtocolEntityEvent {

        public RoomCopyForwardEnableMessageEntityEvent(RoomCopyForwardEnableMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomCopyForwardEnableMessageEntity entity;

        public RoomCopyForwardEnableMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomCopyForwardEnableMessageEntityEvent{mEntity='null}.
            return "RoomCopyForwardEnableMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomWatermarkEnableMessageEntity. It is separate from
     * MeetingWatermarkSettingMessageEntityEvent, which wraps a different type.
     */
    public static class RoomWatermarkEnableMessageEntityEvent implements IProtocolEntityEvent {

        public RoomWatermarkEnableMessageEntityEvent(RoomWatermarkEnableMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomWatermarkEnableMessageEntity entity;

        public RoomWatermarkEnableMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomWatermarkEnableMessageEntityEvent{mEntity='null}.
            return "RoomWatermarkEnableMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingKickMessageEntity. It is distinct from MeetingKickShareScreenEvent, so the
     * two are told apart by class.
     */
    public static class MeetingKickMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingKickMessageEntityEvent(MeetingKickMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingKickMessageEntity entity;

        public MeetingKickMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingKickMessageEntityEvent{mEntity='null}.
            return "MeetingKickMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingJoinMessageEntity, separate from MeetingJoinRspMessageEntityEvent.
     */
    public static class MeetingJoinMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingJoinMessageEntityEvent(MeetingJoinMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingJoinMessageEntity entity;

        public MeetingJoinMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingJoinMessageEntityEvent{mEntity='null}.
            return "MeetingJoinMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingDismissMessageEntity.
     */
    public static class MeetingDismissMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingDismissMessageEntityEvent(MeetingDismissMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingDismissMessageEntity entity;

        public MeetingDismissMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingDismissMessageEntityEvent{mEntity='null}.
            return "MeetingDismissMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingChangeSpeakerMessageEntity.
     */
    public static class MeetingChangeSpeakerMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingChangeSpeakerMessageEntityEvent(MeetingChangeSpeakerMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingChangeSpeakerMessageEntity entity;

        public MeetingChangeSpeakerMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout: MeetingChangeSpeakerMessageEntityEvent{mEntity=null} for a null
            // entity.
            return "MeetingChangeSpeakerMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingLiveStatusChangedMessageEntity.
     */
    public static class MeetingLiveStatusChangedMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingLiveStatusChangedMessageEntityEvent(MeetingLiveStatusChangedMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingLiveStatusChangedMessageEntity entity;

        public MeetingLiveStatusChangedMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout: MeetingLiveStatusChangedMessageEntityEvent{mEntity=null} for a null
            // entity.
            return "MeetingLiveStatusChangedMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingTransferMessageEntity.
     */
    public static class MeetingTransferMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingTransferMessageEntityEvent(MeetingTransferMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingTransferMessageEntity entity;

        public MeetingTransferMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingTransferMessageEntityEvent{mEntity='null}.
            return "MeetingTransferMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingPasswordSettingMessageEntity. Its toString prints whatever the entity's own
     * toString returns, so the log text depends entirely on that class.
     */
    public static class MeetingPasswordSettingMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingPasswordSettingMessageEntityEvent(MeetingPasswordSettingMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingPasswordSettingMessageEntity entity;

        public MeetingPasswordSettingMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, for example MeetingPasswordSettingMessageEntityEvent{mEntity=null}.
            return "MeetingPasswordSettingMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingLockMessageEntity.
     */
    public static class MeetingLockMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingLockMessageEntityEvent(MeetingLockMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingLockMessageEntity entity;

        public MeetingLockMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingLockMessageEntityEvent{mEntity='null}.
            return "MeetingLockMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingFreeTalkSettingMessageEntity.
     */
    public static class MeetingFreeTalkSettingMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingFreeTalkSettingMessageEntityEvent(MeetingFreeTalkSettingMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingFreeTalkSettingMessageEntity entity;

        public MeetingFreeTalkSettingMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, for example MeetingFreeTalkSettingMessageEntityEvent{mEntity=null}.
            return "MeetingFreeTalkSettingMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingWatermarkSettingMessageEntity.
     */
    public static class MeetingWatermarkSettingMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingWatermarkSettingMessageEntityEvent(MeetingWatermarkSettingMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingWatermarkSettingMessageEntity entity;

        public MeetingWatermarkSettingMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, for example
            // MeetingWatermarkSettingMessageEntityEvent{mEntity=null}.
            return "MeetingWatermarkSettingMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingMemberStatusChangeMessageEntity.
     */
    public static class MeetingMemberStatusChangeMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingMemberStatusChangeMessageEntityEvent(MeetingMemberStatusChangeMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingMemberStatusChangeMessageEntity entity;

        public MeetingMemberStatusChangeMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingMemberStatusChangeMessageEntityEvent{mEntity='null}.
            return "MeetingMemberStatusChangeMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingExitMessageEntity.
     */
    public static class MeetingExitMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingExitMessageEntityEvent(MeetingExitMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingExitMessageEntity entity;

        public MeetingExitMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingExitMessageEntityEvent{mEntity='null}.
            return "MeetingExitMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingInviteMessageEntity, separate from MeetingInviteShareScreenEvent.
     */
    public static class MeetingInviteMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingInviteMessageEntityEvent(MeetingInviteMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingInviteMessageEntity entity;

        public MeetingInviteMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingInviteMessageEntityEvent{mEntity='null}.
            return "MeetingInviteMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingScreenShareMessageEntity.
     */
    public static class MeetingScreenShareMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingScreenShareMessageEntityEvent(MeetingScreenShareMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingScreenShareMessageEntity entity;

        public MeetingScreenShareMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, for example MeetingScreenShareMessageEntityEvent{mEntity=null}.
            return "MeetingScreenShareMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingCreateRspEntity.
     */
    public static class MeetingCreateRspEntityEvent implements IProtocolEntityEvent {

        public MeetingCreateRspEntityEvent(MeetingCreateRspEntity mEntity) {
            entity = mEntity;
        }

        public MeetingCreateRspEntity entity;

        public MeetingCreateRspEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingCreateRspEntityEvent{mEntity='null}.
            return "MeetingCreateRspEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingJoinRspMessageEntity.
     */
    public static class MeetingJoinRspMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingJoinRspMessageEntityEvent(MeetingJoinRspMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingJoinRspMessageEntity entity;

        public MeetingJoinRspMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingJoinRspMessageEntityEvent{mEntity='null}.
            return "MeetingJoinRspMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingRoomMessageEntity.
     */
    public static class MeetingRoomMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingRoomMessageEntityEvent(MeetingRoomMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingRoomMessageEntity entity;

        public MeetingRoomMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, for example MeetingRoomMessageEntityEvent{mEntity=null}.
            return "MeetingRoomMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingP2PCallMessageEntity. The P2P events are four unrelated classes, each tied to
     * its own entity type.
     */
    public static class MeetingP2PCallMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingP2PCallMessageEntityEvent(MeetingP2PCallMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingP2PCallMessageEntity entity;

        public MeetingP2PCallMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingP2PCallMessageEntityEvent{mEntity='null}.
            return "MeetingP2PCallMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingP2PCallHandlingMessageEntity.
     */
    public static class MeetingP2PCallHandlingMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingP2PCallHandlingMessageEntityEvent(MeetingP2PCallHandlingMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingP2PCallHandlingMessageEntity entity;

        public MeetingP2PCallHandlingMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingP2PCallHandlingMessageEntityEvent{mEntity='null}.
            return "MeetingP2PCallHandlingMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingP2PStatusChangeMessageEntity.
     */
    public static class MeetingP2PStatusChangeMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingP2PStatusChangeMessageEntityEvent(MeetingP2PStatusChangeMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingP2PStatusChangeMessageEntity entity;

        public MeetingP2PStatusChangeMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingP2PStatusChangeMessageEntityEvent{mEntity='null}.
            return "MeetingP2PStatusChangeMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingP2PTypeChangeMessageEntity.
     */
    public static class MeetingP2PTypeChangeMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingP2PTypeChangeMessageEntityEvent(MeetingP2PTypeChangeMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingP2PTypeChangeMessageEntity entity;

        public MeetingP2PTypeChangeMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, unlike the other three P2P events:
            // MeetingP2PTypeChangeMessageEntityEvent{mEntity=null}.
            return "MeetingP2PTypeChangeMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps an AgentSessionTransferMessageEntity. The four AgentSession events differ only in the
     * entity type they hold.
     */
    public static class AgentSessionTransferMessageEntityEvent implements IProtocolEntityEvent {

        public AgentSessionTransferMessageEntityEvent(AgentSessionTransferMessageEntity mEntity) {
            entity = mEntity;
        }

        public AgentSessionTransferMessageEntity entity;

        public AgentSessionTransferMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives AgentSessionTransferMessageEntityEvent{mEntity='null}.
            return "AgentSessionTransferMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an AgentSessionInvitedMessageEntity.
     */
    public static class AgentSessionInvitedMessageEntityEvent implements IProtocolEntityEvent {

        public AgentSessionInvitedMessageEntityEvent(AgentSessionInvitedMessageEntity mEntity) {
            entity = mEntity;
        }

        public AgentSessionInvitedMessageEntity entity;

        public AgentSessionInvitedMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives AgentSessionInvitedMessageEntityEvent{mEntity='null}.
            return "AgentSessionInvitedMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an AgentSessionCloseMessageEntity.
     */
    public static class AgentSessionCloseMessageEntityEvent implements IProtocolEntityEvent {

        public AgentSessionCloseMessageEntityEvent(AgentSessionCloseMessageEntity mEntity) {
            entity = mEntity;
        }

        public AgentSessionCloseMessageEntity entity;

        public AgentSessionCloseMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives AgentSessionCloseMessageEntityEvent{mEntity='null}.
            return "AgentSessionCloseMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an AgentSessionTimeoutMessageEntity.
     */
    public static class AgentSessionTimeoutMessageEntityEvent implements IProtocolEntityEvent {

        public AgentSessionTimeoutMessageEntityEvent(AgentSessionTimeoutMessageEntity mEntity) {
            entity = mEntity;
        }

        public AgentSessionTimeoutMessageEntity entity;

        public AgentSessionTimeoutMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives AgentSessionTimeoutMessageEntityEvent{mEntity='null}.
            return "AgentSessionTimeoutMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingChangeHostMessageEntity.
     */
    public static class MeetingChangeHostMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingChangeHostMessageEntityEvent(MeetingChangeHostMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingChangeHostMessageEntity entity;

        public MeetingChangeHostMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, for example MeetingChangeHostMessageEntityEvent{mEntity=null}.
            return "MeetingChangeHostMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingApplySpeakMessageEntity.
     */
    public static class MeetingApplySpeakMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingApplySpeakMessageEntityEvent(MeetingApplySpeakMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingApplySpeakMessageEntity entity;

        public MeetingApplySpeakMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // Unquoted layout, for example MeetingApplySpeakMessageEntityEvent{mEntity=null}.
            return "MeetingApplySpeakMessageEntityEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    /**
     * Wraps a MeetingMuteAudioMessageEntity.
     */
    public static class MeetingMuteAudioMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingMuteAudioMessageEntityEvent(MeetingMuteAudioMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingMuteAudioMessageEntity entity;

        public MeetingMuteAudioMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingMuteAudioMessageEntityEvent{mEntity='null}.
            return "MeetingMuteAudioMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingCallHandlingMessageEntity.
     */
    public static class MeetingCallHandlingMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingCallHandlingMessageEntityEvent(MeetingCallHandlingMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingCallHandlingMessageEntity entity;

        public MeetingCallHandlingMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingCallHandlingMessageEntityEvent{mEntity='null}.
            return "MeetingCallHandlingMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingCallMessageEntity. MeetingCallV2MessageEntityEvent is a separate class, so a
     * check for this one never matches a V2 event.
     */
    public static class MeetingCallMessageEntityEvent implements IProtocolEntityEvent {

        public MeetingCallMessageEntityEvent(MeetingCallMessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingCallMessageEntity entity;

        public MeetingCallMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingCallMessageEntityEvent{mEntity='null}.
            return "MeetingCallMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MeetingCallV2MessageEntity.
     */
    public static class MeetingCallV2MessageEntityEvent implements IProtocolEntityEvent {

        public MeetingCallV2MessageEntityEvent(MeetingCallV2MessageEntity mEntity) {
            entity = mEntity;
        }

        public MeetingCallV2MessageEntity entity;

        public MeetingCallV2MessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MeetingCallV2MessageEntityEvent{mEntity='null}.
            return "MeetingCallV2MessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a PresenceEntity, but its getter is typed more broadly than the field.
     */
    public static class PresenceEntityEvent implements IProtocolEntityEvent {

        public PresenceEntityEvent(PresenceEntity mEntity) {
            entity = mEntity;
        }

        /**
         * Typed as PresenceEntity, so reading this field directly gives the specific type without
         * a cast.
         */
        public PresenceEntity entity;

        /**
         * Declared to return ProtocolEntity, which compiles only because PresenceEntity is
         * assignable to ProtocolEntity. Callers needing PresenceEntity members must cast the
         * result or read the field.
         */
        public ProtocolEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives PresenceEntityEvent{mEntity='null}.
            return "PresenceEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a ChangeVcardEntity.
     */
    public static class ChangeVcardEntityEvent implements IProtocolEntityEvent {

        public ChangeVcardEntityEvent(ChangeVcardEntity mEntity) {
            entity = mEntity;
        }

        public ChangeVcardEntity entity;

        public ChangeVcardEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives ChangeVcardEntityEvent{mEntity='null}.
            return "ChangeVcardEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a PassthroughMessageEntity. The entity is printed, not read, so its payload is not
     * inspected here.
     */
    public static class PassthroughMessageEntityEvent implements IProtocolEntityEvent {

        public PassthroughMessageEntityEvent(PassthroughMessageEntity mEntity) {
            entity = mEntity;
        }

        public PassthroughMessageEntity entity;

        public PassthroughMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // The prefix is PassthroughMessageEntity{ rather than the class name, so a null entity
            // logs as PassthroughMessageEntity{mEntity='null}. Search logs for that label, not for
            // PassthroughMessageEntityEvent.
            return "PassthroughMessageEntity{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MessageEntity, and getEntity returns it typed as MessageEntity.
     */
    public static class MessageEntityEvent implements IProtocolEntityEvent {

        public MessageEntityEvent(MessageEntity mEntity) {
            entity = mEntity;
        }

        public MessageEntity entity;

        public MessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MessageEntityEvent{mEntity='null}.
            return "MessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps an InputtingEntity.
     */
    public static class InputtingEntityEvent implements IProtocolEntityEvent {

        public InputtingEntityEvent(InputtingEntity mEntity) {
            entity = mEntity;
        }

        public InputtingEntity entity;

        public InputtingEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives InputtingEntityEvent{mEntity='null}.
            return "InputtingEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MailMessageEntity.
     */
    public static class MailMessageEntityEvent implements IProtocolEntityEvent {

        public MailMessageEntityEvent(MailMessageEntity mEntity) {
            entity = mEntity;
        }

        public MailMessageEntity entity;

        public MailMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MailMessageEntityEvent{mEntity='null}.
            return "MailMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a BurnControlMessageEntity.
     */
    public static class BurnControlMessageEntityEvent implements IProtocolEntityEvent {

        public BurnControlMessageEntityEvent(BurnControlMessageEntity mEntity) {
            entity = mEntity;
        }

        public BurnControlMessageEntity entity;

        public BurnControlMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives BurnControlMessageEntityEvent{mEntity='null}.
            return "BurnControlMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MucAddRoomMemberEntity.
     */
    public static class MucAddRoomMemberEntityEvent implements IProtocolEntityEvent {

        public MucAddRoomMemberEntityEvent(MucAddRoomMemberEntity mEntity) {
            entity = mEntity;
        }

        public MucAddRoomMemberEntity entity;

        public MucAddRoomMemberEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MucAddRoomMemberEntityEvent{mEntity='null}.
            return "MucAddRoomMemberEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MucTransferAuthorityEntity.
     */
    public static class MucTransferAuthorityEntityEvent implements IProtocolEntityEvent {

        public MucTransferAuthorityEntityEvent(MucTransferAuthorityEntity mEntity) {
            entity = mEntity;
        }

        public MucTransferAuthorityEntity entity;

        public MucTransferAuthorityEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MucTransferAuthorityEntityEvent{mEntity='null}.
            return "MucTransferAuthorityEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MucUpdateSubjectEntity.
     */
    public static class MucUpdateSubjectEntityEvent implements IProtocolEntityEvent {

        public MucUpdateSubjectEntityEvent(MucUpdateSubjectEntity mEntity) {
            entity = mEntity;
        }

        public MucUpdateSubjectEntity entity;

        public MucUpdateSubjectEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MucUpdateSubjectEntityEvent{mEntity='null}.
            return "MucUpdateSubjectEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a MucDestroyRoomEntity.
     */
    public static class MucDestroyRoomEntityEvent implements IProtocolEntityEvent {

        public MucDestroyRoomEntityEvent(MucDestroyRoomEntity mEntity) {
            entity = mEntity;
        }

        public MucDestroyRoomEntity entity;

        public MucDestroyRoomEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives MucDestroyRoomEntityEvent{mEntity='null}.
            return "MucDestroyRoomEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomJoinMessageEntity.
     */
    public static class RoomJoinMessageEntityEvent implements IProtocolEntityEvent {

        public RoomJoinMessageEntityEvent(RoomJoinMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomJoinMessageEntity entity;

        public RoomJoinMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomJoinMessageEntityEvent{mEntity='null}.
            return "RoomJoinMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomQrEnableMessageEntity, separate from VtQrEnableNotifyEntityEvent.
     */
    public static class RoomQrEnableMessageEntityEvent implements IProtocolEntityEvent {

        public RoomQrEnableMessageEntityEvent(RoomQrEnableMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomQrEnableMessageEntity entity;

        public RoomQrEnableMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomQrEnableMessageEntityEvent{mEntity='null}.
            return "RoomQrEnableMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomValidateEnableMessageEntity, separate from VtValidateEnableNotifyEntityEvent.
     */
    public static class RoomValidateEnableMessageEntityEvent implements IProtocolEntityEvent {

        public RoomValidateEnableMessageEntityEvent(RoomValidateEnableMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomValidateEnableMessageEntity entity;

        public RoomValidateEnableMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomValidateEnableMessageEntityEvent{mEntity='null}.
            return "RoomValidateEnableMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a VtQrEnableNotifyEntity.
     */
    public static class VtQrEnableNotifyEntityEvent implements IProtocolEntityEvent {

        public VtQrEnableNotifyEntityEvent(VtQrEnableNotifyEntity mEntity) {
            entity = mEntity;
        }

        public VtQrEnableNotifyEntity entity;

        public VtQrEnableNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives VtQrEnableNotifyEntityEvent{mEntity='null}.
            return "VtQrEnableNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a VtValidateEnableNotifyEntity.
     */
    public static class VtValidateEnableNotifyEntityEvent implements IProtocolEntityEvent {

        public VtValidateEnableNotifyEntityEvent(VtValidateEnableNotifyEntity mEntity) {
            entity = mEntity;
        }

        public VtValidateEnableNotifyEntity entity;

        public VtValidateEnableNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives VtValidateEnableNotifyEntityEvent{mEntity='null}.
            return "VtValidateEnableNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a DingReceiptEntity, separate from DuuReceiptEntityEvent.
     */
    public static class DingReceiptEntityEvent implements IProtocolEntityEvent {

        public DingReceiptEntityEvent(DingReceiptEntity mEntity) {
            entity = mEntity;
        }

        public DingReceiptEntity entity;

        public DingReceiptEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives DingReceiptEntityEvent{mEntity='null}.
            return "DingReceiptEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a DingReplyEntity.
     */
    public static class DingReplyEntityEvent implements IProtocolEntityEvent {

        public DingReplyEntityEvent(DingReplyEntity mEntity) {
            entity = mEntity;
        }

        public DingReplyEntity entity;

        public DingReplyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives DingReplyEntityEvent{mEntity='null}.
            return "DingReplyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a NewDingSessionNotifyEntity.
     */
    public static class NewDingSessionNotifyEntityEvent implements IProtocolEntityEvent {

        public NewDingSessionNotifyEntityEvent(NewDingSessionNotifyEntity mEntity) {
            entity = mEntity;
        }

        public NewDingSessionNotifyEntity entity;

        public NewDingSessionNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives NewDingSessionNotifyEntityEvent{mEntity='null}.
            return "NewDingSessionNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a DingConfirmNotifyEntity.
     */
    public static class DingConfirmNotifyEntityEvent implements IProtocolEntityEvent {

        public DingConfirmNotifyEntityEvent(DingConfirmNotifyEntity mEntity) {
            entity = mEntity;
        }

        public DingConfirmNotifyEntity entity;

        public DingConfirmNotifyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives DingConfirmNotifyEntityEvent{mEntity='null}.
            return "DingConfirmNotifyEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Wraps a RoomMemberAtAllDisableMessageEntity.
     */
    public static class RoomMemberAtAllDisableMessageEntityEvent implements IProtocolEntityEvent {

        public RoomMemberAtAllDisableMessageEntityEvent(RoomMemberAtAllDisableMessageEntity mEntity) {
            entity = mEntity;
        }

        public RoomMemberAtAllDisableMessageEntity entity;

        public RoomMemberAtAllDisableMessageEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            // A null entity gives RoomMemberAtAllDisableMessageEntityEvent{mEntity='null}.
            return "RoomMemberAtAllDisableMessageEntityEvent{" +
                    "mEntity='" + entity + "}";
        }
    }

    /**
     * Pairs a numeric status with an optional ProtocolEntity. Unlike the other events here, both
     * values have setters, so one instance can be updated in place instead of being rebuilt.
     */
    public static class ImConnectionStatusEvent implements IProtocolEntityEvent {
        /**
         * Holds whatever int the caller passes. Nothing in this class gives the numbers any
         * meaning or checks their range.
         */
        public int status;
        /**
         * Typed as the general ProtocolEntity, so any value assignable to that type fits. Callers
         * needing a specific subtype must cast.
         */
        public ProtocolEntity entity;

        /**
         * Assigns both arguments as given. A null entity is accepted and is later printed as null.
         */
        public ImConnectionStatusEvent(int status, ProtocolEntity entity) {
            this.status = status;
            this.entity = entity;
        }

        public ProtocolEntity getEntity() {
            return entity;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Replaces the held entity. Code that kept this event sees the new value on its next
         * getEntity call.
         */
        public void setEntity(ProtocolEntity entity) {
            this.entity = entity;
        }

        /**
         * Overwrites the status with no check, so any int is accepted.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public String toString() {
            // Prints both values in order, for example status 3 and a null entity give
            // ImConnectionStatusEvent{mStatus=3, mEntity=null}.
            return "ImConnectionStatusEvent{" +
                    "mStatus=" + status +
                    ", mEntity=" + entity +
                    '}';
        }
    }
}
