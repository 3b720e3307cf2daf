/*
 * Holds one reminder entry on top of HttpEntity data: its text, type, target object id, jump url,
 * id, a service-year count, a time string and a list of image infos. The parcel order differs from
 * the field declaration order: type, objectId, url, id, hireYear, content, currentTime, then the
 * image list. The constructor must keep that exact sequence.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ReminderImageInfoBean;

import java.util.ArrayList;

/**
 * 提醒类
 */
public class ReminderEntity extends HttpEntity {

    public static final Parcelable.Creator<ReminderEntity> CREATOR = new Parcelable.Creator<ReminderEntity>() {
        @Override
        public ReminderEntity createFromParcel(Parcel in) {
            return new ReminderEntity(in);
        }

        @Override
        public ReminderEntity[] newArray(int size) {
            return new ReminderEntity[size];
        }
    };

    /**
     * The three type names are plain Strings, so comparing them with type needs equals rather than
     * ==.
     */
    public static final String BIRTH_REMINDER = "birthday";

    public static final String HIRE_REMINDER = "hire";

    public static final String EVENT_REMINDER = "event";

    // 提醒内容
    public String content;
    // 提醒类型
    public String type;
    // 单条提醒数据id
    public String objectId;
    // 提醒的跳转路径
    public String url;

    /**
     * Separate from objectId; both are parcelled and printed, but nothing here links them.
     */
    public String id;
    // 入职提醒的服务年限
    public int hireYear;

    /**
     * Kept as a raw string with no parsing or format check.
     */
    public String currentTime;

    // 提醒图片列表
    public ArrayList<ReminderImageInfoBean> imgArray = new ArrayList<>();

    public ReminderEntity() {
    }

    /**
     * content is read after hireYear rather than first as declared, because writeToParcel writes
     * it there; keep the two in step.
     */
    public ReminderEntity(Parcel in) {
        super(in);
        type = in.readString();
        objectId = in.readString();
        url = in.readString();
        id = in.readString();
        hireYear = in.readInt();
        content = in.readString();
        currentTime = in.readString();
        // The bean's class loader lets the Parcel resolve element classes while rebuilding the
        // list, and the raw result is assigned to the typed field.
        imgArray = in.readArrayList(ReminderImageInfoBean.class.getClassLoader());
    }

    public String getContent() {
        return content;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public int getHireYear() {
        return hireYear;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ReminderImageInfoBean> getImgArray() {
        return imgArray;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setHireYear(int hireYear) {
        this.hireYear = hireYear;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgArray(ArrayList<ReminderImageInfoBean> imgArray) {
        this.imgArray = imgArray;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ReminderEntity{" +
                "mContent='" + content + '\'' +
                ", mType='" + type + '\'' +
                ", mObjectId='" + objectId + '\'' +
                ", mUrl='" + url + '\'' +
                ", mId='" + id + '\'' +
                ", mHireYear=" + hireYear +
                ", mCurrentTime='" + currentTime + '\'' +
                "mImgArray=" + imgArray +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(objectId);
        dest.writeString(url);
        dest.writeString(id);
        dest.writeInt(hireYear);
        dest.writeString(content);
        dest.writeString(currentTime);
        // writeList writes each element by its runtime type, so every element must be a kind
        // Parcel can write, or writing throws.
        dest.writeList(imgArray);
    }
}
