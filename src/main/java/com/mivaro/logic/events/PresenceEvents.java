/*
 * Wraps the ids of users whose presence is updated in one IBaseEvent, storing the caller's list by
 * reference and printing it in toString.
 */
package com.mivaro.logic.events;

import java.util.ArrayList;

public class PresenceEvents {
    
    public static class UpdatePresenceEvent implements IBaseEvent {
        public ArrayList<String> mUserIds;

        public UpdatePresenceEvent(ArrayList<String> userIds) {
            mUserIds = userIds;
        }

        public ArrayList<String> getUserIds() {
            return mUserIds;
        }
        
        @Override
        public String toString() {
            return "UpdatePresenceEvent{" +
                    "mUserIds=" + mUserIds +
                    '}';
        }
    }
}
