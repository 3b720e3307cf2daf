/*
 * Holds one work task together with its owners, followers, reminder times, attached files,
 * creator, comments and operation log, and carries it either as a JSONObject or through an Android
 * Parcel. toJsonObject builds the JSON by calling toJsonObject on each nested user, file, comment
 * and log bean. writeToParcel and the Parcel constructor move the same fields in one fixed order,
 * and CREATOR uses that constructor to rebuild instances. The list fields start as empty lists so
 * the JSON code can test them with isEmpty, but the setters and the Parcel constructor replace
 * them with whatever they are given.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkTaskBean extends BaseBean
{
    public String taskId;
    public String cardId;
    public String content;
    public int priority;
    /**
     * Owners and followers share the WorkTaskUserBean type; they differ only in which list, JSON
     * key and parcel slot they occupy.
     */
    public ArrayList<WorkTaskUserBean> taskOwner = new ArrayList<WorkTaskUserBean>();
    public ArrayList<WorkTaskUserBean> taskFollower = new ArrayList<WorkTaskUserBean>();
    public long endTime;
    /**
     * Kept as plain strings and copied into the JSON array as they are, with no parsing or
     * ordering applied.
     */
    public ArrayList<String> warnTime = new ArrayList<String>();
    public ArrayList<WorkTaskFileBean> files = new ArrayList<WorkTaskFileBean>();
    /**
     * Unlike the list fields, creator has no default value and stays null until a setter, the
     * Parcel constructor or direct assignment fills it.
     */
    public WorkTaskUserBean creator;
    public String sessionName;
    public String sessionId;
    public int unReadCount;
    public ArrayList<WorkTaskCommentBean> commentList = new ArrayList<WorkTaskCommentBean>();
    public ArrayList<WorkTaskOpLogBean> opLogList = new ArrayList<WorkTaskOpLogBean>();

    public WorkTaskBean()
    {
    }

    public String getCardId()
    {
        return cardId;
    }

    public ArrayList<WorkTaskCommentBean> getCommentList()
    {
        return commentList;
    }

    public String getContent()
    {
        return content;
    }

    public WorkTaskUserBean getCreator()
    {
        return creator;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public ArrayList<WorkTaskFileBean> getFiles()
    {
        return files;
    }

    public ArrayList<WorkTaskOpLogBean> getOpLogList()
    {
        return opLogList;
    }

    public int getPriority()
    {
        return priority;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getSessionName()
    {
        return sessionName;
    }

    public ArrayList<WorkTaskUserBean> getTaskFollower()
    {
        return taskFollower;
    }

    public String getTaskId()
    {
        return taskId;
    }

    public ArrayList<WorkTaskUserBean> getTaskOwner()
    {
        return taskOwner;
    }

    public int getUnReadCount()
    {
        return unReadCount;
    }

    public ArrayList<String> getWarnTime()
    {
        return warnTime;
    }

    public void setCardId(String cardId)
    {
        this.cardId = cardId;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show up in
     * this task; toJsonObject expects every list field to be non-null because it calls isEmpty on
     * each.
     */
    public void setCommentList(ArrayList<WorkTaskCommentBean> commentList)
    {
        this.commentList = commentList;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setCreator(WorkTaskUserBean creator)
    {
        this.creator = creator;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public void setFiles(ArrayList<WorkTaskFileBean> files)
    {
        this.files = files;
    }

    public void setOpLogList(ArrayList<WorkTaskOpLogBean> opLogList)
    {
        this.opLogList = opLogList;
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setSessionName(String sessionName)
    {
        this.sessionName = sessionName;
    }

    public void setTaskFollower(ArrayList<WorkTaskUserBean> taskFollower)
    {
        this.taskFollower = taskFollower;
    }

    public void setTaskId(String taskId)
    {
        this.taskId = taskId;
    }

    public void setTaskOwner(ArrayList<WorkTaskUserBean> taskOwner)
    {
        this.taskOwner = taskOwner;
    }

    public void setUnReadCount(int unReadCount)
    {
        this.unReadCount = unReadCount;
    }

    public void setWarnTime(ArrayList<String> warnTime)
    {
        this.warnTime = warnTime;
    }

    /**
     * Builds a fresh JSONObject on every call. Scalar fields are always put, while each list is
     * added as an array only when it is non-empty, so an empty list leaves its key out entirely
     * rather than writing an empty array. Null String fields are dropped too, since Android's
     * JSONObject.put removes the key for a null value. Example: a task with two owners and no
     * followers yields "taskOwner" holding two objects and no "taskFollower" key at all.
     */
    public JSONObject toJsonObject()
    {
        JSONObject jsonObject = null;
        // The object exists before the first put, so if a JSONException is thrown partway, the
        // catch logs it and the method returns the fields added so far rather than null.
        try
        {
            jsonObject = new JSONObject();
            jsonObject.put("taskId", taskId);
            jsonObject.put("cardId", cardId);
            jsonObject.put("content", content);
            jsonObject.put("priority", priority);
            if (!taskOwner.isEmpty())
            {
                JSONArray jsonArray = new JSONArray();
                for (WorkTaskUserBean bean : taskOwner)
                {
                    jsonArray.put(bean.toJsonObject());
                }
                jsonObject.put("taskOwner", jsonArray);
            }
            if (!taskFollower.isEmpty())
            {
                JSONArray jsonArray = new JSONArray();
                for (WorkTaskUserBean bean : taskFollower)
                {
                    jsonArray.put(bean.toJsonObject());
                }
                jsonObject.put("taskFollower", jsonArray);
            }
            jsonObject.put("endTime", endTime);
            if (!warnTime.isEmpty())
            {
                JSONArray jsonArray = new JSONArray();
                for (String s : warnTime)
                {
                    jsonArray.put(s);
                }
                jsonObject.put("warnTime", jsonArray);
            }
            if (!files.isEmpty())
            {
                JSONArray jsonArray = new JSONArray();
                for (WorkTaskFileBean bean : files)
                {
                    jsonArray.put(bean.toJsonObject());
                }
                jsonObject.put("files", jsonArray);
            }
            // creator must be set before calling this method, since its toJsonObject is invoked
            // without a null check.
            jsonObject.put("creator", creator.toJsonObject());
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("sessionName", sessionName);
            jsonObject.put("unReadCount", unReadCount);
            if (!commentList.isEmpty())
            {
                JSONArray jsonArray = new JSONArray();
                for (WorkTaskCommentBean bean : commentList)
                {
                    jsonArray.put(bean.toJsonObject());
                }
                jsonObject.put("commentList", jsonArray);
            }
            if (!opLogList.isEmpty())
            {
                JSONArray jsonArray = new JSONArray();
                for (WorkTaskOpLogBean bean : opLogList)
                {
                    jsonArray.put(bean.toJsonObject());
                }
                jsonObject.put("opLogList", jsonArray);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString()
    {
        // Lists print through ArrayList.toString, which calls each element's own toString, so
        // nested beans appear in full.
        return "WorkTaskBean{"
                + "taskId='" + taskId + '\''
                + ", cardId='" + cardId + '\''
                + ", content='" + content + '\''
                + ", priority=" + priority
                + ", taskOwner=" + taskOwner
                + ", taskFollower=" + taskFollower
                + ", endTime=" + endTime
                + ", warnTime=" + warnTime
                + ", files=" + files
                + ", creator=" + creator
                + ", sessionId='" + sessionId + '\''
                + ", sessionName='" + sessionName + '\''
                + ", unReadCount='" + unReadCount + '\''
                + ", commentList=" + commentList
                + ", opLogList=" + opLogList + '}';
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one by one;
     * adding, removing or reordering a field here needs the same change there, or every later
     * field is read misaligned. Lists go through writeList, which tags each element with its type
     * so nested beans are written through their own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(taskId);
        parcel.writeString(cardId);
        parcel.writeString(content);
        parcel.writeInt(priority);
        parcel.writeList(taskOwner);
        parcel.writeList(taskFollower);
        parcel.writeLong(endTime);
        parcel.writeList(warnTime);
        parcel.writeList(files);
        // writeParcelable also records the creator's class name, which is why the reading side
        // passes WorkTaskUserBean's class loader.
        parcel.writeParcelable(creator, flags);
        parcel.writeString(sessionId);
        parcel.writeString(sessionName);
        parcel.writeInt(unReadCount);
        parcel.writeList(commentList);
        parcel.writeList(opLogList);
    }

    /**
     * Lets Android rebuild a WorkTaskBean from a Parcel through the Parcel constructor and
     * allocate typed arrays of it.
     */
    public static final Parcelable.Creator<WorkTaskBean> CREATOR = new Parcelable.Creator<WorkTaskBean>()
    {
        @Override
        public WorkTaskBean createFromParcel(Parcel source)
        {
            return new WorkTaskBean(source);
        }

        @Override
        public WorkTaskBean[] newArray(int size)
        {
            return new WorkTaskBean[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Each readArrayList call
     * builds a new list from the parcel, replacing the empty default, and the class loader given
     * lets the nested bean classes be found while their elements are unparceled; a list written as
     * null comes back as null.
     */
    public WorkTaskBean(Parcel parcel)
    {
        taskId = parcel.readString();
        cardId = parcel.readString();
        content = parcel.readString();
        priority = parcel.readInt();
        taskOwner = parcel.readArrayList(WorkTaskUserBean.class.getClassLoader());
        taskFollower = parcel.readArrayList(WorkTaskUserBean.class.getClassLoader());
        endTime = parcel.readLong();
        warnTime = parcel.readArrayList(String.class.getClassLoader());
        files = parcel.readArrayList(WorkTaskFileBean.class.getClassLoader());
        creator = parcel.readParcelable(WorkTaskUserBean.class.getClassLoader());
        sessionId = parcel.readString();
        sessionName = parcel.readString();
        unReadCount = parcel.readInt();
        commentList = parcel.readArrayList(WorkTaskCommentBean.class.getClassLoader());
        opLogList = parcel.readArrayList(WorkTaskOpLogBean.class.getClassLoader());
    }
}
