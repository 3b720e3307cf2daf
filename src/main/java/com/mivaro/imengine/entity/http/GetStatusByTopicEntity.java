/*
 * Holds the response of a fetch-by-topic request: a result code, one TopicBean, and two lists of
 * DynamicStateBx, one ordinary and one sticky. writeToParcel appends these after the HttpEntity
 * superclass fields, and the Parcel constructor reads them back in the same sequence, so the two
 * must change together.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;

import java.util.ArrayList;

/**
 * 按话题获取动态接口返回的数据模型
 */

public class GetStatusByTopicEntity extends HttpEntity {

    /**
     * 返回结果代码
     */
    public int code;

    /**
     * 主题
     */
    public TopicBean topicBean;

    /**
     * 动态数据
     */
    public ArrayList<DynamicStateBx> stateList;

    /**
     * 置顶
     */
    public ArrayList<DynamicStateBx> stickyStatusList;

    public GetStatusByTopicEntity() {

    }

    public int getCode() {
        return code;
    }

    public ArrayList<DynamicStateBx> getStateList() {
        return stateList;
    }

    /**
     * The accessors are named getStickyStatuses and setStickyStatuses while the field is
     * stickyStatusList, so search for both spellings when renaming or tracing uses.
     */
    public ArrayList<DynamicStateBx> getStickyStatuses() {
        return stickyStatusList;
    }

    public TopicBean getTopicBean() {
        return topicBean;
    }

    public void setCode(int pCode) {
        code = pCode;
    }

    public void setStateList(ArrayList<DynamicStateBx> pStateList) {
        stateList = pStateList;
    }

    public void setStickyStatuses(ArrayList<DynamicStateBx> pStickyStatuses) {
        stickyStatusList = pStickyStatuses;
    }

    public void setTopicBean(TopicBean pTopicBean) {
        topicBean = pTopicBean;
    }

    @Override
    public String toString() {
        return "GetStatusByTopicEntity{" +
                "mCode=" + code +
                ", mTopicBean=" + topicBean +
                ", mStateList=" + stateList +
                ", mStickyStatuses=" + stickyStatusList +
                '}';
    }

    /**
     * Framework creator; it forwards to the Parcel constructor or allocates a plain array.
     */
    public static final Parcelable.Creator<GetStatusByTopicEntity> CREATOR
            = new Parcelable.Creator<GetStatusByTopicEntity>() {
        @Override
        public GetStatusByTopicEntity createFromParcel(Parcel in) {
            return new GetStatusByTopicEntity(in);
        }

        @Override
        public GetStatusByTopicEntity[] newArray(int size) {
            return new GetStatusByTopicEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeParcelable records the topic's class name before its data. A null topicBean is
        // written as a null marker and reads back as null.
        dest.writeParcelable(this.topicBean, flags);
        dest.writeList(this.stateList);
        dest.writeList(this.stickyStatusList);
    }

    public GetStatusByTopicEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // The topic must be read before the two lists because it was written before them. Its own
        // class loader lets the parcel locate TopicBean.
        this.topicBean = in.readParcelable(TopicBean.class.getClassLoader());
        this.stateList = in.readArrayList(DynamicStateBx.class.getClassLoader());
        this.stickyStatusList = in.readArrayList(DynamicStateBx.class.getClassLoader());
    }
}
