/*
 * Holds the response of a fuzzy topic search as a list of TopicBean, parcelled after the
 * HttpEntity state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.TopicBean;

import java.util.ArrayList;

/**
 * 模糊搜索返回数据的实体类
 */
public class SearchTopicEntity extends HttpEntity {
    // 模糊搜索的数据列表
    public ArrayList<TopicBean> mSearchTopicList;

    public ArrayList<TopicBean> getSearchTopicList() {
        return mSearchTopicList;
    }

    public void setSearchTopicList(ArrayList<TopicBean> searchTopicList) {
        this.mSearchTopicList = searchTopicList;
    }

    @Override
    public String toString() {
        return "SearchTopicEntity{" +
                "mSearchTopicList=" + mSearchTopicList +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeList records each element with its type, and a null list is written as a marker
        // that readArrayList turns back into null.
        dest.writeList(this.mSearchTopicList);
    }

    public SearchTopicEntity() {
    }

    public SearchTopicEntity(Parcel in) {
        super(in);
        // Supplies TopicBean's class loader so the element types recorded by writeList can be
        // resolved, and assigns the raw list without a check.
        this.mSearchTopicList = in.readArrayList(TopicBean.class.getClassLoader());
    }

    /**
     * Rebuilds the entity from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SearchTopicEntity> CREATOR = new Parcelable.Creator<SearchTopicEntity>() {
        @Override
        public SearchTopicEntity createFromParcel(Parcel source) {
            return new SearchTopicEntity(source);
        }

        @Override
        public SearchTopicEntity[] newArray(int size) {
            return new SearchTopicEntity[size];
        }
    };
}
