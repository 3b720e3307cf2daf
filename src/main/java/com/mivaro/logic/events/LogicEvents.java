/*
 * Defines the payload types for logic events, each a nested public static class that wraps the
 * data for one kind of notification: a list of staff, session or user ids, a pushed server entity,
 * a passthrough payload, a few plain values, or nothing at all. Construction stores the given
 * references as they are, with no copying, validation or null check. The public, non-final fields
 * can be read or reassigned directly, so the creator of an event and everything that later reads
 * it share the same objects. Types with no fields carry meaning only through their class. Some
 * classes implement IBaseEvent and others do not, so only the first group can be held through an
 * IBaseEvent reference. Each toString builds a text dump from the fields, using each payload's own
 * toString.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.http.QuickAccessEntity;
import com.mivaro.imengine.entity.tcp.MeetingApplySpeakMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeHostMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingChangeSpeakerMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingCreateRspEntity;
import com.mivaro.imengine.entity.tcp.MeetingDismissMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingExitMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingFreeTalkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingInviteMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingJoinRspMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingKickMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLiveStatusChangedMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingLockMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMemberStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingMuteAudioMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PCallMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingP2PTypeChangeMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingPasswordSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingScreenShareMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingTransferMessageEntity;
import com.mivaro.imengine.entity.tcp.MeetingWatermarkSettingMessageEntity;
import com.mivaro.imengine.entity.tcp.MessageEntity;
import com.mivaro.imengine.entity.tcp.RemindLaterNotifyEntity;
import com.mivaro.imengine.entity.tcp.RoomOwnerAuditNotifyEntity;
import com.mivaro.imengine.entity.tcp.ServiceApplyStatusNotifyEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCallHandlingMessageEntity;
import com.mivaro.imengine.entity.tcp.VideoRoomCallMessageEntity;
import com.mivaro.imengine.entity.tcp.VtQrEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.VtValidateEnableNotifyEntity;
import com.mivaro.imengine.entity.tcp.WorkTaskNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.PreLiveMessageJex;
import com.mivaro.imengine.entity.tcp.ext.PreMeetingMessageJex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomAnswerMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomApplySpeakMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomBarrageMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeLiveSettingMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeMuteMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangePushMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomChangeSpeakerMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomDismissMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomJoinMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomKickMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomLikeMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomLockMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomQuestionMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomRewardMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTotalMembersMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomTransferMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkbenchAppBean;

import java.util.ArrayList;

/**
 * 逻辑事件类
 */
public class LogicEvents {

    /**
     * 简单的多人选择事件
     */
    public static class SimpleSelectMemberEvent {

        /**
         * Holds the caller's list instance, not a copy. Staff added to or removed from that list
         * after construction show up in every reader of this event. The field is public and
         * non-final, so it can also be swapped for another list, or set to null, after the event
         * is built.
         */
        public ArrayList<SmallStaffBean> staffBeans;

        /**
         * Takes null or an empty list without complaint, so readers of the event must handle both
         * cases.
         */
        public SimpleSelectMemberEvent(ArrayList<SmallStaffBean> staffBeans) {
            this.staffBeans = staffBeans;
        }

        /**
         * Returns the same live list that the constructor received. Edits made through the
         * returned list reach the sender and any other reader.
         */
        public ArrayList<SmallStaffBean> getStaffBeans() {
            return staffBeans;
        }

        @Override
        public String toString() {
            // ArrayList.toString prints each SmallStaffBean through its own toString. An empty
            // list gives "SimpleSelectMemberEvent{staffBeans=[]}", and a null field gives
            // "staffBeans=null" rather than throwing.
            return "SimpleSelectMemberEvent{" +
                    "staffBeans=" + staffBeans +
                    '}';
        }
    }

    /**
     * 日历的参与人信息
     */
    public static class CalendarParticipantEvent {

        /**
         * Keeps the same sharing rule as the member-selection event: the list is stored by
         * reference and is neither copied nor checked for duplicates.
         */
        public ArrayList<SmallStaffBean> participantStaffs;

        /**
         * A null list is stored as is, so getParticipantStaffs can return null.
         */
        public CalendarParticipantEvent(ArrayList<SmallStaffBean> participantStaffs) {
            this.participantStaffs = participantStaffs;
        }

        public ArrayList<SmallStaffBean> getParticipantStaffs() {
            return participantStaffs;
        }

        @Override
        public String toString() {
            // For a list of two beans the output is
            // "CalendarParticipantEvent{participantStaffs=[x, y]}", where x and y are whatever
            // each bean's toString yields.
            return "CalendarParticipantEvent{" +
                    "participantStaffs=" + participantStaffs +
                    '}';
        }
    }

    /**
     * 日历提醒的消息事件
     */
    public static class CalenderRemindEvent {

        /**
         * The class has no fields, so a reader can react only to its type, and every instance
         * prints the same fixed text.
         */
        @Override
        public String toString() {
            // StringBuffer here joins two constants, so the result is always
            // "CalenderRemindEvent{}".
            return new StringBuffer("CalenderRemindEvent{")
                    .append('}').toString();
        }
    }

    /**
     * 预会议提醒逻辑
     */
    public static class PreMeetingRemindEvent {
        /**
         * Reference to the pre-meeting payload exactly as passed in. Null is accepted and stored.
         */
        public PreMeetingMessageJex mMessageJex;

        /**
         * Does no work beyond the assignment, so the payload is shared with the code that created
         * it.
         */
        public PreMeetingRemindEvent(PreMeetingMessageJex messageJex) {
            mMessageJex = messageJex;
        }

        public PreMeetingMessageJex getMessageJex() {
            return mMessageJex;
        }

        @Override
        public String toString() {
            // StringBuffer.append(Object) writes "null" for a null payload. A null payload
            // therefore prints as "PreMeetingRemindEvent{mMessageJex=null}" instead of raising an
            // exception.
            return new StringBuffer("PreMeetingRemindEvent{")
                    .append("mMessageJex=").append(mMessageJex)
                    .append('}').toString();
        }
    }

    /**
     * 预直播提醒逻辑
     */
    public static class PreLiveRemindEvent {
        /**
         * The live-reminder counterpart of the pre-meeting event, holding a PreLiveMessageJex
         * reference in the same unchecked way.
         */
        public PreLiveMessageJex mMessageJex;

