/*
 * Combines a comment bean, a DynamicStateBx object and an int type. The two nested objects are
 * written with writeParcelable, which uses their own Parcelable code and records each object's
 * class name. readParcelable then uses the given class loader to find the matching creator. Either
 * nested object may be null: writeParcelable records the null and readParcelable returns null.
 */
package com.mivaro.imengine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.DynamicStateBx;

public class BlogMyCommentAndPraiseBean extends BaseBean {

    public DynamicStateCommentBean mCommentBean;
    public int mType;
    public DynamicStateBx mDynamicStateBx;

    public DynamicStateCommentBean getCommentBean() {
        return mCommentBean;
    }

    public DynamicStateBx getDynamicStateBx() {
        return mDynamicStateBx;
    }

    public int getType() {
        return mType;
    }

    public void setCommentBean(DynamicStateCommentBean commentBean) {
        this.mCommentBean = commentBean;
    }

    public void setDynamicStateBx(DynamicStateBx dynamicStateBx) {
        this.mDynamicStateBx = dynamicStateBx;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public String toString() {
        // The debug text shows the two nested objects through their own toString methods and does
        // not include mType.
        final StringBuilder sb = new StringBuilder("BlogMyCommentAndPraiseBean{");
        sb.append(", mCommentBean=").append(mCommentBean);
        sb.append(", mDynamicStateBx=").append(mDynamicStateBx);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested objects go first and mType goes last. The Parcel constructor depends on this
        // order.
        dest.writeParcelable(this.mCommentBean, flags);
        dest.writeParcelable(this.mDynamicStateBx, flags);
        dest.writeInt(this.mType);
    }

    public BlogMyCommentAndPraiseBean() {
    }

    public BlogMyCommentAndPraiseBean(Parcel in) {
        // Each class loader lets readParcelable load the class whose name writeParcelable stored.
        // The read order must stay the comment bean, then the DynamicStateBx object, then the int.
        this.mCommentBean = in.readParcelable(DynamicStateCommentBean.class.getClassLoader());
        this.mDynamicStateBx = in.readParcelable(DynamicStateBx.class.getClassLoader());
        this.mType = in.readInt();
    }

    public static final Parcelable.Creator<BlogMyCommentAndPraiseBean> CREATOR = new Parcelable.Creator<BlogMyCommentAndPraiseBean>() {
        @Override
        public BlogMyCommentAndPraiseBean createFromParcel(Parcel source) {
            return new BlogMyCommentAndPraiseBean(source);
        }

        @Override
        public BlogMyCommentAndPraiseBean[] newArray(int size) {
            return new BlogMyCommentAndPraiseBean[size];
        }
    };
}
