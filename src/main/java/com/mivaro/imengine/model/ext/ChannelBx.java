/*
 * Pairs a ChannelBean with a list of WorkgroupBean entries and makes the pair Parcelable so it can
 * be passed between Android components. writeToParcel and the Parcel constructor must keep the
 * same field order, channel first and then the workgroup list, and CREATOR routes unparceling
 * through that constructor.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.WorkgroupBean;

import java.util.ArrayList;

public class ChannelBx implements Parcelable {

    public ChannelBean channel;

    public ArrayList<WorkgroupBean> workgroups;

    public ChannelBean getChannel() {
        return channel;
    }

    public ArrayList<WorkgroupBean> getWorkgroups() {
        return workgroups;
    }

    public void setChannel(ChannelBean channel) {
        this.channel = channel;
    }

    public void setWorkgroups(ArrayList<WorkgroupBean> workgroups) {
        this.workgroups = workgroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ChannelBx{" + "mChannel=" + channel + ", mWorkgroups=" + workgroups + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(channel, flags);
        // writeList records each element's type, so the reader rebuilds the list with
        // readArrayList and a class loader. A null list is written as a marker and read back as
        // null.
        dest.writeList(workgroups);
    }

    public static final Creator<ChannelBx> CREATOR = new Creator<ChannelBx>() {

        @Override
        public ChannelBx createFromParcel(Parcel source) {
            return new ChannelBx(source);
        }

        @Override
        public ChannelBx[] newArray(int size) {
            return new ChannelBx[size];
        }
    };

    public ChannelBx() {

    }

    public ChannelBx(Parcel source) {
        this.channel = source.readParcelable(ChannelBean.class.getClassLoader());
        this.workgroups = source.readArrayList(WorkgroupBean.class.getClassLoader());
    }
}
