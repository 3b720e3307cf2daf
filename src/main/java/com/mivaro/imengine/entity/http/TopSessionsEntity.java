/*
 * Response entity listing session ids to pin: sessions where the user was mentioned with @ and
 * sessions the user follows, plus a result code. When parcelled, both lists follow the parent's
 * fields and the code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * @ 和关注的会话给我置顶接口响应实体
 */
public class TopSessionsEntity extends HttpEntity {
    public int mCode;
    public ArrayList<String> mAtSessions; //@的会话id数组
    public ArrayList<String> mAttentionSessions; //关注的会话id数组

    public TopSessionsEntity() {
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this entity. It is
     * null when never set.
     */
    public ArrayList<String> getAtSessions() {
        return mAtSessions;
    }

    public ArrayList<String> getAttentionSessions() {
        return mAttentionSessions;
    }

    public int getCode() {
        return mCode;
    }

    public void setAtSessions(ArrayList<String> atSessions) {
        mAtSessions = atSessions;
    }

    public void setAttentionSessions(ArrayList<String> attentionSessions) {
        mAttentionSessions = attentionSessions;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "TopSessionsEntity{" +
                "mCode=" + mCode +
                ", mAtSessions=" + mAtSessions +
                ", mAttentionSessions=" + mAttentionSessions +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // The lists are written with writeList and read back with readArrayList in the same order,
        // mentions before followed sessions.
        dest.writeList(this.mAtSessions);
        dest.writeList(this.mAttentionSessions);
    }

    @SuppressWarnings("unchecked")
    public TopSessionsEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        // The unchecked cast to ArrayList<String> depends on writeToParcel having written lists of
        // strings. A list written as null is read back as null.
        this.mAtSessions = in.readArrayList(String.class.getClassLoader());
        this.mAttentionSessions = in.readArrayList(String.class.getClassLoader());
    }

    public static final Creator<TopSessionsEntity> CREATOR = new Creator<TopSessionsEntity>() {
        @Override
        public TopSessionsEntity createFromParcel(Parcel source) {
            return new TopSessionsEntity(source);
        }

        @Override
        public TopSessionsEntity[] newArray(int size) {
            return new TopSessionsEntity[size];
        }
    };
}
