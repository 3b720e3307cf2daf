/*
 * Keeps contact-selection results in static fields so other screens can read them after this
 * activity. Setters store a chosen person, a friend list, a notify list and an @ name and jid.
 * Each pop method returns its value and resets the field, so a result is consumed once.
 */
package com.mivaro.snmessenger.contacts;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.utils.ContactUtils;
import com.mivaro.snmessenger.http.GetPersonDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectContactsActivity extends ContactsListActivity {

    private static SmallStaffBean mSelectedPeople = null;

    private static List<SmallStaffBean> mSelectedFriends = null;

    private static String atJid;

    private static String atName;

    private static List<SmallStaffBean> notifyMember = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPeople(null);
    }

    /**
     * For a non-empty jid, checks SmallStaffCache first and only on a miss fetches details through
     * GetPersonDetail, saving them with ContactUtils. If the fetch gives null, the selection stays
     * null. A null or empty jid leaves the current selection unchanged.
     */
    public static void setPeople(String jid) {

        if (!TextUtils.isEmpty(jid)) {
            mSelectedPeople = SmallStaffCache.get(jid);
            if (mSelectedPeople == null) {
                GetPersonDetail getPersonDetail = new GetPersonDetail(jid);
                StaffBean staff = getPersonDetail.getResponseData();
                if (staff != null) {
                    ContactUtils.addOrUpdateStaff(staff);
                    mSelectedPeople = staff;
                }
            }
        }

    }

    public static void setJid(String jid) {
        atJid = jid;
    }

    public static void setName(String name) {
        atName = name;
    }

    /**
     * Copies the list so later edits by the caller do not alter the stored selection; a null list
     * makes addAll throw.
     */
    public static void setListFriends(List<SmallStaffBean> memberList) {
        mSelectedFriends = new ArrayList<SmallStaffBean>();
        mSelectedFriends.addAll(memberList);
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public static void setListNotify(List<SmallStaffBean> memberList) {
        notifyMember = memberList;
    }

    public static List<SmallStaffBean> popNotifyList() {

        List<SmallStaffBean> resultMembers = notifyMember;
        notifyMember = null;
        return resultMembers;
    }

    public static SmallStaffBean popPeople() {
        SmallStaffBean people = mSelectedPeople;
        mSelectedPeople = null;
        return people;

    }

    public static List<SmallStaffBean> popListFriend() {

        List<SmallStaffBean> friendsList = mSelectedFriends;
        mSelectedFriends = null;
        return friendsList;

    }

    /**
     * Key "0" holds the name and "1" the jid. Both fields are reset to empty strings rather than
     * null, so a second call returns empty values.
     */
    public static HashMap<String, String> popInfo() {
        HashMap<String, String> atInfo = new HashMap<String, String>();
        atInfo.put("0", atName);
        atInfo.put("1", atJid);
        atJid = "";
        atName = "";
        return atInfo;
    }

    /**
     * Unlike popPeople, this leaves the selection in place.
     */
    public static String getNameOfSelectedPeople() {
        return (mSelectedPeople != null) ? mSelectedPeople.getName() : null;
    }
}
