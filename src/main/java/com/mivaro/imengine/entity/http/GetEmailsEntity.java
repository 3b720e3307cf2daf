/*
 * Holds an email list response, a code plus a list of strings, and copies both through a Parcel
 * after the parent's data, code first, then the list.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取邮箱列表Entity
 */
public class GetEmailsEntity extends HttpEntity {

    public int mCode;
    public ArrayList<String> mEmails;

    public int getCode() {
        return mCode;
    }

    public ArrayList<String> getEmails() {
        return mEmails;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setEmails(ArrayList<String> emails) {
        mEmails = emails;
    }

    @Override
    public String toString() {
        return "GetEmailsEntity{" +
                "mCode=" + mCode +
                ", mEmails=" + mEmails +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        // The list is written with writeList, so a null list is recorded as null rather than as
        // empty.
        dest.writeList(mEmails);
    }

    public static final Parcelable.Creator<GetEmailsEntity> CREATOR = new Parcelable.Creator<GetEmailsEntity>() {

        @Override
        public GetEmailsEntity createFromParcel(Parcel source) {
            return new GetEmailsEntity(source);
        }

        @Override
        public GetEmailsEntity[] newArray(int size) {
            return new GetEmailsEntity[size];
        }
    };

    public GetEmailsEntity() {
    }

    public GetEmailsEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        // The elements are plain strings, so the class loader passed here is not needed to rebuild
        // them.
        mEmails = in.readArrayList(GetEmailsEntity.class.getClassLoader());
    }
}
