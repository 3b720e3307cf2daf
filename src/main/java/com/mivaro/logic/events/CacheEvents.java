/*
 * Groups event classes that each implement IBaseEvent and carry only the data a receiver needs.
 * Four of them have no fields and signal by their type alone. The rest store group ids, session
 * ids, names, a SessionGroupBean, SessionGroupSessionItem objects, a card count or a state code,
 * all set by the constructor. Fields are public and are also returned by getters, and toString
 * gives a readable form that in some classes leaves fields out.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.model.SessionGroupBean;
import com.mivaro.logic.cache.SessionGroupSessionItem;

import java.util.ArrayList;

/**
 * The outer class has no members of its own and only serves as a namespace for the nested event
 * types.
 */
public class CacheEvents {
    /**
     * This event has no fields, so a receiver can learn nothing from it but its type.
     */
    public static class UpdateDuuMessageCacheEvent implements IBaseEvent {

        @Override
        public String toString() {
            return "UpdateDuuMessageCacheEvent{" +
                    '}';
        }
    }

    public static class UpdateDingMessageCacheEvent implements IBaseEvent {

        @Override
        public String toString() {
            return "UpdateDingMessageCacheEvent{" +
                    '}';
        }
    }

    /**
     * This event carries a card count and an unread flag, and unlike most events here it can be
     * changed through setters after construction. Its toString prints neither field.
     */
    public static class UpdateWorkCardMessageCacheEvent implements IBaseEvent {

        /**
         * The initializer 0 is always overwritten, because the only constructor assigns cardCount.
         */
        public int cardCount = 0;

        public boolean hasUnReadMessage;

        public UpdateWorkCardMessageCacheEvent(int cardCount,boolean hasUnReadMessage) {
            this.cardCount = cardCount;
            this.hasUnReadMessage = hasUnReadMessage;
        }

        public int getCardCount() {
            return cardCount;
        }

        public boolean isHasUnReadMessage() {
            return hasUnReadMessage;
        }

        public void setCardCount(int cardCount) {
            this.cardCount = cardCount;
        }

        public void setHasUnReadMessage(boolean hasUnReadMessage) {
            this.hasUnReadMessage = hasUnReadMessage;
        }

        @Override
        public String toString() {
            return "UpdateWorkCardMessageCacheEvent{" +
                    '}';
        }
    }

    public static class UpdateSessionListCacheEvent implements IBaseEvent {

        @Override
        public String toString() {
            return "UpdateSessionListCacheEvent{" +
                    '}';
        }
    }

    /**
     * The getter for mGroupBean is named getSessionGroup, not getGroupBean.
     */
    public static class AddSessionGroupEvent implements IBaseEvent {
        public SessionGroupBean mGroupBean;
        public String mSessionId;

        public AddSessionGroupEvent(SessionGroupBean groupBean, String sessionId) {
            mGroupBean = groupBean;
            mSessionId = sessionId;
        }

        public SessionGroupBean getSessionGroup() {
            return mGroupBean;
        }

        public String getSessionId() {
            return mSessionId;
        }

        @Override
        public String toString() {
            return "AddSessionGroupEvent{" +
                    "mGroupBean=" + mGroupBean +
                    ", mSessionId='" + mSessionId + '\'' +
                    '}';
        }
    }

    /**
     * 移除分组事件
     */
    public static class RemoveSessionGroupEvent implements IBaseEvent {
        /**
         * This event holds only the id of the group to act on; no name or bean is included.
         */
        public String mGroupId;

        public RemoveSessionGroupEvent(String groupId) {
            mGroupId = groupId;
        }

        public String getGroupId() {
            return mGroupId;
        }

        @Override
        public String toString() {
            return "RemoveSessionGroupEvent{" +
                    "mGroupId='" + mGroupId + '\'' +
                    '}';
        }
    }

    /**
     * 更新分组名称事件
     */
    public static class UpdateSessionGroupNameEvent implements IBaseEvent {
        public String mCompareKey;
        public String mGroupId;
        public String mGroupName;

        /**
         * The parameter order (groupId, groupName, compareKey) differs from the field declaration
         * order. All three are Strings, so a call with swapped arguments still compiles.
         */
        public UpdateSessionGroupNameEvent(String groupId, String groupName, String compareKey) {
            mGroupId = groupId;
            mGroupName = groupName;
            mCompareKey = compareKey;
        }

        public String getCompareKey() {
            return mCompareKey;
        }

        public String getGroupId() {
            return mGroupId;
        }

        public String getGroupName() {
            return mGroupName;
        }

        @Override
        public String toString() {
            return "UpdateSessionGroupNameEvent{" +
                    "mGroupId='" + mGroupId + '\'' +
                    ", mGroupName='" + mGroupName + '\'' +
                    ", mCompareKey='" + mCompareKey + '\'' +
                    '}';
        }
    }

    /**
     * Like the other no-field events, this one signals only by its type.
     */
    public static class UpdateSessionGroupCacheEvent implements IBaseEvent {

        @Override
        public String toString() {
            return "UpdateSessionGroupCacheEvent{" +
                    '}';
        }
    }

    public static class UpdateGroupSessionNameEvent implements IBaseEvent {
        public String mSessionId;
        public String mSessionName;
        public String mGroupId;

