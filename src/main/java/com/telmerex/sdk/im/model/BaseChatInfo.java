/*
 * Holds the state every chat message has: sender, target, time, send and read state, kind of
 * message and attached-file progress. It also turns that state into database columns, which each
 * subclass extends with its own content. A message is built either locally from sender and target,
 * stamped with the current time, or from an incoming JSON object whose type field picks user or
 * group addressing. Both paths then record the owner's phone number and a fresh random id.
 * Equality and hashing use that id alone, while ordering uses createTime.
 */
package com.telmerex.sdk.im.model;

import android.content.ContentValues;

import com.telmerex.sdk.aouth.Connection;
import com.telmerex.sdk.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseChatInfo implements Comparable<BaseChatInfo> {

    /**
     * Send states and read states reuse the same numbers (2 is both STATE_SEND_OK and
     * STATE_UNREADED), so each constant has meaning only in its own field.
     */
    public static final int STATE_SENDING = 1;
    public static final int STATE_SEND_OK = 2;
    public static final int STATE_SEND_NOK = 3;

    public static final int STATE_UNREADED = 2;
    public static final int STATE_READED = 1;

    public static final int NETFILE_FLAG_UNLOADED = 1;
    public static final int NETFILE_FLAG_LOADING = 2;
    public static final int NETFILE_FLAG_LOADED = 3;

    public String from;

    public String to;

    public long createTime;
    public int sendState = STATE_SENDING;
    public int readState = STATE_READED;

    public String id;

    public MsgType msgType;

    public String userPhone;

    public Type mType = Type.user;

    public String name = "";

    public int netfileFlag = NETFILE_FLAG_UNLOADED;
    public String filePath;

    public int fileProgress = -1;



    /**
     * Leaves id and userPhone null; equals and hashCode dereference id, so one must be assigned
     * before the object is compared or put in a hash collection.
     */
    public BaseChatInfo() {
    }

    public BaseChatInfo(String from, String to) {
        this.from = from;
        this.to = to;
        this.createTime = System.currentTimeMillis();
        init();
    }

    public BaseChatInfo(JSONObject object) throws JSONException {
        this.from = JSONUtils.getString(object, "fromUserName", "");
        // The current time is passed as the fallback for sendTime.
        this.createTime = JSONUtils.getLong(object, "sendTime", System.currentTimeMillis());

        String type = JSONUtils.getString(object, "type", "");
        // Any type other than exactly group, including none, is handled as a one-to-one message
        // addressed through toUserName.
        if (type.equals("group")) {
            mType = Type.group;
            this.name = JSONUtils.getString(object, "toGroupName", "");
            this.to = JSONUtils.getString(object, "toGroupId", "");
        } else {
            mType = Type.user;
            this.to = JSONUtils.getString(object, "toUserName", "");
        }
        init();
    }

    private void init() {
        userPhone = Connection.getInstance().getPhonenumber();
        id = UUID.randomUUID().toString();
    }

    public String getTime() {
        // The pattern gives month-day and 24-hour hour:minute with no year. A new formatter is
        // made on each call, so no SimpleDateFormat instance is shared between threads. On
        // IllegalArgumentException the empty string is returned.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        String str = "";
        try {
            str = format.format(createTime);
        } catch (IllegalArgumentException e) {
        }
        return str;
    }

    public MsgType getMsgType() {
        return this.msgType;
    }

    abstract public ContentValues getContentValues();

    /**
     * msgType and mType must both be non-null, since toString is called on each; the CONTENT
     * column is left for the subclass's getContentValues to add.
     */
    protected ContentValues getBaseContentValues() {
        ContentValues values = new ContentValues();

        values.put(ChatInfoColumns.FROM, from);
        values.put(ChatInfoColumns.TO, to);
        values.put(ChatInfoColumns.ID, id);
        values.put(ChatInfoColumns.USER_PHONE, userPhone);
        values.put(ChatInfoColumns.CREATE_TIME, createTime);
        values.put(ChatInfoColumns.SEND_STATE, sendState);
        values.put(ChatInfoColumns.READ_STATE, readState);
        values.put(ChatInfoColumns.MSG_TYPE, msgType.toString());
        values.put(ChatInfoColumns.FILE_PATH, filePath);
        values.put(ChatInfoColumns.NETFILE_FLAG, netfileFlag);
        values.put(ChatInfoColumns.TYPE, mType.toString());
        values.put(ChatInfoColumns.NAME, name);

        return values;
    }

    public int compareTo(BaseChatInfo another) {
        // Sorts ascending by createTime: 1500 against 1200 gives 1. Equal times give 0 even when
        // the ids differ, so ordering and equals can disagree.
        return (this.createTime - another.createTime > 0 ? 1
                : (this.createTime - another.createTime == 0 ? 0 : -1));
    }

    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof BaseChatInfo) {
            return this.id.equals(((BaseChatInfo) o).id);
        }
        return false;
    }

    public int hashCode() {
        int h = 17;
        h = 31 * h + id.hashCode();
        return h;
    }

    public enum Type {
        user, group
    }

    public enum MsgType {
        image, location, text, video, voice
    }

}