        public PreLiveRemindEvent(PreLiveMessageJex messageJex) {
            mMessageJex = messageJex;
        }

        public PreLiveMessageJex getMessageJex() {
            return mMessageJex;
        }

        @Override
        public String toString() {
            // Built the same way as the pre-meeting output, and a null payload likewise prints as
            // "mMessageJex=null".
            return new StringBuffer("PreLiveRemindEvent{")
                    .append("mMessageJex=").append(mMessageJex)
                    .append('}').toString();
        }
    }


    /**
     * 接收关注消息
     */
    public static class ReceiveAttentionMessageEvent {

        /**
         * QuickAccessEntity is also the payload of ReceiveAtMeMessageEvent below. The two classes
         * have the same shape, so a reader tells the cases apart by event class, not by field
         * content.
         */
        public QuickAccessEntity mEntity;

        /**
         * Stores the entity without copying it, so later changes to that entity object are visible
         * through this event.
         */
        public ReceiveAttentionMessageEvent(QuickAccessEntity entity) {
            mEntity = entity;
        }

        public QuickAccessEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // String concatenation calls the entity's toString, or writes "null" when the field is
            // null.
            return "ReceiveAttentionMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收at消息
     */

    public static class ReceiveAtMeMessageEvent {

        /**
         * Same payload type as the attention event above; only the class name separates the two
         * cases.
         */
        public QuickAccessEntity mEntity;

        public ReceiveAtMeMessageEvent(QuickAccessEntity entity) {
            mEntity = entity;
        }

        public QuickAccessEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Prints the entity under the label mEntity, for example
            // "ReceiveAtMeMessageEvent{mEntity=null}" for an event built with null.
            return "ReceiveAtMeMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 刷新@我会话 全部
     */

    public static class UpdateAllAtMeSessionEvent implements IBaseEvent {

        /**
         * Session ids as a shared list. Duplicates and ordering are kept exactly as the caller
         * supplied them, because nothing here filters or sorts the list.
         */
        public ArrayList<String> mSessionIds;

        /**
         * Unlike the remove and add at-me events below, this one carries the full set of ids it
         * refers to.
         */
        public UpdateAllAtMeSessionEvent(ArrayList<String> sessionIds) {
            mSessionIds = sessionIds;
        }

        public ArrayList<String> getSessionIds() {
            return mSessionIds;
        }

        @Override
        public String toString() {
            // Two ids "a" and "b" print as "UpdateAllAtMeSessionEvent{mSessionIds=[a, b]}".
            return "UpdateAllAtMeSessionEvent{" +
                    "mSessionIds=" + mSessionIds +
                    '}';
        }
    }

    /**
     * 移除@我会话
     */

    public static class RemoveAtMeSessionEvent implements IBaseEvent {

        /**
         * Has no fields, so this event does not say which session it concerns; it only signals by
         * its type. The output is always "RemoveAtMeSessionEvent{}".
         */
        @Override
        public String toString() {
            return "RemoveAtMeSessionEvent{" +
                    '}';
        }
    }

    /**
     * 添加特别关注的@我会话
     */

    public static class AddSpecialAtSessionEvent implements IBaseEvent {

        /**
         * A field-less marker like the other add and remove session events, so it always prints
         * "AddSpecialAtSessionEvent{}".
         */
        @Override
        public String toString() {
            return "AddSpecialAtSessionEvent{" +
                    '}';
        }
    }

    /**
     * 添加@我会话
     */

    public static class AddAtMeSessionEvent implements IBaseEvent {
        /**
         * Carries no session id either, so readers learn only that the event happened.
         */
        @Override
        public String toString() {
            return "AddAtMeSessionEvent{" +
                    '}';
        }
    }

    /**
     * 刷新特别关注会话列表 全部
     */

    public static class UpdateAllAttentionSessionEvent implements IBaseEvent {

        /**
         * List of attention-session ids, shared by reference with the caller, like the at-me
         * refresh event.
         */
        public ArrayList<String> mSessionIds;

        /**
         * A null list is accepted, so getSessionIds may return null.
         */
        public UpdateAllAttentionSessionEvent(ArrayList<String> sessionIds) {
            mSessionIds = sessionIds;
        }

        public ArrayList<String> getSessionIds() {
            return mSessionIds;
        }

        @Override
        public String toString() {
            // ArrayList renders its elements in order, so the printed ids follow the list order
            // exactly.
            return "UpdateAllAttentionSessionEvent{" +
                    "mSessionIds=" + mSessionIds +
                    '}';
        }
    }

    /**
     * 移除特别关注会话
     */

    public static class RemoveAttentionSessionEvent implements IBaseEvent {

        /**
         * Marker with no payload; any detail about which session was removed is not part of this
         * event.
         */
        @Override
        public String toString() {
            return "RemoveAttentionSessionEvent{" +
                    '}';
        }
    }

    /**
     * 添加特别关注的会话
     */

    public static class AddAttentionSessionEvent implements IBaseEvent {

        /**
         * Marker with no payload; it prints the fixed text "AddAttentionSessionEvent{}".
         */
        @Override
        public String toString() {
            return "AddAttentionSessionEvent{" +
                    '}';
        }
    }

    /**
     * 刷新特别关注的人 全部
     */

    public static class UpdateAllAttentionPeopleEvent implements IBaseEvent {

        /**
         * User ids held as the caller's own list. Appending to that list later changes what
         * readers see.
         */
        public ArrayList<String> mUids;

        /**
         * Neither copies nor checks the list, so an empty list and a null both pass through.
         */
        public UpdateAllAttentionPeopleEvent(ArrayList<String> uids) {
            mUids = uids;
        }

        public ArrayList<String> getUids() {
            return mUids;
        }

        @Override
        public String toString() {
            // Prints the ids under mUids, for example "UpdateAllAttentionPeopleEvent{mUids=[]}"
            // for an empty list.
            return "UpdateAllAttentionPeopleEvent{" +
                    "mUids=" + mUids +
                    '}';
        }
    }

    /**
     * 移除特别关注的人
     */

    public static class RemoveAttentionPeopleEvent implements IBaseEvent {

