/*
 * Topic lookup response holding a result code and one topic record on top of HttpEntity's data.
 * They are copied through a Parcel in the order code, then topic.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.TopicBean;

/**
 * request topic
 */
public class FriendsTopicInfoEntity extends HttpEntity {

    /** code. */
    public int mCode;

    /** topic info. */
    public TopicBean mTopicBean;


    public FriendsTopicInfoEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public TopicBean getTopicBean() {
        return mTopicBean;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setTopicBean(TopicBean topicBean) {
        this.mTopicBean = topicBean;
    }

    @Override
    public String toString() {
        return "FriendsTopicInfoEntity{" + "mCode=" + mCode + ", topicBean=" + mTopicBean + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // writeParcelable stores the topic's class name with its data, and stores a null topic as
        // null. The constructor passes TopicBean's class loader so that readParcelable can rebuild
        // it.
        dest.writeParcelable(this.mTopicBean, flags);
    }

    public FriendsTopicInfoEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mTopicBean = in.readParcelable(TopicBean.class.getClassLoader());
    }

    /**
     * Uses the fully qualified Parcelable.Creator, which is the same type the other classes name
     * as Creator.
     */
    public static final Parcelable.Creator<FriendsTopicInfoEntity> CREATOR = new Parcelable.Creator<FriendsTopicInfoEntity>() {
        @Override
        public FriendsTopicInfoEntity createFromParcel(Parcel source) {
            return new FriendsTopicInfoEntity(source);
        }

        @Override
        public FriendsTopicInfoEntity[] newArray(int size) {
            return new FriendsTopicInfoEntity[size];
        }
    };

}
