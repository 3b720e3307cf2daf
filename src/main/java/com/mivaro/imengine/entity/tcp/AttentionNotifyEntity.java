/*
 * Holds a notification kind and a list of user ids, parcelled as an int followed by the list. The
 * type field is meant to take one of the four constants declared here, but nothing in this class
 * checks it.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

import java.util.ArrayList;

public class AttentionNotifyEntity extends ProtocolEntity {

    public static final int TYPE_REMOVE = 0;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_REMOVE_ATTENTION_PROMPT = 2;
    public static final int TYPE_REMOVE_AT_PROMPT = 3;

    /**
     * Expected to hold TYPE_REMOVE (0) through TYPE_REMOVE_AT_PROMPT (3); setType and unparcelling
     * accept any int.
     */
    public int type;
    public ArrayList<String> uids;

    public AttentionNotifyEntity() {
    }

    public int getType() {
        return type;
    }

    public ArrayList<String> getUids() {
        return uids;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUids(ArrayList<String> uids) {
        this.uids = uids;
    }

    @Override
    public String toString() {
        return "AttentionNotifyEntity{" +
                "mType=" + type +
                ", mUids=" + uids +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeList(uids);
    }

    public static final Creator<AttentionNotifyEntity> CREATOR
            = new Creator<AttentionNotifyEntity>() {

        @Override
        public AttentionNotifyEntity createFromParcel(Parcel in) {
            return new AttentionNotifyEntity(in);
        }

        @Override
        public AttentionNotifyEntity[] newArray(int size) {
            return new AttentionNotifyEntity[size];
        }
    };

    public AttentionNotifyEntity(Parcel in) {
        type = in.readInt();
        // Rebuilds the list with the String class loader to match writeList on the writing side,
        // keeping element order.
        uids = in.readArrayList(String.class.getClassLoader());
    }
}
