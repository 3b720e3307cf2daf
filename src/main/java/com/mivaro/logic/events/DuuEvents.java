/*
 * Groups the event objects that carry changes to Duu messages, read and max sequence numbers,
 * replies, member methods and receipts from the code that raises them to the code that handles
 * them. Each nested class implements IBaseEvent and is a plain holder: its constructor stores the
 * given values in public fields, getters return them, and toString renders them for logging.
 * Nothing here validates, copies or orders its inputs, so list and entity references are shared
 * with the caller, and fields can be reassigned directly. Only NewAtDuuReplyEvent derives a value
 * beyond its stored fields, by translating its reply through EntityTranslator on request.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.entity.tcp.DuuReceiptEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.model.DuuAtReplyBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.logic.entity.EntityTranslator;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves only as a namespace with no fields or methods of its own; each nested class is static, so
 * it can be built without an outer instance.
 */
public class DuuEvents {
    
    /**
     * Batch form of AddOrUpdateDuuMessageEvent. The list is stored as given, so a null or empty
     * list reaches handlers unchanged, and changes the caller makes later show through.
     */
    public static class AddOrUpdateDuuMessagesEvent implements IBaseEvent {
        public List<DuuMessageBx> mDuuMessages;

        public AddOrUpdateDuuMessagesEvent(List<DuuMessageBx> duuMessages) {
            mDuuMessages = duuMessages;
        }

        public List<DuuMessageBx> getDuuMessages() {
            return mDuuMessages;
        }

        @Override
        public String toString() {
            // String concatenation turns a null list into the text null rather than throwing, so
            // logging works even when the event was built with null.
            return "AddOrUpdateDuuMessagesEvent{" +
                    "mDuuMessages=" + mDuuMessages +
                    '}';
        }
    }
    
    /**
     * Single-message form; receivers get the same DuuMessageBx instance the sender passed in, not
     * a copy.
     */
    public static class AddOrUpdateDuuMessageEvent implements IBaseEvent {
        public DuuMessageBx mDuuMessage;

        public AddOrUpdateDuuMessageEvent(DuuMessageBx duuMessage) {
            mDuuMessage = duuMessage;
        }

        public DuuMessageBx getDuuMessage() {
            return mDuuMessage;
        }

        @Override
        public String toString() {
            return "AddOrUpdateDuuMessageEvent{" +
                    "mDuuMessage=" + mDuuMessage +
                    '}';
        }
    }

    /**
     * Bundles a session id, a jid, a flag and a time so one handler call gets all four; no field
     * is checked, so a null id or a zero time passes through.
     */
    public static class ConfirmDuuMessageEvent implements IBaseEvent {
        public String mSessionId;
        public boolean mIsMyself;
        public String mJid;
        /**
         * No unit is fixed here; whatever long the sender passes is stored and printed as is.
         */
        public long mConfirmTime;

        public ConfirmDuuMessageEvent(String sessionId, boolean isMyself, String jid, long confirmTime) {
            mSessionId = sessionId;
            mIsMyself = isMyself;
            mJid = jid;
            mConfirmTime = confirmTime;
        }

        public long getConfirmTime() {
            return mConfirmTime;
        }

        public String getJid() {
            return mJid;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public boolean isIsMyself() {
            return mIsMyself;
        }

        @Override
        public String toString() {
            return "ConfirmDuuMessageEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    ", mIsMyself=" + mIsMyself +
                    ", mJid='" + mJid + '\'' +
                    ", mConfirmTime=" + mConfirmTime +
                    '}';
        }
    }
    
    /**
     * Pairs the read sequence with the max sequence for one session. The constructor enforces no
     * relation between them, so code that needs readSeq <= maxSeq must check it itself.
     */
    public static class UpdateReadSeqEvent implements IBaseEvent {
        public String mSessionId;
        public long mReadSeq;
        public long mMaxSeq;
        public long mUpdateTime;

        public UpdateReadSeqEvent(String sessionId, long readSeq, long maxSeq, long updateTime) {
            mSessionId = sessionId;
            mReadSeq = readSeq;
            mMaxSeq = maxSeq;
            mUpdateTime = updateTime;
        }

        public long getMaxSeq() {
            return mMaxSeq;
        }

        public long getReadSeq() {
            return mReadSeq;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public long getUpdateTime() {
            return mUpdateTime;
        }

        @Override
        public String toString() {
            // For example, new UpdateReadSeqEvent("s1", 5, 8, 100) prints
            // UpdateReadSeqEvent{mSessionId='s1', mReadSeq=5, mMaxSeq=8, mUpdateTime=100}; the
            // session id is quoted and the numbers are not.
            return "UpdateReadSeqEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    ", mReadSeq=" + mReadSeq +
                    ", mMaxSeq=" + mMaxSeq +
                    ", mUpdateTime=" + mUpdateTime +
                    '}';
        }
    }
    
