/*
 * Carries a code and a list of TopicBean items as an HttpEntity that can be written to a parcel.
 * After the base-class part, the fields go in as code then topicList, and the Parcel constructor
 * takes them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.TopicBean;

import java.util.ArrayList;

public class ListByClassifyEntity extends HttpEntity {

    public int code;
    public ArrayList<TopicBean> topicList;

    public int getCode() {
        return code;
    }

    public ArrayList<TopicBean> getTopicList() {
        return topicList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTopicList(ArrayList<TopicBean> topicList) {
        this.topicList = topicList;
    }

    @Override
    public String toString() {
        return "ListByClassifyEntity{" +
                "mCode=" + code +
                ", mTopicList=" + topicList +
                '}';
    }

    public ListByClassifyEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Here the code comes before the list, the reverse of the Later query entities. The reader
        // follows this class's own order, so the write and the read must be kept in step.
        dest.writeInt(this.code);
        dest.writeList(this.topicList);
    }

    public ListByClassifyEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // TopicBean's class loader resolves the list elements, and a null list comes back as null.
        this.topicList = in.readArrayList(TopicBean.class.getClassLoader());
    }

    public static final Creator<ListByClassifyEntity> CREATOR = new Creator<ListByClassifyEntity>() {
        @Override
        public ListByClassifyEntity createFromParcel(Parcel source) {
            return new ListByClassifyEntity(source);
        }

        @Override
        public ListByClassifyEntity[] newArray(int size) {
            return new ListByClassifyEntity[size];
        }
    };
}
