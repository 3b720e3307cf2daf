/*
 * Stores topics in the topics table with a topic id, a name and a display order; description,
 * picture, avatar and dynamic-state list are held only in memory. Rows are looked up by mTopicId,
 * while deletes go through the generated id column. Each public static method gets the DAO from
 * DataBaseHelper and passes it to private overloads, so one operation reuses a single DAO. The
 * setters for the three stored fields return whether the value changed, and updateOrCreateTopic
 * uses that to skip writing an unchanged topic.
 */
package com.mivaro.snmessenger.obj;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateItem;

import java.util.List;

@DatabaseTable(tableName = "topics")
public class Topic {

    private static final String TAG = "Topic";

    /** 数据库中的id（自增长） */
    @DatabaseField(generatedId = true)
    int id;

    /** 话题id */
    @DatabaseField
    int mTopicId;

    /** 话题名称 */
    @DatabaseField
    String mTopicName;

    /** 话题索引，顺序按索引值 */
    @DatabaseField
    int mOrderIndex;

    //以下属性不存入数据库
    private String mTopicDesc;//话题本身的一些说明。
    private String mTopicPic;//话题的封面
    private String mTopicAvatar;//头像
    private List<DynamicStateItem> mState;

    /**
     * Uses topic id -1, which getTopicId reports as 0.
     */
    public Topic() {
        this(-1, null);
    }

    public Topic(int topicId, String name) {
        this(topicId, name, null, null, null);
    }

    /**
     * The order index is set after delegating, because the five-argument constructor resets it to
     * 0.
     */
    public Topic(int topicId, String name, int orderIndex) {
        this(topicId, name, null, null, null);
        mOrderIndex = orderIndex;
    }

    public Topic(int topicId, String name, String desc, String pic_url, String thu_url) {
        mTopicId = topicId;
        mTopicName = name;
        mTopicDesc = desc;
        mTopicPic = pic_url;
        mTopicAvatar = thu_url;
        mState = null;
        mOrderIndex = 0;
    }

    /**
     * Negative ids are reported as 0, so the -1 from the default constructor reads as 0, while the
     * field itself keeps -1.
     */
    public int getTopicId() {
        return mTopicId < 0 ? 0 : mTopicId;
    }


    /**
     * 设置topicid，需判读是否跟传入的id是否相同
     * @param topicId 话题id
     * @return topicid是否需要更新
     */
    public boolean setTopicId(int topicId) {
        boolean update = false;
        // Assigns only when the value differs and reports true in that case.
        if(mTopicId != topicId)
        {
            update = true;
            mTopicId = topicId;
        }

        return update;
    }

    public int getId() {
        return id;
    }

    public String getTopicName() {
        return mTopicName;
    }

    /**
     * 设置topicname，需判读是否跟传入的name是否相同
     * @param name 话题名称
     * @return topicname是否需要更新
     */
    public boolean setTopicName(String name) {

        boolean update = false;
        // TextUtils.equals treats two nulls as equal, so setting null over null counts as no
        // change.
        if(!TextUtils.equals(mTopicName,name))
        {
            update = true;
            mTopicName = name;
        }
        return update;
    }

    public String getTopicDescription() {
        return mTopicDesc;
    }

    public void setTopicDescription(String desc) {
        this.mTopicDesc = desc;
    }

    public String getTopicPicture() {
        return mTopicPic;
    }

    public void setTopicPicture(String pic_url) {
        this.mTopicPic = pic_url;
    }

    public String getTopicAvatar() {
        return mTopicAvatar;
    }

    public void setTopicAvatar(String thu_url) {
        this.mTopicAvatar = thu_url;
    }

    public List<DynamicStateItem> getDynamicStateList() {
        return mState;
    }

    public void setDynamicStateList(List<DynamicStateItem> set) {
        mState = set;
    }

    public int getOrderIndex() {
        return mOrderIndex;
    }

    /**
     * 设置话题的显示索引
     * @param orderIndex 显示索引
     * @return orderindex 是否需要更新
     */
    public boolean setOrderIndex(int orderIndex) {

        boolean update = false;
        if(mOrderIndex != orderIndex)
        {
            update = true;
            mOrderIndex = orderIndex;
        }
        return update;
    }

    /**
     * Returns the row count reported by the DAO, or -1 when data is null.
     */
    public static int create(Topic data){
        DataBaseHelper         mSessionInfoDataBase = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<Topic, Integer> sessionInfoDao = mSessionInfoDataBase.getRuntimeExceptionDao(Topic.class);

        return create(sessionInfoDao,data);
    }

    private static int create(RuntimeExceptionDao<Topic, Integer> sessionInfoDao, Topic data) {
        int result = -1;
        if (data != null) {
            result = sessionInfoDao.create(data);
        }
        return result;
    }

