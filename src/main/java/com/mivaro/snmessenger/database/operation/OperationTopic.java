/*
 * Keeps the locally stored topic classifies and their topics in step with lists handed in by the
 * caller, through the TopicClassify and Topics content URIs of SNLocalIMDatabaseConfig. Readers
 * turn cursor rows into TopicClassifyBean or TopicBean lists using fixed projection arrays, and
 * the NUMBER_ indices depend on the column order in those arrays. The two updateInsert methods
 * compare a given list against a fresh local read. They update items found in both, delete local
 * items missing from the given list and insert given items missing locally. Deleting a classify
 * also deletes its topics, and instances keep no state between calls.
 */
package com.mivaro.snmessenger.database.operation;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.friendcircle.request.topic.TopicBean;
import com.mivaro.snmessenger.friendcircle.request.topic.TopicClassifyBean;
import com.mivaro.snmessenger.model.SNLocalIMDatabaseConfig;

import java.util.ArrayList;
import java.util.List;

public class OperationTopic {
    private static final String TAG = OperationTopic.class.getSimpleName();
    /**
     * Column positions into the projection arrays below; reordering either array means changing
     * every getString call that uses these indices.
     */
    private static final int NUMBER_0 = 0;
    private static final int NUMBER_1 = 1;
    private static final int NUMBER_2 = 2;
    private static final int NUMBER_3 = 3;
    private static final int NUMBER_4 = 4;

    /**
     * Created lazily by newInstance; the constructor is also public, so separate instances can
     * exist, and they behave identically because the class has no instance fields.
     */
    private static OperationTopic operationTopic = null;

    /**
     * Synchronized so concurrent first calls end up sharing one instance; the context is passed
     * only on the first call and is not kept.
     */
    public synchronized static OperationTopic newInstance(Context context) {
        if (operationTopic == null) {
            operationTopic = new OperationTopic(context);
        }
        return operationTopic;
    }

    /**
     * Ignores its argument; the methods reach the resolver through SnApp.getAppContext() instead,
     * except searchLocalTopicByKey, which uses the context passed to it.
     */
    public OperationTopic(Context context) {
    }

    /**
     * Index 0 is classify_id and index 1 is classify_name, matching NUMBER_0 and NUMBER_1 in the
     * two classify readers.
     */
    private static final String[] QUERY_TOPIC_CLASSIFY_COLUMNS = new String[]{
            "classify_id",
            "classify_name"};

    /**
     * 查询所有话题分类
     */
    public List<TopicClassifyBean> getAllClassifyTopic() {
        // The returned list is never null: with no rows, a null cursor or a logged SQLException
        // the caller gets an empty or partly filled list.
        List<TopicClassifyBean> allClassifyTopic = new ArrayList<TopicClassifyBean>();
        Cursor cursor = null;
        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        try {
            // No selection and no sort order, so every classify row comes back in the provider's
            // default order.
            cursor = cResolver.query(
                    SNLocalIMDatabaseConfig.TopicClassify.CONTENT_URI, QUERY_TOPIC_CLASSIFY_COLUMNS, null,
                    null, null);
            // 循环游标
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String classifyId = cursor.getString(NUMBER_0);
                    String classifyName = cursor.getString(NUMBER_1);
                    TopicClassifyBean classifyTopicItem = new TopicClassifyBean(classifyId, classifyName);
                    allClassifyTopic.add(classifyTopicItem);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            LogX.w(TAG, "getAllClassifyTopic error--->" + e.toString());
        } finally {

            // 关闭游标
            if (cursor != null) {
                // Closed in finally so the cursor is released even when reading a row throws.
                cursor.close();
            }
        }
        return allClassifyTopic;
    }

