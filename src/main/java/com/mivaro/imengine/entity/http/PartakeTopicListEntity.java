/*
 * Holds the reply listing the topics the user takes part in: a result code and a list of
 * TopicBean. writeToParcel appends the code and then the list after the HttpEntity data, and the
 * Parcel constructor reads them back in that order. The list is written generically with
 * writeList, so reading it needs a class loader that can find TopicBean.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import com.mivaro.imengine.model.TopicBean;

import java.util.List;

/**
 * @func 参与主题列表的http报文解析类
 */

public class PartakeTopicListEntity extends HttpEntity {

    /**
     * 服务器返回的结果码
     */
    public int code;
    public List<TopicBean> topicList = null;

    public PartakeTopicListEntity() {
    }

    public int getCode() {
        return code;
    }

    public List<TopicBean> getTopicList() {
        return topicList;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTopicList(List<TopicBean> topicList) {
        this.topicList = topicList;
    }

    @Override
    public String toString() {
        return "PartakeTopicListEntity{"
                + "mCode="
                + code
                + ", mTopicList="
                + topicList
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // writeList writes each element with a type tag through writeValue. A null list is written
        // as a null marker and reads back as null.
        dest.writeList(this.topicList);
    }

    public PartakeTopicListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // TopicBean's class loader lets readArrayList instantiate the elements. The result is an
        // ArrayList, or null for a list written as null, whatever List type was originally
        // written.
        this.topicList = in.readArrayList(TopicBean.class.getClassLoader());
    }

    public static final Creator<PartakeTopicListEntity> CREATOR =
            new Creator<PartakeTopicListEntity>() {
                @Override
                public PartakeTopicListEntity createFromParcel(Parcel source) {
                    return new PartakeTopicListEntity(source);
                }

                @Override
                public PartakeTopicListEntity[] newArray(int size) {
                    return new PartakeTopicListEntity[size];
                }
            };
}