    public static Topic getTopic(int topicId) {
        DataBaseHelper         mSessionInfoDataBase = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<Topic, Integer> sessionInfoDao = mSessionInfoDataBase.getRuntimeExceptionDao(Topic.class);


        return getTopic(sessionInfoDao, topicId);
    }


    /**
     * Matches on mTopicId, not on the generated id. Returns the first match, or null when no row
     * exists or preparing the query failed, which is logged.
     */
    private static Topic getTopic(RuntimeExceptionDao<Topic, Integer> sessionInfoDao , int topicId){
        QueryBuilder<Topic, Integer> mQb = sessionInfoDao.queryBuilder();
        PreparedQuery<Topic> mPq = null;
        try {
            mQb.where().eq("mTopicId",topicId);

            mPq = mQb.prepare();
        } catch (Exception e) {
            LogX.d(TAG, e.toString());
        }

        Topic topic = null;

        if(mPq == null)
        {
            LogX.d(TAG,"========query fail: topicId = "+topicId);
        }else{
            topic = sessionInfoDao.queryForFirst(mPq);
        }
        return topic;
    }

    /**
     * Sorted by mOrderIndex ascending. Returns null rather than an empty list when preparing the
     * query fails, so callers must check for null.
     */
    public static List<Topic> getTopics() {
        DataBaseHelper	mSessionInfoDataBase = DataBaseHelper
                .getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<Topic, Integer> sessionInfoDao = mSessionInfoDataBase
                .getRuntimeExceptionDao(Topic.class);

        QueryBuilder<Topic, Integer> mQb = sessionInfoDao.queryBuilder();
        PreparedQuery<Topic> mPq = null;
        try {

            mQb.orderBy("mOrderIndex", true);
            mPq = mQb.prepare();

        } catch (Exception e) {
            LogX.e(TAG, e);
        }

        return mPq == null ? null : sessionInfoDao.query(mPq);
    }

    /**
     * Finds the first row with this topic id and deletes it by its generated id. Returns -1 when
     * no row is found, otherwise the count the DAO reports.
     */
    public static int removeTopic(int topicId) {
        DataBaseHelper         mSessionInfoDataBase = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<Topic, Integer> sessionInfoDao = mSessionInfoDataBase.getRuntimeExceptionDao(Topic.class);

        Topic data = getTopic(sessionInfoDao,topicId);
        if (data == null)
        {
            return -1;
        }

        int id = data.getId();

        return sessionInfoDao.deleteById(id);
    }

    /**
     * autoId is the generated id column, not mTopicId.
     */
    public static int removeTopicByAutoId(int autoId) {
        DataBaseHelper         mSessionInfoDataBase = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<Topic, Integer> sessionInfoDao = mSessionInfoDataBase.getRuntimeExceptionDao(Topic.class);


        return sessionInfoDao.deleteById(autoId);
    }

    /**
     * Deletes every generated id in the list in one DAO call and returns the count the DAO
     * reports.
     */
    public static int removeTopicByAutoId(List<Integer> asList) {
        DataBaseHelper         mSessionInfoDataBase = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<Topic, Integer> sessionInfoDao = mSessionInfoDataBase.getRuntimeExceptionDao(Topic.class);

        return sessionInfoDao.deleteIds(asList);
    }


    /**
     * 根据topicid更新或插入本地数据库
     * @param data the new data of topic.
     * @return the number of rows updated or created (1 if nothing changed)
     */
    public static int updateOrCreateTopic (Topic data){
        DataBaseHelper mSessionInfoDataBase = DataBaseHelper.getHelper(SnApp.getAppContext());
        RuntimeExceptionDao<Topic, Integer> sessionInfoDao = mSessionInfoDataBase.getRuntimeExceptionDao(Topic.class);

        // The lookup uses getTopicId(), so a negative id on data is searched as 0.
        Topic oldData = getTopic(sessionInfoDao ,data.getTopicId());
        int result;
        if(oldData != null){
            // Every setter is called even after one reports a change, so all changed stored fields
            // are copied before the single update. Description, pictures and state are not copied
            // because they are not stored.
            boolean update = false;
            if(oldData.setTopicId(data.getTopicId())){
                update = true;
            }
            if(oldData.setTopicName(data.getTopicName())){
                update = true;
            }
            if(oldData.setOrderIndex(data.getOrderIndex())){
                update = true;
            }
            if(update){
                result = sessionInfoDao.update(oldData);
            }else{
                // Nothing changed, so the database is not touched; for example, the same name and
                // order index give 1 with no write.
                result = 1;
            }
        }else {
            // Inserts data as given, so the raw mTopicId is stored rather than the clamped value
            // from getTopicId.
            result = create(sessionInfoDao,data);
        }

        return result;
    }
}
