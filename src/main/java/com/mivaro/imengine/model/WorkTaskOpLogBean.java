/*
 * Holds one operation log entry of a work task, consisting of the log text, its creation time and
 * the acting user's id and nickname, and turns it into a JSONObject or moves it through a Parcel.
 * WorkTaskBean keeps these in its opLogList and serializes each one in turn. writeToParcel and the
 * Parcel constructor share one fixed field order, and CREATOR builds instances through that
 * constructor.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkTaskOpLogBean extends BaseBean
{
    public String opLog;
    public long createTime;
    public String userId;
    public String nickName;

    public WorkTaskOpLogBean()
    {
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public String getNickName()
    {
        return nickName;
    }

    public String getOpLog()
    {
        return opLog;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public void setNickName(String nickName)
    {
        this.nickName = nickName;
    }

    public void setOpLog(String opLog)
    {
        this.opLog = opLog;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * Writes all four fields under keys matching the field names, with createTime as a number; a
     * null String drops its key, and after a logged JSONException the partly built object is
     * returned.
     */
    public JSONObject toJsonObject()
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put("opLog", opLog);
            jsonObject.put("createTime", createTime);
            jsonObject.put("userId", userId);
            jsonObject.put("nickName", nickName);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString()
    {
        return "WorkTaskOpLogBean{"
                + "opLog='" + opLog + '\''
                + ", createTime=" + createTime
                + ", userId='" + userId + '\''
                + ", nickName='" + nickName + '\'' + '}';
    }

    /**
     * Order is string, long, string, string; the Parcel constructor reads the same sequence, so a
     * change on one side needs the same change on the other.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(opLog);
        parcel.writeLong(createTime);
        parcel.writeString(userId);
        parcel.writeString(nickName);
    }

    public static final Parcelable.Creator<WorkTaskOpLogBean> CREATOR = new Parcelable.Creator<WorkTaskOpLogBean>()
    {
        @Override
        public WorkTaskOpLogBean createFromParcel(Parcel source)
        {
            return new WorkTaskOpLogBean(source);
        }

        @Override
        public WorkTaskOpLogBean[] newArray(int size)
        {
            return new WorkTaskOpLogBean[size];
        }
    };

    /**
     * Mirrors writeToParcel exactly, so each value lands in the field it was written from.
     */
    public WorkTaskOpLogBean(Parcel parcel)
    {
        opLog = parcel.readString();
        createTime = parcel.readLong();
        userId = parcel.readString();
        nickName = parcel.readString();
    }
}
