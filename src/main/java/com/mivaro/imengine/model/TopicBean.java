/*
 * Represents a discussion topic: its classification, name, summary, portrait, participant count,
 * recommendation flag, admin list, posting property and an attached status object. It parcels the
 * topic for transfer between Android components. The admin list is kept as a raw JSON array
 * string, and getAdminMap decodes it on demand into a map from userId to nickName. writeToParcel
 * and the Parcel constructor walk the same ten fields in the same order, with the status object
 * nested as a Parcelable at the end.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题
 */
public class TopicBean extends BaseBean {

    /**
     * These are the values for property, from no restriction (1) to admin-only posting with open
     * comments (4). The default 0 of a new bean matches none of them.
     */
    public static final int PROPERTY_NO_LIMITED = 1;// 无限制
    public static final int PROPERTY_ADMIN_AUDITED = 2;// 管理员审核
    public static final int PROPERTY_ADMIN_ONLY = 3;// 仅管理员可以发布动态
    public static final int PROPERTY_ADMIN_ONLY_COMMENT_NO_LIMITED = 4;// 仅管理员可以发布动态，但所有成员可以评论

    public long classifyId; // 所属分类ID
    public long topicId;// 话题ID
    public String topicName;// 话题名
    public String summary;// 话题简介
    public String portraitId;// 话题头像ID
    public String partakeNum; // 加入话题的人数
    public int recommended; // 是否推荐
    public String admin; // 管理员，json格式：[{userId, nickName}, ...]
    public int property;// 话题属性
    public DynamicStateBean status;

    public String getAdmin() {
        return admin;
    }

    /**
     * Builds a new map on every call, so changes to the returned map never touch admin. For
     * example, admin = [{"userId":"u1","nickName":"Ann"}] gives {u1=Ann}. optString yields an
     * empty string for a missing key, and a userId that appears twice keeps the nickname of its
     * last entry.
     */
    public HashMap<String, String> getAdminMap() {
        HashMap<String, String> map = new HashMap<>();
        // A null admin skips parsing and returns an empty map.
        if (admin != null) {
            try {
                JSONArray ja = new JSONArray(admin);
                for (int i = 0; i < ja.length(); i++) {
                    // An element that is not an object throws ClassCastException here. It is
                    // caught below together with JSON parse errors, and entries added before that
                    // element stay in the map.
                    JSONObject temp = (JSONObject) ja.get(i);
                    map.put(temp.optString("userId"), temp.optString("nickName"));
                }
            } catch (Exception e) {
                // The error is only printed, so the caller still gets a map, which may be partial
                // or empty.
                e.printStackTrace();
            }
        }
        return map;
    }

    public long getClassifyId() {
        return classifyId;
    }

    public String getPartakeNum() {
        return partakeNum;
    }

    public String getPortraitId() {
        return portraitId;
    }

    public int getProperty() {
        return property;
    }

    public int getRecommended() {
        return recommended;
    }

    public DynamicStateBean getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public long getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setClassifyId(long classifyId) {
        this.classifyId = classifyId;
    }

    public void setPartakeNum(String partakeNum) {
        this.partakeNum = partakeNum;
    }

    public void setPortraitId(String portraitId) {
        this.portraitId = portraitId;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }

    public void setStatus(DynamicStateBean status) {
        this.status = status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    @Override
    public String toString() {
        // status is printed through its own toString, or as null when it is unset.
        final StringBuffer sb = new StringBuffer("TopicBean{");
        sb.append("mClassifyId=").append(classifyId);
        sb.append(", mTopicId=").append(topicId);
        sb.append(", mTopicName='").append(topicName).append('\'');
        sb.append(", mSummary='").append(summary).append('\'');
        sb.append(", mPortraitId='").append(portraitId).append('\'');
        sb.append(", mPartakeNum='").append(partakeNum).append('\'');
        sb.append(", mRecommended=").append(recommended);
        sb.append(", mAdmin='").append(admin).append('\'');
        sb.append(", mProperty=").append(property);
        sb.append(", mStatus=").append(status);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the contract that the Parcel constructor reads back.
        dest.writeLong(this.classifyId);
        dest.writeLong(this.topicId);
        dest.writeString(this.topicName);
        dest.writeString(this.summary);
        dest.writeString(this.portraitId);
        dest.writeString(this.partakeNum);
        dest.writeInt(this.recommended);
        dest.writeString(this.admin);
        dest.writeInt(this.property);
        // writeParcelable records the class name along with the object so the reader can recreate
        // it. A null status is written as null and reads back as null.
        dest.writeParcelable(this.status, flags);
    }

    public TopicBean() {
    }

    /**
     * Reads the ten fields in the order writeToParcel wrote them.
     */
    public TopicBean(Parcel in) {
        this.classifyId = in.readLong();
        this.topicId = in.readLong();
        this.topicName = in.readString();
        this.summary = in.readString();
        this.portraitId = in.readString();
        this.partakeNum = in.readString();
        this.recommended = in.readInt();
        this.admin = in.readString();
        this.property = in.readInt();
        // The class loader passed here resolves the class name that writeParcelable stored.
        this.status = in.readParcelable(DynamicStateBx.class.getClassLoader());
    }

    /**
     * The Android framework rebuilds TopicBean objects and arrays from a parcel through this
     * field.
     */
    public static final Parcelable.Creator<TopicBean> CREATOR = new Parcelable.Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel source) {
            return new TopicBean(source);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
