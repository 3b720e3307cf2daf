/*
 * Holds one quit record: a creator and their nickname, the member who quit and their nickname, and
 * a creation time. It can be passed through an Android Parcel. The Parcel constructor and
 * writeToParcel must handle the five fields in the same order: four strings followed by one long.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class QuitRecordEntity implements Parcelable {

    /**
     * QuitRecordsEntity passes this to createTypedArrayList to rebuild each record in its list.
     */
    public static final Creator<QuitRecordEntity> CREATOR = new Creator<QuitRecordEntity>() {
        @Override
        public QuitRecordEntity createFromParcel(Parcel in) {
            return new QuitRecordEntity(in);
        }

        @Override
        public QuitRecordEntity[] newArray(int size) {
            return new QuitRecordEntity[size];
        }
    };

    public String mCreator;

    public String mCreatorNickname;

    public String mQuitMember;

    public String mQuitNickname;

    /**
     * Written and read as a long, and always the last value in this class's parcel data.
     */
    public long mCreateTime;

    public QuitRecordEntity() {
    }

    /**
     * Reads the four strings in declaration order and then the long, mirroring writeToParcel.
     */
    public QuitRecordEntity(Parcel in) {
        mCreator = in.readString();
        mCreatorNickname = in.readString();
        mQuitMember = in.readString();
        mQuitNickname = in.readString();
        mCreateTime = in.readLong();
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public String getCreator() {
        return mCreator;
    }

    public String getCreatorNickname() {
        return mCreatorNickname;
    }

    public String getQuitMember() {
        return mQuitMember;
    }

    public String getQuitNickname() {
        return mQuitNickname;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setCreatorNickname(String creatorNickname) {
        mCreatorNickname = creatorNickname;
    }

    public void setQuitMember(String quitMember) {
        mQuitMember = quitMember;
    }

    public void setQuitNickname(String quitNickname) {
        mQuitNickname = quitNickname;
    }

    @Override
    public String toString() {
        return "QuitRecordEntity{" +
                "mCreator='" + mCreator + '\'' +
                ", mCreatorNickname='" + mCreatorNickname + '\'' +
                ", mQuitMember='" + mQuitMember + '\'' +
                ", mQuitNickname='" + mQuitNickname + '\'' +
                ", mCreateTime=" + mCreateTime +
                '}';
    }

    @Override
    public int describeContents() {return 0;}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back by position, so reordering or adding a field
        // here needs the same change there.
        dest.writeString(mCreator);
        dest.writeString(mCreatorNickname);
        dest.writeString(mQuitMember);
        dest.writeString(mQuitNickname);
        dest.writeLong(mCreateTime);
    }
}