        /**
         * All three parameters are Strings in the order groupId, sessionId, sessionName, so
         * swapping two of them still compiles and silently stores the wrong values.
         */
        public UpdateGroupSessionNameEvent(String groupId, String sessionId, String sessionName) {
            mGroupId = groupId;
            mSessionId = sessionId;
            mSessionName = sessionName;
        }

        public String getGroupId() {
            return mGroupId;
        }

        public String getSessionId() {
            return mSessionId;
        }

        public String getSessionName() {
            return mSessionName;
        }

        @Override
        public String toString() {
            return "UpdateGroupSessionNameEvent{" +
                    "mGroupId='" + mGroupId + '\'' +
                    ", mSessionId='" + mSessionId + '\'' +
                    ", mSessionName='" + mSessionName + '\'' +
                    '}';
        }
    }

    public static class UpdateSessionGroupSetTopEvent implements IBaseEvent {

        public String groupId;
        public boolean top;

        /**
         * The isTop argument is stored in the field top and read back through isTop().
         */
        public UpdateSessionGroupSetTopEvent(String groupId, boolean isTop) {

            this.groupId = groupId;
            this.top = isTop;
        }

        public String getGroupId() {
            return groupId;
        }

        public boolean isTop() {
            return top;
        }

        @Override
        public String toString() {
            return "UpdateSessionGroupSetTopEvent{" +
                    "mGroupId='" + groupId + '\'' +
                    ", mTop=" + top +
                    '}';
        }
    }

    public static class SessionGroupAddSessionEvent implements IBaseEvent {
        public String groupId;
        public SessionGroupSessionItem sessionItem;

        /**
         * This constructor takes the item first and the group id second, the reverse of
         * SessionGroupRemoveSessionEvent, which takes groupId first.
         */
        public SessionGroupAddSessionEvent(SessionGroupSessionItem sessionItem, String groupId) {
            this.sessionItem = sessionItem;
            this.groupId = groupId;
        }

        public String getGroupId() {
            return groupId;
        }

        public SessionGroupSessionItem getSessionItem() {
            return sessionItem;
        }

        @Override
        public String toString() {
            return "SessionGroupAddSessionEvent{" +
                    "mSessionItem=" + sessionItem +
                    ", mGroupId='" + groupId + '\'' +
                    '}';
        }
    }

    public static class SessionGroupRemoveSessionEvent implements IBaseEvent {
        public String groupId;
        public String sessionId;

        public SessionGroupRemoveSessionEvent(String groupId, String sessionId) {
            this.groupId = groupId;
            this.sessionId = sessionId;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getSessionId() {
            return sessionId;
        }

        @Override
        public String toString() {
            return "SessionGroupRemoveSessionEvent{" +
                    "mGroupId='" + groupId + '\'' +
                    ", mSessionId='" + sessionId + '\'' +
                    '}';
        }
    }

    public static class SessionGroupMoveSessionEvent implements IBaseEvent {
        public String groupId;
        public SessionGroupSessionItem sessionItem;
        public String newGroupId;

        /**
         * groupId holds the session's current group and newGroupId holds its target group; both
         * are Strings, so passing them in the wrong order compiles.
         */
        public SessionGroupMoveSessionEvent(String groupId, SessionGroupSessionItem sessionItem, String newGroupId) {
            this.groupId = groupId;
            this.sessionItem = sessionItem;
            this.newGroupId = newGroupId;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getNewGroupId() {
            return newGroupId;
        }

        public SessionGroupSessionItem getSessionItem() {
            return sessionItem;
        }

        @Override
        public String toString() {
            return "SessionGroupMoveSessionEvent{" +
                    "mGroupId='" + groupId + '\'' +
                    ", mSessionItem=" + sessionItem +
                    ", mNewGroupId='" + newGroupId + '\'' +
                    '}';
        }
    }

    public static class SessionGroupBatchUpdateSessionsEvent implements IBaseEvent {
        public String groupId;
        public ArrayList<SessionGroupSessionItem> sessionItems;

        /**
         * The list is stored by reference, so later changes to the caller's list show through this
         * event.
         */
        public SessionGroupBatchUpdateSessionsEvent(String groupId, ArrayList<SessionGroupSessionItem> sessionItem) {
            this.groupId = groupId;
            this.sessionItems = sessionItem;
        }

        public String getGroupId() {
            return groupId;
        }

        public ArrayList<SessionGroupSessionItem> getSessionItems() {
            return sessionItems;
        }

        /**
         * Only groupId is printed; the session items are left out of this string.
         */
        @Override
        public String toString() {
            return "SessionGroupBatchUpdateSessionsEvent{" +
                    "mGroupId='" + groupId + '\'' +
                    '}';
        }
    }

    /**
     * This event carries a single int state code. No code here checks its range; it is only stored
     * and returned.
     */
    public static class UpdateAgentSessionStateEvent implements IBaseEvent {

        public int mState;

        public UpdateAgentSessionStateEvent(int state) {
            mState = state;
        }

        public int getState() {
            return mState;
        }

        @Override
        public String toString() {
            return "UpdateAgentSessionStateEvent{" +
                    "mState=" + mState +
                    '}';
        }
    }
}
