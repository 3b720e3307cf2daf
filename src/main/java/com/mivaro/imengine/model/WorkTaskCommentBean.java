/*
 * Holds one comment on a work task, made up of the author's id, name and photo name, the comment
 * text, its creation time and one attached file, and turns it into a JSONObject or moves it
 * through a Parcel. WorkTaskBean keeps these in its commentList and calls toJsonObject and the
 * parcel methods on each entry. writeToParcel and the Parcel constructor must agree on field
 * order, and CREATOR connects the Parcel constructor to Android.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkTaskCommentBean extends BaseBean
{
    public String commentId;
    public String userId;
    public String userName;
    public String photoName;
    public String comment;
    public long createTime;
    /**
     * Single attachment; only its requestId, docId, fileName and fileSize travel through JSON and
     * the Parcel.
     */
    public WorkTaskFileBean file;

    public WorkTaskCommentBean()
    {
    }

    public String getComment()
    {
        return comment;
    }

    public String getCommentId()
    {
        return commentId;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public WorkTaskFileBean getFile()
    {
        return file;
    }

    public String getPhotoName()
    {
        return photoName;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setCommentId(String commentId)
    {
        this.commentId = commentId;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public void setFile(WorkTaskFileBean file)
    {
        this.file = file;
    }

    public void setPhotoName(String photoName)
    {
        this.photoName = photoName;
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
     * Puts all seven fields into a new JSONObject, with the file nested as its own object; a null
     * String field is left out because JSONObject.put drops null values. file must be non-null
     * when this runs, since file.toJsonObject() is called without a check. On a JSONException the
     * error is logged and the partly filled object is returned.
     */
    public JSONObject toJsonObject()
    {
        JSONObject jsonObject = null;
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put("commentId", commentId);
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("photoName", photoName);
            jsonObject.put("comment", comment);
            jsonObject.put("createTime", createTime);
            jsonObject.put("file", file.toJsonObject());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(commentId);
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(photoName);
        parcel.writeString(comment);
        parcel.writeLong(createTime);
        // writeParcelable stores the file's class name along with its fields, which is why the
        // constructor reads it back with WorkTaskFileBean's class loader.
        parcel.writeParcelable(file, flags);
    }

    public static final Parcelable.Creator<WorkTaskCommentBean> CREATOR = new Parcelable.Creator<WorkTaskCommentBean>()
    {
        @Override
        public WorkTaskCommentBean createFromParcel(Parcel source)
        {
            return new WorkTaskCommentBean(source);
        }

        @Override
        public WorkTaskCommentBean[] newArray(int size)
        {
            return new WorkTaskCommentBean[size];
        }
    };

    /**
     * Reads five strings, the long and then the file, matching writeToParcel step for step;
     * changing either side alone shifts every value after the change.
     */
    public WorkTaskCommentBean(Parcel parcel)
    {
        commentId = parcel.readString();
        userId = parcel.readString();
        userName = parcel.readString();
        photoName = parcel.readString();
        comment = parcel.readString();
        createTime = parcel.readLong();
        file= parcel.readParcelable(WorkTaskFileBean.class.getClassLoader());
    }
}
