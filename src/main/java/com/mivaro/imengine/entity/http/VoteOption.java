/*
 * Describes one option of a poll: its id, title, image id, how many people picked it, their share
 * as percentage text, and whether the current user picked it. Beyond accessors, it only adds
 * Parcel support, where writeToParcel and the Parcel constructor walk the six fields in the same
 * order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投票选项实体类
 */
public class VoteOption implements Parcelable {

    //选项Id
    public String optionId;
    //选项标题
    public String title;
    //图片Id
    public String imageId;
    //投票人数
    public int selectNum;
    //选项人数占总人数的百分比
    public String totalPercentage;
    //当前用户是否选中该选项
    public boolean optionSelect;

    public String getImageId() {
        return imageId;
    }

    public String getOptionId() {
        return optionId;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the stored text as it came in; nothing here computes it from selectNum.
     */
    public String getTotalPercentage() {
        return totalPercentage;
    }

    public boolean isOptionSelect() {
        return optionSelect;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionSelect(boolean optionSelect) {
        this.optionSelect = optionSelect;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalPercentage(String totalPercentage) {
        this.totalPercentage = totalPercentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * No superclass state is written. The order optionId, title, imageId, selectNum,
     * totalPercentage, optionSelect must match the Parcel constructor read for read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.optionId);
        dest.writeString(this.title);
        dest.writeString(this.imageId);
        dest.writeInt(this.selectNum);
        dest.writeString(this.totalPercentage);
        // optionSelect is stored as 1 or 0, and only 1 reads back as true.
        dest.writeInt(this.optionSelect ? 1 : 0);
    }

    public VoteOption() {
    }

    /**
     * Reads in the same order as writeToParcel; a Parcel with fewer values than expected gives
     * defaults rather than an error for the trailing fields.
     */
    public VoteOption(Parcel in) {
        this.optionId = in.readString();
        this.title = in.readString();
        this.imageId = in.readString();
        this.selectNum = in.readInt();
        this.totalPercentage = in.readString();
        this.optionSelect = in.readInt() == 1;
    }

    public static final Parcelable.Creator<VoteOption> CREATOR = new Parcelable.Creator<VoteOption>() {
        public VoteOption createFromParcel(Parcel source) {
            return new VoteOption(source);
        }

        public VoteOption[] newArray(int size) {
            return new VoteOption[size];
        }
    };
}
