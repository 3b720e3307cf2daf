/*
 * MeetingData is an ORMLite-mapped row of the "meetingdata" table holding a room's name, room JID,
 * owner JID, remote icon path and group type. It also carries in-memory member, selected-member
 * and position lists that are never stored and are used while editing membership. Static methods
 * reach the table through DataBaseHelper's RuntimeExceptionDao. The public create, update and
 * delete wrappers call a private Impl method and then broadcast the affected room JIDs through
 * EventUtils, while the batch variants run the Impl calls inside one callBatchTasks and broadcast
 * once afterwards. Two static caches are shared across instances: mNameOfRoomMap (room JID to
 * name) and sGroupPortraitCache (room JID to icon path), the latter reloaded whenever the current
 * user id differs from sLastUid.
 */
package com.mivaro.snmessenger.obj;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.mivaro.imengine.entity.SmallVcard;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.database.operation.NewRoomOperation;
import com.mivaro.snmessenger.eventbus.EventUtils;
import com.mivaro.snmessenger.util.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

@DatabaseTable(tableName = "meetingdata")
public class MeetingData {



    private final static String TAG = "MeetingData";
    /**
     * Sentinel returned by getMemberIndexFromSelectedMembers for a vcard not in mSelectedMembers;
     * removeMemberFromSelectedMembers tests against the literal -1, so the two values must stay
     * equal.
     */
    private final static int IS_NOT_SELECTED_MEMBER = -1;


    /**
     * User id the portrait cache was last loaded for; clearLastUserId resets it to -1 so the next
     * getGroupPortraitList reloads unless the current user id is also -1.
     */
    private static int sLastUid = -1;
    /**
     * Guards sGroupPortraitCache and sLastUid together; every read and write of either in this
     * class happens inside this lock, so the user check and the reload are atomic.
     */
    private static Object sGroupPortraitCacheLock = new Object();
    /**
     * Room JID to remote icon path, replaced wholesale on a user change and then patched per room
     * by updateGroupPortraitListCache and the delete helpers.
     */
    private static HashMap<String, String> sGroupPortraitCache = new HashMap<String, String>();
    /**
     * Room JID to room name, filled by createImpl, updateImpl, updateNameOfMeetingRoom and
     * getNameOfMeetingRoom. createImpl and updateImpl put the raw JID and name, and
     * ConcurrentHashMap rejects null keys and values with NullPointerException, so both must be
     * set before those calls.
     */
    private static ConcurrentHashMap<String, String> mNameOfRoomMap = new ConcurrentHashMap<String, String>();
    /**
     * Has no DatabaseField annotation, so it is not persisted and is null on rows read back from
     * the table.
     */
    private String mLetter;

    /*
     * 自增主键列，
     */
    @DatabaseField(generatedId = true)
    int mID;

    /*
     * 聊天室名字列，
     */
    @DatabaseField
    String mName;

    /*
     * 聊天室jid
     */
    @DatabaseField
    String mRoomJID;

    /*
     * 远程聊天室图片地址
     */
    @DatabaseField
    String mRoomIconRemotePath;

    /*
     * 聊天室拥有者
     */
    @DatabaseField
    String mOwnerJid;

    /*
     * 群组类型
     */
    @DatabaseField(defaultValue = "0")
    int mGroupType;

    /*
     * 聊天室内的所有成员
     */
    private List<SmallVcard> mMembers = new ArrayList<SmallVcard>();

    /*
     * 被选中的聊天室成员
     */
    private final List<SmallVcard> mSelectedMembers = new ArrayList<SmallVcard>();

    /*
     * 保存成员在成员名单中的位置
     */
    private List<Integer> mPositions = new ArrayList<Integer>();

    /**
     * ORMLite needs a no-argument constructor to build instances from query results.
     */
    public MeetingData() {

    }

    public MeetingData(String name, String rJid, String ownerJid) {
        this.mName = name;
        this.mRoomJID = rJid;
        this.mOwnerJid = ownerJid;
    }

    /**
     * Without this constructor mGroupType stays 0 on a new object.
     */
    public MeetingData(String name, String rJid, String ownerJid, int type) {
        this.mName = name;
        this.mRoomJID = rJid;
        this.mOwnerJid = ownerJid;
        this.mGroupType = type;
    }

