/*
 * Groups one DynamicStateBean with its media pictures, comments and praises, plus a nested
 * SmallVideoBx, and makes the group Parcelable. writeToParcel writes these five values in order,
 * and the Parcel constructor reads them in the same order, so the two must change together.
 * CREATOR delegates to the Parcel constructor, and since toString is not overridden, the default
 * Object form applies.
 */
package com.mivaro.imengine.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.DynamicStateBean;
import com.mivaro.imengine.model.DynamicStateCommentBean;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.model.DynamicStatePraiseBean;

import java.util.ArrayList;

public class DynamicStateBx implements Parcelable {
    public DynamicStateBean dynamicStateBean;
    public ArrayList<DynamicStateMediaBean> pictures;
    public ArrayList<DynamicStateCommentBean> comments;
    public ArrayList<DynamicStatePraiseBean> praises;
    public SmallVideoBx smallVideoBx;

    public ArrayList<DynamicStateCommentBean> getComments() {
        return comments;
    }

    public DynamicStateBean getDynamicStateBean() {
        return dynamicStateBean;
    }

    public ArrayList<DynamicStateMediaBean> getPictures() {
        return pictures;
    }

    public ArrayList<DynamicStatePraiseBean> getPraises() {
        return praises;
    }

    public SmallVideoBx getSmallVideoBx() {
        return smallVideoBx;
    }

    public void setComments(ArrayList<DynamicStateCommentBean> comments) {
        this.comments = comments;
    }

    public void setDynamicStateBean(DynamicStateBean dynamicStateBean) {
        this.dynamicStateBean = dynamicStateBean;
    }

    public void setPictures(ArrayList<DynamicStateMediaBean> pictures) {
        this.pictures = pictures;
    }

    public void setPraises(ArrayList<DynamicStatePraiseBean> praises) {
        this.praises = praises;
    }

    public void setSmallVideoBx(SmallVideoBx smallVideoBx) {
        this.smallVideoBx = smallVideoBx;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.dynamicStateBean, flags);
        // Unlike the message wrappers, these bean lists go through writeList, which writes each
        // element with its class name. They are therefore rebuilt by readArrayList with a class
        // loader rather than by a CREATOR.
        dest.writeList(this.pictures);
        dest.writeList(this.comments);
        dest.writeList(this.praises);
        // The nested SmallVideoBx is written as a Parcelable, so its own writeToParcel and CREATOR
        // handle its contents.
        dest.writeParcelable(this.smallVideoBx, flags);
    }

    public DynamicStateBx() {
    }

    public DynamicStateBx(Parcel source) {
        this.dynamicStateBean = source.readParcelable(DynamicStateBean.class.getClassLoader());
        // readArrayList needs the element class loader to resolve the class names that writeList
        // wrote, and a list written as null is read back as null.
        this.pictures = source.readArrayList(DynamicStateMediaBean.class.getClassLoader());
        this.comments = source.readArrayList(DynamicStateCommentBean.class.getClassLoader());
        this.praises = source.readArrayList(DynamicStatePraiseBean.class.getClassLoader());
        this.smallVideoBx = source.readParcelable(SmallVideoBx.class.getClassLoader());
    }

    public static final Parcelable.Creator<DynamicStateBx> CREATOR = new Parcelable.Creator<DynamicStateBx>() {
        @Override
        public DynamicStateBx createFromParcel(Parcel source) {
            return new DynamicStateBx(source);
        }

        @Override
        public DynamicStateBx[] newArray(int size) {
            return new DynamicStateBx[size];
        }
    };
}