    /**
     * 查询所有话题分类名称
     */
    public List<String> getAllClassifyText() {
        List<String> allClassifyText = new ArrayList<String>();
        Cursor cursor = null;
        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        try {
            cursor = cResolver.query(
                    SNLocalIMDatabaseConfig.TopicClassify.CONTENT_URI, QUERY_TOPIC_CLASSIFY_COLUMNS, null,
                    null, null);
            // 循环游标
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    // Only the name column is read, although the shared projection also fetches
                    // classify_id.
                    String classifyText = cursor.getString(NUMBER_1);
                    allClassifyText.add(classifyText);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            LogX.w(TAG, "getAllClassifyText error--->" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allClassifyText;
    }

    /**
     * 相同分组的更新，总数中不存在的进行删除
     *
     * @param allClassifyTopic 总的数据集合
     */
    public void updateInsertTopicClassify(List<TopicClassifyBean> allClassifyTopic) {
        List<TopicClassifyBean> allClassifyTopiceServer = new ArrayList<TopicClassifyBean>();
        // 获取本地所有话题分类
        List<TopicClassifyBean> bubbleArrayList = getAllClassifyTopic();
        boolean exist = false;
        TopicClassifyBean classifyTopicItem = null;

        // First pass walks the local snapshot: a local classify whose id appears in the given list
        // is updated from the matching given item, otherwise it is deleted along with its topics.
        // Example: local ids 1, 2, 3 and given ids 2, 4 update 2 and delete 1 and 3.
        for (int i = 0; i < bubbleArrayList.size(); i++) {
            // 本地数据
            TopicClassifyBean currentClassifyBean = bubbleArrayList.get(i);
            String currentId = currentClassifyBean.getTopicClassifyId();
            // 服务器数据
            String allTopicId = null;

            // 判断服务器数据中是否包含本地数据条目
            for (int j = 0; j < allClassifyTopic.size(); j++) {
                classifyTopicItem = allClassifyTopic.get(j);
                allTopicId = classifyTopicItem.getTopicClassifyId();
                if (TextUtils.equals(currentId, allTopicId)) {
                    exist = true;
                    break;
                }
            }

            // 本地有服务器没有需要本地删除
            if (exist) {
                // classifyTopicItem still refers to the given item where the inner loop broke, so
                // the name written comes from the given list, not from the local row.
                updateTopicClassify(classifyTopicItem);
            } else {
                deleteTopicClassify(currentClassifyBean);
            }
            // exist is shared across iterations, so this reset is needed; without it one match
            // would mark every later local item as found.
            exist = false;
        }

        // Second pass inserts given items whose id is absent from the snapshot read before the
        // first pass; in the example only 4 is inserted. The snapshot is enough because ids
        // deleted above are by definition absent from the given list.
        for (int j = 0; j < allClassifyTopic.size(); j++) {
            String serverTopicId = null;
            TopicClassifyBean topicClassify = allClassifyTopic.get(j);
            serverTopicId = topicClassify.getTopicClassifyId();
            for (int k = 0; k < bubbleArrayList.size(); k++) {
                TopicClassifyBean bubbleItem = bubbleArrayList.get(k);
                if (TextUtils.equals(bubbleItem.getTopicClassifyId(), serverTopicId)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                insertTopicClassifyItem(topicClassify);
            }
            exist = false;
        }
    }

    /**
     * 更新话题分类
     */
    public void updateTopicClassify(TopicClassifyBean topicClassifyBean) {
        // Only classify_name is written and the id is the match key; when no row has that id,
        // nothing changes and no row is added.
        ContentValues values = new ContentValues();
        values.put("classify_name", topicClassifyBean.getTopicClassifyName());

        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        cResolver.update(SNLocalIMDatabaseConfig.TopicClassify.CONTENT_URI, values, "classify_id = ?", new String[]{topicClassifyBean.getTopicClassifyId()});
    }

    /**
     * 删除话题分类
     */
    public void deleteTopicClassify(TopicClassifyBean topicClassifyBean) {
        ContentValues values = new ContentValues();
        values.put("classify_id", topicClassifyBean.getTopicClassifyId());
        values.put("classify_name", topicClassifyBean.getTopicClassifyName());

        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        // Removes the classify row first, then every topic filed under that id, so no topics
        // remain for a classify that is gone locally.
        cResolver.delete(SNLocalIMDatabaseConfig.TopicClassify.CONTENT_URI, "classify_id = ?", new String[]{topicClassifyBean.getTopicClassifyId()});
        cResolver.delete(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, "classify_id = ?", new String[]{topicClassifyBean.getTopicClassifyId()});
    }

    /**
     * 添加分组条目
     */
    public void insertTopicClassifyItem(TopicClassifyBean classifyBean) {
        // Inserts without checking for an existing row; updateInsertTopicClassify calls it only
        // for ids missing from its local snapshot.
        ContentValues values = new ContentValues();
        values.put("classify_id", classifyBean.getTopicClassifyId());
        values.put("classify_name", classifyBean.getTopicClassifyName());

        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        cResolver.insert(SNLocalIMDatabaseConfig.TopicClassify.CONTENT_URI, values);
    }

    /**
     * Order fixes the getString indices: 0 topic_avataor, 1 topic_name, 2 topic_partakenum, 3
     * topic_desc, 4 topic_id. topic_sequence and topic_localpath are written by other methods but
     * not read back here.
     */
    private static final String[] QUERY_TOPICS_COLUMNS = new String[]{
            "topic_avataor",
            "topic_name",
            "topic_partakenum",
            "topic_desc",
            "topic_id"};

    /**
     * 根据分类id查询所有话题
     */
    public List<TopicBean> getAllTopicOfId(String id) {
        // Each bean takes its classify id from the argument, not from the row; no sort order is
        // passed, so rows arrive in the provider's default order rather than by topic_sequence.
        List<TopicBean> allTopicOfOneClassify = new ArrayList<TopicBean>();
        TopicBean topicItem = null;
        Cursor cursor = null;
        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        try {
            cursor = cResolver.query(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, QUERY_TOPICS_COLUMNS, "classify_id = ? ",
                    new String[]{id}, null);

            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String topicsAvatar = cursor.getString(NUMBER_0);
                    String topicsName = cursor.getString(NUMBER_1);
                    String topicsPartakeNum = cursor.getString(NUMBER_2);
                    String topicDesc = cursor.getString(NUMBER_3);
                    String topicsItemId = cursor.getString(NUMBER_4);
                    topicItem = new TopicBean(id, topicsItemId, topicsName, topicDesc, topicsAvatar, topicsPartakeNum);
                    allTopicOfOneClassify.add(topicItem);
                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            LogX.w(TAG, "getAllTopicOfId error--->" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allTopicOfOneClassify;
    }

    /**
     * 查询单个话题
     */
    public TopicBean getTopicItem(String classifyId, String topicItemId) {
        // Returns null when no row matches, when classifyId is empty and topicItemId is null, or
        // when the query throws SQLException.
        TopicBean topicItem = null;
        Cursor cursor = null;
        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        try {
            // A non-empty classifyId limits the match to that classify; an empty one looks the
            // topic up by id across all classifies.
            if (!classifyId.equals("")) {
                cursor = cResolver.query(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, QUERY_TOPICS_COLUMNS,
                        "classify_id = ? and topic_id = ? ",
                        new String[]{classifyId, topicItemId}, null);
            } else if (topicItemId != null) {
                cursor = cResolver.query(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, QUERY_TOPICS_COLUMNS,
                        "topic_id = ? ",
                        new String[]{topicItemId}, null);
            }

            // Only the first row is read; index 4 is skipped because the bean takes classifyId and
            // topicItemId from the arguments, so an empty classifyId stays empty in the result.
            if (null != cursor && cursor.moveToFirst()) {
                String topicsAvatar = cursor.getString(NUMBER_0);
                String topicsName = cursor.getString(NUMBER_1);
                String topicsPartakeNum = cursor.getString(NUMBER_2);
                String topicDesc = cursor.getString(NUMBER_3);
                topicItem = new TopicBean(classifyId, topicItemId, topicsName, topicDesc, topicsAvatar, topicsPartakeNum);
            }
        } catch (SQLException e) {
            LogX.w(TAG, "getTopicItem error--->" + e.toString());
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return topicItem;
    }


    /**
     * 对比服务器数据和本地数据，更新本地
     *
     * @param topicOfOneId 服务器数据
     * @param classifyId   话题分类ID
     */
    public void updateInsertTopic(List<TopicBean> topicOfOneId, String classifyId) {
        // Carries a topic's index in the given list into topic_sequence.
        int sequence = 0;
        List<TopicBean> allTopicOfOneClassify = new ArrayList<TopicBean>();
        // 获取本地相同分类的所有话题
        allTopicOfOneClassify = getAllTopicOfId(classifyId);
        boolean exist = false;

        // 判断本地数据是否存在
        TopicBean oneTopicItem = null;
        // First pass: each local topic found in the given list is rewritten from the given bean,
        // with sequence set to that bean's index; a local topic that is not found is deleted.
        // Example: given A, B, C and local B, D updates B with sequence 1 and deletes D.
        for (int j = 0; j < allTopicOfOneClassify.size(); j++) {
            String serverTopicId = null;
            TopicBean allTopicItem = allTopicOfOneClassify.get(j);
            serverTopicId = allTopicItem.getTopicId();
            for (int k = 0; k < topicOfOneId.size(); k++) {
                oneTopicItem = topicOfOneId.get(k);
                String localTopicId = oneTopicItem.getTopicId();
                if (TextUtils.equals(localTopicId, serverTopicId)) {
                    exist = true;
                    sequence = k;
                    break;
                }
            }
            // 本地存在更新
            if (exist) {
                // oneTopicItem is the given bean where the inner loop broke, so its field values
                // replace the stored ones. sequence is reset to 0 here and set again by the next
                // match.
                updateTopicItem(oneTopicItem, classifyId, sequence);
                sequence = 0;
            } else {
                deleteTopicItem(allTopicItem, classifyId);
            }
            exist = false;
        }
        // 本地没有服务器有插入本地
        for (int j = 0; j < topicOfOneId.size(); j++) {
            sequence = j;
            String localTopicId = null;
            TopicBean oneTopic = topicOfOneId.get(j);
            localTopicId = oneTopic.getTopicId();
            for (int k = 0; k < allTopicOfOneClassify.size(); k++) {
                TopicBean allTopicItem = allTopicOfOneClassify.get(k);
                if (TextUtils.equals(allTopicItem.getTopicId(), localTopicId)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                insertTopicItem(oneTopic, classifyId, sequence);
            }
            exist = false;
        }
    }

    /**
     * 更新单个话题
     */
    public void updateTopicItem(TopicBean topItem, String classifyId, int sequence) {
        ContentValues values = new ContentValues();
        values.put("topic_id", topItem.getTopicId());
        values.put("topic_name", topItem.getTopicName());
        values.put("topic_avataor", topItem.getTopicAvatar());
        values.put("topic_partakenum", topItem.getTopicPartakeNum());
        // classify_id is not among the values, so an update never moves a topic to another
        // classify.
        values.put("topic_sequence", sequence);
        values.put("topic_desc", topItem.getTopicDesc());

        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        cResolver.update(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, values, "classify_id = ?  and topic_id = ? ", new String[]{classifyId, topItem.getTopicId()});
    }

    /**
     * 更新话题的头像
     */
    public boolean updateTopicItemHeadPic(String path, TopicBean topicBean) {
        ContentValues cv = new ContentValues();
        cv.put("topic_localpath", path);
        // Sets only topic_localpath on the row matching the bean's own classify id and topic id;
        // the method returns true whatever the update count was.
        SnApp.getAppContext().getContentResolver().update(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, cv, "classify_id = ? and topic_id = ?",
                new String[]{topicBean.getTopicClassifyId(), topicBean.getTopicId()});
        return true;
    }

    /**
     * 删除单个话题
     */
    public void deleteTopicItem(TopicBean topicItem, String classifyId) {
        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        // Deletes the topic only within the given classify; the same topic_id stored under another
        // classify is kept.
        cResolver.delete(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, "classify_id = ? and topic_id = ? ", new String[]{classifyId, topicItem.getTopicId()});
    }

    public void deleteAllTopicItem(String classifyId) {
        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        // Clears every topic of one classify but keeps the classify row itself.
        cResolver.delete(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, "classify_id = ? ", new String[]{classifyId});
    }

    /**
     * Trims each classify other than ids "1" and "2" to its first 20 topics as returned by
     * getAllTopicOfId, which is unsorted, deleting the rest one row at a time.
     */
    public void deleteMoreTopicItem() {
        List<TopicClassifyBean> classifyList = getAllClassifyTopic();
        for (int i = 0; i < classifyList.size(); i++) {
            TopicClassifyBean classifyBean = classifyList.get(i);
            String currentClassifyId = classifyBean.getTopicClassifyId();

            List<TopicBean> topicBeanList = getAllTopicOfId(currentClassifyId);
            int currentTopicSize = topicBeanList.size();

            if (!TextUtils.equals(currentClassifyId, "1") && !TextUtils.equals(currentClassifyId, "2")
                    && topicBeanList.size() > 20) {

                // Deletes from the end of the query order down to index 20, which keeps the first
                // 20 rows. For example, with 25 topics it deletes indices 24 through 20, five rows.
                // With exactly 20 topics nothing is deleted.
                for (int j = currentTopicSize; j > 20; j--) {
                    TopicBean topicBean = topicBeanList.get(j - 1);
                    deleteTopicItem(topicBean, currentClassifyId);
                }
            }
        }
    }

    /**
     * 插入单个话题
     */
    public void insertTopicItem(TopicBean topicItem, String classifyId, int sequence) {
        // Inserts without a duplicate check; updateInsertTopic calls it only for ids missing from
        // its snapshot of that classify.
        ContentValues values = new ContentValues();
        values.put("classify_id", classifyId);
        values.put("topic_id", topicItem.getTopicId());
        values.put("topic_name", topicItem.getTopicName());
        values.put("topic_avataor", topicItem.getTopicAvatar());
        values.put("topic_partakenum", topicItem.getTopicPartakeNum());
        values.put("topic_desc", topicItem.getTopicDesc());
        values.put("topic_sequence", sequence);

        ContentResolver cResolver = SnApp.getAppContext().getContentResolver();
        cResolver.insert(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, values);
    }

    /**
     * 模糊搜索获取本地话题数据
     *
     * @param searchKey 搜索关键字
     */
    public ArrayList<TopicBean> searchLocalTopicByKey(Context context, String searchKey) {
        Cursor cursor = null;
        ArrayList<TopicBean> topicList = new ArrayList<TopicBean>();
        // A null or empty key returns an empty list without running a query.
        if (!TextUtils.isEmpty(searchKey)) {
            // Wrapping the key in % makes LIKE match it anywhere in topic_name; a % or _ inside
            // the key also acts as a wildcard.
            searchKey = "%" + searchKey + "%";
            try {
                // The group by text is appended to the selection so that rows sharing a topic_id,
                // such as one topic stored under several classifies, come back once; results are
                // sorted by topic_sequence.
                cursor = context.getContentResolver().query(SNLocalIMDatabaseConfig.Topics.CONTENT_URI, QUERY_TOPICS_COLUMNS, "topic_name like ? "
                        + " group by " + " ( " + "topic_id" + ")", new String[]{searchKey}, "topic_sequence");

                if (null != cursor && cursor.moveToFirst()) {
                    do {
                        TopicBean topicItem = null;
                        String topicsAvatar = cursor.getString(NUMBER_0);
                        String topicsName = cursor.getString(NUMBER_1);
                        String partakeNum = cursor.getString(NUMBER_2);
                        // Index 3 holds topic_desc and is passed in the same constructor position
                        // that the other readers use for the description.
                        String topicsLocalPath = cursor.getString(NUMBER_3);
                        String topicsItemId = cursor.getString(NUMBER_4);
                        // The classify id is null because a row grouped by topic_id is not tied to
                        // one classify.
                        topicItem = new TopicBean(null, topicsItemId, topicsName, topicsLocalPath, topicsAvatar, partakeNum);

                        topicList.add(topicItem);

                    } while (cursor.moveToNext());
                }
            } catch (SQLException e) {
                LogX.w(TAG, "searchLocalTopicByKey error---->" + e.toString());
            } finally {
                // 关闭游标
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return topicList;
    }
}