    /**
     * Same shape as UpdateReadSeqEvent without a read sequence, so it moves only the max sequence
     * of a session.
     */
    public static class UpdateMaxSeqEvent implements IBaseEvent {
        public String mSessionId;
        public long mMaxSeq;
        public long mUpdateTime;

        public UpdateMaxSeqEvent(String sessionId, long maxSeq, long updateTime) {
            mSessionId = sessionId;
            mMaxSeq = maxSeq;
            mUpdateTime = updateTime;
        }

        public long getMaxSeq() {
            return mMaxSeq;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public long getUpdateTime() {
            return mUpdateTime;
        }

        @Override
        public String toString() {
            return "UpdateMaxSeqEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    ", mMaxSeq=" + mMaxSeq +
                    ", mUpdateTime=" + mUpdateTime +
                    '}';
        }
    }
    
    public static class UpdateMyDuuRepliedStateEvent implements IBaseEvent {
        public String mDuuSessionId;

        public UpdateMyDuuRepliedStateEvent(String duuSessionId) {
            mDuuSessionId = duuSessionId;
        }

        public String getDuuSessionId() {
            return mDuuSessionId;
        }

        @Override
        public String toString() {
            // The printed label starts with a lower-case u, so log searches must use
            // updateMyDuuRepliedStateEvent.
            return "updateMyDuuRepliedStateEvent{" +
                    "mDuuSessionId='" + mDuuSessionId + '\'' +
                    '}';
        }
    }
    
    /**
     * Carries nothing but the session id, so the whole scope of the removal rests on that one
     * value.
     */
    public static class RemoveDuuAtRepliesBySessionIdEvent implements IBaseEvent {
        public String mSessionId;
        public RemoveDuuAtRepliesBySessionIdEvent(String sessionId) {
            mSessionId = sessionId;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            return "RemoveDuuAtRepliesBySessionIdEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    '}';
        }
    }
    
    public static class UpdateDuuMessageCategoryBySessionIdEvent implements IBaseEvent {
        public String mSessionId;
        /**
         * Category is a raw int with no range check; any value the sender passes, including zero
         * or a negative number, is kept.
         */
        public int mCategory;

        public UpdateDuuMessageCategoryBySessionIdEvent(String sessionId, int category) {
            mSessionId = sessionId;
            mCategory = category;
        }

        public int getCategory() {
            return mCategory;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            return "UpdateDuuMessageCategoryBySessionIdEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    ", mCategory=" + mCategory +
                    '}';
        }
    }
    
    /**
     * List form of NewDuuSessionNotifyEvent. The explicit super() call reaches Object's
     * constructor and adds nothing to what Java does implicitly.
     */
    public static class SyncNewDuuSessionNotifyEvent implements IBaseEvent{
    	public List<DuuMessageBx> mMessageBx;

		public SyncNewDuuSessionNotifyEvent(List<DuuMessageBx> messageBx) {
			super();
			mMessageBx = messageBx;
		}

		public List<DuuMessageBx> getMessageBx() {
			return mMessageBx;
		}
		@Override
		public String toString() {
			// Logs under the label NewDuuSessionNotifyBaseEvent, not the class name, so log
			// searches must use that text.
			return "NewDuuSessionNotifyBaseEvent{" + "mMessageBx=" + mMessageBx + '}';
		}

    }
    
    /**
     * The only Duu event with a setter, so its message can be replaced after construction.
     */
    public static class NewDuuSessionNotifyEvent implements IBaseEvent {
        public DuuMessageBx mMessageBx;

        public NewDuuSessionNotifyEvent(DuuMessageBx messageBx) {
            mMessageBx = messageBx;
        }

        public DuuMessageBx getMessageBx() {
            return mMessageBx;
        }

        public void setMessageBx(DuuMessageBx messageBx) {
            mMessageBx = messageBx;
        }

        @Override
        public String toString() {
            // The message is printed under the key mSession.
            return "NewDuuSessionNotifyEvent{" +
                    "mSession=" + mMessageBx +
                    '}';
        }
    }
    
    /**
     * Base for NewAtDuuReplyEvent. The subclass reads mEntity directly, and getReply returns the
     * raw entity without translation.
     */
    public static class NewDuuReplyEvent implements IBaseEvent {

        public DuuReplyEntity mEntity;

        public NewDuuReplyEvent(DuuReplyEntity entity) {
            mEntity = entity;
        }

        public DuuReplyEntity getReply() {
            return mEntity;
        }

