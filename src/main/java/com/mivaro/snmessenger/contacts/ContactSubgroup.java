/*
 * Holds one contact subgroup: its ID, display name, a number, the member vCards and a JID list
 * derived from those members. Whenever there are members, getJids rebuilds the JID list from them,
 * and for the favorites group it adds the current user at the front if missing. With no members it
 * returns the list last set or built. Lookup and removal match members by UID, and equality
 * compares the ID and the member set while ignoring the name and member order.
 */
package com.mivaro.snmessenger.contacts;

import android.text.TextUtils;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactSubgroup {
    private String mGID;
    private String mGName;
    /**
     * Only the constructors and setGroupNumber write this; the two-argument constructor starts it
     * at 0.
     */
    private int mNumber;
    private List<SmallVcard> mUsers;
    /**
     * Starts empty rather than null, so getJids returns null only after setJids was given null and
     * there are no members.
     */
    private List<String> mJids = new ArrayList<String>();
    private String mGroupNameSortKey;
    /**
     * Count of online members, stored through setGroupOnline as ContactGroupUtil does after
     * sorting.
     */
    private int mGroupOnline;

    public ContactSubgroup(String id, String name) {
        this.mGID = id;
        this.mGName = name;
        this.mNumber = 0;
    }

    public ContactSubgroup(String id, String name, int number) {
        this.mGID = id;
        this.mGName = name;
        this.mNumber = number;
    }

    public String getGroupID() {
        return mGID;
    }

    public void setGroupID(String id) {
        this.mGID = id;
    }

    public String getGroupName() {
        return mGName;
    }

    public void setGroupName(String n) {
        this.mGName = n;
    }

    public int getGroupNumber() {
        return mNumber;
    }

    public void setGroupNumber(int n) {
        this.mNumber = n;
    }

    public List<SmallVcard> getGroupMembers() {
        return mUsers;
    }

    public void setGroupMembers(List<SmallVcard> users) {
        mUsers = users;
    }

    public int getGroupMemberCount() {
        return getGroupMembers() != null ? getGroupMembers().size() : 0;
    }

    /**
     * Removes only the first member whose UID matches. Breaking right after the remove stops the
     * for-each loop from stepping on in the modified list, which could otherwise throw
     * ConcurrentModificationException.
     */
    public void removeMember(String removeJid) {
        List<SmallVcard> list = getGroupMembers();
        if (list != null && !list.isEmpty()) {
            for (SmallVcard s : list) {
                if (TextUtils.equals(removeJid, s.getUID())) {
                    list.remove(s);
                    break;
                }
            }
        } else {
            return;
        }
    }

    public List<String> getJids() {
        List<SmallVcard> list = getGroupMembers();
        boolean hasMyself = false;
        if (list != null && !list.isEmpty()) {
            // The list is cleared only when there are members, so a null or empty member list
            // leaves the previously built or set JIDs in place.
            mJids.clear();
            for (SmallVcard s : list) {
                mJids.add(s.getUID());
                if (TextUtils.equals(UserUtils.currentUserJID(), s.getUID())) {
                    hasMyself = true;
                }
            }
            // The favorites group always lists the current user first
            if (!hasMyself) {
                if (mGName.equals(SnApp.getAppContext().getString(R.string.favorite_contacts))) {
                    mJids.add(0, UserUtils.currentUserJID());
                }
            }
        } else {
            return mJids;
        }
        return mJids;
    }

    public void setJids(List<String> jids) {
        mJids = jids;
    }

    /**
     * Returns the matching member's name, or the given jid itself when no member matches or the
     * list is null or empty.
     */
    public String getMemberName(String jid) {
        List<SmallVcard> list = getGroupMembers();
        if (list != null && !list.isEmpty()) {
            for (SmallVcard s : list) {
                if (TextUtils.equals(jid, s.getUID())) {
                    jid = s.getName();
                    break;
                }
            }
        }
        return jid;
    }

    public String getGroupNameSortKey() {
        return mGroupNameSortKey;
    }

    public void setGroupNameSortKey(String mGroupNameSortKey) {
        this.mGroupNameSortKey = mGroupNameSortKey;
    }

    public int getGroupOnline() {
        return mGroupOnline;
    }

    public void setGroupOnline(int mGroupOnline) {
        this.mGroupOnline = mGroupOnline;
    }

    /**
     * Two subgroups are equal only when both member lists are non-null, the IDs match (two null
     * IDs count as equal), the sizes match and this list contains every member of the other. Order
     * is ignored, so [a, b] and [b, a] match. Any object that is not a ContactSubgroup falls
     * through to the inherited equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ContactSubgroup) {
            ContactSubgroup subgroup = (ContactSubgroup) o;
            if (this.mUsers != null && subgroup.mUsers != null) {
                if (TextUtils.equals(this.mGID, subgroup.mGID)
                        && this.mUsers.size() == subgroup.mUsers.size()
                        && this.mUsers.containsAll(subgroup.mUsers)) {
                    return true;
                }
            }
            return false;
        }
        return super.equals(o);
    }

    @Override
    public String toString() {
        // Each UID is followed by ", ", so the last one ends with a trailing separator.
        StringBuffer uids = new StringBuffer();
        if (mUsers != null) {
            for (SmallVcard user : mUsers) {
                uids.append(user.getUID()).append(", ");
            }
        }
        return "ContactSubgroup [mGID=" + mGID + ", mGName=" + mGName + ", mNumber=" + mNumber
                + ", mUids=" + uids + "]";
    }

}
