/*
 * Defines the payload objects for Ding activity: new sessions, replies and their send outcomes,
 * message additions, confirmations, read and max sequence updates, category changes and receipt
 * errors. Each class implements IBaseEvent, directly or through a parent, and keeps its
 * constructor arguments in public fields without copying or checking them. Two subclass pairs
 * share their parent's field: NewDingSessionNotifyEvent only changes the toString label, while
 * NewAtDingReplyEvent adds a conversion of its reply entity into a DingAtReplyBean through
 * EntityTranslator. The toString methods print each field for logging, and null values print as
 * "null".
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.entity.tcp.DingReceiptEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.model.DingAtReplyBean;
import com.mivaro.imengine.model.DingSessionBean;
import com.mivaro.imengine.model.ext.DingMessageBx;
import com.mivaro.logic.entity.EntityTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts only as a namespace with no state of its own; all behaviour lives in the nested static
 * classes.
 */
public class DingEvents {
    /**
     * Parent for new-session notifications; the subclass below reuses this session field and
     * getter, so the two differ only in runtime type and toString label.
     */
    public static class NewDingSessionNotifyBaseEvent implements IBaseEvent {
        public DingSessionBean session;
        public NewDingSessionNotifyBaseEvent(final DingSessionBean session) {
            this.session = session;
        }

        public DingSessionBean getSession() {
            return session;
        }

        @Override
        public String toString() {
            return "NewDingSessionNotifyBaseEvent{" +
                    "mSession=" + session +
                    '}';
        }
    }

    public static class NewDingSessionNotifyEvent extends NewDingSessionNotifyBaseEvent {
        public NewDingSessionNotifyEvent(final DingSessionBean session) {
            super(session);
        }

        @Override
        public String toString() {
            return "NewDingSessionNotifyEvent{" +
                    "mSession=" + session +
                    '}';
        }
    }

    public static class NewDingReplyEvent implements IBaseEvent {
        /**
         * Shared with NewAtDingReplyEvent, which reads it directly in getDingAtReply.
         */
        public DingReplyEntity entity;
        public NewDingReplyEvent(final DingReplyEntity entity) {
            this.entity = entity;
        }

        /**
         * Returns the raw entity; use NewAtDingReplyEvent.getDingAtReply for the translated form.
         */
        public DingReplyEntity getReply() {
            return entity;
        }

