/*
 * Reads and writes schedule rows in the current database from DatabaseManager, converting rows to
 * ScheduleBean objects and back. After writing, the public add, update and remove methods post an
 * event through DbUtils.postDbEvent, so the cache and listeners hear of the change. updateSchedule
 * posts only when its update reports a changed row. insertSchedule and cursorToSchedules are
 * lower-level pieces that post nothing. Range reads and range deletes pick schedules that overlap
 * a time window, not only those lying fully inside it.
 */
package com.mivaro.logic.db.manager.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivaro.imengine.model.ScheduleBean;
import com.mivaro.logic.db.manager.DatabaseManager;
import com.mivaro.logic.db.manager.DbUtils;
import com.mivaro.logic.db.table.ScheduleTable;
import com.mivaro.logic.events.ScheduleEvents;

import java.util.ArrayList;
import java.util.List;

public class CalendarStorage
{
    /**
     * Opens no transaction and posts no event. The caller passes the database, so addSchedules can
     * run many inserts inside one transaction.
     */
    public static final void insertSchedule(SQLiteDatabase db, ScheduleBean schedule)
    {
        ScheduleTable.insert(db, null, BeanDbUtils.generateContentValues(schedule));
    }

    /**
     * Returns null for a null or empty cursor, otherwise one bean per row in cursor order. Column
     * indexes are looked up once, before the loop. The cursor is moved but not closed; the caller
     * still owns it.
     */
    public static final ArrayList<ScheduleBean> cursorToSchedules(Cursor cursor)
    {
        if (cursor == null || cursor.getCount() <= 0)
        {
            return null;
        }

        final int id = cursor.getColumnIndex("id");
        final int parentId = cursor.getColumnIndex("parentId");
        final int content = cursor.getColumnIndex("content");
        final int startTimestamp = cursor.getColumnIndex("startTimestamp");
        final int endTimestamp = cursor.getColumnIndex("endTimestamp");
        final int repeatType = cursor.getColumnIndex("repeatType");
        final int startDate = cursor.getColumnIndex("startDate");
        final int endDate = cursor.getColumnIndex("endDate");
        final int startTime = cursor.getColumnIndex("startTime");
        final int endTime = cursor.getColumnIndex("endTime");
        final int repeatTime = cursor.getColumnIndex("repeatTime");
        final int state = cursor.getColumnIndex("state");
        final int kalendarColor = cursor.getColumnIndex("kalendarColor");
        final int kalendarId = cursor.getColumnIndex("kalendarId");
        final int creatorId = cursor.getColumnIndex("creatorId");
        final int creatorCompanyCode = cursor.getColumnIndex("creatorCompanyCode");
        final int creatorName = cursor.getColumnIndex("creatorName");
        final int fullDay = cursor.getColumnIndex("fullDay");
        final int spanDay = cursor.getColumnIndex("spanDay");
        final int repeatMode = cursor.getColumnIndex("repeatMode");
        final int status = cursor.getColumnIndex("status");
        final int commissionName = cursor.getColumnIndex("commissionName");
        final int commissionId = cursor.getColumnIndex("commissionId");
        final int timeTableType = cursor.getColumnIndex("timeTableType");
        final int address = cursor.getColumnIndex("address");
        final int remindType = cursor.getColumnIndex("remindType");
        final int overTimestamp = cursor.getColumnIndex("overTimestamp");
        final int ownerId = cursor.getColumnIndex("ownerId");
        final int ownerName = cursor.getColumnIndex("ownerName");
        final int ownerCompanyCode = cursor.getColumnIndex("ownerCompanyCode");
        final int roomId = cursor.getColumnIndex("roomId");
        final int description = cursor.getColumnIndex("description");
        final int empKalendarId = cursor.getColumnIndex("empKalendarId");
        final int origin = cursor.getColumnIndex("origin");

        final ArrayList<ScheduleBean> list = new ArrayList<ScheduleBean>();

        ScheduleBean schedule = null;

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            schedule = new ScheduleBean();
            schedule.setId(cursor.getInt(id));
            schedule.setParentId(cursor.getInt(parentId));
            schedule.setContent(cursor.getString(content));
            schedule.setStartTimestamp(cursor.getLong(startTimestamp));
            schedule.setEndTimestamp(cursor.getLong(endTimestamp));
            schedule.setRepeatType(cursor.getString(repeatType));
            schedule.setStartDate(cursor.getLong(startDate));
            schedule.setEndDate(cursor.getLong(endDate));
            schedule.setStartTime(cursor.getLong(startTime));
            schedule.setEndTime(cursor.getLong(endTime));
            schedule.setRepeatTime(cursor.getString(repeatTime));
            schedule.setState(cursor.getInt(state));
            schedule.setKalendarColor(cursor.getString(kalendarColor));
            schedule.setKalendarId(cursor.getInt(kalendarId));
            schedule.setCreatorId(cursor.getString(creatorId));
            schedule.setCreatorCompanyCode(cursor.getString(creatorCompanyCode));
            schedule.setCreatorName(cursor.getString(creatorName));
            // fullDay and spanDay are stored as integers, and only the value 1 reads as true, so 0
            // or 2 both read as false.
            schedule.setFullDay(cursor.getInt(fullDay) == 1);
            schedule.setSpanDay(cursor.getInt(spanDay) == 1);
            schedule.setRepeatMode(cursor.getInt(repeatMode));
            schedule.setStatus(cursor.getInt(status));
            schedule.setCommissionName(cursor.getString(commissionName));
            schedule.setCommissionId(cursor.getString(commissionId));
            schedule.setTimeTableType(cursor.getInt(timeTableType));
            schedule.setAddress(cursor.getString(address));
            schedule.setRemindType(cursor.getInt(remindType));
            schedule.setOverTimestamp(cursor.getLong(overTimestamp));
            schedule.setOwnerId(cursor.getString(ownerId));
            schedule.setOwnerName(cursor.getString(ownerName));
            schedule.setOwnerCompanyCode(cursor.getString(ownerCompanyCode));
            schedule.setRoomId(cursor.getString(roomId));
            schedule.setDescription(cursor.getString(description));
            schedule.setEmpKalendarId(cursor.getInt(empKalendarId));
            schedule.setOrigin(cursor.getInt(origin));

            list.add(schedule);

            cursor.moveToNext();
        }

