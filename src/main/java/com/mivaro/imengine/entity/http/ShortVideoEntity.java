/*
 * Describes a short video item. It holds the video's code, title, view and like counts, whether it
 * is already liked, the cover image URL and a list of share mode codes. It implements Parcelable
 * directly, so its parcel holds only these seven values, written in declaration order and read
 * back in the same order by the Parcel constructor. The constants 1 to 3 name the share mode
 * codes.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShortVideoEntity implements Parcelable{
    public static final int SHARE_MODE_DOUYA = 1;           // 分享至斗鸭
    public static final int SHARE_MODE_WECHAT = 2;          // 分享至微信
    public static final int SHARE_MODE_COPY_LINK = 3;       // 复制链接

    public static final Parcelable.Creator<ShortVideoEntity> CREATOR = new Parcelable.Creator<ShortVideoEntity>() {
        @Override
        public ShortVideoEntity createFromParcel(Parcel in) {
            return new ShortVideoEntity(in);
        }

        @Override
        public ShortVideoEntity[] newArray(int size) {
            return new ShortVideoEntity[size];
        }
    };

    public String cid;                      // 视频编码
    public String title;                    // 标题
    public int viewQty;                     // 浏览量
    public int praiseQty;                   // 点赞量
    public boolean praise;                  // 是否已经点赞
    public String imageUrl;                 // 视频封面URL
    /**
     * Holds share mode codes such as SHARE_MODE_COPY_LINK (3); it stays null unless it is set or
     * read from a parcel, and toString then prints "null".
     */
    public ArrayList<Integer> shareModes;   // 分享方式类型

    public ShortVideoEntity() {
    }

    public String getCid() {
        return cid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPraiseQty() {
        return praiseQty;
    }

    public ArrayList<Integer> getShareModes() {
        return shareModes;
    }

    public String getTitle() {
        return title;
    }

    public int getViewQty() {
        return viewQty;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }

    public void setPraiseQty(int praiseQty) {
        this.praiseQty = praiseQty;
    }

    public void setShareModes(ArrayList<Integer> shareModes) {
        this.shareModes = shareModes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewQty(int viewQty) {
        this.viewQty = viewQty;
    }

    @Override
    public String toString() {
        return "ShortVideoEntity{" +
                "mCid='" + cid + '\'' +
                ", mTitle='" + title + '\'' +
                ", mViewQty=" + viewQty +
                ", mPraiseQty=" + praiseQty +
                ", mIsPraise=" + praise +
                ", mImageUrl='" + imageUrl + '\'' +
                ", mShareModes=" + shareModes +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written before cid because the class has no Parcelable superclass, so the
        // constructor starts reading at cid.
        dest.writeString(this.cid);
        dest.writeString(this.title);
        dest.writeInt(this.viewQty);
        dest.writeInt(this.praiseQty);
        // praise travels as 1 or 0, and the constructor compares it with 1.
        dest.writeInt(this.praise ? 1 : 0);
        dest.writeString(this.imageUrl);
        // writeList writes each element with a type tag, so the Integer codes come back as
        // Integers. A null list is written with a marker and comes back as null.
        dest.writeList(this.shareModes);
    }

    public ShortVideoEntity(Parcel in) {
        this.cid = in.readString();
        this.title = in.readString();
        this.viewQty = in.readInt();
        this.praiseQty = in.readInt();
        this.praise = in.readInt() == 1;
        this.imageUrl = in.readString();
        // readArrayList returns a raw ArrayList, which is assigned unchecked; Integer's class
        // loader is passed for resolving the elements. For example, [1, 3] written by
        // writeToParcel reads back as [1, 3].
        this.shareModes = in.readArrayList(Integer.class.getClassLoader());
    }
}