    /**
     * Only constructor that sets mLetter, which is never written to the table.
     */
    public MeetingData(String name, String rjid, String ownerJid, String letter) {
        this.mName = name;
        this.mRoomJID = rjid;
        this.mLetter = letter;
        this.mOwnerJid = ownerJid;
    }

    public String getLetter() {
        return mLetter;
    }

    public void setLetter(String mLetter) {
        this.mLetter = mLetter;
    }

    public int getIDOfMeetingRoom() {
        return mID;
    }

    public String getNameOfMeetingRoom() {
        return mName;
    }

    public String getOwnerJID() {
        return mOwnerJid;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public void setGroupType(int mGroupType) {
        this.mGroupType = mGroupType;
    }

    public void setOwnerJID(String jid) {
        this.mOwnerJid = jid;
    }

    public void setNameOfMeetingRoom(String name) {
        this.mName = name;
    }

    public String getRoomJID() {
        return mRoomJID;
    }

    public void setRoomJID(String rjid) {
        this.mRoomJID = rjid;
    }

    public String getRoomIconRemotePath() {
        return mRoomIconRemotePath;
    }

    public void setRoomIconRemotePath(String roomIconRemotePath) {
        this.mRoomIconRemotePath = roomIconRemotePath;
    }

    public List<SmallVcard> getMembersOfMeetingRoom() {
        return mMembers;
    }

    /**
     * Ignores the in-memory mMembers and loads the stored members of the given room through
     * NewRoomOperation.
     */
    public List<SmallVcard> getMembersOfMeetingRoom(String roomJid) {
        return NewRoomOperation.loadLocalMembers(roomJid);
    }

    public static int getMemberCountOfMeetingRoom(
            String roomJid) {
        return NewRoomOperation.getMemberCountOfMeetingRoom(roomJid);
    }

    /**
     * Scans the stored members of this room, not mMembers, for one whose UID equals mJid; mUser is
     * reset to null after each miss, so the loop ends with null when nothing matches. For members
     * [a, b] and mJid "b", it breaks at i = 1 and returns b. A member with a null UID throws on
     * equals.
     */
    public SmallVcard getMembers(String mJid) {
        SmallVcard mUser= null;
        List<SmallVcard> members = getMembersOfMeetingRoom(this.mRoomJID);

        for (int i =0; i<members.size(); i++){
            mUser = members.get(i);
            String memberJid = mUser.getUID();
            if (memberJid.equals(mJid)){
                break;
            }
            mUser= null;
        }
        return mUser;
    }

    /**
     * Copies the elements into the existing list instead of keeping mlist, so a list reference
     * obtained earlier from getMembersOfMeetingRoom() sees the new contents; a new list is made
     * only when mMembers is null. A null mlist throws.
     */
    public void setMembersOfMeetingRoom(List<SmallVcard> mlist) {

        if (mMembers != null) {
            mMembers.clear();
            int mlistsize = mlist.size();
            for (int i = 0; i < mlistsize; i++) {
                mMembers.add(mlist.get(i));
            }
        }else {
            mMembers = new ArrayList<SmallVcard>();
            int mlistsize = mlist.size();
            for (int i = 0; i < mlistsize; i++) {
                mMembers.add(mlist.get(i));
            }
        }
    }

    public List<Integer> getPositions() {
        return mPositions;
    }

    public void setPositions(List<Integer> positions) {

    }

    /*
     * 取得position的具体一项
     */
    public int getPosition(int index) {
        // Throws IndexOutOfBoundsException when index is outside mPositions.
        return mPositions.get(index);
    }

    public void addPosition(int position) {
        mPositions.add(position);
    }

    /**
     * Removes by stored value: mPositions.get(i) unboxes and is compared to position, while
     * remove(i) with an int argument removes by index.
     */
    public void removePosition(int position) {
        for (int i = 0; i < mPositions.size(); i++) {
            if (mPositions.get(i) == position) {
                mPositions.remove(i);
            }
        }
    }

    /**
     * Matching uses SmallVcard.equals; an unselected member is only logged and nothing changes.
     */
    public void removeMemberFromSelectedMembers(SmallVcard member){
        int position = getMemberIndexFromSelectedMembers(member);
        if(position == -1){
            LogX.d(member.toString(), "was not selected" );
        }else{
            mSelectedMembers.remove(position);
        }
    }

    /**
     * Only the upper bound is checked; a negative position makes remove throw.
     */
    public void removeMemberFromSelectedMembers(int position){
        if(position < mSelectedMembers.size()){
            mSelectedMembers.remove(position);
            LogX.d(TAG, "removeMemberFromSelectedMembers() ---- size=" + mSelectedMembers.size() + ", position=" + position );
        }
    }

    /**
     * Members already present by equals are skipped. A positive position inserts there and shifts
     * later members, while 0 or negative appends, so position 0 adds to the end, not the front. A
     * position above the list size throws.
     */
    public void addMeetingRoomMember(int position, SmallVcard member) {
        if(!isMeetingMember(member)){
            if(position > 0){
                mMembers.add(position, member);
            }else{
                mMembers.add(member);
            }
        }
    }

    /**
     * Each selected member is inserted at sizeOfMembers()-1, just before the current last member.
     * With members [A, B, C] and selected [X, Y]: insert at 2 gives [A, B, X, C], then at 3 gives
     * [A, B, X, Y, C]. With one member [A], index 0 appends, giving [A, X], then index 1 gives [A,
     * Y, X]. An empty list makes the index -1, so members are appended. Only mSelectedMembers is
     * cleared; mPositions is kept.
     */
    public void mergeTwoMemberLists(){
        for(int i = 0; i < mSelectedMembers.size(); i++){
            addMeetingRoomMember(sizeOfMembers()-1, mSelectedMembers.get(i));
        }
        mSelectedMembers.clear();
    }

    public int sizeOfMembers(){
        return mMembers.size();
    }

    public void removeMeetingRoomMember(int index) {
        mMembers.remove(index);
    }

    /**
     * Unlike mergeTwoMemberLists, this clears the positions as well as the selected members.
     */
    public void clearAllSelectedMembers() {
        mPositions.clear();
        mSelectedMembers.clear();
    }

    /**
     * Linear scan using SmallVcard.equals.
     */
    public boolean isMeetingMember(SmallVcard member) {
        for(int i = 0; i < mMembers.size(); i++){
            if(mMembers.get(i).equals(member)){
                return true;
            }
        }
        return false;
    }

    private int getMemberIndexFromSelectedMembers(SmallVcard member){
        for(int i = 0; i < mSelectedMembers.size(); i++){
            if(mSelectedMembers.get(i).equals(member)){
                return i;
            }
        }
        return IS_NOT_SELECTED_MEMBER;
    }

    /*
     * 创建群组
     */
    public static boolean create(MeetingData data) {
        // The insert event is broadcast whatever createImpl returned.
        ArrayList<String> rJids = new ArrayList<String>();
        boolean result = createImpl(data);
        rJids.add(data.getRoomJID());
        EventUtils.broadcastInsertMeetingDatas(rJids);

        return result;
    }

    /**
     * The name is cached before the insert, so it stays cached even when the insert fails.
     * dao.create returns the number of rows inserted, and only a count above 0 gives true;
     * RuntimeExceptionDao rethrows SQL errors as unchecked exceptions.
     */
    private static boolean createImpl(MeetingData data) {
        boolean result = false;
        if (data != null) {
            synchronized (mNameOfRoomMap) {
                mNameOfRoomMap.put(data.getRoomJID(), data.getNameOfMeetingRoom());
            }
            DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
            RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
            LogX.d(TAG, "createMeetingData() ---- create meeting data in DB.");
            int i = dao.create(data);
            if (i > 0)
                result = true;
        }

        return result;
    }

    /**
     * All inserts run as one ORMLite batch task, then a single event carries every JID in list
     * order; individual createImpl results are discarded.
     */
    public static void batchCreate(final List<MeetingData> list) {
        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (MeetingData data : list) {
                    createImpl(data);
                }
                return null;
            }
        });
        EventUtils.broadcastInsertMeetingDatas(MeetingData.getRoomJidList(list));
    }



    /**
     * Rows come back with empty member, selected and position lists and a null mLetter, since none
     * of those are columns.
     */
    public static List<MeetingData> getAllMeetingData() {
        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
        return dao.queryForAll();
    }

    /*
     * 删除所有MeetingData 这个时候需要直接执行SQL语句。 1、用SQLiteOpenHelper得到数据库连接
     *
     *  @return 成功还是失败
     */
    public static boolean deleteAll() {
        boolean result = deleteAllImpl();
        EventUtils.broadcastDeleteAllMeetingDatas();

        return result;
    }

    /**
     * Raw SQL clears the whole table without going through the DAO; mNameOfRoomMap and the member
     * table are left as they are. Any exception is logged and gives false.
     */
    private static boolean deleteAllImpl() {
        boolean result = false;

        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        SQLiteDatabase readableDatabase = h.getReadableDatabase();
        try {
            readableDatabase.execSQL("delete from meetingdata");
            result = true;
        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return result;
    }

    /*
     * 根据jid删除聊天室
     * 
     * @param rJid 聊天室jid
     */
    public static boolean delete(String rJid) {
        // The delete event is broadcast even when no row was removed.
        ArrayList<String > rJids = new ArrayList<String>();
        boolean result = deleteImpl(rJid);
        rJids.add(rJid);
        EventUtils.broadcastDeleteMeetingDatas(rJids);
        return result;
    }

    /**
     * The row is looked up by JID first because the DAO deletes by the generated primary key mID.
     * Stored members are removed before the room row. Returns true only when deleteById reports
     * more than 0 rows; mNameOfRoomMap keeps the old entry.
     */
    private static boolean deleteImpl(String rJid) {
        int result = -1;
        boolean rtnValue = false;
        // 根据roomJid获取id
        MeetingData md = getMeetingData(rJid);
        if (md == null) {
            LogX.d(TAG, "---deleteMeetingRoom ---failure---");
        } else {
            //将成员表中的成员全部删除
            NewRoomOperation.deleteRoomMembers(rJid);

            int id = md.getIDOfMeetingRoom();
            DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
            RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
            LogX.d(TAG, "---deleteMeetingRoom ---execute---");
            result = dao.deleteById(id);
        }
        if (result > 0) {
            rtnValue = true;
        }
        return rtnValue;
    }

    /*
     * 修改MeetingRoom的名字
     * 
     * @param name: new name of MeetingRoom
     * 
     * @param rjid: Room JID
     */
    public static boolean updateNameOfMeetingRoom(String name, String rjid) {
        // Updates the cache before the database using string concatenation, so a null rjid or name
        // is stored as the text "null". Returns true even when no row matches; false only when
        // preparing the query fails. "mRoomJID" is the column name ORMLite derives from the field
        // name.
        synchronized (mNameOfRoomMap) {
            mNameOfRoomMap.put("" + rjid, "" + name);
        }
        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
        QueryBuilder<MeetingData, Integer> qb = dao.queryBuilder();
        PreparedQuery<MeetingData> pq = null;
        try {
            qb.where().eq("mRoomJID", rjid);
            pq = qb.prepare();
        } catch (Exception e) {
            LogX.d(TAG, e.toString());
        }
        if (pq == null) {
            LogX.d(TAG, "========not query the room by RID-->" + rjid);
            return false;
        }

        MeetingData data = dao.queryForFirst(pq);
        if (data != null) {
            LogX.d(TAG, "========update name of room successful==== RID-->" + name);
            data.setNameOfMeetingRoom(name);
            dao.update(data);
        }
        return true;
    }

    /*
     * 更新数据库meetingdata表中的一条数据
     */
    public static boolean update(MeetingData data) {
        // The update event is broadcast whatever updateImpl returned.
        ArrayList<String> rjids = new ArrayList<String>();
        boolean result = updateImpl(data);
        rjids.add(data.getRoomJID());
        EventUtils.broadcastMeetingDatasUpdate(rjids);

        return result;
    }

    /**
     * ORMLite updates by the id field mID, so data must come from a query or carry the stored mID;
     * an object whose mID matches no row updates nothing and returns false, while its name is
     * still cached.
     */
    private static boolean updateImpl(MeetingData data) {
        boolean ok = false;
        if (data != null) {
            synchronized (mNameOfRoomMap) {
                mNameOfRoomMap.put(data.getRoomJID(), data.getNameOfMeetingRoom());
            }
            DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
            int i = h.getRuntimeExceptionDao(MeetingData.class).update(data);

            if (i > 0) {
                ok = true;
            } else {
                ok = false;
            }
        }
        return ok;
    }

    /**
     * Same pattern as batchCreate: one batch task, individual results discarded, one event with
     * all JIDs.
     */
    public static void batchUpdate(final List<MeetingData> list) {
        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
        dao.callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (MeetingData data : list) {
                    updateImpl(data);
                }
                return null;
            }
        });
        EventUtils.broadcastMeetingDatasUpdate(MeetingData.getRoomJidList(list));
    }

    /*
     * @param ojid 新的拥有者jid
     */
    public static void updateOwnerOfMeetingRoom(String ojid, String rjid) {
        // Changes only the owner of the first row with this JID, logging the old owner; no event
        // is broadcast and no cache is touched.
        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
        QueryBuilder<MeetingData, Integer> qb = dao.queryBuilder();
        PreparedQuery<MeetingData> pq = null;
        String jid = null;
        try {
            qb.where().eq("mRoomJID", rjid);
            pq = qb.prepare();
        } catch (Exception e) {
            LogX.d(TAG, e.toString());
        }
        if (pq == null) {
            LogX.d(TAG, "========not query the room by RID");
            return;
        }

        MeetingData data = dao.queryForFirst(pq);
        if (data != null) {
            jid = data.getOwnerJID();
            LogX.d(TAG, "---updateOwnerOfMeetingRoom---jid--->" + jid + "---ojid--->" + ojid);
            data.setOwnerJID(ojid);
            dao.update(data);
        }
    }

    public static void updateTypeOfMeetingRoom(String rjid, int type) {
        // Changes only mGroupType of the first matching row and logs the old value; no event is
        // broadcast.
        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
        QueryBuilder<MeetingData, Integer> qb = dao.queryBuilder();
        PreparedQuery<MeetingData> pq = null;
        try {
            qb.where().eq("mRoomJID", rjid);
            pq = qb.prepare();
        } catch (Exception e) {
            LogX.d(TAG, e.toString());
        }
        if (pq == null) {
            LogX.d(TAG, "========not query the room by RID");
            return;
        }

        MeetingData data = dao.queryForFirst(pq);
        if (data != null) {
            int otype = data.getGroupType();
            LogX.d(TAG, "rjid:" + rjid + "old type:" + otype);
            data.setGroupType(type);
            dao.update(data);
        }
    }

    /*
     * Query a MeetingData instance by room JID
     */
    public static MeetingData getMeetingData(String rjid) {
        // Returns the first row whose mRoomJID equals rjid, or null when none matches or when
        // preparing the query fails.
        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
        QueryBuilder<MeetingData, Integer> qb = dao.queryBuilder();
        PreparedQuery<MeetingData> pq = null;
        try {
            qb.where().eq("mRoomJID", rjid);
            pq = qb.prepare();
        } catch (Exception e) {
            LogX.d(TAG, e.toString());
        }
        if (pq == null) {
            LogX.d(TAG, "========not query the room by RID");
            return null;
        }
        return dao.queryForFirst(pq);
    }

    public static String getNameOfMeetingRoom(String jid) {
        // Looks in the name cache first and falls back to the database, caching only non-empty
        // names. A room stored with an empty name gives null and is queried again on every call; a
        // missing room also gives null.
        String key = "" + jid;
        String name = null;

        synchronized (mNameOfRoomMap) {
            if (mNameOfRoomMap.containsKey(key)) {
                name = mNameOfRoomMap.get(key);
                return name;
            }
        }

        MeetingData md = getMeetingData(jid);
        if (md != null && !TextUtils.isEmpty(md.getNameOfMeetingRoom())) {
            name = md.getNameOfMeetingRoom();
            synchronized (mNameOfRoomMap) {
                mNameOfRoomMap.put(key, name);
            }
        }
        return name;
    }

    public static List<MeetingData> getGroupsWithCondition(int type) {
        // Returns null only when preparing the query fails; otherwise the list from dao.query,
        // which may be empty.
        DataBaseHelper h = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<MeetingData, Integer> dao = h.getRuntimeExceptionDao(MeetingData.class);
        QueryBuilder<MeetingData, Integer> qb = dao.queryBuilder();
        PreparedQuery<MeetingData> pq = null;
        try {
            qb.where().eq("mGroupType", type);
            pq = qb.prepare();
        } catch (Exception e) {
            LogX.d(TAG, e.toString());
        }
        if (pq == null) {
            LogX.d(TAG, "========not query the room by RID");
            return null;
        } else {
            List<MeetingData> datas = dao.query(pq);
            if (datas != null) {
                LogX.d(TAG, "========Find the rooms in DB--->");
            } else {
                LogX.d(TAG, "========Don't find the rooms in DB!!");
            }
            return datas;
        }
    }

    /**
     * Compares name, room JID, owner, icon path and group type; mID, mLetter and the in-memory
     * lists are ignored, so a stored row equals an unsaved object with the same column values.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof MeetingData) {
            MeetingData data = (MeetingData) o;
            if (TextUtils.equals(mName, data.mName) && TextUtils.equals(mRoomJID, data.mRoomJID)
                    && TextUtils.equals(mOwnerJid, data.mOwnerJid)
                    && TextUtils.equals(mRoomIconRemotePath, data.mRoomIconRemotePath)
                    && (mGroupType == data.mGroupType)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuffer myString = new StringBuffer();
        myString.append("--name--->").append(mName).append("--roomjid--->").append(mRoomJID)
                .append("---mOwnerJid--->").append(mOwnerJid).append("---mGroupType--->")
                .append(mGroupType).append("---mRoomIconRemotePath--->").append(mRoomIconRemotePath);
        return myString.toString();
    }

    /**
     * Builds a fresh room JID to icon path map from every row; a later row with the same JID
     * overwrites an earlier one.
     */
    private static HashMap<String, String> internalGetGroupPortraitList() {
        HashMap<String, String> result = new HashMap<String, String>();
        List<MeetingData> datas = getAllMeetingData();
        for (MeetingData data : datas) {
            result.put(data.getRoomJID(), data.getRoomIconRemotePath());
        }
        return result;
    }

    /**
     * Reloads the whole map from the database only when the current user id differs from sLastUid,
     * then returns a copy so callers cannot change the cache. For example, with sLastUid 5 and
     * user 5 the cached copy is returned; after clearLastUserId the same call reloads.
     */
    public static HashMap<String, String> getGroupPortraitList() {
        int uid = UserUtils.currentUserID();

        HashMap<String, String> map = new HashMap<String, String>();
        synchronized (sGroupPortraitCacheLock) {
            if (uid != sLastUid) {
                sGroupPortraitCache = internalGetGroupPortraitList();
                sLastUid = uid;
            }
            map.putAll(sGroupPortraitCache);
            return map;
        }
    }

    /**
     * Each JID is fetched again from the database while the lock is held, and its entry is
     * overwritten; JIDs with no row leave the cache unchanged. Returns true for any non-empty
     * list, even if nothing was found, and false for null or empty input.
     */
    public static boolean updateGroupPortraitListCache(ArrayList<String> rJids) {
        boolean result = false;

        if (rJids != null && !rJids.isEmpty()) {
            synchronized (sGroupPortraitCacheLock) {
                for (String rJid : rJids) {
                    MeetingData md = getMeetingData(rJid);
                    if (md != null) {
                        sGroupPortraitCache.put(md.getRoomJID(), md.getRoomIconRemotePath());
                    }
                }
            }

            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Empties the map but keeps sLastUid, so it is not reloaded until the user id changes or
     * clearLastUserId is called.
     */
    public static void updateGroupPortraitListCacheByDeleteAll() {
        synchronized (sGroupPortraitCacheLock) {
            sGroupPortraitCache.clear();
        }
    }

    /**
     * Null or empty input does nothing; JIDs not in the cache are ignored.
     */
    public static void updateGroupPortraitListCacheByDelete(ArrayList<String> rJids) {
        if (rJids != null && !rJids.isEmpty()) {
            synchronized (sGroupPortraitCacheLock) {
                for (String rJid : rJids) {
                    sGroupPortraitCache.remove(rJid);
                }
            }
        }
    }

    /**
     * Keeps the order of datas, so broadcast JIDs follow the order of the batch.
     */
    private static ArrayList<String> getRoomJidList(List<MeetingData> datas) {
        ArrayList<String> rJids = new ArrayList<String>();
        for (MeetingData data : datas) {
            rJids.add(data.getRoomJID());
        }
        return rJids;
    }

    /*
     * 重置缓存对应的用户ID，下次读取时重新加载缓存
     */
    public static void clearLastUserId() {
        // Only the stored user id is reset; the old map stays until getGroupPortraitList replaces
        // it on the next call.
        synchronized (sGroupPortraitCacheLock) {
            sLastUid = -1;
        }
    }

    public enum Type {
        NORMAL, GROUP
    }

}