        return list;
    }

    /**
     * Selects schedules that overlap the window. With from=100 and to=200, a schedule from 50 to
     * 120 matches (120>=100 and 50<=200), while one from 210 to 300 does not (210>200). Rows come
     * back sorted by startTimestamp in the requested direction.
     */
    public static final ArrayList<ScheduleBean> getSchedules(long fromTimestamp, long toTimestamp, boolean ascending)
    {
        // A bound of zero or less returns null without querying.
        if (fromTimestamp <= 0 || toTimestamp <= 0)
        {
            return null;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();
        final String selection = String.format("endTimestamp>=%d AND startTimestamp<=%d", fromTimestamp, toTimestamp);
        final String orderBy = "startTimestamp" + (ascending ? " ASC" : " DESC");
        Cursor cursor = null;
        try
        {
            cursor = ScheduleTable.query(db, null, selection, null, null, null, orderBy);
            // The list is built before the finally block closes the cursor, so the returned beans
            // do not depend on the cursor.
            return cursorToSchedules(cursor);
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * An id of zero or less is rejected. Otherwise the delete runs and the remove event is posted
     * whether or not a row with that id existed.
     */
    public static final boolean removeSchedule(int id)
    {
        if (id <= 0)
        {
            return false;
        }

        ScheduleTable.delete(DatabaseManager.getDatabase(), String.format("id=%d", id), null);

        DbUtils.postDbEvent(new ScheduleEvents.RemoveScheduleEvent(id));

        return true;
    }

    public static final boolean updateSchedule(final ScheduleBean schedule)
    {
        if (schedule == null)
        {
            return false;
        }

        int id = schedule.getId();
        if (id <= 0)
        {
            return false;
        }

        long rowId = ScheduleTable.update(DatabaseManager.getDatabase(), BeanDbUtils.generateContentValues(schedule),
                String.format("id=%d", id), null);
        // A result of zero or less means the update reported no changed row; the method returns
        // false and posts no event.
        if (rowId <= 0)
        {
            return false;
        }

        DbUtils.postDbEvent(new ScheduleEvents.AddOrUpdateScheduleEvent(schedule));

        return true;
    }

    /**
     * The bean's id is not checked. Any non-null schedule is inserted and announced with the same
     * event updateSchedule uses.
     */
    public static final boolean addSchedule(ScheduleBean schedule)
    {
        if (schedule == null)
        {
            return false;
        }

        insertSchedule(DatabaseManager.getDatabase(), schedule);

        DbUtils.postDbEvent(new ScheduleEvents.AddOrUpdateScheduleEvent(schedule));

        return true;
    }

    /**
     * All inserts share one transaction, and one batch event is posted for the whole list instead
     * of one event per schedule.
     */
    public static final boolean addSchedules(final List<ScheduleBean> schedules)
    {
        if (schedules == null || schedules.isEmpty())
        {
            return false;
        }

        final SQLiteDatabase db = DatabaseManager.getDatabase();

        db.beginTransaction();
        try
        {
            for (ScheduleBean schedule : schedules)
            {
                insertSchedule(db, schedule);
            }

            // If any insert throws, this line is skipped, endTransaction rolls back every insert
            // of the batch, and no event is posted.
            db.setTransactionSuccessful();
        } finally
        {
            db.endTransaction();
        }

        DbUtils.postDbEvent(new ScheduleEvents.AddOrUpdateSchedulesEvent(schedules));

        return true;
    }

    /**
     * Uses the same overlap test as getSchedules, so it deletes exactly what getSchedules would
     * return for the same window. The event carries the window, not the deleted rows.
     */
    public static final boolean removeSchedules(long fromTimestamp, long toTimestamp)
    {
        if (fromTimestamp <= 0 || toTimestamp <= 0)
        {
            return false;
        }

        final String selection = String.format("%s>=%d and %s<=%d", "endTimestamp", fromTimestamp,
                "startTimestamp", toTimestamp);
        ScheduleTable.delete(DatabaseManager.getDatabase(), selection, null);

        DbUtils.postDbEvent(new ScheduleEvents.RemoveSchedulesEvent(fromTimestamp, toTimestamp));

        return true;
    }
}