        /**
         * Field-less, so it signals a removal without naming the person.
         */
        @Override
        public String toString() {
            return "RemoveAttentionPeopleEvent{" +
                    '}';
        }
    }

    /**
     * 添加特别关注的人
     */

    public static class AddAttentionPeopleEvent implements IBaseEvent {

        /**
         * Field-less, so it signals an addition without naming the person.
         */
        @Override
        public String toString() {
            return "AddAttentionPeopleEvent{" +
                    '}';
        }
    }

    /**
     * 大表情包单项下载失败事件
     */

    public static class EmojiPacketDownloadFailureEvent implements IBaseEvent {

        /**
         * The packet id is an immutable String, so unlike the list payloads its content cannot
         * change after posting, though the public field itself can be reassigned.
         */
        public String mPacketId;

        /**
         * Any string, including null or an empty one, is stored without a check.
         */
        public EmojiPacketDownloadFailureEvent(String packetId) {
            mPacketId = packetId;
        }

        public String getPacketId() {
            return mPacketId;
        }

        @Override
        public String toString() {
            // The id is wrapped in single quotes. Packet "p1" prints as
            // "EmojiPacketDownloadFailureEvent{mPacketId='p1'}", and a null id prints as
            // mPacketId='null'.
            return "EmojiPacketDownloadFailureEvent{" +
                    "mPacketId='" + mPacketId + '\'' +
                    '}';
        }
    }

    /**
     * 大表情包单项下载进度事件
     */

    public static class EmojiPacketDownloadProgressEvent implements IBaseEvent {

        /**
         * Same id role as in the failure event above, so both events can be matched on this value.
         */
        public String mPacketId;
        /**
         * The emoji ids passed by the caller, shared by reference rather than copied.
         */
        public ArrayList<String> mNeedDownloadEmojiIds;

        /**
         * The packet id and the id list are independent arguments; nothing checks that the ids
         * belong to that packet.
         */
        public EmojiPacketDownloadProgressEvent(String packetId, ArrayList<String> needDownloadEmojiIds) {
            mPacketId = packetId;
            mNeedDownloadEmojiIds = needDownloadEmojiIds;
        }

        /**
         * Returns the live list, so a reader that clears or edits it also affects the creator's
         * copy.
         */
        public ArrayList<String> getNeedDownloadEmojiIds() {
            return mNeedDownloadEmojiIds;
        }

        public String getPacketId() {
            return mPacketId;
        }

        @Override
        public String toString() {
            // Packet "p1" with ids e1 and e2 prints as
            // "EmojiPacketDownloadProgressEvent{mPacketId='p1', mNeedDownloadEmojiIds=[e1, e2]}".
            return "EmojiPacketDownloadProgressEvent{" +
                    "mPacketId='" + mPacketId + '\'' +
                    ", mNeedDownloadEmojiIds=" + mNeedDownloadEmojiIds +
                    '}';
        }
    }


    /**
     * 任务提醒事件
     */

    public static class WorkTaskNotifyEvent implements IBaseEvent {

        /**
         * The task notification entity exactly as received, kept by reference.
         */
        public WorkTaskNotifyEntity mEntity;

        public WorkTaskNotifyEvent(WorkTaskNotifyEntity entity) {
            mEntity = entity;
        }

        public WorkTaskNotifyEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Relies on WorkTaskNotifyEntity.toString for the detail, and writes "null" when no
            // entity was given.
            return "WorkTaskNotifyEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 稍后提醒事件
     */

    public static class RemindLaterNotifyEvent implements IBaseEvent {
        /**
         * The remind-later entity as passed in; null is stored unchecked.
         */
        public RemindLaterNotifyEntity mEntity;

        public RemindLaterNotifyEvent(RemindLaterNotifyEntity entity) {
            mEntity = entity;
        }

        public RemindLaterNotifyEntity getEntity() {
            return mEntity;
        }