        @Override
        public String toString() {
            return "NewDingReplyEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    public static class NewAtDingReplyEvent extends NewDingReplyEvent {
        public NewAtDingReplyEvent(final DingReplyEntity entity) {
            super(entity);
        }

        public DingAtReplyBean getDingAtReply() {
            // Returns null when entity is null. Otherwise it calls
            // EntityTranslator.getDingAtMeReply on every invocation, and this event keeps no
            // result, so each call reflects the entity's current contents.
            return (null == entity ? null : EntityTranslator.getDingAtMeReply(entity));
        }

        @Override
        public String toString() {
            return "NewAtDingReplyEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    public static class NewAtDingRepliesEvent implements IBaseEvent {
        /**
         * Raw entities held as passed; unlike NewAtDingReplyEvent, nothing here converts them to
         * DingAtReplyBean.
         */
        public ArrayList<DingReplyEntity> replies;
        public NewAtDingRepliesEvent(final ArrayList<DingReplyEntity> replies) {
            this.replies = replies;
        }

        public ArrayList<DingReplyEntity> getReplies() {
            return replies;
        }

        @Override
        public String toString() {
            return "NewAtDingRepliesEvent{" +
                    "mReplies=" + replies +
                    '}';
        }
    }

    /**
     * Counterpart of DingReplySentSuccessEvent: both hold one DingReplyEntity and differ only by
     * type and toString label.
     */
    public static class DingReplySentFailureEvent implements IBaseEvent {
        public DingReplyEntity entity;
        public DingReplySentFailureEvent(final DingReplyEntity entity) {
            this.entity = entity;
        }

        public DingReplyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            return "DingReplySentFailureEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    public static class DingReplySentSuccessEvent implements IBaseEvent {
        public DingReplyEntity entity;
        public DingReplySentSuccessEvent(final DingReplyEntity entity) {
            this.entity = entity;
        }

        public DingReplyEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            return "DingReplySentSuccessEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }

    public static class AddOrUpdateDingMessageEvent implements IBaseEvent {
        public DingMessageBx dingMessage;
        public AddOrUpdateDingMessageEvent(final DingMessageBx dingMessage) {
            this.dingMessage = dingMessage;
        }

        public DingMessageBx getDingMessage() {
            return dingMessage;
        }

        @Override
        public String toString() {
            return "AddOrUpdateDingMessageEvent{" +
                    "mDingMessage=" + dingMessage +
                    '}';
        }
    }

    /**
     * Batch form of AddOrUpdateDingMessageEvent. The list is kept as passed, and toString prints
     * each element through the list's own toString.
     */
    public static class AddOrUpdateDingMessagesEvent implements IBaseEvent {
        public List<DingMessageBx> dingMessages;
        public AddOrUpdateDingMessagesEvent(final List<DingMessageBx> dingMessages) {
            this.dingMessages = dingMessages;
        }

        public List<DingMessageBx> getDingMessages() {
            return dingMessages;
        }

        @Override
        public String toString() {
            return "AddOrUpdateDingMessagesEvent{" +
                    "mDingMessages=" + dingMessages +
                    '}';
        }
    }

    public static class ConfirmDingMessageEvent implements IBaseEvent {
        public String sessionId;
        public boolean isMyself;
        public String jid;
        /**
         * Stored exactly as given; nothing here converts or checks its unit or range.
         */
        public long confirmTime;

        /**
         * No check ties jid to isMyself or sessionId; the values are carried as the caller
         * supplied them.
         */
        public ConfirmDingMessageEvent(final String sessionId, final boolean isMyself, final String jid, final long confirmTime) {
            this.sessionId = sessionId;
            this.isMyself = isMyself;
            this.jid = jid;
            this.confirmTime = confirmTime;
        }

        public long getConfirmTime() {
            return confirmTime;
        }

        public String getJid() {
            return jid;
        }

        public String getSessionId() {
            return sessionId;
        }

        public boolean isIsMyself() {
            return isMyself;
        }

        @Override
        public String toString() {
            return "ConfirmDingMessageEvent{" +
                    "mSessionId='" + sessionId + '\'' +
                    ", mIsMyself=" + isMyself +
                    ", mJid='" + jid + '\'' +
                    ", mConfirmTime=" + confirmTime +
                    '}';
        }
    }

    public static class UpdateReadSeqEvent implements IBaseEvent {
        public String sessionId;
        public long   readSeq;
        public long   maxSeq;
        /**
         * The three numbers are stored independently. Nothing here enforces readSeq <= maxSeq or a
         * non-negative value, so handlers should not rely on either.
         */
        public long   updateTime;

        public UpdateReadSeqEvent(final String sessionId, final long readSeq, final long maxSeq, final long updateTime) {
            this.sessionId = sessionId;
            this.readSeq = readSeq;
            this.maxSeq = maxSeq;
            this.updateTime = updateTime;
        }

        public long getMaxSeq() {
            return maxSeq;
        }

        public long getReadSeq() {
            return readSeq;
        }

        public String getSessionId() {
            return sessionId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        @Override
        public String toString() {
            return "UpdateReadSeqEvent{" +
                    "mSessionId='" + sessionId + '\'' +
                    ", mReadSeq=" + readSeq +
                    ", mMaxSeq=" + maxSeq +
                    ", mUpdateTime=" + updateTime +
                    '}';
        }
    }

    /**
     * Same fields as UpdateReadSeqEvent minus readSeq, for when only the session's maximum
     * sequence changes.
     */
    public static class UpdateMaxSeqEvent implements IBaseEvent {
        public String sessionId;
        public long   maxSeq;
        public long   updateTime;

        public UpdateMaxSeqEvent(final String sessionId, final long maxSeq, final long updateTime) {
            this.sessionId = sessionId;
            this.maxSeq = maxSeq;
            this.updateTime = updateTime;
        }

        public long getMaxSeq() {
            return maxSeq;
        }

        public String getSessionId() {
            return sessionId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        @Override
        public String toString() {
            return "UpdateMaxSeqEvent{" +
                    "mSessionId='" + sessionId + '\'' +
                    ", mMaxSeq=" + maxSeq +
                    ", mUpdateTime=" + updateTime +
                    '}';
        }
    }

    public static class UpdateMyDingRepliedStateEvent implements IBaseEvent {
        /**
         * Only the Ding session id is carried; the replied state itself is not part of the event.
         */
        public String dingSessionId;
        public UpdateMyDingRepliedStateEvent(final String dingSessionId) {
            this.dingSessionId = dingSessionId;
        }

        public String getDingSessionId() {
            return dingSessionId;
        }

        @Override
        public String toString() {
            return "updateMyDingRepliedStateEvent{" +
                    "mDingSessionId='" + dingSessionId + '\'' +
                    '}';
        }
    }

    public static class RemoveDingAtRepliesBySessionIdEvent implements IBaseEvent {
        /**
         * Identifies the session by id alone, with no check for null or empty.
         */
        public String sessionId;
        public RemoveDingAtRepliesBySessionIdEvent(final String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }

        @Override
        public String toString() {
            return "RemoveDingAtRepliesBySessionIdEvent{" +
                    "mSessionId='" + sessionId + '\'' +
                    '}';
        }
    }

    public static class UpdateDingMessageCategoryBySessionIdEvent implements IBaseEvent {
        public String sessionId;
        /**
         * Passed through unchanged; its values are defined by whatever code posts and handles this
         * event.
         */
        public int    category;

        public UpdateDingMessageCategoryBySessionIdEvent(final String sessionId, final int category) {
            this.sessionId = sessionId;
            this.category = category;
        }

        public int getCategory() {
            return category;
        }

        public String getSessionId() {
            return sessionId;
        }

        @Override
        public String toString() {
            return "UpdateDingMessageCategoryBySessionIdEvent{" +
                    "mSessionId='" + sessionId + '\'' +
                    ", mCategory=" + category +
                    '}';
        }
    }

    public static class SendDingReceiptErrorEvent implements IBaseEvent {
        /**
         * Holds the receipt entity given to the constructor; toString prints a null entity as
         * mEntity=null.
         */
        public DingReceiptEntity entity;

        public SendDingReceiptErrorEvent(final DingReceiptEntity entity) {
            this.entity = entity;
        }

        public DingReceiptEntity getEntity() {
            return entity;
        }

        @Override
        public String toString() {
            return "SendDingReceiptErrorEvent{" +
                    "mEntity=" + entity +
                    '}';
        }
    }
}
