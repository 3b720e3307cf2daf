/*
 * Models a work report shared into a room as message type 104. It holds a title, summary, content,
 * an importance flag, recipients, the report, session and sender ids, a forward flag, a list of
 * name/value attributes and a list of attached messages. JSON parsing goes through
 * parseMessageJexFromJsonObject, so callers that already hold a JSONObject can skip string
 * parsing. toJsonObject is its counterpart, and toJsonBody only turns that object into text. The
 * two lists are nested JSON arrays under "description" and "messages", whose entries are
 * CreateRoomReportSubEntity and WorkReportMessageBean objects. The Parcel form writes booleans as
 * strings and lists with writeList.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.tcp.ext.sub.CreateRoomReportSubEntity;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.WorkReportMessageBean;
import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work report message entity
 */
public class CreateRoomReportMessageJex extends MessageJex {
    public static final String TAG = CreateRoomReportMessageJex.class.getSimpleName();

    /**
     * Only a JSON syntax error makes this return null. A valid object with missing keys still
     * yields an instance filled with defaults.
     */
    public static CreateRoomReportMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            return parseMessageJexFromJsonObject(jsonObject);
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }

    }

    /**
     * Scalar fields fall back to empty strings or false when their key is missing. A null root
     * returns null instead of throwing.
     */
    public static CreateRoomReportMessageJex parseMessageJexFromJsonObject(JSONObject root) {
        if (root == null) {
            return null;
        }

        CreateRoomReportMessageJex messageJex = new CreateRoomReportMessageJex();
        messageJex.setTitle(root.optString("title", ""));
        messageJex.setSummary(root.optString("summary", ""));
        messageJex.setContent(root.optString("content", ""));
        messageJex.setImportant(root.optBoolean("important", false));
        messageJex.setMembers(root.optString("members", ""));
        messageJex.setReportId(root.optString("reportId", ""));
        messageJex.setSessionId(root.optString("sessionId", ""));
        messageJex.setUserName(root.optString("userName", ""));
        messageJex.setUserId(root.optString("userId", ""));
        messageJex.setIsForward(root.optBoolean("isForward", false));

        JSONArray descriptionArray = root.optJSONArray("description");
        // The description list is always replaced, with an empty list when the key is absent or
        // does not hold an array. Each entry takes "name" and "value" strings.
        ArrayList<CreateRoomReportSubEntity> descriptionlist = new ArrayList<>();
        if (descriptionArray != null) {
            for (int i = 0; i < descriptionArray.length(); i++) {
                JSONObject jsonObject = descriptionArray.optJSONObject(i);
                CreateRoomReportSubEntity subEntity = new CreateRoomReportSubEntity();
                subEntity.setName(jsonObject.optString("name"));
                subEntity.setValue(jsonObject.optString("value"));
                descriptionlist.add(subEntity);
            }
        }
        messageJex.setDescription(descriptionlist);

        // The messages list is replaced only when the array exists; otherwise the instance keeps
        // its initial empty list. Each element copies content, sequence, createTime, user id and
        // name, photo name and session id, and missing longs become 0.
        JSONArray messageArray = root.optJSONArray("messages");
        if (messageArray != null) {
            ArrayList<WorkReportMessageBean> messagelist = new ArrayList<>();
            for (int i = 0; i < messageArray.length(); i++) {
                JSONObject jsonObject = messageArray.optJSONObject(i);
                WorkReportMessageBean bean = new WorkReportMessageBean();
                bean.setContent(jsonObject.optString("content"));
                bean.setSequence(jsonObject.optLong("sequence"));
                bean.setCreateTime(jsonObject.optLong("createTime"));
                bean.setUserId(jsonObject.optString("userId"));
                bean.setUserName(jsonObject.optString("userName"));
                bean.setPhotoName(jsonObject.optString("photoName"));
                bean.setSessionId(jsonObject.optString("sessionId"));
                messagelist.add(bean);
            }
            messageJex.setMessages(messagelist);
        }

        return messageJex;
    }

    @Override
    public int getMessageType() {
        return 104;
    }
    /**
     * "title":工作报告的标题
     */
    public String title;
    /**
     * "summary":工作报告正文
     */
    public String summary;
    /**
     * "description":工作报告的属性
     */
    public ArrayList<CreateRoomReportSubEntity> description = new ArrayList<CreateRoomReportSubEntity>();
    /**
     * "content":工作报告的内容
     */
    public String content;
    /**
     * "important":是否重点工作报告
     */
    public boolean important;
    /**
     * "members":工作报告的接收人
     */
    public String members;
    /**
     * "reportId":工作报告的id
     */
    public String reportId;
    /**
     * "sessionId":工作报告的sessionId
     */
    public String sessionId;
    /**
     * "userName":工作报告的发送人
     */
    public String userName;
    /**
     * "userId":工作报告发送人的id
     */
    public String userId;
    public boolean isForward = false;

    /**
     * Starts empty so that toJsonObject can loop over it even when parsing found no messages
     * array.
     */
    public ArrayList<WorkReportMessageBean> messages = new ArrayList<WorkReportMessageBean>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public ArrayList<CreateRoomReportSubEntity> getDescription() {
        return description;
    }

    public void setDescription(ArrayList<CreateRoomReportSubEntity> description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean getIsForward() {
        return isForward;
    }

    public void setIsForward(boolean isForward) {
        this.isForward = isForward;
    }

    public ArrayList<WorkReportMessageBean> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<WorkReportMessageBean> messages) {
        this.messages = messages;
    }

    @Override
    public String getMessageDigest() {
        Context context = ProtocolEngine.getContext();
        // Builds "[" + report label + "]" followed by the title exactly as stored, with no
        // separator after the bracket.
        return "[" + context.getString(R.string.group_work_report) + "]" + getTitle();
    }

    @Override
    public String toJsonBody() {
        JSONObject jsonObject = toJsonObject();
        // Passes on toJsonObject's result, turned into text, when that result is not null.
        return (jsonObject != null) ? jsonObject.toString() : null;
    }

    public JSONObject toJsonObject() {
        // root is assigned before any put, so if a put throws, the caller receives the object
        // holding the keys added so far, not null.
        JSONObject root = null;
        try {
            root = new JSONObject();
            root.put("title", title);
            root.put("summary", summary);
            root.put("content", content);
            root.put("important", important);
            root.put("members", members);
            root.put("reportId", reportId);
            root.put("sessionId", sessionId);
            root.put("userName", userName);
            root.put("userId", userId);
            root.put("isForward", isForward);

            // Each sub-entity serializes itself. Both arrays are always added, even when empty, so
            // parsing the body back gives empty lists rather than missing ones.
            JSONArray descriptionList = new JSONArray();
            for (int i = 0; i < description.size(); i++) {
                descriptionList.put(description.get(i).toJsonObject());
            }
            root.putOpt("description", descriptionList);

            JSONArray messageList = new JSONArray();
            for (int i = 0; i < messages.size(); i++) {
                messageList.put(messages.get(i).toJsonObject());
            }
            root.putOpt("messages", messageList);

        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return root;
    }

    @Override
    public String toString() {
        return "CreateRoomReportMessageJex{" + "mTitle='" + title + '\'' + ", mSummary='" + summary
                + '\'' + ", mDescription=" + description + ", mContent='" + content + '\''
                + ", mImportant=" + important + ", mMembers='" + members + '\'' + ", mReportId='"
                + reportId + '\'' + ", mSessionId='" + sessionId + '\'' + ", mUserName='" + userName
                + '\'' + ", mUserId='" + userId + '\'' + ", mIsForward=" + isForward + '}';
    }

    public CreateRoomReportMessageJex() { }

    /**
     * Reads fields in the exact order writeToParcel writes them. Adding or moving a field on only
     * one side shifts every later read.
     */
    public CreateRoomReportMessageJex(Parcel in) {
        super(in);
        title = in.readString();
        summary = in.readString();
        description = in.readArrayList(CreateRoomReportSubEntity.class.getClassLoader());
        content = in.readString();
        // Booleans travel as the strings "true" or "false". parseBoolean maps any other value,
        // including null, to false.
        important = Boolean.parseBoolean(in.readString());
        members = in.readString();
        reportId = in.readString();
        sessionId = in.readString();
        userName = in.readString();
        userId = in.readString();
        isForward = Boolean.parseBoolean(in.readString());
        messages = in.readArrayList(MessageBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(title);
        dest.writeString(summary);
        // writeList stores each element by its runtime type, so list elements must be types a
        // Parcel can write.
        dest.writeList(description);
        dest.writeString(content);
        dest.writeString(String.valueOf(important));
        dest.writeString(members);
        dest.writeString(reportId);
        dest.writeString(sessionId);
        dest.writeString(userName);
        dest.writeString(userId);
        dest.writeString(String.valueOf(isForward));
        dest.writeList(messages);
    }

    public static final Parcelable.Creator<CreateRoomReportMessageJex> CREATOR = new Parcelable.Creator<CreateRoomReportMessageJex>() {
        @Override
        public CreateRoomReportMessageJex createFromParcel(Parcel in) {
            return new CreateRoomReportMessageJex(in);
        }

        @Override
        public CreateRoomReportMessageJex[] newArray(int size) {
            return new CreateRoomReportMessageJex[size];
        }
    };
}
