/*
 * Keeps a room's members in the Members table of a local content provider, keyed by the room JID
 * column rjid and the member jid. Adds go through prepareMembers, which loads the stored members,
 * drops incoming ones already present and bulk-inserts the rest; deletes build one provider delete
 * per member and apply them as a batch. Reads return SmallVcard objects or a row count, and a
 * logged SQLException there yields the rows read so far or a count of 0. Successful adds and
 * deletes send a members event through EventUtils.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewRoomOperation {

    private static final String TAG = NewRoomOperation.class.getSimpleName();

    /**
     * 查询members信息列表时需要的项。 摘要信息
     */
    private static final String[] QUERY_MEMBERS_LIST_INFO_PROJECTION = new String[]{
            "jid",
            "name",
            "remote_photo_path",
    };


    /**
     * 准备插入数据库的ContentValues
     *
     * @param rjid
     * @param member
     * @return
     */
    private static ContentValues prepareValues(String rjid, SmallVcard member) {
        // Column keys mirror QUERY_MEMBERS_LIST_INFO_PROJECTION plus rjid, so rows written here
        // read back in loadLocalMembers; the member's UID is stored in the jid column.
        ContentValues values = new ContentValues();
        values.put("remote_photo_path", member.getRemotePhotoPath());
        values.put("name", member.getName());
        values.put("jid", member.getUID());
        values.put("rjid", rjid);
        return values;
    }


    /**
     * 准备members数据
     */
    private static List<ContentValues> prepareMembers(String rjid, List<SmallVcard> newMembers) {
        List<ContentValues> cvs = new CopyOnWriteArrayList<ContentValues>();
        // loadLocalMembers returns null only for an empty rjid, which the public callers already
        // reject before reaching here.
        List<SmallVcard> members = loadLocalMembers(rjid);
        if(null == members || members.isEmpty()){
            for (SmallVcard m : newMembers) {
                LogX.d(TAG, "---prepareMembers----name-->" + m.getName() + "---room Jid-->" + rjid);
                cvs.add(prepareValues(rjid, m));
            }
        }else{
            for(SmallVcard m : newMembers){
                // Presence is decided by SmallVcard.equals against objects rebuilt from stored
                // rows, and repeats inside newMembers are each added; for example stored {A, B}
                // with new {B, C} yields values for C alone.
                if(!members.contains(m)){
                    LogX.d(TAG, "---prepareMembers----name-->" + m.getName() + "---room Jid-->" + rjid);
                    cvs.add(prepareValues(rjid, m));
                }else{
                    LogX.d(TAG, "---prepareMembers---already exist---name-->" + m.getName() + "---room Jid-->" + rjid);
                }
            }
        }
        return cvs;
    }

    /**
     * 将cvs中的所有成员信息插入数据库
     */
    private static void batchInsertMemberInfos(List<ContentValues> cvs) {
        try {
            // An empty list still reaches bulkInsert as a zero-length array. A SQLException is
            // logged here and rethrown; other failures propagate to the caller as well.
            ContentValues[] temp = new ContentValues[cvs.size()];
            // toArray fills the pre-sized array, giving bulkInsert the ContentValues[] form it
            // takes.
            cvs.toArray(temp);
            SnApp.getAppContext().getContentResolver().bulkInsert(
                    SNLocalIMDatabaseConfig.Members.CONTENT_URI, temp);
        } catch (android.database.SQLException e) {
            LogX.e(TAG, e);
            throw e;
        }
    }

    /**
     * 添加member成员。
     *
     * @param rjid
     */
    public static void addMember(String rjid, SmallVcard member) {

        if (TextUtils.isEmpty(rjid) || member == null) {
            LogX.w(TAG, LogX.getInputParameterErrorString("addMember"));
            return;
        }

        LogX.d(TAG, "-addMember [begin]-----member->" + member.toString());

        // Wraps the single member in a list so the duplicate check, insert and broadcast all come
        // from batchAddMembers.
        List<SmallVcard> members = new ArrayList<SmallVcard>();
        members.add(member);
        batchAddMembers(rjid, members);

        LogX.d(TAG, "-addMember [end]------");
    }


    /**
     * 批量添加member成员。
     *
     * @param rjid
     */
    public static void batchAddMembers(String rjid, List<SmallVcard> members) {

        // Null or empty input returns before any query, so no broadcast is sent for it.
        if (TextUtils.isEmpty(rjid) || members == null || members.isEmpty()) {
            LogX.w(TAG, LogX.getInputParameterErrorString("batchAddMembers"));
            return;
        }

        long start = System.currentTimeMillis();
        LogX.d(TAG, "-batchAddMembers [begin]-----size->" + members.size());

        List<ContentValues> cvs = prepareMembers(rjid, members);

        try {
            batchInsertMemberInfos(cvs);
        } catch (android.database.SQLException e) {
            // The SQLException was already logged by batchInsertMemberInfos, so returning here
            // skips both the broadcast and the timing log.
            return;
        }

        // The broadcast fires once per call, even when no member was new, but not when the insert
        // failed with a logged SQLException.
        EventUtils.broadcastMembersBatchInsert(rjid);

        LogX.d(TAG, "-batchAddMembers [end]---time--->" + (System.currentTimeMillis() - start));
    }

    /**
     * 获取本地的成员列表。 参数为空则返回null。
     *
     * @param rjid
     * @return
     */
    public static List<SmallVcard> loadLocalMembers(String rjid) {

        // This null is the case prepareMembers tests for; every other path returns a list,
        // possibly empty.
        if (TextUtils.isEmpty(rjid)) {
            LogX.w(TAG, LogX.getInputParameterErrorString("loadLocalMembers"));
            return null;
        }

        LogX.d(TAG, "loadLocalMembers() ---- room=" + rjid);
        List<SmallVcard> memberlist = new ArrayList<SmallVcard>();

        Cursor cursor = null;
        try {
            cursor = SnApp.getAppContext().getContentResolver().query(
                    SNLocalIMDatabaseConfig.Members.CONTENT_URI,
                    QUERY_MEMBERS_LIST_INFO_PROJECTION,
                    "rjid = ?",
                    new String[]{rjid}, null);

            // moveToFirst is false when the room has no rows, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // 按QUERY_MEMBERS_LIST_INFO_PROJECTION的顺序取值.
                    String jid = cursor.getString(0);
                    String name = cursor.getString(1);
                    String rpath = cursor.getString(2);
                    // Only jid, name and remote photo path come from the table; -1L fills the
                    // third constructor argument.
                    SmallVcard sv = new SmallVcard(jid, name, -1L);
                    sv.setRemotePhotoPath(rpath);
                    memberlist.add(sv);

                    LogX.d(TAG, "loadLocalMembers() ---- " + sv.getName());
                } while (cursor.moveToNext());
            }
        } catch (android.database.SQLException e) {
            // After a query error the members already read are still returned.
            LogX.e(TAG, e);
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) {
                cursor.close();
            }
        }

        return memberlist;
    }

    /**
     * 获取约会室当前成员数量。
     *
     * @param rjid
     * @return
     */
    public static int getMemberCountOfMeetingRoom(String rjid) {

        if (TextUtils.isEmpty(rjid)) {
            LogX.w(TAG, LogX.getInputParameterErrorString("getMemberCountOfMeetingRoom"));
            return 0;
        }

        LogX.d(TAG, "getMemberCountOfMeetingRoom() ---- room=" + rjid);
        int count = 0;

        Cursor cursor = null;
        try {
            // Asks the provider for count(*) over the room's rows, so the result is a single row
            // holding one integer.
            cursor = SnApp.getAppContext().getContentResolver().query(
                    SNLocalIMDatabaseConfig.Members.CONTENT_URI,
                    new String[]{"count(*)"},
                    "rjid = ?",
                    new String[]{rjid}, null);

            // A null cursor or a SQLException leaves count at 0, the same value an empty room
            // gives.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (android.database.SQLException e) {
            LogX.e(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        LogX.d(TAG, "getMemberCountOfMeetingRoom() ---- count=" + count);
        return count;
    }


    /**
     * 删除某房间中的所有成员。 成功返回true，不成功返回false。
     *
     * @param roomId
     */
    public static boolean deleteRoomMembers(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            LogX.w(TAG, LogX.getInputParameterErrorString("deleteRoomMembers"));
            return false;
        }

        boolean result = false;
        StringBuffer alsel = new StringBuffer();
        alsel.append("rjid");
        alsel.append(" = ?");
        try {
            int rst = SnApp.getAppContext().getContentResolver().delete(
                    SNLocalIMDatabaseConfig.Members.CONTENT_URI,
                    alsel.toString(),
                    new String[]{roomId});

            // delete returns the number of removed rows, so a room with no members still yields
            // true; only an exception leaves false.
            if (rst >= 0) {
                result = true;
            }

            // Sent whether or not any row was removed, but skipped when delete throws.
            EventUtils.broadcastMembersDeleteAll(roomId);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return result;
    }


    /**
     * 删除member成员。
     *
     * @param rjid
     */
    public static void deleteMember(String rjid, SmallVcard member) {

        if (TextUtils.isEmpty(rjid) || member == null) {
            LogX.w(TAG, LogX.getInputParameterErrorString("deleteMember"));
            return;
        }

        LogX.d(TAG, "-deleteMember [begin]-----member->" + member.toString());

        // Delegates to batchDeleteMembers so single and batch deletes share one path and one
        // broadcast.
        List<SmallVcard> members = new ArrayList<SmallVcard>();
        members.add(member);
        batchDeleteMembers(rjid, members);

        LogX.d(TAG, "-deleteMember [end]------");
    }


    /**
     * 批量删除member成员。
     *
     * @param rjid
     */
    public static void batchDeleteMembers(String rjid, List<SmallVcard> members) {

        if (TextUtils.isEmpty(rjid) || members == null || members.isEmpty()) {
            LogX.w(TAG, LogX.getInputParameterErrorString("batchDeleteMembers"));
            return;
        }

        String where = null;
        ContentProviderOperation cpo = null;
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // Builds one delete per member, matched on both rjid and the member's UID, so the same jid
        // in other rooms is untouched.
        for (int i = 0, len = members.size(); i < len; i++) {
            where = "rjid = ? and jid = ? ";

            cpo = ContentProviderOperation.newDelete(
                    SNLocalIMDatabaseConfig.Members.CONTENT_URI).withSelection(where,
                    new String[]{rjid, members.get(i).getUID()}).build();

            ops.add(cpo);
        }

        try {
            // The batch goes to the authority named here, and the broadcast follows only a batch
            // that threw neither RemoteException nor OperationApplicationException.
            SnApp.getAppContext().getContentResolver().applyBatch("com.cn.localim.provider", ops);
            EventUtils.broadcastMembersBatchDelete(rjid);
        } catch (RemoteException e) {
            LogX.e(TAG, e);
        } catch (OperationApplicationException e) {
            LogX.e(TAG, e);
        }
    }
}
