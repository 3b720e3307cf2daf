/*
 * Share payload for a topic post, extending ShareInfoEntity with id, name, description, photo id
 * and participant count. It converts in from JSON via parseFromJson or fillFromJson, out via
 * toJson, and through a Parcel where the parent's data comes before its own five fields. The
 * default constructor sets the inherited type to 1, so instances built here or through
 * parseFromJson carry that type.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子的描述信息
 */
public class TopicShareInfoEntity extends ShareInfoEntity {

    public static final String TAG = TopicShareInfoEntity.class.getSimpleName();

    public String mDesc;
    public long mTopicId;
    public String mName;
    public String mPhotoId;
    public String mPartakeNum;


    public TopicShareInfoEntity() {
        super();
        setType(1);
    }

    /**
     * Builds the entity through the default constructor, so the type is already set, then copies
     * the fields in from the JSON object.
     */
    public static TopicShareInfoEntity parseFromJson(JSONObject jsonObject) {
        TopicShareInfoEntity entity = new TopicShareInfoEntity();
        entity.fillFromJson(jsonObject);
        return entity;
    }

    /**
     * Uses the opt getters, so a missing key does not throw: topicId becomes 0 and each text field
     * gets optString's default. Parent fields are left unchanged, and a null jsonObject throws a
     * NullPointerException at the first call.
     */
    public void fillFromJson(JSONObject jsonObject) {
        setTopicId(jsonObject.optLong("topicId"));
        setName(jsonObject.optString("name"));
        setDesc(jsonObject.optString("desc"));
        setPhotoId(jsonObject.optString("photoId"));
        setPartakeNum(jsonObject.optString("partakeNum"));
    }

    public String getDesc() {
        return mDesc;
    }

    public String getName() {
        return mName;
    }

    public String getPartakeNum() {
        return mPartakeNum;
    }

    public String getPhotoId() {
        return mPhotoId;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPartakeNum(String partakeNum) {
        mPartakeNum = partakeNum;
    }

    public void setPhotoId(String photoId) {
        mPhotoId = photoId;
    }

    public void setTopicId(long topicId) {
        mTopicId = topicId;
    }

    /**
     * topicId is always written, while putOpt skips a key whose value is null, so unset text
     * fields are left out. A JSONException is only logged, and the keys put before it are still
     * returned.
     */
    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicId", getTopicId());
            jsonObject.putOpt("name", getName());
            jsonObject.putOpt("desc", getDesc());
            jsonObject.putOpt("photoId", getPhotoId());
            jsonObject.putOpt("partakeNum", getPartakeNum());
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "TopicShareInfoEntity{" +
                "mDesc='" + mDesc + '\'' +
                ", mTopicId=" + mTopicId +
                ", mName='" + mName + '\'' +
                ", mPhotoId='" + mPhotoId + '\'' +
                ", mPartakeNum='" + mPartakeNum + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parent's data first, then topic id, name, description, photo id and count.
        // This order differs from the field declaration order, and the Parcel constructor must
        // keep it.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mTopicId);
        dest.writeString(this.mName);
        dest.writeString(this.mDesc);
        dest.writeString(this.mPhotoId);
        dest.writeString(this.mPartakeNum);
    }

    public TopicShareInfoEntity(Parcel in) {
        super(in);
        this.mTopicId = in.readLong();
        this.mName = in.readString();
        this.mDesc = in.readString();
        this.mPhotoId = in.readString();
        this.mPartakeNum = in.readString();
    }

    public static final Parcelable.Creator<TopicShareInfoEntity> CREATOR = new Parcelable.Creator<TopicShareInfoEntity>() {
        @Override
        public TopicShareInfoEntity createFromParcel(Parcel source) {
            return new TopicShareInfoEntity(source);
        }

        @Override
        public TopicShareInfoEntity[] newArray(int size) {
            return new TopicShareInfoEntity[size];
        }
    };
}
