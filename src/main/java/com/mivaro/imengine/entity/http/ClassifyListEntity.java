/*
 * Holds the list of topic classifications from the server as TopicClassifyBean items. Parcel
 * transfer writes the parent's state and then the list, and the Parcel constructor reads them back
 * in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.TopicClassifyBean;

import java.util.ArrayList;

/**
 * @description 话题范围分类列表实体类
 */
public class ClassifyListEntity extends HttpEntity {

    /**
     * Null until it is set or read from a Parcel; toString prints it as "null" in that case.
     */
    public ArrayList<TopicClassifyBean> topicClassifyList;

    public static final Parcelable.Creator<ClassifyListEntity> CREATOR
            = new Parcelable.Creator<ClassifyListEntity>() {
        public ClassifyListEntity createFromParcel(Parcel in) {
            return new ClassifyListEntity(in);
        }

        public ClassifyListEntity[] newArray(int size) {
            return new ClassifyListEntity[size];
        }
    };

    public ClassifyListEntity() {

    }

    public ArrayList<TopicClassifyBean> getTopicClassifyList() {
        return topicClassifyList;
    }

    public void setTopicClassifyList(ArrayList<TopicClassifyBean> topicClassifyList) {
        this.topicClassifyList = topicClassifyList;
    }

    @Override
    public String toString() {
        return new StringBuffer("ClassifyListEntity{")
                .append("mTopicClassifyList=").append(topicClassifyList)
                .append('}')
                .toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList writes each element together with its type, so reading it back needs a class
        // loader that can find TopicClassifyBean.
        dest.writeList(this.topicClassifyList);
    }

    public ClassifyListEntity(Parcel in) {
        super(in);
        // The bean's class loader is passed so that the elements can be re-created as
        // TopicClassifyBean; the raw ArrayList result is assigned without a check.
        this.topicClassifyList = in.readArrayList(TopicClassifyBean.class.getClassLoader());
    }
}
