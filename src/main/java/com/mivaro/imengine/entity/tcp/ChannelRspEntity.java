/*
 * Holds a response's list of ChannelBx items and carries it through a Parcel. writeToParcel stores
 * the list with writeList, which tags each element with its type. The Parcel constructor rebuilds
 * it as an ArrayList using ChannelBx's class loader. A null list comes back null, and an empty
 * list comes back empty.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.ChannelBx;

import java.util.ArrayList;

public class ChannelRspEntity extends ProtocolEntity {

    public ArrayList<ChannelBx> channelBxs;

    public ArrayList<ChannelBx> getChannelBxs() {
        return channelBxs;
    }

    public void setChannelBxs(ArrayList<ChannelBx> channelBxs) {
        this.channelBxs = channelBxs;
    }

    @Override
    public String toString() {
        return "ChannelRspEntity{" +
                "mChannelBxs=" + channelBxs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write is paired with readArrayList in the Parcel constructor. Switching to
        // writeTypedList would also require createTypedArrayList on the reading side.
        dest.writeList(channelBxs);
    }

    public ChannelRspEntity() {
    }

    public static final Parcelable.Creator<ChannelRspEntity> CREATOR = new Parcelable.Creator<ChannelRspEntity>() {
        @Override
        public ChannelRspEntity createFromParcel(Parcel source) {
            return new ChannelRspEntity(source);
        }

        @Override
        public ChannelRspEntity[] newArray(int size) {
            return new ChannelRspEntity[size];
        }
    };

    public ChannelRspEntity(Parcel in) {
        // readArrayList needs this loader to rebuild the ChannelBx elements that writeList tagged
        // by type.
        channelBxs = in.readArrayList(ChannelBx.class.getClassLoader());
    }
}
