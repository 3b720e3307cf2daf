/*
 * Gathers a DuuSessionBean with its pictures, files, members, a list of Long ids and a list of
 * buttons, and parcels them as one object. The six values travel in a fixed order: session,
 * pictures, files, members, atIds, buttons. The Parcel constructor must read in that same order,
 * or every later field would be decoded from the wrong bytes. CREATOR hands unparceling to that
 * constructor.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DuuButtonBean;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.DuuSessionBean;

import java.util.ArrayList;

public class DuuMessageBx implements Parcelable {

    public DuuSessionBean session;

    public ArrayList<DuuFileBean> pictures;

    public ArrayList<DuuFileBean> files;

    public ArrayList<DuuMemberBean> members;

    public ArrayList<Long> atIds;

    public ArrayList<DuuButtonBean> buttons;

    public ArrayList<Long> getAtIds() {
        return atIds;
    }

    public ArrayList<DuuButtonBean> getButtons() {
        return buttons;
    }

    public ArrayList<DuuFileBean> getFiles() {
        return files;
    }

    public ArrayList<DuuMemberBean> getMembers() {
        return members;
    }

    public ArrayList<DuuFileBean> getPictures() {
        return pictures;
    }

    public DuuSessionBean getSession() {
        return session;
    }

    public void setAtIds(ArrayList<Long> atIds) {
        this.atIds = atIds;
    }

    public void setButtons(ArrayList<DuuButtonBean> buttons) {
        this.buttons = buttons;
    }

    public void setFiles(ArrayList<DuuFileBean> files) {
        this.files = files;
    }

    public void setMembers(ArrayList<DuuMemberBean> members) {
        this.members = members;
    }

    public void setPictures(ArrayList<DuuFileBean> pictures) {
        this.pictures = pictures;
    }

    public void setSession(DuuSessionBean session) {
        this.session = session;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DuuMessageBx{" + "mSession=" + session + ", mPictures=" + pictures + ", mFiles=" + files + ", mMembers=" + members + ", mAtIds=" + atIds
                + ", mButtons=" + buttons + '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.session, flags);
        // Typed lists store no class name for each element. pictures and files both hold
        // DuuFileBean and are told apart only by which slot they occupy.
        dest.writeTypedList(this.pictures);
        dest.writeTypedList(this.files);
        dest.writeTypedList(this.members);
        // atIds is the only field here written with writeList, which puts a type tag before every
        // Long, so it must be read back with readArrayList rather than a typed-list call.
        dest.writeList(this.atIds);
        // buttons come last in both methods, and a new field placed at the end of each keeps the
        // earlier slots unchanged.
        dest.writeTypedList(this.buttons);
    }

    public DuuMessageBx() {

    }

    public DuuMessageBx(Parcel source) {
        this.session = source.readParcelable(DuuSessionBean.class.getClassLoader());
        this.pictures = source.createTypedArrayList(DuuFileBean.CREATOR);
        this.files = source.createTypedArrayList(DuuFileBean.CREATOR);
        this.members = source.createTypedArrayList(DuuMemberBean.CREATOR);
        this.atIds = new ArrayList<>();
        this.atIds = source.readArrayList(Long.class.getClassLoader());
        // A list written as null comes back null from createTypedArrayList, so buttons and the
        // other lists may be null after unparceling.
        this.buttons = source.createTypedArrayList(DuuButtonBean.CREATOR);
    }

    public static final Creator<DuuMessageBx> CREATOR = new Creator<DuuMessageBx>() {

        @Override
        public DuuMessageBx createFromParcel(Parcel source) {
            return new DuuMessageBx(source);
        }

        @Override
        public DuuMessageBx[] newArray(int size) {
            return new DuuMessageBx[size];
        }
    };

}
