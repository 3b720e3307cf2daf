/*
 * Describes one pending item: a form id, title, time, a list of content lines, a process id and a
 * jump URL. parseFromJson builds an item from a JSON object. The item can also pass through a
 * Parcel: writeToParcel writes it, and CREATOR and the Parcel constructor rebuild it by reading
 * the fields in the order they were written.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待办信息实体
 */
public class WorkbenchAgencyInfoEntity implements Parcelable {

    /**
     * 表单ID
     */
    public long id;
    /**
     * 表单名称
     */
    public String title;
    /**
     * 时间
     */
    public String time;
    /**
     * 内容
     */
    public ArrayList<String> contents;
    /**
     * 待办ID
     */
    public String processId;
    /**
     * 跳转URL
     */
    public String url;

    public WorkbenchAgencyInfoEntity() {
        super();
    }

    /**
     * 解析JSON，生成单个元素
     *
     * @param json JSON
     * @return 单个元素
     */
    public static WorkbenchAgencyInfoEntity parseFromJson(JSONObject json) {
        // Missing keys do not fail the parse: optLong gives 0 and optString gives an empty string.
        // For example, a JSON object holding only "id": 7 yields id 7 with empty title, time,
        // processId and url.
        WorkbenchAgencyInfoEntity entity = new WorkbenchAgencyInfoEntity();
        // 表单ID
        entity.setId(json.optLong("id"));
        // 时间
        entity.setTime(json.optString("time"));
        // 表单名称
        entity.setTitle(json.optString("title"));
        // 内容
        JSONArray contentArray = json.optJSONArray("contentJsonStr");
        // When contentJsonStr is absent or is not an array, contents stays null instead of
        // becoming an empty list, so callers must handle null.
        if (contentArray != null) {
            ArrayList<String> contentArrayList = new ArrayList<>();
            for (int j = 0; j < contentArray.length(); j++) {
                // Each element is cast to String, so the array must hold JSON strings; a number or
                // a JSON null element would make the cast throw.
                String contentItem = (String) contentArray.opt(j);
                contentArrayList.add(contentItem);
            }
            entity.setContents(contentArrayList);
        }
        // 待办ID
        entity.setProcessId(json.optString("processId"));
        // URL
        entity.setUrl(json.optString("url"));
        // 返回
        return entity;
    }

    public ArrayList<String> getContents() {
        return contents;
    }

    public long getId() {
        return id;
    }

    public String getProcessId() {
        return processId;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setContents(ArrayList<String> contents) {
        this.contents = contents;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "WorkbenchAgencyInfoEntity{" +
                "mId=" + id +
                ", mTime='" + time + '\'' +
                ", mTitle='" + title + '\'' +
                ", mContents=" + contents +
                ", mProcessId='" + processId + '\'' +
                ", mUrl='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, time, title, contents, processId, url, which differs from the
        // field declaration order. It must stay identical to the reads in the Parcel constructor,
        // because a Parcel is read by position.
        dest.writeLong(this.id);
        dest.writeString(this.time);
        dest.writeString(this.title);
        // A null contents list is written as a marker and comes back as null from readArrayList,
        // so null survives the round trip.
        dest.writeList(this.contents);
        dest.writeString(this.processId);
        dest.writeString(this.url);
    }

    public WorkbenchAgencyInfoEntity(Parcel in) {
        this.id = in.readLong();
        this.time = in.readString();
        this.title = in.readString();
        // The String class loader is enough here because the list holds only strings.
        this.contents = in.readArrayList(String.class.getClassLoader());
        this.processId = in.readString();
        this.url = in.readString();
    }

    public static final Creator<WorkbenchAgencyInfoEntity> CREATOR = new Creator<WorkbenchAgencyInfoEntity>() {
        @Override
        public WorkbenchAgencyInfoEntity createFromParcel(Parcel source) {
            return new WorkbenchAgencyInfoEntity(source);
        }

        @Override
        public WorkbenchAgencyInfoEntity[] newArray(int size) {
            return new WorkbenchAgencyInfoEntity[size];
        }
    };
}