        @Override
        public String toString() {
            return "NewDuuReplyEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }
    
    public static class NewAtDuuReplyEvent extends NewDuuReplyEvent {

        public NewAtDuuReplyEvent(DuuReplyEntity entity) {
            super(entity);
        }

        /**
         * Runs the translation on every call through EntityTranslator.getDuuAtMeReply and caches
         * nothing. A null entity returns null before the translator is reached.
         */
        public DuuAtReplyBean getDuuAtReply() {
            // Reading the field once keeps the null check and the translation on the same
            // reference.
            DuuReplyEntity duuReply = mEntity;
            if(null == duuReply) return null;

            return EntityTranslator.getDuuAtMeReply(duuReply);
        }

        @Override
        public String toString() {
            return "NewAtDuuReplyEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }
    
    /**
     * Carries several raw DuuReplyEntity objects at once. Unlike NewAtDuuReplyEvent it offers no
     * translation, so any conversion is left to the receiver.
     */
    public static class NewAtDuuRepliesEvent implements IBaseEvent {

        public ArrayList<DuuReplyEntity> mReplies;

        public NewAtDuuRepliesEvent(ArrayList<DuuReplyEntity> replies) {
            mReplies = replies;
        }

        public ArrayList<DuuReplyEntity> getReplies() {
            return mReplies;
        }

        @Override
        public String toString() {
            return "NewAtDuuRepliesEvent{" +
                    "mReplies=" + mReplies +
                    '}';
        }
    }
    
    /**
     * Reports a failed reply send by session id and an int code; the code is stored without
     * interpretation.
     */
    public static class DuuReplySentFailureEvent implements IBaseEvent {

        public String mSessionId;
        public int mCode;

        public DuuReplySentFailureEvent(String sessionId, int code) {
            mSessionId = sessionId;
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            return "DuuReplySentFailureEvent{" +
                    "mSessionId='" + mSessionId + '\'' +
                    ", mCode=" + mCode +
                    '}';
        }
    }
    
    /**
     * Counterpart of DuuReplySentFailureEvent that carries the full reply entity rather than just
     * a session id.
     */
    public static class DuuReplySentSuccessEvent implements IBaseEvent {

        public DuuReplyEntity mEntity;

        public DuuReplySentSuccessEvent(DuuReplyEntity entity) {
            mEntity = entity;
        }

        public DuuReplyEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            return "DuuReplySentSuccessEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }
 
    /**
     * The delete region is kept as an opaque string; this class neither parses nor checks it.
     */
    public static class UpdateDuuMessageDeleteSeqEvent implements IBaseEvent {
        public String mDuuSessionId;
        public String mDelSeqRegion;

        public UpdateDuuMessageDeleteSeqEvent(String duuSessionId, String delSeqRegion) {
            mDuuSessionId = duuSessionId;
            mDelSeqRegion = delSeqRegion;
        }

        public String getDelSeqRegion() {
            return mDelSeqRegion;
        }

        /**
         * Returns mDuuSessionId; the getter name drops the Duu prefix that the field carries.
         */
        public String getSessionId() {
            return mDuuSessionId;
        }

        @Override
        public String toString() {
            // Logs under the label AddDuuMessageDeleteSeqEvent, so log searches must use that
            // text.
            return "AddDuuMessageDeleteSeqEvent{" +
                    "mDuuSessionId='" + mDuuSessionId + '\'' +
                    ", mDelSeqRegion='" + mDelSeqRegion + '\'' +
                    '}';
        }
    }
    
    /**
     * Method and status are raw ints stored as given; this class gives them no meaning and checks
     * no range.
     */
    public static class UpdateDuuMemberMethodEvent implements IBaseEvent {
        public String mDuuSessionId;
        public String mUserId;
        public int mMethod;
        public int mStatus;

        public UpdateDuuMemberMethodEvent(String duuSessionId, String userId, int method, int status) {
            mDuuSessionId = duuSessionId;
            mUserId = userId;
            mMethod = method;
            mStatus = status;
        }

        public String getDuuSessionId() {
            return mDuuSessionId;
        }

        public int getMethod() {
            return mMethod;
        }

        public int getStatus() {
            return mStatus;
        }

        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            return "UpdateDuuMemberMethodEvent{" +
                    "mDuuSessionId='" + mDuuSessionId + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mMethod=" + mMethod +
                    ", mStatus=" + mStatus +
                    '}';
        }
    }
    
    /**
     * Carries the whole receipt entity, not only an id, so the handler has every receipt field
     * available.
     */
    public static class SendDuuReceiptErrorEvent implements IBaseEvent{
        public DuuReceiptEntity mEntity;

        public SendDuuReceiptErrorEvent(DuuReceiptEntity entity) {
            this.mEntity = entity;
        }

        public DuuReceiptEntity getEntity() {
            return mEntity;
        }

        @Override
        public String toString() {
            return "SendDuuReceiptErrorEvent{" +
                    "mEntity=" + mEntity +
                    '}';
        }
    }
}
