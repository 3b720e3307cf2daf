package com.mivaro.snmessenger.database.operation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.contacts.ContactSubgroup;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig.ContactGroupMembers;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig.ContactGroups;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig.Groupfiles;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig.Members;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local tables of room members, room files and the user's contact groups with their members,
 * through the local IM provider. Contact groups belong to the login user (column uid).
 */
public class OperationMembers {

    private static OperationMembers sInstance;
    private final ContentResolver mResolver;

    private OperationMembers(Context context) {
        mResolver = context.getContentResolver();
    }

    public static synchronized OperationMembers getOperationMembersInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OperationMembers(context.getApplicationContext());
        }
        return sInstance;
    }

    private static ContentResolver resolver() {
        return SnApp.getAppContext().getContentResolver();
    }

    private static String currentUid() {
        return String.valueOf(UserUtils.currentUserID());
    }

    // ---- room members ----

    /**
     * The jids of the room's members kept locally.
     */
    public static List<String> getAllMembers(String roomJid) {
        List<String> members = new ArrayList<String>();
        try (Cursor cursor = resolver().query(Members.CONTENT_URI, new String[]{Members.JID},
                Members.RJID + "=?", new String[]{roomJid}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                members.add(cursor.getString(0));
            }
        }
        return members;
    }

    /**
     * The rooms with members whose name or jid holds the key: room jid to the matching members'
     * names.
     */
    public static Map<String, ArrayList<String>> searchKeyStringInGroup(String key) {
        Map<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
        if (TextUtils.isEmpty(key)) {
            return result;
        }
        String like = "%" + key + "%";
        try (Cursor cursor = resolver().query(Members.CONTENT_URI, new String[]{Members.RJID, Members.NAME, Members.JID},
                Members.NAME + " LIKE ? OR " + Members.JID + " LIKE ?", new String[]{like, like}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String roomJid = cursor.getString(0);
                String name = cursor.getString(1);
                ArrayList<String> names = result.get(roomJid);
                if (names == null) {
                    names = new ArrayList<String>();
                    result.put(roomJid, names);
                }
                names.add(TextUtils.isEmpty(name) ? cursor.getString(2) : name);
            }
        }
        return result;
    }

    // ---- room files ----

    /**
     * The local path of a room file already downloaded, or null.
     */
    public String queryFile(String roomJid, String fileId) {
        String selection;
        String[] args;
        if (!TextUtils.isEmpty(fileId)) {
            selection = Groupfiles.FILEID + "=?";
            args = new String[]{fileId};
        } else {
            selection = Groupfiles.RJID + "=?";
            args = new String[]{roomJid};
        }
        try (Cursor cursor = mResolver.query(Groupfiles.CONTENT_URI, new String[]{Groupfiles.FPATH}, selection, args, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    // ---- contact groups ----

    public ContactSubgroup getContactGroup(String groupId) {
        try (Cursor cursor = mResolver.query(ContactGroups.CONTENT_URI,
                new String[]{ContactGroups.CONTACT_GTOUP_NAME, ContactGroups.CONTACT_GTOUP_COUNT,
                        ContactGroups.CONTACT_GTOUP_NAME_SORTKEY},
                ContactGroups.CONTACT_GTOUP_ID + "=? AND " + ContactGroups.CONTACT_GTOUP_UID + "=?",
                new String[]{groupId, currentUid()}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ContactSubgroup group = new ContactSubgroup(groupId, cursor.getString(0), cursor.getInt(1));
            group.setGroupNameSortKey(cursor.getString(2));
            return group;
        }
    }

    private ContentValues groupValues(ContactSubgroup group) {
        ContentValues values = new ContentValues();
        values.put(ContactGroups.CONTACT_GTOUP_ID, group.getGroupID());
        values.put(ContactGroups.CONTACT_GTOUP_UID, UserUtils.currentUserID());
        values.put(ContactGroups.CONTACT_GTOUP_NAME, group.getGroupName());
        values.put(ContactGroups.CONTACT_GTOUP_NAME_SORTKEY, group.getGroupNameSortKey());
        values.put(ContactGroups.CONTACT_GTOUP_COUNT, group.getGroupNumber());
        return values;
    }

    public void addContactGroup(ContactSubgroup group) {
        mResolver.insert(ContactGroups.CONTENT_URI, groupValues(group));
    }

    public void updateContactGroup(ContactSubgroup group) {
        mResolver.update(ContactGroups.CONTENT_URI, groupValues(group),
                ContactGroups.CONTACT_GTOUP_ID + "=? AND " + ContactGroups.CONTACT_GTOUP_UID + "=?",
                new String[]{group.getGroupID(), currentUid()});
    }

    /**
     * The contact group the jid is in, or null.
     */
    public static String getContactGroupMemberGroupId(String jid) {
        try (Cursor cursor = resolver().query(ContactGroupMembers.CONTENT_URI,
                new String[]{ContactGroupMembers.CONTACT_GTOUP_ID},
                ContactGroupMembers.CONTACT_GTOUP_MEMEBER_JID + "=? AND " + ContactGroupMembers.CONTACT_GTOUP_UID + "=?",
                new String[]{jid, currentUid()}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void addContactGroupMember(String groupId, SmallVcard member) {
        ContentValues values = new ContentValues();
        values.put(ContactGroupMembers.CONTACT_GTOUP_ID, groupId);
        values.put(ContactGroupMembers.CONTACT_GTOUP_UID, UserUtils.currentUserID());
        values.put(ContactGroupMembers.CONTACT_GTOUP_MEMEBER_JID, member.getUID());
        values.put(ContactGroupMembers.CONTACT_GTOUP_MEMEBER_NAME, member.getName());
        mResolver.insert(ContactGroupMembers.CONTENT_URI, values);
    }

    /**
     * Moves the member to the group and stores its name.
     */
    public void updateContactGroupMember(String groupId, SmallVcard member) {
        ContentValues values = new ContentValues();
        values.put(ContactGroupMembers.CONTACT_GTOUP_ID, groupId);
        values.put(ContactGroupMembers.CONTACT_GTOUP_MEMEBER_NAME, member.getName());
        mResolver.update(ContactGroupMembers.CONTENT_URI, values,
                ContactGroupMembers.CONTACT_GTOUP_MEMEBER_JID + "=? AND " + ContactGroupMembers.CONTACT_GTOUP_UID + "=?",
                new String[]{member.getUID(), currentUid()});
    }

    public void deleteContactGroupMember(String jid) {
        mResolver.delete(ContactGroupMembers.CONTENT_URI,
                ContactGroupMembers.CONTACT_GTOUP_MEMEBER_JID + "=? AND " + ContactGroupMembers.CONTACT_GTOUP_UID + "=?",
                new String[]{jid, currentUid()});
    }
}
