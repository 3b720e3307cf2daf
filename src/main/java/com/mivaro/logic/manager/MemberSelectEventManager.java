/*
 * Gathers the parameters of a member-selection result in one shared instance and posts them as a
 * single MemberSelectEvents.SelectEvent on the default EventBus. setSelectFrom starts a new
 * selection by clearing every field. The chained setters then fill in the rest, and post() sends
 * the event and clears again. So setSelectFrom must come first and post last; values set before
 * setSelectFrom are wiped.
 */
package com.mivaro.logic.manager;

import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.events.MemberSelectEvents;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MemberSelectEventManager {

    public volatile static MemberSelectEventManager instance;

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock still see a fully
     * built instance.
     */
    public static MemberSelectEventManager getInstance() {
        if (instance == null) {
            synchronized (MemberSelectEventManager.class) {
                if (instance == null) {
                    instance = new MemberSelectEventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shared by every caller of the singleton; values stay until reset runs through setSelectFrom
     * or post.
     */
    public String selectFrom;
    public ArrayList<SmallStaffBean> selectedList;
    public ArrayList<String> selectedJids;
    public SmallStaffBean staffBean;
    public String roomJid;
    public UserOrganizeEntity organizeEntity;
    public boolean viewHistory;

    public MemberSelectEventManager() {
        viewHistory = false;
    }

    /**
     * Returns everything to the constructor state, with every reference null and viewHistory
     * false.
     */
    public final void reset() {
        selectFrom = null;
        selectedList = null;
        selectedJids = null;
        staffBean = null;
        roomJid = null;
        organizeEntity = null;
        viewHistory = false;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained and has to be called on its
     * own before them.
     */
    public void setSelectFrom(String selectFrom) {
        reset();
        this.selectFrom = selectFrom;
    }

    public MemberSelectEventManager setSelectedList(ArrayList<SmallStaffBean> selectedList) {
        this.selectedList = selectedList;
        return this;
    }

    public MemberSelectEventManager setSelectedJids(ArrayList<String> selectedJids) {
        this.selectedJids = selectedJids;
        return this;
    }

    public MemberSelectEventManager setStaffBean(SmallStaffBean staffBean) {
        this.staffBean = staffBean;
        return this;
    }

    public MemberSelectEventManager setRoomJid(String roomJid) {
        this.roomJid = roomJid;
        return this;
    }

    public MemberSelectEventManager setOrganizeEntity(UserOrganizeEntity organizeEntity) {
        this.organizeEntity = organizeEntity;
        return this;
    }

    public MemberSelectEventManager setViewHistory(boolean viewHistory) {
        this.viewHistory = viewHistory;
        return this;
    }

    public void post() {
        // Fields are passed as they stand, so any that were never set arrive as null, and
        // viewHistory as false.
        MemberSelectEvents.SelectEvent event = new MemberSelectEvents.SelectEvent(selectFrom, selectedList, selectedJids, staffBean, roomJid, organizeEntity, viewHistory);
        EventBus.getDefault().post(event);
        // Clearing after posting keeps the next selection from inheriting this one's values.
        reset();
    }
}
