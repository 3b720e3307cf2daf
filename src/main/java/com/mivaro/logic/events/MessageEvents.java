/*
 * Defines the events that report changes to chat messages in a session: batch and single add or
 * update, removal by message, by ids or by a sequence region, at-read count updates, and new at-me
 * messages. Each nested class implements IBaseEvent and pairs a session id with its payload in
 * public fields. Classes with an eventClass constant build toString through String.format with
 * that constant, while the others build brace-style text with a StringBuffer.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.MessageBean;

import java.util.List;
import java.util.Map;

public class MessageEvents {
    
    public static class AddOrUpdateMessagesEvent implements IBaseEvent {
        /**
         * Fixed label that toString prints as the event class.
         */
        public static final String eventClass = "AddOrUpdateMessagesEvent";
        
        public String mSessionId;
        public List<MessageBean> mMessages;

        public AddOrUpdateMessagesEvent(String sessionId, List<MessageBean> messages) {
            mSessionId = sessionId;
            mMessages = messages;
        }

        public List<MessageBean> getMessages() {
            return mMessages;
        }

        public String getSessionId() {
            return mSessionId;
        }
        
        @Override
        public String toString() {
            // Prints the message count instead of the messages: session s1 with 3 messages gives
            // Event Class=AddOrUpdateMessagesEvent SessionId=s1 MessagesCount=3. The size() call
            // needs mMessages to be non-null when this runs.
            return String.format("Event Class=%s SessionId=%s MessagesCount=%d", eventClass, mSessionId, mMessages.size());
        }
    }
    
    public static class AddOrUpdateMessageEvent implements IBaseEvent {

        public String mSessionId;
        public MessageBean mMessage;
        /**
         * Flag passed by the sender and returned by isAdd; this class attaches no behavior to it.
         */
        public boolean mAdd;

        public AddOrUpdateMessageEvent(String sessionId, MessageBean message, boolean add) {
            mSessionId = sessionId;
            mMessage = message;
            mAdd = add;
        }

        public MessageBean getMessage() {
            return mMessage;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public boolean isAdd() {
            return mAdd;
        }

        @Override
        public String toString() {
            // StringBuffer appends a null reference as the text null, so a null session or message
            // prints instead of throwing.
            return new StringBuffer("AddOrUpdateMessageEvent{")
                    .append("mSessionId='").append(mSessionId).append('\'')
                    .append(", mMessage=").append(mMessage)
                    .append(", mAdd=").append(mAdd)
                    .append('}').toString();
        }
    }
    
    public static class RemoveMessageEvent implements IBaseEvent {
        public static final String eventClass = "RemoveMessageEvent";
        
        public String mSessionId;
        public MessageBean mMessage;

        public RemoveMessageEvent(String sessionId, MessageBean message) {
            mSessionId = sessionId;
            mMessage = message;
        }

        public MessageBean getMessage() {
            return mMessage;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            return String.format("Event Class=%s SessionId=%s Message=%s", eventClass, mSessionId, mMessage);
        }
    }
    
    public static class RemoveMessagesByIdsEvent implements IBaseEvent {
        public String mSessionId;
        /**
         * Ids are boxed Integers; a null list or null entries are stored without checks.
         */
        public List<Integer> mIds;

        public RemoveMessagesByIdsEvent(String sessionId, List<Integer> ids) {
            mSessionId = sessionId;
            mIds = ids;
        }

        public List<Integer> getIds() {
            return mIds;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            return new StringBuffer("RemoveMessagesByIdsEvent{")
                    .append("mSessionId='").append(mSessionId).append('\'')
                    .append(", mIds=").append(mIds)
                    .append('}').toString();
        }
    }
    
    public static class RemoveMessagesEvent implements IBaseEvent {
        public static final String eventClass = "RemoveMessagesEvent";
        
        public String mSessionId;
        /**
         * The region is an opaque string passed through without parsing.
         */
        public String mRemoveSeqRegion;

        public RemoveMessagesEvent(String sessionId, String removeSeqRegion) {
            mSessionId = sessionId;
            mRemoveSeqRegion = removeSeqRegion;
        }

        public String getRemoveSeqRegion() {
            return mRemoveSeqRegion;
        }

        public String getSessionId() {
            return mSessionId;
        }
        
        @Override
        public String toString() {
            return String.format("Event Class=%s SessionId=%s RemoveSeqRegion=%s", eventClass, mSessionId, mRemoveSeqRegion);
        }
    }
    
    public static class UpdateMessagesAtReadCountEvent implements IBaseEvent {
        public static final String eventClass = "UpdateMessagesAtReadCountEvent";
        
        public String mSessionId;
        /**
         * Maps a long key to an int count. The caller's map is stored by reference, so later
         * changes by the caller reach receivers.
         */
        public Map<Long, Integer> mCountMap;

        public UpdateMessagesAtReadCountEvent(String sessionId, Map<Long, Integer> countMap) {
            mSessionId = sessionId;
            mCountMap = countMap;
        }

        public Map<Long, Integer> getCountMap() {
            return mCountMap;
        }

        public String getSessionId() {
            return mSessionId;
        }
        
        @Override
        public String toString() {
            return String.format("Event Class=%s SessionId=%s CountMap=%s", eventClass, mSessionId, mCountMap);
        }
    }
    
    public static class AddAtMeMessageEvent implements IBaseEvent {
        public static final String eventClass = "AddAtMeMessageEvent";
        
        public String mSessionId;
        public MessageBean mMessage;

        public AddAtMeMessageEvent(String sessionId, MessageBean message) {
            mSessionId = sessionId;
            mMessage = message;
        }

        public MessageBean getMessage() {
            return mMessage;
        }

        public String getSessionId() {
            return mSessionId;
        }
        
        @Override
        public String toString() {
            // Calls mMessage.toString() directly, so the message must be non-null when the event
            // is logged; RemoveMessageEvent instead lets %s print a null message as null.
            return String.format("Event Class=%s SessionId=%s MessageBean=%s", eventClass, mSessionId, mMessage.toString());
        }
    }

}
