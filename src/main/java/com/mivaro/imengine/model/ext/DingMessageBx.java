/*
 * Collects one DingSessionBean with its picture files, attached files, members and a list of Long
 * ids in atIds, and carries them across component boundaries as a Parcelable. writeToParcel writes
 * five values in a fixed sequence, and the Parcel constructor reads them back in exactly that
 * sequence, so adding or reordering a field means changing both methods. CREATOR delegates to the
 * Parcel constructor.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.DingMemberBean;
import com.mivaro.imengine.model.DingSessionBean;

import java.util.ArrayList;

public class DingMessageBx implements Parcelable {

    public DingSessionBean session;

    public ArrayList<DingFileBean> pictures;

    public ArrayList<DingFileBean> files;

    public ArrayList<DingMemberBean> members;

    public ArrayList<Long> atIds;


    public ArrayList<Long> getAtIds() {
        return atIds;
    }

    public ArrayList<DingFileBean> getFiles() {
        return files;
    }

    public ArrayList<DingMemberBean> getMembers() {
        return members;
    }

    public ArrayList<DingFileBean> getPictures() {
        return pictures;
    }

    public DingSessionBean getSession() {
        return session;
    }

    public void setAtIds(ArrayList<Long> atIds) {
        this.atIds = atIds;
    }

    public void setFiles(ArrayList<DingFileBean> files) {
        this.files = files;
    }

    public void setMembers(ArrayList<DingMemberBean> members) {
        this.members = members;
    }

    public void setPictures(ArrayList<DingFileBean> pictures) {
        this.pictures = pictures;
    }

    public void setSession(DingSessionBean session) {
        this.session = session;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DingMessageBx{" + "mSession=" + session + ", mPictures=" + pictures + ", mFiles=" + files + ", mMembers=" + members + ", mAtIds=" + atIds + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.session, flags);
        // writeTypedList writes only each element's data, without class names, so the reader must
        // use the matching CREATOR. pictures and files are both DingFileBean lists and are told
        // apart only by their position in the parcel.
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.files);
        dest.writeTypedList(this.members);
        // The Long ids go through writeList, which tags each value with its type, rather than the
        // typed-list form used for the bean lists.
        dest.writeList(this.atIds);
    }

    public DingMessageBx() {

    }

    public DingMessageBx(Parcel source) {
        this.session = source.readParcelable(DingSessionBean.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written, so each list field may
        // come back null.
        this.pictures = source.createTypedArrayList(DingFileBean.CREATOR);
        this.files = source.createTypedArrayList(DingFileBean.CREATOR);
        this.members = source.createTypedArrayList(DingMemberBean.CREATOR);
        this.atIds = new ArrayList<>();
        this.atIds = source.readArrayList(Long.class.getClassLoader());
    }

    public static final Creator<DingMessageBx> CREATOR = new Creator<DingMessageBx>() {

        @Override
        public DingMessageBx createFromParcel(Parcel source) {
            return new DingMessageBx(source);
        }

        @Override
        public DingMessageBx[] newArray(int size) {
            return new DingMessageBx[size];
        }
    };
}
