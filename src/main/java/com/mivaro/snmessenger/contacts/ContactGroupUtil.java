/*
 * Orders contact group members so that online employees come before everyone else, and collects
 * the online employees across groups. Both overloads of sortContactGroupMembers split members into
 * two lists, sort each with ContactsEntityComparetor and join them online-first. The first
 * overload rewrites a list in place; the second writes the order into the subgroup's JID list and
 * sets its online count. getAllOnlineMembers runs the second overload for every group except the
 * one whose ID is "ONLINE", then fills that group from the employees gathered along the way.
 */
package com.mivaro.snmessenger.contacts;

import android.text.TextUtils;

import com.mivaro.snmessenger.contactslettersearch.ContactsEntity;
import com.mivaro.snmessenger.contactslettersearch.ContactsEntityComparetor;
import com.mivaro.logic.cache.OnlineStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ContactGroupUtil {
    private ContactGroupUtil() {
    }

    /**
     * Rewrites gMembers in place, so the caller keeps the same list object. A contact counts as
     * online only if its status is not OFFLINE and it is an employee, so an online non-employee
     * lands in the second half. Example: [offline A, online employee B, online non-employee C]
     * becomes [B], followed by A and C in comparator order.
     */
    public static void sortContactGroupMembers(List<ContactsEntity> gMembers) {
        List<ContactsEntity> onlineGMembers = new ArrayList<ContactsEntity>();
        List<ContactsEntity> offlineGMembers = new ArrayList<ContactsEntity>();
        for (ContactsEntity contact : gMembers) {
            if (contact.getOnline() == OnlineStatus.OFFLINE) {
                offlineGMembers.add(contact);
            } else {
                if (contact.getIsEmployee() == true) {
                    onlineGMembers.add(contact);
                } else {
                    offlineGMembers.add(contact);
                }
            }
        }
        ContactsEntityComparetor comparetor = new ContactsEntityComparetor();
        Collections.sort(onlineGMembers, comparetor);
        Collections.sort(offlineGMembers, comparetor);
        // Clearing has to wait until both partitions are built, because the loop above reads from
        // this same list.
        gMembers.clear();
        gMembers.addAll(onlineGMembers);
        gMembers.addAll(offlineGMembers);
        return;
    }

    /**
     * Reads members from a map, so input order plays no part and only the comparator sets the
     * final order. A null gInfo returns before anything is touched, leaving onlineMembers
     * unchanged.
     */
    public static void sortContactGroupMembers(ContactSubgroup gInfo,
            HashMap<String, ContactsEntity> gMembers, List<ContactsEntity> onlineMembers) {
        if (gInfo == null) {
            return;
        }
        Iterator<Map.Entry<String, ContactsEntity>> iter = gMembers.entrySet().iterator();
        List<ContactsEntity> onlineGMembers = new ArrayList<ContactsEntity>();
        List<ContactsEntity> offlineGMembers = new ArrayList<ContactsEntity>();
        while (iter.hasNext()) {
            Map.Entry<String, ContactsEntity> entry = iter.next();
            ContactsEntity contact = entry.getValue();
            if (contact.getOnline() == OnlineStatus.OFFLINE) {
                offlineGMembers.add(contact);
            } else {
                if (contact.getIsEmployee() == true) {
                    onlineGMembers.add(contact);
                } else {
                    offlineGMembers.add(contact);
                }
            }
        }
        // The online count covers only online employees.
        gInfo.setGroupOnline(onlineGMembers.size());
        ContactsEntityComparetor comparetor = new ContactsEntityComparetor();
        Collections.sort(onlineGMembers, comparetor);
        Collections.sort(offlineGMembers, comparetor);
        // getJids hands back the subgroup's own list, so clearing and refilling it here changes
        // the subgroup's stored order. A later getJids call with a non-empty member list rebuilds
        // that list from the members in member order.
        List<String> gMembersJIds = gInfo.getJids();
        gMembersJIds.clear();
        for (ContactsEntity contact : onlineGMembers) {
            gMembersJIds.add(contact.getJid());
            // onlineMembers is optional. When it is given, online employees are appended to it on
            // each call, so one list can gather members from several groups.
            if (onlineMembers != null) {
                onlineMembers.add(contact);
            }
        }
        for (ContactsEntity contact : offlineGMembers) {
            gMembersJIds.add(contact.getJid());
        }
        return;
    }

    /**
     * members is keyed by group ID. A contact online in several groups is gathered once per group,
     * while the returned map keeps one entry per JID.
     */
    public static HashMap<String, ContactsEntity> getAllOnlineMembers(List<ContactSubgroup> gInfos,
            HashMap<String, HashMap<String, ContactsEntity>> members) {
        List<ContactsEntity> onlineMembers = new ArrayList<ContactsEntity>();
        List<String> onlineMembersJids = new ArrayList<String>();
        ContactSubgroup onlineGInfo = null;
        for (ContactSubgroup gInfo : gInfos) {
            String gID = gInfo.getGroupID();
            if (TextUtils.equals("ONLINE", gID)) {
                onlineGInfo = gInfo;
            } else {
                HashMap<String, ContactsEntity> gMembers = members.get(gID);
                sortContactGroupMembers(gInfo, gMembers, onlineMembers);
            }
        }
        ContactsEntityComparetor comparetor = new ContactsEntityComparetor();
        Collections.sort(onlineMembers, comparetor);
        HashMap<String, ContactsEntity> onlineMembersMap = new HashMap<String, ContactsEntity>();
        for (ContactsEntity contact : onlineMembers) {
            if (contact.getIsEmployee() == true) {
                onlineMembersMap.put(contact.getJid(), contact);
                onlineMembersJids.add(contact.getJid());
            }
        }
        // If no group has the ID "ONLINE", the gathered employees are only returned in the map and
        // no subgroup is updated.
        if (onlineGInfo != null) {
            onlineGInfo.setJids(onlineMembersJids);
            onlineGInfo.setGroupOnline(onlineMembersJids.size());

        }
        return onlineMembersMap;
    }
}