        /**
         * Output has the form "RemindLaterNotifyEvent{mEntity=...}", with the entity's own
         * toString filling the gap.
         */
        @Override
        public String toString() {
            return "RemindLaterNotifyEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 营销表情 图标更改
     */

    public static class PromotionEmojiIconChangedEvent implements IBaseEvent {
        /**
         * Field-less, so it reports that the icon changed but not what it changed to.
         */
        @Override
        public String toString() {
            return "PromotionEmojiIconChangedEvent{" +
                    '}';
        }
    }

    /**
     * 营销表情 启用状态更改
     */

    public static class PromotionEmojiEnableChangedEvent implements IBaseEvent {
        /**
         * A plain boolean, so unlike the object payloads it is copied into the event and cannot be
         * null.
         */
        public boolean mEnable;

        /**
         * The value passed here is the only state of the event; there is no separate changed-from
         * value.
         */
        public PromotionEmojiEnableChangedEvent(boolean enable) {
            mEnable = enable;
        }

        /**
         * Boolean getter named isEnable, not getEnable.
         */
        public boolean isEnable() {
            return mEnable;
        }

        @Override
        public String toString() {
            // An event built with true prints "PromotionEmojiEnableChangedEvent{mEnable=true}".
            return "PromotionEmojiEnableChangedEvent{" +
                    "mEnable=" + mEnable +
                    '}';
        }
    }

    /**
     * 营销表情 更新
     */

    public static class PromotionEmojiUpdatedEvent implements IBaseEvent {
        /**
         * Marker with no state, printing "PromotionEmojiUpdatedEvent{}".
         */
        @Override
        public String toString() {
            return "PromotionEmojiUpdatedEvent{" +
                    '}';
        }
    }

    /**
     * 营销表情 更改
     */

    public static class PromotionEmojiChangedEvent implements IBaseEvent {
        /**
         * Marker with no state; separate from the updated event only by its class.
         */
        @Override
        public String toString() {
            return "PromotionEmojiChangedEvent{" +
                    '}';
        }
    }

    /**
     * 漫游表情更改
     */

    public static class RoamingEmojiChangedEvent implements IBaseEvent {
        /**
         * Marker with no state, so readers must look up any changed roaming emoji themselves.
         */
        @Override
        public String toString() {
            return "RoamingEmojiChangedEvent{" +
                    '}';
        }
    }


    /**
     * 视频会议直播状态变更事件
     */
    public static class MeetingLiveStatusChangedMessageEvent implements IBaseEvent {

        /**
         * The pushed live-status entity, held by reference; this group of meeting events
         * implements IBaseEvent while the later meeting TCP events do not.
         */
        public MeetingLiveStatusChangedMessageEntity mEntity;

        public MeetingLiveStatusChangedMessageEvent(MeetingLiveStatusChangedMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingLiveStatusChangedMessageEntity getEntity() {
            return mEntity;
        }

        /**
         * The entity's toString supplies all the detail; the event adds only its own class name
         * and the mEntity label.
         */
        @Override
        public String toString() {
            return "MeetingLiveStatusChangedMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频会议密码设置变更事件
     */
    public static class MeetingPasswordSettingMessageEvent implements IBaseEvent {

        /**
         * Password-setting entity as received, with no null check.
         */
        public MeetingPasswordSettingMessageEntity mEntity;

        public MeetingPasswordSettingMessageEvent(MeetingPasswordSettingMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingPasswordSettingMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Prints the entity through its own toString, so what appears of the password setting
            // depends entirely on MeetingPasswordSettingMessageEntity.
            return "MeetingPasswordSettingMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频会议发言设置变更事件
     */
    public static class MeetingFreeTalkSettingMessageEvent implements IBaseEvent {

        /**
         * Free-talk setting entity, stored as passed.
         */
        public MeetingFreeTalkSettingMessageEntity mEntity;

        public MeetingFreeTalkSettingMessageEvent(MeetingFreeTalkSettingMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingFreeTalkSettingMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as "MeetingFreeTalkSettingMessageEvent{mEntity=null}".
            return "MeetingFreeTalkSettingMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频会议水印设置变更事件
     */
    public static class MeetingWatermarkSettingMessageEvent implements IBaseEvent {

        /**
         * Watermark-setting entity, stored without copying.
         */
        public MeetingWatermarkSettingMessageEntity mEntity;

        public MeetingWatermarkSettingMessageEvent(MeetingWatermarkSettingMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingWatermarkSettingMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Same layout as the other entity-wrapping events: class name, then mEntity and the
            // entity text.
            return "MeetingWatermarkSettingMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频会议房间聊天消息事件
     */
    public static class MeetingRoomChatMessageEvent implements IBaseEvent {

        /**
         * A passthrough payload rather than an entity; the field is named ptex without the m
         * prefix used elsewhere.
         */
        public MeetingRoomChatMessagePtex ptex;

        public MeetingRoomChatMessageEvent(MeetingRoomChatMessagePtex ptex) {
            this.ptex = ptex;
        }

        /**
         * Returns the same ptex reference that the constructor received.
         */
        public MeetingRoomChatMessagePtex getPtex() {
            return ptex;
        }

        @Override
        public String toString() {
            // The label printed is "mPtex" even though the field is named ptex, so searches of the
            // output and the code use different names.
            return "MeetingRoomChatMessageEvent{" +
                    "mPtex=" + ptex +
                    '}';
        }
    }

    /**
     * 视频会议主持人变更事件
     */
    public static class MeetingChangeHostMessageEvent implements IBaseEvent {

        /**
         * Host-change entity, shared by reference.
         */
        public MeetingChangeHostMessageEntity mEntity;

        public MeetingChangeHostMessageEvent(MeetingChangeHostMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingChangeHostMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as mEntity=null rather than throwing.
            return "MeetingChangeHostMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频会议 变更发言人
     */
    public static class MeetingChangeSpeakerMessageEvent implements IBaseEvent {

        /**
         * Speaker-change entity; compare ReceiveVideoRoomChangeSpeakerMessagePtexEvent, which
         * carries a passthrough payload instead.
         */
        public MeetingChangeSpeakerMessageEntity mEntity;

        public MeetingChangeSpeakerMessageEvent(MeetingChangeSpeakerMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingChangeSpeakerMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // The entity's own toString fills the mEntity part of the output.
            return "MeetingChangeSpeakerMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频会议申请发言人事件
     */
    public static class MeetingApplySpeakMessageEvent implements IBaseEvent {

        /**
         * Apply-to-speak entity, stored unchecked.
         */
        public MeetingApplySpeakMessageEntity mEntity;

        public MeetingApplySpeakMessageEvent(MeetingApplySpeakMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingApplySpeakMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Prints the class name followed by the entity.
            return "MeetingApplySpeakMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频会议设置共享状态事件
     */
    public static class MeetingScreenShareMessageEvent implements IBaseEvent {

        /**
         * Screen-share entity, held as received.
         */
        public MeetingScreenShareMessageEntity mEntity;

        public MeetingScreenShareMessageEvent(MeetingScreenShareMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingScreenShareMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // The output depends on MeetingScreenShareMessageEntity.toString for the share
            // details.
            return "MeetingScreenShareMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频会议  设置静音事件
     */
    public static class MeetingMuteAduioMessageEvent implements IBaseEvent {

        /**
         * The field type is MeetingMuteAudioMessageEntity, while the class name is printed as
         * MeetingMuteAduioMessageEvent in toString.
         */
        public MeetingMuteAudioMessageEntity mEntity;

        /**
         * Stores the mute entity by reference; null passes through.
         */
        public MeetingMuteAduioMessageEvent(MeetingMuteAudioMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingMuteAudioMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // The printed class name matches the declared class name character for character.
            return "MeetingMuteAduioMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 移除常用应用事件
     */
    public static class RemovePopularAppEvent implements IBaseEvent {
        /**
         * The app bean being removed, shared with the caller. AddPopularAppEvent carries the same
         * type, so the class alone says whether the bean is added or removed.
         */
        public WorkbenchAppBean mBean;


        /**
         * No check that the bean is non-null or already present anywhere.
         */
        public RemovePopularAppEvent(WorkbenchAppBean bean) {
            mBean = bean;
        }

        public WorkbenchAppBean getBean() {
            return mBean;
        }

        @Override
        public String toString() {
            // StringBuffer.append writes "null" for a missing bean, giving
            // "RemovePopularAppEvent{mBean=null}".
            return new StringBuffer("RemovePopularAppEvent{")
                    .append("mBean=").append(mBean)
                    .append('}').toString();
        }
    }

    /**
     * 添加常用应用事件
     */
    public static class AddPopularAppEvent implements IBaseEvent {
        /**
         * Same WorkbenchAppBean payload as the removal event, held by reference.
         */
        public WorkbenchAppBean mBean;


        /**
         * Accepts any bean, including null.
         */
        public AddPopularAppEvent(WorkbenchAppBean bean) {
            mBean = bean;
        }

        public WorkbenchAppBean getBean() {
            return mBean;
        }

        @Override
        public String toString() {
            // Built with StringBuffer like the removal event, so both print in the same layout.
            return new StringBuffer("AddPopularAppEvent{")
                    .append("mBean=").append(mBean)
                    .append('}').toString();
        }
    }

    /**
     * 服务号申请状态更改后发送
     */
    public static class ServiceApplyStatusNotifyEvent {

        /**
         * Service-apply status entity. This class does not implement IBaseEvent, unlike the
         * popular-app events just above.
         */
        public ServiceApplyStatusNotifyEntity mEntity;

        public ServiceApplyStatusNotifyEvent(ServiceApplyStatusNotifyEntity entity) {
            mEntity = entity;
        }

        public ServiceApplyStatusNotifyEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as "ServiceApplyStatusNotifyEvent{mEntity=null}".
            return "ServiceApplyStatusNotifyEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到群成员发言状态设置推送
     */
    public static class ReceiveRoomMemberChatStatusSettingEvent implements IBaseEvent {

        /**
         * Only the room id is carried, not the new chat-status settings, so a reader must get
         * those itself.
         */
        public String mRoomId;

        /**
         * Any string, including null, is stored as is.
         */
        public ReceiveRoomMemberChatStatusSettingEvent(String roomId) {
            mRoomId = roomId;
        }

        public String getRoomId() {
            return mRoomId;
        }

        @Override
        public String toString() {
            // The room id is quoted: room "r1" prints as
            // "ReceiveRoomMemberChatStatusSettingEvent{mRoomId='r1'}".
            return "ReceiveRoomMemberChatStatusSettingEvent{" +
                    "mRoomId='" + mRoomId + '\'' +
                    '}';
        }
    }

    /**
     * 接收到群审核结果通知后发送
     */
    public static class ReceiveRoomOwnerAuditNotifyEvent {

        /**
         * Audit result entity, kept by reference; this class does not implement IBaseEvent.
         */
        public RoomOwnerAuditNotifyEntity mEntity;

        public ReceiveRoomOwnerAuditNotifyEvent(RoomOwnerAuditNotifyEntity entity) {
            mEntity = entity;
        }

        public RoomOwnerAuditNotifyEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Uses StringBuffer, which prints "null" for a missing entity.
            return new StringBuffer("ReceiveRoomOwnerAuditNotifyEvent{")
                    .append("mEntity=").append(mEntity)
                    .append('}').toString();
        }
    }

    /**
     * 接收到视频会议p2p类型变更消息
     */
    public static class MeetingP2PTypeChangeEvent {

        /**
         * P2P type-change entity. This and the following meeting TCP events, through the invite
         * event, do not implement IBaseEvent.
         */
        public MeetingP2PTypeChangeMessageEntity mEntity;

        public MeetingP2PTypeChangeEvent(MeetingP2PTypeChangeMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingP2PTypeChangeMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Detail comes from the entity's toString.
            return "MeetingP2PTypeChangeEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议p2p状态变更消息
     */
    public static class MeetingP2PStatusChangeEvent {

        /**
         * P2P status-change entity, held unchecked.
         */
        public MeetingP2PStatusChangeMessageEntity mEntity;

        public MeetingP2PStatusChangeEvent(MeetingP2PStatusChangeMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingP2PStatusChangeMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Same layout as the other meeting events: class name, then the mEntity value.
            return "MeetingP2PStatusChangeEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议p2p呼叫处理消息
     */
    public static class MeetingP2PCallHandlingEvent {

        /**
         * P2P call-handling entity as received.
         */
        public MeetingP2PCallHandlingMessageEntity mEntity;

        public MeetingP2PCallHandlingEvent(MeetingP2PCallHandlingMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingP2PCallHandlingMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as mEntity=null.
            return "MeetingP2PCallHandlingEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议p2p请求消息
     */
    public static class MeetingP2PCallEvent {

        /**
         * P2P call-request entity, shared with the caller.
         */
        public MeetingP2PCallMessageEntity mEntity;

        public MeetingP2PCallEvent(MeetingP2PCallMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingP2PCallMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Prints the class name and the entity text.
            return "MeetingP2PCallEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议创建成功消息
     */
    public static class MeetingCreateRspMessageEvent {

        /**
         * Meeting-creation response entity; the field type is MeetingCreateRspEntity, without the
         * Message segment that the class name has.
         */
        public MeetingCreateRspEntity mEntity;

        public MeetingCreateRspMessageEvent(MeetingCreateRspEntity entity) {
            mEntity = entity;
        }

        public MeetingCreateRspEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Output is "MeetingCreateRspMessageEvent{mEntity=...}".
            return "MeetingCreateRspMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议成员状态变更通知
     */
    public static class MeetingMemberStatusChangeMessageEvent {

        /**
         * Member status-change entity, stored by reference.
         */
        public MeetingMemberStatusChangeMessageEntity mEntity;

        public MeetingMemberStatusChangeMessageEvent(MeetingMemberStatusChangeMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingMemberStatusChangeMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Entity detail comes from its own toString.
            return "MeetingMemberStatusChangeMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议申请处理消息
     */
    public static class MeetingCallHandlingMessageEvent {

        /**
         * Call-handling entity for meetings, separate from the P2P call-handling event above.
         */
        public MeetingCallHandlingMessageEntity mEntity;

        public MeetingCallHandlingMessageEvent(MeetingCallHandlingMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingCallHandlingMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as mEntity=null.
            return "MeetingCallHandlingMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议召集消息
     */
    public static class MeetingCallMessageEvent {

        /**
         * Meeting call entity, separate from the P2P call event by type.
         */
        public MeetingCallMessageEntity mEntity;

        public MeetingCallMessageEvent(MeetingCallMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingCallMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Prints the class name and the entity.
            return "MeetingCallMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议解散消息
     */
    public static class MeetingDismissMessageEvent {

        /**
         * Dismiss entity, held unchecked.
         */
        public MeetingDismissMessageEntity mEntity;

        public MeetingDismissMessageEvent(MeetingDismissMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingDismissMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Same layout as the other meeting events.
            return "MeetingDismissMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议移交消息
     */
    public static class MeetingTransferMessageEvent {

        /**
         * Transfer entity as received.
         */
        public MeetingTransferMessageEntity mEntity;

        public MeetingTransferMessageEvent(MeetingTransferMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingTransferMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Entity detail comes from MeetingTransferMessageEntity.toString.
            return "MeetingTransferMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议踢人消息
     */
    public static class MeetingKickMessageEvent {

        /**
         * Kick entity, stored by reference.
         */
        public MeetingKickMessageEntity mEntity;

        public MeetingKickMessageEvent(MeetingKickMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingKickMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as mEntity=null.
            return "MeetingKickMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议锁定消息
     */
    public static class MeetingLockMessageEvent {

        /**
         * Lock entity, shared with the caller.
         */
        public MeetingLockMessageEntity mEntity;

        public MeetingLockMessageEvent(MeetingLockMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingLockMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Prints the class name and the entity.
            return "MeetingLockMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议离开消息
     */
    public static class MeetingExitMessageEvent {

        /**
         * Exit entity as received.
         */
        public MeetingExitMessageEntity mEntity;

        public MeetingExitMessageEvent(MeetingExitMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingExitMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Same layout as the other meeting events.
            return "MeetingExitMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议加入响应消息
     */
    public static class MeetingJoinRspMessageEvent {

        /**
         * Join-response entity, as opposed to the plain join event below.
         */
        public MeetingJoinRspMessageEntity mEntity;

        public MeetingJoinRspMessageEvent(MeetingJoinRspMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingJoinRspMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Output is "MeetingJoinRspMessageEvent{mEntity=...}".
            return "MeetingJoinRspMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议加入消息
     */
    public static class MeetingJoinMessageEvent {

        /**
         * Join entity, held by reference.
         */
        public MeetingJoinMessageEntity mEntity;

        public MeetingJoinMessageEvent(MeetingJoinMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingJoinMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Entity detail comes from its own toString.
            return "MeetingJoinMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收到视频会议邀请消息
     */
    public static class MeetingInviteMessageEvent {

        /**
         * Invite entity, stored unchecked.
         */
        public MeetingInviteMessageEntity mEntity;

        public MeetingInviteMessageEvent(MeetingInviteMessageEntity entity) {
            mEntity = entity;
        }

        public MeetingInviteMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as mEntity=null.
            return "MeetingInviteMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收身份验证消息事件
     */
    public static class VtValidateEnableEvent {

        /**
         * Validate-enable notification entity, kept by reference.
         */
        public VtValidateEnableNotifyEntity mEntity;

        public VtValidateEnableEvent(VtValidateEnableNotifyEntity entity) {
            mEntity = entity;
        }

        public VtValidateEnableNotifyEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Prints the class name and the entity.
            return "VtValidateEnableEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 接收二维码启用消息事件
     */
    public static class VtQrEnableEvent {

        /**
         * QR-enable notification entity, stored as passed.
         */
        public VtQrEnableNotifyEntity mEntity;

        public VtQrEnableEvent(VtQrEnableNotifyEntity entity) {
            mEntity = entity;
        }

        public VtQrEnableNotifyEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Same layout as the validate-enable event.
            return "VtQrEnableEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 发送视频房间消息失败事件
     */
    public static class VRoomMessageSendErrorEvent {

        /**
         * Session id, message and error are independent arguments; nothing checks that the message
         * belongs to that session.
         */
        public String      mSessionId;
        /**
         * The failed MessageBean, shared with the caller, so later edits to that bean are visible
         * here.
         */
        public MessageBean mMessage;
        /**
         * The error details; null is accepted.
         */
        public ErrorEntity mEntity;

        /**
         * The argument order is session id, bean, entity, while the getters below come in the
         * reverse order; callers should match arguments by type.
         */
        public VRoomMessageSendErrorEvent(String sessionId, MessageBean bean, ErrorEntity entity) {
            mSessionId = sessionId;
            mMessage = bean;
            mEntity = entity;
        }

        public ErrorEntity getEntity() {
            return mEntity;
        }

        public MessageBean getMessage() {
            return mMessage;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            // Fields print in constructor order, with only the session id quoted, for example
            // "VRoomMessageSendErrorEvent{mSessionId='s1', mMessage=..., mEntity=...}".
            return "VRoomMessageSendErrorEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    ", mMessage=" + mMessage +
                    ", mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频房间消息新增或更新事件
     */
    public static class VRoomAddOrUpdateMessageEvent {
        /**
         * Session id for the added or updated message, stored as given.
         */
        public String      mSessionId;
        /**
         * The MessageBean itself, not a copy; the event does not say whether it was added or
         * updated.
         */
        public MessageBean mMessageBean;

        /**
         * Nothing is checked, so either argument may be null.
         */
        public VRoomAddOrUpdateMessageEvent(String sessionId, MessageBean messageBean) {
            mSessionId = sessionId;
            mMessageBean = messageBean;
        }

        public MessageBean getMessageBean() {
            return mMessageBean;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            // Output has the form "VRoomAddOrUpdateMessageEvent{mSessionId='s1',
            // mMessageBean=...}".
            return "VRoomAddOrUpdateMessageEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    ", mMessageBean=" + mMessageBean +
                    '}';
        }
    }

    /**
     * 视频房间召集处理消息
     */
    public static class ReceiveVideoRoomCallHandlingMessageEvent {
        /**
         * Video-room call-handling entity, held by reference.
         */
        public VideoRoomCallHandlingMessageEntity mEntity;

        /**
         * The constructor's parameter is wrapped onto a second line; it only stores the entity.
         */
        public ReceiveVideoRoomCallHandlingMessageEvent(
                VideoRoomCallHandlingMessageEntity entity) {
            mEntity = entity;
        }

        public VideoRoomCallHandlingMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as mEntity=null.
            return "ReceiveVideoRoomCallHandlingMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 视频房间召集消息
     */
    public static class ReceiveVideoRoomCallMessageEvent {
        /**
         * Video-room call entity, stored unchecked.
         */
        public VideoRoomCallMessageEntity mEntity;

        public ReceiveVideoRoomCallMessageEvent(VideoRoomCallMessageEntity entity) {
            mEntity = entity;
        }

        public VideoRoomCallMessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // Prints the class name and the entity.
            return "ReceiveVideoRoomCallMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 直播互动问题回复答复消息
     */
    public static class ReceiveLiveRoomAnswerMessagePtexEvent {
        /**
         * Answer payload from the passthrough group; these live-room events store a Ptex object
         * rather than a TCP entity.
         */
        public LiveRoomAnswerMessagePtex mPtex;

        public ReceiveLiveRoomAnswerMessagePtexEvent(LiveRoomAnswerMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomAnswerMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Prints under the label mPtex, matching the field name.
            return "ReceiveLiveRoomAnswerMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 直播互动问题消息
     */
    public static class ReceiveLiveRoomQuestionMessagePtexEvent {
        /**
         * Question payload, held by reference.
         */
        public LiveRoomQuestionMessagePtex mPtex;

        public ReceiveLiveRoomQuestionMessagePtexEvent(LiveRoomQuestionMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomQuestionMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // A null payload prints as mPtex=null.
            return "ReceiveLiveRoomQuestionMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 直播房间设置消息
     */
    public static class ReceiveLiveRoomChangeLiveSettingMessagePtexEvent {
        /**
         * Live-setting change payload as received.
         */
        public LiveRoomChangeLiveSettingMessagePtex mPtex;

        public ReceiveLiveRoomChangeLiveSettingMessagePtexEvent(LiveRoomChangeLiveSettingMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomChangeLiveSettingMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Detail comes from the payload's own toString.
            return "ReceiveLiveRoomChangeLiveSettingMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 接收在线人数消息
     */
    public static class ReceiveLiveRoomTotalMembersMessagePtexEvent {
        /**
         * Member-total payload; any count is read through this object, since the event has no
         * numeric field of its own.
         */
        public LiveRoomTotalMembersMessagePtex mPtex;

        public ReceiveLiveRoomTotalMembersMessagePtexEvent(LiveRoomTotalMembersMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomTotalMembersMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Output is "ReceiveLiveRoomTotalMembersMessagePtexEvent{mPtex=...}".
            return "ReceiveLiveRoomTotalMembersMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 接收直播房间发送的弹幕
     */
    public static class ReceiveLiveRoomBarrageMessagePtexEvent {
        /**
         * Barrage payload, shared with the caller.
         */
        public LiveRoomBarrageMessagePtex mPtex;

        public ReceiveLiveRoomBarrageMessagePtexEvent(LiveRoomBarrageMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomBarrageMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Same layout as the other passthrough events.
            return "ReceiveLiveRoomBarrageMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 直播房间发送的打赏消息
     */
    public static class ReceiveLiveRoomRewardMessagePtexEvent {
        /**
         * Reward payload, stored unchecked.
         */
        public LiveRoomRewardMessagePtex mPtex;

        public ReceiveLiveRoomRewardMessagePtexEvent(LiveRoomRewardMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomRewardMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // A null payload prints as mPtex=null.
            return "ReceiveLiveRoomRewardMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 直播房间赞
     */
    public static class ReceiveLiveRoomLikeMessagePtexEvent {
        /**
         * Like payload, held by reference.
         */
        public LiveRoomLikeMessagePtex mPtex;

        public ReceiveLiveRoomLikeMessagePtexEvent(LiveRoomLikeMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomLikeMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Prints the class name and the payload.
            return "ReceiveLiveRoomLikeMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 切换视频推流消息
     */
    public static class ReceiveVideoRoomChangePushMessagePtexEvent {
        /**
         * The class name says VideoRoom while the payload type is LiveRoomChangePushMessagePtex;
         * the payload is stored as given.
         */
        public LiveRoomChangePushMessagePtex mPtex;

        /**
         * The constructor's parameter is wrapped onto its own line; it only stores the payload.
         */
        public ReceiveVideoRoomChangePushMessagePtexEvent(
                LiveRoomChangePushMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomChangePushMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Detail comes from the payload's toString.
            return "ReceiveVideoRoomChangePushMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 申请发言类消息
     */
    public static class ReceiveVideoRoomApplySpeakMessagePtexEvent {
        /**
         * Apply-to-speak payload of the LiveRoom passthrough type, stored unchecked.
         */
        public LiveRoomApplySpeakMessagePtex mPtex;

        public ReceiveVideoRoomApplySpeakMessagePtexEvent(LiveRoomApplySpeakMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomApplySpeakMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Same layout as the other passthrough events.
            return "ReceiveVideoRoomApplySpeakMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 静音变更消息
     */
    public static class ReceiveVideoRoomChangeMuteMessagePtexEvent {
        /**
         * Mute-change payload, held by reference.
         */
        public LiveRoomChangeMuteMessagePtex mPtex;

        public ReceiveVideoRoomChangeMuteMessagePtexEvent(LiveRoomChangeMuteMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomChangeMuteMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // A null payload prints as mPtex=null.
            return "ReceiveVideoRoomChangeMuteMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 发言人变更消息通知
     */
    public static class ReceiveVideoRoomChangeSpeakerMessagePtexEvent {
        /**
         * Speaker-change payload, distinct from the meeting entity event of the same kind.
         */
        public LiveRoomChangeSpeakerMessagePtex mPtex;

        /**
         * The constructor's parameter is wrapped onto its own line; it only assigns.
         */
        public ReceiveVideoRoomChangeSpeakerMessagePtexEvent(
                LiveRoomChangeSpeakerMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomChangeSpeakerMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Prints the class name and the payload.
            return "ReceiveVideoRoomChangeSpeakerMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 移交消息
     */
    public static class ReceiveVideoRoomTransferMessagePtexEvent {
        /**
         * Transfer payload as received.
         */
        public LiveRoomTransferMessagePtex mPtex;

        public ReceiveVideoRoomTransferMessagePtexEvent(LiveRoomTransferMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomTransferMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Detail comes from the payload's own toString.
            return "ReceiveVideoRoomTransferMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 锁定视频房间消息
     */
    public static class ReceiveVideoRoomLockMessagePtexEvent {
        /**
         * Lock payload, shared with the caller.
         */
        public LiveRoomLockMessagePtex mPtex;

        public ReceiveVideoRoomLockMessagePtexEvent(LiveRoomLockMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomLockMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Same layout as the other passthrough events.
            return "ReceiveVideoRoomLockMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 解散视频房间消息
     */
    public static class ReceiveVideoRoomDismissMessagePtexEvent {
        /**
         * Dismiss payload, stored unchecked.
         */
        public LiveRoomDismissMessagePtex mPtex;

        public ReceiveVideoRoomDismissMessagePtexEvent(LiveRoomDismissMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomDismissMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // A null payload prints as mPtex=null.
            return "ReceiveVideoRoomDismissMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 踢人消息
     */
    public static class ReceiveVideoRoomKickMessagePtexEvent {
        /**
         * Kick payload, held by reference.
         */
        public LiveRoomKickMessagePtex mPtex;

        public ReceiveVideoRoomKickMessagePtexEvent(LiveRoomKickMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomKickMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Prints the class name and the payload.
            return "ReceiveVideoRoomKickMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 加入房间消息
     */
    public static class ReceiveVideoRoomJoinMessagePtexEvent {
        /**
         * Join payload as received.
         */
        public LiveRoomJoinMessagePtex mPtex;

        public ReceiveVideoRoomJoinMessagePtexEvent(LiveRoomJoinMessagePtex ptex) {
            mPtex = ptex;
        }

        public LiveRoomJoinMessagePtex getPtex() {
            return mPtex;
        }

        @Override
        public String toString() {
            // Detail comes from LiveRoomJoinMessagePtex.toString.
            return "ReceiveVideoRoomJoinMessagePtexEvent{" +
                    "mPtex=" + mPtex +
                    '}';
        }
    }

    /**
     * 接收视频房间消息
     */
    public static class ReceiveVRoomMessageEvent {

        /**
         * Holds the MessageEntity itself, while VRoomAddOrUpdateMessageEvent carries a
         * MessageBean, so the two types are not interchangeable.
         */
        public MessageEntity mEntity;

        /**
         * The entity is stored unchecked and shared.
         */
        public ReceiveVRoomMessageEvent(MessageEntity entity) {
            mEntity = entity;
        }

        public MessageEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            // A null entity prints as mEntity=null.
            return "ReceiveVRoomMessageEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }

    /**
     * 发送消息错误事件
     */
    public static class MessageSendErrorEvent {
        /**
         * A constant set once in the static block below, shared by every instance and printed by
         * toString. It is a literal, not derived from getClass, so it keeps its text if the class
         * is renamed.
         */
        public static final String eventClassName;
        /**
         * Public and non-final, with no m prefix, unlike most fields in this file.
         */
        public String      sessionId;
        /**
         * Error details for the failed send; null is accepted.
         */
        public ErrorEntity entity;

        static {
            // Runs once when the class is first initialised, before any toString call can read the
            // value.
            eventClassName = "MessageSendErrorEvent";
        }

        /**
         * Stores both arguments as given; the failed message itself is not part of this event.
         */
        public MessageSendErrorEvent(String sessionId, ErrorEntity entity) {
            this.sessionId = sessionId;
            this.entity = entity;
        }

        public ErrorEntity getEntity() {
            return entity;
        }

        public String getSessionId() {
            return sessionId;
        }

        @Override
        public String toString() {
            // String.format with %s prints "null" for missing values. Session "s1" with no entity
            // gives "Event Class=MessageSendErrorEvent SessionId=s1 Entity=null".
            return String.format("Event Class=%s SessionId=%s Entity=%s", eventClassName, sessionId, entity);
        }
    }

    /**
     * 文件下载成功事件
     */

    public static class FileDownloadedEvent {
        /**
         * File id, path and session id are separate strings; none is checked against the others.
         */
        public String mFileId;
        public String mFilePath;
        public String mSessionId;

        /**
         * Argument order is file id, file path, session id; all three are Strings, so swapped
         * arguments still compile.
         */
        public FileDownloadedEvent(String fileId, String filePath, String sessionId) {
            mFileId = fileId;
            mFilePath = filePath;
            mSessionId = sessionId;
        }

        public String getFileId() {
            return mFileId;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            // Prints the session id before the path, which differs from the constructor order. For
            // example "FileDownloadedEvent{mFileId='f', mSessionId='s', mFilePath='p'}".
            return "FileDownloadedEvent{" +
                    "mFileId='" + mFileId + '\'' +
                    ", mSessionId='" + mSessionId + '\'' +
                    ", mFilePath='" + mFilePath + '\'' +
                    '}';
        }
    }

    /**
     * 消息撤销错误事件
     */
    public static class MessageRecallErrorEvent {
        /**
         * Literal class label set in the static block, as in MessageSendErrorEvent.
         */
        public static final String eventClassName;
        public String sessionId;
        /**
         * Passed through as an opaque string; nothing here parses it.
         */
        public String seqRegion;
        /**
         * A primitive int, so it is copied into the event and defaults to whatever the caller
         * passes, with no range check.
         */
        public int    errorCode;

        static {
            // Initialised once at class load.
            eventClassName = "MessageRecallErrorEvent";
        }

        /**
         * Stores all three values; sessionId and seqRegion may be null.
         */
        public MessageRecallErrorEvent(String sessionId, String seqRegion, int errorCode) {
            this.sessionId = sessionId;
            this.seqRegion = seqRegion;
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getSeqRegion() {
            return seqRegion;
        }

        public String getSessionId() {
            return sessionId;
        }

        @Override
        public String toString() {
            // %d formats the boxed int errorCode. Session "a", region "b" and code 5 give "Event
            // Class=MessageRecallErrorEvent SessionId=a SeqRegion=b ErrorCode=5".
            return String.format("Event Class=%s SessionId=%s SeqRegion=%s ErrorCode=%d", eventClassName,
                    sessionId, seqRegion, errorCode);
        }
    }
}
