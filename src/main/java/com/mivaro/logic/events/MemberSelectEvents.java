/*
 * Holds the events around choosing members. SelectEvent carries the result of a selection, and
 * NotifyEvent is an empty signal. SelectEvent bundles the source tag, the chosen staff, their
 * jids, one staff bean, a room jid, an organization entity and a history flag, so a single object
 * delivers the whole outcome.
 */
package com.mivaro.logic.events;

import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.model.SmallStaffBean;

import java.util.ArrayList;

public class MemberSelectEvents {
    
    public static class SelectEvent implements IBaseEvent {
        /**
         * All fields are final, so no reference can be reassigned after construction. The lists
         * stay shared with the caller, though, and their contents can still change.
         */
        public final String mSelectFrom;
        public final ArrayList<SmallStaffBean> mSelectedList;
        public final ArrayList<String> mSelectedJids;
        public final SmallStaffBean mStaffBean;
        public final String mRoomJid;
        public final UserOrganizeEntity mOrganizeEntity;
        public final boolean mViewHistory;

        public SelectEvent(String selectFrom,ArrayList<SmallStaffBean> selectedList, ArrayList<String> selectedJids, SmallStaffBean staffBean,
                String roomJid, UserOrganizeEntity organizeEntity, boolean viewHistory) {
            mSelectFrom = selectFrom;
            mSelectedList = selectedList;
            mSelectedJids = selectedJids;
            mStaffBean = staffBean;
            mRoomJid = roomJid;
            mOrganizeEntity = organizeEntity;
            mViewHistory = viewHistory;
        }

        /**
         * Returns mSelectedList under the shorter name getList.
         */
        public ArrayList<SmallStaffBean> getList() {
            return mSelectedList;
        }

        public UserOrganizeEntity getOrganizeEntity() {
            return mOrganizeEntity;
        }

        public String getRoomJid() {
            return mRoomJid;
        }

        public String getSelectFrom() {
            return mSelectFrom;
        }

        public ArrayList<String> getSelectedJids() {
            return mSelectedJids;
        }

        public SmallStaffBean getStaffBean() {
            return mStaffBean;
        }

        public boolean isViewHistory() {
            return mViewHistory;
        }

        @Override
        public String toString() {
            return "SelectEvent{" +
                    "mSelectFrom='" + mSelectFrom + '\'' +
                    ", mSelectedList=" + mSelectedList +
                    ", mSelectedJids=" + mSelectedJids +
                    ", mStaffBean=" + mStaffBean +
                    ", mRoomJid='" + mRoomJid + '\'' +
                    ", mOrganizeEntity=" + mOrganizeEntity +
                    ", mViewHistory=" + mViewHistory +
                    '}';
        }
    }
    
    /**
     * Has no fields, so the type alone is the message. Its toString prints
     * MemberSelectNotifyEvent{}.
     */
    public static class NotifyEvent implements IBaseEvent {

        @Override
        public String toString() {
            return "MemberSelectNotifyEvent{" +
                    '}';
        }
    }
}
