/*
 * Stores emoji packets in one table of the current database and converts rows to EmojiPacketBean
 * objects and back. When a packet is added or updated, its list of ids still to download is
 * derived from the packet's emojis JSON and kept in the emojisNeedDownload column. Reads sort by
 * _id descending. sortEmojiPackets and updateAllEmojiPackets delete every row and reinsert the
 * packets in reverse, so if _id grows with each insert, the order read back is the order
 * requested. Methods taking a SQLiteDatabase do no transaction or event work; the others use
 * DatabaseManager's database inside a transaction.
 */
package com.mivaro.logic.db.manager.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mivaro.imengine.model.EmojiPacketBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.EmojiPacketTable;
import com.mivaro.logic.events.EmojiPacketEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiPacketStorage
{
    /**
     * A null packet is ignored. There is no transaction or event here, so callers can batch
     * several inserts inside their own transaction.
     */
    public static void insertEmojiPacket(SQLiteDatabase db, EmojiPacketBean emojiPacket)
    {
        if (emojiPacket == null)
        {
            return;
        }

        EmojiPacketTable.insert(db, null, BeanDbUtils.generateContentValues(emojiPacket));
    }

    public static void addEmojiPacket(EmojiPacketBean emojiPacket)
    {
        if (emojiPacket == null)
        {
            return;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();

        db.beginTransaction();
        try
        {
            // The derived ids are set on the bean before it becomes content values, so both the
            // inserted row and the bean in the posted event carry them.
            ArrayList<String> needDownloadEmojiIds = parseNeedDownloadEmojiIds(emojiPacket.getEmojis());
            emojiPacket.setNeedDownloadEmojiIds(needDownloadEmojiIds);

            insertEmojiPacket(db, emojiPacket);

            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }

        // The event is posted only after endTransaction. If parsing or inserting throws, the
        // insert is rolled back and no event is posted.
        DbUtils.postDbEvent(new EmojiPacketEvents.AddEmojiPacketEvent(emojiPacket));
    }

    /**
     * Returns null when the table is empty, otherwise every packet with the highest _id first.
     */
    public static ArrayList<EmojiPacketBean> queryAllEmojiPackets(SQLiteDatabase db)
    {
        final String orderBy = "_id DESC";

        Cursor cursor = null;
        try
        {
            cursor = EmojiPacketTable.query(db, null, null, null, null, null, orderBy);
            return cursorToEmojiPackets(cursor);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Collects thumbnailId and then emojiId from each object of a JSON array. For example,
     * [{"thumbnailId":"t1","emojiId":"e1"},{"emojiId":"e2"}] gives [t1, e1, e2]. Empty input gives
     * null.
     */
    public static ArrayList<String> parseNeedDownloadEmojiIds(String listString)
    {
        if (TextUtils.isEmpty(listString))
        {
            return null;
        }

        ArrayList<String> list = null;

        JSONArray jsonArray = null;
        try
        {
            jsonArray = new JSONArray(listString);
            list = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); ++i)
            {
                // Entries that are not objects are skipped. optString returns "" for a missing
                // key, and the empty check drops that value.
                JSONObject jo = jsonArray.optJSONObject(i);
                if (jo != null)
                {
                    String id = jo.optString("thumbnailId");
                    if (!TextUtils.isEmpty(id))
                    {
                        list.add(id);
                    }
                    id = jo.optString("emojiId");
                    if (!TextUtils.isEmpty(id))
                    {
                        list.add(id);
                    }
                }
            }

        } catch (JSONException e)
        {
            // Malformed JSON returns null, not the ids gathered before the error.
            e.printStackTrace();
            return null;
        }

        return list;

    }

    /**
     * Returns null for a null or empty cursor, otherwise one bean per row. The cursor is not
     * closed here.
     */
    public static final ArrayList<EmojiPacketBean> cursorToEmojiPackets(Cursor cursor)
    {
        if (cursor == null || cursor.getCount() <= 0)
        {
            return null;
        }

        int emojiPacketId = cursor.getColumnIndex("emojiPacketId");
        int coverIconId = cursor.getColumnIndex("coverId");
        int coverIconName = cursor.getColumnIndex("coverName");
        int name = cursor.getColumnIndex("name");
        int backgroundId = cursor.getColumnIndex("backgroundId");
        int backgroundName = cursor.getColumnIndex("backgroundName");
        int diagramId = cursor.getColumnIndex("diagramId");
        int diagramName = cursor.getColumnIndex("diagramName");
        int introduction = cursor.getColumnIndex("introduction");
        int description = cursor.getColumnIndex("description");
        int emojis = cursor.getColumnIndex("emojis");
        int emojisNeedDownload = cursor.getColumnIndex("emojisNeedDownload");

        EmojiPacketBean emoticonPacket = null;
        ArrayList<EmojiPacketBean> emojiList = new ArrayList<EmojiPacketBean>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            emoticonPacket = new EmojiPacketBean();
            emoticonPacket.setEmojiPacketId(cursor.getString(emojiPacketId));
            emoticonPacket.setCoverId(cursor.getString(coverIconId));
            emoticonPacket.setCoverName(cursor.getString(coverIconName));
            emoticonPacket.setName(cursor.getString(name));
            emoticonPacket.setBackgroundId(cursor.getString(backgroundId));
            emoticonPacket.setBackgroundName(cursor.getString(backgroundName));
            emoticonPacket.setDiagramId(cursor.getString(diagramId));
            emoticonPacket.setDiagramName(cursor.getString(diagramName));
            emoticonPacket.setInstruction(cursor.getString(introduction));
            emoticonPacket.setDescription(cursor.getString(description));
            emoticonPacket.setEmojis(cursor.getString(emojis));
            // 添加保存需要下载的id集合
            String needDownLoadListString = cursor.getString(emojisNeedDownload);
            // A null or empty column leaves the bean's download list unset. This is also how the
            // empty string written by updateNeedDownloadEmojiIds reads back.
            if (!TextUtils.isEmpty(needDownLoadListString))
            {
                ArrayList<String> downloadList = CommonUtils.getStringArrayListByListString(needDownLoadListString);
                emoticonPacket.setNeedDownloadEmojiIds(downloadList);
            }

            emojiList.add(emoticonPacket);

            cursor.moveToNext();
        }

        return emojiList;
    }

    /**
     * Returns the first row whose emojiPacketId matches, or null for an empty id or when no row
     * matches.
     */
    public static EmojiPacketBean queryEmojiPacket(SQLiteDatabase db, String emojiPacketId)
    {
        if (TextUtils.isEmpty(emojiPacketId))
        {
            return null;
        }

        final String selection = "emojiPacketId=?";

        EmojiPacketBean emoticonPacket = null;

        Cursor cursor = null;
        try
        {
            cursor = EmojiPacketTable.query(db, null, selection, new String[] { emojiPacketId }, null, null, null);
            ArrayList<EmojiPacketBean> emojiList = cursorToEmojiPackets(cursor);
            if (emojiList != null && !emojiList.isEmpty())
            {
                emoticonPacket = emojiList.get(0);
            }
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        return emoticonPacket;
    }

    public static void deleteEmojiPacket(SQLiteDatabase db, String emojiPacketId)
    {
        if (!TextUtils.isEmpty(emojiPacketId))
        {
            final String whereClause = "emojiPacketId=?";
            EmojiPacketTable.delete(db, whereClause, new String[] { emojiPacketId });
        }
    }

    public static void updateEmojiPacketRow(SQLiteDatabase db, EmojiPacketBean emoticonPacket)
    {
        if (emoticonPacket == null)
        {
            return;
        }

        String emojiPacketId = emoticonPacket.getEmojiPacketId();
        if (TextUtils.isEmpty(emojiPacketId))
        {
            return;
        }

        EmojiPacketTable.update(db, BeanDbUtils.generateContentValues(emoticonPacket),
                "emojiPacketId=?", new String[] { emojiPacketId });
    }

    /**
     * Returns null when the table is empty. The read runs inside a transaction that is always
     * closed in finally.
     */
    public static ArrayList<EmojiPacketBean> getAllEmojiPackets()
    {
        final SQLiteDatabase database = DatabaseManager.getDatabase();
        database.beginTransaction();
        try
        {
            ArrayList<EmojiPacketBean> list = queryAllEmojiPackets(database);
            database.setTransactionSuccessful();
            return list;
        } finally
        {
            database.endTransaction();
        }
    }

    public static EmojiPacketBean getEmojiPacket(String emoticonPacketId)
    {
        if (TextUtils.isEmpty(emoticonPacketId))
        {
            return null;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        db.beginTransaction();
        try
        {
            EmojiPacketBean emoticonPacket = queryEmojiPacket(db, emoticonPacketId);
            db.setTransactionSuccessful();
            return emoticonPacket;
        } finally
        {
            db.endTransaction();
        }
    }

    public static void removeEmojiPacket(String emojiPacketId)
    {
        if (TextUtils.isEmpty(emojiPacketId))
        {
            return;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();

        db.beginTransaction();
        try
        {
            deleteEmojiPacket(db, emojiPacketId);

            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }

        DbUtils.postDbEvent(new EmojiPacketEvents.RemoveEmojiPacketEvent(emojiPacketId));
    }

    /**
     * Rewrites the table so it holds only the stored packets whose ids are listed, in the listed
     * order. Packets not named in the list are deleted, and listed ids with no stored packet are
     * ignored.
     */
    public static void sortEmojiPackets(ArrayList<String> emojiPacketIds)
    {
        if (emojiPacketIds == null || emojiPacketIds.isEmpty())
        {
            return;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();

        db.beginTransaction();
        try
        {
            LinkedHashMap<String, EmojiPacketBean> linkedMap = new LinkedHashMap<String, EmojiPacketBean>();

            ArrayList<EmojiPacketBean> list = queryAllEmojiPackets(db);
            // With no stored packets the method returns before any delete; nothing changes and no
            // event is posted.
            if (list == null || list.isEmpty())
            {
                return;
            }

            // Keys go in from the last id to the first. A LinkedHashMap keeps each key where it
            // was first put, so the packets are later inserted in reverse. With duplicates such as
            // [A, B, A], the map order is A, B, and reading back by _id DESC gives B, A.
            for (int i = emojiPacketIds.size() - 1; i >= 0; --i)
            {
                linkedMap.put(emojiPacketIds.get(i), null);
            }
            for (EmojiPacketBean emojiPacket : list)
            {
                String id = emojiPacket.getEmojiPacketId();
                if (!linkedMap.containsKey(id))
                {
                    continue;
                }
                linkedMap.put(id, emojiPacket);
            }

            // Every row is deleted before the reinsertion. Both steps share the transaction, so a
            // failure in between leaves the old rows in place.
            EmojiPacketTable.delete(db, null, null);
            Set<Map.Entry<String, EmojiPacketBean>> set = linkedMap.entrySet();
            for (Map.Entry<String, EmojiPacketBean> entry : set)
            {
                EmojiPacketBean emojiPacket = entry.getValue();
                if (emojiPacket == null)
                {
                    continue;
                }
                insertEmojiPacket(db, emojiPacket);
            }

            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }

        DbUtils.postDbEvent(new EmojiPacketEvents.SortEmojiPacketsEvent(emojiPacketIds));
    }

    /**
     * Replaces the whole table with the given packets while keeping some locally stored data for
     * packets that already exist.
     */
    public static void updateAllEmojiPackets(ArrayList<EmojiPacketBean> emojiPackets)
    {
        final SQLiteDatabase db = DatabaseManager.getDatabase();

        db.beginTransaction();
        try
        {
            if (emojiPackets == null || emojiPackets.isEmpty())
            {
                // A null or empty list only clears the table; the event below is still posted with
                // that same list.
                EmojiPacketTable.delete(db, null, null);
            } else
            {
                ArrayList<EmojiPacketBean> originList = queryAllEmojiPackets(db);
                Map<String, EmojiPacketBean> originMap = new HashMap<String, EmojiPacketBean>();
                if (originList != null && !originList.isEmpty())
                {
                    for (EmojiPacketBean sticker : originList)
                    {
                        originMap.put(sticker.getEmojiPacketId(), sticker);
                    }
                }

                // For a packet that is already stored, the stored background id and name, emojis
                // and download list replace the incoming values. This changes the caller's beans,
                // so the event carries the merged values. New packets are inserted exactly as
                // given.
                for (EmojiPacketBean emojiPacket : emojiPackets)
                {
                    EmojiPacketBean originEmoji = originMap.get(emojiPacket.getEmojiPacketId());
                    if (originEmoji == null)
                    {
                        continue;
                    }
                    emojiPacket.setBackgroundId(originEmoji.getBackgroundId());
                    emojiPacket.setBackgroundName(originEmoji.getBackgroundName());
                    emojiPacket.setEmojis(originEmoji.getEmojis());
                    // 更新列表中，对应表情包中新更新的下载图片列表
                    emojiPacket.setNeedDownloadEmojiIds(originEmoji.getNeedDownloadEmojiIds());
                }

                EmojiPacketTable.delete(db, null, null);

                // Inserting in reverse means the first packet of the list gets the newest row and
                // is read first by queryAllEmojiPackets.
                for (int i = emojiPackets.size() - 1; i >= 0; --i)
                {
                    insertEmojiPacket(db, emojiPackets.get(i));
                }
            }

            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }

        DbUtils.postDbEvent(new EmojiPacketEvents.UpdateAllEmojiPacketsEvent(emojiPackets));
    }

    /**
     * Rejects a null packet or one without an id, recomputes the download list from emojis, and
     * updates the row with the same emojiPacketId. The event is posted even if no row matched.
     */
    public static void updateEmojiPacket(EmojiPacketBean emojiPacket)
    {
        if (emojiPacket == null || TextUtils.isEmpty(emojiPacket.getEmojiPacketId()))
        {
            return;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();

        db.beginTransaction();
        try
        {
            ArrayList<String> needDownloadEmojiIds = parseNeedDownloadEmojiIds(emojiPacket.getEmojis());
            emojiPacket.setNeedDownloadEmojiIds(needDownloadEmojiIds);

            updateEmojiPacketRow(db, emojiPacket);

            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }

        DbUtils.postDbEvent(new EmojiPacketEvents.UpdateEmojiPacketEvent(emojiPacket));
    }

    /**
     * Overwrites only the emojisNeedDownload column of one packet and posts no event.
     */
    public static void updateNeedDownloadEmojiIds(String emojiPacketId, ArrayList<String> needDownloadIds)
    {
        if (TextUtils.isEmpty(emojiPacketId))
        {
            return;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();

        db.beginTransaction();
        try
        {
            ContentValues cv = new ContentValues();
            if (needDownloadIds == null || needDownloadIds.isEmpty())
            {
                // An empty string, not null, is stored for a null or empty list;
                // cursorToEmojiPackets then leaves the bean's list unset.
                cv.put("emojisNeedDownload", "");
            } else
            {
                cv.put("emojisNeedDownload", CommonUtils.getNoRepeatListString(needDownloadIds));
            }

            String whereClause = "emojiPacketId=?";
            EmojiPacketTable.update(db, cv, whereClause, new String[] { emojiPacketId });

            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }
    }
}
