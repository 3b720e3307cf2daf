/*
 * Describes one person linked to a work task, with a user id, name, photo name and an int status,
 * and turns it into a JSONObject or moves it through a Parcel. WorkTaskBean uses it for its owner
 * and follower lists and for the task creator. writeToParcel and the Parcel constructor share one
 * field order, and CREATOR builds instances through that constructor.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkTaskUserBean extends BaseBean
{
    public String userId;
    public String userName;
    public String photoName;
    /**
     * Any int is accepted; no status values are defined or checked here.
     */
    public int status;

    public WorkTaskUserBean()
    {
    }

    public String getPhotoName()
    {
        return photoName;
    }

    public int getStatus()
    {
        return status;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setPhotoName(String photoName)
    {
        this.photoName = photoName;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Keys match the field names except userName, which goes out under "nickName", so code reading
     * this JSON must look for that key. Null strings are dropped, and after a logged JSONException
     * the partial object is returned.
     */
    public JSONObject toJsonObject()
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("nickName", userName);
            jsonObject.put("photoName", photoName);
            jsonObject.put("status", status);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString()
    {
        return "WorkTaskUserBean{"
                + "userId='" + userId + '\''
                + ", userName='" + userName + '\''
                + ", photoName='" + photoName + '\''
                + ", status='" + status + '\'' + '}';
    }

    /**
     * Order is userId, userName, photoName, status; the Parcel constructor depends on exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(photoName);
        parcel.writeInt(status);
    }

    public static final Parcelable.Creator<WorkTaskUserBean> CREATOR = new Parcelable.Creator<WorkTaskUserBean>()
    {
        @Override
        public WorkTaskUserBean createFromParcel(Parcel source)
        {
            return new WorkTaskUserBean(source);
        }

        @Override
        public WorkTaskUserBean[] newArray(int size)
        {
            return new WorkTaskUserBean[size];
        }
    };

    /**
     * Reads the four fields in the order writeToParcel wrote them.
     */
    public WorkTaskUserBean(Parcel parcel)
    {
        userId = parcel.readString();
        userName = parcel.readString();
        photoName = parcel.readString();
        status = parcel.readInt();
    }
}
